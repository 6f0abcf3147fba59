/*
 * Shows one category screen with a title bar, a tab row for the child categories the server lists
 * for the incoming id, and a WebView page fixed to class 111 whose script can call into the
 * activity. initView binds the views and listeners and calls initDatas, which stores the "id"
 * extra in catid and queues two GET requests. Their responses reach onSucceed and are told apart
 * by request code: the child list fills mMenuData1 and the tabs in one loop, and the name response
 * sets the title. Both tab taps and page calls navigate by building the class name "List" + id +
 * "Activity" and passing the id in a Bundle. A result of 1001 clears the tabs, resets tid and
 * repeats initView.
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
 * Registers itself as the listener for the requests it queues and branches on the what code given
 * at queue time.
 */
public class List111Activity extends BaseActivity implements HttpListener<String> {

    private FrameLayout mContentLayout;

    private LinearLayout mErrorLayout;
    private ImageView mTitleBarIvBack;

    private TextView mTitleBarTvTitle;

    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;

    private TextView mSupplierListTvProduct;
    private ListView mPopListView;
    private LoadingView loading_view;

    private int currentPage = 1;
    private PopupWindow mPopupWindow;
    private ListView mListView;

    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();


    private boolean isRefreshing = false;
    private WebView showurl;
    private String url = "";
    private String url1 = "";
    private String url2 = "";

    private PullToRefreshListView mRefreshListView;
    //用来标识请求的what，区分各个请求
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;


    /**
     * Paired with result code 1001 in onActivityResult to rebuild the whole screen.
     */
    public static int REQUEST_CODE = 1;

    /**
     * Id from the starting intent; selecting the tab with this id does not leave the screen.
     */
    private int catid = 0;

    private int newcatid = 0;

    /**
     * 0 until the first tab selection callback, which only flips it to 1, so the automatic
     * selection made while tabs are added opens nothing. Set back to 0 before a reload.
     */
    private int tid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_webview);
        initView();
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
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
                // Each tap inflates a new full-screen focusable popup and shows it below the tab
                // row.
                View contentView = LayoutInflater.from(List111Activity.this)
                        .inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The category and user entries start MainActivity with "index" set to
                        // "category" or "user"; home starts it with no extra.
                        Intent intent = new Intent(List111Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List111Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the content_layout frame only closes the popup.
                FrameLayout content_layout = contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        // Creates mMenuData1 before any tab exists; the tab listener reads that list by tab
        // position.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position must match the mMenuData1 index. For catid 111 with children 110
                // then 111: adding 110 to the empty TabLayout selects it and, since tid is 0, only
                // sets tid to 1; adding 111 as selected hits the else branch because its id equals
                // catid; a later tap on 110 opens List110Activity with id 110.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the id, e.g.
                            // com.fenrevik.ui.activity.List110Activity. If no such class exists,
                            // Class.forName throws, the exception is only printed, and the tap
                            // opens nothing.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Taken by the first selection and by any selection of the catid tab; neither
                    // opens a screen.
                    tid = 1;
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
        showurl = findViewById(R.id.detail_url);
        WebSettings settings = showurl.getSettings();
        settings.setJavaScriptEnabled(true);
        // The page calls the annotated methods below through the global object nativeMethod.
        showurl.addJavascriptInterface(this, "nativeMethod"); //添加js监听 这样html就能调用客户端
        // classid stays 111 regardless of catid; the stored "userid" preference is added as
        // userId.
        showurl.loadUrl("https://www.portal.example//index/appCount.html?classid=111&userId=" + SharePreferenceUtil.getString(List111Activity.this, "userid"));

    }


    @JavascriptInterface //仍然必不可少
    public void toActivity(String sum) {

        System.out.println("点击:" + sum);
        Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.parseInt(sum));

        try {
            openActivity(Class.forName("com.fenrevik.ui.activity.List" + sum + "Activity"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface //仍然必不可少
    public void toActivity1(String sum, String tip) {

        if (TextUtils.isEmpty(tip)) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(sum));

            try {
                openActivity(Class.forName("com.fenrevik.ui.activity.List" + sum + "Activity"), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AlertDialogUtils.getInstance().shownoPlayDialog(List111Activity.this, "详细内容", tip);
        }
    }

    private void initDatas() {

        Bundle bundle = getIntent().getExtras();
        // Extras must be present; a missing "id" key gives 0, and both URLs then carry classid=0.
        catid = bundle.getInt("id");

        // Tabs come from this child-list request and the title from the name request below;
        // onSucceed separates them by what code.
        url1 = "https://www.portal.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List111Activity.this, REQUEST_ChildList, request1, this, true, false);


        url2 = "https://www.portal.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List111Activity.this, REQUEST_NAME, request2, this, true, false);

        // Replaced on every call, so a reload after removeAllTabs starts with no stale positions.
        mMenuData1 = new ArrayList<>();
    }

    /**
     * "id" holds the category id as a string and "name" the tab label in each mMenuData1 entry.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";

    /**
     * Index i matches tab i, because entries and tabs are appended together in onSucceed.
     */
    private List<Map<String, String>> mMenuData1;


    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (what == REQUEST_ChildList) {
            String data1 = response.get();
            CategoryInfo dataInfo = new Gson().fromJson(data1, CategoryInfo.class);
            List<CategoryInfo.DataBean> listdata = dataInfo.getData();
            for (int i = 0; i < listdata.size(); i++) {
                // The entry goes into the list before addTab, so a selection callback raised while
                // the tab is added can look it up.
                Map<String, String> item1 = new HashMap<>();
                item1.put(MENU_DATA_KEY, listdata.get(i).getName());
                item1.put(MENU_ID_KEY, listdata.get(i).getCurrentId().toString());
                mMenuData1.add(item1);
                // The child matching catid is added already selected; the others are added
                // unselected.
                if (catid == listdata.get(i).getCurrentId()) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(listdata.get(i).getName()), true);
                } else {
                    mTabLayout.addTab(mTabLayout.newTab().setText(listdata.get(i).getName()));
                }


            }
        } else if (what == REQUEST_NAME) {
            String dataName = response.get();
            CategoryName name = new Gson().fromJson(dataName, CategoryName.class);
            String pname = name.getData().getPname();
            String cname = name.getData().getCatname();
            System.out.println("Pname:" + pname);
            // The title bar shows the pname field of the response data.
            mTitleBarTvTitle.setText(pname);
        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Both requests fail through here without checking what; the null check prevents a throw
        // when loading_view is not set.
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result pair reloads. The tabs are removed and tid reset first, so
        // re-adding tabs again swallows the first selection, and initView re-sends both requests
        // and reloads the page.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            mTabLayout.removeAllTabs();
            tid = 0;
            initView();
        }
    }
}
