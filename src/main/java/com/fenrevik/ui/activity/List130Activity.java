/*
 * Shows a line chart comparing two score series for the fixed category 90 over a chosen grade and
 * subject, with a tab row of sibling categories and a title menu that jumps to related list
 * screens. onCreate builds the views and the title popup. initView wires the buttons and popups,
 * then calls initDatas, which reads the "id" extra and queues three requests through CallServer.
 * Each response comes back to onSucceed keyed by its request code: the child list fills mMenuData1
 * and the tabs in matching order, the name request sets the title, and the kline request rebuilds
 * the chart. Picking a grade or subject re-sends the kline request, and picking a different tab
 * opens the activity named after that tab's id.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
 * Registers itself as the HttpListener for every request it sends, so all responses arrive in
 * onSucceed or onFailed and are told apart only by the what code passed to CallServer.
 */
public class List130Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;

    private TextView mTitleBarTvTitle;

    private ImageView mTitleBarIvMore;

    private PullToRefreshListView mRefreshListView;

    private ListView mListView;
    private TabLayout mTabLayout;

    /**
     * mPopupWindow1 is the category menu, built once in initPopMenu and reused on every title tap;
     * mPopupWindow is rebuilt on each grade or subject tap, so it always holds the newest picker,
     * which that picker's item handler dismisses.
     */
    private PopupWindow mPopupWindow1;
    private PopupWindow mPopupWindow;

    private TextView mSupplierListTvProduct;

    private FrameLayout mContentLayout;

    private LinearLayout mErrorLayout;
    LineChart mplinechart2;


    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();


    private int currentPage = 1;
    private boolean isRefreshing = false;

    /**
     * Request codes passed to CallServer and handed back as what in onSucceed, where they choose
     * which entity the JSON is parsed into.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;

    /**
     * Keys of each mMenuData1 entry; the tab listener reads the literal "id", which matches
     * MENU_ID_KEY.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    public static int REQUEST_CODE = 1;

    /**
     * One map per child category, appended in the same loop that adds the tabs, so tab position i
     * always maps to entry i; the tab listener depends on that alignment.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * url holds the latest kline request URL, url1 and url2 the child-list and name URLs; they are
     * only used to build requests.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * The "id" extra this screen was opened with; it selects the child-list and name requests and
     * tells the tab listener which tab is the current page.
     */
    private int catid = 0;
    /**
     * Sent as the catid parameter of every kline request, in place of catid; it stays 90, the same
     * id the error dialog passes to List90Activity.
     */
    private int tocatid = 90;
    private int newcatid = 0;
    /**
     * 0 until onTabSelected first runs, then 1 for good; a tab selection can only navigate once it
     * is 1.
     */
    private int tid = 0;

    private TextView dtv_kemu,dtv_study;
    private ListView mPopListView;

    /**
     * Chart points: valsComp1 from data B, valsComp2 from data C, refilled on every successful
     * kline response.
     */
    List<Entry> valsComp1 = new ArrayList<>();
    List<Entry> valsComp2 = new ArrayList<>();

    /**
     * Both are 1-based: study is the grade position plus one (1 to 12), subject the subject
     * position plus one; both start at 1, the first grade and the first subject.
     */
    int study = 1;
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first, and its title click handler shows mPopupWindow1, which initPopMenu
        // creates next; both finish inside onCreate, before any tap can happen.
        setContentView(R.layout.layout_list_tu1);
        initView();
        initPopMenu();
    }

    /**
     * Builds the category popup once. The tv_catid130 entry is coloured orange to mark this screen
     * and gets no click handler, while each other entry opens its List activity with the matching
     * id.
     */
    private void initPopMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);
        TextView dtvWay = contentView.findViewById(R.id.tv_catid130);
        dtvWay.setTextColor(getResources().getColor(R.color.orange));
        mPopupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击外部关闭
        mPopupWindow1.setOutsideTouchable(true);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        mPopupWindow1.setFocusable(true);
        //设置动画
        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
        // Undoes the orange title colour set by the title click handler, whichever way the popup
        // closes.
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });
        // A tap on the popwin_bottom area below the entries closes the menu.
        contentView.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow1.dismiss();
            }
        });
        // Every entry passes its id under "id", the same extra key initDatas reads on this screen.
        contentView.findViewById(R.id.tv_catid127).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 127);
                //界面跳转
                openActivity(List127Activity.class, bundle);

            }
        });
        contentView.findViewById(R.id.tv_catid128).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 128);
                //界面跳转
                openActivity(List128Activity.class, bundle);

            }
        });
        contentView.findViewById(R.id.tv_catid129).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 129);
                //界面跳转
                openActivity(List129Activity.class, bundle);

            }
        });
        contentView.findViewById(R.id.tv_catid131).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 131);
                //界面跳转
                openActivity(List131Activity.class, bundle);

            }
        });
        contentView.findViewById(R.id.tv_catid132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 132);
                //界面跳转
                openActivity(List132Activity.class, bundle);

            }
        });
        contentView.findViewById(R.id.tv_catid133).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 133);
                //界面跳转
                openActivity(List133Activity.class, bundle);

            }
        });
        contentView.findViewById(R.id.tv_catid134).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 134);
                //界面跳转
                openActivity(List134Activity.class, bundle);

            }
        });
    }


    /**
     * Looks up the views and attaches the handlers, starts the first requests through initDatas,
     * then wires the tab, title and grade/subject pickers; the kline request those pickers send
     * uses the study and subject fields shared with initDatas.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        //返回按钮的点击事件
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更多按钮的点击事件，弹出导航菜单
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh full-screen menu is inflated on every tap, shown below the tab row; the
                // close icon and any tap on content_layout dismiss it.
                View contentView = LayoutInflater.from(List130Activity.this).inflate(R.layout.layout_meun, null);
                PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout tv_home = contentView.findViewById(R.id.home);
                LinearLayout tv_cat = contentView.findViewById(R.id.cat);
                LinearLayout tv_user = contentView.findViewById(R.id.user);
                LinearLayout tv_habit = contentView.findViewById(R.id.habit);
                // The popup is shown before its handlers are attached; they are all in place
                // before control returns to the event loop, so no tap can be missed.
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                // Home opens MainActivity with no extra, while the category and user entries below
                // pass "index" as "category" or "user".
                tv_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //界面跳转
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                tv_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List130Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                tv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List130Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                tv_habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //界面跳转
                        popupWindow.dismiss();
                        // The menu is dismissed before each jump, so it is not left open over this
                        // screen on return.
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout flContent = contentView.findViewById(R.id.content_layout);
                flContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // Before loading starts, the content layout is hidden and the error layout shown;
        // onSucceed changes neither.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        initDatas();

        // TabLayout selects the first tab added to an empty layout, and the child-list handler
        // also selects the tab for catid; tid stops these automatic selections from navigating.
        // For example, with children 129, 130, 131 and catid 130: adding 129 selects it while tid
        // is 0, so tid becomes 1; adding 130 as selected fires again, but its id equals catid, so
        // nothing opens; a later tap on 131 opens List131Activity with id 131.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 首次选中（初始化时自动选中当前分类）不跳转，之后选中其他分类时按id打开对应的页面
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))&&tid==1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))){
                        try {
                            // The class name is built from the tab's id, so id 131 resolves to
                            // com.fenrevik.ui.activity.List131Activity. If no such class exists, the
                            // exception is caught and printed, and the tab stays selected without
                            // leaving this page.
                            openActivity(Class.forName("com.fenrevik.ui.activity" + ".List" + mMenuData1.get(tab.getPosition()).get("id")+"Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Also reached when the selected tab's id equals catid, which leaves tid at 1
                    // and stays on this page.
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


        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        // The title turns orange while the category menu is open; the menu drops 2 pixels below
        // the title, and its dismiss listener restores the colour.
        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);
            }
        });

        mplinechart2 = findViewById(R.id.line_chart);
        // Grade labels; a grade's position plus one is the study value sent. kemulist serves
        // grades one to six, kemulist1 serves grade seven onward, and kemulist1 begins with the
        // same three subjects in the same order.
        final List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级","五年级","六年级","七年级",
                "八年级","九年级","高一","高二","高三"
        );
        final List<String> kemulist = Arrays.asList("语文","数学","英语");
        final List<String> kemulist1 = Arrays.asList("语文","数学","英语","政治","历史","地理","物理",
                "化学","生物"
        );
        dtv_study = findViewById(R.id.tv_study);
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker and makes it exactly as wide as the grade label it
                // drops from.
                View contentView = LayoutInflater.from(List130Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = contentView.findViewById(R.id.popwin_list_view);
                //弹框PopupWindow  高自适应，宽自适应
                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_study.getWidth());
                //点击外部关闭
                mPopupWindow.setOutsideTouchable(true);
                //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                //设置焦点
                mPopupWindow.setFocusable(true);
                //设置动画
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                MyAdapter adapter = new MyAdapter(List130Activity.this, android.R.layout.simple_list_item_1, list);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label shows the chosen grade, and study becomes its 1-based number,
                        // so 高一 at position 9 gives study 10.
                        dtv_study.setText(list.get(position));
                        study= position+1;
                        // Grades one to six offer only three subjects, so a subject above 3 is
                        // reset. Example: subject 5 (历史) with 三年级 picked, position 2, gives
                        // subject 1 and the label 语文.
                        if(position<=5 && subject>kemulist.size()){
                            subject=1;
                            dtv_kemu.setText(kemulist.get(0));
                        }
                        // Carries tocatid, not catid, plus the current subject and study, and
                        // sends the stored "token" as the authorization header.
                        url = "https://www.api-host.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List130Activity.this, "token"));
                        // The reply goes through the same REQUEST_List branch of onSucceed as the
                        // first load, so the chart is redrawn for the new grade.
                        CallServer.getInstance().add(List130Activity.this, REQUEST_List, request, List130Activity.this, true, false);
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
                // 七年级及以上显示全部科目，否则只显示语数英
                List<String> list1 = new ArrayList<String>();
                // The grade label's position in list chooses the subjects: above 5 (grade seven
                // onward) gives all nine, and anything else, including -1 when the text is not
                // found, gives the three.
                if(list.indexOf(dtv_study.getText())>5){
                    list1 = kemulist1;
                }else{
                    list1 = kemulist;
                }

                View contentView = LayoutInflater.from(List130Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = contentView.findViewById(R.id.popwin_list_view);
                //弹框PopupWindow  高自适应，宽自适应
                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth());
                //点击外部关闭
                mPopupWindow.setOutsideTouchable(true);
                //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                //设置焦点
                mPopupWindow.setFocusable(true);
                //设置动画
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                MyAdapter adapter = new MyAdapter(List130Activity.this, android.R.layout.simple_list_item_1, list1);
                mPopListView.setAdapter(adapter);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // kemulist1 is indexed even when kemulist was shown; both start with the
                        // same three entries, so the label still matches the picked row.
                        dtv_kemu.setText(kemulist1.get(position));
                        // Like study, subject is the 1-based position of the picked row, so 物理 at
                        // position 6 sends subject 7.
                        subject = position+1;
                        url = "https://www.api-host.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List130Activity.this, "token"));
                        CallServer.getInstance().add(List130Activity.this, REQUEST_List, request, List130Activity.this, true, false);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAsDropDown(dtv_kemu, 0, 2);
            }
        });
    }

    /**
     * Sends three requests: the kline data for the default grade 1 and subject 1, the child
     * categories of catid, and the parent name of catid. Only the kline request carries the
     * authorization header.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras(); // 接收额外传递过来的数据
        // An "id" missing from the bundle reads as 0.
        catid = bundle.getInt("id"); // 获取具体id内容
        url = "https://www.api-host.example/api/kline?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        //二级分类列表
        url1 = "https://www.api-host.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        //根据catid获取父级目录名称
        url2 = "https://www.api-host.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // The child-list branch of onSucceed appends to this list, so it must be assigned before
        // that response is handled.
        mMenuData1 = new ArrayList<>();
    }


    /**
     * Nothing is done when a request starts.
     */
    @Override
    public void onStart(int what) {
    }

    /**
     * 请求成功
     *
     * @param response
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Each case parses the body with Gson into the entity that matches the request code.
        switch (what) {
            case REQUEST_ChildList:
                //将返回的数据解析到自定义的entity中
                Gson gson = new Gson();
                CategoryInfo mCategoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                // Each child adds one menu map and one tab in the same pass, which keeps
                // mMenuData1 and the tab positions aligned.
                for (int i = 0; i < mCategoryInfo.getData().size(); i++) {

                    Map<String, String> data1 = new HashMap<>();
                    data1.put(MENU_DATA_KEY, mCategoryInfo.getData().get(i).getName());
                    data1.put(MENU_ID_KEY, mCategoryInfo.getData().get(i).getCurrentId().toString());
                    mMenuData1.add(data1);
                    // getCurrentId is unboxed for the comparison with catid; only the matching tab
                    // is added as selected, which fires the tab listener while tid is already 1.
                    if(catid == mCategoryInfo.getData().get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategoryInfo.getData().get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategoryInfo.getData().get(i).getName()));
                    }

                }
                break;
            case REQUEST_NAME:
                //将返回的数据解析到自定义的entity中
                Gson gson2 = new Gson();
                CategoryName mCategoryName = gson2.fromJson(response.get(), CategoryName.class);
                // pname is the parent category's name, shown as the page title; the title bar
                // keeps its layout text until this response arrives.
                String pname = mCategoryName.getData().getPname();
                mCategoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_List:
                //将返回的数据解析到自定义的entity中
                Gson gson1 = new Gson();
                CountInfo mCountInfo = gson1.fromJson(response.get(), CountInfo.class);
                // Code 0 means the chart data is usable; any other code shows the server's msg in
                // a confirm dialog instead.
                if(mCountInfo.getCode()==0){
                    // Logs the labels of A.
                    System.out.println("结果:"+mCountInfo.getData().getA());
                    // Clearing first makes each reload replace the points instead of adding to the
                    // earlier ones.
                    valsComp1.clear();
                    valsComp2.clear();
                    for (int i = 0; i < mCountInfo.getData().getB().size(); i++) {
                        // Items are parsed through toString, so any numeric form in the list
                        // becomes a float; item 85.0 at i = 0 becomes Entry(1, 85).
                        float a1 = Float.parseFloat(mCountInfo.getData().getB().get(i).toString());
                        System.out.println("a1:"+a1);
                        // x starts at 1, not 0, which the axis formatter below undoes when looking
                        // up labels.
                        valsComp1.add(new Entry(i + 1, a1));
                    }
                    // C is read by its own loop, so B and C may differ in length; each line then
                    // has its own number of points.
                    for (int i = 0; i < mCountInfo.getData().getC().size(); i++) {
                        float a1 = Float.parseFloat(mCountInfo.getData().getC().get(i).toString());
                        System.out.println("a1:"+a1);
                        valsComp2.add(new Entry(i + 1, a1));
                    }
                    LineDataSet set1;
                    // create a dataset and give it a type
                    set1 = new LineDataSet(valsComp1, "期待");
                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set1.setLineWidth(1.75f);
                    set1.setCircleSize(2f);
                    set1.setColor(getResources().getColor(R.color.chart_color1));
                    set1.setCircleColor(getResources().getColor(R.color.chart_color1));
                    set1.setHighLightColor(Color.GREEN);
                    set1.setHighlightEnabled(true);
                    set1.setValueTextColor(getResources().getColor(R.color.chart_color1));
                    set1.setValueTextSize(8f);

                    LineDataSet set2;
                    // create a dataset and give it a type
                    set2 = new LineDataSet(valsComp2, "实现");
                    // Both series use the left axis, the only one left enabled below.
                    set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set2.setLineWidth(1.75f);
                    set2.setCircleSize(2f);
                    set2.setColor(getResources().getColor(R.color.chart_color2));
                    set2.setCircleColor(getResources().getColor(R.color.chart_color2));
                    set2.setHighLightColor(Color.GREEN);
                    set2.setHighlightEnabled(true);
                    set2.setValueTextColor(getResources().getColor(R.color.chart_color2));
                    set2.setValueTextSize(8f);
                    // set1 (期待) goes in first and set2 (实现) second, so the legend lists them in
                    // that order.
                    List<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1); // add the data sets
                    dataSets.add(set2); // add the data sets

                    // create a data object with the data sets
                    LineData data = new LineData(dataSets);
                    // set data
                    mplinechart2.setData(data);
                    // The chart redraws with the new data, and the axis settings that follow are
                    // applied to that same chart.
                    mplinechart2.invalidate();
                    XAxis xAxis = mplinechart2.getXAxis();
                    xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    // A holds the x-axis labels; it is captured as final so the formatter can read
                    // it on every later redraw.
                    final List<?> list = mCountInfo.getData().getA();
                    IAxisValueFormatter formatter = new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Entries are placed at x = index + 1, so the label for x is A[x - 1].
                            // For example, x = 1 shows A.get(0). An x value with no item in A, such
                            // as 0, gets an empty label.
                            int index = (int) value-1;
                            return index >= 0 && index < list.size() ? list.get(index).toString() : "";
                        }
                    };
                    xAxis.setValueFormatter(formatter);

                    // The y axis is fixed from 0 to 100, with about eleven labels, which comes to
                    // steps of 10; scores above 100 fall outside the plotted range.
                    mplinechart2.getAxisLeft().setLabelCount(11, false);
                    mplinechart2.getAxisLeft().setAxisMinimum(0f);  // 设置Y轴的最小值
                    mplinechart2.getAxisLeft().setAxisMaximum(100f);  // 设置Y轴的最大值
                    mplinechart2.getDescription().setEnabled(false);
                    // The right axis and the description text are hidden, so only the left axis
                    // labels the values.
                    mplinechart2.getAxisRight().setEnabled(false);

                }else{
                    // Confirming opens List90Activity with id 90, the same category tocatid sends;
                    // cancelling only closes the dialog.
                    final AlertDialogUtils mAlertDialogUtils = AlertDialogUtils.getInstance();
                    mAlertDialogUtils.showConfirmDialog(this, mCountInfo.getMsg() + ",确定现在添加吗？");
                    mAlertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 90);
                            //界面跳转
                            openActivity(List90Activity.class, bundle);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Array adapter for the grade and subject pickers that draws each string with
     * item_spinner_list instead of the layout id given to the constructor.
     */
    private class MyAdapter<T> extends ArrayAdapter {

        public MyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Items are the strings from the list passed in, so the cast to String holds.
            String item = (String) getItem(position);
            // A recycled row view is reused as is, and only its text is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list, parent, false);
            }
            // item_title is the TextView in item_spinner_list that shows the grade or subject
            // name.
            TextView textView = convertView.findViewById(R.id.item_title);
            textView.setText(item);
            return convertView;
        }
    }

    /**
     * 请求失败
     *
     * @param response
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
