/*
 * Shows one category's records as a paged pull-to-load list, together with a tab row of
 * categories, a full-screen navigation popup and a dialog for adding a record by ticking cells in
 * a day grid. initDatas reads the category id from the intent and queues five requests. Every
 * reply comes back to onSucceed or onFailed and is told apart by its request code. The replies
 * fill mContentlist (drawn by ContentAdapter), the tabs with mMenuData1, the dialog rows in
 * mTablelist, and the title and study values that the add request sends. A successful add, or a
 * 1001 result from an activity opened from a row, runs initView again, which rebinds the views and
 * reloads everything from page 1.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.DetailtableInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.UserTimetable;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.adapter.MyAdapter;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class List48Activity extends BaseActivity implements HttpListener<String>  {
    /**
     * Request code for the activities opened from a row's clickon1 and clickon2 buttons.
     * onActivityResult reloads the screen only when this code comes back with result 1001.
     */
    public static int REQUEST_CODE = 1;
    /**
     * Keys of the maps in mMenuData1. The id entry is parsed back to an int by the tab listener to
     * choose the activity it opens.
     */
    private static final String MENU_ID_KEY="id";
    private static final String MENU_DATA_KEY="name";
    /**
     * Request codes passed to CallServer with each request. onSucceed switches on them because all
     * six request kinds share that one callback.
     */
    private static final int REQUEST_List=100;
    private static final int REQUEST_ChildList=200;
    private static final int REQUEST_NAME=300;
    private static final int REQUEST_GetMode=400;
    private static final int REQUEST_Add=500;
    private static final int REQUEST_GetTable=600;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;
    private ImageView mTitleBarIvMore;
    private ListView mListView;
    private TextView mSupplierListTvProduct;
    private PullToRefreshListView mRefreshListView;
    private ContentAdapter mContentAdapter;
    /**
     * Page to ask for on the next pull from the bottom. initDatas resets it to 1, and a list reply
     * advances it while the server's page count has not been passed.
     */
    private int currentPage=1;
    /**
     * This is the same list object that ContentAdapter holds. Clearing or extending it and then
     * calling notifyDataSetChanged is what updates the visible rows.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist=new ArrayList<>();
    /**
     * One entry per row of the add dialog's grid, taken from the REQUEST_GetTable reply. The
     * dialog builds nothing while this list is empty.
     */
    private List<DetailtableInfo.DataBean> mTablelist=new ArrayList<>();
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    /**
     * Set by onRefresh so that the next reply or failure, whatever its request code, ends the pull
     * indicator.
     */
    private boolean isRefreshing=false;
    private String url="";
    private String url1="";
    private String url2="";
    private String url3="";
    private String url4="";
    private TabLayout mTabLayout;
    private int catid=0;
    /**
     * Title and study come from the REQUEST_GetMode reply and are sent unchanged with each add.
     * Until that reply arrives they keep "" and 0.
     */
    private String title="";
    private int study=0;
    private String token="";
    private List<Map<String,String>> mMenuData1;
    /**
     * Set to 0 while tabs are rebuilt and to 1 by the first selection event. Selections caused by
     * adding tabs therefore never open another activity.
     */
    private int tid=0;
    private TextView dtv_term,dtv_study;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private MyAdapter myAdapter;
    //存储每行各天的选中状态
    private SparseBooleanArray mSelectedPositions1 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions2 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions3 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions4 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions5 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions6 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions7 = new SparseBooleanArray();
    private ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Inflates the layout and hands all wiring and the first data load to initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }
    /**
     * Binds the title bar, tabs, loading view and list, attaches their listeners and starts
     * loading through initDatas. The add handler and onActivityResult call it again to reload the
     * whole screen.
     */
    private void initView() {
        mTitleBarIvBack=findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle=findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd=findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore=findViewById(R.id.common_titleBar_iv_more);
        mTabLayout=findViewById(R.id.tabLayout);
        mContentLayout=findViewById(R.id.common_content_layout);
        mErrorLayout=findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The More icon opens a popup that fills the window, anchored below the tab row. Each
        // navigation item dismisses the popup before it starts its target.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view1=LayoutInflater.from(List48Activity.this).inflate(
                        R.layout.layout_meun
                        , null);
                final PopupWindow popupWindow=new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true);
                ImageView img_close=view1.findViewById(R.id.tv_close);
                LinearLayout tv_home=view1.findViewById(R.id.home);
                LinearLayout tv_cat=view1.findViewById(R.id.cat);
                LinearLayout tv_user=view1.findViewById(R.id.user);
                LinearLayout tv_habit=view1.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                tv_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                tv_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity receives an "index" extra of "category" or "user" here,
                        // while the Home item opens it without one.
                        Intent intent=new Intent(List48Activity.this, MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                tv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(List48Activity.this, MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                tv_habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // A tap on this frame dismisses the popup, like the close icon and the navigation
                // items.
                FrameLayout fl=view1.findViewById(R.id.content_layout);
                fl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // The add dialog builds one grid row per mTablelist entry. Each row has a 1-based row
        // number and seven day cells that the user can toggle.
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List48Activity.this).create();
                // The seven selection maps are cleared whenever the dialog opens, so every new
                // dialog starts with no cells selected. Keys are row indexes into mTablelist.
                mSelectedPositions1.clear();
                mSelectedPositions2.clear();
                mSelectedPositions3.clear();
                mSelectedPositions4.clear();
                mSelectedPositions5.clear();
                mSelectedPositions6.clear();
                mSelectedPositions7.clear();
                alertDialog.show();
                View dialogView = View.inflate(List48Activity.this, R.layout.view_input48, null);
                TextView tv_cancel=dialogView.findViewById(R.id.tv_cancel_dialog) ;
                TextView tv_confirm=dialogView.findViewById(R.id.tv_confirm_dialog) ;
                final TextView tv_title=(EditText)dialogView.findViewById(R.id.text_title) ;
                LinearLayout areas_fcrecords=dialogView.findViewById(R.id.wr_areas);
                // Row ii of the grid matches mTablelist entry ii, and that index is also the key
                // used by the selection maps.
                for (int ii = 0; ii < mTablelist.size(); ii++) {
                    LinearLayout checkedfclinlay = new LinearLayout(List48Activity.this);
                    checkedfclinlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)); //这里就按照布局管理器定义参数
                    final LinearLayout childview = (LinearLayout) getLayoutInflater().inflate(R.layout.checkedfcrecord_template, null);
                    final TextView day = childview.findViewById(R.id.day);
                    final TextView day1=childview.findViewById(R.id.day1);
                    final TextView day2=childview.findViewById(R.id.day2);
                    final TextView day3=childview.findViewById(R.id.day3);
                    final TextView day4=childview.findViewById(R.id.day4);
                    final TextView day5=childview.findViewById(R.id.day5);
                    final TextView day6=childview.findViewById(R.id.day6);
                    final TextView day7=childview.findViewById(R.id.day7);
                    day.setText(Integer.toString(ii+1));
                    // Days 1 to 5 show only the first character of the entry's text, so those
                    // strings are expected to be non-empty. Days 6 and 7 show their full text.
                    day1.setText( mTablelist.get(ii).getDay1().substring(0,1));
                    day2.setText( mTablelist.get(ii).getDay2().substring(0,1));
                    day3.setText( mTablelist.get(ii).getDay3().substring(0,1));
                    day4.setText( mTablelist.get(ii).getDay4().substring(0,1));
                    day5.setText( mTablelist.get(ii).getDay5().substring(0,1));
                    // An empty day 6 or day 7 is drawn blank on the itemnobg background. Its click
                    // handler ignores it, so it can never become selected.
                    if(TextUtils.isEmpty(mTablelist.get(ii).getDay6())) {
                        day6.setText("");
                        day6.setBackgroundResource(R.drawable.itemnobg);
                    }else {day6.setText( mTablelist.get(ii).getDay6());}
                    if(TextUtils.isEmpty(mTablelist.get(ii).getDay7())) {
                        day7.setText("");
                        day7.setBackgroundResource(R.drawable.itemnobg);
                    }else {day7.setText( mTablelist.get(ii).getDay7());}

                    // A final copy of the loop index, captured by every listener in this row to
                    // address its own selection keys.
                    final int  j=ii;
                    // Each cell toggles between unselected (content_color text, itembg background)
                    // and selected (orange text, orangebg background). The view and its selection
                    // map always flip together, so the confirm handler can read the map alone.
                    day1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isItemChecked1(j)==true) {
                                day1.setTextColor(getResources().getColor(R.color.content_color));
                                day1.setBackgroundResource(R.drawable.itembg);
                                setItemChecked1(j,false);
                            }else {
                                day1.setTextColor(getResources().getColor(R.color.orange));
                                day1.setBackgroundResource(R.drawable.orangebg);
                                setItemChecked1(j,true);
                            }
                        }
                    });
                    day2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isItemChecked2(j)==true) {
                                day2.setTextColor(getResources().getColor(R.color.content_color));
                                day2.setBackgroundResource(R.drawable.itembg);
                                setItemChecked2(j,false);
                            }else {
                                day2.setTextColor(getResources().getColor(R.color.orange));
                                day2.setBackgroundResource(R.drawable.orangebg);
                                setItemChecked2(j,true);
                            }
                        }
                    });
                    day3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isItemChecked3(j)==true) {
                                day3.setTextColor(getResources().getColor(R.color.content_color));
                                day3.setBackgroundResource(R.drawable.itembg);
                                setItemChecked3(j,false);
                            }else {
                                day3.setTextColor(getResources().getColor(R.color.orange));
                                day3.setBackgroundResource(R.drawable.orangebg);
                                setItemChecked3(j,true);
                            }
                        }
                    });
                    day4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isItemChecked4(j)==true) {
                                day4.setTextColor(getResources().getColor(R.color.content_color));
                                day4.setBackgroundResource(R.drawable.itembg);
                                setItemChecked4(j,false);

                            }else {
                                day4.setTextColor(getResources().getColor(R.color.orange));
                                day4.setBackgroundResource(R.drawable.orangebg);
                                setItemChecked4(j,true);
                            }
                        }
                    });
                    day5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isItemChecked5(j)==true) {
                                day5.setTextColor(getResources().getColor(R.color.content_color));
                                day5.setBackgroundResource(R.drawable.itembg);
                                setItemChecked5(j,false);
                            }else {
                                day5.setTextColor(getResources().getColor(R.color.orange));
                                day5.setBackgroundResource(R.drawable.orangebg);
                                setItemChecked5(j,true);
                            }
                        }
                    });
                    day6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Day 6 reacts only when the entry has day-6 text, which keeps blank
                            // cells out of both the selection and the counts.
                            if(!(TextUtils.isEmpty(mTablelist.get(j).getDay6())))
                            {
                                if(isItemChecked6(j)==true) {
                                    day6.setTextColor(getResources().getColor(R.color.content_color));
                                    day6.setBackgroundResource(R.drawable.itembg);
                                    setItemChecked6(j,false);
                                }else {
                                    day6.setTextColor(getResources().getColor(R.color.orange));
                                    day6.setBackgroundResource(R.drawable.orangebg);
                                    setItemChecked6(j,true);
                                }

                            }

                        }
                    });
                    day7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                          // Day 7 follows the same rule as day 6: a blank day-7 cell takes no
                          // clicks and stays unselected.
                          if(!(TextUtils.isEmpty(mTablelist.get(j).getDay7())))
                          {
                              if(isItemChecked7(j)==true) {
                                  day7.setTextColor(getResources().getColor(R.color.content_color));
                                  day7.setBackgroundResource(R.drawable.itembg);
                                  setItemChecked7(j,false);

                              }else {
                                  day7.setTextColor(getResources().getColor(R.color.orange));
                                  day7.setBackgroundResource(R.drawable.orangebg);
                                  setItemChecked7(j,true);
                              }

                          }

                        }
                    });

                    areas_fcrecords.addView(childview);

                }
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        alertDialog.dismiss();
                        }
                    });
                    // Confirm checks the week number, encodes the grid, posts it as JSON with the
                    // REQUEST_Add code and closes the dialog. The reply is handled in onSucceed.
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ll counts the selected cells across all rows and jj counts the
                            // unselected cells. Blank day-6 and day-7 cells count toward neither.
                            int jj=0,ll=0;
                            String str = "";
                            // week is sent as a number. A field that is empty or holds more than
                            // an int is refused with the field's prompt.
                            int week;
                            try {
                                week=Integer.parseInt(tv_title.getText().toString());
                            } catch (NumberFormatException e) {
                                ToastUtil.show(List48Activity.this,"请输入标题");
                                return;
                            }
                            //每行拼成 id@周一@...@周日（1为选中），行之间用#分隔
                            for (int j = 0; j < mTablelist.size(); j++) {
                                int a=0,b=0,c=0,d=0,e=0,f=0,g=0;
                                 if (isItemChecked1(j)){ll++;a=1;}else{jj++;}
                                 if (isItemChecked2(j)){ll++;b=1;}else{jj++;}
                                 if (isItemChecked3(j)){ll++;c=1;}else{jj++;}
                                 if (isItemChecked4(j)){ll++;d=1;}else{jj++;}
                                 if (isItemChecked5(j)){ll++;e=1;}else{jj++;}
                                 // f and g stay 0 for a blank day, so every row still carries
                                 // seven flags after its id.
                                 if(!(TextUtils.isEmpty(mTablelist.get(j).getDay6()))){
                                     if (isItemChecked6(j)){ll++;f=1;}else{jj++;}}
                                 if(!(TextUtils.isEmpty(mTablelist.get(j).getDay7()))){
                                     if (isItemChecked7(j)){ll++;g=1;}else{jj++;}}
                                    if(j>0) str+="#";
                                    str+=mTablelist.get(j).getId()+"@"+a+"@"+b+"@"+c+"@"+d+"@"+e+"@"+f+"@"+g;
                            }

                            // catid in the body is always 48, whatever catid this screen was
                            // opened with.
                            url ="https://www.server.example/wxapi/add1";
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                            //拼装参数
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("title",title);
                                jsonObject.put("content",str);
                                jsonObject.put("catid",48);
                                jsonObject.put("week",week);
                                jsonObject.put("number1",ll);
                                jsonObject.put("number2",jj);
                                jsonObject.put("study",study);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            request.setDefineRequestBodyForJson(jsonObject);
                            //添加到请求队列
                            String token= SharePreferenceUtil.getString(List48Activity.this,"token");
                            // The token saved under "token" is sent as the authorization header,
                            // as on the list, table and study requests.
                            request.setHeader("authorization",token);
                            CallServer.getInstance().add(List48Activity.this, REQUEST_Add, request,List48Activity.this, true, true);
                            alertDialog.dismiss();
                            alertDialog.dismiss();
                        }
                    });

                // Clearing FLAG_ALT_FOCUSABLE_IM and asking for the soft keyboard to stay visible
                // lets the EditText inside dialogView take typed input. The dialog's content is
                // set to dialogView after show().
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(dialogView);
            }

        });
        // Until data arrives the content layout is hidden and the error layout shows the loading
        // view's spinner. Retry on that view runs initDatas again.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        //loading view
        //★★★★★★★★ loading view   点击重试或为空
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();

        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        //获取数据
        mRefreshListView=findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so a pull always loads the next page rather than
        // refreshing page 1.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's map entry is added to mMenuData1 before the tab itself, so the entry
                // is already at tab.getPosition() when addTab fires this listener. A tab for the
                // current catid, or any selection while tid is 0, only sets tid to 1.
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid==1) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        try
                        {
                            // The class is found by name. For example, id 52 gives
                            // "com.fenrevik.ui.activity.List52Activity". If no such class exists, the
                            // exception is printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get("id")+"Activity"),bundle);
                        } catch (Exception e) {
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


        //内容部分
        mListView=mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount=mListView.getHeaderViewsCount();
        mContentAdapter=new ContentAdapter(List48Activity.this,mContentlist,mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct=findViewById(R.id.around_supplier_list_tv_product);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing=true;
                // Asks for currentPage of the same category. With 3 pages, the first reply moves
                // currentPage to 2, so the first pull requests page=2.
                url="https://www.server.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
                String token=SharePreferenceUtil.getString(List48Activity.this,"token");
                request.setHeader("authorization",token);
                //添加到请求队列
                CallServer.getInstance().add(List48Activity.this, REQUEST_List, request,List48Activity.this, true, false);
            }

        });

    }

    /**
     * Reloads everything for the category in the intent. It queues the list, child categories,
     * name, day table and study/title requests, each with its own code. The child and name
     * requests are sent without the authorization header.
     */
    private void initDatas() {
        // The id extra is read with getInt, and the string round trip leaves the int unchanged. A
        // missing key yields 0.
        catid= Integer.parseInt(getIntent().getExtras().getInt("id")+"");
        currentPage=1;
        // The first list request has no page parameter, and currentPage is 1 again here.
        url="https://www.server.example/wxapi/list?classid="+catid;
        //请求服务器数据
        Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
        String token=SharePreferenceUtil.getString(List48Activity.this,"token");
        request.setHeader("authorization",token);
        //添加到请求队列
        CallServer.getInstance().add(List48Activity.this, REQUEST_List, request,List48Activity.this, true, false);
        //取多级菜单
        url1="https://www.server.example/wxapi/getchild?classid="+catid;
        Request<String> request1= NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List48Activity.this, REQUEST_ChildList, request1,List48Activity.this, true, false);
        url2="https://www.server.example/wxapi/getname?classid="+catid;
        Request<String> request2= NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List48Activity.this, REQUEST_NAME, request2,List48Activity.this, true, false);
        // The menu data and tabs are emptied so that the child-category reply rebuilds them from
        // nothing. tid goes back to 0 so that the selections made during that rebuild do not
        // navigate.
        mMenuData1 = new ArrayList<Map<String,String>>();
        mTabLayout.removeAllTabs();
        tid = 0;
        url3="https://www.server.example/wxapi/addprocess";
        Request<String> request3= NoHttp.createStringRequest(url3, RequestMethod.GET);
        token=SharePreferenceUtil.getString(List48Activity.this,"token");
        request3.setHeader("authorization",token);
        CallServer.getInstance().add(List48Activity.this, REQUEST_GetTable, request3,List48Activity.this, true, false);
        url4="https://www.server.example/wxapi/getstudy";
        Request<String> request4= NoHttp.createStringRequest(url4, RequestMethod.GET);
        token=SharePreferenceUtil.getString(List48Activity.this,"token");
        request4.setHeader("authorization",token);
        CallServer.getInstance().add(List48Activity.this, REQUEST_GetMode, request4,List48Activity.this, true, false);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Every successful reply ends a pull in progress, whichever request it answers.
        if(isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing=false;
        }
        switch (what){
            case REQUEST_List:
                Gson gson = new Gson();
                ContentInfo contentInfo=gson.fromJson(response.get(), ContentInfo.class);
                // A reply that does not parse to data shows the error view and leaves the current
                // list untouched.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                System.out.println(contentInfo);
                List<ContentInfo.DataBean.RecordsBean> data=contentInfo.getData().getRecords();
                int page= contentInfo.getData().getPages();
                int current=contentInfo.getData().getCurrent();
                int total=contentInfo.getData().getTotal();
                // A reply for page 1 replaces the list, and later pages append to it. With pages 3
                // and current 3, currentPage becomes 4, and the next pull asks for page 4.
                if(current==1) {mContentlist.clear();
                }

                if (page>=current) {
                    currentPage++;
                }
                // total 0 shows the empty state. Otherwise the content is shown and the records
                // are appended.
                if(total==0) { loading_view.showEmpty();}else{loading_view.showContent(); }


                mContentlist.addAll(data);
                mContentAdapter.notifyDataSetChanged();
                break;
            // The title bar shows the name returned for this category id.
            case REQUEST_NAME:

                Gson gson2 = new Gson();
                CategoryName categoryName=gson2.fromJson(response.get(), CategoryName.class);
                String pname=categoryName.getData().getPname();
                String catname=categoryName.getData().getCatname();

                mTitleBarTvTitle.setText(pname);
                break;

            // Each child category becomes one map in mMenuData1 and one tab. The tab whose id
            // equals catid is added selected.
            case REQUEST_ChildList:
                Gson CLgson = new Gson();
                CategoryInfo CLData = CLgson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> CL = CLData.getData();

                for (int i = 0; i < CL.size(); i++) {
                    Map<String, String> item1 = new HashMap<String,String>();
                    item1.put(MENU_DATA_KEY,CL.get(i).getName());
                    item1.put(MENU_ID_KEY,CL.get(i).getCurrentId().toString());
                    mMenuData1.add(item1);
                    if (catid==CL.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(CL.get(i).getName()),true);
                    }
                    else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(CL.get(i).getName()));
                    }
                }
                break;

            // The reply's message is shown in every case. Code 0 also runs initView, which reloads
            // the list so the new record appears.
            case REQUEST_Add:
                Gson gyson = new Gson();
                 System.out.println("结果:"+response.get());
                    MessgeInfo messgeInfo = gyson.fromJson(response.get(), MessgeInfo.class);
                    int code=messgeInfo.getCode();
                    String msg=messgeInfo.getMsg();

                    if(code==0) {
                        ToastUtil.show(List48Activity.this,msg);
                        initView();
                    }else{ToastUtil.show(List48Activity.this,msg);}

                break;
            // mTablelist is replaced only when code is 0 and at least one row came back. Otherwise
            // it keeps its previous rows for the add dialog.
            case REQUEST_GetTable:

                Gson getmode = new Gson();
                DetailtableInfo getmode_mode=getmode.fromJson(response.get(), DetailtableInfo.class);
                int mode_code=getmode_mode.getCode();
                if(mode_code==0){
                    List<DetailtableInfo.DataBean> myrecords=getmode_mode.getData();
                    if(myrecords.size()>0){
                        mTablelist.clear();
                        mTablelist.addAll(myrecords);}
                }
                break;
            // With data present, title and grade become the title and study values used by later
            // adds. With null data they keep their earlier values.
            case REQUEST_GetMode:
                Gson gettitle = new Gson();
                UserTimetable title_mode=gettitle.fromJson(response.get(), UserTimetable.class);
                System.out.println("结果"+response.get());
                System.out.println(title_mode.getData());
                if( title_mode.getData()!=null){
                    title=title_mode.getData().getTitle();
                    study= title_mode.getData().getGrade();
                }

                break;
        }


    }

    /**
     * Any failed request, including name, table or add, ends a pull in progress and switches the
     * screen to the error view.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if(isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing=false;
        }
        loading_view.showError();
    }
    /**
     * Only a 1001 result from an activity started with REQUEST_CODE reloads the screen through
     * initView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_CODE&&resultCode==1001){
            initView();
        }
    }
    /**
     * The set and is helpers address one selection map each, by row index. SparseBooleanArray.get
     * returns false for a row never set, so untouched cells read as unselected.
     */
    private void setItemChecked1(int position, boolean isChecked) {
        mSelectedPositions1.put(position, isChecked);
    }
    private boolean isItemChecked1(int position) {
        return mSelectedPositions1.get(position);
    }
    private void setItemChecked2(int position, boolean isChecked) {
        mSelectedPositions2.put(position, isChecked);
    }
    private boolean isItemChecked2(int position) {
        return mSelectedPositions2.get(position);
    }
    private void setItemChecked3(int position, boolean isChecked) {
        mSelectedPositions3.put(position, isChecked);
    }
    private boolean isItemChecked3(int position) {
        return mSelectedPositions3.get(position);
    }
    private void setItemChecked4(int position, boolean isChecked) {
        mSelectedPositions4.put(position, isChecked);
    }
    private boolean isItemChecked4(int position) {
        return mSelectedPositions4.get(position);
    }
    private void setItemChecked5(int position, boolean isChecked) {
        mSelectedPositions5.put(position, isChecked);
    }
    private boolean isItemChecked5(int position) {
        return mSelectedPositions5.get(position);
    }
    private void setItemChecked6(int position, boolean isChecked) {
        mSelectedPositions6.put(position, isChecked);
    }
    private boolean isItemChecked6(int position) {
        return mSelectedPositions6.get(position);
    }

    private void setItemChecked7(int position, boolean isChecked) {
        mSelectedPositions7.put(position, isChecked);
    }
    private boolean isItemChecked7(int position) {
        return mSelectedPositions7.get(position);
    }

    /**
     * Draws one mContentlist record per row, with a summary line and four buttons. It reads the
     * list shared with the activity, so the activity's changes show after notifyDataSetChanged.
     */
    public class ContentAdapter extends BaseAdapter{
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        /**
         * Keeps the list reference given to it rather than a copy. The activity's later clear and
         * addAll calls on that list therefore change what is drawn.
         */
        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int mHeaderCount) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mHeaderCount = mHeaderCount;
        }


        @Override
        public int getCount() {
            return mContentlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mContentlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag. Only a new row is inflated
            // and looked up.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_48, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.time=view.findViewById(R.id.tv_time);
                holder.result=view.findViewById(R.id.result);
                holder.exclude=view.findViewById(R.id.exclude);
                holder.clickon1=view.findViewById(R.id.clickon1);
                holder.clickon2=view.findViewById(R.id.clickon2);
                holder.clickon3=view.findViewById(R.id.clickon3);
                holder.clickon4=view.findViewById(R.id.clickon4);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(mContentlist.get(i).getTitle());
            holder.time.setText(mContentlist.get(i).getCreateTime());
            // The result line reads as week N, then the number1 count of passed cells, then the
            // number2 count of failed ones, matching number1 and number2 sent by the add request.
            holder.result.setText("第"+mContentlist.get(i).getWeek()+"周　已过"+mContentlist.get(i).getNumber1()+",未过"+mContentlist.get(i).getNumber2());

            // A positive number3 shows the exclusion summary and hides the clickon1 button.
            // Otherwise the summary line is hidden and the button shown (rows are recycled).
            if(mContentlist.get(i).getNumber3()>0) {
                holder.exclude.setVisibility(View.VISIBLE);
                holder.exclude.setText("已排除"+mContentlist.get(i).getNumber3()+"数，未排除"+mContentlist.get(i).getNumber4()+"数");
                holder.clickon1.setVisibility(View.GONE);
            }
            else{  holder.exclude.setVisibility(View.GONE); holder.clickon1.setVisibility(View.VISIBLE);}

            // Values copied per row, so each button acts on the record that was bound here even
            // after the row is recycled.
            final int newid = mContentlist.get(i).getId();
            final int study= mContentlist.get(i).getStudy();
            final String content = mContentlist.get(i).getContent();
            // Opens ExcludeActivity for this record, passing the id as a string. A 1001 result
            // reloads the list through onActivityResult.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(List48Activity.this, ExcludeActivity.class);
                    intent.putExtra("id",String.valueOf(newid));
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });
            // Opens Content3Activity with the record's id and its own study value, both as
            // strings.
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(List48Activity.this, Content3Activity.class);
                    intent.putExtra("id",String.valueOf(newid));
                    intent.putExtra("study",String.valueOf(study));
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });
            // clickon3 and clickon4 show fixed advice text in a dialog, the same for every record.
            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(List48Activity.this,"建议","周末，排除干扰，减压力，增信心，提动力。父母坚持家教十大原则，构建家庭教育、家庭互动、家庭评价回应模型，运用家庭教育、家庭互动、家庭评价回应方法，开展家教活动。");
                }
            });
            holder.clickon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(List48Activity.this,"建议","周末，文科背诵过关，理科用知识梳理卷和单元卷过关。做下周预习作业。" );
                }
            });
            return view;
        }

        /**
         * Caches the row's views after the first lookup, so rebinding a recycled row avoids
         * calling findViewById again.
         */
        class ViewHolder{
            public TextView title,time,result,exclude,clickon1,clickon2,clickon3,clickon4;

        }
    }


}
