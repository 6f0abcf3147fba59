/*
 * Shows one category's records in a pull-to-load list, with sibling categories as tabs and a
 * dialog for adding a habit entry. Opening the screen runs initDatas, which reads the category id
 * from the intent and sends four GET requests: the records, the child categories for the tabs, the
 * title name and the habit options. Every response comes back through onSucceed, which branches on
 * the request code. The add dialog shares arrayList and mSelectedPositions with those responses:
 * habit titles fill arrayList, taps toggle positions in mSelectedPositions, and confirm posts the
 * checked titles. A successful add runs initView again, which rebinds the views and reloads
 * everything.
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
 * Acts as the HttpListener for every request it sends, so all responses arrive in onSucceed or
 * onFailed, told apart by the request code passed to CallServer.
 */
public class List45Activity extends BaseActivity implements HttpListener<String> {

    //定义MENU数据源的key值常量
    private static final String MENU_DATA_KEY = "name";
    /**
     * Key under which each entry in mMenuData1 stores its category id as a string; onTabSelected
     * parses it back to an int to compare with catid.
     */
    private static final String MENU_ID_KEY = "id";
    /**
     * Request codes handed to CallServer and switched on in onSucceed; each one tells which
     * response shape to parse.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Add = 500;
    private static final int REQUEST_GetHabit= 600;
    /**
     * REQUEST_GetHabit is the unfiltered habit load from initDatas; REQUEST_GetHabit1 is the
     * reload after a type is picked in the add dialog, and its parse depends on getType.
     */
    private static final int REQUEST_GetHabit1= 800;
    private static final int REQUEST_GetMode = 400;
    /**
     * Next page number for the pull-to-load request. initDatas resets it to 1, and a list response
     * advances it while the reported page count is at least the current page: with pages 3 and
     * current 1 it goes from 1 to 2, so the next pull asks for page 2.
     */
    private int currentPage = 1;
    private LoadingView loading_view;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * Backing list shared by reference with ContentAdapter; onSucceed clears it when page 1
     * arrives, appends later pages, then notifies the adapter.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private PullToRefreshListView mRefreshListView;
    /**
     * Set when a pull starts, so the next success or failure callback, of any request code, ends
     * the pull animation and clears the flag.
     */
    private boolean isRefreshing = false;
    private String url="";
    private String url1="";
    private String url2="";
    private String url3="";
    /**
     * Current category id, read from the intent extra "id". It goes into every request URL and
     * into the add body, and it is compared with tab ids to pick the preselected tab and to decide
     * whether a tab tap navigates.
     */
    private int catid = 0;
    /**
     * This gates tab navigation. It is 0 until the first tab event after the tabs are loaded.
     */
    private int tid = 0;
    /**
     * 1-based grade chosen in the add dialog, computed on confirm from the grade text's position
     * in the fixed grade list.
     */
    private int study=1;
    /**
     * One map per child category, in response order, so index i matches tab position i; each map
     * holds the name and the id as strings.
     */
    private List<Map<String, String>> mMenuData1;

