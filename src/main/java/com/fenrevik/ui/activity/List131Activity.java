/*
 * Shows a grouped bar chart that compares two semester series, read from a contrast endpoint, for
 * a chosen grade and subject, inside a category screen with tabs. onCreate binds views and queues
 * three GET requests: chart data, child categories for the tabs, and the parent name for the
 * title. onSucceed routes each response by its request code. The grade and subject popups change
 * the shared fields study and subject, then re-request the chart. The title dropdown and the tabs
 * switch to sibling List activities.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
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
 * Registers itself as the HttpListener for every request, so one onSucceed handles all three
 * request codes.
 */
public class List131Activity extends BaseActivity implements HttpListener<String> {
    public static int REQUEST_CODE = 1;
    private static final String MENU_DATA_KEY = "name";
    /**
     * The key for the category id in every Bundle sent to sibling activities, and the key
     * initDatas reads from this activity's own extras.
     */
    private static final String MENU_ID_KEY = "id";
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private TextView mSupplierListTvProduct;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;

    private PullToRefreshListView mRefreshListView;
    private int currentPage = 1;
    /**
     * The category's own numeric id, read from the launching Bundle; tabs and the title dropdown
     * compare against it.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private int catid = 0;
    /**
     * Category id sent with every contrast request, whatever catid this screen was opened with;
     * the error dialog also opens the activity for 91.
     */
    private int tocatid = 91;
    private int newcatid = 0;
    /**
     * Zero until the first tab selection is seen; after that, selecting a different tab opens that
     * category's activity.
     */
    private int tid = 0;//是否第一次进入
    private List<Map<String, String>> mMenuData1;
    private PopupWindow mPopupWindow1;
    private BarChart bar;
    private TextView dtv_kemu;
    private TextView dtv_study;
    /**
     * One-based positions into the grade and subject lists: study 1 is 一年级 and subject 1 is 语文.
     * Both go straight into the contrast request.
     */
    int study = 1;
    int subject = 1;
    /**
     * Bar entries for the two semester series, rebuilt on each successful chart response.
     */
    List<BarEntry> list;
    List<BarEntry> list2;


