/*
 * Shows one category's records as a paged, pull-to-load list, with sibling categories as tabs and
 * the parent's name as the title. initDatas reads the category id from the launching intent and
 * queues three requests: the record list, the child categories and the name. All of them answer
 * through onSucceed or onFailed, which tell them apart by the request code. Tapping a row fetches
 * its detail, shows it in a dialog and can read it aloud with a chain of MediaPlayer segments. A
 * write-permission grant requests a generated document, whose returned address is then downloaded
 * to external storage.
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
import android.view.Gravity;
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
 * Every string request queued through CallServer names this activity as its listener, so each
 * response returns here with the request code it was queued with.
 */
public class List31Activity extends BaseActivity implements HttpListener<String> {
    private static final String MENU_DATA_KEY = "name";
    /**
     * onActivityResult matches this code, together with result code 1001, before it rebuilds the
     * screen.
     */
    public static int REQUEST_CODE = 1;
    /**
     * The request codes below are the `what` values that onSucceed switches on, so each must stay
     * distinct.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_GetMode = 400;
    private static final String MENU_ID_KEY = "id";
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_UPLOAD = 500;
    private static final int REQUEST_WRITE =800 ;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    private TextView mTitleBarTvTitle;
    /**
     * Holds one map per tab, with the display name and the category id as a string, added in the
     * same order as the tabs so a tab's position indexes its entry.
     */
    private List<Map<String, String>> mMenuData1;
    private TabLayout mTabLayout;
    /**
     * 要展示内容的Framelayout
     */
    private FrameLayout mContentLayout;
    /**
     * 错误显示布局
     */
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private ContentAdapter mContentAdapter;
    /**
     * Holds the next page number to ask for on a pull-to-load; initDatas resets it to 1 and each
     * list response that passes the page check raises it.
     */
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set when a pull starts, so the next response, of any kind, ends the pull indicator.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private int catid = 0;
    private int id = 0;
    /**
     * Stays 0 while the tabs are being rebuilt and becomes 1 after the first tab selection, which
     * gates navigation in onTabSelected.
     */
    private int tid = 0;
    private String title = "";
    private LoadingView loading_view;
    /**
     * Replaced by the page size each list response reports; the adapter reads this live field when
     * it numbers rows.
     */
    private int pagesize = 10;
    /**
     * At most one player is kept; every path that starts playback first stops and releases the
     * previous one.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any speech playback so audio does not keep running after the screen
        // closes.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initView() {

        mTitleBarIvBack = this.findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = this.findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = this.findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = this.findViewById(R.id.tabLayout);
        mContentLayout = this.findViewById(R.id.common_content_layout);
        mErrorLayout = this.findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(List31Activity.this).inflate(R.layout.layout_meun, null);
                // Full-screen and focusable, so the menu covers the screen until one of its
                // handlers dismisses it.
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // MainActivity gets an "index" extra of "category" here and "user" below,
                        // choosing which section it opens.
                        Intent intent = new Intent(List31Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List31Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the dimmed area around the menu items closes the menu without
                // navigating.
                FrameLayout content_layout = view.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        // The content frame starts hidden and the error layout shown, with loading_view in its
        // loading state until a list response arrives.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = this.findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns the whole initial load: list, tabs and title.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
        mRefreshListView = this.findViewById(R.id.pull_refresh_list);

        // Only a pull at the end of the list triggers onRefresh, which asks for the next page
        // rather than reloading.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections fired while tid is still 0 only set tid to 1 and open nothing. Those
                // are the selections made while the tabs are first added, including the tab for
                // catid added as selected. After that, choosing a tab whose id differs from catid
                // opens the activity named from that id, e.g. id 32 ->
                // com.fenrevik.ui.activity.List32Activity. If no such class exists, the exception is
                // printed and the screen stays.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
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
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter keeps this same list object, so clearing or appending to mContentlist
        // followed by notifyDataSetChanged is enough to update rows. currentPage is copied once,
        // at construction.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Asks for page currentPage of the same category. After a first response with
                // current 1 and pages 3, currentPage is 2, so this pull requests page=2 and its
                // records are appended.
                url = "https://api.family-school.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List31Activity.this,"token"));
                CallServer.getInstance().add(List31Activity.this, REQUEST_List, request, List31Activity.this, true, false);

            }
        });
    }

    private void initDatas() {

        // The launching intent must carry extras. Bundle.getInt returns 0 when "id" is absent,
        // giving catid 0.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first request carries no page parameter, and the response's own current value
        // decides whether the list is cleared.
        url = "https://api.family-school.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List31Activity.this,"token"));
        CallServer.getInstance().add(List31Activity.this, REQUEST_List, request, List31Activity.this, true, false);
        url1 = "https://api.family-school.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // Unlike the list request, the category and name requests are sent without the
        // authorization header.
        CallServer.getInstance().add(List31Activity.this, REQUEST_ChildList, request1, List31Activity.this, true, false);
        url2 = "https://api.family-school.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List31Activity.this, REQUEST_NAME, request2, List31Activity.this, true, false);
        // mMenuData1 and the tabs are emptied together so tab positions keep matching menu entries
        // once the child-category response refills both.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        // Resetting tid lets the tab selections made during the rebuild pass without opening
        // another activity.
        tid = 0;

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // This runs before the switch, so a response for any request code, not only the list, ends
        // a pending pull.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;

        }
        switch (what) {
            case REQUEST_List:
                Gson gson1 = new Gson();
                ContentInfo contentInfo = gson1.fromJson(response.get(), ContentInfo.class);
                // A body that parses to null, or lacks data, switches loading_view to its error
                // state and leaves the list unchanged.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> RecordsBean = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int cur=contentInfo.getData().getCurrent();
                int total=contentInfo.getData().getTotal();
                pagesize= contentInfo.getData().getSize();
                // A response for page 1 replaces the list; later pages append, so a reload never
                // duplicates records.
                if(cur == 1){
                    mContentlist.clear();
                }
                // The counter advances whenever the page just received is within the reported page
                // count. For example, with pages 3 and current 3, currentPage becomes 4.
                if(pages>=cur) {
                    currentPage++;
                }
                // The empty or content state follows the server's total, not the number of records
                // in this page.
                if(total==0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(RecordsBean);
                mContentAdapter.notifyDataSetChanged();

                break;
            case REQUEST_ChildList:
                Gson gson2 = new Gson();
                CategoryInfo categoryInfo = gson2.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> categorylist = categoryInfo.getData();
                for (int i = 0; i < categorylist.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, categorylist.get(i).getName());
                    map.put(MENU_ID_KEY, categorylist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // Only the tab whose id equals catid is added as selected, so the strip opens
                    // on the current category; the other tabs are added unselected.
                    if (catid == categorylist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categorylist.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categorylist.get(i).getName()));
                    }
                }

                break;

            case REQUEST_NAME:
                Gson gson3 = new Gson();
                CategoryName categoryName = gson3.fromJson(response.get(), CategoryName.class);
                String fname = categoryName.getData().getPname();
                String name = categoryName.getData().getCatname();
                // The title bar shows the parent name from this response.
                mTitleBarTvTitle.setText(fname);
                break;
            case REQUEST_GetMode:
                Gson gson4 = new Gson();
                ContentDetailInfo contentDetailInfo = gson4.fromJson(response.get(), ContentDetailInfo.class);
                // A code of 0 means success; any other code shows the server's message as a toast.
                if (contentDetailInfo.getCode() == 0) {
                    // Builds one HTML string from two headed sections, first content1 and then
                    // content2. It serves both as the dialog body and, once its tags are stripped,
                    // as the text read aloud.
                    String mOtherContent = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>";
                    mOtherContent += contentDetailInfo.getData().getContent1();
                    mOtherContent += "<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>";
                    mOtherContent += contentDetailInfo.getData().getContent2();
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(this,"今学明用",mOtherContent);
                    String readContent = NswhApplication.getAppContext().delHTMLTag(mOtherContent);
                    // The listener is set on the shared AlertDialogUtils instance. The positive
                    // button starts reading and the negative button stops it and closes the
                    // dialog.
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Releasing any earlier player first means that pressing play again
                            // restarts reading instead of overlapping it.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // Text under 200 characters is read in one request. Longer text is cut
                            // into 200-character segments that play one after another.
                            if(readContent.length()<200) {
                                // The text is URI-encoded into the query of a text-to-speech
                                // address. The player streams the result, and playback starts only
                                // once the asynchronous prepare completes.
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
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }else{
                                // 文本过长时按每段200字切分，逐段朗读
                                int textlen=200;
                                // Dividing two ints truncates, so Math.ceil receives a whole
                                // number and the check below adds the final partial segment. For
                                // example, 450 characters gives 2, then 400 < 450 makes it 3,
                                // while exactly 400 stays at 2.
                                int jieshu=(int)Math.ceil(readContent.length()/textlen);
                                if(jieshu*textlen<readContent.length()){
                                    jieshu+=1;
                                }
                                String[] content=new String[jieshu];
                                for(int i=0;i<jieshu;i++){
                                    // The last segment runs to the end of the text. With 450
                                    // characters the segments cover 0–200, 200–400 and 400–450.
                                    if ((i+1)*textlen>readContent.length()){
                                        System.out.println("第"+i+"段："+readContent.substring(i*textlen,readContent.length()));
                                        content[i]=readContent.substring(i*textlen,readContent.length());
                                    }else{
                                        System.out.println("第"+i+"段："+readContent.substring(i*textlen,i*textlen+textlen));
                                        content[i]=readContent.substring(i*textlen,i*textlen+textlen);
                                    }
                                }
                                // Starts the chain at segment 0. Each segment's completion
                                // triggers the next.
                                ReadContent(0,content);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Stops playback before dismissing, so closing the dialog also
                            // silences it.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, contentDetailInfo.getMsg());
                }
                break;
            case REQUEST_UPLOAD:
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                // On success, the data field is used as the address of the generated file.
                final MessgeInfo uploadResult = gson.fromJson(response.get(), MessgeInfo.class);
                if (uploadResult.getCode() == 0) {
                    System.out.println("执行下载:" + Environment.getExternalStorageDirectory().getPath());
                    // The file is saved at the root of external storage under the title field plus
                    // ".doc". Progress and the result are reported through downloadListener with
                    // code 600.
                    DownloadRequest request = NoHttp.createDownloadRequest(uploadResult.getData(), Environment.getExternalStorageDirectory().getPath(), title + ".doc", true, false);
                    NoHttp.getDownloadQueueInstance().add(600, request,downloadListener);
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Any failed request, including the name, category, detail or document requests, puts
        // loading_view into its error state, whose retry reloads the list.
        loading_view.showError();
    }

    /**
     * 从第xuhao段开始朗读，每段播放完后接着读下一段
     */
    private void ReadContent(final int xuhao, final String[] strings) {
        // Each step releases the player of the previous segment before creating a new one, so only
        // one player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Recursion stops once the index passes the last segment, so the chain ends after
        // strings.length plays.
        if(xuhao<strings.length) {
            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(strings[xuhao]);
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
                // Completion of this segment starts the next one. If setup throws before this
                // point, the exception is printed and the chain stops there.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.out.println("播放下一段");
                        ReadContent(xuhao + 1, strings);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the shared record list to rows of item_list_31. Each row shows a numbered title and
     * the parents' behaviour, and offers a tap target that requests that record's detail.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;
        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist,int currentPage,int pagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled row views reuse their holder, so every field set below must be set again
            // for each position.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_31, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.method = convertView.findViewById(R.id.tv_method);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbers rows across pages from the currentPage value captured at construction and
            // the activity's current pagesize. With a captured page 1, (1-1)*pagesize is 0, so
            // position 4 shows as 5.
            int row = position + 1+(mCurrentPage-1)*List31Activity.this.pagesize;
            holder.title.setText(row + " " + mContentlist.get(position).getTitle());
            holder.method.setText("父母的表现:" + mContentlist.get(position).getMethod());
            final int newid = mContentlist.get(position).getId();
            // The listener is replaced on every bind so that a recycled view requests the id of
            // the record it now shows. Its response arrives as REQUEST_GetMode.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<String> request = NoHttp.createStringRequest("https://api.family-school.example/wxapi/getcontent?type=2&id=" + newid, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List31Activity.this,"token"));
                    CallServer.getInstance().add(List31Activity.this, REQUEST_GetMode, request, List31Activity.this, true, true);

                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView method;
            public TextView clickon1;
            public TextView clickon2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1001 from the activity started with REQUEST_CODE rebuilds the whole screen.
        // initView creates a new adapter and calls initDatas again.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            this.initView();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted write permission under REQUEST_WRITE asks the server to build a Word
        // document for id. The reply comes back as REQUEST_UPLOAD and starts the download.
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //用户允许了写入权限，请求生成文档
            Request<String> request = NoHttp.createStringRequest("https://api.family-school.example/wxapi/htmltoWord?id=" + id, RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(List31Activity.this,"token"));
            CallServer.getInstance().add(List31Activity.this, REQUEST_UPLOAD, request, List31Activity.this, true, true);
        }
    }
    /**
     * Reports the document download started from the REQUEST_UPLOAD branch. Errors and completion
     * are shown as toasts, and progress and cancel are ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            System.out.println("开始下载");

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
        }

        @Override
        public void onCancel(int what) {
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            String message = "未知错误";
            // Matches the exception's type against the library's error classes in order and uses
            // the first match. Any other type keeps the generic "unknown error" text.
            if (exception instanceof ServerError)
                message = "服务器发生内部错误";
            else if (exception instanceof NetworkError)
                message = "网络不可用，请检查网络";
            else if (exception instanceof StorageReadWriteError)
                message = "存储卡错误，请检查存储卡";
            else if (exception instanceof StorageSpaceNotEnoughError)
                message = "存储位置空间不足";
            else if (exception instanceof TimeoutError)
                message = "下载超时";
            else if (exception instanceof UnKnownHostError)
                message = "服务器找不到";
            else if (exception instanceof URLError)
                message = "url地址错误";
            else if (exception instanceof ArgumentError)
                message = "下载参数错误";
            ToastUtil.show(List31Activity.this,message);
            System.out.println("下载错误"+exception);
        }

        @Override
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            // The toast shows the path the download queue reports for the saved file.
            ToastUtil.show(List31Activity.this,"文件保存在："+filePath);
        }
    };
}
