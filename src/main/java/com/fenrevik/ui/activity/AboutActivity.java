/*
 * Shows one category page: a title and HTML content, plus a tab row of related categories.
 * initData sends two GET requests through CallServer, a detail request and a child-list request,
 * and onSucceed tells them apart by their what codes. The child-list response rebuilds the tabs.
 * The detail response fills the title and content and hides the loading view. Choosing a tab
 * either reloads the detail in place or opens another activity. id, mMenuData1 and tid are shared
 * between the response handler and the tab listener.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryDetail;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.HtmlFromUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

//关于我们
public class AboutActivity extends BaseActivity implements View.OnClickListener,HttpListener<String> {
    private TextView mContent;
    private LoadingView loading_view;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private static Drawable drawable;
    private PopupWindow mPopupWindow;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle,mTitle;
    private LinearLayout mSupplierListProduct,mLanmu;
    private TextView mSupplierListTvProduct;
    private ListView mPopListView;
    CategoryDetail detailInfo;
    private TabLayout mTabLayout;
    private int type = 0,id=0,ztype=0;
    //声明LocationClient类
    LocationClient mLocationClient;
    private boolean isFirstLoc = true;
    private WebView showurl;
    /**
     * These what codes are the only ones onSucceed handles; both requests use this activity as
     * their listener.
     */
    private static final int REQUEST_ChildList = 200,REQUEST_About = 300;
    /**
     * 0 means the next tab selection comes from rebuilding the tabs and must not navigate; the
     * first selection sets it to 1.
     */
    private int tid=0;//标签tab标志

    /**
     * Filled in place by the child-list response; a tab's position is its index here because tabs
     * are added in list order.
     */
    private List<CategoryInfo.DataBean> mMenuData1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_detail);
        // initData must run first because initView reads id for the WebView check. Responses write
        // to views that initView finds.
        initData();
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Also called by the retry button, so it re-sends both requests. It needs an "id" extra:
     * getExtras() returns null without extras, and this line then throws.
     */
    private void initData() {
//  传值
        id = getIntent().getExtras().getInt("id");
        //创建请求，1.请求地址；2.请求方式（POST、GET）
        Request<String> request = NoHttp.createStringRequest("https://www.api.example/wxapi/getcategory?classid="+id, RequestMethod.GET);
        //设置header
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        // Both requests use the same token header call style; only this one passes true as the
        // last flag.
        CallServer.getInstance().add(this, REQUEST_About,request, this, true, true);

        //创建请求，1.请求地址；2.请求方式（POST、GET）
        Request<String> tabrequest = NoHttp.createStringRequest("https://www.api.example/wxapi/getchild?classid="+id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList,tabrequest, this, true, false);
        mMenuData1 = new ArrayList<>();
    }

    private void initView() {
        /**
         * 头部栏引用
         */
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.content);
        /**
         * 返回
         */
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = findViewById(R.id.tabLayout);
        // With tabs [A(5), B(7)] and id 7, adding A auto-selects it while tid is 0, which only
        // sets tid. Selecting B then matches id, so nothing opens.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 首次（初始化时的自动选中）只记录标志，不跳转
                if(id!=Integer.parseInt(mMenuData1.get(tab.getPosition()).getId()) && tid==1) {
                    // Every branch that opens an activity passes the tab's currentId as "id".
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",mMenuData1.get(tab.getPosition()).getCurrentId());
                    // getModule() is unboxed, so a null module throws here. The module checks run
                    // before the 109 check, so a tab with id 109 and module 6 opens
                    // NewsListActivity.
                    if(mMenuData1.get(tab.getPosition()).getModule().intValue()==6){
                        AboutActivity.this.openActivity(NewsListActivity.class, bundle);
                    }else if(mMenuData1.get(tab.getPosition()).getModule().intValue()==1){     //关于我们单页模块
                        // Updating id makes later tab selections compare against this page. The
                        // tabs themselves are not rebuilt.
                        id = mMenuData1.get(tab.getPosition()).getCurrentId();
                        //创建请求，1.请求地址；2.请求方式（POST、GET）
                        Request<String> request = NoHttp.createStringRequest("https://www.api.example/wxapi/getcategory?classid="+id, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(AboutActivity.this, "token"));
                        CallServer.getInstance().add(AboutActivity.this, REQUEST_About,request, AboutActivity.this, true, true);
                    }else if(mMenuData1.get(tab.getPosition()).getModule().intValue()==9){
                        //图片模块
                        AboutActivity.this.openActivity(ImageActivity.class, bundle);
                    }else if(Integer.parseInt( mMenuData1.get(tab.getPosition()).getId())==109){     //直接跳到主页课程栏
                        Intent show = new Intent(AboutActivity.this, MainActivity.class);
                        show.putExtra("index", "course");
                        startActivity(show);
                    }else{
                        try {
                            // The class name comes from currentId. For example, 42 gives
                            // com.fenrevik.ui.activity.List42Activity. If no such class exists, the
                            // exception is printed and the tab does nothing.
                            AboutActivity.this.openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).getCurrentId()+"Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    tid=1;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        // Defaults to true, so the tabs stay hidden unless "isNoRead" was stored as false.
        if(SharePreferenceUtil.getBoolean(this, "isNoRead", true)){
            mTabLayout.setVisibility(View.GONE);
        }
        loading_view = findViewById(R.id.loading_view);
        // Stays visible until the detail response calls showContent or a failure calls showError.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        showurl= findViewById(R.id.detail_url);
        // Checked only once, against the id from the intent, so a later in-place reload does not
        // show or hide the map page.
        if(id==10){
            showurl.setVisibility(View.VISIBLE);
            WebSettings webSettings1 = showurl.getSettings();
            webSettings1.setJavaScriptEnabled(true);
            showurl.loadUrl("file:///android_asset/map.html");
        }
    }

    //请求开始时
    @Override
    public void onStart(int what) {
    }

    //请求成功时
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Other what codes fall through and change nothing.
        switch (what) {
            case  REQUEST_ChildList :
                // A malformed body makes Gson throw, and a missing data list makes addAll throw.
                CategoryInfo la=new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mMenuData1 = la.getData();
                // Clearing and refilling keeps the same list object, so the tab listener sees the
                // new items.
                this.mMenuData1.clear();
                this.mMenuData1.addAll(mMenuData1);
                mTabLayout.removeAllTabs();
                // Resetting tid before re-adding tabs keeps the automatic selection from
                // navigating away.
                tid=0;
                for(int i=0;i<mMenuData1.size();i++){
                    // The tab whose currentId equals the shown id is added already selected.
                    if(id==mMenuData1.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(mMenuData1.get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(mMenuData1.get(i).getName()));
                    }
                }
                break;
            case  REQUEST_About :
                Gson gson=new Gson();
                detailInfo=gson.fromJson(response.get(), CategoryDetail.class);
                System.out.println("结果："+response.get());
                mTitleBarTvTitle.setText(detailInfo.getData().getName());
                mTitle.setText(detailInfo.getData().getName());
                String newsdata = detailInfo.getData().getContent();
                // Without LinkMovementMethod, links in the rendered HTML would not respond to
                // taps.
                mContent.setMovementMethod(LinkMovementMethod.getInstance());
                HtmlFromUtils.setTextFromHtml(this,mContent, newsdata);
                // Only the detail response reveals the content, so a child-list success alone
                // keeps the loading view.
                loading_view.showContent();
                break;
        }
    }

    //请求失败时
    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure of either request shows the error view, even if the content has already
        // loaded. Retrying re-sends both requests.
        loading_view.showError();
    }

}