    /**
     * The views must exist before initPopMenu runs, because its dismiss listener recolours
     * mTitleBarTvTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu);
        initView();
        initPopMenu();
    }

    /**
     * Builds the title dropdown once and reuses it on every title tap. The entry for this
     * category, 131, is coloured orange and gets no click handler, so only the other entries
     * navigate.
     */
    private void initPopMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);

        TextView tv_catid131 = contentView.findViewById(R.id.tv_catid131);
        tv_catid131.setTextColor(getResources().getColor(R.color.orange));

        // The trailing true makes the popup focusable, and the background drawable lets a tap
        // outside dismiss it.
        mPopupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow1.setOutsideTouchable(true);
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow1.setFocusable(true);//设置允许在外点击消失

        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
        // Restores the title colour that the title click handler turned orange before it showed
        // this popup.
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));

            }
        });
        contentView.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow1.dismiss();
            }
        });



        // Each sibling entry opens its own List activity, passing that category number under the
        // "id" key that the target reads.
        contentView.findViewById(R.id.tv_catid127).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 127);
                openActivity(List127Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid128).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 128);
                openActivity(List128Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid129).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 129);
                openActivity(List129Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid130).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 130);
                openActivity(List130Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 132);
                openActivity(List132Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid133).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 133);
                openActivity(List133Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid134).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MENU_ID_KEY, 134);
                openActivity(List134Activity.class, bundle);
            }
        });

    }


    /**
     * Binds the title bar and tabs, queues the initial requests, and wires the more menu, the tab
     * listener and the grade/subject pickers. The initial requests go out before the tab listener
     * is attached.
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
            public void onClick(View view) {
                finish();
            }
        });
        // Each tap inflates a new full-screen popup below the tab layout. Every option dismisses
        // it before navigating, and a tap on the content area also closes it.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List131Activity.this).inflate(R.layout.layout_meun, null);
                //设置PupupWindow是否能响应外部点击事件
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                FrameLayout contentlayout = contentView.findViewById(R.id.content_layout);
                //设置PupupWindow显示的形式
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
                        // MainActivity is opened with an "index" extra of "category" here and of
                        // "user" below, so that screen can choose a section.
                        Intent intent = new Intent(List131Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List131Activity.this, MainActivity.class);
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
                contentlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // Starts with the content layout hidden and the error layout shown.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        initDatas();
        /**
         * 菜单的选择事件监听器
         */
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The first selection only sets tid to 1: TabLayout can auto-select the first tab
            // added, and the tab matching catid is also added selected. Later picks of a tab whose
            // id differs from catid open that category's screen.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // mMenuData1 is filled in the same order as the tabs are added, so the tab
                // position indexes its id entry.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(MENU_ID_KEY, Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // Builds the class name from the tab's id, so id 127 becomes
                            // com.fenrevik.ui.activity.List127Activity. Any exception, such as a
                            // missing class, is printed and the tab change does nothing else.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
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


        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        // Colours the title orange while the category dropdown is open; the dropdown's dismiss
        // listener resets the colour.
        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);
            }
        });
        bar = findViewById(R.id.bar);
        // This local list of twelve grade names hides the BarEntry field of the same name inside
        // initView and its listeners. Positions 0 to 5 are primary grades, 6 to 8 middle school, 9
        // to 11 high school.
        List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
        List<String> kemulist = Arrays.asList("语文", "数学", "英语");
        // The nine-subject list starts with the same three names as kemulist, so a position below
        // 3 gives the same text from either list.
        List<String> kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");
        dtv_study = findViewById(R.id.tv_study);
        // Each tap builds a new popup in mPopupWindow, as wide as the grade label, with a list of
        // all grades.
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List131Activity.this).inflate(R.layout.layout_spinner_list, null);

                mPopListView = contentView.findViewById(R.id.popwin_list_view);

                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_study.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);//设置允许在外点击消失
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                MyAdapter myAdapter = new MyAdapter(List131Activity.this, android.R.layout.simple_list_item_1, list);
                mPopListView.setAdapter(myAdapter);

                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dtv_study.setText(list.get(position));
                        // Turns the zero-based position into the one-based grade: choosing 七年级 at
                        // position 6 sets study to 7.
                        study = position + 1;
                        // Primary grades only offer three subjects. If subject 5 (历史) was chosen
                        // and the user picks 三年级, subject goes back to 1 and the label to 语文.
                        if (position <= 5 && subject > kemulist.size()) {
                            subject = 1;
                            dtv_kemu.setText(kemulist.get(0));
                        }
                        // Re-requests the chart under the same request code, so onSucceed redraws
                        // it with the new grade and subject pair.
                        url = "https://www.school-data.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List131Activity.this, "token"));
                        CallServer.getInstance().add(List131Activity.this, REQUEST_List, request, List131Activity.this, true, false);
                        mPopupWindow.dismiss();

                    }
                });

                mPopupWindow.showAsDropDown(dtv_study, 0, 2);

            }
        });
        dtv_kemu = findViewById(R.id.tv_kemu);
        // Same popup setup as the grade picker, but the subject choices depend on the grade
        // currently shown in dtv_study.
        dtv_kemu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List131Activity.this).inflate(R.layout.layout_spinner_list, null);

                mPopListView = contentView.findViewById(R.id.popwin_list_view);

                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);//设置允许在外点击消失
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                List<String> kemulist2 = new ArrayList<>();
                // A grade index above 5 (七年级 and later) offers the nine-subject list; any other
                // index, including -1 when the text is not found, offers the three-subject list.
                if (list.indexOf(dtv_study.getText()) > 5) {
                    kemulist2 = kemulist1;
                } else {
                    kemulist2 = kemulist;
                }
                MyAdapter myAdapter = new MyAdapter(List131Activity.this, android.R.layout.simple_list_item_1, kemulist2);
                mPopListView.setAdapter(myAdapter);

                // The click handler reads labels from the nine-subject list. Because its first
                // three entries match kemulist, the text is the same whichever list was shown.
                List<String> finalKemulist = kemulist1;
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dtv_kemu.setText(finalKemulist.get(position));
                        // Stores the one-based subject: picking 物理 at position 6 sends subject 7.
                        subject = position + 1;
                        url = "https://www.school-data.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List131Activity.this, "token"));
                        CallServer.getInstance().add(List131Activity.this, REQUEST_List, request, List131Activity.this, true, false);
                        mPopupWindow.dismiss();
                    }
                });

                mPopupWindow.showAsDropDown(dtv_kemu, 0, 2);

            }
        });

    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        catid = getIntent().getExtras().getInt("id");
        // Only this contrast request carries the stored token in its authorization header; the two
        // category requests are sent without it.
        url = "https://www.school-data.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        // Both category requests use catid, the id of the screen that was opened, while the chart
        // request uses the fixed tocatid.
        url1 = "https://www.school-data.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://www.school-data.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Must exist before the child-category response is handled, because that case appends one
        // map per tab.
        mMenuData1 = new ArrayList<>();
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Dispatches on the request code passed to CallServer. REQUEST_Content is never queued here,
     * so its case does nothing.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {

        switch (what) {
            case REQUEST_List://结果
                // A code of 0 means chart data arrived; any other code shows the server message in
                // a confirm dialog.
                CountInfo countInfo = new Gson().fromJson(response.get(), CountInfo.class);
                if (countInfo.getCode() == 0) {
                    System.out.println("结果:"+countInfo.getData().getA().get(0));
                    //获取要显示的数据

                    list = new ArrayList<>();//上学期
                    list2 = new ArrayList<>();//下学期
                    //循环插入显示数据
                    for (int i = 0; i < countInfo.getData().getA().size(); i++) {
                        // Each value is parsed from its toString form, so values that are not
                        // numeric text would throw here.
                        float a = Float.parseFloat(countInfo.getData().getA().get(i).toString());
                        System.out.println("a1:" + a);
                        // X positions start at 1, so with two values in A the bars sit at x = 1
                        // and x = 2, before grouping moves them.
                        list.add(new BarEntry(i + 1, a));

                    }
                    for (int i = 0; i < countInfo.getData().getB().size(); i++) {
                        float b = Float.parseFloat(countInfo.getData().getB().get(i).toString());
                        System.out.println("a1:" + b);
                        list2.add(new BarEntry(i + 1, b));
                    }

                    //创建DataSet
                    BarDataSet dataSet1 = new BarDataSet(list, "上学期");
                    dataSet1.setColor(getResources().getColor(R.color.chart_color1));
                    // The second series, B, is the 下学期 set and gets the second chart colour.
                    BarDataSet dataSet2 = new BarDataSet(list2, "下学期");
                    dataSet2.setColor(getResources().getColor(R.color.chart_color2));
                    //添加DataSet
                    BarData data = new BarData(dataSet1);
                    // Both sets go into one BarData so that groupBars can place them side by side.
                    data.addDataSet(dataSet2);
                    bar.setData(data);
                    //设置X轴的大小
                    float groupSpace = 0.6f;
                    // Group width is groupSpace + 2 × (barWidth + barSpace) = 0.6 + 2 × 0.2 = 1.0,
                    // so each group fills exactly one x unit.
                    float barSpace = 0f; // x2 dataset
                    float barWidth = 0.2f; // x2 dataset
                    data.setBarWidth(barWidth);
                    // Grouping starts at x = 1, so groups cover 1–2 and 2–3, which matches the
                    // axis range of 1 to 3 set below.
                    data.groupBars(1, groupSpace, barSpace);
                    bar.getXAxis().setCenterAxisLabels(true);
                    bar.getXAxis().setAxisMaximum(3);
                    bar.getXAxis().setAxisMinimum(1);
                    bar.getXAxis().setLabelCount(2, false);
                    //去除描述
                    bar.getDescription().setEnabled(false);
                    //设置x y轴的位置
                    bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    bar.getAxisRight().setEnabled(false);
                    // The axis value is rounded to the nearest whole number; 1 gives the label 期待
                    // and any other value gives 现实.
                    bar.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            value = Math.round(value);
                            if (value == 1) {
                                return "期待";
                            } else {
                                return "现实";
                            }

                        }
                    });
                    // Fixes the left axis from 0 to 100; eleven labels over that range gives steps
                    // of 10.
                    bar.getAxisLeft().setLabelCount(11, false);
                    bar.getAxisLeft().setAxisMinimum(0);
                    bar.getAxisLeft().setAxisMaximum(100);
                    //刷新数据
                    bar.getBarData().notifyDataChanged();
                    bar.notifyDataSetChanged();
                    bar.invalidate();
                } else {
                    // showConfirmDialog is called statically, then the button listener is set on
                    // the shared instance that getInstance returned.
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(this, countInfo.getMsg() + ",确定现在添加吗？");
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            // A positive answer opens category 91, the same id that tocatid sends
                            // with every chart request.
                            bundle.putInt(MENU_ID_KEY, 91);
                            openActivity(List91Activity.class, bundle);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                break;


            case REQUEST_ChildList://菜单

                // Adds one tab per child category and records its name and id in mMenuData1 in the
                // same order, which the tab listener relies on.
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);

                List<CategoryInfo.DataBean> categoryinfolist = categoryInfo.getData();
                for (int j = 0; j < categoryinfolist.size(); j++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", categoryinfolist.get(j).getName());
                        // Stores the id as text; the tab listener parses it back with
                        // Integer.parseInt.
                        map.put("id", categoryinfolist.get(j).getCurrentId().toString());
                        mMenuData1.add(map);
                    // The tab for this screen's own catid is added already selected, so the tab
                    // strip opens on the current category.
                    if (catid == categoryinfolist.get(j).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryinfolist.get(j).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryinfolist.get(j).getName()));
                    }

                }


                break;

            case REQUEST_NAME://父目录

                // The title shows the parent category name (pname) from the response.
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Content:

                break;

        }


    }

    /**
     * Failed requests change nothing, so the views keep whatever state they had before the
     * request.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    /**
     * Used by both the grade and subject popups. Each row shows its string in item_title from
     * item_spinner_list; the simple_list_item_1 resource passed in is not used for rows.
     */
    private class MyAdapter<T> extends ArrayAdapter {

        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is passed in; the text is reset on
            // every call either way.
            String pos = (String) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list, parent, false);
            }
            TextView tv_title = convertView.findViewById(R.id.item_title);
            tv_title.setText(pos);
            return convertView;
        }
    }
}
