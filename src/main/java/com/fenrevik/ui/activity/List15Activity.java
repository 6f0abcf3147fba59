/*
 * Shows a paged list of content records for the category whose id arrives as the int extra "id",
 * with a tab row built from the categories returned for that id and a title taken from the name
 * request. initDatas queues three GET requests through CallServer with this activity as listener,
 * and onSucceed routes each reply by its request code: it fills the list shared with
 * ContentAdapter, rebuilds the tabs and mMenuData1, or sets the title. Pulling from the end
 * requests the page held in currentPage, which onSucceed advances. Row buttons fetch a content
 * detail, show it in a dialog (some read it aloud through mediaPlayer), then reload page one.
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

public class List15Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Request code this screen checks in onActivityResult; together with result code 1001 it
     * triggers a full re-initialisation.
     */
    public static int REQUEST_CODE = 1;
    private TabLayout mTabLayout;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private FrameLayout mContentLayout;
    private PullToRefreshListView mRefreshListView;
    /**
     * Page number sent with the next pull-to-refresh request; reset to 1 by initDatas and
     * refreshdata, and raised by one after each list reply whose page count is at least its
     * current page.
     */
    private int currentPage = 1;
    /**
     * These six codes are passed to CallServer as the "what" value and come back to onSucceed and
     * onFailed, where the switch uses them to decide how to parse the reply.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetMode2 = 500;
    private static final int REQUEST_GetMode3 = 600;
    private ContentAdapter mContentAdapter;
    /**
     * The same list instance is handed to ContentAdapter, so adding to or clearing it here changes
     * what the adapter shows once notifyDataSetChanged is called.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * True only while a pull-to-refresh request is outstanding, so the next reply, success or
     * failure, can end the refresh animation once.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the launching intent; it is placed in every list, child and name URL
     * and compared with tab ids to tell the current category apart.
     */
    private int catid = 0;
    private MediaPlayer mediaPlayer;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    /**
     * One map per tab, in tab order, holding the category's id under "id" and its name under
     * "name", so a tab position indexes straight into this list.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Gate for tab navigation: 0 right after initDatas, set to 1 by the first selection event, and
     * only while it is 1 does picking a different category open another screen.
     */
    private int tid = 0;
    /**
     * Page size used to number rows; overwritten by the size field of every list reply.
     */
    private int pagesize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    /**
     * Stops and frees any player still running when the screen is destroyed, so narration does not
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Scrollable mode lets any number of category tabs fit in one row.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "more" button inflates a full-screen focusable popup menu each time and anchors it
        // under the tab row; every entry dismisses the popup before navigating.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View contentView = LayoutInflater.from(List15Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        true);
                ImageView close = contentView.findViewById(R.id.tv_close);
                LinearLayout llHome = contentView.findViewById(R.id.home);
                LinearLayout llCat = contentView.findViewById(R.id.cat);
                LinearLayout llHabit = contentView.findViewById(R.id.habit);
                LinearLayout llUser = contentView.findViewById(R.id.user);
                popupWindow.showAsDropDown(mTabLayout);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                llHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                llCat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MainActivity is opened with an "index" extra of "category" here and
                        // "user" below, which MainActivity is expected to read to pick its page.
                        Intent intent = new Intent(List15Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                llUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List15Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                llHabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // A tap anywhere on the menu's root layout also closes the popup, acting as a
                // tap-outside dismiss.
                FrameLayout frameLayout = contentView.findViewById(R.id.content_layout);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //隐藏数据列表，显示错误信息
        mContentLayout.setVisibility(View.GONE);
        // The loading view is put in its loading state before any request is sent and is switched
        // to content, empty or error by the reply handlers.
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an error repeats the whole initial load, including the tab and title
                // requests.
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        loading_view.showLoading();
        // Only pulling up from the bottom is enabled, so the refresh gesture works as "load next
        // page" rather than reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        //tab 按钮点击监听
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab whose id equals catid never navigates; it only opens the gate. The first
                // tab added to an empty TabLayout is selected on its own, and the tab for catid is
                // added with selected set to true, so these rebuild-time events reach here with
                // tid still 0 and just set it to 1.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                    if (tid == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                        if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                            try {
                                // The target screen is found by building a class name from the
                                // tab's id: an id of "17" gives
                                // com.fenrevik.ui.activity.List17Activity. If no such class
                                // exists, the exception is caught and only printed, and nothing
                                // opens.
                                openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        tid=1;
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
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter's page value is fixed at 1 here, so its row numbering offset stays zero
        // while it relies on the shared list for its rows.
        mContentAdapter = new ContentAdapter(List15Activity.this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the refresh as pending so onSucceed or onFailed calls onRefreshComplete.
                isRefreshing = true;
                // Asks for the page in currentPage; after a first reply with current 1 and pages 3
                // this is page 2, and the new records are appended rather than replacing the list.
                url = "https://app.server.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List15Activity.this, "token"));
                CallServer.getInstance().add(List15Activity.this, REQUEST_List, request, List15Activity.this, true, false);
            }
        });
    }

    /**
     * Requires the launching intent to carry extras; getInt gives 0 when the "id" key is absent,
     * and that 0 is then used as the category id.
     */
    private void initDatas() {

        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        url = "https://app.server.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Only the list request carries the stored token as its authorization header; the child
        // and name requests below are sent without one.
        request.setHeader("authorization", SharePreferenceUtil.getString(List15Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        url1 = "https://app.server.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://app.server.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // The tab data and tabs are cleared and the navigation gate is reset in the same call that
        // queues the child request, so replies rebuild the tabs from empty and their selection
        // events do not navigate.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Reloads page one of the current category after a detail dialog is shown; the fifth
     * CallServer argument is false here, whereas initDatas passes true.
     */
    private void refreshdata() {
        currentPage = 1;
        url = "https://app.server.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List15Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, false, false);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply ends a pending pull-to-refresh, even one for another request code.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                // A reply that parses to null or has no data object shows the error state and
                // leaves the current rows unchanged.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // Page 1 replaces the list; any other page is appended to what is already loaded.
                if (current == 1) {
                    mContentlist.clear();
                }
                // With pages 3 and current 3 the test still passes, so currentPage becomes 4 and
                // the next pull asks for a page past the last.
                if (pages >= current) {
                    currentPage++;
                }
                // Total decides between the empty and content views; the records are still added
                // and the adapter notified either way.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                break;

            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                // Each category becomes both a tab and a map in mMenuData1 at the same index,
                // which onTabSelected relies on when it reads the id by tab position.
                List<CategoryInfo.DataBean> cateList = categoryInfo.getData();
                for (int i = 0; i < cateList.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, cateList.get(i).getName());
                    map.put(MENU_ID_KEY, cateList.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // Compares the int catid with the boxed id; the tab matching the current
                    // category is added already selected.
                    if (catid == cateList.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(cateList.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(cateList.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                // Only the pname value is shown as the title; catname is read but not displayed.
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetMode:
                ContentDetailInfo contentDetailInfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                // A code of 0 means success; any other code only shows the reply's message as a
                // toast.
                if (contentDetailInfo.getCode() == 0) {
                    refreshdata();
                    final AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    alertDialogUtils.showPlayDialog(List15Activity.this, "提示",
                            contentDetailInfo.getData().getContent());
                    // The text to read aloud is content1 with HTML tags removed, while the dialog
                    // shows the content field.
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(contentDetailInfo.getData().getContent1());
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Releasing any earlier player first means only one narration plays at
                            // a time, and repeated presses restart the reading.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // The stripped text is URL-encoded with Uri.encode and appended to a
                            // text-to-speech endpoint, and the resulting audio URL becomes the
                            // player's data source.
                            String finalUrl = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(finalUrl);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Preparation runs asynchronously, so playback starts in the
                                // prepared callback rather than right after this call.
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
                            // Cancelling stops and frees the player before dismissing, so audio
                            // ends with the dialog.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });

                } else {
                    ToastUtil.show(List15Activity.this, contentDetailInfo.getMsg());
                }
                break;

            // Reply to a row's first button (type=2 request): the dialog shows content1 and the
            // same text, stripped of HTML, is read aloud.
            case REQUEST_GetMode2:
                ContentDetailInfo contentDetailInfo2 = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (contentDetailInfo2.getCode() == 0) {
                    refreshdata();
                    final AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    alertDialogUtils.showPlayDialog(List15Activity.this, "今学明用",
                            contentDetailInfo2.getData().getContent1());
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(contentDetailInfo2.getData().getContent1());
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String finalUrl = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(finalUrl);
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
                    ToastUtil.show(List15Activity.this, contentDetailInfo2.getMsg());
                }
                break;

            // Reply to a row's third button (type=1 request): shows content2 in a dialog without
            // playback controls, so no player is created.
            case REQUEST_GetMode3:
                ContentDetailInfo contentDetailInfo3 = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (contentDetailInfo3.getCode() == 0) {
                    refreshdata();
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    alertDialogUtils.shownoPlayDialog(List15Activity.this, "提示",
                            contentDetailInfo3.getData().getContent2());
                } else {
                    ToastUtil.show(List15Activity.this, contentDetailInfo3.getMsg());
                }
                break;
        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Every failed request, including tab, title and detail requests, switches the loading
        // view to its error state.
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1001 for REQUEST_CODE re-runs initView, which finds the views again, resets
        // the listeners and reloads everything through initDatas.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                initView();
            }
        }
    }

    /**
     * Binds each record to a row with a numbered title, a click count and three action buttons;
     * rows come from the list it was given.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int currentPage, int pagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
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
            // Row ids are just positions, so they shift when the list is cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows keep their looked-up views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_15, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.click = convertView.findViewById(R.id.click);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                holder.clickon3 = convertView.findViewById(R.id.clickon3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbering adds an offset of (page - 1) times the page size; with mCurrentPage 1,
            // pagesize 10 and position 3, the integer sum is 4 before the space and title are
            // appended, giving "4 " plus the title.
            holder.title.setText(position + 1 + (mCurrentPage - 1) * pagesize + " " + mContentlist.get(position).getTitle());
            holder.click.setText(mContentlist.get(position).getClick().toString() + "次加能");
            // Listeners are replaced on every bind and capture this row's id, so a recycled row
            // always acts on the record it currently shows.
            int newid = mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String newurl = "https://app.server.example/wxapi/getcontent?type=2&id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(newurl, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List15Activity.this, "token"));
                    // The reply returns as REQUEST_GetMode2 and is handled in onSucceed, which
                    // shows the narrated dialog.
                    CallServer.getInstance().add(List15Activity.this, REQUEST_GetMode2, request, List15Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    // Opens the detail screen directly with the record id, without a network
                    // request here.
                    openActivity(Content6Activity.class, bundle);
                }
            });
            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String newurl = "https://app.server.example/wxapi/getcontent?type=1&id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(newurl, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List15Activity.this, "token"));
                    // Routed back as REQUEST_GetMode3, which shows the text-only dialog.
                    CallServer.getInstance().add(List15Activity.this, REQUEST_GetMode3, request, List15Activity.this, true, true);
                }
            });
            return convertView;
        }

        /**
         * Caches the five views of one row so getView can rebind them without searching the layout
         * again.
         */
        class ViewHolder {
            public TextView title;
            public TextView click;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;

        }
    }
}
