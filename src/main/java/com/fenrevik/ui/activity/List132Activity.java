/*
 * Shows a line chart with two series loaded from a kline endpoint for one grade and subject,
 * together with a row of sibling-category tabs and a title loaded from two category endpoints.
 * onCreate calls initView, which wires the title bar and the two pickers and then calls initDatas
 * to send three requests. onSucceed dispatches each response by its request code to redraw the
 * chart, build the tabs or set the title. The grade and subject pickers update the shared study
 * and subject fields and resend the chart request, while tab selections and the category popup
 * open other list screens by category id.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.CountInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own HttpListener, so each request queued here reports back through onStart,
 * onSucceed and onFailed with the what code it was queued with.
 */
public class List132Activity extends BaseActivity implements HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private TextView mSupplierListTvProduct;

    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    private boolean isRefreshing = false;

    /**
     * Keys of each map in mMenuData1; the id is stored as a string and parsed back to an int
     * whenever a tab is selected.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private List<Map<String, String>> mMenuData1;
    /**
     * mPopupWindow is replaced by a new window each time the grade or subject picker opens, while
     * mPopupWindow1 is built once in initPopMenu and reused.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindow1;
    private ListView mPopListView;
    /**
     * Request codes given to CallServer and switched on in onSucceed to tell the responses apart.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private TextView dtv_study;
    private TextView dtv_kemu;

    /**
     * Each holds the last URL built for its request; url is rebuilt by both pickers before every
     * chart request.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * catid is this screen's category from the launching intent and decides which tab starts
     * selected; tocatid is the catid sent to the kline endpoint and is only assigned here.
     */
    private int catid = 0;
    private int tocatid = 91;
    private int newcatid = 0;
    /**
     * Stays 0 until the first tab selection event, so that event only arms navigation instead of
     * opening another screen.
     */
    private int tid = 0;

    LineChart mplinechart2;

    public static int REQUEST_CODE = 1;

    /**
     * Points of the two chart series; both are cleared and refilled on every successful chart
     * response.
     */
    List<Entry> valsComp1 = new ArrayList<Entry>();
    List<Entry> valsComp2 = new ArrayList<Entry>();

    /**
     * One-based positions in the grade and subject lists, sent as study and subject; both start at
     * 1, so the first chart request asks for the first grade and first subject.
     */
    int study = 1;
    int subject = 1;

    /**
     * The layout must be set before initView looks up views and starts the requests; initPopMenu
     * then builds the category popup that the title click shows later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu1);

        initView();

        initPopMenu();
    }

    /**
     * Builds the category popup once; each entry opens the list screen for its category id, while
     * the entry for this screen's own id is only coloured orange and gets no click listener.
     */
    private void initPopMenu() {


        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);

        TextView textView = contentView.findViewById(R.id.tv_catid132);
        textView.setTextColor(getResources().getColor(R.color.orange));

        // With the background drawable set below, touches outside the popup close it.
        mPopupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow1.setOutsideTouchable(true);
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow1.setFocusable(true);

        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
        // Restores the title colour that the title click turned orange before showing the popup.
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });

        (contentView.findViewById(R.id.popwin_bottom)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom area of the popup closes it without opening another screen.
                mPopupWindow1.dismiss();
            }
        });

        (contentView.findViewById(R.id.tv_catid127)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry passes its category id under the same "id" key that initDatas reads
                // from this screen's own launching intent.
                Bundle bundle = new Bundle();
                bundle.putInt("id", 127);
                openActivity(List127Activity.class, bundle);
            }
        });

        (contentView.findViewById(R.id.tv_catid128)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 128);
                openActivity(List128Activity.class, bundle);
            }
        });

        (contentView.findViewById(R.id.tv_catid129)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 129);
                openActivity(List129Activity.class, bundle);
            }
        });

        (contentView.findViewById(R.id.tv_catid130)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 130);
                openActivity(List130Activity.class, bundle);
            }
        });

        (contentView.findViewById(R.id.tv_catid131)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 131);
                openActivity(List131Activity.class, bundle);
            }
        });

        (contentView.findViewById(R.id.tv_catid133)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 133);
                openActivity(List133Activity.class, bundle);
            }
        });

        (contentView.findViewById(R.id.tv_catid134)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 134);
                openActivity(List134Activity.class, bundle);
            }
        });

    }

    /**
     * Finds the views, wires the title bar, the tab listener and both pickers, and calls initDatas
     * partway through so the requests go out while the rest is being set up.
     */
    private void initView() {

        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The more button inflates a full-screen menu on every click and shows it below the tab
        // row; each entry dismisses the menu before it navigates.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List132Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView imageView = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout category = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);
                imageView.setOnClickListener(new View.OnClickListener() {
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
                category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category and user entries reopen MainActivity with an index extra of
                        // "category" or "user".
                        Intent intent = new Intent(List132Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List132Activity.this, MainActivity.class);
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

                // Touching the menu's outer layout closes it as well.
                FrameLayout layout = contentView.findViewById(R.id.content_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // The content layout starts hidden and the error layout visible; this class sets their
        // visibility only here.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        // initDatas creates mMenuData1, which the tab listener below reads by tab position, and
        // queues the three requests whose results arrive in onSucceed.
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Navigates only when the selected tab's id differs from this screen's catid and
                // tid is already 1; for example with catid 132, picking the tab with id 128 opens
                // that screen, while reselecting 132 does nothing.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {

                            // The target class name is built from the tab's id, so id "127" gives
                            // com.fenrevik.ui.activity.List127Activity. If no class has that name, the
                            // exception is printed and no screen opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                } else {
                    // The first selection event, including one TabLayout raises while tabs are
                    // being added, and any selection of this screen's own tab only set tid to 1.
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

        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                // Shows the category popup 2 pixels below the title, which stays orange until the
                // popup is dismissed.
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);
            }
        });


        mplinechart2 = findViewById(R.id.line_chart);

        // Twelve grade labels; positions 0 to 5 use the three-item subject list and positions
        // above 5 use the nine-item list, whose first three items match the short one.
        final List list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
        final List kemulist = Arrays.asList("语文", "数学", "英语");
        final List kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");

        dtv_study = findViewById(R.id.tv_study);
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup and list view are built on each click, sized to the width of the
                // grade label.
                View contentView = LayoutInflater.from(List132Activity.this).inflate(R.layout.layout_spinner_list, null);

                mPopListView = contentView.findViewById(R.id.popwin_list_view);

                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_study.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);

                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                MyAdapter adapter = new MyAdapter(List132Activity.this, android.R.layout.simple_list_item_1, list);
                mPopListView.setAdapter(adapter);

                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dtv_study.setText((String) list.get(position));

                        // Picking position 2 gives study 3, the value sent to the endpoint.
                        study = position + 1;
                        // When one of the first six grades is picked while a subject beyond the
                        // third is set, for example subject 7, the subject falls back to 1 and its
                        // label to the first short-list item.
                        if (position <= 5 && subject > kemulist.size()) {
                            subject = 1;
                            dtv_kemu.setText((String) kemulist.get(0));
                        }

                        // For tocatid 91, subject 2 and study 3 the query becomes
                        // catid=91&subject=2&study=3.
                        url = "https://www.edu-portal.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;

                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        // The saved token goes in the authorization header; of the three request
                        // kinds, only the chart request sends it.
                        request.setHeader("authorization", SharePreferenceUtil.getString(List132Activity.this, "token"));
                        // Reusing REQUEST_List routes the response to the chart-drawing branch of
                        // onSucceed.
                        CallServer.getInstance().add(List132Activity.this, REQUEST_List, request, List132Activity.this, true, false);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAsDropDown(dtv_study, 0, 2);
            }
        });

        dtv_kemu = findViewById(R.id.tv_kemu);
        dtv_kemu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                List new_kemulist = new ArrayList();

                // The position of the current grade label picks the list: above 5 gives nine
                // subjects, and any other result, including -1 when the label is not in the list,
                // gives three.
                if (list.indexOf(dtv_study.getText()) > 5) {
                    new_kemulist = kemulist1;

                } else {
                    new_kemulist = kemulist;
                }

                View contentView = LayoutInflater.from(List132Activity.this).inflate(R.layout.layout_spinner_list, null);

                mPopListView = contentView.findViewById(R.id.popwin_list_view);

                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);

                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                // Each click builds a new popup sized to the subject label and fills it with the
                // list chosen above.
                MyAdapter adapter = new MyAdapter(List132Activity.this, android.R.layout.simple_list_item_1, new_kemulist);
                mPopListView.setAdapter(adapter);

                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label is read from the nine-item list even when the short list is
                        // shown; its first three items are the same, so the shown label matches
                        // the tapped row.
                        dtv_kemu.setText((String) kemulist1.get(position));

                        // The one-based position becomes the subject id, so the third row sends
                        // subject 3.
                        subject = position + 1;

                        url = "https://www.edu-portal.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;

                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List132Activity.this, "token"));
                        CallServer.getInstance().add(List132Activity.this, REQUEST_List, request, List132Activity.this, true, false);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAsDropDown(dtv_kemu, 0, 2);
            }
        });
    }

    /**
     * Reads the screen's category id and queues the chart, child-category and name requests; their
     * responses can arrive in any order and are handled separately in onSucceed.
     */
    private void initDatas() {

        // The launching intent must carry extras with an int "id", since getExtras is read without
        // a null check.
        catid = getIntent().getExtras().getInt("id");

        // The first chart request uses the initial study and subject of 1.
        url = "https://www.edu-portal.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        // The child-category and name requests use this screen's catid rather than tocatid.
        url1 = "https://www.edu-portal.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        url2 = "https://www.edu-portal.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);

        // Created empty here and filled only by the child-category response, so tab positions line
        // up with its entries.
        mMenuData1 = new ArrayList<>();
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Dispatches on the request code given when each request was queued; the same REQUEST_List
     * branch handles the first load and every picker change.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {

        switch (what) {
            case REQUEST_List:

                CountInfo bean = new Gson().fromJson(response.get(), CountInfo.class);

                // Code 0 draws the chart; any other code shows the server message in a confirm
                // dialog instead.
                if (bean.getCode() == 0) {


                    System.out.println("结果:" + bean.getData().getA());
                    // 每次请求重新绘制，先清掉上一次的数据点
                    valsComp1.clear();
                    valsComp2.clear();
                    // X positions start at 1, so the first value sits at x=1. The axis formatter
                    // subtracts 1 to find its label in list A; an x value with no label in A gets
                    // an empty one.
                    for (int i = 0; i < bean.getData().getB().size(); i++) {

                        // Each value is turned into text and parsed as a float, so a value that is
                        // not numeric throws NumberFormatException here; list B becomes the first
                        // series and C the second.
                        float a1 = Float.parseFloat(bean.getData().getB().get(i).toString());
                        System.out.println("a1:" + a1);
                        valsComp1.add(new Entry(i + 1, a1));
                    }
                    for (int i = 0; i < bean.getData().getC().size(); i++) {
                        float a1 = Float.parseFloat(bean.getData().getC().get(i).toString());
                        System.out.println("a1:" + a1);
                        valsComp2.add(new Entry(i + 1, a1));
                    }

                    // Both series use the left axis and differ only in label and colour.
                    LineDataSet setComp1 = new LineDataSet(valsComp1, "期待");
                    setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    setComp1.setLineWidth(1.75f);
                    setComp1.setCircleSize(2f);
                    setComp1.setColor(getResources().getColor(R.color.chart_color1));
                    setComp1.setCircleColor(getResources().getColor(R.color.chart_color1));
                    setComp1.setHighLightColor(Color.GREEN);
                    setComp1.setHighlightEnabled(true);
                    setComp1.setValueTextColor(getResources().getColor(R.color.chart_color1));
                    setComp1.setValueTextSize(8);

                    LineDataSet setComp2 = new LineDataSet(valsComp2, "实现");
                    setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);
                    setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);
                    setComp2.setLineWidth(1.75f);
                    setComp2.setCircleSize(2f);
                    setComp2.setColor(getResources().getColor(R.color.chart_color2));
                    setComp2.setCircleColor(getResources().getColor(R.color.chart_color2));
                    setComp2.setHighLightColor(Color.GREEN);
                    setComp2.setHighlightEnabled(true);
                    setComp2.setValueTextColor(getResources().getColor(R.color.chart_color2));
                    setComp2.setValueTextSize(8);

                    List<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(setComp1);
                    dataSets.add(setComp2);

                    LineData lineData = new LineData(dataSets);

                    mplinechart2.setData(lineData);
                    mplinechart2.invalidate();
                    //x坐标轴
                    XAxis bottomAxis = mplinechart2.getXAxis();
                    bottomAxis.setGranularity(1f);//设置最小间隔
                    bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴在底部
                    // The labels in list A are captured for the x-axis formatter, which runs later
                    // while the chart draws.
                    final List list = bean.getData().getA();
                    bottomAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {


                            // The x value is mapped back to a label index, so x=3 shows A.get(2).
                            // An x value with no item in A, such as 0, gets an empty label.
                            int index = (int) value - 1;
                            return index >= 0 && index < list.size() ? list.get(index).toString() : "";
                        }
                    });
                    //左侧坐标轴
                    mplinechart2.getAxisLeft().setLabelCount(11, false);//设置y轴显示数据的个数和位置是否强制
                    mplinechart2.getAxisLeft().setAxisMinimum(0f);//设置Y轴最小值
                    mplinechart2.getAxisLeft().setAxisMaximum(100f);//设置Y轴最大值
                    //描述
                    mplinechart2.getDescription().setEnabled(false);
                    //右侧坐标轴
                    YAxis rightAxis = mplinechart2.getAxisRight();
                    // Only the left axis is shown, since both series depend on it.
                    rightAxis.setEnabled(false);


                } else {

                    // The dialog text is the server message followed by a question; confirming
                    // opens List91Activity with id 91, the same value as tocatid.
                    AlertDialogUtils dialog = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(List132Activity.this, bean.getMsg() + ",确定现在添加吗？");
                    dialog.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {

                            alertDialog.dismiss();

                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 91);
                            openActivity(List91Activity.class, bundle);

                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {

                            alertDialog.dismiss();
                        }
                    });



                }

                break;

            case REQUEST_ChildList:
                // Each child category adds one map to mMenuData1 and one tab in the same order, so
                // a tab's position is also its index in mMenuData1.
                CategoryInfo bean1 = new Gson().fromJson(response.get(), CategoryInfo.class);

                List<CategoryInfo.DataBean> categories = bean1.getData();

                for (int i = 0; i < categories.size(); i++) {

                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, categories.get(i).getName());
                    map.put(MENU_ID_KEY, categories.get(i).getCurrentId().toString());

                    mMenuData1.add(map);


                    // The tab whose id equals catid is added already selected, so the row opens on
                    // this screen's own category.
                    if (catid == categories.get(i).getCurrentId().intValue()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categories.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categories.get(i).getName()));
                    }
                }

                break;

            case REQUEST_NAME:
                // Only the parent name is used: it becomes the title text that the title click
                // turns into the category popup's anchor.
                CategoryName bean2 = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = bean2.getData().getPname();
                bean2.getData().getCatname();
                System.out.println("Pname:" + pname);

                mTitleBarTvTitle.setText(pname);

                break;

        }
    }

    /**
     * A failed request leaves the chart, tabs and title as they were.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }


    /**
     * Array adapter for both picker popups that draws each label with the item_spinner_list row
     * layout instead of the layout passed to the constructor.
     */
    private class MyAdapter<T> extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String item = getItem(position);


            // A recycled row view is reused as is and only its text is replaced, so each row is
            // inflated once.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).
                        inflate(R.layout.item_spinner_list, parent, false);
            }

            TextView title = convertView.findViewById(R.id.item_title);
            title.setText(item);

            return convertView;
        }


    }
}
