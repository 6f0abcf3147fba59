/*
 * Shows one category page: a title bar, a tab row listing the category's children, and a web page
 * whose script can call back into the activity. The category id comes from the launching intent's
 * id extra, and initDatas sends two GET requests with it. onSucceed builds the tabs and sets the
 * title from their JSON replies. mMenuData1 keeps each child's id in the order its tab was added,
 * so a tab's position gives its id. Picking a tab, or a call from the page, opens the class named
 * List plus that id plus Activity and passes the id in a Bundle.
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

/**
 * Acts as its own HttpListener, so both requests answer through onSucceed or onFailed.
 */
public class List114Activity extends BaseActivity implements HttpListener<String> {


    private PullToRefreshListView mRefreshListView;
    private ListView mListView,mPopListView;

    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private static final int REQUEST_List = 100;
    /**
     * Codes passed to CallServer as what and switched on in onSucceed: the child list builds the
     * tabs, and the name sets the title.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private boolean isRefreshing = false;

    private LoadingView loading_view;


    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack, mTitleBarIvMore;
    private TextView mSupplierListTvProduct;
    private String url = "";


    private TabLayout mTabLayout;

    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;

    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    private String url1 = "";
    /**
     * One map per child, added in the same loop as its tab, so entry i belongs to tab i; each map
     * holds the id as a decimal string.
     */
    private List<Map<String, String>> mMenuData1;
    private PopupWindow mPopupWindow;


    /**
     * Category this screen shows; selecting the tab whose id equals it never navigates.
     */
    private int catid = 0;
    private int newcatid = 0;

    private WebView showurl;
    // Set to 1 after the first tab selection so the initial auto-selection does not navigate
    private int tid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_webview);
        initView();
    }

    private String url2 = "";

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);

        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Builds a new full-screen focusable popup on each tap; every menu item dismisses it
        // before navigating, and tapping its background layout closes it too.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(com.fenrevik.ui.activity.List114Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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
                        // Unlike home, this item and user use a plain Intent so they can attach an
                        // index extra for MainActivity.
                        Intent intent = new Intent(com.fenrevik.ui.activity.List114Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(com.fenrevik.ui.activity.List114Activity.this,MainActivity.class);
                        intent.putExtra("index","user");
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


                FrameLayout contentLayout= contentView.findViewById(R.id.content_layout);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });


        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);


        // Requests are queued before the tab listener is set; tabs only appear when the child-list
        // reply reaches onSucceed.
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection after the tabs are built only sets tid to 1, because
                // TabLayout selects the first tab added to an empty row and the catid tab is added
                // with selected true. Example with catid 9 and children 7 then 9: tab 0 (id 7) is
                // picked while tid is 0, so tid becomes 1. Tab 1 (id 9) equals catid, so nothing
                // opens. A later tap on tab 0 opens List7Activity with id 7.
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {

                        // If no class matches the id, Class.forName throws, the trace is printed
                        // and this screen stays.
                        try {
                            // Each category id has its own List<id>Activity class
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+ "Activity"), bundle);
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

        showurl= findViewById(R.id.detail_url);
        // The page can call nativeMethod only with JavaScript on, and only the
        // @JavascriptInterface methods below are reachable.
        showurl.getSettings().setJavaScriptEnabled(true);
        showurl.addJavascriptInterface(this, "nativeMethod");
        // The page URL carries class id 114 and the user id saved in shared preferences under
        // userid.
        showurl.loadUrl("https://www.portal.example//index/appCount.html?classid=114&userId="+ SharePreferenceUtil.getString(com.fenrevik.ui.activity.List114Activity.this, "userid"));

    }

    /**
     * Called from page script as nativeMethod.toActivity, on the WebView's bridge thread rather
     * than the UI thread. id must be a decimal integer string, since parseInt runs outside the
     * try; a missing class is only logged.
     */
    @JavascriptInterface
    public void toActivity(String id) {
        System.out.println("点击:"+id);
        Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.parseInt(id));
        try {
            openActivity(Class.forName("com.fenrevik.ui.activity.List" + id+ "Activity"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * An empty or null message navigates as toActivity does; any other text is shown in a dialog
     * and no screen opens.
     */
    @JavascriptInterface
    public void toActivity1(String id,String message) {

        if (TextUtils.isEmpty(message)) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(id));
            try {
                openActivity(Class.forName("com.fenrevik.ui.activity.List" + id + "Activity"), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            AlertDialogUtils.getInstance().shownoPlayDialog(com.fenrevik.ui.activity.List114Activity.this,"详细内容",message);
        }
    }

    /**
     * Needs the intent to carry extras; an absent id key reads as 0, so both URLs would ask for
     * classid=0.
     */
    private void initDatas() {

        catid = getIntent().getExtras().getInt("id");

        url1 = "https://www.portal.example/wxapi/getchild?classid=" + catid;
        Request<String> stringRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, stringRequest1, this, true, false);


        url2 = "https://www.portal.example/wxapi/getname?classid=" +  catid;
        Request<String> stringRequest3 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, stringRequest3, this, true, false);


        // A fresh list, so a reload does not append new children after the old ones;
        // onActivityResult clears the tabs before calling initView.
        mMenuData1 = new ArrayList<>();

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        switch (what) {

            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> categoryInfolist = categoryInfo.getData();


                for (int i = 0; i < categoryInfolist.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, categoryInfolist.get(i).getName());
                    map.put(MENU_ID_KEY, categoryInfolist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // The boxed child id is unboxed for this comparison, and the match is added
                    // with selected true so it ends up as the selected tab.
                    if(catid==categoryInfolist.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfolist.get(i).getName()),true);
                    }else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfolist.get(i).getName()));
                    }


                }

                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                 String  Pname= categoryName.getData().getPname();
                 String  Catname=categoryName.getData().getCatname();

                System.out.println("Pname:"+Pname);
                // The title shows Pname from the reply's data object.
                mTitleBarTvTitle.setText(Pname);

                break;

        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

        // A failure of either request is handled the same way, without checking what; an error
        // view shows only when loading_view is set.
        if (loading_view != null) {
            loading_view.showError();
        }
    }



    /**
     * Request code that onActivityResult answers; with result code 1001 the whole screen reloads.
     */
    public static int REQUEST_CODE = 0x00001;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tabs are removed and tid reset before initView, so the rebuilt row starts empty and its
        // first selection again only arms tid instead of opening another screen.
        if(requestCode == REQUEST_CODE && resultCode == 1001){
            mTabLayout.removeAllTabs();
            tid = 0;
            initView();
        }
    }
}
