/*
 * Shows a paged list of content records for one category, whose id comes from the launching
 * intent's "id" extra. Startup queues three GET requests through CallServer (records, child
 * categories, title), and every reply comes back to onSucceed, which picks a parser by request
 * code. The replies fill the shared record list, the tab row and the title bar. Pulling past the
 * list's end requests the next page, using a counter that onSucceed advances. Row buttons fetch
 * detail text, show it in a dialog and can play it as speech, and choosing another tab opens an
 * activity whose class name is built from that tab's id.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * Implements HttpListener<String> so that every request this screen queues, including those from
 * row buttons, is answered through onSucceed or onFailed with the int code it was queued under.
 */
public class List21Activity extends BaseActivity implements HttpListener<String> {
    private TabLayout mTabLayout;//选项卡
    private ImageView mTitleBarIvBack; //返回按钮
    private TextView mTitleBarTvTitle; //标题
    private ImageView mTitleBarIvMore; //右边按钮
    private FrameLayout mContentLayout;//内容
    private LinearLayout mErrorLayout; //加载布局
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView; //刷新控件
    private ContentAdapter mContentAdapter;//适配器
    /**
     * The adapter holds this same list object, so clearing or appending here and then calling
     * notifyDataSetChanged is what updates the visible rows.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();//内容列表对象
    /**
     * Set only by the pull listener. Both callbacks check it to end the pull spinner, so whichever
     * reply arrives first while it is true ends the spinner, even if that reply is for another
     * request code.
     */
    private boolean isRefreshing = false; //刷新
    private PopupWindow mPopupWindow; //弹出
    private ListView mPopListView; //弹出列表
    /**
     * Keys of each mMenuData1 map. onSucceed writes the literal strings "id" and "name", which
     * match these constants.
     */
    private static final String MENU_ID_KEY="id";
    private static final String MENU_DATA_KEY="name"; //弹出列表内容
    private ListView mListView; //listview

    /**
     * Request codes are passed to CallServer as the "what" value and returned unchanged to
     * onSucceed, where they choose the parser.
     */
    private static final int REQUEST_List = 100; //列表code
    private static final int REQUEST_ChildList = 200; //子分类code
    private static final int REQUEST_NAME = 300; //标题code
    private static final int REQUEST_GetMode = 400;//获取模式内容
    private static final int REQUEST_GetMode2 = 500;//获取模式内容
    private String url = "";
    private String url1="";
    private String url2="";
    /**
     * catid is the category being shown, read from the intent. tid gates tab navigation: initDatas
     * sets it to 0 and the first tab selection event sets it to 1.
     */
    private int catid=0;
    private int tid=0;
    /**
     * 1-based page number for the next pull request. initDatas and refreshdata reset it to 1, and
     * onSucceed increments it.
     */
    private int currentPage = 1;
    /**
     * Replaced by the server's page size on each list reply. The adapter reads it to number rows.
     */
    private int pagesize = 10;
    /**
     * Entry i describes tab i, because onSucceed appends the map and the tab in the same loop
     * step.
     */
    private List<Map<String,String>> mMenuData1; //菜单列表
    /**
     * Request code used when opening DcontentActivity for a result. onActivityResult checks it
     * together with result code 1001.
     */
    public static  int REQUEST_CODE=1;

