/*
 * Shows one category's records as a list that loads further pages on pull-up, with its sibling
 * categories as tabs and a dialog for adding a new habit entry. initDatas reads the category id
 * from the launching intent and sends four requests: records, sibling categories, title name and
 * habit options. Each reply comes back through onSucceed, which branches on the request code and
 * updates the list, the tabs, the title or the chip options. Fields such as catid, currentPage,
 * tid, arrayList and mSelectedPositions are shared between the click handlers and those reply
 * branches, so a reply changes what later taps do. A successful add rebuilds the whole screen by
 * running initView again.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.HabitInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.UserHabitList;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.adapter.MyAdapter;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HttpListener for every request it sends, so all replies arrive in onSucceed or
 * onFailed and are told apart by the what code given to CallServer.
 */
public class List47Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Keys of each map in mMenuData1: MENU_ID_KEY holds a sibling category's id as a string and
     * MENU_DATA_KEY holds its name.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd,mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private TextView mSupplierListTvProduct;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;

    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * Next page number for a pull-up load. initDatas resets it to 1, and the REQUEST_List reply
     * advances it while the reply's page count still covers the page it returned.
     */
    private int currentPage=1;
    /**
     * Rows shown by ContentAdapter, which is built over this same list. A reply for page 1 clears
     * it, and every reply appends its records.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Request codes are passed to CallServer and matched by the switch in onSucceed, which uses
     * them to choose how a reply is parsed.
     */
    private static final int REQUEST_List = 100;
    /**
     * True only while a pull-up load is running, so that the next reply or failure of any request
     * ends the refresh animation.
     */
    private boolean isRefreshing = false;
    private String url="";
    private String url1="";
    private String url2="";
    private String url3="";
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Add = 500;
    /**
     * One map per sibling category, kept in the same order as the tabs, so a tab position indexes
     * it directly.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Id of the category this screen shows, read from the intent extra "id". It appears in every
     * request URL and in the add body.
     */
    private int catid=0;
    private String token="";
    private int tid=0;//表头TAG
    /**
     * Overwritten on confirm with the chosen grade's 1-based position before it is checked, so the
     * starting value is never read.
     */
    private int study=1;//年级选择
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetHabit = 600;
    private static final int REQUEST_GetHabit1 = 800;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private TextView dtv_study,dtv_term,dtv_type;
    /**
     * Checked chip positions, which are indexes into arrayList. The set is cleared when the add
     * dialog opens and whenever the chip list is reloaded for a type.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private MyAdapter myAdapter;
    /**
     * Habit titles shown as chips, with each title kept only once. The REQUEST_GetHabit and
     * REQUEST_GetHabit1 replies fill it, and the confirm handler reads it by position.
     */
    private ArrayList<String> arrayList=new ArrayList<>();
    private ArrayList<String> arrayList1=new ArrayList<>();
    private int getType=0;//选择自定义 或者系统模板

    /**
     * The layout must be set before initView runs, because initView looks up every view by its id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }


    /**
     * Binds the views and their listeners, then starts loading through initDatas. It runs again
     * after a successful add, which replaces every listener and the list adapter and sends all
     * startup requests again.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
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
                // Each tap builds a fresh full-screen, focusable menu popup and shows it anchored
                // below the tab bar.
                View contentView=LayoutInflater.from(List47Activity.this).inflate(R.layout.layout_meun,null);
                final PopupWindow popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
                ImageView tv_close=contentView.findViewById(R.id.tv_close);
                LinearLayout layout_menu_home=contentView.findViewById(R.id.home);
                LinearLayout layout_menu_cat=contentView.findViewById(R.id.cat);
                LinearLayout layout_menu_user=contentView.findViewById(R.id.user);
                LinearLayout layout_menu_habit=contentView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                layout_menu_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These menu items dismiss the popup and open other screens.
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                layout_menu_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity with "category" in the "index" extra; the user item
                        // sends "user", and the home item sends no extra.
                        Intent mintent=new Intent(List47Activity.this,MainActivity.class);
                        mintent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(mintent);
                    }
                });
                layout_menu_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mintent=new Intent(List47Activity.this,MainActivity.class);
                        mintent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(mintent);
                    }
                });
                layout_menu_habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);

                    }
                });
                // A tap on the popup's backdrop closes it, the same as the close icon.
                FrameLayout content_layout=contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog. Its custom content view is attached through the
                // window at the end of this handler, after show.
                final AlertDialog alert = new AlertDialog.Builder(List47Activity.this).create();
                // Every dialog starts with no chips checked, to match the new MyAdapter built
                // below.
                mSelectedPositions.clear();
                //开启提示框
                alert.show();

                final View view = View.inflate(List47Activity.this,R.layout.view_input45,null);
                final TextView txv_dialog_title = view.findViewById(R.id.title);
                final TextView txv_cancel = view.findViewById(R.id.tv_cancel_dialog);
                final TextView tv_right = view.findViewById(R.id.tv_confirm_dialog);

                txv_dialog_title.setText("添加道德习惯");//对话框标题

                final EditText text_title = view.findViewById(R.id.text_title);
                // Grade names in order. A name's position plus one becomes the grade number
                // checked on confirm.
                final List<String> list = Arrays.asList("一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三");
                final List<String> termlist = Arrays.asList("上学期","下学期");
                // The position picked from this list is stored in getType and sent as the type
                // parameter.
                final List<String> typelist = Arrays.asList("缺失培养","模板培养");
                //----习惯标签----
                RecyclerView recycleview = view.findViewById(R.id.recycleview);
                GridLayoutManager manager = new GridLayoutManager(List47Activity.this,4);
                recycleview.setLayoutManager(manager);
                // Each dialog gets a new chip adapter over the shared arrayList, so the
                // REQUEST_GetHabit and REQUEST_GetHabit1 replies can refresh it later through
                // myAdapter.
                myAdapter = new MyAdapter(arrayList,List47Activity.this);
                recycleview.setAdapter(myAdapter);
                myAdapter.setGetListener(new MyAdapter.GetListener() {
                    @Override
                    public void onClick(int getId) {
                        myAdapter.setmPosition(getId);
                        myAdapter.notifyDataSetChanged();
                        if (isItemChecked(getId)) {
                            setItemChecked(getId, false);
                        } else {
                            setItemChecked(getId, true);
                        }
                    }
                });
                //----年组 学期 分类----
                dtv_study=view.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes dtv_study and the grade names to AlertDialogUtils; the confirm
                        // handler later reads dtv_study's text.
                        AlertDialogUtils.getInstance().showSpinner(List47Activity.this,dtv_study,list);
                    }
                });
                dtv_term=view.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List47Activity.this,dtv_term,termlist);
                    }
                });
                dtv_type=view.findViewById(R.id.tv_type);
                dtv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup and adapter are built on every tap. The popup's width
                        // matches dtv_type, which is already laid out by the time it can be
                        // tapped.
                        View contentView=LayoutInflater.from(List47Activity.this).inflate(R.layout.layout_spinner_list,null);
                        mPopListView=contentView.findViewById(R.id.popwin_list_view);
                        mPopupWindow = new PopupWindow(contentView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
                        mPopupWindow.setWidth(dtv_type.getWidth());
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        mPopupWindow.setFocusable(true);
                        //设置进入退出动画
                        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        // Type names are shown through TmyAdapter, and the picked position becomes
                        // both getType and the type parameter of the reload.
                        TmyAdapter adapter2 = new TmyAdapter<>(List47Activity.this, android.R.layout.simple_list_item_1,typelist);
                        mPopListView.setAdapter(adapter2);
                        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                getType=position;
                                dtv_type.setText(typelist.get(position));
                                // Picking a type reloads the chip list for that type. The request
                                // code REQUEST_GetHabit1 makes onSucceed parse the reply according
                                // to getType, which is set first.
                                url3="https://www.app-server.example/wxapi/gethabit?classid="+catid+"&type="+position;
                                Request<String> request3 = NoHttp.createStringRequest(url3, RequestMethod.GET);
                                request3.setHeader("authorization",SharePreferenceUtil.getString(List47Activity.this,"token"));
                                CallServer.getInstance().add(List47Activity.this, REQUEST_GetHabit1, request3, List47Activity.this, true, false);
                                mPopupWindow.dismiss();
                            }
                        });
                        mPopupWindow.showAsDropDown(dtv_type,0,2);
                    }
                });
                txv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the titles of checked chips in chip order. For example,
                        // arrayList ["A","B","C"] with positions 0 and 2 checked gives ["A","C"].
                        ArrayList<String> rechedvalue=new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            if(isItemChecked(i)){
                                rechedvalue.add(arrayList.get(i));
                            }
                        }
                        // Gets the grade number from the shown text: "一年级" gives 1 and "高三" gives
                        // 12. Text that is not in the list gives -1 + 1 = 0, which the check below
                        // rejects.
                        study=list.indexOf(dtv_study.getText())+1;
                        if(study<1){
                            ToastUtil.show(List47Activity.this,"请选择年级");
                            return;
                        }
                        // Rejects an empty term, or the text "请选择学期" still in the field.
                        if(TextUtils.isEmpty(dtv_term.getText())||dtv_term.getText().equals("请选择学期")){
                            ToastUtil.show(List47Activity.this,"请选择学期");
                            return;
                        }
                        // At least one chip must be checked before anything is sent.
                        if(rechedvalue.size()==0){
                            ToastUtil.show(List47Activity.this,"请选择道德习惯");
                            return;
                        }
                        // The title joins grade, term and a fixed suffix, so "一年级" and "上学期" give
                        // "一年级上学期培养道德习惯".
                        String title=dtv_study.getText().toString()+dtv_term.getText().toString()+"培养道德习惯";
                        String content="";
                        // Joins the checked titles with commas and no trailing comma, so ["A","C"]
                        // gives "A,C" and a single title gives just that title.
                        for (int i=0;i<rechedvalue.size();i++){
                            if(i==0){
                                content=content+rechedvalue.get(i);
                            }else {
                                content=content+","+rechedvalue.get(i);
                            }
                        }
                        url = "https://www.app-server.example/wxapi/add";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        // The body is a JSON object holding title, content and catid.
                        JSONObject mjpbject=new JSONObject();
                        try {
                            mjpbject.put("title",title);
                            mjpbject.put("content",content);
                            mjpbject.put("catid",catid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(mjpbject);
                        // The token saved in shared preferences under "token" goes in the
                        // authorization header, as it does for the list and habit requests.
                        request.setHeader("authorization",SharePreferenceUtil.getString(List47Activity.this,"token"));
                        // The dialog is dismissed right away; the result arrives later as
                        // REQUEST_Add in onSucceed.
                        CallServer.getInstance().add(List47Activity.this, REQUEST_Add, request, List47Activity.this, true, true);
                        alert.dismiss();
                    }
                });

                // These window calls run after show, so they act on the dialog window that is
                // already set up. Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom
                // view open the soft keyboard, which is then asked to stay visible.
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alert.getWindow().setContentView(view);
            }
        });

        // The content layout starts hidden and the error layout shown. loading_view starts in its
        // loading state and switches to content, empty or error as replies arrive.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry runs initDatas again, which resets paging, tabs and tid and sends every startup
        // request again.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only a pull up from the end of the list triggers onRefresh, so a refresh here always
        // means loading the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//从底部上拉加载!

        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigation happens only once tid is 1 and the tab's id differs from catid; any
                // other selection just sets tid to 1. The first selection event after the tabs
                // load, while tid is still 0, therefore opens nothing. The type popup keeps its
                // choice in getType and leaves tid alone.
                if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1){
                    // A tab position indexes mMenuData1 because the REQUEST_ChildList branch adds
                    // each map and its tab in the same loop step.
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                        try {
                            // The target screen is found by name from the tab's id: id 52 gives
                            // "com.fenrevik.ui.activity.List52Activity". An id with no matching class
                            // throws, and the exception is caught and printed, so the tap does
                            // nothing.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }else {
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

        // The adapter is set on the pull-to-refresh wrapper. The header count is read from the
        // inner ListView once, when the adapter is built.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headerViewsCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(List47Activity.this, mContentlist,headerViewsCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isRefreshing is set before sending so that onSucceed or onFailed ends the pull
                // animation. The page sent is whatever currentPage holds, for example 2 after a
                // page-1 reply whose page count is 1 or more.
                isRefreshing = true;
                url = "https://www.app-server.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(List47Activity.this,"token"));//获取token
                CallServer.getInstance().add(List47Activity.this, REQUEST_List, request, List47Activity.this, true, false);
            }
        });

    }


/**
 * Requires the launching intent to carry an int extra "id". Sends the records, sibling-category,
 * name and habit-option requests for that id.
 */
