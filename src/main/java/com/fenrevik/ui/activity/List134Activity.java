/*
 * Shows one category's screen: a line chart of two series from the kline endpoint, a tab strip of
 * the category's child entries, and the parent name as the title. onCreate calls initView, which
 * wires the views and calls initDatas. initDatas reads the category id from the intent extra "id"
 * and queues three GET requests. onSucceed then dispatches each response by request code to draw
 * the chart, build the tabs or set the title. The grade and subject pickers rewrite the shared
 * study and subject fields and resend the chart request. Picking another tab, a title-popup
 * shortcut or a menu entry opens a different activity rather than reloading this one.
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
 * Acts as its own HttpListener, so each request it queues reports back to onSucceed or onFailed
 * with the request code it was added under.
 */
public class List134Activity extends BaseActivity implements HttpListener<String> {
    //顶部控件
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    private TabLayout mTabLayout;

    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    private boolean isRefreshing = false;

    /**
     * Request codes passed to CallServer and echoed back as what in onSucceed: 100 for chart data,
     * 200 for the child list and 300 for the title name.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    /**
     * Holds the most recently built chart URL; each grade or subject pick overwrites it before
     * sending.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private TextView mSupplierListTvProduct;
    /**
     * Category id read from the intent. It selects the child list and the title, and a tab whose
     * id equals it is never navigated to.
     */
    private int catid = 0;
    /**
     * Category id sent as catid to the chart endpoint. It does not follow the intent id, and the
     * error dialog opens List92Activity with the same 92.
     */
    private int tocatid = 92;
    private int newcatid = 0;
    /**
     * Stays 0 until the first tab selection event has passed. While it is 0, selecting a tab never
     * navigates, so adding the tabs does not launch an activity.
     */
    private int tid=0;
    /**
     * One map per child entry, in tab order, with its name under MENU_DATA_KEY and its id as a
     * string under MENU_ID_KEY; tab positions index straight into it.
     */
    private List<Map<String, String>> mMenuData1;

    /**
     * Picker popup shared by the grade and subject pickers. Each tap replaces it with a new
     * instance, so the item handler dismisses the one currently shown.
     */
    private PopupWindow mPopupWindow;
    private ListView mPopListView;