    /**
     * Holds at most one player. Every path that creates a player first stops and releases the old
     * one, and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;


    /**
     * initView both wires the views and starts the first data load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    /**
     * Stops and releases any playing speech so audio does not outlive the screen. Nulling the
     * field makes later checks skip it.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Order matters here: views are looked up before listeners are attached, the loading state is
     * shown before requests go out, and the tab listener exists before the tab reply adds tabs.
     */
    private void initView(){
        mTitleBarIvBack=findViewById(R.id.common_titleBar_iv_back); //返回键
        mTitleBarTvTitle=findViewById(R.id.common_titleBar_tv_title);//标题
        mTitleBarIvMore=findViewById(R.id.common_titleBar_iv_more);//右边按钮
        mTabLayout=findViewById(R.id.tabLayout); //菜单
        // Fixed mode gives all tabs equal width with no horizontal scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout=findViewById(R.id.common_content_layout); //列表布局
        mErrorLayout=findViewById(R.id.common_error_layout); //加载布局

        // 按返回键关闭页面
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List21Activity.this.finish();
            }
        });

        //弹出菜单
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(List21Activity.this).inflate(R.layout.layout_meun,null);
                PopupWindow popupWindow=new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
                ImageView tv_close=contentView.findViewById(R.id.tv_close);
                LinearLayout home_layout=contentView.findViewById(R.id.home);
                LinearLayout cat_layout=contentView.findViewById(R.id.cat);
                LinearLayout user_layout=contentView.findViewById(R.id.user);
                LinearLayout habit_layout=contentView.findViewById(R.id.habit);
                // Anchored directly below the tab row.
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                home_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity chooses its section from the "index" extra, either
                        // "category" or "user". The home entry opens it without the extra.
                        Intent intent = new Intent(List21Activity.this, MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List21Activity.this, MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // 点击其它区域隐藏菜单
                FrameLayout mMainFragmentLayout=contentView.findViewById(R.id.content_layout);
                mMainFragmentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Initial state: the list container is hidden and the loading view shows progress until
        // onSucceed or onFailed switches it to content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // 设置重试监听
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        // 初始化刷新控件
        mRefreshListView=findViewById(R.id.pull_refresh_list);
        // 设置刷新模式：上拉刷新
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 获取列表、选项卡和标题内容
        initDatas();
        // 选项卡点击跳转，首次选中当前分类时不跳转
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            // TabLayout selects the first tab added to an empty layout, and addTab with true
            // selects the matching tab. These selections fire this listener during the tab reply.
            // The first one sees tid 0 and only sets tid to 1, and a later one for catid's own tab
            // fails the id check. Only a user's choice of a different category therefore
            // navigates.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Ids are stored as strings in the map and parsed back to int here.
                int id=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY));
                if(catid != id && tid==1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                        try {
                            // The class name is built from the tab id, so id 22 gives
                            // List22Activity, and the id is also passed as an int "id" extra. If
                            // no such class exists, Class.forName throws, the exception is printed
                            // and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }}else{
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

        // The pull widget wraps a plain ListView, and row settings are applied to that inner view.
        mListView=mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // 初始化适配器
        mContentAdapter = new ContentAdapter(this,mContentlist,currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);


        // 设置刷新监听
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting the flag before the request lets the reply callback end the pull
                // spinner.
                isRefreshing = true;
                // 请求网络
                url = "https://www.service.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // The login token is read from shared preferences under "token" and sent as the
                // "authorization" header. The child-category and title requests carry no header.
                String token= SharePreferenceUtil.getString(List21Activity.this,"token");
                request.setHeader("authorization",token);
                CallServer.getInstance().add(List21Activity.this,REQUEST_List,request,List21Activity.this,true,false);
            }
        });

    }
    // 获取数据
    private void initDatas(){
        //获取列表内容
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry an extras bundle, or getExtras returns null and this
        // line throws. A bundle without an "id" key gives catid 0.
        catid = bundle.getInt("id");
        // The first list request has no page parameter, and currentPage restarts at 1 so the reply
        // sets it to 2.
        currentPage = 1;
        url = "https://www.service.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        String token= SharePreferenceUtil.getString(List21Activity.this,"token");
        request.setHeader("authorization",token);
        CallServer.getInstance().add(List21Activity.this,REQUEST_List,request,List21Activity.this,true,false);
        //获取tab键名
        url1="https://www.service.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List21Activity.this,REQUEST_ChildList,request1,List21Activity.this,true,false);

        //获取上页面标题
        url2="https://www.service.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List21Activity.this,REQUEST_NAME,request2,List21Activity.this,true,false);
        //初始化选项卡数据
        mMenuData1=new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Called after each successful detail reply. It reloads page 1 into the shared list; onSucceed
     * clears the list when the reply reports current page 1. Unlike initDatas, it queues the
     * request with false as the first flag.
     */
    private void refreshdata(){
        currentPage = 1;
        url = "https://www.service.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        String token= SharePreferenceUtil.getString(List21Activity.this,"token");
        request.setHeader("authorization",token);
        CallServer.getInstance().add(List21Activity.this,REQUEST_List,request,List21Activity.this,false,false);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful reply ends a pending pull spinner before dispatch.
        if (isRefreshing) {
            // 刷新完成
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what){
            case REQUEST_List:
                Gson gson = new Gson();
                // Gson returns null for empty input, and a null body or null data both show the
                // error view.
                ContentInfo activityInfo = gson.fromJson(response.get(),ContentInfo.class);
                if (activityInfo == null || activityInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list1 = activityInfo.getData().getRecords();
                int pages=activityInfo.getData().getPages();
                int currentpage = activityInfo.getData().getCurrent();
                int total=activityInfo.getData().getTotal();
                pagesize=activityInfo.getData().getSize();
                // A reply for page 1 replaces the list instead of appending to it, which is how
                // reloads avoid duplicates.
                if (currentpage == 1) {
                    mContentlist.clear();
                }
                // The counter rises only while the page count is at least the reported page. With
                // pages=3, replies for pages 1, 2 and 3 move currentPage to 2, 3 and 4; a reply
                // reporting page 4 leaves it at 4.
                if(pages>=currentpage){
                    currentPage++;
                }
                // The view state depends on the server's total, not on the size of this page.
                if(total==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mContentlist.addAll(list1);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                Gson gson2 = new Gson();
                String jsonStr1 = response.get();
                CategoryInfo categoryInfo = gson2.fromJson(jsonStr1,CategoryInfo.class);
                // Each child category becomes a map and a tab at the same index. The tab whose id
                // equals catid is added already selected.
                List<CategoryInfo.DataBean> list2 = categoryInfo.getData();
                for (int i = 0; i < list2.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", list2.get(i).getName());
                    map.put("id", list2.get(i).getCurrentId().toString());//当前分类id
                    mMenuData1.add(map);
                    if(catid==list2.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(list2.get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(list2.get(i).getName()));
                    }

                }
                break;

            case REQUEST_NAME:
                //获取上页面标题
                Gson gson3 = new Gson();
                // The title bar shows the parent name from this reply.
                CategoryName cate = gson3.fromJson(response.get(),CategoryName.class );
                String namep = cate.getData().getPname();
                String namec = cate.getData().getCatname();
                System.out.println("Pname:"+namep);
                mTitleBarTvTitle.setText(namep);
                break;

            // 今学明用
            case REQUEST_GetMode:
                Gson gson4 = new Gson();
                ContentDetailInfo con = gson4.fromJson(response.get(), ContentDetailInfo.class);
                // Code 0 means the detail was found. Any other code shows the server's message as
                // a toast and opens no dialog.
                if (con.getCode() == 0) {
                    // Reloads page 1, so the list restarts at the first page after each detail
                    // view.
                    refreshdata();
                    // The dialog shows the HTML content, while the spoken text has its tags
                    // stripped. The button listener is set on the shared dialog helper after the
                    // dialog is shown.
                    AlertDialogUtils dialog = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(this, "今学明用",con.getData().getContent());
                    String text = NswhApplication.getAppContext().delHTMLTag(con.getData().getContent());
                    dialog.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog_p) {
                            // Stops and releases the previous player so that two speeches never
                            // overlap.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // The stripped text is URL-encoded with Uri.encode and appended as the
                            // last query value of a text-to-speech URL.
                            String path = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(text);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(path);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Preparation runs in the background and onPrepared starts
                                // playback. If setDataSource or preparation throws, the error is
                                // printed and nothing plays.
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mediaPlayer.start();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog_n) {
                            // Closing the dialog also stops and frees any speech.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog_n.dismiss();
                        }
                    });
                }else {
                    ToastUtil.show(this, con.getMsg());
                }
                break;

            // 实践
            case REQUEST_GetMode2:
                Gson gson5 = new Gson();
                ContentDetailInfo con3 = gson5.fromJson(response.get(), ContentDetailInfo.class);
                if (con3.getCode() == 0) {
                    refreshdata();
                    AlertDialogUtils dialog2 = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(this, "实践",con3.getData().getContent3());
                    String text2 = NswhApplication.getAppContext().delHTMLTag(con3.getData().getContent3());
                    dialog2.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog_p) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String path = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(text2);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(path);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mediaPlayer.start();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog_n) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog_n.dismiss();
                        }
                    });
                }else {
                    ToastUtil.show(this, con3.getMsg());
                }
                break;

        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including a row's detail request, ends the pull spinner and replaces
        // the screen with the error view.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When DcontentActivity returns result code 1001, initView runs again. It reattaches
        // listeners, builds a new adapter on the same list and reloads everything through
        // initDatas.
        if(requestCode == REQUEST_CODE && resultCode ==1001){

            initView();
        }
    }

    // 填充适配器
    public  class ContentAdapter extends BaseAdapter{
        private Context mContext; // 上下文
        private List<ContentInfo.DataBean.RecordsBean> mContentlist; // 内容列表对象
        private int mCurrentPage; // 当前页
        private int mPagesize; // 每页条数

        public  ContentAdapter(Context context,List<ContentInfo.DataBean.RecordsBean>Citylist,int currentPage,int pagesize){
            this.mContext = context;
            // Kept by reference, not copied, so changes the activity makes to mContentlist show
            // after notifyDataSetChanged.
            this.mContentlist = Citylist;
            this.mCurrentPage = currentPage;
            this.mPagesize = pagesize;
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
            // The position serves as the id, since rows have no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder=new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_20, null);//填入另一布局
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.result=convertView.findViewById(R.id.result);
                viewHolder.advise=convertView.findViewById(R.id.advise);
                viewHolder.click=convertView.findViewById(R.id.click);
                viewHolder.method=convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2=convertView.findViewById(R.id.clickon2);
                viewHolder.clickon3=convertView.findViewById(R.id.clickon3);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The arithmetic runs before the string joins, left to right. With mCurrentPage 1 the
            // offset is 0, so position 12 shows "13 " followed by the title.
            viewHolder.title.setText((position + 1) + (mCurrentPage-1)*pagesize + " " + mContentlist.get(position).getTitle());
            // 设置数据
            String results = TextUtils.isEmpty(mContentlist.get(position).getResule()) ? "":mContentlist.get(position).getResule();
            viewHolder.result.setText("结果:"+results);
            String advise= TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "":mContentlist.get(position).getAdvise();
            viewHolder.advise.setText("建议:"+advise);
            String click=mContentlist.get(position).getClick().toString()+"次体验";
            viewHolder.click.setText(click);
            viewHolder.method.setText(mContentlist.get(position).getMethod());
            // Captured as final for the click listeners. Listeners are set again on every bind, so
            // a recycled row always acts on its current record.
            final int newid = mContentlist.get(position).getId();
            //获取今学明用
            viewHolder.method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type=1 requests the "今学明用" content, and the reply is handled under
                    // REQUEST_GetMode.
                    Request<String> request = NoHttp.createStringRequest("https://www.service.example/wxapi/getcontent?type=1&id="+newid, RequestMethod.GET);
                    String token= SharePreferenceUtil.getString(List21Activity.this,"token");
                    request.setHeader("authorization",token);
                    CallServer.getInstance().add(List21Activity.this, REQUEST_GetMode,request,List21Activity.this,true,true);
                }
            });

            //自主体验
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is passed as a String extra, not as an int.
                    Intent  intent = new Intent(List21Activity.this,DcontentActivity.class);
                    intent.putExtra("id",String.valueOf(newid));
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });

            //获取实践
            viewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type=2 requests the practice content, and the reply is handled under
                    // REQUEST_GetMode2.
                    Request<String> request = NoHttp.createStringRequest("https://www.service.example/wxapi/getcontent?type=2&id="+newid, RequestMethod.GET);
                    String token= SharePreferenceUtil.getString(List21Activity.this,"token");
                    request.setHeader("authorization",token);
                    CallServer.getInstance().add(List21Activity.this, REQUEST_GetMode2,request,List21Activity.this,true,true);
                }
            });

            return convertView ;
        }
        /**
         * Caches a row's child views so that getView does not look them up again on reuse.
         */
        class ViewHolder{
            public  TextView  title;
            public  TextView result;
            public  TextView advise;
            public TextView  click;
            public TextView method;
            public TextView clickon2;
            public TextView clickon3;
        }
    }

}
