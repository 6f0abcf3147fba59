/*
 * Shows one category screen: a title bar, a tab strip of the category's children fetched from the
 * server, and a WebView page that can call back into the activity. onCreate calls initView, which
 * wires the title bar and the menu popup, then has initDatas queue two GET requests whose what
 * codes route the responses in onSucceed to fill the tabs or set the title. Tab taps and page
 * JavaScript both open a screen by building the class name "List" + id + "Activity" and passing
 * the id in a Bundle. The shared state is catid, mMenuData1 (kept parallel to the tabs) and the
 * tid flag that keeps tab filling from navigating. onActivityResult clears that state and runs
 * initView again to rebuild the screen.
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

public class List116Activity extends BaseActivity implements HttpListener<String> {
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * contentView
     */
    private FrameLayout mContentLayout;
    /**
     * errorView
     */
    private LinearLayout mErrorLayout;
    private boolean isRefreshing = false;
    private PullToRefreshListView mRefreshListView;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private ListView mPopListView;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack, mTitleBarIvMore;
    private String url = "", url1 = "", url2 = "";
    private LoadingView loading_view;
    private TextView mSupplierListTvProduct;

    /**
     * One map per child category, with its name under "name" and its numeric id as a string under
     * "id"; entries are appended in the same order as the tabs, so a tab's position indexes its
     * entry.
     */
    private List<Map<String, String>> mMenuData1;
    private TabLayout mTabLayout;
    /**
     * catid is the category id taken from the launching intent; tid starts at 0 and becomes 1
     * after the first tab selection, and a tab tap can navigate only once it is 1.
     */
    private int catid = 0, newcatid = 0, tid = 0;
    private WebView showurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_webview);
        // initView also queues the network requests and loads the web page, so calling it again
        // re-registers every listener and fetches everything anew.
        initView();
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        // 返回按钮
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap inflates a fresh full-screen, focusable menu popup anchored below the tab
        // strip; only its own click handlers hold a reference to it.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout_meun = LayoutInflater.from(List116Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(layout_meun, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView tv_close = layout_meun.findViewById(R.id.tv_close);
                LinearLayout home = layout_meun.findViewById(R.id.home);
                LinearLayout cat = layout_meun.findViewById(R.id.cat);
                LinearLayout user = layout_meun.findViewById(R.id.user);
                LinearLayout habit = layout_meun.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Home opens MainActivity with no extras, while the cat and user entries below
                // pass an "index" extra of "category" or "user" to MainActivity.
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List116Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List116Activity.this, MainActivity.class);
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
                FrameLayout content_layout = layout_meun.findViewById(R.id.content_layout);
                // Tapping the backdrop around the menu content closes the popup, the same as the
                // close icon does.
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });



        // The screen starts with the content layout hidden and the error layout shown.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        // initDatas sets catid before the tab listener below is registered and queues the requests
        // whose responses fill the tabs.
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the first selection (made while the tabs are filled in) only arms the listener
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid == 1) {
                    // Example: catid 116, tabs for 115, 116 and 117, tid already 1; tapping the
                    // 117 tab reaches here and puts 117 in the Bundle, while tapping 116 falls to
                    // the else branch.
                    Bundle b = new Bundle();
                    b.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        try {
                            // The target class is looked up by name from the tab's id, so each id
                            // needs a matching ListNNNActivity; a missing class throws
                            // ClassNotFoundException, which is printed, and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{  tid=1; }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        showurl=findViewById(R.id.detail_url);
        WebSettings web=showurl.getSettings();
        web.setJavaScriptEnabled(true);
        // Exposes toActivity and toActivity1 to the page's JavaScript as the object nativeMethod;
        // only methods annotated with @JavascriptInterface can be called from the page.
        showurl.addJavascriptInterface(this,"nativeMethod");
        // The page's classid is fixed at 116, while the tabs and title use catid from the intent;
        // the stored user id is appended as a query parameter.
        showurl.loadUrl("https://www.appserver.example//index/appCount.html?classid=116&userId="+ SharePreferenceUtil.getString(List116Activity.this,"userid"));

    }

    /**
     * Called from the page with a category id string, which is parsed outside the try, so a
     * non-numeric id throws NumberFormatException instead of being caught and printed.
     */
    @JavascriptInterface
    public void toActivity(String id){
        System.out.println("点击:"+id);
        Bundle b = new Bundle();
        b.putInt("id",Integer.parseInt(id));
        try {
            openActivity(Class.forName("com.fenrevik.ui.activity.List"+id+"Activity"), b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toActivity1(String id,String content){

        // A null or empty content string navigates the same way toActivity does; any other text is
        // shown in a dialog titled "详细内容" and no screen opens.
        if(TextUtils.isEmpty(content)){
            Bundle b = new Bundle();
            b.putInt("id",Integer.parseInt(id));
            try {
                openActivity(Class.forName("com.fenrevik.ui.activity.List"+id+"Activity"), b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            AlertDialogUtils.getInstance().shownoPlayDialog(List116Activity.this,"详细内容",content);
        }
    }

    /**
     * 初始化数据入口
     */
    private void initDatas() {
        // getExtras() returns null when the intent has no extras, so the activity must be started
        // with an int extra "id"; when extras exist but lack "id", getInt gives 0.
        catid = getIntent().getExtras().getInt("id");
        url1 = "https://www.appserver.example/wxapi/getchild?classid=" + catid;
        Request<String> mRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The what code REQUEST_ChildList is passed back to onSucceed, which uses it to tell this
        // response apart from the name request queued next.
        CallServer.getInstance().add(this, REQUEST_ChildList, mRequest1, this, true, false);

        url2 = "https://www.appserver.example/wxapi/getname?classid=" + catid;
        mRequest1 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, mRequest1, this, true, false);

        // mMenuData1 is replaced with an empty list here, so a rebuild from onActivityResult does
        // not keep the old entries.
        mMenuData1 = new ArrayList<>();
    }

    /**
     * 请求成功的回调
     */
    @Override
    public void onSucceed(int what, Response<String> response) {

        switch (what) {
            case REQUEST_List:
                break;
            case REQUEST_ChildList:
                // The body is parsed with Gson into CategoryInfo; each child yields one map and
                // one tab, in the order the server sent them.
                CategoryInfo headerData = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mCategory = headerData.getData();
                for (int i = 0; i < mCategory.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, mCategory.get(i).getName());
                    map.put(MENU_ID_KEY, mCategory.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // Only the child whose id equals catid is added as selected, so the current
                    // category shows highlighted; that selection reaches onTabSelected with
                    // matching ids and does not navigate.
                    if (catid == mCategory.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategory.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategory.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                // The name response sets the title bar to the parent category name from getPname.
                CategoryName headerData1 = new Gson().fromJson(response.get(), CategoryName.class);
                String maincat=  headerData1.getData().getPname();
                String subcat = headerData1.getData().getCatname();
                System.out.println("Pname:"+maincat);
                mTitleBarTvTitle.setText(maincat);
                break;
        }
    }

    /**
     * 请求失败的回调
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure of either request lands here; nothing is shown when loading_view is null.
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onStart(int what) {

    }


    /**
     * The request code checked in onActivityResult; together with result code 1001 it triggers a
     * full rebuild of the screen.
     */
    public static int REQUEST_CODE = 0x0001;

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            // The tabs are cleared and tid is reset before initView runs, so the refilled tabs are
            // not appended to the old ones and their first selection only re-arms the listener.
            mTabLayout.removeAllTabs();
            tid = 0;
            initView();
        }
    }


}
