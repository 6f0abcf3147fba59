/*
 * Shows a paged list of records for one category, whose id arrives as the int extra "id", and lets
 * the user switch between sibling categories. initDatas sends three requests: the list, the child
 * categories and the title name. Every reply comes back through onSucceed or onFailed, and the
 * request code picks the branch. The child-category reply builds the tabs and mMenuData1 in the
 * same order, so a tab's position indexes its map. Pulling at the list end loads the next page.
 * Row buttons either fetch detail or model text into a dialog that can play it as speech, or open
 * other activities.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fenrevik.common.NswhApplication;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.ModelInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class List19Activity extends BaseActivity implements HttpListener<String>{
    public static int REQUEST_CODE = 1;
    //标记数据请求
    private static final int REQUEST_List=100;
    /**
     * Each request code is passed to CallServer with its request and comes back as the what
     * argument of onSucceed and onFailed, which is how a response finds its parsing branch.
     */
    private static final int REQUEST_ChildList=200;
    private static final int REQUEST_NAME=300;
    private static final int REQUEST_GetMode=400;
    private static final int REQUEST_GetMode2=500;
    /**
     * Keys of each map in mMenuData1: "id" holds the category id as a decimal string and "name"
     * holds its display name.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    //标题栏
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    //内容
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    //ListView
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Next page to ask for when the user pulls for more; it is reset to 1 before every first-page
     * load and raised in the list branch of onSucceed.
     */
    private int currentPage=1;//当前页
    /**
     * The adapter is built with this same list object, so clearing or adding here and then calling
     * notifyDataSetChanged is all that updates the rows.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist=new ArrayList<ContentInfo.DataBean.RecordsBean>();
    private ContentAdapter mContentAdapter;
    //ListView刷新标记，上拉加载
    private boolean isRefreshing = false;
    //语音播放器
    private MediaPlayer mediaPlayer;
    //弹出菜单
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    //menu data
    private List<Map<String, String>> mMenuData1;
    /**
     * Holds the last list, refresh or model URL built; several paths overwrite it and none reads
     * it back after sending.
     */
    private String url = "";
    private String url1="";
    private String url2="";
    /**
     * Category shown by this screen, read from the intent in initDatas; it is used in every list,
     * child and name URL and to tell the current tab from the others.
     */
    private int catid=0;
    /**
     * Set to 0 when tabs are rebuilt and to 1 by the first tab selection, so only later selections
     * open another category.
     */
    private int tid=0;
    /**
     * Starts at 10 and is replaced by the page size each list reply reports; the adapter reads
     * this field directly when numbering rows.
     */
    private int pagesize=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees any speech playback still running when the screen goes away, since the
        // player is otherwise only released by a dialog button.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Binds the views, wires the title-bar buttons, starts the first load and sets up the tab,
     * list and pull-to-refresh listeners.
     */
    private void initView() {
        mTitleBarIvBack=findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle=findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore=findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout=findViewById(R.id.common_content_layout);
        mErrorLayout=findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List19Activity.this).inflate(R.layout.layout_meun, null);
                // Full-screen and focusable, so it covers the screen under the anchor and takes
                // touches until one of the handlers below dismisses it.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv1=contentView.findViewById(R.id.tv_close);
                LinearLayout tv2=contentView.findViewById(R.id.home);
                LinearLayout cat=contentView.findViewById(R.id.cat) ;
                LinearLayout user=contentView.findViewById(R.id.user);
                LinearLayout habit=contentView.findViewById(R.id.habit);
                //弹出PopuWindow位置
                popupWindow.showAsDropDown(mTabLayout);
                //关闭
                tv1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity is started with an "index" extra of "category" here and
                        // "user" in the next handler, while the home item opens it without one.
                        Intent intent=new Intent(List19Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(List19Activity.this,MainActivity.class);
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
                //点击屏幕，关闭
                FrameLayout content=contentView.findViewById(R.id.content_layout);
                // The popup fills the screen, so this outer layout catches taps outside the menu
                // items and closes it.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //隐藏内容，显示错误
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        // Shows its loading state until a list reply or failure switches it to content, empty or
        // error.
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns the whole first load, including rebuilding the tabs, not only the list
        // request.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling up at the bottom of the list triggers onRefresh, so the refresh listener
        // below acts as "load next page".
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //首次自动选中时只置标记，不跳转
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1){
                    // The target activity receives the tab's category id under "id", the same
                    // extra this class reads in initDatas.
                    Bundle mBundle=new Bundle();
                    mBundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                        try {
                            // The target class name is built from the tab's id, e.g. id 19 gives
                            // com.fenrevik.ui.activity.List19Activity. If no such class exists, the
                            // exception is printed and the tab change opens nothing.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),mBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Reached on the first selection after the tabs are rebuilt and also when the
                    // tab for the current catid is selected, so neither opens a new screen.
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
        // The inner ListView is taken from the pull-to-refresh wrapper, which owns scrolling and
        // the refresh gesture.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // currentPage and pagesize are passed by value here, so later changes to these activity
        // fields do not reach the adapter's own copies.
        mContentAdapter=new ContentAdapter(this,mContentlist,currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before sending so that the next reply, success or failure, ends the refresh
                // animation.
                isRefreshing = true;
                // Uses currentPage, which the previous list reply has already advanced; after a
                // first page with current 1 this asks for page 2.
                url = "https://www.service-portal.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List19Activity.this, "token"));

                CallServer.getInstance().add(List19Activity.this, REQUEST_List, request, List19Activity.this, true, false);
            }
        });
    }
    /**
     * Resets paging, tabs and the menu data, then sends the three first-load requests; it is
     * called at startup and by the retry button.
     */
    private void initDatas() {
        //获取id
        catid=getIntent().getExtras().getInt("id");
        currentPage = 1;
        // No page parameter is sent on the first load; only later pulls add one.
        url = "https://www.service-portal.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List19Activity.this, "token"));
        CallServer.getInstance().add(List19Activity.this, REQUEST_List, request, List19Activity.this, true, false);
        // Unlike the list request, the child and name requests carry no authorization header.
        url1 = "https://www.service-portal.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List19Activity.this, REQUEST_ChildList, request1, List19Activity.this, true, false);
        url2 = "https://www.service-portal.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List19Activity.this, REQUEST_NAME, request2, List19Activity.this, true, false);
        // Cleared on each load so tab positions and map indexes start over together; the child
        // reply refills both in the same loop.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }
    /**
     * Reloads the first page of the current category; it differs from the list request in
     * initDatas only in the fourth flag passed to CallServer. It is called after a detail reply
     * succeeds.
     */
    private void refreshdata(){
        currentPage = 1;
        url = "https://www.service-portal.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List19Activity.this, "token"));
        CallServer.getInstance().add(List19Activity.this, REQUEST_List, request, List19Activity.this, false, false);
    }
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Checked for every request code, so any reply ends a pending pull, even one started by a
        // row button.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        int i = 0;
        switch (what) {
            case REQUEST_List:
                ContentInfo gson0 = new Gson().fromJson(response.get(), ContentInfo.class);
                // A body that parses to nothing or has no data section shows the error state, and
                // the list is left as it was.
                if (gson0 == null || gson0.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records=gson0.getData().getRecords();
                int pages=gson0.getData().getPages();
                int nowcurrent=gson0.getData().getCurrent();
                int totals =gson0.getData().getTotal();
                pagesize=gson0.getData().getSize();
                // A reply for page 1 replaces the rows; any later page is appended to them.
                if(nowcurrent==1){
                    mContentlist.clear();
                }
                // Advances only while the reported current page is within the page count. For
                // example, pages 3 and current 2 move currentPage to 3, while pages 3 and current
                // 4 leave it unchanged.
                if(pages>=nowcurrent){
                    currentPage+=1;
                }
                // The empty state depends on the server's total count, not on how many records
                // this reply holds.
                if(totals==0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> data = categoryInfo.getData();
                // Each child becomes one map and one tab at the same index, which lets
                // onTabSelected read mMenuData1 by tab position.
                for(i=0;i<data.size();i++){
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, data.get(i).getName());
                    map.put(MENU_ID_KEY,data.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // The child whose id equals catid is added as the selected tab; this selection
                    // goes to the else branch of onTabSelected and does not navigate.
                    if(catid==data.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()),true);
                    }else
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                }
                break;
            case REQUEST_NAME:
                CategoryName getname = new Gson().fromJson(response.get(), CategoryName.class);
                // The title bar shows the parent name from the reply.
                String Nname=getname.getData().getPname();
                getname.getData().getCatname();
                System.out.println("Pname:"+Nname);
                mTitleBarTvTitle.setText(Nname);
                break;
            case REQUEST_GetMode:
                ModelInfo gson=new Gson().fromJson(response.get(),ModelInfo.class);
                List<ModelInfo.DataBean> data2=gson.getData();
                String ndata="";
                // Joins the items into paragraph markup. For example, items ("A", empty option)
                // and ("B", "x") give "<p>A</p><p>Bx</p>".
                for(i=0;i<data2.size();i++){
                    if(TextUtils.isEmpty(data2.get(i).getDoption())){
                        ndata+="<p>"+data2.get(i).getDitem()+"</p>";
                    }else{
                        ndata+="<p>"+data2.get(i).getDitem()+data2.get(i).getDoption()+"</p>";
                    }
                }
                AlertDialogUtils dialog_tab1=AlertDialogUtils.getInstance();
                dialog_tab1.showPlayDialog(
                        this,
                        "今学明用",
                        ndata);
                // The same text after delHTMLTag is what the speech button sends, and it is final
                // so the listener below can capture it.
                final String treadContent=NswhApplication.getAppContext().delHTMLTag(ndata);
                dialog_tab1.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog) {
                        // Any earlier playback is stopped and released first, so only one player
                        // exists at a time.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The text is URL-encoded with Uri.encode and added as the last query
                        // parameter of a text-to-speech request, which the player streams as
                        // audio.
                        String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(treadContent);

                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Preparation runs asynchronously and playback starts only in
                                // onPrepared. Errors thrown while setting up are printed, and no
                                // sound plays.
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        mediaPlayer.start();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog) {
                        // Closing the dialog also stops and frees the player, so speech does not
                        // continue after it is gone.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        dialog.dismiss();

                    }
                });
                break;
            case REQUEST_GetMode2:
                ContentDetailInfo gsona = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                // Only code 0 opens the dialog and reloads the list; any other code shows the
                // server's message as a toast.
                if(gsona.getCode()==0){
                    // Reloads the first page of the current category before showing the detail
                    // dialog.
                    refreshdata();
                    AlertDialogUtils dialog_tab=AlertDialogUtils.getInstance();
                            dialog_tab.showPlayDialog(
                            this,
                                    gsona.getData().getTitle(),
                                    gsona.getData().getContent());
                    final String readContent=NswhApplication.getAppContext().delHTMLTag(gsona.getData().getContent());
                    dialog_tab.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(readContent);
                            try {

                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        mediaPlayer.start();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();

                        }
                    });
                }else{
                    ToastUtil.show(this,gsona.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Ends a pending pull just as a success does, then shows the error view for any failed
        // request, including the row-button fetches.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }
    //适配器
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist= new ArrayList<ContentInfo.DataBean.RecordsBean>();
        private int mCurrentPage=1;
        private int mPagesize=10;
        /**
         * Renders the shared record list with four action buttons per row. Its clicks send
         * requests whose replies come back to the activity's onSucceed.
         */
        public ContentAdapter(Context context,List<ContentInfo.DataBean.RecordsBean> contentlist,int currentpage,int pagesize) {
            super();
            this.mContext=context;
            // Keeps the caller's list object rather than a copy, so getCount and getView always
            // reflect the activity's list.
            this.mContentlist=contentlist;
            // Stays at the value given here, which is 1 from initView, because nothing else
            // assigns it.
            this.mCurrentPage=currentpage;
            this.mPagesize=pagesize;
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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row already holds its ViewHolder in the tag; only new rows are inflated
            // and looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_17, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.result=convertView.findViewById(R.id.result);
                holder.advise=convertView.findViewById(R.id.advise);
                holder.click=convertView.findViewById(R.id.click);
                holder.clickon1=convertView.findViewById(R.id.clickon1);
                holder.clickon2=convertView.findViewById(R.id.clickon2);
                holder.clickon3=convertView.findViewById(R.id.clickon3);
                holder.clickon4=convertView.findViewById(R.id.clickon4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Integers are added before the string is joined. With mCurrentPage 1 the offset term
            // is zero, so position 4 shows "5 " followed by the title.
            holder.title.setText(position+1+(mCurrentPage-1)*pagesize+" "+mContentlist.get(position).getTitle());
            holder.result.setText("结果:"+(TextUtils.isEmpty(mContentlist.get(position).getResule())?"":mContentlist.get(position).getResule()));
            holder.advise.setText("建议:"+(TextUtils.isEmpty(mContentlist.get(position).getAdvise())?"":mContentlist.get(position).getAdvise()));
            // getClick() must not be null, since toString is called on it directly.
            holder.click.setText(mContentlist.get(position).getClick().toString()+"次体验");
            // Captured as final so each button's listener acts on this row's record even after the
            // view is recycled.
            final int newid=mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取详情
                    String url2 = "https://www.service-portal.example/wxapi/getcontent?type=1&id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url2, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List19Activity.this, "token"));
                    // The reply is handled in the REQUEST_GetMode2 branch of onSucceed, which
                    // shows the detail and reloads page 1.
                    CallServer.getInstance().add(List19Activity.this, REQUEST_GetMode2, request, List19Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",newid);
                    // The record id is passed as an int extra here, while the next button passes
                    // it as a String.
                    openActivity(AddmodelActivity.class,bundle);
                }
            });
            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(List19Activity.this , ContentActivity.class);
                    intent.putExtra("id",String.valueOf(newid));
                    // Started for a result so that onActivityResult can reload the list when this
                    // screen returns.
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });
            holder.clickon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwrites the activity's url field; the reply is handled in the
                    // REQUEST_GetMode branch of onSucceed.
                    url = "https://www.service-portal.example/wxapi/getmodel?id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List19Activity.this, "token"));

                    CallServer.getInstance().add(List19Activity.this, REQUEST_GetMode, request, List19Activity.this, true, true);
                }
            });
            return convertView;
        }
        class ViewHolder {
            public TextView title,result,advise,click,clickon1,clickon2,clickon3,clickon4,time;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for this request code together with result code 1001; any other return
        // leaves the list untouched.
        if(requestCode==REQUEST_CODE&&resultCode==1001){
            currentPage = 1;
            // The class id in this URL is the literal 19, not catid, and currentPage is reset so
            // the reply replaces the rows.
            url = "https://www.service-portal.example/wxapi/list?classid=19";
            Request<String> request = NoHttp.createStringRequest("https://www.service-portal.example/wxapi/list?classid=19", RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
            CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        }

    }
}
