/*
 * Shows a paged list of records for the category id passed in the launching intent, with tabs for
 * related categories and a title loaded from the server. onCreate calls initView, which binds
 * views and listeners and then calls initDatas to send the list, tab and title requests. onSucceed
 * picks a branch by the request code of each reply: it fills the list, builds the tabs, sets the
 * title, or shows a content dialog that can read the text aloud. The activity and ContentAdapter
 * share the same record list, and currentPage, mMenuData1, tid and the single mediaPlayer carry
 * state between replies and user actions.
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

/**
 * 列表
 */
public class List20Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Request code used when opening the detail screen for a result; onActivityResult reacts only
     * when it matches and the result code is 1001.
     */
    public static int REQUEST_CODE = 1;
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";

    /**
     * Each request constant is the what value handed to CallServer and passed back into onSucceed,
     * where the switch uses it to choose how to parse the reply. The values must differ, or the
     * switch will not compile.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;

    private static final int REQUEST_GetMode2 = 500;

    private PopupWindow mPopupWindow;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;

    private TabLayout mTabLayout;
    private TextView mTitleBarTvTitle;
    private PullToRefreshListView mRefreshListView;
    private ListView mPopListView;
    private ListView mListView;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    /**
     * Next page to request on a pull from the end. initDatas and refreshdata reset it to 1, and
     * each list reply whose page count is at least its current page adds one.
     */
    private int currentPage = 1;
    /**
     * The adapter holds this same list object, so rows change by clearing or appending here and
     * then calling notifyDataSetChanged.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * Only the pull listener sets this. The next reply of any kind, success or failure, ends the
     * pull indicator and clears the flag.
     */
    private boolean isRefreshing = false;
    /**
     * Menu entries in tab order: entry i holds the name and id of tab i. onTabSelected relies on
     * this to turn a tab position into a category id.
     */
    private List<Map<String, String>> mMenuData1;
    private String url = "", url1 = "", url2 = "";
    /**
     * catid is the category shown, read from the intent extra id. tid stays 0 while the tabs are
     * rebuilt and becomes 1 after the first selection event, so only later taps navigate.
     */
    private int catid = 0, tid = 0;
    /**
     * The size field of each list reply overwrites this; getView uses it when numbering rows.
     */
    private int pagesize = 10;
    /**
     * At most one player is held here. Each path that replaces or drops it stops and releases it
     * first, and onDestroy releases whatever is left.
     */
    private MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the speech player so audio does not go on after the screen is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds views and listeners, shows the loading state and sends the first requests.
     * onActivityResult calls it again, which rebinds everything and installs a new adapter over
     * the same list.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);
        //设置tab模式，当前为系统默认模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout = findViewById(R.id.tabLayout);
        //设置tab模式，当前为系统默认模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each tap on the more icon inflates a new full-screen menu popup anchored under the tab
        // bar. Every menu item dismisses the popup before navigating.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View contentView = LayoutInflater.from(List20Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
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
                        // MainActivity is told which section to open through the index extra; the
                        // home item opens it without that extra.
                        Intent intent = new Intent(List20Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List20Activity.this, MainActivity.class);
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
                // A tap on the backdrop around the menu also closes the popup.
                FrameLayout content_layout = contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        //隐藏内容布局，显示加载布局
        mContentLayout.setVisibility(View.GONE);
        // The loading view starts in progress mode; the replies later switch it to content, empty
        // or error.
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = this.findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns initDatas, which resets the page, tabs and menu data before requesting
        // again.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = this.findViewById(R.id.pull_refresh_list);
        // Pulling is allowed only from the end, so the gesture loads the next page rather than
        // reloading the top.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // initDatas clears the tabs, so it must run after mTabLayout is bound.
        initDatas();
        // Selections fired while tabs are built do not navigate. The design library selects the
        // first tab added to an empty layout, and the tab for catid is added already selected.
        // Both events reach the else branch, either because tid is still 0 or because the id
        // equals catid, and set tid to 1. A later tap on a tab whose id differs from catid opens
        // the screen for that id.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: with catid 20 and tid 1, tapping a tab whose id is 21 passes this check
                // and puts 21 under id in the bundle.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class is built from the tab id, so id 21 gives
                            // com.fenrevik.ui.activity.List21Activity. If no class has that name, the
                            // exception is printed and nothing opens, but the tapped tab stays
                            // selected.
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
        // Rows go into the inner ListView that the pull-to-refresh wrapper owns.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter copies currentPage and pagesize when it is built; initDatas has just set
        // currentPage to 1.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Only the pull request carries a page parameter; with currentPage 2 it asks for
                // page 2 of catid. The reply goes to the REQUEST_List branch, which appends rather
                // than clears unless the reply's current page is 1.
                url = "https://www.app.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request aceRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                //设置token
                aceRequest.setHeader("authorization", SharePreferenceUtil.getString(List20Activity.this, "token"));
                CallServer.getInstance().add(List20Activity.this, REQUEST_List, aceRequest, List20Activity.this, true, false);
            }
        });
    }

    /**
     * Reads the category id from the launching intent and sends three requests: the first page of
     * records, a category list that becomes the tabs, and the names for the title. Only the list
     * request carries the stored token in the authorization header.
     */
    private void initDatas() {
        Intent intent = getIntent();
        catid = intent.getExtras().getInt("id");
        currentPage = 1;
        url = "https://www.app.example/wxapi/list?classid=" + catid;
        Request aceRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        //设置token
        aceRequest.setHeader("authorization", SharePreferenceUtil.getString(List20Activity.this, "token"));
        CallServer.getInstance().add(List20Activity.this, REQUEST_List, aceRequest, List20Activity.this, true, false);

        url1 = "https://www.app.example/wxapi/getchild?classid=" + catid;
        Request aceRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List20Activity.this, REQUEST_ChildList, aceRequest1, List20Activity.this, true, false);


        url2 = "https://www.app.example/wxapi/getname?classid=" + catid;
        Request aceRequest2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List20Activity.this, REQUEST_NAME, aceRequest2, List20Activity.this, true, false);
        // Menu data and tabs are cleared together so their positions stay aligned, and tid returns
        // to 0 so the rebuild does not navigate.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Reloads page 1 of the current category without touching tabs or title. It is called after a
     * content reply with code 0, and it differs from the list request in initDatas only by passing
     * false as the fifth argument to CallServer.
     */
    private void refreshdata() {
        currentPage = 1;
        url = "https://www.app.example/wxapi/list?classid=" + catid;
        Request aceRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        //设置token
        aceRequest.setHeader("authorization", SharePreferenceUtil.getString(List20Activity.this, "token"));
        CallServer.getInstance().add(List20Activity.this, REQUEST_List, aceRequest, List20Activity.this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply ends a pending pull, even one that is not the list reply.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that parses to nothing or has no data shows the error view and leaves
                // the list unchanged.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // A current page of 1 means a fresh first page, so old rows are dropped before the
                // new ones are appended.
                if (current == 1) {
                    mContentlist.clear();
                }
                // Example: pages 3 and current 1 set currentPage to 2 for the next pull, and
                // current 3 later sets it to 4. When pages is below current, the counter stays
                // where it is.
                if (pages >= current) {
                    currentPage = currentPage + 1;
                }
                // A total of 0 shows the empty view; the records in the reply are still appended
                // below.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
            // Builds one menu entry and one tab per category, in reply order; the tab whose id
            // equals catid is added selected.
            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                CategoryInfo cateInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> list = cateInfo.getData();

                for (int i = 0; i < list.size(); i++) {
                    Map<String, String> data = new HashMap<>();
                    data.put(MENU_DATA_KEY, list.get(i).getName());
                    // Ids are stored as strings, so onTabSelected parses them back with
                    // Integer.parseInt.
                    data.put(MENU_ID_KEY, list.get(i).getCurrentId().toString());
                    mMenuData1.add(data);
                    if (catid == list.get(i).getCurrentId().intValue()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName categoryname = gson2.fromJson(response.get(), CategoryName.class);
                String pname = categoryname.getData().getPname();
                categoryname.getData().getCatname();
                System.out.println("Pname:" + pname);
                // The title bar shows the pname field of the reply.
                mTitleBarTvTitle.setText(pname);
                break;
            // Reply to the first row button, type 1. On code 0 the list reloads from page 1 and a
            // dialog shows the content; any other code toasts the server message.
            case REQUEST_GetMode:
                Gson gson3 = new Gson();
                ContentDetailInfo detailInfo = gson3.fromJson(response.get(), ContentDetailInfo.class);
                if (detailInfo.getCode() == 0) {
                    refreshdata();
                    AlertDialogUtils alertUtils = AlertDialogUtils.getInstance();
                    // The dialog receives the raw content, while the spoken text is that content
                    // passed through delHTMLTag.
                    alertUtils.showPlayDialog(this, "今学明用", detailInfo.getData().getContent());
                    String contentx = detailInfo.getData().getContent();
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(contentx);
                    // The button listener is attached after the dialog is shown; the positive
                    // button starts speech and the negative one stops it.
                    alertUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Releasing the old player first means a second press does not leave
                            // an earlier one playing.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            try {
                                // The spoken text is URL-encoded into the query of a remote
                                // text-to-speech endpoint, and MediaPlayer streams the resulting
                                // audio.
                                final String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // prepareAsync returns at once and playback starts in onPrepared
                                // when the stream is ready, so the UI thread does not wait. If
                                // setDataSource or preparation throws here, the exception is
                                // printed and nothing plays.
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
                            // Stops speech before closing so the audio does not go on after the
                            // dialog is gone.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, detailInfo.getMsg());
                }
                break;
            // Same flow as the type 1 reply but for the third row button, type 2: the dialog has
            // its own title, and it shows and speaks content3.
            case REQUEST_GetMode2:
                Gson gson4 = new Gson();
                ContentDetailInfo detailInfo2 = gson4.fromJson(response.get(), ContentDetailInfo.class);
                if (detailInfo2.getCode() == 0) {
                    refreshdata();
                    AlertDialogUtils alertUtils = AlertDialogUtils.getInstance();
                    alertUtils.showPlayDialog(this, "实践", detailInfo2.getData().getContent3());
                    String contentx = detailInfo2.getData().getContent3();
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(contentx);
                    alertUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            try {
                                final String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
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
                } else {
                    ToastUtil.show(this, detailInfo2.getMsg());
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed request of any code, including the tab or title request, ends a pending pull
        // and switches the loading view to error, where retry reruns initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1001 from the detail screen opened with REQUEST_CODE rebuilds the screen
        // through initView, which reloads the list, tabs and title.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }

    /**
     * Adapts the activity's record list to rows with three action buttons. It keeps a reference to
     * the same list, so changes made in onSucceed appear after notifyDataSetChanged.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> data, int currentPage, int pagesize) {
            mContext = context;
            mContentlist = data;
            mCurrentPage = currentPage;
            mPagesize = pagesize;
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
            // The position doubles as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Each row is inflated once and then recycled, with the holder on the tag caching the
            // view lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_20, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.result = convertView.findViewById(R.id.result);
                viewHolder.advise = convertView.findViewById(R.id.advise);
                viewHolder.click = convertView.findViewById(R.id.click);
                viewHolder.method = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                viewHolder.clickon3 = convertView.findViewById(R.id.clickon3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //设置text
            viewHolder.title.setText((position + 1 + (mCurrentPage - 1) * pagesize) + " " + mContentlist.get(position).getTitle());
            // TextUtils.isEmpty also covers null, so a missing value prints an empty string after
            // the label instead of null.
            viewHolder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(position).getResule()) ? "" : mContentlist.get(position).getResule()));
            viewHolder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "" : mContentlist.get(position).getAdvise()));
            viewHolder.click.setText(mContentlist.get(position).getClick().toString() + "次体验");
            viewHolder.method.setText(mContentlist.get(position).getMethod());
            // Listeners are set on every bind, so a recycled row acts on the id of the record it
            // now shows.
            final int newid = mContentlist.get(position).getId();
            viewHolder.method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for type 1 content by record id; the reply comes back under
                    // REQUEST_GetMode.
                    String gainurl = "https://www.app.example/wxapi/getcontent?type=1&id=" + newid;
                    Request aceRequest = NoHttp.createStringRequest(gainurl, RequestMethod.GET);
                    //设置token
                    aceRequest.setHeader("authorization", SharePreferenceUtil.getString(List20Activity.this, "token"));
                    CallServer.getInstance().add(List20Activity.this, REQUEST_GetMode, aceRequest, List20Activity.this, true, true);
                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the id as a string and is opened for a result,
                    // which onActivityResult checks against REQUEST_CODE.
                    Intent intent = new Intent(List20Activity.this, DcontentActivity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });

            viewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for type 2 content by record id; the reply comes back under
                    // REQUEST_GetMode2, whose dialog shows content3.
                    String gainurl2 = "https://www.app.example/wxapi/getcontent?type=2&id=" + newid;
                    Request aceRequest2 = NoHttp.createStringRequest(gainurl2, RequestMethod.GET);
                    //设置token
                    aceRequest2.setHeader("authorization", SharePreferenceUtil.getString(List20Activity.this, "token"));
                    CallServer.getInstance().add(List20Activity.this, REQUEST_GetMode2, aceRequest2, List20Activity.this, true, true);
                }
            });
            return convertView;
        }

        /**
         * Caches the seven row views; the method field holds the clickon1 view.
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
