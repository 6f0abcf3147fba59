/*
 * Shows a category screen with two charts of click counts and a row of tabs for its sibling
 * categories. Starting the screen reads the category id from the launching intent and sends three
 * GET requests: overall click counts, the child categories and the category name. Each response
 * comes back to onSucceed, keyed by its request id, to fill the bar and pie charts, build one tab
 * per child category, or set the title. Choosing another tab opens a screen class whose name is
 * built from that category's id. A result of 1001 for REQUEST_CODE clears the tabs and runs the
 * whole setup again.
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
 * Serves as the HTTP callback for all three requests, so onSucceed and onFailed are shared by them
 * and must branch on the request id.
 */
public class List126Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Request code checked in onActivityResult; only a result code of 1001 with this request code
     * triggers a reload.
     */
    public static int REQUEST_CODE = 1;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private TextView mSupplierListTvProduct;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    /**
     * Ids passed to CallServer with each request and returned as what, so onSucceed knows how to
     * parse each body.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private int currentPage = 1;
    private BarChart bar;
    private PieChart pieChart;
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist = new ArrayList<>();
    private boolean isRefreshing = false;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private TabLayout mTabLayout;
    private String url="";   //list
    private String url1="";//child list
    private String url2="";//name
    /**
     * Each of these eight lists gets exactly one entry at x = 1, one per category, so each becomes
     * its own coloured bar inside a single group.
     */
    List<BarEntry> list;
    List<BarEntry> list2;
    List<BarEntry> list3;
    List<BarEntry> list4;
    List<BarEntry> list5;
    List<BarEntry> list6;
    List<BarEntry> list7;
    List<BarEntry> list8;
    List<PieEntry> list0;
    /**
     * catid is the category shown, read from the intent extra "id"; tid stays 0 until the first
     * tab selection, and only then do later selections navigate.
     */
    private int catid=0,tid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu2);
        initView();
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Completes a pending pull-to-refresh first, then parses the body by request id; each branch
     * builds fresh view data rather than merging with earlier results.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                 Count1Info umodel = new Gson().fromJson(response.get(), Count1Info.class);
                 list = new ArrayList<>();
                 list2 = new ArrayList<>();
                 list3 = new ArrayList<>();
                 list4 = new ArrayList<>();
                 list5 = new ArrayList<>();
                 list6 = new ArrayList<>();
                 list7 = new ArrayList<>();
                 list8 = new ArrayList<>();
                // A non-zero code breaks out after the eight lists are allocated but before any
                // chart gets data, so the charts keep their previous content.
                if (umodel.getCode()==0){
                    System.out.println("num1:"+umodel.getData().getNum1());
                }else{
                    break;
                }
                 list.add(new BarEntry(1, umodel.getData().getNum1()));
                 list2.add(new BarEntry(1, umodel.getData().getNum2()));
                 list3.add(new BarEntry(1, umodel.getData().getNum3()));
                 list4.add(new BarEntry(1, umodel.getData().getNum4()));
                 list5.add(new BarEntry(1, umodel.getData().getNum5()));
                 list6.add(new BarEntry(1, umodel.getData().getNum6()));
                 list7.add(new BarEntry(1, umodel.getData().getNum7()));
                 list8.add(new BarEntry(1, umodel.getData().getNum8()));

                BarDataSet set1 = new BarDataSet(list, "家教环境");
                set1.setColor(getResources().getColor(R.color.chart_color1));
                BarDataSet set2 = new BarDataSet(list2, "家教诊断");
                set2.setColor(getResources().getColor(R.color.chart_color2));
                BarDataSet set3 = new BarDataSet(list3, "个性家教");
                set3.setColor(getResources().getColor(R.color.chart_color3));
                BarDataSet set4 = new BarDataSet(list4, "家教分析");
                set4.setColor(getResources().getColor(R.color.chart_color4));
                BarDataSet set5 = new BarDataSet(list5, "基础家教");
                set5.setColor(getResources().getColor(R.color.chart_color5));
                BarDataSet set6 = new BarDataSet(list6, "对话方法");
                set6.setColor(getResources().getColor(R.color.chart_color6));
                BarDataSet set7 = new BarDataSet(list7, "习惯方法");
                set7.setColor(getResources().getColor(R.color.chart_color7));
                BarDataSet set8 = new BarDataSet(list8, "家庭认知");
                set8.setColor(getResources().getColor(R.color.chart_color8));
                // The eight sets are added in category order, which is also the order of the pie
                // slices and colours below.
                BarData data = new BarData(set1);
                data.addDataSet(set2);
                data.addDataSet(set3);
                data.addDataSet(set4);
                data.addDataSet(set5);
                data.addDataSet(set6);
                data.addDataSet(set7);
                data.addDataSet(set8);
                bar.setData(data);

                // groupBars makes each group 0.6 + 8 × 0.1 = 1.4 wide; starting at 0.8 with half
                // the group space (0.3) first, bar centres land at 1.15, 1.25 … 1.85, inside the
                // axis range 1 to 2 set below.
                float barWidth = 0.1f;
                float groupSpace = 0.6f;
                 data.setBarWidth(barWidth);
