/*
 * Shows a paged list of habit records for the content id passed in the launching intent, and lets
 * the user add a habit through a dialog. initView wires the title bar, a full-screen navigation
 * popup, the add dialog and pull-up paging, then calls initDatas to queue the first requests.
 * Every request goes through CallServer with this activity as listener, and onSucceed branches on
 * the request code. The branches fill the shared record list behind ContentAdapter, the tab row
 * and its id map, and the habit names offered by the add dialog. currentPage and isRefreshing
 * carry paging state between pull gestures and their responses.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.HabitList;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.adapter.MyAdapter;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.DateTimeHelper;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpListener so that every request queued through CallServer reports back to
 * onSucceed or onFailed here, with the request code it was queued under.
 */
public class HabitActivity extends BaseActivity implements HttpListener<String> {
    //定义请求码
    //定义ID、数据的key
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    /**
     * Request codes given to CallServer; onSucceed switches on them to decide how to parse each
     * response body.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    /**
     * Passed to startActivityForResult when a row opens PjhabitActivity; onActivityResult reloads
     * the list only when this code returns with result code 1001.
     */
    public static int REQUEST_CODE = 1;
    //左上角的返回按钮
    private ImageView mTitleBarIvBack;
    //中间的标题
    private TextView mTitleBarTvTitle;
    //右上角的新增图标
    private ImageView mTitleBarIvAdd;
    private ImageView mTitleBarIvMore;
    //中间内容的布局
    private FrameLayout mContentLayout;
    //错误时显示的布局
    private LinearLayout mErrorLayout;
    /**
     * The next page a pull-up should request. It is reset to 1 on every full reload and advanced
     * in onSucceed after each list response.
     */
    private int currentPage = 1;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ListView mPopListView;
    private ContentAdapter mContentAdapter;
    /**
     * The same list object is handed to ContentAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what changes the visible rows.
     */
    private List<HabitList.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private LoadingView loading_view;
    /**
     * Set only when a pull-up starts; the next success or failure of any request ends the refresh
     * indicator and clears the flag.
     */
    private boolean isRefreshing = false;
    /**
     * Reused for whichever request is being built; nothing reads it back after the request is
     * created.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private String url3 = "";
    //商品名称
    private TextView mSupplierListTvProduct;
    private TextView startdateTv;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_Add = 500;
    private TimePickerView mStartDatePickerView;
    /**
     * Content id from the intent. It is used in the list and detail queries and sent as contentid
     * when a habit is added.
     */
    private int id = 0;
    /**
     * These dialog views are reassigned each time the add dialog opens, so their listeners always
     * act on the views of the latest dialog.
     */
    private TextView dtv_pro;
    private TextView dtv_startTime;
    private TextView dtv_endTime;
    private TextView dtv_title;
    private String token = "";
    private TabLayout mTabLayout;
    /**
     * 0 right after initDatas clears the tabs; the first tab selection then only sets it to 1, so
     * that selection opens no screen.
     */
    private int tid = 0;
    private MyAdapter myAdapter;
    /**
     * Holds one map per tab, appended together with the tab, so index i here matches tab position
     * i.
     */
    private List<Map<String, String>> mMenuData1;
    private PopupWindow mPopupWindow;
    private int study = 1;
   /**
    * Per-position checked flags, written and read only through setItemChecked and isItemChecked.
    */
   private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private ArrayList<String> arrayList = new ArrayList<>();
    private static final int REQUEST_GetHabit = 600;
    /**
     * Options for the habit title spinner. It stays empty until the content detail response has
     * been split into it.
     */
    List<String> habitlist = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTabLayout = findViewById(R.id.tabLayout);
        mTitleBarIvMore=findViewById(R.id.common_titleBar_iv_more);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarTvTitle.setText("培养计划");

        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup. It is final so the inner listeners can dismiss it.
                final PopupWindow mPopupWindow;
                //弹出菜单视图
                View popview = LayoutInflater.from(HabitActivity.this).inflate(R.layout.layout_meun, null);
                // Full-size and focusable, so the popup takes touches until it is dismissed.
                mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = popview.findViewById(R.id.tv_close);
                LinearLayout home=popview.findViewById(R.id.home);
                LinearLayout cat=popview.findViewById(R.id.cat);
                LinearLayout user=popview.findViewById(R.id.user);
                LinearLayout habit=popview.findViewById(R.id.habit);
            //指定popview在控件下方显示
                 mPopupWindow.showAsDropDown(mTabLayout);
                //设置popview消失
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index extra tells MainActivity which section to show; home opens it
                        // with no extra.
                        Intent intent=new Intent(HabitActivity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        mPopupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(HabitActivity.this,MainActivity.class);
                        intent.putExtra("index","user");
                        mPopupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // The backdrop fills the screen, and tapping it closes the menu, as the navigation
                // items do before they start their screens.
                FrameLayout content_layout=popview.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
            }

        });
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first, and its window content is replaced with diaView at
                // the end of this listener.
                AlertDialog dialog = new AlertDialog.Builder(HabitActivity.this).create();
                dialog.show();
                View diaView = View.inflate(HabitActivity.this, R.layout.view_inputhabit, null);
                TextView tv_cancel = diaView.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm = diaView.findViewById(R.id.tv_confirm_dialog);
                dtv_startTime = diaView.findViewById(R.id.tv_startTime);
                dtv_endTime = diaView.findViewById(R.id.tv_endTime);
                dtv_startTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The range starts at the current moment, so earlier days cannot be
                        // picked. If parsing the fixed end bound fails, endDate stays at now and
                        // only today can be chosen.
                        Calendar selectedDate = Calendar.getInstance();
                        Calendar startDate = Calendar.getInstance();
                        Calendar endDate = Calendar.getInstance();
                        try {
                            endDate.setTime(DateTimeHelper.parseStringToDate("2030-01-01"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        mStartDatePickerView = new TimePickerBuilder(HabitActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // Picking a start date also fills the end field, from
                                // DateTimeHelper.getNextDate on the same date; the user cannot
                                // pick the end directly.
                                dtv_startTime.setText(DateTimeHelper.formatToString(date, "yyyy-MM-dd"));
                                dtv_endTime.setText(DateTimeHelper.getNextDate(date));
                            }
                        })
                                .setDecorView(HabitActivity.this.getWindow().getDecorView().findViewById(R.id.activity_rootview))//放置在最外层布局
                                .setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示
                                .isCenterLabel(false)
                                .setTitleText("开始日期")
                                .setTitleSize(16)
                                .setTitleColor(HabitActivity.this.getResources().getColor(R.color.pickerview_title_text_color))
                                .setCancelText("取消")
                                .setTitleSize(16)
                                .setCancelColor(HabitActivity.this.getResources().getColor(R.color.pickerview_cancel_text_color))
                                .setSubmitText("确定")
                                .setTitleSize(16)
                                .setSubmitColor(HabitActivity.this.getResources().getColor(R.color.pickerview_submit_text_color))
                                .setContentTextSize(16)
                                .setTextColorCenter(HabitActivity.this.getResources().getColor(R.color.pickerview_center_text_color))//设置选中项的颜色
                                .setLineSpacingMultiplier(1.8f)
                                .setDividerColor(HabitActivity.this.getResources().getColor(R.color.pickerview_divider_color))//设置分割线的颜色
                                .setRangDate(startDate, endDate)
                                .setDate(selectedDate)
                                .isDialog(true)
                                .build();
                        mStartDatePickerView.show();
                    }
                });
                // Options come from habitlist, so this spinner has nothing to offer until the
                // REQUEST_GetMode response has arrived.
                dtv_title = diaView.findViewById(R.id.tv_title);
                dtv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(HabitActivity.this, dtv_title, habitlist);
                    }
                });
                // The index of the chosen text is what the server receives as promise: 0 for the
                // first entry and 1 for the second.
                final List<String> prolist = Arrays.asList("未承诺做到", "承诺做到");
                dtv_pro = diaView.findViewById(R.id.tv_pro);
                dtv_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(HabitActivity.this, dtv_pro, prolist);

                    }
                });
                //取消按钮
                tv_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //确认按钮
                tv_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validation compares each field with its own placeholder prompt, and the
                        // toast repeats that prompt. The promise field is not checked.
                        if ("请选择培养习惯".contentEquals(dtv_title.getText())) {
                            ToastUtil.show(HabitActivity.this, "请选择培养习惯");
                            return;
                        } else if ("请选择开始时间".contentEquals(dtv_startTime.getText())) {
                            ToastUtil.show(HabitActivity.this, "请选择开始时间");
                            return;
                        } else {
                            //网络请求
                            url = "https://www.habit-server.example/index/addhabit";
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("title", dtv_title.getText());
                                obj.put("start_time", dtv_startTime.getText());
                                obj.put("end_time", dtv_endTime.getText());
                                // For example, if the second entry is chosen, indexOf gives 1. If
                                // the field still shows text that is not in prolist, indexOf gives
                                // -1 and -1 is sent.
                                obj.put("promise", prolist.indexOf(dtv_pro.getText()));
                                obj.put("contentid", id);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            request.setDefineRequestBodyForJson(obj);
                            // The stored token goes in the authorization header; the same header
                            // is set on the list requests.
                            request.setHeader("authorization", SharePreferenceUtil.getString(HabitActivity.this, "token"));
                            CallServer.getInstance().add(HabitActivity.this, REQUEST_Add, request, HabitActivity.this, true, true);
                            // The dialog closes as soon as the request is queued. Success or
                            // failure is reported later by a toast in onSucceed.
                            dialog.dismiss();
                        }
                    }
                });
                Window window = dialog.getWindow();
                //设置窗口里的内容
                window.setContentView(diaView);
            }
        });
        // Until a response arrives, the loading view shows its loading state; onSucceed and
        // onFailed later switch it to content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns the whole initial load: list page 1, tabs and habit options.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();

            }
        });
        //初始化PullToRefreshListView
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the bottom is enabled, and that gesture loads the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        // TabLayout selects the first tab when it is added, which fires this listener. The tid
        // check turns that automatic selection into a no-op, and later selections open the screen
        // for the chosen category.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tid==1){
                    Bundle bundle = new Bundle();
                    // The tab's id string is parsed back to an int for the bundle. It is the same
                    // value that names the target class below.
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    try {
                        // The target class name is built from the category id. For example, id "5"
                        // opens com.fenrevik.ui.activity.List5Activity. If no such class exists, the
                        // exception is caught and printed, and nothing opens.
                        openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get("id")+"Activity"),bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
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
        //获取ListView对象
        mListView = mRefreshListView.getRefreshableView();
        //去掉ListView的分割线
        mListView.setHeaderDividersEnabled(false);
        //获取添加在listview上面的普通header
        int mHeaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this, mContentlist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
        //商品名称
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page held in currentPage. For example, after the first load
                // returned current 1 of 3 pages, this asks for page 2.
                isRefreshing = true;
                url = "https://www.habit-server.example/wxapi/habit?id=" + id + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(HabitActivity.this, "token"));
                CallServer.getInstance().add(HabitActivity.this, REQUEST_List, request, HabitActivity.this, true, false);
            }
        });
    }
    private void initDatas() {
        // Needs an int extra named id in the launching intent; a missing key yields 0 from getInt.
        id = this.getIntent().getExtras().getInt("id");
        currentPage = 1;
        url = "https://www.habit-server.example/wxapi/habit?id=" + id;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        // The category request for the tab row uses a fixed classid and carries no authorization
        // header.
        url1 = "https://www.habit-server.example/wxapi/getchild?classid=3";
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://www.habit-server.example/wxapi/showcontent?id=" + id;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        // The content detail response supplies the comma-separated habit names used by the add
        // dialog.
        CallServer.getInstance().add(this, REQUEST_GetMode, request2, this, true, true);
        // The tab data and the tabs are cleared right away. They are rebuilt when
        // REQUEST_ChildList succeeds, and tid is reset so the first tab added then opens nothing.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A record edited in PjhabitActivity comes back with 1001, and the list is reloaded from
        // page 1 so the changes show.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            currentPage = 1;
            url = "https://www.habit-server.example/wxapi/habit?id=" + id;
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
            CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The refresh indicator ends on whichever response arrives first, even if it belongs to a
        // different request than the pull-up.
        if (isRefreshing) {
            //通知PullToRefreshListView刷新完成
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {//习惯列表
                Gson gson = new Gson();
                System.out.println("结果："+response.get());
                HabitList list = gson.fromJson(response.get(), HabitList.class);
                // An unparsable body or one without data shows the error state and leaves the
                // current rows unchanged.
                if (list == null || list.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<HabitList.DataBean.RecordsBean> records = list.getData().getRecords();
                int pages = list.getData().getPages();
                int current = list.getData().getCurrent();
                int total = list.getData().getTotal();
                // Page 1 replaces the rows and later pages append. This is why every full reload
                // resets currentPage to 1.
                if (current == 1) {

                    mContentlist.clear();
                }
                // Example: pages 3 and current 1 move currentPage from 1 to 2. At current 3 it
                // becomes 4. If the server then answers with current 4 and pages 3, it stays at 4.
                if (pages >= current) {
                    currentPage += 1;
                }
                // The empty or content state depends on the server total, not on how many records
                // this page carried.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_ChildList: {//分类列表
                Gson gson = new Gson();
                CategoryInfo list = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> data = list.getData();
                // Each category adds one map and one tab in the same step, which keeps mMenuData1
                // aligned with tab positions.
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, data.get(i).getName());
                    // Stored as a string because tab selection joins it into a class name and
                    // parses it back to an int.
                    map.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                }
                break;
            }
            case REQUEST_Add: {//新增
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messge = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messge.getCode();
                String msg = messge.getMsg();
                // Code 0 shows the server message and reloads from page 1 so the new habit
                // appears. Any other code only shows the message.
                if (code == 0) {
                    ToastUtil.show(HabitActivity.this, msg);
                    currentPage = 1;
                    url = "https://www.habit-server.example/wxapi/habit?id=" + id;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
                    CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
                } else {
                    ToastUtil.show(HabitActivity.this, msg);
                }

                break;
            }
            case REQUEST_GetMode: {
                Gson gson = new Gson();
                ContentDetailInfo contentDetailInfo = gson.fromJson(response.get(), ContentDetailInfo.class);
                // The content string is split on commas, so for example two names separated by one
                // comma give two spinner options. The list is cleared first, so a reload replaces
                // rather than duplicates them.
                String[] habit = contentDetailInfo.getData().getContent().split(",");
                habitlist.clear();
                for(int i=0;i<habit.length;i++){
                    habitlist.add(habit[i]);
                }
            }
            default:
                break;
        }

    }


    /**
     * Reads the activity's record list directly and adds no rows of its own; getCount is the list
     * size.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<HabitList.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context context,
                              List<HabitList.DataBean.RecordsBean> mList, int headerCount) {
            mContext = context;
            mContentlist = mList;
            mHeaderCount = headerCount;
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
            // Row ids are positions, so an id changes when the rows ahead of it change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in its tag, so the child views are looked up
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_habit, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.result = convertView.findViewById(R.id.result);
                holder.advise = convertView.findViewById(R.id.advise);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mContentlist.get(position).getTitle());
            // An empty or null result or advice still shows its label, followed by an empty value.
            holder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(position).getResult()) ? "" : mContentlist.get(position).getResult()));
            holder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "" : mContentlist.get(position).getAdvise()));
            // Copied into finals for the listeners. Because listeners are reattached on every
            // getView, a recycled row always opens the record it currently shows.
            final int ids = mContentlist.get(position).getId();
            final String tit =mContentlist.get(position).getTitle();
            holder.clickon1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HabitActivity.this, PjhabitActivity.class);
                    // PjhabitActivity gets the id as a string extra, while UserClockActivity below
                    // gets it as an int in a bundle.
                    intent.putExtra("id",String.valueOf(ids));
                    intent.putExtra("title", tit);
                    startActivityForResult(intent, REQUEST_CODE);
                }

            });
            holder.clickon2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", ids);
                    openActivity(UserClockActivity.class, bundle);
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView clickon1;
            public TextView clickon2;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including the category or detail request, ends a running refresh and
        // replaces the list with the error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }
    /**
     * A position never set reads as false in isItemChecked, because a SparseBooleanArray returns
     * false for missing keys.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);

    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    private void initStartTimePicker() {


    }
}
