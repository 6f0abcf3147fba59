/*
 * Shows one category screen with the fixed class id 120: a title bar, a row of sibling-category
 * tabs and a WebView page. initView wires the views and then calls initDatas, which reads the
 * incoming "id" extra into catid and sends two GET requests; onSucceed turns the child-list reply
 * into tabs plus the parallel list mMenuData1 and the name reply into the title. Picking a tab, or
 * the page calling toActivity or toActivity1 through the JavaScript bridge, opens the activity
 * class whose name is built from a category id. onActivityResult clears the tabs and runs initView
 * again.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own HTTP replies as the HttpListener, so both requests in initDatas end in
 * onSucceed or onFailed, told apart by their what code.
 */
public class List120Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    /**
     * 分类名称KEY
     */
    private static final String MENU_DATA_KEY = "name";

    /**
     * 分类ID KEY
     */
    private static final String MENU_ID_KEY = "id";

    /**
     * 一级列表数据
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * onFailed only reaches the loading view when this field is not null.
     */
    private LoadingView loading_view;


    /**
     * Request code checked in onActivityResult; only a result under this code with result code
     * 1001 triggers the rebuild.
     */
    public static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_webview);
        initView();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new full-screen, focusable popup menu on every tap of the more icon, so
                // no popup is kept between taps.
                View view = LayoutInflater.from(List120Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(view,
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT, true);

                ImageView close_view = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);

                // Anchors the menu below the tab row rather than the title bar.
                popupWindow.showAsDropDown(mTabLayout);

                close_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                // The category and user entries both open MainActivity and differ only in the
                // "index" extra, so MainActivity picks the page to show from that string.
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List120Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List120Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // A tap on the popup's content layout, outside the menu items, closes the menu
                // with no navigation.
                FrameLayout content_layout = view.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }

        });

        // The content layout starts hidden and the error layout shown; nothing shown here swaps
        // them back.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        // Must run before the tab listener fires, since it resets mMenuData1 and sets catid, both
        // of which onTabSelected reads.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tid is 0 until the first selection event, which lands in the else branch and
                // sets it to 1. Selecting the tab whose id equals catid also lands there, so the
                // current category never reopens itself. Example: with catid 120 and tabs 118,
                // 120, 121, selecting 121 after setup opens List121Activity with id 121 in the
                // bundle.
                if((catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))&&(tid==1))
                {
                    Bundle bundle=new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class name is built from the id, so an id with no
                            // matching List...Activity class raises ClassNotFoundException, which
                            // is caught and printed, and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // 首次选中（初始化时）不跳转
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
        mSupplierListTvProduct=findViewById(R.id.around_supplier_list_tv_product);

        //显示H5
        showurl= findViewById(R.id.detail_url);
        WebSettings webSettings =  showurl.getSettings();
        webSettings.setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript
        // Registers this activity under the name "nativeMethod", so script in the page can call
        // the two @JavascriptInterface methods below; the page is loaded with class id 120 and the
        // stored "userid" value.
        showurl.addJavascriptInterface(this, "nativeMethod");  //设置JS接口类，用于JS调用
        //加载H5页面的url
        showurl.loadUrl("https://www.nswh.example//index/appCount1.html?classid=120&userId="+SharePreferenceUtil.getString(this, "userid"));

    }

    /**
     * Called from page script with a category id as text; the id is parsed with parseInt before
     * the try block, so only a failure to find the class is caught.
     */
    @JavascriptInterface
    public void toActivity(String classid){
        System.out.println("点击:"+classid);
        Bundle bundle = new Bundle();
        bundle.putInt("id",Integer.parseInt(classid));
        try {
            openActivity(Class.forName("com.fenrevik.ui.activity.List" + classid + "Activity"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * An empty or null url takes the same route as toActivity; any other url is shown in a dialog
     * titled "详细内容" instead of opening an activity.
     */
    @JavascriptInterface
    public void toActivity1(String classid,String url){
        if(TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(classid));
            try {
                openActivity(Class.forName("com.fenrevik.ui.activity.List" + classid + "Activity"), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            AlertDialogUtils.getInstance();
            AlertDialogUtils.shownoPlayDialog(this,"详细内容",url);
        }

    }

    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Id of the category this screen was opened for, read from the "id" extra; tabs compare
     * against it to decide selection and navigation.
     */
    private int catid =0;
    private int newcatid=0;
    /**
     * Zero while tabs are being built so the first selection does not navigate; reset to zero
     * before each rebuild in onActivityResult.
     */
    private int tid=0;

    /**
     * 初始化数据
     */
    private void initDatas() {
        Intent intent = getIntent();
        Bundle bundleid = intent.getExtras();
        // Reads the id with getInt, so a missing "id" extra yields 0 and both requests are sent
        // for class id 0.
        catid = bundleid.getInt("id");
        url1 = "https://www.nswh.example/wxapi/getchild?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child-list and name requests use different what codes, 200 and 300, which is how
        // onSucceed routes each reply.
        CallServer.getInstance().add(this, REQUEST_ChildList, request, this, true, false);
        url2 = "https://www.nswh.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);

        // Replaced with an empty list on every call, so a rebuild does not keep entries from the
        // previous load.
        mMenuData1 = new ArrayList<Map<String, String>>();
    }




    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        //分类接口
        switch (what )
        {
            case REQUEST_ChildList: {
                CategoryInfo listClassData00 = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> list00 = listClassData00.getData();
                //一级分类
                for (int i=0;i<list00.size();i++){
                    Map<String, String> menu00 = new HashMap<String, String>();
                    menu00.put(MENU_DATA_KEY, list00.get(i).getName());
                    menu00.put(MENU_ID_KEY, list00.get(i).getCurrentId().toString());
                    mMenuData1.add(menu00);
                    // Only the child whose id equals catid is added with the selected flag; if
                    // none match, no tab is marked that way.
                    if(catid == list00.get(i).getCurrentId().intValue()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(list00.get(i).getName()), true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(list00.get(i).getName()));
                    }
                }
                break;
            }
            case REQUEST_NAME: {
                CategoryName categoryname = new Gson().fromJson(response.get(), CategoryName.class);
                // Only the parent name reaches the screen as the title; the category name is read
                // but not displayed.
                String pname=categoryname.getData().getPname();
                String cname=categoryname.getData().getCatname();
                System.out.println("Pname:"+pname);
                mTitleBarTvTitle.setText(pname);
                break;
                }
            }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            // Tabs are removed before initView runs again, since initDatas adds new tabs on each
            // load and would otherwise append to the old row.
            mTabLayout.removeAllTabs();
            tid = 0;
            initView();
        }
    }
    private static final int REQUEST_List = 100;
    /**
     * Request codes shared by the calls in initDatas and the switch in onSucceed; only 200 and 300
     * are sent here.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private int currentPage = 1;
    private PullToRefreshListView mRefreshListView;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist= new ArrayList<ContentInfo.DataBean.RecordsBean>();
    private ListView mListView;
    private boolean isRefreshing = false;
    private PopupWindow mPopupWindow;
    private ListView mPopListView ;
    private TextView mSupplierListTvProduct;
    private WebView showurl;
}