//起始中间点
                data.groupBars(0.8f, groupSpace, 0f);
                // Axis bounds 1 and 2 with a single centred label keep the view on the one group
                // of bars.
                bar.getXAxis().setCenterAxisLabels(true);
                bar.getXAxis().setAxisMaximum(2);
                bar.getXAxis().setAxisMinimum(1);
                bar.getXAxis().setLabelCount(1,false); //x轴刻度个数
                bar.getDescription().setEnabled(false);  //文本描述
                bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);


                 YAxis rightYAxis = bar.getAxisRight();
                 //隐藏右侧Y轴
                 rightYAxis.setEnabled(false);
                 XAxis xAxis = bar.getXAxis();
                 // Only values that round to 1 get the "点击数" label; every other axis value is left
                 // blank.
                 xAxis.setValueFormatter(new IAxisValueFormatter() {
                     //value x轴的value
                     //xAxis x轴轴相关参数
                     @Override
                     public String getFormattedValue(float value, AxisBase xAxis) {
                         if (Math.round(value) == 1) {
                             return "点击数";
                         }
                         return "";
                     }
                 });


                // The data was changed after setData by groupBars, so both the data and the chart
                // are told to recompute before redrawing.
                bar.getBarData().notifyDataChanged();
                bar.notifyDataSetChanged();
                bar.invalidate();

