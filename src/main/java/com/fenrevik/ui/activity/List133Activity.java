/*
 * Shows one category screen, whose id comes from the launching intent. It draws a grouped bar
 * chart comparing two series, lets the user pick a study level and a subject to request that chart
 * again, and lists sibling categories as tabs. On creation it sends three GET requests through
 * CallServer, each tagged with a request code. onSucceed routes each response by that code: chart
 * data, the child category list that fills the tabs and mMenuData1, and the name shown in the
 * title. Popup windows drive the level and subject pickers, the title-bar category menu and the
 * navigation menu, and choosing another tab or menu entry opens a List<id>Activity with that id in
 * a bundle.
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

public class List133Activity extends BaseActivity implements HttpListener<String> {
    public static int REQUEST_CODE = 1;

    /**
     * Request codes passed to CallServer with each request and handed back to onSucceed, onFailed
     * and onStart as what, so their switches can tell the responses apart.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private int currentPage = 1;
    /**
     * 标题栏返回、更多按钮
     */
    private ImageView mTitleBarIvBack, mTitleBarIvMore;

    /**
     * 标题栏标题
     */
    private TextView mTitleBarTvTitle;
    /**
     * 分类数据
     */
    private static final String MENU_DATA_KEY = "name";
    /**
     * Keys of each map in mMenuData1: the tab's display name, and its category id stored as a
     * decimal string that is parsed back with Integer.parseInt when a tab is selected.
     */
    private static final String MENU_ID_KEY = "id";

    /**
     * One map per child category, in the order the tabs were added, so a tab's position is also
     * the index of its entry here.
     */
    private List<Map<String, String>> mMenuData1;

    private ListView mListView;

    /**
     * 内容区域
     */
    private FrameLayout mContentLayout;
    /**
     * 错误布局
     */
    private LinearLayout mErrorLayout;
    /**
     * 供求列表
     */
    private PullToRefreshListView mRefreshListView;
    /**
     * PopupWindow对象
     */
    private PopupWindow mPopupWindow;

    private ListView mPopListView;
    private PopupWindow mPopupWindow1;

    /**
     * 内容数据
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();

    /**
     * 是否正在刷新
     */
    private boolean isRefreshing = false;

    /**
     * 供求产品
     */
    private TextView mSupplierListTvProduct;

    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * catid is the id from the launching intent and is sent with the tab and title requests.
     * tocatid is the fixed category sent with every chart request, and it equals the id the error
     * dialog passes to the next screen.
     */
    private int catid = 0;
    private int tocatid = 92;
    private int newcatid = 0;
    /**
     * tid stays 0 until the first tab selection event. That first event only sets it to 1, so only
     * later selections navigate.
     */
    private int tid = 0;
    /**
     * study and subject are 1-based positions in the pickers' lists, sent as query parameters;
     * both start at the first item.
     */
    int study = 1;
    int subject = 1;
    /**
     * Tab条
     */
    private TabLayout mTabLayout;
    private BarChart bar;
    private TextView dtv_study, dtv_kemu;

    /**
     * Bar entries for the two series of the latest chart response, rebuilt on each success, with x
     * values starting at 1.
     */
    List<BarEntry> list;
    List<BarEntry> list2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu);
        // initView also sends the three data requests. The title click it registers uses
        // mPopupWindow1, which initPopMenu creates in this same onCreate call, before any click
        // can be handled.
        initView();

        initPopMenu();
    }

    /**
     * Builds the title-bar category menu once and keeps it in mPopupWindow1. The entry for
     * category 133 is colored orange to mark this screen, and every other entry opens its own
     * List<id>Activity with that id in the bundle under "id".
     */
    private void initPopMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);
        TextView catid133 = contentView.findViewById(R.id.tv_catid133);
        catid133.setTextColor(getResources().getColor(R.color.orange));
        mPopupWindow1 = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow1.setOutsideTouchable(true);
        // The background drawable is set together with outside-touchable so a touch outside the
        // popup dismisses it, which fires the dismiss listener below.
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow1.setFocusable(true);
        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);

        // 弹窗关闭时恢复标题颜色
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });
        // The bottom area of the menu works as a close button.
        contentView.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow1.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_catid127).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 127);
                openActivity(List127Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid128).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 128);
                openActivity(List128Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid129).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 129);
                openActivity(List129Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid130).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 130);
                openActivity(List130Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid131).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 131);
                openActivity(List131Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 132);
                openActivity(List132Activity.class, bundle);
            }
        });
        contentView.findViewById(R.id.tv_catid134).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 134);
                openActivity(List134Activity.class, bundle);
            }
        });
    }

    /**
     * Looks up the title bar, tab bar and content views, wires their click listeners, sends the
     * initial requests and builds the level and subject pickers. The pickers share the study and
     * subject fields and resend the chart request whenever either changes.
     */
    private void initView() {
        // ===============标题栏===============
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        // ===============Tab条===============
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode gives every tab an equal share of the width instead of letting the bar
        // scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // ===============内容区域===============
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A new full-screen navigation popup is inflated on each tap, so the views held in these
        // fields are replaced every time. MainActivity is opened either plainly or with an "index"
        // extra naming the section to show.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {  //更多
            private LinearLayout home,cat,user,habit;
            private ImageView tv_close;
            @Override
            public void onClick(View v) {
                View contentView1 = LayoutInflater.from(List133Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow mPopupWindow = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                tv_close = contentView1.findViewById(R.id.tv_close);
                home = contentView1.findViewById(R.id.home);
                cat = contentView1.findViewById(R.id.cat);
                user = contentView1.findViewById(R.id.user);
                habit = contentView1.findViewById(R.id.habit);

                // The popup is anchored below the tab bar rather than the button that opened it.
                mPopupWindow.showAsDropDown(mTabLayout);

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
                        Intent intent = new Intent(List133Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        mPopupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List133Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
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

                FrameLayout contentLayout = contentView1.findViewById(R.id.content_layout);
                // 点击布局时PopupWindow消失
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        // Sends the chart, tab and title requests. This runs before the tab listener below is
        // registered, and the results are handled later in onSucceed.
        initDatas(); //请求接口

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {  //tab 点击
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab navigates only when its id differs from catid and tid is already 1;
                // otherwise the event just sets tid to 1. Example: catid 128 with tabs 127 and
                // 128. Once tid is 1, selecting 127 parses "127", which differs from 128, so
                // List127Activity opens with id 127.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the tab id, e.g. id 128 gives
                            // com.fenrevik.ui.activity.List128Activity. If no such class exists, the
                            // exception is caught and printed, and the tab stays selected without
                            // opening anything.
                            Class<?> onCourseClick = Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity");
                            openActivity(onCourseClick, bundle);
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
        // 标题点击
        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title turns orange while the category menu is open, and the menu's dismiss
                // listener sets the normal color again.
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);

            }
        });
        bar = findViewById(R.id.bar);
        // This local list of twelve study labels shadows the field of the same name, so inside the
        // listeners below, "list" means these labels and not the bar entries.
        final List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
        final List<String> kemulist = Arrays.asList("语文", "数学", "英语");
        // The first six study labels (indices 0–5) pair with the three-subject list and the later
        // six with the nine-subject list, whose first three entries are the same as the short
        // list's.
        final List<String> kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");
        dtv_study = findViewById(R.id.tv_study);
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup and adapter and stores them in the shared
                // mPopupWindow and mPopListView fields, which the subject picker also overwrites.
                // The popup is made as wide as the label it drops down from.
                View contentView = LayoutInflater.from(List133Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = contentView.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_study.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                MyAdapter adapter = new MyAdapter(List133Activity.this, android.R.layout.simple_list_item_1, list);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dtv_study.setText(list.get(position));
                        // study becomes the 1-based level, e.g. picking the fourth label (position
                        // 3) sends study=4.
                        study = position + 1;
                        // Choosing one of the first six levels while a subject past the third is
                        // selected resets the subject to the first one. For example, subject 7
                        // followed by level position 2 gives subject 1, so the pair sent stays
                        // within the short list.
                        if (position <= 5 && subject > kemulist.size()) {
                            subject = 1;
                            dtv_kemu.setText(kemulist.get(0));
                        }
                        // This is the same chart request as in initDatas, with the token read from
                        // shared preferences as the authorization header. It reuses REQUEST_List,
                        // so onSucceed redraws the chart.
                        url = "https://www.app-server.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List133Activity.this, "token"));
                        CallServer.getInstance().add(List133Activity.this, REQUEST_List, request, List133Activity.this, true, false);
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
                List<String> kemulists = new ArrayList<String>();
                // A label past the sixth selects the nine-subject list. Any other text, including
                // text not found, where indexOf returns -1, gives the three-subject list.
                if (list.indexOf(dtv_study.getText()) > 5) {
                    kemulists = kemulist1;
                } else {
                    kemulists = kemulist;
                }
                View contentView = LayoutInflater.from(List133Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = contentView.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                MyAdapter adapter = new MyAdapter(List133Activity.this, android.R.layout.simple_list_item_1, kemulists);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label is always read from the nine-item list. For positions 0–2 this
                        // matches the three-item list, so both picker variants share this line.
                        dtv_kemu.setText(kemulist1.get(position));
                        // subject is 1-based, e.g. the fifth entry sends subject=5.
                        subject = position + 1;
                        url = "https://www.app-server.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List133Activity.this, "token"));
                        CallServer.getInstance().add(List133Activity.this, REQUEST_List, request, List133Activity.this, true, false);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAsDropDown(dtv_kemu, 0, 2);

            }

        });

    }

    /**
     * Queues the three requests this screen needs, each with its own request code, and starts an
     * empty mMenuData1 for the tab entries that onSucceed appends.
     */
    private void initDatas() {
        // Requires the launching intent to carry extras; if the "id" key is absent, getInt yields
        // 0.
        catid = getIntent().getExtras().getInt("id");
        // Only the chart request carries the token header; the child-list and name requests are
        // sent without it.
        url = "https://www.app-server.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List133Activity.this, "token"));
        CallServer.getInstance().add(List133Activity.this, REQUEST_List, request, List133Activity.this, true, false);

        url1 = "https://www.app-server.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List133Activity.this, REQUEST_ChildList, request1, List133Activity.this, true, false);

        url2 = "https://www.app-server.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List133Activity.this, REQUEST_NAME, request2, List133Activity.this, true, false);
        mMenuData1 = new ArrayList<Map<String, String>>();
    }

    /**
     * Array adapter for the picker popups. It inflates item_spinner_list instead of the resource
     * passed to the constructor and writes the string at each position into that row's item_title
     * view.
     */
    private class MyAdapter<T> extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取该position对应的item上的数据
            String item = getItem(position);

            // A row is inflated only when there is no recycled view to reuse; otherwise the old
            // view just gets new text.
            if (convertView == null) {
                // 加载自定义的item布局
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.item_title);
            tv.setText(item);
            return convertView;
        }

    }


    /*
    * 请求完成
    * */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Each response body is parsed with Gson into the entity class that matches its request
        // code.
        switch (what) {
            case REQUEST_List:
                CountInfo str = new Gson().fromJson(response.get(), CountInfo.class);
                // A code of 0 means the chart can be drawn; any other code shows the server
                // message in a confirm dialog instead.
                if (str.getCode() == 0) {
                    float a1=0;
                    float b1=0;
                    System.out.println("结果:" + str.getData().getA().get(0));
                    list = new ArrayList<>();
                    list2 = new ArrayList<>();
                    // Each value of series A becomes a bar at x = index + 1, e.g. values [60, 80]
                    // give entries (1, 60) and (2, 80), and series B is handled the same way.
                    // Values are parsed from their string form, so each must read as a float.
                    for (int i = 0; i < str.getData().getA().size(); i++) {
                        a1 = Float.parseFloat(str.getData().getA().get(i).toString());
                        System.out.println("a1:" + a1);
                        list.add(new BarEntry(i + 1, a1));
                    }
                    for (int i = 0; i < str.getData().getB().size(); i++) {
                        b1 = Float.parseFloat(str.getData().getB().get(i).toString());
                        System.out.println("a1:" + b1);
                        list2.add(new BarEntry(i + 1, b1));
                    }

                    BarDataSet bardataset = new BarDataSet(list, "上学期");
                    bardataset.setColor(getResources().getColor(R.color.chart_color1));

                    BarDataSet bardataset1 = new BarDataSet(list2, "下学期");
                    bardataset1.setColor(getResources().getColor(R.color.chart_color2));

                    // Both data sets go into one BarData so the chart can place their bars side by
                    // side in groups.
                    BarData data = new BarData(bardataset);
                    data.addDataSet(bardataset1);
                    bar.setData(data);

                    // A group's width is (barWidth + barSpace) × number of data sets + groupSpace
                    // = (0.2 + 0) × 2 + 0.6 = 1.0, so each group fills exactly one x unit.
                    float groupSpace = 0.6f;
                    float barSpace = 0.0f;
                    float barWidth = 0.2f;
                    data.setBarWidth(barWidth); // x2 dataset
                    // Grouping starts at x = 1 after the bar width is set, because the group
                    // layout is computed from it. The first two groups then span 1–2 and 2–3.
                    data.groupBars(1, groupSpace, barSpace);
                    bar.getXAxis().setCenterAxisLabels(true);
                    // The x range 1 to 3 shows those two groups, and centered labels place each
                    // label under its group rather than on a grid line.
                    bar.getXAxis().setAxisMaximum(3f);
                    bar.getXAxis().setAxisMinimum(1f);
                    bar.getXAxis().setLabelCount(2, false);

                    // 隐藏描述
                    bar.getDescription().setEnabled(false);
                    // 设置x值放在底部
                    bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    // 隐藏右边的坐标轴
                    bar.getAxisRight().setEnabled(false);

                    bar.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Values that round to 1 get the first label and all others the
                            // second, so only two distinct labels can appear.
                            if(Math.round(value) ==1){
                                return "期待";
                            }else{
                                return "现实";
                            }
                        }
                    });
                    // The left axis is fixed to 0–100 and aims at eleven labels; with force off,
                    // the library may choose a nearby count.
                    bar.getAxisLeft().setLabelCount(11, false);
                    bar.getAxisLeft().setAxisMinimum(0f);
                    bar.getAxisLeft().setAxisMaximum(100f);
                    // The data, then the chart, are notified before invalidate so the chart
                    // recomputes its ranges from the new sets and then redraws.
                    data.notifyDataChanged();
                    bar.notifyDataSetChanged();
                    bar.invalidate();
                } else {

                    // The confirm button opens List92Activity with id 92, and cancel only closes
                    // the dialog. The listener is set on the shared AlertDialogUtils instance
                    // after the dialog is shown.
                    AlertDialogUtils sv2 = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(this, str.getMsg()+",确定现在添加吗？");
                    sv2.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 92);
                            openActivity(List92Activity.class,bundle);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });

                }
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);

                List<CategoryInfo.DataBean> dataBeans = categoryInfo.getData();
                for (int i = 0; i < dataBeans.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, dataBeans.get(i).getName());
                    map.put(MENU_ID_KEY, dataBeans.get(i).getCurrentId().toString());
                    // The map is added before its tab, so when adding a selected tab fires the
                    // selection listener, the entry at that tab's position already exists for the
                    // id lookup.
                    mMenuData1.add(map);
                    // The tab whose id equals catid is added as selected and the others
                    // unselected; the id is unboxed for this comparison.
                    if (catid == dataBeans.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeans.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeans.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);

                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                // The parent name returned for catid becomes the title text.
                mTitleBarTvTitle.setText(pname);
                break;

            default:
                break;
        }
    }

    /*
     * 请求失败
     * */
    @Override
    public void onFailed(int what, Response<String> response) {
        // No request code has any failure handling, so a failed request leaves the views as they
        // last were.
        switch (what) {
            case REQUEST_List:


                break;

            default:
                break;
        }
    }

    @Override
    public void onStart(int what) {
        // Called as a request starts. No request code triggers any action here, and REQUEST_NAME
        // falls through to the empty default.
        switch (what) {

            case REQUEST_List:
                break;
            case REQUEST_NAME:

            default:
                break;
        }
    }



}
