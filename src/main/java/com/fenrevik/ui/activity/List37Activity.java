/*
 * Shows one category's records as a paged, pull-to-load list, with tabs for sibling categories, an
 * overflow navigation menu, spoken reading of a record's detail and a document download. The
 * category id arrives in the launch extras; initDatas then sends three requests (records, child
 * categories, name) whose replies all come back to onSucceed, told apart by their request code.
 * Records pages are appended to mContentlist, which ContentAdapter reads directly, so
 * notifyDataSetChanged is enough to show them. Speech plays through one shared MediaPlayer field
 * that each start point and onDestroy stop and release before it is replaced.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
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
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.ArgumentError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the HttpListener for every string request it sends, so onSucceed and onFailed must
 * branch on the request code passed when the request was queued.
 */
public class List37Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Request code checked in onActivityResult; a result code of 1001 with it rebuilds the whole
     * screen.
     */
    public static int REQUEST_CODE = 1;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ImageView mTitleBarIvBack;
    private LoadingView loading_view;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * Next records page to request on pull-to-load; reset to 1 by initDatas and advanced in
     * onSucceed.
     */
    private int currentPage=1;
    /**
     * Shared by reference with ContentAdapter, so it must be mutated in place (clear/addAll) and
     * never reassigned.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
    /**
     * Set when a pull-to-load starts so the next reply, success or failure, of any request code,
     * closes the refresh indicator.
     */
    private boolean isRefreshing=false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the launch extras; used in every list, child and name URL and to
     * decide which tab starts selected.
     */
    private int catid = 0;
    /**
     * Only read when building the document-export URL after the storage permission is granted.
     */
    private int id = 0;
    /**
     * Guard for tab selection: 0 right after tabs are rebuilt, set to 1 by the first selection
     * callback, so selections made while tabs are added do not open another screen.
     */
    private int tid = 0;
    private String title = "";
    private MediaPlayer mediaPlayer;
    /**
     * Page size; replaced by the size the server reports in each records reply.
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
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    /**
     * Keys of each mMenuData1 entry: the child category name and its id as a string.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Request codes passed to CallServer and echoed back as "what" in onSucceed; 800 is the
     * permission request code handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_UPLOAD = 500;
    private static final int REQUEST_WRITE=800;
    /**
     * One entry per child-category tab, in tab order, so a tab's position indexes its entry here.
     */
    private List<Map<String, String>> mMenuData1;

    /**
     * Binds the title bar, overflow menu, loading view, tabs and refreshable list, then starts the
     * first load through initDatas; it is also rerun from onActivityResult, which attaches
     * listeners again and reloads.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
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

        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is inflated anew on every tap, so each popup has its own listeners and
                // nothing is kept between openings.
                final View contentView = LayoutInflater.from(List37Activity.this).inflate(R.layout.layout_meun, null);

                // Full-screen and focusable, so it takes input until dismissed by the close icon,
                // a menu item, or a tap on its background.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView mTvClose = contentView.findViewById(R.id.tv_close);
                LinearLayout mHome_Layout = contentView.findViewById(R.id.home);
                LinearLayout mCat_Layout = contentView.findViewById(R.id.cat);
                LinearLayout mUser_Layout = contentView.findViewById(R.id.user);
                LinearLayout mHabit_Layout = contentView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                mTvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                mHome_Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      popupWindow.dismiss();
                      openActivity(MainActivity.class);
                    }
                });
                mCat_Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the main screen with an "index" extra naming the section to show;
                        // the popup is dismissed first so it does not outlive this screen.
                        Intent mainIntent = new Intent(List37Activity.this, MainActivity.class);
                        mainIntent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(mainIntent);
                    }
                });
                mUser_Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mainIntent = new Intent(List37Activity.this, MainActivity.class);
                        mainIntent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(mainIntent);
                    }
                });
                mHabit_Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout mContentLayout = contentView.findViewById(R.id.content_layout);
                mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        //开启正在加载视图显示
        loading_view.showLoading();
        // Retry reruns initDatas, which resets the page, clears the tabs and sends all three
        // requests again.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Pull only from the end: pulling up past the last row asks for the next page rather than
        // reloading from the top.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            /**
             * 当 Tab 被选中时回调该方式
             */
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Opens another screen only when the tapped tab's id differs from the current
                // category and the setup selections are over (tid is 1). Otherwise tid becomes 1,
                // so the first selection after tabs are rebuilt, including the automatic one while
                // tabs are added, never navigates.
                if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1){
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                // Repeats the outer id check, so it always holds here.
                if (catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                    try {
                        // Resolves the target screen by name: a tab with id 52 loads
                        // List52Activity in this package. If no such class exists the exception is
                        // printed and nothing opens.
                        Class clz = Class.forName("com.fenrevik.ui.activity." + "List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity");
                        openActivity(clz, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }else {
                    tid=1;
                }
            }

            /**
             * 当 Tab 从选中的状态切换到了未选中状态时回调该方式
             */
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            /**
             * 当 Tab 重复被选中时时回调该方式
             */
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //刷新
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter gets the current page and page size once, here, and keeps those values for
        // row numbering.
        mContentAdapter=new ContentAdapter(this,mContentlist,currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Requests page currentPage of this category with the stored token; the
                        // reply arrives as REQUEST_List and is appended, not replacing the list
                        // unless the server reports page 1.
                        isRefreshing=true;
                        url = "https://www.app-server.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List37Activity.this,"token"));
                        CallServer.getInstance().add(List37Activity.this, REQUEST_List, request, List37Activity.this, true, false);
                    }
                });
    }

    /**
     * Precondition: the intent must carry extras, since getExtras is used without a null check; a
     * missing "id" reads as 0. The records request starts at page 1, while the child and name
     * requests go without the authorization header.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");
        currentPage=1;
        url = "https://www.app-server.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List37Activity.this,"token"));
        CallServer.getInstance().add(List37Activity.this, REQUEST_List, request, List37Activity.this, true, false);

        url1 = "https://www.app-server.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List37Activity.this, REQUEST_ChildList, request1, List37Activity.this, true, false);
        url2 = "https://www.app-server.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List37Activity.this, REQUEST_NAME, request2, List37Activity.this, true, false);
        // Menu data and tabs are cleared right after the child request is queued; the reply is
        // delivered later through onSucceed, so the tabs it adds are not removed by these lines.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        // Re-arms the tab guard so the selections caused by rebuilding tabs do not open another
        // category screen.
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Runs before the switch, so a reply to any request closes a pending pull-to-load.
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing=false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                ContentInfo contentinfo = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that parses to nothing or has no data shows the error view and leaves
                // the list unchanged.
                if (contentinfo == null || contentinfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> mContentlist_temp = contentinfo.getData().getRecords();
                int pages=contentinfo.getData().getPages();
                int current=contentinfo.getData().getCurrent();
                int total=contentinfo.getData().getTotal();
                pagesize=contentinfo.getData().getSize();
                // A first-page reply replaces the list; later pages are appended after it.
                if (current==1){
                    mContentlist.clear();
                }
                // Advances the page counter while the reported current page does not exceed the
                // page count. Example: pages 3, current 1 makes currentPage 2, so the next pull
                // asks for page 2; a reply with current 3 of 3 still advances it, to 4.
                if (pages>=current){
                    currentPage++;
                }
                // Total 0 shows the empty view even though the empty record list is still added
                // below.
                if (total==0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(mContentlist_temp);
                mContentAdapter.notifyDataSetChanged();
            }
            break;
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo categoryinfo = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> dataBeanList = categoryinfo.getData();
                Map<String, String> map;
                // Each child category becomes one menu entry and one tab at the same index, which
                // keeps tab position and mMenuData1 aligned for onTabSelected.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, dataBeanList.get(i).getName());
                    map.put(MENU_ID_KEY, dataBeanList.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // The tab for the current category is added already selected; with tid still
                    // 0, that selection only arms the guard.
                    if (catid==dataBeanList.get(i).getCurrentId()){
                       mTabLayout.addTab(mTabLayout.newTab().setText(dataBeanList.get(i).getName()),true);
                    }else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeanList.get(i).getName()));
                    }
                }
            }
            break;
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // Only the parent name is shown in the title bar.
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
            }
            break;
            case REQUEST_GetMode: {
                Gson gson = new Gson();
                ContentDetailInfo contentdetailinfo = gson.fromJson(response.get(), ContentDetailInfo.class);
                // Code 0 means success; any other code shows the server's message as a toast
                // instead of the dialog.
                if (contentdetailinfo.getCode() == 0) {
                    // Joins the two content parts into one HTML string, each under its own heading
                    // paragraph, for the dialog; the tag-stripped copy is what gets spoken.
                    String htmlData = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>" + contentdetailinfo.getData().getContent1()+ "<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>"+contentdetailinfo.getData().getContent2();
                    AlertDialogUtils fragmentUtil = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(this, "今学明用", htmlData);
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(htmlData);
                    fragmentUtil.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            // Any earlier playback is stopped and released first so only one
                            // player exists at a time.
                            if (mediaPlayer!=null){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer=null;
                            }
                            // Text under 200 characters goes to the speech service in a single
                            // request; longer text is split and played part by part through
                            // ReadContent.
                            if (readContent.length()<200){
                                String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(readContent);
                                try {
                                    mediaPlayer=new MediaPlayer();
                                    mediaPlayer.setDataSource(url);
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // Preparation is asynchronous, and playback starts in the
                                    // prepared callback; a failure to set the source is only
                                    // printed.
                                    mediaPlayer.prepareAsync();
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mediaPlayer.start();
                                        }
                                    });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                // split the text into 200-character parts for the TTS service
                                int xz=(int) Math.ceil(readContent.length()/200);
                                // Rounds the part count up. Example: 450 characters gives 450/200
                                // = 2; since 2*200 < 450 the count becomes 3, and the parts are 0
                                // to 200, 200 to 400 and 400 to 450.
                                if (xz*200<readContent.length()){
                                    xz++;
                                }
                                String[] strs = new String[xz];
                                for (int i = 0; i < xz; i++) {
                                    // The last part ends at the text length instead of 200
                                    // characters past its start, so substring stays in range.
                                    if ((i + 1) * 200 > readContent.length()) {
                                        System.out.println("第"+i+"段："+readContent.substring(i*200, readContent.length()));
                                        strs[i] =readContent.substring(i*200, readContent.length());
                                        continue;
                                    }
                                    System.out.println("第"+i+"段："+readContent.substring(i*200, i * 200 + 200));
                                    strs[i] = readContent.substring(i*200, i * 200 + 200);
                                }
                                ReadContent(0,strs);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            // Cancelling stops and releases any playback before the dialog is
                            // closed.
                            if (mediaPlayer!=null){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer=null;
                            }
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, contentdetailinfo.getMsg());
                }
            }
            break;
            case REQUEST_UPLOAD: {
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messgeinfo = gson.fromJson(response.get(), MessgeInfo.class);
                // On code 0 the reply's data is used as the download URL; the file is saved to
                // external storage under the title with a .doc suffix, and progress is reported to
                // downloadListener.
                if (messgeinfo.getCode() == 0) {
                    System.out.println("执行下载:"+ Environment.getExternalStorageDirectory().getPath());
                    DownloadRequest request = NoHttp.createDownloadRequest(messgeinfo.getData(), Environment.getExternalStorageDirectory().getPath(), title+".doc", true, false);
                    int requestWhat = 600;
                    NoHttp.getDownloadQueueInstance().add(requestWhat, request, downloadListener);
                }
            }
            break;
        }
    }

    /**
     * Plays part i, then on completion calls itself with i + 1, so parts are spoken in order and
     * the chain ends once i reaches strs.length. Each call releases the previous player first; if
     * setting up a part throws, the exception is printed and the later parts are not played.
     */
    private void ReadContent(final int i, final String[] strs) {
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if (i<strs.length){
            // Same speech endpoint as the single-request case, but with an added speed parameter
            // for each part.
            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(strs[i]);
            try {
                mediaPlayer=new MediaPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                       mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.out.println("播放下一段");
                        ReadContent(i+1,strs);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing=false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                initView();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Request<String> request = NoHttp.createStringRequest("https://www.app-server.example/wxapi/htmltoWord?id="+id, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List37Activity.this,"token"));
                    CallServer.getInstance().add(List37Activity.this, REQUEST_UPLOAD, request, List37Activity.this, true, true);
                }
                break;
        }
    }

    /**
     * Reads the activity's record list directly (same object), so rows change whenever that list
     * is changed and notified.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        /**
         * currentPage and pagesize are stored as given and never refreshed, so they fix the
         * numbering offset.
         */
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> datalist,int currentPage,int pagesize) {
            mContext = context;
            mContentlist = datalist;
            mCurrentPage=currentPage;
            mPagesize=pagesize;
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

        class ViewHolder {
            public TextView title;
            public TextView method;
            public TextView clickon1;
            public TextView clickon2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Reuses the recycled row and its ViewHolder when one is offered, avoiding repeated
            // inflation and view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_31, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.method = convertView.findViewById(R.id.tv_method);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row number = position + 1 + (page - 1) * size. With page 1 and size 10, position 4
            // shows "5 " before the title.
            holder.title.setText(position+1+(mCurrentPage-1)*mPagesize+" "+mContentlist.get(position).getTitle());
            holder.method.setText("父母的表现:"+mContentlist.get(position).getMethod());
            // Captured as final so the click handler requests the detail of the record this row
            // shows at bind time.
            final int newId=mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the record's detail with type=2; the reply is handled as
                    // REQUEST_GetMode and opens the reading dialog.
                    Request<String> request = NoHttp.createStringRequest("https://www.app-server.example/wxapi/getcontent?type=2&id="+newId, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List37Activity.this,"token"));
                    CallServer.getInstance().add(List37Activity.this, REQUEST_GetMode, request, List37Activity.this, true, true);
                }
            });
            return convertView;
        }

    }

    /**
     * Receives events for the document download queued from REQUEST_UPLOAD; start and finish are
     * logged, and the finish also shows the saved path.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers header, long allCount) {
            System.out.println("开始下载");
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            String message;
            // Picks a toast message by the failure's exception type, checked in this order; any
            // type not listed gets the final generic message.
            if (exception instanceof ServerError) {
                message = "服务器发生内部错误";
            } else if (exception instanceof NetworkError) {
                message = "网络不可用，请检查网络";
            } else if (exception instanceof StorageReadWriteError) {
                message = "存储卡错误，请检查存储卡";
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                message = "存储位置空间不足";
            } else if (exception instanceof TimeoutError) {
                message = "下载超时";
            } else if (exception instanceof UnKnownHostError) {
                message = "服务器找不到";
            } else if (exception instanceof URLError) {
                message = "url地址错误";
            } else if (exception instanceof ArgumentError) {
                message = "下载参数错误";
            } else {
                message = "未知错误";
            }
            ToastUtil.show(List37Activity.this, message);
            System.out.println("下载错误" + exception);

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            ToastUtil.show(List37Activity.this, "文件保存在：" + filePath);
        }

        @Override
        public void onCancel(int what) {
        }
    };
}
