/*
 * Runs one category screen: a title, a strip of tabs for the categories sharing a parent, and an
 * embedded web page, all driven by the "id" extra in the starting Intent. initView, called from
 * onCreate and again on a matching activity result, wires the title-bar menu, clears the tabs,
 * resets tid, calls initDatas and loads the page. The two responses land in onSucceed, where the
 * child list fills mMenuData1 and the tabs at matching positions and the name response sets the
 * title. Selecting a tab, or a call from page script, opens a List<id>Activity located by class
 * name, with tid stopping the first selection made while the tabs fill from navigating.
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

public class List113Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Request code paired with result code 1001 in onActivityResult to trigger a rebuild.
     */
    public static int REQUEST_CODE=1;
    private ListView mListView;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private TextView mSupplierListTvProduct; //搜索
    private WebView showurl;
    private int currentPage = 1;
    private LoadingView loading_view;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist =  new ArrayList<>();
    private boolean isRefreshing = false; //用于标记是否正在刷新
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private PopupWindow mPopupWindow;
    private TabLayout mTabLayout;
    private ListView mPopListView;
    /**
     * Menu entries built from the child-list response; the entry at index i holds the name and the
     * id string of tab i.
     */
    private List<Map<String,String>> mMenuData1;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Values of "what" given to CallServer and matched in onSucceed; only REQUEST_ChildList and
     * REQUEST_NAME are sent from this class.
     */
    private static final int REQUEST_List=100;
    private static final int REQUEST_ChildList=200;
    private static final int REQUEST_NAME=300;
    private static final int REQUEST_Content=400;
    /**
     * Current category id from the "id" extra; it decides which tab starts selected and which tab
     * never triggers navigation.
     */
    private int catid = 0;
    private int newcatid = 0;
    /**
     * Navigation flag: 0 right after a reset, set to 1 by the first onTabSelected, and a selection
     * navigates only while it is 1.
     */
    private int tid=0;
    private PullToRefreshListView mRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_webview);
        initView();
    }
    /**
     * Sets up views, listeners, requests and the web page; being re-run from onActivityResult, it
     * repeats all of this, including a new request pair.
     */
    private void initView() {

        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        //返回
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击更多
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展开菜单
                final View contentView = LayoutInflater.from(List113Activity.this).inflate(R.layout.layout_meun, null);
                // Focusable full-screen pop-up, so it receives touches and the back key while
                // open.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView imageView=contentView.findViewById(R.id.tv_close);
                LinearLayout home=contentView.findViewById(R.id.home);
                LinearLayout cat=contentView.findViewById(R.id.cat);
                LinearLayout user=contentView.findViewById(R.id.user);
                LinearLayout habit=contentView.findViewById(R.id.habit);

                // Shown directly beneath the tab strip.
                popupWindow.showAsDropDown(mTabLayout);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        List113Activity.this.openActivity(MainActivity.class);
                    }
                });
                // The category and user entries open MainActivity with the wanted section in the
                // "index" extra.
                cat.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Intent intent=new Intent(List113Activity.this,MainActivity.class);
                       intent.putExtra("index","category");
                       popupWindow.dismiss();
                       List113Activity.this.startActivity(intent);
                   }
               });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(List113Activity.this,MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        List113Activity.this.startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        List113Activity.this.openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the backdrop dismisses the menu, like a tap outside it.
                contentView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });


            }
        });


        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        //获取菜单
        mTabLayout.removeAllTabs();
        // Tabs are cleared and tid reset before each load, so a rebuild from onActivityResult
        // starts empty and the first selection during refilling only sets tid back to 1.
        tid=0;
        initDatas();

        //监听点击事件
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Also called while onSucceed adds tabs, because an empty TabLayout selects the first
            // tab added and the catid tab is added selected. With catid 113 and children 112, 113:
            // adding 112 triggers a call with tid 0, which only sets tid to 1; adding 113 selected
            // matches catid, so nothing opens. A later tap on 112 opens List112Activity with id
            // 112.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                        try {
                            // The class name comes from the tab's id, e.g. 112 gives
                            // com.fenrevik.ui.activity.List112Activity; a missing class makes
                            // Class.forName throw, the trace is printed and this screen stays.
                            List113Activity.this.openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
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
        //标签
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        //排行
        showurl = findViewById(R.id.detail_url);
        //支持javascript
        showurl.getSettings().setJavaScriptEnabled(true);
        // Page script reaches this activity as nativeMethod and can call only its
        // @JavascriptInterface methods.
        showurl.addJavascriptInterface(this, "nativeMethod");

        // Passes the page classid 113 and the user id saved under "userid" in shared preferences.
        showurl.loadUrl("https://www.catalog.example//index/appCount.html?classid=113&userId="+SharePreferenceUtil.getString(List113Activity.this, "userid"));


    }

    /**
     * Bridge call taking a category id as a decimal string, e.g. "112" opens List112Activity with
     * id 112. The parse happens before the try, so a non-numeric string throws from this method.
     */
    @JavascriptInterface
    public void toActivity(String strToast) {

        System.out.println("点击:"+strToast);
        Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.parseInt(strToast));
        try {
            List113Activity.this.openActivity(Class.forName("com.fenrevik.ui.activity.List" + strToast + "Activity"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Navigates like toActivity when msg is null or empty; any other msg is shown in a dialog and
     * strToast is not used.
     */
    @JavascriptInterface
    public void toActivity1(String strToast,String msg) {
        if(TextUtils.isEmpty(msg)) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(strToast));
            try {
                List113Activity.this.openActivity(Class.forName("com.fenrevik.ui.activity.List" + strToast + "Activity"), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            AlertDialogUtils.getInstance();
            AlertDialogUtils.shownoPlayDialog(List113Activity.this,"详细内容" , msg);
        }
    }

    /**
     * Sets catid from the Intent, then queues the child-list and name requests that onSucceed
     * handles.
     */
    private void initDatas() {
        // The starting Intent must have extras, since getExtras() returns null without them.
        catid =getIntent().getExtras().getInt("id");
        url1 = "https://www.catalog.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this,true, false);

        url2 = "https://www.catalog.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this,true, false);

        // Each load starts from an empty list, which onSucceed fills once the child list arrives.
        mMenuData1 = new ArrayList<>();

    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Only the child-list and name codes have handling here.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what){
            case REQUEST_List:
                break;
            case REQUEST_ChildList:
                Gson ChildList = new Gson();
                CategoryInfo list = ChildList.fromJson(response.get(),CategoryInfo.class);
                // The data list holds the sibling categories, one per tab.
                List<CategoryInfo.DataBean> datas = list.getData();

                // The entry goes into mMenuData1 before its tab is added, because addTab may call
                // onTabSelected, which looks up mMenuData1 at the tab's position.
                int index=0;
                for (;index<datas.size();index++){
                    Map<String, String> menuItem = new HashMap<String, String>();
                    menuItem.put(MENU_DATA_KEY,datas.get(index).getName());
                    menuItem.put(MENU_ID_KEY,datas.get(index).getCurrentId().toString());
                    mMenuData1.add(menuItem);

                    // The tab whose id equals catid is added selected, e.g. catid 113 among 112,
                    // 113, 114 selects the middle tab.
                    if(catid==datas.get(index).getCurrentId()){//选中
                        mTabLayout.addTab(mTabLayout.newTab().setText(datas.get(index).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(datas.get(index).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson name = new Gson();
                // Of this response only the parent name is shown, as the title.
                CategoryName name_entity = name.fromJson(response.get(),CategoryName.class);
                String pname = name_entity.getData().getPname();
                String catname = name_entity.getData().getCatname();
                System.out.println("Pname:"+pname);

                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Content:

                break;

        }
    }

    /**
     * On failure the error state is shown, and only when a loading view exists.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        //毛网络
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child activity started with REQUEST_CODE that returns 1001 makes initView run again,
        // which clears the tabs, resets tid, resends both requests and reloads the page.
        if(requestCode==REQUEST_CODE && resultCode==1001){
            initView();
        }
    }

}