//饼装图
                list0 = new ArrayList<>();
                list0.add(new PieEntry(umodel.getData().getNum1(), "家教环境"));
                list0.add(new PieEntry(umodel.getData().getNum2(), "家教诊断"));
                list0.add(new PieEntry(umodel.getData().getNum3(), "个性家教"));
                list0.add(new PieEntry(umodel.getData().getNum4(), "家教分析"));
                list0.add(new PieEntry(umodel.getData().getNum5(), "基础家教"));
                list0.add(new PieEntry(umodel.getData().getNum6(), "对话方法"));
                list0.add(new PieEntry(umodel.getData().getNum7(), "习惯方法"));
                list0.add(new PieEntry(umodel.getData().getNum8(), "家庭认知"));

                PieDataSet set = new PieDataSet(list0, "");
                PieData data2 = new PieData(set);

                pieChart.setData(data2);
                // Slices show each count's share of the total instead of the raw number.
                pieChart.setUsePercentValues(true);
                pieChart.getDescription().setEnabled(false);
                // Colours are given in the same order as the entries, so slice n has the same
                // colour as bar set n.
                set.setColors(getResources().getColor(R.color.chart_color1),
                        getResources().getColor(R.color.chart_color2),
                        getResources().getColor(R.color.chart_color3),
                        getResources().getColor(R.color.chart_color4),
                        getResources().getColor(R.color.chart_color5),
                        getResources().getColor(R.color.chart_color6),
                        getResources().getColor(R.color.chart_color7),
                        getResources().getColor(R.color.chart_color8)
                );
                pieChart.invalidate();
                break;
            // Appends one menu entry and one tab per child category, in the same order, so a tab's
            // position is its index into mMenuData1.
            case REQUEST_ChildList:
                //请求数据列表
                CategoryInfo info1 = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> details = info1.getData();
                for (int i = 0; i < details.size(); i++) {
                    //获取菜单数据
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, details.get(i).getName());
                    map.put(MENU_ID_KEY, details.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // The child whose id equals the current catid is added as the selected tab;
                    // the others are added unselected.
                    if (catid==details.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(details.get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(details.get(i).getName()));
                    }
                }
                break;
            // The response's parent name, not the category's own name, becomes the title.
            case REQUEST_NAME:
                CategoryName info2 = new Gson().fromJson(response.get(), CategoryName.class);
                String Pname=info2.getData().getPname();
                info2.getData().getCatname();
                System.out.println("Pname:"+Pname);
                mTitleBarTvTitle.setText(Pname);
                break;
        }



    }

    /**
     * Failures are ignored, so the charts, tabs and title keep whatever they showed before.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
    }

    /**
     * 菜单列表数据
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Created in initDatas; holds one map per tab with the keys "name" and "id", both as strings.
     */
    private List<Map<String, String>> mMenuData1;

    /**
     * Binds views and listeners and then calls initDatas to start the requests; onActivityResult
     * calls it again to rebuild the screen.
     */
    private void initView() {

        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout=findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu view and popup are created on every tap of the more icon, so each
                // listener below closes over its own popup.
                final View meun = LayoutInflater.from(List126Activity.this).inflate(R.layout.layout_meun, null);
                // The popup fills the screen and takes focus; each entry dismisses it before
                // navigating.
                final PopupWindow popupWindow = new PopupWindow(meun, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = meun.findViewById(R.id.tv_close);
                LinearLayout mHome = meun.findViewById(R.id.home);
                LinearLayout mCat = meun.findViewById(R.id.cat);
                LinearLayout mUser = meun.findViewById(R.id.user);
                LinearLayout habit = meun.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                mHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                mCat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category and user entries both open MainActivity and differ only in
                        // the "index" extra.
                        Intent catIntent = new Intent(List126Activity.this, MainActivity.class);
                        catIntent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(catIntent);
                    }
                });
                mUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent userIntent = new Intent(List126Activity.this, MainActivity.class);
                        userIntent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(userIntent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout frameLayout=meun.findViewById(R.id.content_layout);
                // Tapping the popup's background layout closes it without navigating.
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mContentLayout.setVisibility(View.GONE);
        initDatas();
        // Looks up the selected tab's id in mMenuData1 by tab position, which depends on the tabs
        // and entries having been added in the same order.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection only navigates once tid is 1 and the tab's id differs from catid;
                // any other selection just sets tid to 1, so the first selection reported after
                // setup opens nothing.
                if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))&&tid==1){
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));

                    if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))){
                        try {
                            Class<?> c =null;
                            // Resolves the screen by name, e.g. id 127 gives
                            // com.fenrevik.ui.activity.List127Activity; if no such class exists
                            // the exception is printed and nothing opens.
                            c=Class.forName("com.fenrevik.ui.activity."+"List"+mMenuData1.get(tab.getPosition()).get("id")+"Activity");
                            openActivity(c,mbundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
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

         bar = findViewById(R.id.bar);
         pieChart = findViewById(R.id.pie_chart);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

    }

    /**
     * Requires the intent extras to exist, since getExtras is used without a check; a missing "id"
     * key gives catid 0 through Bundle.getInt.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");
        currentPage=1;
        url="https://app-server.example/api/getallclick";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Only the click-count request sends the saved token as the authorization header; the two
        // category requests go without it.
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
//请求child list
        url1="https://app-server.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2="https://app-server.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Each run replaces the menu list, so tab positions after a reload index only the entries
        // from the newest child-list response.
        mMenuData1 = new ArrayList<>();

    }


    /**
     * On a reload the tabs are removed and tid reset first, so the tabs rebuilt from the new child
     * list do not trigger navigation before the first selection re-arms it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE&&resultCode==1001) {
            //重新初始化页面
            mTabLayout.removeAllTabs();
            tid = 0;
            // Re-binds every view and listener and re-sends all three requests with the catid read
            // again from the intent.
            initView();
        }
    }
}