private void initDatas(){
    Bundle bundle=getIntent().getExtras();
    int id=bundle.getInt("id");
    catid=id;

    currentPage=1;
    // No page parameter is sent here; the reply's current field decides whether mContentlist is
    // cleared.
    url = "https://www.app-server.example/wxapi/list?classid="+catid;
    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
    request.setHeader("authorization",SharePreferenceUtil.getString(List47Activity.this,"token"));//获取token
    CallServer.getInstance().add(this, REQUEST_List, request, List47Activity.this, true, false);

    url1 = "https://www.app-server.example/wxapi/getchild?classid="+catid;
    Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
    CallServer.getInstance().add(this, REQUEST_ChildList, request1, List47Activity.this, true, false);

    url2="https://www.app-server.example/wxapi/getname?classid="+catid;
    Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
    CallServer.getInstance().add(this, REQUEST_NAME, request2, List47Activity.this, true, false);

    // Menu data, tabs and tid are reset so that the REQUEST_ChildList handler rebuilds them from
    // empty and the selection events it causes do not navigate.
    mMenuData1= new ArrayList<>();
    mTabLayout.removeAllTabs();
    tid = 0;

    // Loads habit options without a type parameter. The type popup in the add dialog later reloads
    // them with one.
    url3="https://www.app-server.example/wxapi/gethabit?classid="+catid;
    Request<String> request3 = NoHttp.createStringRequest(url3, RequestMethod.GET);
    request3.setHeader("authorization",SharePreferenceUtil.getString(List47Activity.this,"token"));//获取token
    CallServer.getInstance().add(List47Activity.this, REQUEST_GetHabit, request3, List47Activity.this, true, false);
}

    @Override
    public void onStart(int what) {

    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply, whatever its request code, ends a running pull refresh.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                //解析数据
                Gson gson = new Gson();
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that parses to null or has no data shows the error state and leaves the
                // list unchanged.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();

                // Page 1 replaces the list and later pages append. currentPage advances only while
                // pages >= current: with pages 3, replies for pages 1, 2 and 3 take it to 2, 3 and
                // 4, and a reply reporting current 4 leaves it at 4.
                if (current==1){
                    mContentlist.clear();
                }
                if(pages>=current){
                    currentPage++;
                }
                // The empty state depends on the total, not on how many records this page holds.
                if (total==0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                // Each sibling becomes a map in mMenuData1 and a tab at the same position. The tab
                // whose id equals catid is selected as it is added.
                CategoryInfo categoryInfo=gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mdata1 = categoryInfo.getData();
                for (int j=0;j<mdata1.size();j++){
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(MENU_DATA_KEY, mdata1.get(j).getName());
                    item.put(MENU_ID_KEY, mdata1.get(j).getCurrentId().toString());
                    mMenuData1.add(item);
                    if (catid==mdata1.get(j).getCurrentId()){
                        // Selecting this tab fires onTabSelected, but because its id equals catid
                        // the listener only sets tid to 1 and opens nothing.
                        mTabLayout.addTab(mTabLayout.newTab().setText(mdata1.get(j).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(mdata1.get(j).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName categoryName = gson2.fromJson(response.get(), CategoryName.class);
                // The title bar shows the reply's pname.
                String pname=categoryName.getData().getPname();
                String catname=categoryName.getData().getCatname();

                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Add:
                Gson gson4 = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo checkType = gson4.fromJson(response.get(),MessgeInfo.class);
                int code = checkType.getCode();
                String msg =checkType.getMsg();
                // Code 0 counts as success, and in both cases the server's msg is shown. On
                // success initView runs again: it rebinds every view and listener, replaces the
                // list adapter over the same mContentlist and reloads every startup request
                // through initDatas.
                if (code==0){
                    ToastUtil.show(List47Activity.this,msg);
                    initView();
                }else {
                    ToastUtil.show(List47Activity.this,msg);
                }
                break;
            case REQUEST_GetHabit:
                Gson gson5 = new Gson();
                System.out.println("习惯"+response.get());
                UserHabitList habitList = gson5.fromJson(response.get(),UserHabitList.class);
                // Missing data shows the error state and keeps the previous chips.
                List<UserHabitList.DataBean> habitListrecords = habitList.getData();
                if (habitListrecords == null) {
                    loading_view.showError();
                    break;
                }
                //----获取成功----
                arrayList.clear();
                for (int i = 0; i < habitListrecords.size(); i++) {
                    if (!arrayList.contains(habitListrecords.get(i).getOptionTitle())){
                        arrayList.add(habitListrecords.get(i).getOptionTitle());
                    }
                }
                // myAdapter is null until the add dialog has opened once; after that, the next
                // dialog passes arrayList to the adapter it builds.
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                break;
            case REQUEST_GetHabit1:
                Gson gson6 = new Gson();
                System.out.println("习惯"+response.get());
                // getType holds the type chosen in the popup: 0 ("缺失培养") is parsed as UserHabitList
                // using optionTitle, and anything else as HabitInfo using title. Duplicate titles
                // are kept only once in both branches.
                // The chips' highlights follow the checked positions, so they are reset too.
                for (int i = 0; i < mSelectedPositions.size(); i++) {
                    if (mSelectedPositions.valueAt(i)) myAdapter.setmPosition(mSelectedPositions.keyAt(i));
                }
                // Clearing the set means no old position is matched against the reloaded arrayList
                // on confirm.
                mSelectedPositions.clear();
                if (getType==0){
                    UserHabitList habitList1 = gson6.fromJson(response.get(),UserHabitList.class);
                    List<UserHabitList.DataBean> habitListrecords1 = habitList1.getData();
                    //----获取成功----
                    arrayList.clear();
                    for (int i = 0; i < habitListrecords1.size(); i++) {
                        if (!arrayList.contains(habitListrecords1.get(i).getOptionTitle())){
                            arrayList.add(habitListrecords1.get(i).getOptionTitle());
                        }
                    }
                }else {
                    HabitInfo habitInfo1 = gson6.fromJson(response.get(),HabitInfo.class);
                    List<HabitInfo.DataBean> habitListrecords1 = habitInfo1.getData();
                    //----获取成功----
                    arrayList.clear();
                    for (int i = 0; i < habitListrecords1.size(); i++) {
                        if (!arrayList.contains(habitListrecords1.get(i).getTitle())){
                            arrayList.add(habitListrecords1.get(i).getTitle());
                        }
                    }
                }
                // This reply refreshes the chip grid, as the REQUEST_GetHabit reply does once a
                // dialog adapter exists.
                myAdapter.notifyDataSetChanged();
                break;
        }

    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including the name, tabs, habit or add request, ends a pull refresh
        // and puts loading_view in its error state, where retry runs initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Binds rows from mContentlist, each with a title, a creation time and two action labels. It
     * is given the activity's own list, so appending to it and calling notifyDataSetChanged shows
     * new pages.
     */
    public class ContentAdapter extends BaseAdapter{

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int headerViewsCount){
            mContext = context;
            mContentlist = contentlist;
            mHeaderCount = headerViewsCount;
        }

        @Override
        public int getCount() {
            return mContentlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not record ids; getView reads the record id from the list
            // when it needs it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: views are looked up once for each inflated row and cached in its
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_45,null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.time = convertView.findViewById(R.id.tv_time);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mContentlist.get(position).getTitle());
            viewHolder.time.setText(mContentlist.get(position).getCreateTime());
            int newid=mContentlist.get(position).getId();
            String content=mContentlist.get(position).getContent();
            // Listeners are set on every bind, not only on inflate, so a recycled row acts on the
            // record now at this position, whose id and content are captured below.
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the record's content in a dialog titled "详情".
                    AlertDialogUtils.getInstance().shownoPlayDialog(List47Activity.this,"详情",content);
                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("id", newid);
                    // Opens HabitActivity with the record's id under "id".
                    openActivity(HabitActivity.class,bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView clickon1;
            public TextView clickon2;
        }
    }

    /**
     * Marks or unmarks a chip position; positions are indexes into arrayList.
     */
    private void setItemChecked(int getId, boolean isCheck) {
        mSelectedPositions.put(getId, isCheck);
    }

    /**
     * SparseBooleanArray.get returns false for a key that was never put, so positions not yet
     * tapped count as unchecked.
     */
    private boolean isItemChecked(int getId) {
        return mSelectedPositions.get(getId);
    }




    /**
     * Raw ArrayAdapter over the type names. Each row uses item_spinner_list with its item_title
     * text, so the resource passed to the constructor is not used for rows drawn by getView.
     */
    private class TmyAdapter<T> extends ArrayAdapter {
        public TmyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String cat=(String) getItem(position);
            if (convertView==null){
                // Inflated against parent without attaching, so the list supplies its layout
                // params; a recycled row only gets new text.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list,parent,false);
            }
            TextView itemTitle=convertView.findViewById(R.id.item_title);
            itemTitle.setText(cat);
            return convertView;
        }
    }


}
