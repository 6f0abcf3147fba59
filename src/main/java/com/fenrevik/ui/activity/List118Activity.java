/*
 * Shows one category screen: a tab row of the category's children, a title fetched from the
 * server, and an embedded web page for class id 118 whose links open other List<id>Activity
 * screens. onCreate runs initView, which wires the title bar and menu popup and then calls
 * initDatas. initDatas reads the category id from the intent and queues two GET requests, and
 * their results come back through onSucceed. The child-list response fills mMenuData1 and the tabs
 * in the same order, and the tab listener reads mMenuData1 by tab position, using tid to let the
 * first selection pass without navigating. The page reaches toActivity and toActivity1 through the
 * JavaScript bridge named nativeMethod, and onActivityResult rebuilds the screen on result code
 * 1001.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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

public class List118Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Request code checked in onActivityResult together with result code 1001 before the screen is
     * rebuilt.
     */
    public static int REQUEST_CODE = 0x001;

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;

    /**
     * One map per child category, in the order the tabs were added, so tab position i reads entry
     * i; each map holds the name under MENU_DATA_KEY and the id as a decimal string under
     * MENU_ID_KEY.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    /**
     * Request codes handed to CallServer with each request and switched on in onSucceed to tell
     * the responses apart.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;

    private TextView mSupplierListTvProduct;
    private ListView mPopListView;
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    private PopupWindow mPopupWindow;

    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private LoadingView loading_view;

    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    //获取分类Id
    private int catid = 0;
    private int newcatid = 0;
    /**
     * Selection gate for the tab listener: while it is 0, the next selection only sets it to 1 and
     * opens nothing; onActivityResult puts it back to 0 before rebuilding the tabs.
     */
    private int tid = 0;
    private WebView showurl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id in
        // it.
        setContentView(R.layout.layout_list_webview);
        initView();
    }

    /**
     * Binds views and click handlers, starts the data requests and loads the web page;
     * onActivityResult runs it again, so listeners are set again, a fresh menu list is created and
     * new requests are sent.
     */
    private void initView() {
        //标题栏
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode spreads all child tabs across the width instead of scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //内容布局
        mContentLayout = findViewById(R.id.common_content_layout);
        //错误布局
        mErrorLayout = findViewById(R.id.common_error_layout);

        //标题栏关闭
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题栏更多按钮
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is inflated again on each tap, so each popup gets its own views and
                // listeners and nothing is kept between taps.
                View contentView = LayoutInflater.from(List118Activity.this).inflate(R.layout.layout_meun, null);
                //通过view构建一个PopWindow
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                // Close icon plus the home, category, user and habit entries; each handler below
                // dismisses the popup before it opens anything.
                ImageView mclose = contentView.findViewById(R.id.tv_close);
                LinearLayout mhome = contentView.findViewById(R.id.home);
                LinearLayout mcat = contentView.findViewById(R.id.cat);
                LinearLayout muser = contentView.findViewById(R.id.user);
                LinearLayout mhabit = contentView.findViewById(R.id.habit);

                //显示在标签栏的下方
                popupWindow.showAsDropDown(mTabLayout);

                mclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                mhome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });

                // Category and user entries both open MainActivity and differ only in the "index"
                // extra, "category" or "user".
                mcat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List118Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                muser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List118Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                mhabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // Root of the full-screen menu layout; a tap here that no entry handles just
                // dismisses the popup.
                FrameLayout frameLayout = contentView.findViewById(R.id.content_layout);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        //进行页面初始化工作
        mContentLayout.setVisibility(View.GONE);
        // The screen starts with the content area hidden and the error area shown.
        mErrorLayout.setVisibility(View.VISIBLE);

        //加载数据
        initDatas();

        // Selections raised while onSucceed adds tabs reach this listener too once it is set, and
        // it reads mMenuData1 at the selected tab's position.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigates only when the tab's id differs from catid and tid is already 1;
                // otherwise it just sets tid to 1. Example with catid 118 and children 118 and
                // 121: selecting 118 sets tid to 1 and stays put, and a later tap on 121 opens
                // List121Activity. The id is parsed outside the try, so a non-numeric id throws
                // here.
                if (catid == Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) || tid != 1) {//判断如果重复点击与上次选择一样则不重复指定;
                    tid = 1;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {//判断如果是重复点击则不重复指定
                        try {
                            // The class name is built from the id, so id 121 gives
                            // com.fenrevik.ui.activity.List121Activity; if no such class exists,
                            // the exception is caught and printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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
        //插入地址
        showurl = findViewById(R.id.detail_url);
        // JavaScript must be enabled for the page to call the nativeMethod bridge registered
        // below.
        showurl.getSettings().setJavaScriptEnabled(true);
        // Stored user id, sent to the page as its userId query parameter.
        String phone = SharePreferenceUtil.getString(this, "userid");

        //允许js交互，nativeMethod 作为js调用java 的api名称
        showurl.addJavascriptInterface(this, "nativeMethod");
        //加载网页
        showurl.loadUrl("https://www.app-host.example//index/appCount1.html?classid=118&userId="+phone);
    }

    /**
     * Called from page script as nativeMethod.toActivity and opens List<channelId>Activity with
     * the id in the bundle. channelId must be a decimal integer, because parseInt runs before the
     * try and its exception is not caught here.
     */
    @JavascriptInterface
    public void toActivity(String channelId){
        System.out.println("点击:"+channelId);
        Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.parseInt(channelId));
        try {
            openActivity(Class.forName("com.fenrevik.ui.activity.List" + channelId+ "Activity"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from page script as nativeMethod.toActivity1. With null or empty content it opens
     * List<channelId>Activity as toActivity does; otherwise it only shows the content in a dialog
     * and does not navigate.
     */
    @JavascriptInterface
    public void toActivity1(String channelId, String channelcontent){
        if (TextUtils.isEmpty(channelcontent)) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(channelId));
            try {
                openActivity(Class.forName("com.fenrevik.ui.activity.List" + channelId+ "Activity"), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogUtils.getInstance().shownoPlayDialog(List118Activity.this,"详细内容",channelcontent);
        }
    }

    //初始化数据
    private void initDatas() {
        // Reads the category id from the intent's "id" extra into catid, then queues the
        // child-list and name requests for it. getExtras returns null when the intent has no
        // extras, so this screen must be started with a bundle.
        Bundle bundle = getIntent().getExtras();
        // A bundle without "id" yields 0, and both requests are then built with classid 0.
        catid = bundle.getInt("id");
        //请求子分类数据
        url1 = "https://www.app-host.example/wxapi/getchild?classid="+ catid;
        Request<String> requestChildList = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, requestChildList, this, true, false);

        //请求名称数据
        url2 = "https://www.app-host.example/wxapi/getname?classid="+ catid;
        Request<String> requestName = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, requestName, this, true, false);

        // A new list on each run, so a rebuild does not keep old entries; the child-list response
        // appends to it.
        mMenuData1 = new ArrayList<>();
    }

    @Override
    public void onStart(int what) {
    }

    /**
     * Routes each response by its request code; any code other than the two handled below is
     * ignored.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                // Parses the body into CategoryInfo and takes its data list; each child becomes
                // one menu entry and one tab, in the same order.
                List<CategoryInfo.DataBean> mlist = gson.fromJson(response.get(), CategoryInfo.class).getData();
                for (int i = 0; i < mlist.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, mlist.get(i).getName());
                    map.put(MENU_ID_KEY, mlist.get(i).getCurrentId().toString());
                    // The entry must be added before its tab, because addTab can raise a selection
                    // that reads mMenuData1 at the new tab's position.
                    mMenuData1.add(map);
                    // The child whose id equals catid is added as the selected tab, marking the
                    // current category in the row.
                    if (catid==mlist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mlist.get(i).getName()), true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(mlist.get(i).getName()));
                    }
                }
            }
            break;
            case REQUEST_NAME: {
                Gson gson = new Gson();
                // Parses the name response; the parent name pname becomes the title bar text.
                CategoryName mname = gson.fromJson(response.get(), CategoryName.class);
                String pname = mname.getData().getPname();
                String catname = mname.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);

            }
            break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // On a failed request, the loading view shows its error state, but only when one has been
        // set.
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with result 1001 triggers a rebuild. Old tabs are removed first
        // so the new response does not append to them, tid returns to 0 so the first new selection
        // is again ignored, and initView then reloads everything.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            mTabLayout.removeAllTabs();
            tid = 0;
            initView();
        }
    }
}
