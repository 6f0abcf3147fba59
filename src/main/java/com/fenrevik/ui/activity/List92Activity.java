/*
 * Shows the paginated goal records of one category, whose id comes from the launching intent's
 * "id" extra, with a tab for each related category, a server-supplied title, and dialogs to add a
 * goal, record an achieved score or delete a record. initDatas queues three GET requests tagged
 * with request codes. onSucceed dispatches each reply by that code to fill the list, the tabs or
 * the title. Add, edit and delete all answer under REQUEST_Add, and a success reruns initView,
 * which reloads everything from page one. State shared across the callbacks: catid, currentPage,
 * mMenuData1, tid, and the record list that the adapter also holds.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class List92Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack, mTitleBarIvAdd, mTitleBarIvMore;
    private TextView mTitleBarTvTitle;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private LoadingView loading_view;
    /**
     * Next page to ask for on a pull-up. initDatas resets it to 1, and onSucceed advances it after
     * each list reply.
     */
    private int currentPage = 1;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private TextView mSupplierListTvProduct;
    /**
     * The adapter holds this same list object, so clearing or appending here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
    private static final String MENU_DATA_KEY = "name";
    /**
     * Request codes passed to CallServer as "what" and switched on in onSucceed. REQUEST_Add also
     * tags the edit and delete calls.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_Add = 500;
    private static final String MENU_ID_KEY = "id";
    /**
     * Set by the pull listener and cleared by the next success or failure callback, whichever
     * request it belongs to.
     */
    private boolean isRefreshing = false;
    private String url = "", url1 = "", url2 = "";
    /**
     * Category id read from the intent. It is sent as the classid query parameter and posted as
     * catid with a new goal.
     */
    private int catid = 0;
    private String token = "";
    /**
     * One map per tab, in tab order, with keys MENU_DATA_KEY and MENU_ID_KEY, so a tab position
     * indexes it directly.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Stays 0 until the first tab selection, so selections made while tabs are still being added
     * do not open another screen.
     */
    private int tid = 0;
    /**
     * study, term and subject hold the 1-based positions of the labels chosen in the add dialog,
     * and are posted as numbers.
     */
    private int study = 1;
    private int term = 1;
    private int subject = 1;
    private TextView dtv_number ;
    private TextView dtv_study;
    private TextView dtv_term;
    private TextView dtv_kemu;

    /**
     * Target score parsed from the add dialog. Zero means empty or invalid input.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();

    }

    /**
     * Binds views and listeners, then calls initDatas. It runs again after each successful add,
     * edit or delete, which re-registers the listeners, builds a new adapter and reloads page one.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          finish();
          }
        });
        // Builds a full-screen popup menu below the tab bar. Each entry dismisses the popup before
        // navigating.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView =LayoutInflater.from(List92Activity.this).inflate(R.layout.layout_meun,null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView img_close=contentView.findViewById(R.id.tv_close);
                LinearLayout home=contentView.findViewById(R.id.home);
                LinearLayout cat=contentView.findViewById(R.id.cat);
                LinearLayout user=contentView.findViewById(R.id.user);


                LinearLayout habit=contentView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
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
                        // MainActivity receives an "index" extra of "category" here and "user" in
                        // the next handler.
                        Intent intent = new Intent(List92Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List92Activity.this,MainActivity.class);
                        intent.putExtra("index","user");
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
                // Tapping the popup's background frame closes it, just like the close icon.
                FrameLayout content_layout=contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // Add-goal dialog. show() runs before the window's content view is replaced, so the custom
        // layout is not overwritten by the dialog's own layout.
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              final AlertDialog alertDialog = new AlertDialog.Builder(List92Activity.this).create();
              alertDialog.show();
              final View view = View.inflate(List92Activity.this, R.layout.view_input92, null);
              TextView tv_cancel = view.findViewById(R.id.tv_cancel_dialog);
              TextView tv_confirm = view.findViewById(R.id.tv_confirm_dialog);
              EditText tv_number = view.findViewById(R.id.tv_number);
              // Grade labels in order. A label's position plus one becomes the study code, so the
              // third label gives 3.
              final List  list =  Arrays.asList("一年级", "二年级", "三年级", "四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三");
              final List  kemulist =  Arrays.asList("语文", "数学", "英语");
              final List  kemulist1 =  Arrays.asList("语文", "数学", "英语","政治","历史","地理","物理","化学","生物");
              final List  termlist =  Arrays.asList("上学期", "下学期");
              dtv_study  = view.findViewById(R.id.tv_study);
              dtv_study.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                      // The spinner helper shows the list and writes the picked label into the
                      // given TextView, which the confirm step later reads back.
                      AlertDialogUtils.getInstance().showSpinner(List92Activity.this, dtv_study,list);
                  }
              });
              dtv_kemu = view.findViewById(R.id.tv_kemu);
              dtv_kemu.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                      // Grades at index 6 or above, from the seventh label on, get the
                      // nine-subject list. The first six grades get only three subjects.
                      if(list.indexOf(dtv_study.getText())>5){
                        dialogUtils.showSpinner(List92Activity.this, dtv_kemu,kemulist1);
                      }else {
                        dialogUtils.showSpinner(List92Activity.this, dtv_kemu,kemulist);
                      }
                  }
              });
              dtv_term = view.findViewById(R.id.tv_term);
              dtv_term.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      AlertDialogUtils.getInstance().showSpinner(List92Activity.this, dtv_term,termlist);
                  }
              });
              tv_cancel.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      alertDialog.dismiss();
                  }
              });
              tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf returns -1 when the text is not a label, such as a placeholder, so
                    // an unchosen field gives 0 here.
                    study = list.indexOf(dtv_study.getText())+1;
                    term = termlist.indexOf(dtv_term.getText())+1;
                    // The subject code is always looked up in the nine-item list. The three-item
                    // list is its prefix, so the second subject gives 2 from either list.
                    subject = kemulist1.indexOf(dtv_kemu.getText())+1;


                    // Only the grade is checked through its code. Subject and term are checked
                    // below by comparing their text with the placeholder strings.
                    if (study < 1) {
                      ToastUtil.show(List92Activity.this, "请选择年级");
                      return;
                    }

                    if (TextUtils.isEmpty(dtv_kemu.getText()) || dtv_kemu.getText().equals("请选择科目")) {
                        ToastUtil.show(List92Activity.this, "请选择科目");
                        return;
                    }
                    if (TextUtils.isEmpty(dtv_term.getText()) || dtv_term.getText().equals("请选择学期")) {
                        ToastUtil.show(List92Activity.this, "请选择学期");
                        return;
                    }

                    try {
                        // Non-numeric or overflowing input becomes 0. For example "abc" gives 0,
                        // and the check below then rejects it along with empty input.
                        number = TextUtils.isEmpty(tv_number.getText()) ? 0 : Integer.parseInt(tv_number.getText().toString());
                    } catch (NumberFormatException e) {
                        number = 0;
                    }


                    if (TextUtils.isEmpty(tv_number.getText())||number==0) {
                        ToastUtil.show(List92Activity.this, "请输入期待目标");
                        return;
                    }
                    // The title joins grade, term and subject labels with a fixed exam suffix, for
                    // example first grade plus first term plus the first subject.
                    String TitleStr = dtv_study.getText().toString()+dtv_term.getText().toString()+dtv_kemu.getText().toString()+"期末考试";


                    // The goal is posted as a JSON body with empty content, the current catid and
                    // the three numeric codes.
                    url = "https://www.family-app.example/wxapi/add";
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", TitleStr);

                        jsonObject.put("content","");
                        jsonObject.put("catid", catid);
                        jsonObject.put("study", study);
                        jsonObject.put("number", number);
                        jsonObject.put("term", term);
                        jsonObject.put("subject",subject);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(jsonObject);
                    // Every request sends the stored "token" preference as the authorization
                    // header.
                    request.setHeader("authorization", SharePreferenceUtil.getString(List92Activity.this,"token"));

                    // The reply arrives under REQUEST_Add. On code 0 it reloads the screen through
                    // initView.
                    CallServer.getInstance().add(List92Activity.this, REQUEST_Add, request, List92Activity.this, true, true);
                    // The dialog closes as soon as the request is queued, before any reply.
                    alertDialog.dismiss();
                }
              });

              // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the dialog take keyboard
              // input, and the soft input mode opens the keyboard with the dialog.
              alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
              alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
              alertDialog.getWindow().setContentView(view);
          }

        });
        // The loading view starts in its loading state. The first list reply switches it to
        // content or empty, and a parse failure or any failed request switches it to error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns the whole initial load, including the tab and title requests.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            initDatas();
            }
        });
        //下拉刷新的组件
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling up from the bottom triggers the refresh listener, so that pull acts as
        // "load next page".
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();
        //Tablyout点击事件
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            // Navigation happens only once tid is 1 and the tab's id differs from catid. The first
            // selection while tabs are added, or the selection of the tab matching catid, falls
            // into the else branch and only sets tid.
            if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))&& tid ==1){

                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));

                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))){
                    try {
                    // The target class name is built from the tab id, so id 93 opens
                    // List93Activity with "id" in the bundle. If no such class exists, the
                    // exception is caught and printed and nothing opens.
                    openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get("id")+"Activity"),bundle);
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                }
                }else {
                tid =1;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

//初始化listviews
        mListView = mRefreshListView.getRefreshableView();
        //设置不要头部分隔线
        mListView.setHeaderDividersEnabled(false);
        //初始化headercount
        int headerCount = mListView.getHeaderViewsCount();

        //adapter content
        mContentAdapter = new ContentAdapter(this, mContentlist, headerCount);
        // The adapter wraps mContentlist itself, not a copy.
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);


        //下拉刷新的监听
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests page currentPage for the same catid. The reply runs through the same
                // REQUEST_List branch, which appends the records.
                isRefreshing = true;
                url = "https://www.family-app.example/wxapi/list?classid="+catid+"&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List92Activity.this,"token"));
                CallServer.getInstance().add(List92Activity.this, REQUEST_List, request, List92Activity.this, true,false);

            }

        });
    }
    /**
     * Assumes the intent has extras, because getExtras() is dereferenced. Queues the list,
     * child-category and name requests. Only the list request carries the token header.
     */
    private void initDatas(){
        catid = this.getIntent().getExtras().getInt("id");
        currentPage = 1;
        url = "https://www.family-app.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List92Activity.this,"token"));
        // add request to queue.
        CallServer.getInstance().add(List92Activity.this, REQUEST_List, request, List92Activity.this, true,false);
        url1 = "https://www.family-app.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);

        // add request to queue.
        CallServer.getInstance().add(List92Activity.this, REQUEST_ChildList, request1, List92Activity.this, true,false);
        url2 = "https://www.family-app.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        // add request to queue.
        CallServer.getInstance().add(List92Activity.this, REQUEST_NAME, request2, List92Activity.this, true,false);
        // Clears tab data and resets tid so that the child-list reply can rebuild the tabs without
        // a stale index or an unwanted navigation.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply ends a pending pull, even one for a different request code.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A body that parses to null, or has no data object, shows the error view instead
                // of the list.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> lists = contentInfo.getData().getRecords();

                int pages = contentInfo.getData().getPages();

                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();


                // A current page of 1 means a fresh load, so the old rows are dropped before the
                // new ones are appended.
                if(current==1){
                mContentlist.clear();
                }
                // Advances the page counter whenever pages is at least current. A first reply with
                // current 1 moves it to 2. With pages 3 and current 3 it still moves on, to 4.
                if (pages>=current){
                currentPage +=1;
                }
                // The empty view depends only on total. The records are appended either way.
                if(total ==0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(lists);
                mContentAdapter.notifyDataSetChanged();
            }
            break;
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                // Adds one menu map and one tab per child category, in reply order. The tab whose
                // id equals catid is added already selected.
                List<CategoryInfo.DataBean> data = categoryInfo.getData();
                
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, data.get(i).getName());
                    map.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // getCurrentId is unboxed here for the comparison with the int catid.
                    if(catid ==data.get(i).getCurrentId()){
                    mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()),true);
                    }else {
                    mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }
                }
            }
            break;
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // The title shows pname. The catname call discards its result.
                String pname = categoryName.getData().getPname();
                categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
            }
            break;
            // Shared by add, edit and delete. Code 0 shows the server message and reloads the
            // screen, any other code only shows the message.
            case REQUEST_Add:{
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messgeInfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messgeInfo.getCode();
                String msg = messgeInfo.getMsg();
                if(code ==0) {
                  ToastUtil.show(List92Activity.this, msg);
                  initView();

                } else {

                  ToastUtil.show(List92Activity.this, msg);

                }
            }
            default:
                break;

        }
    }

    /**
     * Any failed request, including an add or delete, ends a pending pull and puts the loading
     * view into its error state.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Adapter over the activity's record list. Item ids are simply positions.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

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
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row layout through a ViewHolder stored as the view's tag, and re-binds text
         * and listeners on every call, so recycled rows act on their current record.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContentAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ContentAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_89, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.tool = convertView.findViewById(R.id.tv_tool);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                viewHolder.clickon3 = convertView.findViewById(R.id.clickon3);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentAdapter.ViewHolder) convertView.getTag();
            }
            // With a target of 90: an achieved score of 95 gets the achieved label, 85 gets the
            // not-achieved label, and 0 leaves the status blank. A target of 0 with 0 achieved
            // counts as achieved.
            String status1 ="";
            if(mContentlist.get(position).getNumber1()>=mContentlist.get(position).getNumber()){
               status1 ="已实现";
            }
            if(mContentlist.get(position).getNumber1()<mContentlist.get(position).getNumber() && mContentlist.get(position).getNumber1() > 0){
               status1 ="未实现";
            }
            // id and title are captured for this position so that the edit and delete listeners
            // act on this row's record.
            int id = mContentlist.get(position).getId();
            String title = mContentlist.get(position).getTitle();
            viewHolder.title.setText(mContentlist.get(position).getTitle());
            viewHolder.tool.setText("期待目标:" +mContentlist.get(position).getNumber() + "分　实现目标:"+mContentlist.get(position).getNumber1()+"分　目标状态:"+status1);
            // The record button is hidden once an achieved score above 0 exists, so a score can be
            // entered only while none is stored.
            if(mContentlist.get(position).getNumber1()>0){
              viewHolder.clickon2.setVisibility(View.GONE);
            } else {
              viewHolder.clickon2.setVisibility(View.VISIBLE);
            }

            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();

                    // Shows fixed HTML advice text through the shared dialog utility.
                    alertDialogUtils.shownoPlayDialog(List92Activity.this,"建议","<p>父母和孩子一起讨论制订明确的、可量化的、可实现的目标。</p>"
                             + "<p>(2)以上次考试分数为标准，70-80分上浮3-5分;80-90分上浮1-3分;90分以上浮1分。</p>"
                            +"<p>(3)实现目标的过程：营造家教环境，培养生活、道德和学习习惯，积分制，评价，总结，对话。</p>"
                    );

                }
            });

            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dialog for entering the achieved score. It follows the same
                    // show-then-setContentView order as the add dialog.
                    final AlertDialog alertDialog = new AlertDialog.Builder(List92Activity.this).create();
                    alertDialog.show();

                    final View view = View.inflate(List92Activity.this, R.layout.view_edit90, null);
                    TextView tv_cancel = view.findViewById(R.id.tv_cancel_dialog);
                    TextView tv_confirm = view.findViewById(R.id.tv_confirm_dialog);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    tv_title.setText(title);
                    EditText tv_number1 = view.findViewById(R.id.tv_number1);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();
                        }
                    });
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int number1;
                            try {
                                // Empty, non-numeric or zero input gives 0 and is rejected just
                                // below.
                                number1 = TextUtils.isEmpty(tv_number1.getText()) ? 0 : Integer.parseInt(tv_number1.getText().toString());
                            } catch (NumberFormatException e) {
                                number1 = 0;
                            }
                            if (TextUtils.isEmpty(tv_number1.getText())||number1==0) {
                                ToastUtil.show(List92Activity.this, "请输入实现目标");
                                return;
                            }

                            // Posts the record id and its achieved score as JSON. The reply comes
                            // back under REQUEST_Add and reloads the list on success.
                            url = "https://www.family-app.example/wxapi/edit";
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                            //忽略参数名，表示一个请求提交整段JSON内容，
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", id);
                                jsonObject.put("number1", number1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            request.setDefineRequestBodyForJson(jsonObject);
                            request.setHeader("authorization", SharePreferenceUtil.getString(List92Activity.this,"token"));
                            CallServer.getInstance().add(List92Activity.this, REQUEST_Add, request, List92Activity.this, true, true);
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    alertDialog.getWindow().setContentView(view);
                }
            });
            viewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    // Confirmation through the singleton utility. The button listener is set after
                    // the dialog is shown and replaces any earlier one.
                    alertDialogUtils.showConfirmDialog(List92Activity.this, "确定删除本条信息吗？");
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();        //删除
                            // Deletion is a GET with the record id in the query. Its reply is
                            // handled like an add.
                            url = "https://www.family-app.example/wxapi/delete?id=" + id;
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                            request.setHeader("authorization", SharePreferenceUtil.getString(List92Activity.this,"token"));
                            CallServer.getInstance().add(List92Activity.this, REQUEST_Add, request, List92Activity.this, true, true);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();      //取消
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches the row's text views so a recycled row skips findViewById.
         */
        class ViewHolder {
            public TextView title;
            public TextView tool;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;
        }
    }
}