    //titleBar相关控件属性声明
    private ImageView mTitleBarIvBack, mTitleBarIvMore,mTitleBarIvAdd;
    private TabLayout mTabLayout;
    private TextView mTitleBarTvTitle, mSupplierListTvProduct;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    /**
     * Popup for the type list in the add dialog; a new one is built on every tap of the type
     * field.
     */
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private TextView dtv_study,dtv_term,dtv_type;
    private String token="";
    /**
     * Checked state is keyed by position in arrayList. Each opening of the dialog starts it empty.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Distinct habit titles shown in the add dialog grid. Positions in this list are the keys of
     * mSelectedPositions, so replacing its contents makes existing checks point at different
     * titles.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<String> arrayList1 = new ArrayList<>();
    /**
     * Grid adapter built over arrayList each time the add dialog opens. It is null until the first
     * opening, which is why the habit response checks it before notifying.
     */
    private MyAdapter myAdapter;
    /**
     * Index picked in the type popup; 0 selects the UserHabitList parse of the reload response,
     * and any other value selects the HabitInfo parse.
     */
    private int getType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();      }

    /**
     * Binds the title bar, tabs and list, wires every click and refresh listener, then starts
     * loading through initDatas. It runs again after a successful add, so each call replaces the
     * listeners and the list adapter and repeats all four requests.
     */
    private void initView() {
        //获取控件对象
        mTitleBarIvBack =  findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd= findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        //设置返回按钮监听器，点击返回上一个界面
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The more button shows a full-screen navigation popup below the tabs. Every entry
        // dismisses it before leaving, and a tap on the backdrop layout closes it too.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    View contentView = LayoutInflater.from(List45Activity.this).inflate(R.layout.layout_meun, null);
// 第一个参数是传进来的布局，第二个参数是宽，第三个参数是高，第四个参数弹出窗是否获取焦点
                    final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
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
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            openActivity(MainActivity.class);
                        }
                    });
                    cat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The category and user entries both reuse MainActivity and pass the
                            // section to show in the "index" extra.
                            Intent intent = new Intent(List45Activity.this ,MainActivity.class);
                            intent.putExtra("index", "category");
                            popupWindow.dismiss();
                            startActivity(intent);
                        }
                    });
                    user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(List45Activity.this ,MainActivity.class);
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
                    FrameLayout content_layout = contentView.findViewById(R.id.content_layout);
                    content_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

            }
        });
        // The add button builds a fresh dialog each time. It holds grade, term and type pickers
        // and a four-column grid of habit titles to toggle, and its confirm button validates the
        // input and posts it.
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(List45Activity.this).create();
                mSelectedPositions.clear();
                // show() comes before the window's setContentView at the end, because AlertDialog
                // installs its own layout when first shown and would replace a view set earlier.
                dialog.show();
                View v1 = View.inflate(List45Activity.this, R.layout.view_input45, null);
                TextView title = v1.findViewById(R.id.title);
                TextView cancle = v1.findViewById(R.id.tv_cancel_dialog);
                TextView confirm = v1.findViewById(R.id.tv_confirm_dialog);
                title.setText("添加道德习惯");
                EditText name = v1.findViewById(R.id.text_title);
                // 使用Arrays.asList()创建List对象
                List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级",
                        "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
                List<String> termlist = Arrays.asList("上学期", "下学期");

                // The type label's position in this list, 0 or 1, is sent as the type parameter
                // and stored in getType.
                List<String> typelist = Arrays.asList("缺失培养", "模板培养");
                //获取RecyclerView控件
                RecyclerView recycleview = v1.findViewById(R.id.recycleview);
                // Four columns, so the habit titles wrap into rows of four.
                GridLayoutManager linearLayoutManager = new GridLayoutManager(List45Activity.this, 4);
                recycleview.setLayoutManager(linearLayoutManager);
                // The adapter wraps arrayList itself, so habit responses that rewrite arrayList
                // show up after a notify without building a new adapter.
                myAdapter = new MyAdapter(arrayList, List45Activity.this);
                recycleview.setAdapter(myAdapter);
                //设置每个子项点击响应事件
                myAdapter.setGetListener(new MyAdapter.GetListener() {
                    @Override
                    public void onClick(int position) {
                        // Each tap tells the adapter which position was touched and redraws, then
                        // flips that position's checked state. A position never tapped reads as
                        // unchecked, so the first tap checks it.
                        myAdapter.setmPosition(position);
                        myAdapter.notifyDataSetChanged();
                        if (isItemChecked(position) == true) {
                            setItemChecked(position, false);

                        } else {
                            setItemChecked(position, true);
                        }

                    }

                });
                dtv_study = v1.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Hands the TextView and the fixed grade list to the shared spinner helper;
                       // confirm later reads the choice back from this TextView's text.
                       AlertDialogUtils.getInstance().showSpinner(List45Activity.this,dtv_study, list);
                    }
                });
                dtv_term = v1.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same helper for the term. Confirm rejects the term while its text is
                        // empty or still equals the prompt.
                        AlertDialogUtils.getInstance().showSpinner(List45Activity.this,dtv_term, termlist);

                    }
                });
                dtv_type = v1.findViewById(R.id.tv_type);
                dtv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type popup is rebuilt on each tap and sized to the type field's
                        // width.
                        View contentView1 = LayoutInflater.from(List45Activity.this).inflate(R.layout.layout_spinner_list, null);
                        mPopListView = contentView1.findViewById(R.id.popwin_list_view);
                        //初始化弹出窗：mPopupWindow
                        mPopupWindow = new PopupWindow(contentView1, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setWidth(dtv_type.getWidth());
                        //设置点击弹出窗外部可关闭
                        mPopupWindow.setOutsideTouchable(true);
//                设置弹出窗背景为透明色，仅此一句，不能使弹出窗取消获得焦点
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
// 这句才能使弹出窗在弹出状态下点击返回键可以关闭
                        mPopupWindow.setFocusable(true);
                        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        //初始化弹出窗MenuListView数据源
                        TmyAdapter<String> mPopAdapter = new TmyAdapter<String>(List45Activity.this,
                                android.R.layout.simple_list_item_1, typelist);
                        mPopListView.setAdapter(mPopAdapter);
                        //设置选中MenuListView中的子项响应事件
                        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // getType is set before the request goes out so the response
                                // branch can tell which JSON shape to expect.
                                getType = position;
                                dtv_type.setText(typelist.get(position));
                                // Reloads the habits for this category filtered by the chosen
                                // type, for example type=1 for the second entry. The response
                                // replaces the grid's titles under REQUEST_GetHabit1.
                                url3 = "https://api.host.example/wxapi/gethabit?classid=" + catid+"&type="+position;
                                Request<String> stringRequest = NoHttp.createStringRequest(url3, RequestMethod.GET);
                                stringRequest.setHeader("authorization", SharePreferenceUtil.getString(List45Activity.this, "token"));
                                CallServer.getInstance().add(List45Activity.this, REQUEST_GetHabit1, stringRequest, List45Activity.this, true, false);

                                mPopupWindow.dismiss();
                            }
                        });

                        mPopupWindow.showAsDropDown(dtv_type, 0, 2);

                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the titles whose grid position is checked, in grid order.
                        ArrayList<String> arrayList2 = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (isItemChecked(i) == true) {
                                arrayList2.add(arrayList.get(i));
                            }
                        }
                        // indexOf gives -1 when the text matches no grade, so study becomes 0 and
                        // the first check fails with the grade prompt. The checks run in order
                        // (grade, term, habits) and only the first failure is shown.
                        study = list.indexOf(dtv_study.getText())+1;
                        if (study < 1){
                            ToastUtil.show(List45Activity.this,"请选择年级");
                        }else if(TextUtils.isEmpty(dtv_term.getText())|| dtv_term.getText().equals("请选择学期")){
                            ToastUtil.show(List45Activity.this,"请选择学期") ;
                        }else if (arrayList2.size()==0){
                            ToastUtil.show(List45Activity.this,"请选择道德习惯");

                        } else {
                            // 将选中的习惯以逗号拼接
                            String title=dtv_study.getText().toString()+dtv_term.getText().toString()+"培养道德习惯";
                            String content = "";
                            // Joins the titles with commas and no trailing separator: checked
                            // titles A, B and C give "A,B,C".
                            for (int i = 0; i < arrayList2.size(); i++) {
                                if (i == 0) {
                                    content = content + arrayList2.get(i);
                                } else {
                                    content = content + "," + arrayList2.get(i);
                                }
                            }
                            url = "https://api.host.example/wxapi/add";
                            Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
// 创建JSON对象
                            JSONObject json = new JSONObject();
// 添加参数
                            try {
                                json.put("title", title);
                                json.put("content", content);
                                json.put("catid", catid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The body is sent as JSON with the title, the joined content and the
                            // current category id. The dialog closes right after the request is
                            // queued, before any reply arrives.
                            stringRequest.setDefineRequestBodyForJson(json);
                            stringRequest.setHeader("authorization", SharePreferenceUtil.getString(List45Activity.this, "token"));
                            CallServer.getInstance().add(List45Activity.this, REQUEST_Add, stringRequest, List45Activity.this, true, true);
                            dialog.dismiss();

                        }
                    }
                });
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom view raise the
                // soft keyboard, and the input mode asks for the keyboard to show.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.getWindow().setContentView(v1);
            }
        });
        // Until data arrives, the content layout is hidden, the error layout is shown and the
        // loading view starts in its loading state. Retry reruns initDatas.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置list滚动到底部自动加载
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        // Tabs are added with the current category's tab selected, and selection events only flip
        // tid to 1 until a later tap picks a tab whose id differs from catid. That tap opens that
        // category's screen with its id in the bundle.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 在这里处理选中事件
                if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1){
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                    try {

                        // The class name is built from the tab id, so id 12 gives
                        // "com.fenrevik.ui.activity.List12Activity". If no such class exists, the
                        // exception is caught and printed, and the user stays on this screen.
                        openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                }
                else{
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
        //获取listView
        mListView = mRefreshListView.getRefreshableView();
        //解决ListView头拼接会出现分割线的问题
        mListView.setHeaderDividersEnabled(false);
        //获取ListView头数量
        int headerViewsCount = mListView.getHeaderViewsCount();
        //创建Adapter
        mContentAdapter = new ContentAdapter(this, mContentlist, headerViewsCount);
        //将Adapter设置到ListView中
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Flags the pull so the next callback ends it, then requests page currentPage of
                // this category with the token header.
                isRefreshing = true;
                url = "https://api.host.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                stringRequest.setHeader("authorization", SharePreferenceUtil.getString(List45Activity.this, "token"));
                CallServer.getInstance().add(List45Activity.this, REQUEST_List, stringRequest, List45Activity.this, true, false);


            }


        });
    }

    private void initDatas() {
        // getExtras() must be non-null here. getInt returns 0 when the "id" key is missing, and
        // that 0 then goes into every URL.
        catid = getIntent().getExtras().getInt("id");
        // Resets paging; this first list request carries no page parameter.
        currentPage = 1;
        url = "https://api.host.example/wxapi/list?classid=" + catid;
        Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        stringRequest.setHeader("authorization", SharePreferenceUtil.getString(List45Activity.this, "token"));
        CallServer.getInstance().add(List45Activity.this, REQUEST_List, stringRequest, List45Activity.this, true, false);
        url1 = "https://api.host.example/wxapi/getchild?classid=" + catid;
        Request<String> stringRequest2 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child-category and name requests are sent without the authorization header that the
        // list and habit requests set.
        CallServer.getInstance().add(List45Activity.this, REQUEST_ChildList, stringRequest2, List45Activity.this, true, false);
        url2 = "https://api.host.example/wxapi/getname?classid=" + catid;
        Request<String> stringRequest3 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List45Activity.this, REQUEST_NAME, stringRequest3, List45Activity.this, true, false);
        //初始化MENU数据源
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;
        url3="https://api.host.example/wxapi/gethabit?classid="+catid;
        Request<String> stringRequest4 = NoHttp.createStringRequest(url3, RequestMethod.GET);
        stringRequest4.setHeader("authorization", SharePreferenceUtil.getString(List45Activity.this, "token"));
        CallServer.getInstance().add(List45Activity.this, REQUEST_GetHabit, stringRequest4, List45Activity.this, true, false);

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Runs for every request code, so whichever response arrives first ends a pending pull,
        // not necessarily the page request.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> contentlist = contentInfo.getData().getRecords();//当前的数据集对象；
                int pages = contentInfo.getData().getPages();//最后一页页码
                int current = contentInfo.getData().getCurrent();//当前页码
                int total = contentInfo.getData().getTotal();
                // A first page replaces the list and later pages append to it.
                if (current == 1) {
                    mContentlist.clear();
                }
                if (pages >= current) {
                    currentPage++;
                }
                // Shows the empty view when the server reports zero records in total, otherwise
                // the content, whatever the page.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(contentlist);
                mContentAdapter.notifyDataSetChanged();
                break;
            case  REQUEST_ChildList:
                // Builds mMenuData1 and the tabs together in the same order, so tab position
                // indexes the map list. The tab whose id equals catid is added already selected.
                CategoryInfo cateInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> listcate = cateInfo.getData();
                for (int i = 0; i<listcate.size(); i++) {
                    Map<String, String> data = new HashMap<>();
                    data.put(MENU_DATA_KEY, listcate.get(i).getName());
                    data.put(MENU_ID_KEY, listcate.get(i).getCurrentId().toString());
                    mMenuData1.add(data);
                    if (catid==listcate.get(i).getCurrentId()){
                    //在这里添加选项卡，并将选中选项卡更新为最新添加的选项卡
                    mTabLayout.addTab(mTabLayout.newTab().setText(listcate.get(i).getName()), true);
                }else{
                    mTabLayout.addTab(mTabLayout.newTab().setText(listcate.get(i).getName()));
                }
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                // Only the parent name becomes the title; the category name is read but not shown.
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Add:
                Gson gson2 = new Gson();
                String jsonStrings2 = response.get();
                System.out.println("结果:"+jsonStrings2);
                MessgeInfo result = gson2.fromJson(jsonStrings2, MessgeInfo.class);
                int codeXYK = result.getCode();
                String msgXYK = result.getMsg();
                // Code 0 means success: after the message, initView runs again and reloads the
                // list, tabs, title and habit options. Any other code only shows the server's
                // message.
                if (codeXYK==0) {
                    ToastUtil.show(this,msgXYK);
                    initView();
                } else {
                    ToastUtil.show(this,msgXYK);
                }
                break;

            case REQUEST_GetHabit:
                Gson gson3 = new Gson();
                String jsonStrings3 = response.get();
                System.out.println("习惯" + jsonStrings3);
                List<UserHabitList.DataBean> goodsInfo = gson3.fromJson(jsonStrings3, UserHabitList.class).getData();
                if (goodsInfo == null) {
                    loading_view.showError();
                    break;
                }
                // Titles are deduplicated while keeping the order they first appear in. The grid
                // adapter is built over this same list when the dialog opens; a dialog that is
                // already open is notified.
                arrayList.clear();
                for (int i = 0; i < goodsInfo.size(); i++) {
                    if (!arrayList.contains(goodsInfo.get(i).getOptionTitle())) {
                        arrayList.add(goodsInfo.get(i).getOptionTitle());
                    }
                }
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                break;
            case REQUEST_GetHabit1:
                Gson gson5 = new Gson();
                String jsonStrings5 = response.get();
                System.out.println("习惯" + jsonStrings5);
                // The parse must match the type chosen in the popup, because getType is set just
                // before this request is sent. Type 0 answers as UserHabitList and its optionTitle
                // is used. Any other type answers as HabitInfo and its title is used.
                if (getType==0) {
                    List<UserHabitList.DataBean> goodsInfo1 = gson5.fromJson(jsonStrings5, UserHabitList.class).getData();
                    arrayList.clear();
                    for (int i = 0; i < goodsInfo1.size(); i++) {
                        if (!arrayList.contains(goodsInfo1.get(i).getOptionTitle())) {
                            arrayList.add(goodsInfo1.get(i).getOptionTitle());
                        }
                    }
                }else{
                    List<HabitInfo.DataBean> goodsInfo2 = gson5.fromJson(jsonStrings5, HabitInfo.class).getData();
                    arrayList.clear();
                    for (int i = 0; i < goodsInfo2.size(); i++) {
                        if (!arrayList.contains(goodsInfo2.get(i).getTitle())) {
                            arrayList.add(goodsInfo2.get(i).getTitle());
                        }
                    }
                }
                // myAdapter exists at this point because this request is only sent from the type
                // popup inside the add dialog, after the adapter has been created.
                // The chips' highlights follow the checked positions, so they are reset too.
                for (int i = 0; i < mSelectedPositions.size(); i++) {
                    if (mSelectedPositions.valueAt(i)) myAdapter.setmPosition(mSelectedPositions.keyAt(i));
                }
                mSelectedPositions.clear();
                myAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Renders each record row from the shared list with its title and creation time, plus two
     * actions: one shows the record's content in a dialog, the other opens HabitActivity with the
     * record id.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;//上拉listview的headerItem数量

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist,
                              int mHeaderCount) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mHeaderCount = mHeaderCount;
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
            // Ids are list positions, not record ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // The ViewHolder caches the row's four views on the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_45, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.time = view.findViewById(R.id.tv_time);
                holder.clickon1 = view.findViewById(R.id.clickon1);
                holder.clickon2 = view.findViewById(R.id.clickon2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            }
            holder.title.setText(mContentlist.get(position).getTitle());
            holder.time.setText(mContentlist.get(position).getCreateTime());
            // The id and content are captured on each call, and the listeners are set on every
            // bind, so a recycled row never keeps the previous record's id or content.
            int newid =mContentlist.get(position).getId();
            String content =mContentlist.get(position).getContent();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.getInstance().shownoPlayDialog(List45Activity.this,"详情",content);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(HabitActivity.class, bundle);
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView clickon1;
            public TextView clickon2;
        }
    }

    /**
     * 弹出窗MenuListView的适配器
     */

    private class TmyAdapter<T> extends ArrayAdapter {
        /**
         * Wraps the list of type labels for the popup list.
         */
        public TmyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, otherwise inflates item_spinner_list
            // against the parent without attaching it, then writes the label into item_title.
            String item = (String) getItem(position);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_spinner_list, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.item_title);
            textView.setText(item);
            return convertView;
        }
    }

    /**
     * Records a grid position's checked state. False is stored rather than removed, which reads
     * the same as an absent position.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions .put(position, isChecked);
    }

    /**
     * SparseBooleanArray returns false for a position never set, so untouched grid cells count as
     * unchecked.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions .get(position);
    }

}
