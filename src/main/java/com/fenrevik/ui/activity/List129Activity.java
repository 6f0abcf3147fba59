/*
 * Shows a grouped bar chart that compares two series of 0–100 values for a chosen grade and
 * subject, with tabs and a drop-down that jump to sibling category screens. onCreate builds the
 * views, and initDatas then queues three GET requests. Their replies all come back through
 * onSucceed, told apart by the what code: REQUEST_List feeds the chart, REQUEST_ChildList fills
 * both the tabs and mMenuData1, and REQUEST_NAME sets the title. The grade and subject pop-ups
 * rewrite the shared study and subject fields and resend the chart request with the new values.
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
 * The activity is its own HttpListener, so every request here passes this as the callback and the
 * what code picks the branch in onSucceed.
 */
public class List129Activity extends BaseActivity implements HttpListener<String> {

    public static int REQUEST_CODE = 1;
    private ListView mListView;
    private TabLayout mTabLayout;//TabLayout(标签)
    private ImageView mTitleBarIvBack;//导航栏返回
    private TextView mTitleBarTvTitle;//导航栏title
    private ImageView mTitleBarIvMore;//导航栏更多
    private PullToRefreshListView mRefreshListView;//下拉刷新

    private FrameLayout mContentLayout;//内容布局
    private LinearLayout mErrorLayout;//无网络布局
    private int currentPage = 1;//当前页码
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();//内容列表
    private boolean isRefreshing = false;//下拉刷新状态
    private PopupWindow mPopupWindow;//多选项下拉框
    private PopupWindow mPopupWindow1;//多选项下拉框
    private ListView mPopListView;//下拉框选项列表
    private TextView mSupplierListTvProduct;
    /**
     * Request codes passed to CallServer and matched against what in onSucceed.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Each map holds one child category's name and id as strings, in the same order as the tabs,
     * so a tab position indexes its entry directly.
     */
    private List<Map<String, String>> mMenuData1;//分类菜单
    private String url = "", url1 = "", url2 = "";
    /**
     * Category id read from the launching intent; used for the child-list and name lookups and to
     * recognise which tab is the current page.
     */
    private int catid = 0;
    /**
     * Category id sent with every chart request, independent of catid; the add prompt in onSucceed
     * opens this same id, 90.
     */
    private int tocatid = 90;
    private int newcatid = 0;
    /**
     * Stays 0 until the first tab selection has been seen; after that, tab selections navigate.
     */
    private int tid = 0;
    /**
     * Bar entries for the two data series, rebuilt on each chart reply.
     */
    List<BarEntry> list;
    List<BarEntry> list2;
    private BarChart bar;
    private TextView dtv_study, dtv_kemu;
    /**
     * 1-based grade number sent as the study parameter, e.g. 1 for 一年级 up to 12 for 高三.
     */
    int study = 1;
    /**
     * 1-based subject number sent as the subject parameter; starts at 1, which is 语文.
     */
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu);


        // initView must follow setContentView because it looks up views, and it also starts the
        // requests; initPopMenu then builds the category drop-down that a title click shows.
        initView();
        initPopMenu();
    }

    /**
     * 初始化分类下拉框
     */
    private void initPopMenu() {
        // Inflated with no parent because it becomes the content of a PopupWindow, not part of the
        // activity layout.
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);

        // The entry for this page's own category is coloured orange to mark it as current; it gets
        // no click listener, so tapping it does nothing.
        TextView tv0 = rootView.findViewById(R.id.tv_catid129);
        tv0.setTextColor(getResources().getColor(R.color.orange));

        // Full width, height fitted to content, and focusable so it can close on an outside touch.
        mPopupWindow1 = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow1.setOutsideTouchable(true);
        // 设置背景，这个没什么效果，不添加会使window获取不到焦点，不能响应OutSideTouch事件
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        mPopupWindow1.setFocusable(true);
        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
        //关闭PopWin
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the title colour that the title click turned orange.
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });

        // Tapping the popwin_bottom view closes the drop-down.
        rootView.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow1.dismiss();
            }
        });

        // Each remaining entry opens its category's screen with the category number under the key
        // "id", the same key this screen reads in initDatas.
        rootView.findViewById(R.id.tv_catid127).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 127);
                openActivity(List127Activity.class, bundle);
            }
        });
        rootView.findViewById(R.id.tv_catid128).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 128);
                openActivity(List128Activity.class, bundle);
            }
        });
        rootView.findViewById(R.id.tv_catid130).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 130);
                openActivity(List130Activity.class, bundle);
            }
        });

        rootView.findViewById(R.id.tv_catid131).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 131);
                openActivity(List131Activity.class, bundle);
            }
        });

        rootView.findViewById(R.id.tv_catid132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 132);
                openActivity(List132Activity.class, bundle);
            }
        });

        rootView.findViewById(R.id.tv_catid133).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 133);
                openActivity(List133Activity.class, bundle);
            }
        });

        rootView.findViewById(R.id.tv_catid134).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 134);
                openActivity(List134Activity.class, bundle);
            }
        });
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        // MODE_FIXED spreads all tabs across the width instead of scrolling.
        mTabLayout = (android.support.design.widget.TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(android.support.design.widget.TabLayout.MODE_FIXED);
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
                // A fresh full-screen navigation menu is inflated on each tap and shown below the
                // tab strip.
                View meun = LayoutInflater.from(List129Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(meun, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                ImageView close = meun.findViewById(R.id.tv_close);
                LinearLayout home = meun.findViewById(R.id.home);
                LinearLayout cat = meun.findViewById(R.id.cat);
                LinearLayout user = meun.findViewById(R.id.user);
                LinearLayout habit = meun.findViewById(R.id.habit);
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
                        // The cat and user entries both open MainActivity, with an "index" extra
                        // of "category" or "user" respectively.
                        Intent intent = new Intent(List129Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List129Activity.this, MainActivity.class);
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
                // Tapping the menu's backdrop also closes it.
                FrameLayout layout = meun.findViewById(R.id.content_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //设置内容布局不显示
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        // Queues the chart, child-list and name requests while the content layout is still hidden.
        initDatas();


        //切换标签时打开对应分类页面（首次选中不跳转）
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigates only when the picked tab's id differs from catid and tid is 1. Adding
                // tabs in the REQUEST_ChildList handler fires this listener too: the first tab
                // added to the empty layout is selected automatically while tid is 0, which only
                // sets tid to 1, and the tab matching catid, added as selected, falls to the else
                // branch. So loading tabs never navigates, while later taps by the user do.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class is built from the tab's id, e.g. id 131 gives
                            // com.fenrevik.ui.activity.List131Activity. If no such class exists, the
                            // exception is printed and nothing opens.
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

        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the title while the category drop-down is open; the drop-down's
                // dismiss listener restores the colour.
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);
            }
        });

        bar = findViewById(R.id.bar);
        // Grade labels: positions 0 to 5 are 一年级 to 六年级, 6 to 8 are 七年级 to 九年级, and 9 to 11 are 高一
        // to 高三; study is always position + 1.
        final List xlist = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
        // Subjects offered up to 六年级. They are the first three entries of kemulist1, so both lists
        // map a position to the same subject number.
        final List kemulist = Arrays.asList("语文", "数学", "英语");
        final List kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");

        dtv_study = findViewById(R.id.tv_study);
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new pop-up and list are built on every tap and stored in the shared
                // mPopupWindow and mPopListView fields, which the subject selector also
                // overwrites.
                View meun = LayoutInflater.from(List129Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = meun.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(meun, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // Matches the pop-up width to the grade text view.
                mPopupWindow.setWidth(dtv_study.getWidth());
                // 设置点击窗口外边窗口消失
                mPopupWindow.setOutsideTouchable(true);
                // 设置背景，这个没什么效果，不添加会使window获取不到焦点，不能响应OutSideTouch事件
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置允许在外点击消失
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                // 获得数据
                MyAdapter adapter = new MyAdapter<>(List129Activity.this, android.R.layout.simple_list_item_1, xlist);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dtv_study.setText((CharSequence) xlist.get(position));
                        // Example: choosing 八年级, position 7, sets study to 8.
                        study = position + 1;
                        // Moving to 六年级 or lower while a subject past 英语 is chosen (subject > 3)
                        // resets the subject to 语文, since those grades only list three subjects;
                        // e.g. subject 7, 物理, followed by picking 三年级 gives subject 1.
                        if (position <= 5 && subject > kemulist.size()) {
                            subject = 1;
                            dtv_kemu.setText((CharSequence) kemulist.get(0));
                        }
                        // Resends the chart request with the current tocatid, subject and study;
                        // its reply is handled under REQUEST_List in onSucceed, which redraws the
                        // chart.
                        url = "https://www.backend.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        // The token saved in shared preferences goes in the authorization header;
                        // only the chart requests carry it.
                        request.setHeader("authorization", SharePreferenceUtil.getString(List129Activity.this, "token"));
                        CallServer.getInstance().add(List129Activity.this, REQUEST_List, request, List129Activity.this, true, false);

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
                List list = new ArrayList();
                // 七年级及以上显示全部科目
                if (xlist.indexOf(dtv_study.getText()) > 5) {
                    list = kemulist1;
                } else {
                    list = kemulist;
                }
                View meun = LayoutInflater.from(List129Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = meun.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(meun, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth());
                // 设置点击窗口外边窗口消失
                mPopupWindow.setOutsideTouchable(true);
                // 设置背景，这个没什么效果，不添加会使window获取不到焦点，不能响应OutSideTouch事件
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置允许在外点击消失
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);


                // 获得数据
                MyAdapter adapter = new MyAdapter<>(List129Activity.this, android.R.layout.simple_list_item_1, list);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reading from kemulist1 fits both lists because kemulist is its prefix;
                        // subject becomes position + 1, e.g. 地理 at position 5 gives 6.
                        dtv_kemu.setText((CharSequence) kemulist1.get(position));
                        subject = position + 1;
                        url = "https://www.backend.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List129Activity.this, "token"));
                        CallServer.getInstance().add(List129Activity.this, REQUEST_List, request, List129Activity.this, true, false);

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
        //获得上个页面传来的 Key
        catid = getIntent().getExtras().getInt("id");

        // The first chart load uses tocatid, not the received catid, with study 1 and subject 1.
        url = "https://www.backend.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List129Activity.this, "token"));
        CallServer.getInstance().add(List129Activity.this, REQUEST_List, request, List129Activity.this, true, false);

        // The child-category and name lookups use catid and send no authorization header.
        url1 = "https://www.backend.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);


        url2 = "https://www.backend.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);

        // Created after the requests are queued; the REQUEST_ChildList handler appends to this
        // list, so it has to exist before that reply is processed.
        mMenuData1 = new ArrayList<>();

    }

    /**
     * Adapter for the grade and subject pop-ups that draws each label in the item_spinner_list row
     * layout.
     */
    private class MyAdapter<T> extends ArrayAdapter {
        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The items are the String labels passed in, so this cast holds for the lists built in
            // this class.
            String item = (String) getItem(position);
            View view;
            // A row is inflated only when the list offers no recycled view; the parent supplies
            // layout params, but the row is left unattached because the list attaches it.
            if (convertView == null) {
                //使用自定义的布局文件作为ListView的Item
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list, parent, false);
            } else {
                view = convertView;
            }
            TextView tv = view.findViewById(R.id.item_title);
            tv.setText(item);
            return view;
        }
    }

    /**
     * Nothing happens when a request starts.
     */
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // what is the request code given to CallServer, identifying which of the three replies
        // this is.
        switch (what) {
            case REQUEST_List:
                // A code of 0 means the chart data is present; any other code shows the server's
                // message as a prompt instead.
                CountInfo countInfo = new Gson().fromJson(response.get(), CountInfo.class);

                if (countInfo.getCode() == 0) {
                    // An empty A series would make this get(0) throw before any chart work is
                    // done.
                    System.out.println("结果:" + countInfo.getData().getA().get(0));

                    list = new ArrayList<>();

                    list2 = new ArrayList<>();

                    // Each value of series A becomes a bar at x = i + 1, so the first value sits
                    // at 1 and the second at 2; each element is turned into text and parsed as a
                    // float, e.g. 85.0 gives 85f. Series B is built the same way.
                    for (int i = 0; i < countInfo.getData().getA().size(); i++) {
                        float a1 = Float.parseFloat(countInfo.getData().getA().get(i).toString());
                        System.out.println("a1:" + a1);
                        list.add(new BarEntry(i + 1, a1));
                    }
                    for (int i = 0; i < countInfo.getData().getB().size(); i++) {
                        float a1 = Float.parseFloat(countInfo.getData().getB().get(i).toString());
                        System.out.println("a1:" + a1);
                        list2.add(new BarEntry(i + 1, a1));
                    }

                    // Series A appears in the legend as 上学期 and B as 下学期, each in its own colour.
                    BarDataSet barDataSet = new BarDataSet(list, "上学期");
                    barDataSet.setColor(getResources().getColor(R.color.chart_color1));
                    BarDataSet barDataSet2 = new BarDataSet(list2, "下学期");
                    barDataSet2.setColor(getResources().getColor(R.color.chart_color2));
                    BarData barData = new BarData(barDataSet);
                    barData.addDataSet(barDataSet2);
                    bar.setData(barData);

                    // With two data sets, each group is (0.2 + 0) × 2 + 0.6 = 1.0 wide, so
                    // grouping from x = 1 lays the groups over 1–2 and 2–3, which matches the axis
                    // range set below.
                    float groupSpace = 0.6f;
                    float barSpace = 0f;
                    float barWidth = 0.2f;
                    //设置数据的宽度
                    barData.setBarWidth(barWidth);
                    // 格式化要显示出来的X轴值
                    bar.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Rounds the axis value: 1 is labelled 期待, and any other value 现实.
                            if (Math.round(value) == 1) {
                                return "期待";
                            }
                            return "现实";
                        }
                    });

                    // groupBars moves the bars off their x = i + 1 positions into side-by-side
                    // pairs, so it runs after setBarWidth and after both sets are in barData.
                    barData.groupBars(1.0f, groupSpace, barSpace);


                    XAxis xAxis = bar.getXAxis();

                    // Centred labels sit in the middle of each group rather than on its edge.
                    xAxis.setCenterAxisLabels(true);

                    // The range 1 to 3 holds exactly two groups of width 1.0, and two labels give
                    // one per group.
                    bar.getXAxis().setAxisMaximum(3);
                    bar.getXAxis().setAxisMinimum(1);


                    bar.getXAxis().setLabelCount(2, false);
                    // 去掉描述
                    bar.getDescription().setEnabled(false);
                    // 把x轴放在底部
                    bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    // 去掉右侧Y轴
                    bar.getAxisRight().setEnabled(false);

                    // Asks for about 11 labels on the left axis over a fixed 0 to 100 range, so
                    // roughly one every 10.
                    bar.getAxisLeft().setLabelCount(11, false);
                    // 左侧Y轴范围0到100
                    bar.getAxisLeft().setAxisMinimum(0f);
                    bar.getAxisLeft().setAxisMaximum(100f);
                    // Recomputes the data and chart bounds after these changes, then redraws.
                    bar.getBarData().notifyDataChanged();
                    bar.notifyDataSetChanged();
                    bar.invalidate();
                } else {
                    // The server's message is followed by an add prompt; confirming opens category
                    // 90's screen, the same id as tocatid, and cancelling just closes the dialog.
                    AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(this, countInfo.getMsg() + ",确定现在添加吗？");
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 90);
                            openActivity(List90Activity.class, bundle);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

                }

                break;
            case REQUEST_ChildList:

                // Each child category becomes one map in mMenuData1 and one tab, in the same
                // order, so the tab listener can read mMenuData1 by tab position.
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> datalist = categoryInfo.getData();
                for (int i = 0; i < datalist.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, datalist.get(i).getName());
                    // The id is stored as a string and parsed back to an int in the tab listener.
                    map.put(MENU_ID_KEY, datalist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);

                    // The child whose id equals catid is added as the selected tab to mark the
                    // current page; the tab listener explains why this does not navigate.
                    if (catid == datalist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datalist.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datalist.get(i).getName()));
                    }
                }
                break;

            case REQUEST_NAME:

                // Only the parent name goes into the title bar.
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);

                String pname = categoryName.getData().getPname();
                String name = categoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);
                break;

        }
    }

    /**
     * Failures are not handled: the chart, tabs and title keep whatever they already showed.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
