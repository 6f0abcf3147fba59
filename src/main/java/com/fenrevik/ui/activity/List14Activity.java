/*
 * Shows a paged list of records for one category id taken from the launching intent's "id" extra,
 * with tabs for that category's children and a title from its parent name. initDatas queues three
 * requests (list, children, name), and onSucceed tells their responses apart by request code and
 * writes into shared state: mContentlist feeds ContentAdapter, mMenuData1 backs the tabs, and
 * loading_view shows the list's state. Pulling at the end of the list asks for the page in
 * currentPage. Selecting another tab opens a sibling screen found by class name. Each row can
 * either fetch its record's text into a dialog with optional spoken playback, or open a detail
 * screen.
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

/**
 * The activity is its own HttpListener, so every request it queues reports back to onSucceed or
 * onFailed, which use the request codes below to tell responses apart.
 */
public class List14Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private PopupWindow mPopupWindow;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ContentAdapter mContentAdapter;

    /**
     * These hold the last built URLs for the list, child-category and name requests.
     */
    private String url = "";
    private String url1 = "";
    private String url2 ="";
    /**
     * catid is the category shown here; tid is 0 until the first tab selection after a reload,
     * then 1, and only at 1 can a tab selection open another screen.
     */
    private int catid = 0;
    private int tid = 0;

    /**
     * Holds one map per child tab, in the same order as the tabs, so tab.getPosition() indexes it
     * directly; each map has a display name and an id string.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    /**
     * The adapter is given this same list object, so onSucceed changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * The page number sent by the next pull-to-load. initDatas and refreshdata reset it to 1, and
     * each list response raises it when pages >= current: first response current 1, pages 3 gives
     * 2; pulling then loads page 2 and it becomes 3.
     */
    private int currentPage = 1;
    private int pagesize = 10;

    private PullToRefreshListView mRefreshListView;
    private ListView mPopListView;
    public static int REQUEST_CODE = 1;
    /**
     * Only the pull listener sets this, so the callbacks end the pull animation just for requests
     * that began as a pull.
     */
    private boolean isRefreshing = false;

    /**
     * Request codes passed to CallServer and handed back as what in the callbacks.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetMode2 = 500;
    private ListView mListView;

    private LoadingView loading_view; // 多状态View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    //这是很重要，关闭语音
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop, release and null the player so the audio ends with the screen and later null
        // checks see no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Wires the title bar, menu popup, loading view, list and tab listener, and starts the first
     * load through initDatas. It is also run again from onActivityResult, which re-binds the
     * listeners and reloads.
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
            public void onClick(View v) {
                List14Activity.this.finish();
            }
        });

        // Each tap inflates a fresh full-screen menu popup below the tab bar; every choice in it
        // dismisses the popup before moving on.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("显示子栏目");
                View view = LayoutInflater.from(List14Activity.this).inflate(R.layout
                        .layout_meun, null);
                // The final true makes the popup focusable, so it takes key input such as back
                // while shown.
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);

                // 设置PopupWindow展示的位置
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // The category and user entries both open MainActivity and pass an "index"
                        // extra naming the section to show.
                        Intent intent = new Intent(List14Activity.this, MainActivity
                                .class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List14Activity.this, MainActivity
                                .class);
                        intent.putExtra("index", "user");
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

                // Tapping the popup's background area closes it without navigating.
                FrameLayout contentLayout = view.findViewById(R.id.content_layout);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // The list content starts hidden and loading_view starts in its loading state; its retry
        // button runs the whole initDatas load again.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // PULL_FROM_END means only pulling at the bottom fires onRefresh, which serves as
        // load-more rather than a reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Tabs are added later, when the child-category response arrives, so the listener set
        // below is in place before the first tab appears.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection comes from adding the tabs, so it only arms the listener
                if ((catid == Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))
                        || (tid ==0)) {
                    // Selecting the tab whose id equals catid also lands here, so the tab for the
                    // current category never reopens it.
                    tid = 1;
                } else {
                    if (tid == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get
                                (MENU_ID_KEY)));
                        if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get
                                (MENU_ID_KEY))) {
                            try {
                                // The target screen is found by name from the child id. For
                                // example, id 15 resolves to com.fenrevik.ui.activity.List15Activity.
                                // If no class has that name, the exception is only printed, and
                                // the new tab stays selected without opening anything.
                                openActivity(Class.forName("com.fenrevik.ui.activity.List" +
                                        mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+
                                        "Activity"), bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

        // The inner ListView is taken from the pull-to-refresh wrapper so its header divider can
        // be turned off.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false); //去掉线
        // The adapter reads currentPage and pagesize once, at construction, when currentPage is
        // still 1.
        mContentAdapter = new ContentAdapter(List14Activity.this, mContentlist, currentPage,
                pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before sending, so the response or failure callback knows to end the pull
                // animation.
                isRefreshing = true;
                // The page parameter is currentPage, already advanced past the last loaded page by
                // the previous list response.
                url = "https://www.app.example/wxapi/list?classid=" + catid + "&page=" +
                        currentPage;
                Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                stringRequest.setHeader("authorization", SharePreferenceUtil.getString
                        (List14Activity.this, "token"));
                CallServer.getInstance().add(List14Activity.this, REQUEST_List, stringRequest, List14Activity.this, true, false);
            }
        });
    }



    /**
     * Queues three requests at once: the list, the child categories and the name. Their responses
     * may come back in any order, and only the list request carries the stored token as
     * authorization. Afterwards it empties mMenuData1, removes the tabs and sets tid to 0, so the
     * child response rebuilds the tabs from scratch and its first automatic selection only arms
     * the tab listener.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");
        currentPage = 1;
        url = "https://www.app.example/wxapi/list?classid=" + catid ;
        Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        stringRequest.setHeader("authorization", SharePreferenceUtil.getString(List14Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, stringRequest, this,
                true, false);
        //子栏目
        url1 = "https://www.app.example/wxapi/getchild?classid="+catid;
        Request<String> stringRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, stringRequest1, this,
                true, false);
        //栏目名
        url2 = "https://www.app.example/wxapi/getname?classid="+catid;
        Request<String> stringRequest2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, stringRequest2, this,
                true, false);
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    /**
     * Reloads page 1 of the list without touching tabs or title; it is used after a record's
     * content has been fetched.
     */
    private void refreshdata() {
        currentPage = 1;
        url = "https://www.app.example/wxapi/list?classid=" + catid ;
        Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        stringRequest.setHeader("authorization", SharePreferenceUtil.getString(List14Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, stringRequest, this,
                false, false);
    }

    @Override
    public void onSucceed(int what, final Response<String> response) {
        // Any response ends a pending pull first, whatever request it belongs to.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                // A null parse result or missing data block shows the error state and leaves the
                // current list untouched.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // A page-1 response replaces the list rather than appending, so reloads and
                // refreshdata don't duplicate rows.
                if (current ==  1) {
                    mContentlist.clear();
                }
                if (pages >= current) {
                    currentPage++;
                }
                // Empty versus content depends on the server's total, not on the size of this
                // page.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                // Each child is added to mMenuData1 and as a tab in the same step, which keeps tab
                // positions and map indexes aligned. TabLayout selects the first tab added, which
                // triggers onTabSelected while tid is still 0.
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> datalist = categoryInfo.getData();
                for (int i = 0; i < datalist.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, datalist.get(i).getName());
                    map.put(MENU_ID_KEY, datalist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    mTabLayout.addTab(mTabLayout.newTab().setText(datalist.get(i).getName()));
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                // The title bar shows the parent name from this response.
                String pname = categoryName.getData().getPname();
                categoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetMode2:
                ContentDetailInfo contentDetailInfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                // A code of 0 counts as success: the list is reloaded at page 1 and the content1
                // HTML is shown in a dialog, while any other code shows the server's message as a
                // toast.
                if (contentDetailInfo.getCode() == 0) {
                    refreshdata();
                    final AlertDialogUtils dialogUtil = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List14Activity.this, "今学明用", contentDetailInfo
                            .getData().getContent1());
                    // The spoken text is content1 with HTML tags removed, so markup isn't read
                    // aloud.
                    final String content = NswhApplication.getAppContext().delHTMLTag
                            (contentDetailInfo.getData().getContent1());
                    dialogUtil.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Only one player exists at a time; any earlier one is stopped and
                            // released before a new one is built.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // Uri.encode percent-encodes the stripped text so it can be passed as
                            // a query parameter to the text-to-speech service.
                            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="
                                    + Uri.encode(content);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Preparation is asynchronous because the source is a network
                                // stream; playback starts only in onPrepared.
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
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Cancelling stops and frees the player before closing the dialog, so
                            // no audio carries on after it closes.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(List14Activity.this, contentDetailInfo.getMsg());
                }
                break;
        }
    }

    /**
     * The single shared player, set by the dialog's positive button and cleared by the negative
     * button and onDestroy.
     */
    private MediaPlayer mediaPlayer;  //语音播放

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Only request code 1 with result code 1001 triggers a full re-initialisation.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }

    /**
     * Binds mContentlist rows to item_list_14 views. Each row shows a running number, title and
     * click count, and has two actions that both go through the record's id.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean>
                contentlist, int currentpage, int pagesize) {
            this.mContext = context;
            this.mContentlist = contentlist;
            this.mCurrentPage = currentpage;
            this.mPagesize = pagesize;
        }

        @Override
        public int getCount() {
            // The count always follows the shared list, so appended pages appear after
            // notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are reused through the ViewHolder tag, so the text and both listeners are set
            // again on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_14, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.click = convertView.findViewById(R.id.click);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // mCurrentPage keeps its construction value of 1, so the offset term is 0 and rows
            // number straight through appended pages: position 12 shows "13 " before the title.
            holder.title.setText((position + 1 + (mCurrentPage - 1) * pagesize) + " " +
                    mContentlist.get(position).getTitle());
            holder.click.setText(mContentlist.get(position).getClick().toString() + "次加能");
            // The id is captured as final so each row's listeners act on the record currently
            // bound, not on whichever record the view showed before.
            final int newid = mContentlist.get(position).getId();
            mContentlist.get(position).getContent();
            // Requests the record's content with type=2 under REQUEST_GetMode2; the response is
            // handled in onSucceed, which shows the dialog.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /**先获取再显示*/
                    String Url = "https://www.app.example/wxapi/getcontent?type=2" + "&id=" + newid;
                    Request<String> stringRequest2 = NoHttp.createStringRequest(Url, RequestMethod.GET);
                    stringRequest2.setHeader("authorization", SharePreferenceUtil.getString(List14Activity.this, "token"));
                    CallServer.getInstance().add(List14Activity.this, REQUEST_GetMode2, stringRequest2,
                            List14Activity.this, true, true);
                }
            });
            // Opens Content5Activity with the record id in the "id" extra.
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(Content5Activity.class, bundle);

                }
            });

            return convertView;
        }

        /**
         * Caches the four looked-up views per row so findViewById runs only when a row view is
         * first inflated.
         */
        class ViewHolder {
            public TextView title;
            public TextView click;
            public TextView clickon1;
            public TextView clickon2;
        }
    }
}
