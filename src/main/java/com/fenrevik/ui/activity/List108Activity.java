/*
 * Shows one category, given by the int "id" extra, as a bar chart and a pie chart of three habit
 * counts, with a row of tabs for the sibling categories and a title from the server. initView
 * binds the views and wires the back and menu buttons, then initDatas sends three GET requests
 * whose replies all come back to onSucceed. onSucceed tells them apart by request code: the counts
 * draw both charts, the child list fills mMenuData1 and the tabs in step, and the name sets the
 * title. Picking another tab opens the activity whose class name is built from that tab's id. The
 * catid field and the tid flag are shared by initDatas, onSucceed and the tab listener, and keep
 * selections made while tabs are rebuilt from navigating.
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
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
 * Acts as the listener for its own requests, so every reply arrives in onSucceed or onFailed with
 * the request code as what.
 */
public class List108Activity extends BaseActivity implements HttpListener<String> {

    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ListView mListView;
    private TextView mSupplierListTvProduct;
    private PullToRefreshListView mRefreshListView;
    private int currentPage = 1;
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist = new ArrayList<>();
    private boolean isRefreshing = false;
    /**
     * Request codes passed to CallServer and handed back as what in onSucceed, where they pick the
     * parser for the reply.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;

    /**
     * Keys of each map in mMenuData1: name holds the tab text, and id holds the category id as a
     * string that onTabSelected parses back to an int.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private BarChart bar;
    private PieChart pieChart;
    /**
     * Request code checked in onActivityResult; only a result for this code can rebuild the
     * screen.
     */
    public static int REQUEST_CODE = 1;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    /**
     * One map per tab, appended in the same order as the tabs, so a tab's position is its index in
     * this list.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Category shown by this screen, read from the intent. It is compared with tab ids to pick the
     * tab to preselect and to keep the screen from opening itself.
     */
    private int catid=0;
    /**
     * 0 until the first tab selection after the tabs are rebuilt; that selection only sets it to
     * 1, so navigation can start from the next selection.
     */
    private int tid=0;
    /**
     * Bar entries for each data set and the pie slices; each counts reply replaces them with new
     * lists.
     */
    List<BarEntry> list ;
    List<BarEntry> list2 ;
    List<BarEntry> list3 ;
    List<PieEntry> list4 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu2);
        initView();

    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each tap builds a new full-screen, focusable popup menu shown below the tabs; every
        // entry dismisses it before going elsewhere.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentview1 = LayoutInflater.from(List108Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentview1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView closeButton = contentview1.findViewById(R.id.tv_close);
                LinearLayout home = contentview1.findViewById(R.id.home);
                LinearLayout cat = contentview1.findViewById(R.id.cat);
                LinearLayout user = contentview1.findViewById(R.id.user);
                LinearLayout habit = contentview1.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);
                closeButton.setOnClickListener(new View.OnClickListener() {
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
                // The category and user entries open MainActivity with an "index" extra naming the
                // section, while home opens it with no extra.
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent overIntent = new Intent(List108Activity.this, MainActivity.class);
                        overIntent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(overIntent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent overIntent = new Intent(List108Activity.this, MainActivity.class);
                        overIntent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(overIntent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout layout = contentview1.findViewById(R.id.content_layout);
                // A tap on the popup's backdrop closes it without navigating.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        mContentLayout.setVisibility(View.GONE);
        // initDatas sends the requests and clears the tabs and mMenuData1; the tabs themselves are
        // added later, in onSucceed.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigates only when the chosen tab's id differs from catid and tid is already 1.
                // Example: on the screen for category 108 with tabs 107 and 108, choosing 107
                // after the tabs are built opens List107Activity with id 107. Choosing 108, or any
                // first selection, only sets tid to 1.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bd=new Bundle();
                    bd.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The activity class is found by name from the tab id, e.g. id 108
                            // gives com.fenrevik.ui.activity.List108Activity. If no such class exists,
                            // the exception is only printed and the tab stays selected without
                            // navigating.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)
                                    + "Activity"),bd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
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

        // The charts are looked up after initDatas has queued its requests; onSucceed draws into
        // them when the counts arrive.
        bar = findViewById(R.id.bar);
        pieChart = findViewById(R.id.pie_chart);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
    }

    private void initDatas() {
        // Needs an extras bundle; a missing "id" key reads as 0, and the requests then ask for
        // classid=0.
        Bundle bundle = getIntent().getExtras(); //获取Intent传来的Bundle
        catid=bundle.getInt("id");
        currentPage = 1;
        url = "https://www.habit.example/api/gethabitnum";
        // Only the counts request carries the stored token as its authorization header; the
        // child-list and name requests go out without it.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        // Both follow-up URLs put catid in the classid query, e.g. 108 gives getchild?classid=108.
        url1 = "https://www.habit.example/wxapi/getchild?classid=" + catid;
        Request<String> requestChild = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, requestChild, this, true, false);
        url2 = "https://www.habit.example/wxapi/getname?classid=" + catid;
        Request<String> requestName = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, requestName, this, true, false);
        // The list and tabs are reset after the requests are queued, and tid goes back to 0 so the
        // first selection among the new tabs does not navigate.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful reply ends a pull-to-refresh marked as running, before the reply is
        // parsed.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }

        switch (what) {
          case REQUEST_List:
                //绘制图表
                Count1Info count1Info = new Gson().fromJson(response.get(), Count1Info.class);
                list=new ArrayList<BarEntry>();
                list2=new ArrayList<>();
                list3=new ArrayList<BarEntry>();
                if(count1Info.getCode()==0)System.out.println("num1:"+count1Info.getData().getNum1());
                // Without data the case stops here: the three bar lists are already replaced with
                // empty ones, but the charts keep what they showed.
                if (count1Info.getData() == null) break;
                // Each data set holds one bar at x = 1 with one of the three counts, so the chart
                // draws one group of three bars.
                list.add(new BarEntry(1f, count1Info.getData().getNum1()));
                list2.add(new BarEntry( 1f, count1Info.getData().getNum2()));
                list3.add(new BarEntry( 1f, count1Info.getData().getNum3()));
                //设置每个数据区的数据
                BarDataSet barDataSet1 = new BarDataSet(list, "生活习惯");
                barDataSet1.setColor(getResources().getColor(R.color.chart_color1));
                BarDataSet barDataSet2 = new BarDataSet(list2, "道德习惯");
                barDataSet2.setColor(getResources().getColor(R.color.chart_color2));
                BarDataSet barDataSet3 = new BarDataSet(list3, "学习习惯");
                barDataSet3.setColor(getResources().getColor(R.color.chart_color3));
                //单个BarData的内部是通过BarDataSets集合来构造的
                BarData groupBarData = new BarData(barDataSet1);
                groupBarData.addDataSet(barDataSet2);
                groupBarData.addDataSet(barDataSet3);

                bar.setData(groupBarData);
                //可以根据上下文给出的数据个数适当地减少柱体宽度
                groupBarData.setBarWidth(0.2f);


                //设置起始位置、组之间间隔以及数据组内部的条目之间的间隔
                float fromX = 0.8f;
                float groupSpace = 0.6f;

                // The group is 3 × 0.2 + 0.6 = 1.2 wide, so it spans 0.8 to 2.0. Half the group
                // space moves the first bar to start at 1.1, which puts the bar centres at 1.2,
                // 1.4 and 1.6, and the axis range 1 to 2 set below shows all three.
                groupBarData.groupBars(fromX, groupSpace, 0f);

                XAxis xAxis = bar.getXAxis();
                xAxis.setCenterAxisLabels(true);
                xAxis.setAxisMaximum(2);
                xAxis.setAxisMinimum(1);
                xAxis.setLabelCount(1, false);
                bar.getDescription().setEnabled(false);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                YAxis rightAxis = bar.getAxisRight();
                rightAxis.setEnabled(false);
                // Only an axis value that rounds to 1 gets the label; e.g. 1.4 shows it, while 1.6
                // rounds to 2 and shows blank.
                bar.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        if (Math.round(value) == 1) {
                            return "打卡数";
                        } else {
                            return "";
                        }
                    }

                });
                // The bars were regrouped after setData, so the data and the chart are told to
                // recompute before the redraw.
                bar.getBarData().notifyDataChanged();
                bar.notifyDataSetChanged();
                bar.invalidate();

                //饼状图
                list4 = new ArrayList<>();
                // The same three counts become slices; with percent values on, counts of 2, 3 and
                // 5 show as 20%, 30% and 50%.
                list4.add(new PieEntry(count1Info.getData().getNum1(), "生活习惯"));
                list4.add(new PieEntry(count1Info.getData().getNum2(), "道德习惯"));
                list4.add(new PieEntry(count1Info.getData().getNum3(), "学习习惯"));
                PieDataSet dataSet = new PieDataSet(list4, "");
                PieData pieData = new PieData(dataSet);
                pieChart.setData(pieData);
                pieChart.setUsePercentValues(true);
                pieChart.getDescription().setEnabled(false);
                // The colours match the bar data sets, so each habit type keeps its colour in both
                // charts. They are set on the data set already given to the chart and take effect
                // at invalidate.
                dataSet.setColors(getResources().getColor(R.color.chart_color1), getResources()
                        .getColor(R.color.chart_color2), getResources().getColor(R.color.chart_color3));
                pieChart.invalidate();//更新
                break;

            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> categoryInfodata = categoryInfo.getData();
                // Each child adds one map and one tab in the same order; an empty list leaves no
                // tabs. The child whose id equals catid is added selected, and that selection
                // fires onTabSelected, which only sets tid because the id equals catid.
                for (int i = 0; i < categoryInfodata.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, categoryInfodata.get(i).getName());
                    map.put(MENU_ID_KEY, categoryInfodata.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if(catid==categoryInfodata.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfodata.get(i).getName()), true);
                    }
                    else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfodata.get(i).getName()));
                    }
                }
                break;
            case  REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                String pname=categoryName.getData().getPname();
                String catname=categoryName.getData().getCatname();
                System.out.println("Pname:"+pname);

                // The title shows the parent name pname from the reply.
                mTitleBarTvTitle.setText(pname);
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result 1001 for request code 1 rebuilds the screen. initView binds the views again
        // and re-sends all three requests; catid keeps its value, while the tabs and tid are reset.
        if (List108Activity.REQUEST_CODE == requestCode && resultCode == 1001) {
            initView();
        }
    }
}
