/*
 * Draws a line chart of two numeric series for a fixed category, filtered by grade and subject,
 * with a row of child-category tabs and a page title, all loaded from the server. initDatas sends
 * three GET requests, and each answer comes back through onSucceed, told apart by its request
 * code: REQUEST_List draws the chart, REQUEST_ChildList fills mMenuData1 and the tabs, and
 * REQUEST_NAME sets the title. The grade and subject pickers change the shared study and subject
 * fields and send the chart request again. Picking another tab, or an entry in the title's
 * drop-down, opens the matching ListNNNActivity with that id in its bundle, while the more button
 * opens a full-screen menu leading to other screens.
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
 * Implements HttpListener so every response queued through CallServer with this activity as
 * listener arrives in onSucceed or onFailed, where the integer what code tells the requests apart.
 */
public class List128Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;


    private ListView mListView;


    private int currentPage = 1;

    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    private boolean isRefreshing = false;     // 是否正在刷新中...

    private PullToRefreshListView mRefreshListView; // 下拉刷新

    /**
     * Request codes passed to CallServer and handed back as what in onSucceed; each one selects
     * which JSON type the response body is parsed into.
     */
    private static final int REQUEST_List = 100, REQUEST_ChildList = 200, REQUEST_NAME = 300, REQUEST_Content = 400;
    /**
     * url holds the chart request, url1 the child-category request and url2 the title request;
     * each is rebuilt just before its request is made.
     */
    private String url = "", url1 = "", url2 = "";


    /**
     * catid is the id this screen was opened with, tocatid is the category sent with every chart
     * request, and tid stays 0 until the first tab selection event, which it absorbs without
     * opening any page.
     */
    private int catid = 0, tocatid = 89, newcatid = 0, tid = 0;
    /**
     * One map per child category, holding its name under MENU_DATA_KEY and its id as a string
     * under MENU_ID_KEY, kept in the same order as the tabs so a tab position indexes its entry.
     */
    private List<Map<String, String>> mMenuData1;
    private TextView mSupplierListTvProduct;
    private PopupWindow mPopupWindow1;
    LineChart mplinechart2;
    private TextView dtv_study, dtv_kemu;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    /**
     * Chart entries for the B series (valsComp1) and the C series (valsComp2); both are cleared
     * and refilled on each successful chart response, so a new grade or subject replaces the old
     * lines rather than adding to them.
     */
    List<Entry> valsComp1 = new ArrayList<>();
    List<Entry> valsComp2 = new ArrayList<>();
    /**
     * 1-based positions in the grade and subject lists, sent as the study and subject query
     * values; both start at the first item.
     */
    int study = 1, subject = 1;
    private static final String MENU_DATA_KEY = "name", MENU_ID_KEY = "id";
    public static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu1);
        initView();
        // initPopMenu creates mPopupWindow1, which the title click listener set up in initView
        // shows, so both must have run before the title can be tapped.
        initPopMenu();
    }

    /**
     * Builds the title drop-down that lists the sibling categories 127 to 134; the 128 entry,
     * matching this screen, is shown in orange.
     */
    private void initPopMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);
        ((TextView) view.findViewById(R.id.tv_catid128)).setTextColor(getResources().getColor(R.color.orange));
        mPopupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击空白其他地方，能够dismiss掉PopWindow
        mPopupWindow1.setOutsideTouchable(true);
        // A non-null background is what lets an outside touch dismiss a PopupWindow on older
        // platform versions, so setOutsideTouchable alone is not enough.
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow1.setFocusable(true);
        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
        // 弹框dismiss时的监听
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹框消失时，恢复标题字体颜色
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });

        // Tapping the area below the entries closes the drop-down, and its dismiss listener then
        // restores the title colour.
        view.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow1.dismiss();
            }
        });
        // Each entry opens its own activity class with the same number passed under "id", so entry
        // 127 starts List127Activity with id 127.
        view.findViewById(R.id.tv_catid127).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 127);
                openActivity(List127Activity.class, bundle);

            }
        });
        view.findViewById(R.id.tv_catid129).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 129);
                openActivity(List129Activity.class, bundle);

            }
        });
        view.findViewById(R.id.tv_catid130).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 130);
                openActivity(List130Activity.class, bundle);

            }
        });
        view.findViewById(R.id.tv_catid131).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 131);
                openActivity(List131Activity.class, bundle);

            }
        });
        view.findViewById(R.id.tv_catid132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 132);
                openActivity(List132Activity.class, bundle);

            }
        });
        view.findViewById(R.id.tv_catid133).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 133);
                openActivity(List133Activity.class, bundle);

            }
        });
        view.findViewById(R.id.tv_catid134).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 134);
                openActivity(List134Activity.class, bundle);

            }
        });
    }

    /**
     * Binds the title bar, tabs, chart and the two picker labels, sends the first requests through
     * initDatas and then wires the tab, title and picker listeners.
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
        // Builds a new full-screen menu popup on every tap and shows it below the tab row; each of
        // its items closes the popup before leaving.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view1 = LayoutInflater.from(List128Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                final ImageView closeView = view1.findViewById(R.id.tv_close);
                LinearLayout homelayout = view1.findViewById(R.id.home);
                LinearLayout catlayout = view1.findViewById(R.id.cat);
                LinearLayout userlayout = view1.findViewById(R.id.user);
                LinearLayout habitlayout = view1.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                homelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        popupWindow.dismiss();
                        openActivity(MainActivity.class);

                    }
                });
                // The category and user items both open MainActivity and tell it which section to
                // show through the "index" extra ("category" or "user").
                catlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List128Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                userlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List128Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habitlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the popup's content area outside the menu items closes it without
                // opening anything.
                FrameLayout conlayout = view1.findViewById(R.id.content_layout);
                conlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // The screen starts with the content area hidden and the error area shown.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        // Sends the requests before the tab listener is attached; the tabs themselves are added
        // only when the child-list response arrives in onSucceed.
        initDatas();

        // Tab positions match mMenuData1 positions because onSucceed adds each map just before its
        // tab.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 首次选中（初始化添加标签时）只做标记，之后切换到对应分类的页面
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))
                        try {
                            // The class name is built from the tab's id; if no class of that name
                            // exists the exception is printed and the screen stays as it is.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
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
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        // Turns the title orange and opens the category drop-down just below it; the drop-down's
        // dismiss listener turns the title back.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 切换大标题字体颜色
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);


            }
        };
        mTitleBarTvTitle.setOnClickListener(onClickListener);
        mplinechart2 = findViewById(R.id.line_chart);
        // Twelve grade labels at indexes 0 to 11, so study runs from 1 to 12; the first six are
        // primary grades and are offered only the three subjects of kemulist, while later grades
        // get the nine subjects of kemulist1.
        final List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
        final List<String> kemulist = Arrays.asList("语文", "数学", "英语");
        final List<String> kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");
        dtv_study = findViewById(R.id.tv_study);
        // Opens a list of all grades as wide as the label; a pick updates study, may reset
        // subject, and requests the chart again.
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(List128Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = view.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_study.getWidth()); // 设置PopupWindow的宽度与TextView相同
                // 点击空白其他地方，能够dismiss掉PopWindow
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                MyAdapter adapter = new MyAdapter<>(List128Activity.this, android.R.layout.simple_list_item_1, list);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // 显示选中的年级
                        dtv_study.setText(list.get(i));
                        // 传递学习 阶段
                        study = i + 1;
                        // subject keeps its last value unless the new grade does not offer it, in
                        // which case it goes back to the first subject.
                        if (i <= 5 && subject > kemulist.size()) {
                            subject = 1;
                            dtv_kemu.setText(kemulist.get(0));
                        }
                        // Same chart request as in initDatas, built from the current tocatid,
                        // subject and study and sent with the saved token; the reply is handled by
                        // the REQUEST_List branch of onSucceed.
                        url = "https://www.app.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List128Activity.this, "token"));
                        CallServer.getInstance().add(List128Activity.this, REQUEST_List, request, List128Activity.this, true, false);
                        mPopupWindow.dismiss();

                    }
                });

                mPopupWindow.showAsDropDown(dtv_study, 0, 2);
            }
        });
        dtv_kemu = findViewById(R.id.tv_kemu);
        // Opens the subject list for the grade now shown: a grade found past index 5 (七年级 onward)
        // gets the nine-subject list, and any other result, including -1 when the label is not in
        // the grade list, gets the three-subject list.
        dtv_kemu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> sublist = new ArrayList<>();
                if (list.indexOf(dtv_study.getText()) > 5) {
                    sublist = kemulist1;
                } else {
                    sublist = kemulist;
                }
                View view = LayoutInflater.from(List128Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = view.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth()); // 设置PopupWindow的宽度与TextView相同
                // 点击空白其他地方，能够dismiss掉PopWindow
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                // The listener needs a final reference to whichever list was chosen, so a pick
                // maps back to the right label.
                final List<String> finalList = sublist;
                MyAdapter adapter = new MyAdapter<>(List128Activity.this, android.R.layout.simple_list_item_1, sublist);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // 显示选中的科目
                        dtv_kemu.setText(finalList.get(i));
                        // 传递科目
                        subject = i + 1;
                        url = "https://www.app.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List128Activity.this, "token"));
                        CallServer.getInstance().add(List128Activity.this, REQUEST_List, request, List128Activity.this, true, false);
                        mPopupWindow.dismiss();
                    }
                });

                mPopupWindow.showAsDropDown(dtv_kemu, 0, 2);
            }
        });
    }


    /**
     * Reads the id this screen was opened with and sends the chart, child-list and title requests
     * in that order, all tagged with their request codes.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 when "id" is absent.
        int id = bundle.getInt("id");
        catid = id;
        //获取排行榜数据
        url = "https://www.app.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        // Only this chart request carries the authorization header, read from shared preferences
        // under "token".
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

//加载字列表
        url1 = "https://www.app.example/wxapi/getchild?classid=" + id;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
//页面抬头

        url2 = "https://www.app.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // 处理字列表
        mMenuData1 = new ArrayList<>();

    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Dispatches on the request code; each branch parses the body with Gson into its own entity
     * type.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (REQUEST_List == what) {
            CountInfo info1 = new Gson().fromJson(response.get(), CountInfo.class);
            // A code of 0 means the chart data is usable; any other code shows the server message
            // in a confirm dialog.
            if (info1.getCode() == 0) {
                // Prints the labels of A.
                System.out.println("结果:" + info1.getData().getA());
                valsComp1.clear();
                valsComp2.clear();
                // Every B value is parsed from its string form and placed at x = i + 1, so B =
                // ["2.5", "3"] gives the points (1, 2.5) and (2, 3); a value that is not numeric
                // throws NumberFormatException.
                for (int i = 0; i < info1.getData().getB().size(); i++) {
                    float a1 = Float.parseFloat(info1.getData().getB().get(i).toString());
                    System.out.println("a1:" + a1);
                    valsComp1.add(new Entry(i + 1, a1));
                }
                // C is handled the same way into valsComp2, so both lines share the same x
                // positions.
                for (int i = 0; i < info1.getData().getC().size(); i++) {
                    float a1 = Float.parseFloat(info1.getData().getC().get(i).toString());
                    System.out.println("a1:" + a1);
                    valsComp2.add(new Entry(i + 1, a1));
                }
                // Both series use the left axis and differ only in colour and label ("期待" for B,
                // "实现" for C).
                LineDataSet setComp1 = new LineDataSet(valsComp1, "期待");
                setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
                setComp1.setLineWidth(1.75f);
                setComp1.setCircleSize(2f);
                setComp1.setColor(getResources().getColor(R.color.chart_color1));
                setComp1.setCircleColor(getResources().getColor(R.color.chart_color1));
                setComp1.setHighLightColor(Color.GREEN);
                setComp1.setHighlightEnabled(true);
                setComp1.setValueTextColor(getResources().getColor(R.color.chart_color1));
                setComp1.setValueTextSize(8f);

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
                setComp2.setValueTextSize(8f);
                List<ILineDataSet> sets = new ArrayList<ILineDataSet>();
                sets.add(setComp1);
                sets.add(setComp2);
                // The two sets are drawn together as one LineData, which replaces whatever the
                // chart showed before.
                LineData data = new LineData(sets);
                mplinechart2.setData(data);
                mplinechart2.invalidate();
                XAxis xAxis = mplinechart2.getXAxis();
                // Granularity 1 keeps axis labels on whole x values, so each point lines up with
                // one item of A.
                xAxis.setGranularity(1f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                // A supplies the x-axis labels; the formatter keeps a final reference to the list
                // from this response.
                final List lista = info1.getData().getA();
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Undoes the +1 offset, so x=1 shows A[0]. An x value with no item in A,
                        // such as 0, gets an empty label.
                        int index = (int) value - 1;
                        return index >= 0 && index < lista.size() ? lista.get(index).toString() : "";
                    }
                });
                // The left axis is fixed from 0 to 6 with six labels that are not forced, so
                // values outside that range are drawn off the plotted area.
                mplinechart2.getAxisLeft().setLabelCount(6, false);
                mplinechart2.getAxisLeft().setAxisMinimum(0.0f);
                mplinechart2.getAxisLeft().setAxisMaximum(6f);
                mplinechart2.getDescription().setEnabled(false);
                mplinechart2.getAxisRight().setEnabled(false);

            } else {
                final AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                AlertDialogUtils.showConfirmDialog(this, info1.getMsg() + "," + "确定现在添加吗？");
                // The positive button opens List89Activity with id 89, the same category used as
                // tocatid; the negative button only closes the dialog.
                alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", 89);
                        openActivity(List89Activity.class, bundle);

                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                });
            }

        } else if (REQUEST_ChildList == what) {
            CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
            List<CategoryInfo.DataBean> list = categoryInfo.getData();
            // For each child category the map is added before its tab, keeping positions aligned;
            // the child whose id equals catid is added as selected, which fires onTabSelected with
            // the current id and so opens nothing.
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> item = new HashMap<>();
                item.put(MENU_DATA_KEY, list.get(i).getName());     // 存放名称
                item.put(MENU_ID_KEY, list.get(i).getCurrentId().toString());       // 存放分类id
                mMenuData1.add(item);
                if (catid == list.get(i).getCurrentId()) {

                    mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getName()), true);
                } else {

                    mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getName()));
                }

            }
        } else if (REQUEST_NAME == what) {
            // Only pname from the response is shown, as the title bar text.
            CategoryName name = new Gson().fromJson(response.get(), CategoryName.class);
            String pname = name.getData().getPname();
            String catname = name.getData().getCatname();
            System.out.println("Pname:" + pname);
            mTitleBarTvTitle.setText(pname);
        }

    }

    /**
     * Failures are not handled, so the chart, tabs and title keep whatever they showed before.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    /**
     * 继承ArrayAdapter, 重写getView方法
     *
     * @param <T> 泛型
     */
    private class MyAdapter<T> extends ArrayAdapter {

        public MyAdapter(Context context, int textViewResourceId, List<String> data) {
            super(context, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items are cast to String, so the list given to the constructor must hold strings; a
            // recycled convertView is reused and only its text is replaced.
            String value = (String) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.item_title)).setText(value);
            return convertView;
        }
    }

}
