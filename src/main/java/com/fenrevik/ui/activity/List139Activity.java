/*
 * Shows one category page: a two-bar chart comparing two click counts, a row of tabs for the
 * sibling categories, and a title, each filled by one of three HTTP requests. onCreate calls
 * initView, which wires the title bar and the menu popup, then calls initDatas to read the
 * category id from the launching intent and queue the requests, and then registers the tab
 * listener. Responses return through onSucceed, which switches on the request tag so that each one
 * fills its own widget. Once loading has settled, a tap on another tab opens the activity class
 * named after that tab's id, and onActivityResult clears the tabs and reruns initView to reload
 * everything.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.Count1Info;
import com.fenrevik.entity.UserCourseInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the listener for all three requests it queues, so onSucceed and onFailed
 * receive every response, told apart by the what tag.
 */
public class List139Activity extends BaseActivity implements HttpListener<String> {

    private TabLayout mTabLayout;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    private TextView mTitleBarTvTitle;
    private FrameLayout mContentLayout;

    private PopupWindow mPopupWindow;

    /**
     * 下拉列表数据
     */
    private static final String MENU_DATA_KEY = "name";
    /**
     * Keys of each map in mMenuData1: the tab's display name, and its category id kept as a string
     * that onTabSelected parses back to an int.
     */
    private static final String MENU_ID_KEY = "id";

    /**
     * Tags sent with each request and switched on in onSucceed; they must stay distinct or a
     * response would land in the wrong branch.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;

    private LinearLayout mErrorLayout;
    private ListView mListView;

    private PullToRefreshListView mRefreshListView;

    // 页面
    private int currentPage = 1;

    // 全部课程列表
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist = new ArrayList<UserCourseInfo.DataBean.RecordsBean>();

    /**
     * 是否正在刷新
     */
    private boolean isRefreshing = false;

    private ListView mPopListView;
    /**
     * Holds one map per tab in the order the tabs were added, so index i describes tab position i;
     * onTabSelected relies on this to find the id of a selected tab.
     */
    private List<Map<String, String>> mMenuData1;

    private String url ="";
    private String url1 = "";

    private String url2 ="";

    /**
     * Only a result with this request code and result code 1001 makes onActivityResult reload the
     * page.
     */
    public static int REQUEST_CODE = 1;


    /**
     * Category shown here, read from the intent's "id" extra; the tab with this id is
     * pre-selected, and selecting it never navigates.
     */
    private int catid=0;

