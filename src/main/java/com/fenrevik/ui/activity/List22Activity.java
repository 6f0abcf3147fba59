/*
 * Shows a paged list of content records for one category, whose id arrives in the launching
 * intent's extras under "id", together with a tab strip of related categories and a title fetched
 * from the server. initDatas sends three GET requests (list, child categories, category name)
 * through CallServer, and every response comes back to onSucceed, which switches on the request
 * code to parse the JSON with Gson and update the list, the tabs or the title. Pulling at the list
 * end asks for the next page using currentPage, which onSucceed advances. Row buttons in
 * ContentAdapter send detail requests whose responses open a dialog that can stream spoken audio
 * of the text through the shared mediaPlayer field.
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

public class List22Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Keys of each map in mMenuData1: "name" holds the tab label and "id" holds the category id as
     * a string, which the tab listener turns back into an int with Integer.parseInt.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Request code for starting DcontentActivity from a row; onActivityResult checks it together
     * with result code 1001.
     */
    public static int REQUEST_CODE = 1;
    private ListView mListView;
    /**
     * One map per tab, kept in the same order as the tabs, so a tab's position indexes straight
     * into this list; initDatas replaces it with an empty list before the child-category response
     * refills it.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Request codes are passed as "what" to CallServer and come back in onSucceed, where the
     * switch uses them to tell which response has arrived.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetMode2 = 500;
    private static final int REQUEST_List = 100;
    private static final int REQUEST_NAME = 300;
    /**
     * Page number to ask for on the next pull; initDatas and refreshdata reset it to 1 and each
     * list response may move it forward.
     */
    private int currentPage = 1;
    //加载动画
    private LoadingView loading_view;
    //标题
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private LinearLayout mErrorLayout;
    private FrameLayout mContentLayout;
    //下拉刷新
    private PullToRefreshListView mRefreshListView;

    private ContentAdapter mContentAdapter;
    /**
     * The same list instance is handed to ContentAdapter, so clearing or adding here followed by
     * notifyDataSetChanged is what changes the rows on screen.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    /**
     * Set by the pull listener so that the next success or failure callback ends the refresh
     * indicator.
     */
    private boolean isRefreshing = false;

    private String url = "";
    private String url1 = "";
    private String url2 = "";

    /**
     * catid is the category currently shown, read from the intent. tid is 0 after initDatas, and
     * the first tab selection event only sets it to 1, so selections fired while tabs are being
     * rebuilt open nothing.
     */
    private int catid = 0;
    private int tid = 0;
    // 返回数据条数
    private int pagesize = 10;
    //设置窗口
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    /**
     * At most one player is held; every play request releases the previous one before creating a
     * new one.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        // initView also starts the first data load by calling initDatas.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放MediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initView() {
        //标题
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        //标签
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //布局
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        //返回按钮
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置按钮
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is inflated fresh on every tap; with focusable set to true, the
                // full-screen popup takes touches and the back key until it is dismissed.
                final View popView = LayoutInflater.from(List22Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView tv_close = popView.findViewById(R.id.tv_close);
                LinearLayout homeLayout = popView.findViewById(R.id.home);
                LinearLayout catLayout = popView.findViewById(R.id.cat);
                LinearLayout userLayout = popView.findViewById(R.id.user);
                LinearLayout habitLayout = popView.findViewById(R.id.habit);

                // The popup is placed below the tab strip.
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                homeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                catLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category and user entries both open MainActivity and pass an "index"
                        // extra naming the section it should show.
                        Intent intent = new Intent(List22Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List22Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout content_layout = popView.findViewById(R.id.content_layout);
                //点击空白部分退出
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

            }
        });

        // The content layout starts hidden and the error layout shown; loading_view then stays in
        // its loading state until a response calls showContent, showEmpty or showError.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        //等待动画
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry runs initDatas again, which clears the tabs and resends all three requests.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

        //下拉刷新
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // With PULL_FROM_END only a pull at the bottom fires onRefresh, and the listener below
        // treats that pull as a request for the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        //标签
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab opens another list screen only when its id differs from catid and tid is
                // already 1. For example, with catid 22, picking the tab with id 23 puts 23 in a
                // bundle and opens the list screen for 23; picking the tab for 22, or any
                // selection while tid is still 0, only sets tid to 1.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class is built from the tab id. For example, id 23 opens
                            // com.fenrevik.ui.activity.List23Activity. If no such class exists, the
                            // exception is only printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get
                                    (tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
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

        //内容列表
        mListView = mRefreshListView.getRefreshableView();
        // Hides the divider line drawn under list header views.
        mListView.setHeaderDividersEnabled(false);
        // The adapter receives the shared record list by reference, but currentPage and pagesize
        // only as values copied at this moment.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        //刷新数据
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tells onSucceed and onFailed to end the pull indicator once the response
                // arrives.
                isRefreshing = true;
                // Unlike the first load, this URL carries a page parameter. After the first page
                // has loaded currentPage is 2, so the first pull asks for page 2.
                url = "https://www.app-server.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = null;
                request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // The stored token is sent as the authorization header, as it is for every list
                // and detail request.
                request.setHeader("authorization", SharePreferenceUtil.getString(List22Activity.this, "token"));
                CallServer.getInstance().add(List22Activity.this, REQUEST_List, request,
                        List22Activity.this, true, false);
            }
        });

    }

    //获取数据
    private void initDatas() {
        // The launching intent must carry extras; getInt returns 0 when the "id" key is missing.
        catid = getIntent().getExtras().getInt("id");
        // A fresh load starts again from page 1.
        currentPage = 1;

        Request<String> request = null;
        // This first list request has no page parameter, and the response with current equal to 1
        // clears the old rows.
        url = "https://www.app-server.example/wxapi/list?classid=" + catid;
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List22Activity.this, "token"));
        CallServer.getInstance().add(List22Activity.this, REQUEST_List, request,
                List22Activity.this, true, false);

        //获取子栏目
        Request<String> request1 = null;
        // The child-category and name requests carry no authorization header.
        url1 = "https://www.app-server.example/wxapi/getchild?classid=" + catid;
        request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List22Activity.this, REQUEST_ChildList, request1,
                List22Activity.this, true, false);

        //获取栏目名称
        Request<String> request2 = null;
        url2 = "https://www.app-server.example/wxapi/getname?classid=" + catid;
        request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List22Activity.this, REQUEST_NAME, request2,
                List22Activity.this, true, false);
        //初始化栏目
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    //刷新数据
    private void refreshdata() {
        // Called after a detail request succeeds; it reloads page 1, so the list response clears
        // and refills the rows and currentPage starts counting again.
        currentPage = 1;
        Request<String> request = null;
        url = "https://www.app-server.example/wxapi/list?classid=" + catid;
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List22Activity.this, "token"));
        CallServer.getInstance().add(List22Activity.this, REQUEST_List, request,
                List22Activity.this, false, false);
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * 请求成功的回调方法
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // The pull indicator is ended whatever request code answered, not only for list responses.
        if (isRefreshing) {
            // 刷新完成
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                // A null result from Gson, or a response without a data object, shows the error
                // state and leaves the list unchanged.
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> beanslist = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // A response for page 1 replaces the rows; any later page is appended to the
                // existing ones.
                if (current == 1) {
                    mContentlist.clear();
                }
                // currentPage moves on only while current does not exceed pages. For example, with
                // pages 3, the responses for pages 1, 2 and 3 move it to 2, 3 and then 4.
                if (pages >= current) {
                    currentPage = currentPage + 1;
                }
                // A total of 0 shows the empty state; the records are still added below, and
                // notifyDataSetChanged still runs.
                if (total == 0) {
                    // 空数据
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(beanslist);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                CategoryInfo categoryInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                // Each child category becomes one map and one tab. The map is added before its tab
                // because addTab with selection can fire onTabSelected, which reads mMenuData1 at
                // that tab's position.
                List<CategoryInfo.DataBean> categoryInfo1 = categoryInfo.getData();
                for (int i = 0; i < categoryInfo1.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, categoryInfo1.get(i).getName());
                    map.put(MENU_ID_KEY, categoryInfo1.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // The tab whose id equals catid is added already selected, so the strip
                    // highlights the category on screen.
                    if (catid == categoryInfo1.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfo1.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfo1.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName pname = gson2.fromJson(response.get(), CategoryName.class);
                // The title bar shows the pname field of the name response.
                String Pname = pname.getData().getPname();
                pname.getData().getCatname();
                System.out.println("Pname:" + Pname);
                mTitleBarTvTitle.setText(Pname);
                break;
            case REQUEST_GetMode: {
                Gson gson_k = new Gson();
                ContentDetailInfo detailInfo = gson_k.fromJson(response.get(), ContentDetailInfo.class);
                // Code 0 counts as success; any other code shows the server's msg as a toast and
                // opens no dialog.
                if (detailInfo.getCode() == 0) {
                    refreshdata();

                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    // The dialog is shown by the static helper, and then the button listener is
                    // set on the shared AlertDialogUtils instance.
                    AlertDialogUtils.showPlayDialog(List22Activity.this, "今学明用", detailInfo.getData().getContent());
                    // HTML tags are stripped from the content so that only its text is sent for
                    // speech.
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(detailInfo.getData().getContent());
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            // 重播功能
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String baidufrontUrl = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH" +
                                    "&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=";
                            // The plain text is URL-encoded and appended as the last query
                            // parameter of the speech request URL.
                            String url = baidufrontUrl + Uri.encode(readContent);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // prepareAsync returns at once; playback begins only when the
                                // prepared callback runs.
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        // 音频准备完毕，开始播放.
                                        mediaPlayer.start();
                                    }
                                });
                            } catch (Exception e) {
                                // Setup errors are only printed, and no audio plays.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            // 停止音频播放
                            if (mediaPlayer != null) {
                                // The close button stops and releases the player before dismissing
                                // the dialog, so no audio keeps playing after it is gone.
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;

                            }
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, detailInfo.getMsg());
                }
                break;
            }
            // Same flow as REQUEST_GetMode, but it reads content3 and uses a different dialog
            // title; it answers the type=2 detail request.
            case REQUEST_GetMode2: {
                Gson gson_z = new Gson();
                ContentDetailInfo detailInfo = gson_z.fromJson(response.get(), ContentDetailInfo.class);
                if (detailInfo.getCode() == 0) {
                    refreshdata();

                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List22Activity.this, "实践", detailInfo.getData().getContent3());
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(detailInfo.getData()
                            .getContent3());
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            // 重播功能
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String baidufrontUrl = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH" +
                                    "&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=";
                            String url = baidufrontUrl + Uri.encode(readContent);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        // 音频准备完毕，开始播放.
                                        mediaPlayer.start();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            // 停止音频播放
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;

                            }
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, detailInfo.getMsg());
                }
                break;
            }
        }
    }

    /**
     * 请求失败的回调方法
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failure, including a failed detail request, ends any pull in progress and switches
        // loading_view to its error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // When DcontentActivity returns with result 1001, initView runs again; it binds the views
        // and listeners again and reloads through initDatas.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                //刷新列表
                initView();
            }
        }
    }

    //内容列表适配
    public class ContentAdapter extends BaseAdapter {
        /**
         * ContentAdapter draws each record of the shared list as a row with three action buttons;
         * the page and size values it keeps are only the ones given at construction.
         */
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentInfo, int cpage, int
                pagesize) {
            this.mContext = context;
            this.mContentlist = contentInfo;
            this.mCurrentPage = cpage;
            this.mPagesize = pagesize;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so it changes as soon as the activity clears or
            // adds records.
            return mContentlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are looked up once per inflated row and kept in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_20, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.result = convertView.findViewById(R.id.result);
                holder.advise = convertView.findViewById(R.id.advise);
                holder.click = convertView.findViewById(R.id.click); //体验
                holder.method = convertView.findViewById(R.id.clickon1); //学习
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                holder.clickon3 = convertView.findViewById(R.id.clickon3); // 实践

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row number is position + 1 + (mCurrentPage - 1) * pagesize. mCurrentPage stays
            // at the 1 given at construction, so the offset is 0; for example, position 12 shows
            // "13" before the title.
            holder.title.setText((position + 1) + (mCurrentPage - 1) * pagesize + " " + mContentlist.get(position)
                    .getTitle());
            // TextUtils.isEmpty treats null and "" alike, so a missing result or advice shows only
            // the label.
            holder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(position).getResule()) ? "" :
                    mContentlist.get(position).getResule()));
            holder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "" :
                    mContentlist.get(position).getAdvise()));
            // The click count is shown followed by a suffix text.
            holder.click.setText(mContentlist.get(position).getClick().toString() + "次体验");
            holder.method.setText(mContentlist.get(position).getMethod());
            // The row's record id is captured for the three listeners below; each call rebinds
            // fresh listeners, so a recycled row uses the id of the record it now shows.
            final int newid = mContentlist.get(position).getId();

            holder.method.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Request<String> request_k = null;
                            // The type=1 detail request is answered under REQUEST_GetMode, which
                            // shows the content field.
                            request_k = NoHttp.createStringRequest("https://www.app-server.example/wxapi/getcontent?type=1&id=" +
                                    newid, RequestMethod.GET);
                            request_k.setHeader("authorization", SharePreferenceUtil.getString(List22Activity.this,
                                    "token"));
                            CallServer.getInstance().add(List22Activity.this, REQUEST_GetMode, request_k,
                                    List22Activity.this, true, true);
                        }
                    }
            );

            holder.clickon2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(List22Activity.this, DcontentActivity.class);
                            // The id is passed as a string extra, and the result comes back to
                            // onActivityResult under REQUEST_CODE.
                            intent.putExtra("id", String.valueOf(newid));
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
            );

            holder.clickon3.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Request<String> request_z = null;
                            // The type=2 detail request is answered under REQUEST_GetMode2, which
                            // shows the content3 field.
                            request_z = NoHttp.createStringRequest("https://www.app-server.example/wxapi/getcontent?type=2&id=" +
                                    newid, RequestMethod.GET);
                            request_z.setHeader("authorization", SharePreferenceUtil.getString(List22Activity.this,
                                    "token"));
                            CallServer.getInstance().add(List22Activity.this, REQUEST_GetMode2, request_z,
                                    List22Activity.this, true, true);
                        }
                    }
            );
            return convertView;
        }

        /**
         * Holds the row's TextViews, found once when the row is inflated and reused through the
         * view tag.
         */
        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView click;
            public TextView method;
            public TextView clickon2;
            public TextView clickon3;
        }
    }

}
