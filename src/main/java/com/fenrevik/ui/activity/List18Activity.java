/*
 * Shows one content category as a paged list, with the category's sibling categories as tabs and a
 * pop-up navigation menu. Every server call goes through CallServer with this activity as the
 * HttpListener. The integer request code passed with each call is what onSucceed switches on to
 * decide how to parse and apply the JSON response. initDatas queues three requests for the
 * category id taken from the launching intent: the first page of records, the child categories
 * that become tabs, and the name shown in the title bar. Row buttons fetch a record's detail or
 * model text and show it in a dialog, which can read it aloud through one shared MediaPlayer that
 * onDestroy releases.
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

public class List18Activity extends BaseActivity implements HttpListener<String>{
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private LoadingView loading_view;
    /**
     * Request codes tag each queued call and onSucceed dispatches on them, so every code must stay
     * distinct and each new kind of call needs a matching case there.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList=200;
    private static final int REQUEST_NAME=300;
    private static final int REQUEST_GetMode=400;
    private static final int REQUEST_GetMode2=500;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private MediaPlayer mediaPlayer;
    /**
     * Page number that the next pull-from-end request asks for; every first-page load resets it to
     * 1 and onSucceed advances it after list responses, e.g. after page 1 of 3 arrives it becomes
     * 2.
     */
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set only by a pull gesture, so the response handlers stop the pull indicator just for
     * requests that started one.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 ="";
    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow; 
    private ListView mPopListView;
    /**
     * Category id read from the intent extra "id"; it selects the list, child and name requests
     * and marks which tab belongs to the current category.
     */
    private int catid=0;
    /**
     * Gate for tab selection: 0 after initDatas, so the selection caused by adding tabs is
     * swallowed, then 1, so later user selections can navigate.
     */
    private int tid=0;
    /**
     * One map per tab, in tab order, holding the display name and the id as a string;
     * onTabSelected indexes it by tab position, so it must be filled in the same order the tabs
     * are added.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Page size, replaced by the size the server reports with each list response and read by the
     * adapter to number rows.
     */
    private int pagesize=10;
    private static final String MENU_DATA_KEY="name";
    private static final String MENU_ID_KEY="id";
    /**
     * Request code for opening ContentActivity; onActivityResult reloads the list only when this
     * code comes back with result 1001.
     */
    public static int REQUEST_CODE=1;
    @Override  
    protected void onDestroy() {  
        super.onDestroy();
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }
    /**
     * Wires the title bar, the pop-up menu, the loading view, the tabs and the pull-to-refresh
     * list, then starts the first load through initDatas.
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
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu view and window are built anew on each tap and sized to match the
                // parent in both directions; the final true makes the window focusable.
                View contentView = LayoutInflater.from(List18Activity.this).inflate(R.layout.layout_meun,null);  
                final PopupWindow popupWindow=new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,  
                        WindowManager.LayoutParams.MATCH_PARENT,true); 
                ImageView iv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout linearLayout1=contentView.findViewById(R.id.home);
                LinearLayout linearLayout2=contentView.findViewById(R.id.cat); 
                LinearLayout linearLayout3=contentView.findViewById(R.id.user);
                LinearLayout linearLayout4=contentView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                linearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                linearLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The section to show is passed to MainActivity in the "index" extra; this
                        // menu sends "category" here and "user" below.
                        Intent intent=new Intent(List18Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                linearLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(List18Activity.this,MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                linearLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Taps on the menu's own content layout close it too, not only the close icon.
                FrameLayout frameLayout=contentView.findViewById(R.id.content_layout);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

            }
        });

        // The content starts hidden and the loading state shown until a list response picks
        // content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns the whole initial load, including the tab and title requests, not just the
        // list.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so the refresh listener fetches the next page
        // rather than reloading the first.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection comes from adding the current category's tab; only later ones navigate
                if(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) || tid!=1){
                    tid=1;
                }else{
                    // A tap on another category's tab opens the activity for that category,
                    // passing its id under "id", the key initDatas reads catid from.
                    final Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        // If no class matches the id, Class.forName throws; the error is only
                        // printed and this screen stays open with the new tab selected.
                        try {
                            // Each category has its own List<id>Activity
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"),bundle);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter keeps the same list reference, so onSucceed edits mContentlist in place and
        // calls notifyDataSetChanged instead of building a new adapter.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Asks for the page held in currentPage, sending the stored token as the
                // authorization header, as the other list requests do.
                url = "https://www.api-portal.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request2 = NoHttp.createStringRequest(url, RequestMethod.GET);
                String token=SharePreferenceUtil.getString(List18Activity.this,"token");
                request2.setHeader("authorization",token);
                CallServer.getInstance().add(List18Activity.this, REQUEST_List, request2, List18Activity.this, true, false);
            }
        });
    }

    private void initDatas() {
        // Requires the launching intent to carry extras; if the "id" key is missing, getInt gives
        // 0.
        catid=this.getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first-page request carries no page parameter; the current page in the response then
        // drives currentPage.
        url = "https://www.api-portal.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url,RequestMethod.GET);
        String token=SharePreferenceUtil.getString(this,"token");
        request.setHeader("authorization",token);
        CallServer.getInstance().add(this,REQUEST_List,request,this,true, false);
        url1="https://www.api-portal.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1,RequestMethod.GET);
        // The child and name requests carry no authorization header, unlike the list requests.
        CallServer.getInstance().add(this,REQUEST_ChildList,request1,this,true,false);
        url2="https://www.api-portal.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2,RequestMethod.GET);
        CallServer.getInstance().add(this,REQUEST_NAME,request2,this,true,false);
        // Menu data and tabs are reset so a retry rebuilds them from the child-list response
        // instead of adding duplicate tabs, and tid returns to 0 so the first selection is ignored
        // again.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Reloads only the first page of the list, leaving tabs and title alone; it runs after a
     * detail fetch succeeds.
     */
    private void refreshdata() {
        currentPage = 1;
        url = "https://www.api-portal.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url,RequestMethod.GET);
        String token=SharePreferenceUtil.getString(this,"token");
        request.setHeader("authorization",token);
        CallServer.getInstance().add(this,REQUEST_List,request,this,false,false);
    }

    @Override
    public void onStart(int what) {

    }
    @Override
    public void onSucceed(int what, Response<String> response) {
        // A successful response ends the pull indicator, as does a failed one.
        if(isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing=false;
        }
        switch (what){
            case REQUEST_List:
                // Gson yields null for an empty body; a null result, or one with no data, switches
                // the loading view to its error state.
                ContentInfo contentInfoData = new Gson().fromJson(response.get(), ContentInfo.class);
                if (contentInfoData == null || contentInfoData.getData() == null) {
                    loading_view.showError();
                    break;
                }
                    List<ContentInfo.DataBean.RecordsBean> dataBeanList = contentInfoData.getData().getRecords();
                    final int pages=contentInfoData.getData().getPages();
                    final int current=contentInfoData.getData().getCurrent();
                    final int total=contentInfoData.getData().getTotal();
                    pagesize=contentInfoData.getData().getSize();
                    // A first page replaces the list; later pages append to it.
                    if(current == 1){
                        mContentlist.clear();
                    }
                    // The next page advances while the returned page is within the page count:
                    // with pages 3, responses for pages 1, 2 and 3 move currentPage to 2, 3 and 4.
                    if(pages>=current){
                        currentPage++;
                    }
                    // A total of 0 shows the empty state; the returned records are still appended
                    // after this check.
                    if(total == 0){
                        loading_view.showEmpty();
                    }else{
                        loading_view.showContent();
                    }
                mContentlist.addAll(dataBeanList);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                // Each child category becomes a map entry and a tab in the same loop, keeping list
                // index and tab position aligned.
                List<CategoryInfo.DataBean> dataBeanList1 = new Gson().fromJson(response.get(), CategoryInfo.class).getData();
                for (int i=0;i<dataBeanList1.size();i++){
                    final Map<String, String> map1 = new HashMap<>();
                    map1.put(MENU_DATA_KEY, dataBeanList1.get(i).getName());
                    map1.put(MENU_ID_KEY, dataBeanList1.get(i).getCurrentId().toString());
                    mMenuData1.add(map1);
                    // The tab whose id matches catid is added selected; that fires onTabSelected,
                    // where the catid check keeps it from navigating.
                    if(catid==dataBeanList1.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeanList1.get(i).getName()), true);
                    }else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeanList1.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryInfoData = new Gson().fromJson(response.get(), CategoryName.class);
                final String pname=categoryInfoData.getData().getPname();
                final String catname=categoryInfoData.getData().getCatname();
                System.out.println("Pname:"+pname);

                // The title bar shows the pname field of the name response.
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetMode:
                // Each model item and its optional option text become one HTML paragraph, e.g.
                // items A and B with options empty and X give "<p>A</p><p>BX</p>".
                ModelInfo modelInfoData = new Gson().fromJson(response.get(), ModelInfo.class);
                List<ModelInfo.DataBean> dataBeanList2 = modelInfoData.getData();
                String mcontent = "";
                for (int i = 0; i<dataBeanList2.size();i++) {
                    if (TextUtils.isEmpty(dataBeanList2.get(i).getDoption()) ){
                        mcontent = mcontent + "<p>"+dataBeanList2.get(i).getDitem() +"</p>";
                    }else {
                        mcontent = mcontent + "<p>"+dataBeanList2.get(i).getDitem() + dataBeanList2.get(i).getDoption()+"</p>";
                    }
                }
                AlertDialogUtils instance = AlertDialogUtils.getInstance();
                AlertDialogUtils.showPlayDialog(List18Activity.this, "今学明用", mcontent);
                // The spoken text is the dialog text with its HTML tags removed by delHTMLTag.
                final String treadContent= NswhApplication.getAppContext().delHTMLTag(mcontent);
                instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog) {
                        // Only one player exists at a time: any previous one is stopped and
                        // released before a new stream starts.
                        if(mediaPlayer != null){
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The tag-free text is URL-encoded into a text-to-speech request URL,
                        // which the player streams as audio.
                        String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(treadContent);
                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // prepareAsync returns at once and the prepared listener starts
                            // playback when the stream is ready; exceptions from setup are caught
                            // and only printed.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mediaPlayer.start();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog) {
                        // Dismissing stops any speech and releases the player before closing the
                        // dialog.
                        if(mediaPlayer != null){
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case REQUEST_GetMode2:
                ContentDetailInfo contentDetailInfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                int code=contentDetailInfo.getCode();
                // Code 0 marks success: the first page is reloaded and the record's title and
                // content are shown with the same speak and close buttons as the model dialog. Any
                // other code shows the server's message as a toast.
                if(code==0) {
                    refreshdata();
                    AlertDialogUtils instance1 = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List18Activity.this, contentDetailInfo.getData().getTitle(), contentDetailInfo.getData().getContent());
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(contentDetailInfo.getData().getContent());
                    instance1.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            if(mediaPlayer != null){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mediaPlayer.start();
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            if(mediaPlayer != null){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                }else{
                    ToastUtil.show(this,contentDetailInfo.getMsg());
                }
                break;
        }
    }
    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failure, whatever its request code, ends a running pull and switches the loading
        // view to the error state, whose retry reruns initDatas.
        if(isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing=false;
        }
        loading_view.showError();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When ContentActivity, opened for a result from a row, returns 1001, the first page is
        // reloaded for class id 18 with currentPage reset to 1.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            currentPage = 1;
             url = "https://www.api-portal.example/wxapi/list?classid=" + 18;
            Request<String> request = NoHttp.createStringRequest(url,RequestMethod.GET);
            String token=SharePreferenceUtil.getString(this,"token");
            request.setHeader("authorization",token);
            CallServer.getInstance().add(this,REQUEST_List,request,this,true,false);
        }
    }
    /**
     * Binds the records in the shared list to rows of item_list_17, each with four action buttons
     * whose replies come back through the activity's onSucceed.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        /**
         * The page and size passed at construction are stored, but row numbers read the activity's
         * current pagesize rather than mPagesize.
         */
        private int mCurrentPage;
        private int mPagesize;
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> list, int currentPage,int pagesize) {
            this.mContext = context;
            this.mContentlist = list;
            this.mCurrentPage = currentPage;
            this.mPagesize= pagesize;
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
            // The position doubles as the item id.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            // Rows are inflated once and their views cached in a ViewHolder stored as the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_17, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.result = view.findViewById(R.id.result);
                holder.advise = view.findViewById(R.id.advise);
                holder.click = view.findViewById(R.id.click);
                holder.clickon1 = view.findViewById(R.id.clickon1);
                holder.clickon2 = view.findViewById(R.id.clickon2);
                holder.clickon3 = view.findViewById(R.id.clickon3);
                holder.clickon4 = view.findViewById(R.id.clickon4);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The row number is position + 1 + (mCurrentPage - 1) * pagesize; with mCurrentPage 1,
            // as constructed, position 0 reads "1 " plus the title whatever pagesize is.
            holder.title.setText(position + 1 + ((mCurrentPage - 1) * List18Activity.this.pagesize) + " " + mContentlist.get(position).getTitle());
        // An empty result or advice shows only the label.
        holder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(position).getResule()) ? "" : mContentlist.get(position).getResule()));
        holder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "" : mContentlist.get(position).getAdvise()));
            // getClick is converted with toString, so each record must carry a click count.
            holder.click.setText(mContentlist.get(position).getClick().toString()+"次体验");
            // newid is captured for the listeners below; they are set again on every bind, so a
            // recycled row acts on its current record.
            final int newid=mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickon1 fetches the record's content with type=1, and the reply is handled
                    // as REQUEST_GetMode2.
                    Request<String> request2 = NoHttp.createStringRequest("https://www.api-portal.example/wxapi/getcontent?type=1&id="+newid, RequestMethod.GET);
                    String token=SharePreferenceUtil.getString(List18Activity.this,"token");
                    request2.setHeader("authorization",token);
                    CallServer.getInstance().add(List18Activity.this, REQUEST_GetMode2, request2, List18Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickon2 opens AddmodelActivity with the record id in the "id" extra.
                    final Bundle bundle = new Bundle();
                    bundle.putInt("id",newid );
                    openActivity(AddmodelActivity.class, bundle);
                }
            });
            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickon3 opens ContentActivity for a result, passing the id as a string.
                    Intent intent=new Intent(List18Activity.this, ContentActivity.class);
                    intent.putExtra("id",String.valueOf(newid));
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });
            holder.clickon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickon4 fetches the record's model into the shared url field's request, and
                    // the reply is handled as REQUEST_GetMode.
                    url = "https://www.api-portal.example/wxapi/getmodel?id="+newid;
                    Request<String> request2 = NoHttp.createStringRequest(url, RequestMethod.GET);
                    String token=SharePreferenceUtil.getString(List18Activity.this,"token");
                    request2.setHeader("authorization",token);
                    CallServer.getInstance().add(List18Activity.this, REQUEST_GetMode, request2, List18Activity.this, true, true);
                }
            });
            return view;
        }
        /**
         * Cached views for one row, looked up once when the row is inflated.
         */
        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView click;
            public TextView clickon1,clickon2,clickon3,clickon4;
            public TextView time;
        }
    }
}