    public static int REQUEST_CODE = 1;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    private PopupWindow mPopupWindow1;
    LineChart mplinechart2;
    /**
     * Chart points built from series B and C. They are cleared and refilled on each successful
     * chart response, so repeated picks do not add to old points.
     */
    List<Entry> valsComp1= new ArrayList<>();
    List<Entry> valsComp2= new ArrayList<>();
    /**
     * 1-based grade and subject positions sent as study and subject; both start at 1, the first
     * entry of each list.
     */
    int study =1;
    int subject =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView also queues the first requests through initDatas. The title popup that the
        // title click handler shows is built next, before any click can reach it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_tu1);
        initView();
        initPopMenu();
    }

    /**
     * Builds the category shortcut popup once and reuses it for every title tap. Its tv_catid134
     * entry is drawn orange. Each other entry opens the matching List<id>Activity with that id
     * under "id", the key initDatas reads on the new screen.
     */
    private void initPopMenu() {
        View popRoot1 = LayoutInflater.from(this).inflate(R.layout.layout_spinner_list1, null);
        TextView tv = popRoot1.findViewById(R.id.tv_catid134);
        tv.setTextColor(getResources().getColor(R.color.orange));
        mPopupWindow1 = new PopupWindow(popRoot1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow1.setOutsideTouchable(true);
        // The background drawable, together with setOutsideTouchable, lets a touch outside the
        // popup dismiss it.
        mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow1.setFocusable(true);
        mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the title colour that the title click handler turned orange when it
                // showed this popup.
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });
        //点击蒙版关闭popupWindow
        popRoot1.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow1.dismiss();
            }
        });
        popRoot1.findViewById(R.id.tv_catid127).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 127);
                // Shortcut entries 127 to 133 all follow this pattern: put the id under "id" and
                // open that id's activity.
                openActivity(List127Activity.class, bundle);

            }
        });
        popRoot1.findViewById(R.id.tv_catid128).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 128);
                openActivity(List128Activity.class, bundle);

            }
        });
        popRoot1.findViewById(R.id.tv_catid129).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 129);
                openActivity(List129Activity.class, bundle);

            }
        });
        popRoot1.findViewById(R.id.tv_catid130).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 130);
                openActivity(List130Activity.class, bundle);

            }
        });
        popRoot1.findViewById(R.id.tv_catid131).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 131);
                openActivity(List131Activity.class, bundle);
            }
        });
        popRoot1.findViewById(R.id.tv_catid132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 132);
                openActivity(List132Activity.class, bundle);
            }
        });
        popRoot1.findViewById(R.id.tv_catid133).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 133);
                openActivity(List133Activity.class, bundle);
            }
        });
    }

    /**
     * Looks up the views and wires the back, more, title, grade and subject controls. It starts
     * the data requests through initDatas and registers the tab listener. The grade and subject
     * lists are locals captured by the picker handlers.
     */
    private void initView() {
        // 标题控件
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode spreads the tabs across the strip's width instead of letting it scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 内容布局
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A fresh full-screen menu is inflated on each tap and dropped below the tab
                // strip. Each entry dismisses it and opens its screen.
                View popRoot = LayoutInflater.from(List134Activity.this).inflate(R.layout.layout_meun, null);

                final PopupWindow popupWindow = new PopupWindow(popRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView iv=popRoot.findViewById(R.id.tv_close);
                LinearLayout home=popRoot.findViewById(R.id.home);

                LinearLayout cat=popRoot.findViewById(R.id.cat);
                LinearLayout user=popRoot.findViewById(R.id.user);
                LinearLayout hobby=popRoot.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MainActivity gets an "index" extra of category here and user below; the
                        // home entry passes no extra.
                        Intent intent = new Intent(List134Activity.this, MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(List134Activity.this, MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                hobby.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                //点击蒙版关闭popupWindow
                popRoot.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

            }
        });
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        // initDatas also creates mMenuData1, which the tab listener registered next reads on every
        // selection.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigates only when the tapped tab's id differs from catid and the first
                // selection has passed. Example: opened with id 130, the first selection sets tid
                // to 1; a later tap on a tab with id 131 opens List131Activity with id 131, while
                // tapping the 130 tab only sets tid again. The left-hand lookup runs even while
                // tid is 0, so the tab's map must already be in mMenuData1.
                if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){  //如果不等显示对应的流程
                        try {
                            // The target class name is built from the tab id, so id 130 opens
                            // com.fenrevik.ui.activity.List130Activity. If no such class exists, the
                            // ClassNotFoundException is caught and printed, and the tap does
                            // nothing.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // 首次选中（添加标签时）不跳转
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

        //给主题标题设置点击事件，点击主题标题弹出popupWindow
        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The orange colour marks the title as open; the popup's dismiss listener resets
                // it.
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopupWindow1.showAsDropDown(mTitleBarTvTitle,0,2);
            }
        });

        mplinechart2 = findViewById(R.id.line_chart);
        // Twelve grade labels. Positions 0 to 5 offer the three-subject list kemulist, and
        // positions 6 and up offer the nine-subject list kemulist1, whose first three entries
        // match kemulist.
        List<String> list=Arrays.asList("一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三");
        final List<String>kemulist=Arrays.asList("语文","数学","英语");
        final List<String>kemulist1=Arrays.asList("语文","数学","英语","政治","历史","地理","物理","化学","生物");
        dtv_study = findViewById(R.id.tv_study);
        dtv_study.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                View popRoot = LayoutInflater.from(List134Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = popRoot.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(popRoot,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // The popup width is matched to the picker label, which has been laid out by the
                // time it can be tapped.
                mPopupWindow.setWidth(dtv_study.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                mPopListView.setAdapter(new MyAdapter(List134Activity.this, android.R.layout.simple_list_item_1,list));
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dtv_study.setText(list.get(i));
                        // The new grade is stored 1-based. The current subject is kept unless the
                        // new grade does not offer it, in which case it goes back to the first one.
                        study=i+1;
                        // Example: with subject 5 picked under a higher grade, choosing grade
                        // position 2 sets study to 3. Because 5 exceeds the three subjects,
                        // subject goes back to 1 and the label to the first subject.
                        if(i<=5 && subject>kemulist.size()){
                            subject=1;
                            dtv_kemu.setText(kemulist.get(0));
                        }
                        // Same URL shape as in initDatas. The token from shared preferences goes
                        // in the authorization header, and the response comes back under
                        // REQUEST_List.
                        url = "https://www.backend.example/api/kline?catid="+tocatid+"&subject="+subject+"&study="+study;
                        Request<String> request = NoHttp.createStringRequest(url,RequestMethod.GET);
                        request.setHeader("authorization",SharePreferenceUtil.getString(List134Activity.this,"token"));
                        CallServer.getInstance().add(List134Activity.this,REQUEST_List,request,List134Activity.this,true,false);
                        mPopupWindow.dismiss();
                    }
                });

                mPopupWindow.showAsDropDown( dtv_study,0,2);
            }
        });

        dtv_kemu = findViewById(R.id.tv_kemu);
        dtv_kemu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<String>listdata=new ArrayList<>();
                // indexOf compares the label text with the grade strings. A position above 5
                // selects nine subjects; any other result, including -1 when nothing matches,
                // selects three.
                if(list.indexOf(dtv_study.getText())>5){
                    listdata.addAll(kemulist1);
                }else {
                    listdata.addAll(kemulist);
                }
                View popRoot = LayoutInflater.from(List134Activity.this).inflate(R.layout.layout_spinner_list, null);
                mPopListView = popRoot.findViewById(R.id.popwin_list_view);
                mPopupWindow = new PopupWindow(popRoot,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_kemu.getWidth());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                mPopListView.setAdapter(new MyAdapter(List134Activity.this, android.R.layout.simple_list_item_1,listdata));
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The label is read from kemulist1 even when the three-subject list is
                        // shown; the text still matches because both lists share the same first
                        // three entries.
                        dtv_kemu.setText(kemulist1.get(i));
                        subject=i+1;
                        url = "https://www.backend.example/api/kline?catid="+tocatid+"&subject="+subject+"&study="+study;
                        Request<String> request = NoHttp.createStringRequest(url,RequestMethod.GET);
                        request.setHeader("authorization",SharePreferenceUtil.getString(List134Activity.this,"token"));
                        CallServer.getInstance().add(List134Activity.this,REQUEST_List,request,List134Activity.this,true,false);
                        mPopupWindow.dismiss();
                    }
                });

                mPopupWindow.showAsDropDown( dtv_kemu,0,2);
            }
        });
    }
    /**
     * Renders each string into item_spinner_list's item_title and reuses a recycled row when the
     * list passes one in.
     */
    private class MyAdapter<T>  extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context,resource,objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);
            if(convertView == null){
                // Inflating against parent without attaching keeps the row's layout parameters,
                // and ListView attaches it itself.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list,parent,false);
            }
            ((TextView)convertView.findViewById(R.id.item_title)).setText(item);
            return convertView;
        }
    }

    private TextView dtv_study;
    private TextView dtv_kemu;


    /**
     * Expects the activity to be started with an "id" extra, as the shortcuts and the tab handler
     * supply. Three requests go out: chart data for tocatid with the current subject and study,
     * the child list for catid and the title name for catid. Only the chart request carries the
     * token header.
     */
    private void initDatas() {
        //获取传过来的id
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");

        //请求图表数据
        url = "https://www.backend.example/api/kline?catid="+tocatid+"&subject="+subject+"&study="+study;
        Request<String> request = NoHttp.createStringRequest(url,RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(List134Activity.this,"token"));
        CallServer.getInstance().add(this,REQUEST_List,request,this,true,false);

        //请求子流程
        url1 = "https://www.backend.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this,REQUEST_ChildList,request1,this,true,false);

        //流程名称
        url2 = "https://www.backend.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this,REQUEST_NAME,request2,this,true,false);
        // Created here for the child-list handler to fill and the tab listener to read.
        mMenuData1 = new ArrayList<>();
    }

    /**
     * Nothing is shown while a request is starting.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Dispatches on the request code each request was queued with. Each branch parses the body
     * with Gson into its entity class before touching any views.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what){
            case REQUEST_List:
                Gson gson=new Gson();
                CountInfo countInfo=gson.fromJson(response.get(),CountInfo.class);
                // Code 0 means chart data arrived; any other code shows the server message in a
                // confirm dialog instead of changing the chart.
                if(countInfo.getCode()==0){
                    System.out.println("结果:"+countInfo.getData().getA());
                    valsComp1.clear();
                    valsComp2.clear();
                    // Example: B of [40, 55] and C of [30, 60] become points (1,40),(2,55) and
                    // (1,30),(2,60). Each value is parsed from its string form, so a non-numeric
                    // entry throws NumberFormatException.
                    for(int i=0;i<countInfo.getData().getB().size();i++){
                        float a1=Float.parseFloat(countInfo.getData().getB().get(i).toString());
                        System.out.println("a1:"+a1);
                        valsComp1.add(new Entry(i+1,a1));//要保证从小到大录入数据 不然线会有问题
                    }
                    for(int j=0;j<countInfo.getData().getC().size();j++){
                        float b1=Float.parseFloat(countInfo.getData().getC().get(j).toString());
                        System.out.println("a1:"+b1);
                        valsComp2.add(new Entry(j+1,b1));//要保证从小到大录入数据 不然线会有问题
                    }


                    // The series from B is drawn in chart_color1 and the one from C in
                    // chart_color2, both on the left axis.
                    LineDataSet set1 = new LineDataSet(valsComp1, "期待");
                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set1.setLineWidth(1.75f); // 线宽
                    set1.setCircleSize(2f);// 显示的圆形大小
                    set1.setColor(getResources().getColor(R.color.chart_color1));// 显示颜色
                    set1.setCircleColor(getResources().getColor(R.color.chart_color1));// 圆形的颜色
                    set1.setHighLightColor(Color.GREEN); // 高亮的线的颜色
                    set1.setHighlightEnabled(true);// 是否启用高亮
                    set1.setValueTextColor(getResources().getColor(R.color.chart_color1));
                    set1.setValueTextSize(8f);
                    LineDataSet set2 = new LineDataSet(valsComp2, "实现");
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
                    List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(set1); // add the datasets
                    dataSets.add(set2);
                    LineData data = new LineData(dataSets);

                    mplinechart2.setData(data);
                    mplinechart2.invalidate();  // refresh

                    XAxis xAxis = mplinechart2.getXAxis();
                    // A step of 1 gives at most one label per whole x value, matching the 1-based
                    // points and their labels in A.
                    xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    // 设置x轴数据的显示格式转换
                    final List lista = countInfo.getData().getA();
                    xAxis.setValueFormatter(new IAxisValueFormatter() {

                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Position 1 maps to lista[0]. An x value with no label in A, such as
                            // 0, gets an empty label.
                            int index = (int) value - 1;
                            return index >= 0 && index < lista.size() ? lista.get(index).toString() : "";
                        }

                    });
                    //setLabelCount参数一 y轴线的数值个数 二 是否强制显示 设置false的话就由 系统负责绘制
                    mplinechart2.getAxisLeft().setLabelCount(11, false);
                    // The y range is fixed from 0 to 100 whatever the values, so points outside it
                    // are cut off; with forcing off, the count of 11 is only a hint the library
                    // may adjust.
                    mplinechart2.getAxisLeft().setAxisMinimum(0);// y轴最小值
                    mplinechart2.getAxisLeft().setAxisMaximum(100);// y轴最大值
                    mplinechart2.getDescription().setEnabled(false);//隐藏右下角描述
                    mplinechart2.getAxisRight().setEnabled(false);//隐藏右侧y轴
                } else {
                    // Confirming opens List92Activity for id 92, the same category the chart
                    // requests use; cancelling only closes the dialog.
                    final AlertDialogUtils utils = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(this, countInfo.getMsg()+",确定现在添加吗？");
                    utils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {

                            alertDialog.dismiss();
                            //跳转页面
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 92);
                            openActivity(List92Activity.class, bundle);

                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {

                            alertDialog.dismiss();
                        }
                    });
                }
                break;
            case REQUEST_ChildList:
                // Each child becomes a map and a tab in the same order. The map is added before
                // its tab, so a selection event raised by addTab can find it. The child whose id
                // equals catid is added already selected.
                gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                final List<CategoryInfo.DataBean> data = categoryInfo.getData();
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, data.get(i).getName());
                    map.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if (catid==data.get(i).getCurrentId().intValue()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()),true );
                    }else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // Only the parent name is used for the title.
                String name = categoryName.getData().getPname();
                categoryName.getData().getCatname();
                System.out.println("Pname:"+name);
                // The title also opens the shortcut popup when tapped.
                mTitleBarTvTitle.setText(name);
                break;

        }


    }

    /**
     * A failed request leaves the screen as it was; nothing is retried or reported.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