    /**
     * Stays 0 until the first onTabSelected call, which sets it to 1. Adding the first tab selects
     * it automatically, and the current category's tab is added selected; both selections only set
     * this flag and never launch an activity, so only later taps on another id navigate.
     */
    private int tid=0;
    ////画表名称
    private TextView mSupplierListTvProduct;
    private BarChart bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu3);
        initView();
    }
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode shares the row's width among the tabs instead of scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap inflates a new full-screen, focusable popup from layout_meun and shows it below
        // the tab row; every entry in it dismisses the popup before doing anything else.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List139Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);
                close.setOnClickListener(new View.OnClickListener() {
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
                        // MainActivity gets the "index" extra "category" here and "user" in the
                        // next entry; the home entry opens it with no extra.
                        Intent intent = new Intent(List139Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(List139Activity.this,MainActivity.class);
                        intent.putExtra("index","user");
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
                // The popup covers the whole screen, so a tap on its background frame closes it as
                // well.
                FrameLayout layout = contentView.findViewById(R.id.content_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mContentLayout.setVisibility(View.GONE);
        // Tabs are only added in onSucceed, once the child list arrives; the listener registered
        // below handles the selections that adding them fires.
        initDatas();


        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigates only when the selected tab's id differs from catid and tid is already
                // 1; any other selection just sets tid to 1. For example, with catid 139, a later
                // tap on the tab stored with id 138 puts 138 in the bundle.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1) {
                    Bundle bd = new Bundle();
                    bd.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the id. For example, id 138 opens
                            // com.fenrevik.ui.activity.List138Activity. An id with no such class
                            // throws, the exception is caught and printed, and nothing opens while
                            // the tab stays selected.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),bd);

                        }catch (Exception e){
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

        bar=findViewById(R.id.bar);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
    }

    private void initDatas(){


        Intent intent=getIntent();
        Bundle bd=intent.getExtras();
        // The launching intent must carry extras; a bundle without the "id" key gives 0, and that
        // 0 then goes into both classid URLs below.
        catid=bd.getInt("id");


        currentPage = 1;
        // Only this request sends the saved "token" preference as the authorization header; the
        // child and name requests go without it.
        url = "https://www.app-server.example/api/gethelpclick1";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        // 参数二：请求标识
        // 参数三：请求对象
        // 参数四：请求结果回调
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        // Asks for the children of catid; the response builds the tabs and mMenuData1.
        url1 = "https://www.app-server.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        /*各个参数释义同上*/
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        // Asks for the category's name; the response sets the title.
        url2 = "https://www.app-server.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Replaced with a new empty list on each run, so a reload through onActivityResult starts
        // the tab data from scratch instead of appending to it.
        mMenuData1 = new ArrayList<Map<String,String>>();
    }



    @Override
    public void onStart(int what) {
    }

    /**
     * Entries for the two bar sets, rebuilt on each click-count response.
     */
    List<BarEntry> list;
    List<BarEntry> list2;
    @Override
    public void onSucceed(int what, Response<String> response) {

        switch (what) {
            case REQUEST_List:
                Count1Info count1Info1 = new Gson().fromJson(response.get(), Count1Info.class);
                list = new ArrayList<BarEntry>();
                list2 = new ArrayList<BarEntry>();
                // A non-zero code leaves the chart as it is, since the data object may be absent.
                if(count1Info1.getCode()==0){
                    System.out.println("num1:"+count1Info1.getData().getNum1());
                }else{
                    break;
                }
                // Each set gets a single entry, getNum1 in the first and getNum2 in the second;
                // groupBars below moves both to their final x positions.
                list.add(new BarEntry(1f,count1Info1.getData().getNum1()));
                list2.add(new BarEntry(1f,count1Info1.getData().getNum2()));
                // The two sets appear in the legend as 本月 and 上月, each in its own chart colour.
                BarDataSet bar1 = new BarDataSet(list, "本月");
                bar1.setColor(getResources().getColor(R.color.chart_color1));
                BarDataSet bar2 = new BarDataSet(list2, "上月");
                bar2.setColor(getResources().getColor(R.color.chart_color2));
                //两个一起显示
                BarData data = new BarData(bar1);
                data.addDataSet(bar2);

                bar.setData(data);
                // The bar width has to be set before groupBars, which uses it to space the bars.
                data.setBarWidth(0.2f);

                // Group width is 0.6 + 2 × (0.2 + 0.0) = 1.0, so starting at 0.8 the pair spans x
                // 0.8 to 1.8, with the first bar centred at 1.2 and the second at 1.4, both inside
                // the 1 to 2 axis range set below.
                data.groupBars(0.8f, 0.6f, 0.0f);
                bar.getXAxis().setCenterAxisLabels(true);
                bar.getXAxis().setAxisMaximum(2f);
                bar.getXAxis().setAxisMinimum(1f);
                bar.getXAxis().setLabelCount(1, false);
                bar.getDescription().setEnabled(false);
                bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                bar.getAxisRight().setEnabled(false);
                // Only values that round to 1, from 0.5 up to just under 1.5, get the 点击数 label;
                // every other axis position gets an empty label.
                bar.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        if(Math.round(value)==1) {
                            return "点击数";
                        }else{
                            return "";
                        }
                    }

                });
                // The data were changed after setData by the width and grouping calls, so both the
                // data and the chart are refreshed before the redraw.
                bar.getBarData().notifyDataChanged();
                bar.notifyDataSetChanged();
                bar.invalidate();
                break;
            case REQUEST_ChildList:
                CategoryInfo info1=new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> data1=info1.getData();
                // The map is added before its tab because adding a tab can select it and fire
                // onTabSelected, which reads mMenuData1 at that tab's position.
                for (int i = 0; i < data1.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put(MENU_DATA_KEY, data1.get(i).getName());
                    map.put(MENU_ID_KEY, data1.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // The child whose id equals catid by value is added already selected; the
                    // others are added unselected, in response order.
                    if(catid ==data1.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(data1.get(i).getName()), true);

                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(data1.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryName=new Gson().fromJson(response.get(), CategoryName.class);
                // The title shows the getPname value of the response.
                String cat=categoryName.getData().getPname();
                categoryName.getData().getCatname();
                System.out.println("Pname:"+cat);
                mTitleBarTvTitle.setText(cat);
                break;
            default:
                break;
        }
    }

    /**
     * A failed request changes nothing: the chart, tabs and title keep what they had, and no retry
     * is made.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads by removing all tabs, putting tid back to 0 so the reload's automatic selections
        // do not navigate, and calling initView, which rewires the views and sends all three
        // requests again.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                mTabLayout.removeAllTabs();
                tid=0;
                initView();
            }
        }
    }

}
