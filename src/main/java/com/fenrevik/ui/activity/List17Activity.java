/*
 * Shows a paged list of records for one category, taken from the intent's "id" extra, with a row
 * of tabs for the category's child categories and a title fetched from the server. initDatas sends
 * three requests (list, child categories, name), each tagged with a request code, and onSucceed
 * routes every reply by that code. List pages fill the shared mContentlist that ContentAdapter
 * draws, category replies build mMenuData1 and the tabs in step, and the name reply sets the
 * title. Row buttons start further requests whose replies open dialogs that can read text aloud
 * through the single mediaPlayer field, which onDestroy releases. Pulling at the list end requests
 * currentPage, which list replies advance.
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

public class List17Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Request codes passed to CallServer with each request and handed back as "what", so onSucceed
     * can tell which parser and UI update a reply needs.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetMode2 = 500;
    /**
     * Keys of each map in mMenuData1: the tab's display name and its category id kept as a string.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    private TextView mTitleBarTvTitle;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    /**
     * Next page number to ask for on a pull at the list end; initDatas, refreshdata and
     * onActivityResult reset it to 1, and list replies raise it.
     */
    private int currentPage = 1;
    /**
     * Request code for ContentActivity; onActivityResult only reacts when this code comes back.
     */
    public static int REQUEST_CODE = 1;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Holds one map per tab, added in the same order as the tabs, so a tab's position is also its
     * index here.
     */
    private List<Map<String, String>> mMenuData1;
    private ContentAdapter mContentAdapter;
    /**
     * This list object is handed to ContentAdapter, so adding to or clearing it here changes what
     * the adapter shows once notifyDataSetChanged is called.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private LoadingView loading_view;
    /**
     * Set only by the pull listener, so replies to other requests do not call onRefreshComplete
     * unless a pull is pending.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id from the intent; it decides which tab counts as the current one and goes into
     * list, child and name URLs.
     */
    private int catid = 0;
    /**
     * 0 while the tabs are being rebuilt, 1 after the first tab selection; only when it is 1 does
     * choosing another tab open a new activity.
     */
    private int tid = 0;
    /**
     * Page size reported by the server; the adapter multiplies by it when numbering rows.
     */
    private int pagesize = 10;
    /**
     * At most one player is held at a time: each play button releases the old one before making a
     * new one.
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
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Required by HttpListener; nothing needs to happen when a request starts.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Wires the title bar, popup menu, loading view, tabs and list, then calls initDatas; the tab
     * listener is set after initDatas, so tab changes only trigger it once replies add tabs.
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
        // Each tap inflates a new full-screen popup below the tab row; every entry dismisses it
        // before leaving, and the "cat" and "user" entries tell MainActivity which section to open
        // through the "index" extra.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View layout = LayoutInflater.from(List17Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = layout.findViewById(R.id.tv_close);
                LinearLayout home = layout.findViewById(R.id.home);
                LinearLayout cat = layout.findViewById(R.id.cat);
                LinearLayout user = layout.findViewById(R.id.user);
                LinearLayout habit = layout.findViewById(R.id.habit);
                window.showAsDropDown(mTabLayout);

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List17Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        window.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List17Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        window.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // The popup fills the screen, so tapping anywhere on its background also closes
                // it.
                FrameLayout content_layout = layout.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });

            }
        });
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = this.findViewById(R.id.loading_view);
        // The loading view stays in its loading state until a list reply or failure switches it to
        // content, empty or error.
        loading_view.showLoading();
        // Retry runs the whole initDatas again, which also clears and rebuilds the tabs.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling past the bottom of the list triggers onRefresh, which loads the next page
        // instead of reloading the first.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection comes from adding the current category's tab; later ones open that category's list
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY).toString()));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // Turns the tab id into a class name, so tab id "18" opens
                            // com.fenrevik.ui.activity.List18Activity with that id in the bundle;
                            // when no such class exists, Class.forName throws and the exception is
                            // only printed.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }else{
                    // Covers both the selection that adding tabs causes and selecting the tab of
                    // the current category; neither opens a new screen.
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
        // The inner ListView is the one PullToRefreshListView wraps; header dividers are turned
        // off on it.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // Created with currentPage still 1, and the adapter keeps that copy, so later changes to
        // currentPage do not affect row numbering.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Sends page=currentPage; e.g. after the first reply set currentPage to 2, this
                // asks for page 2, and its rows are added after the existing ones.
                url = "https://www.service.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List17Activity.this, "token"));
                CallServer.getInstance().add(List17Activity.this, REQUEST_List, request, List17Activity.this, true, false);
            }
        });

    }

    /**
     * Every reply first ends a pending pull animation, then is handled by its request code.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                // A reply that Gson turns into null, or that has no data block, shows the error
                // state and leaves the current rows in place.
                ContentInfo info = new Gson().fromJson(response.get(), ContentInfo.class);
                if (info == null || info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list = info.getData().getRecords();
                int pages = info.getData().getPages();
                int current = info.getData().getCurrent();
                int total = info.getData().getTotal();
                pagesize = info.getData().getSize();
                // A first page replaces the rows, while later pages append to them.
                if (current == 1) {
                    mContentlist.clear();
                }
                // Advances the page cursor while the server still has pages; e.g. pages=3 and
                // current=3 still moves currentPage to 4.
                if (pages >= current) {
                    currentPage++;
                }
                // The empty state depends on the server's total, not on the size of this page.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                break;
            // Adds each child category to mMenuData1 before its tab, because addTab can fire
            // onTabSelected at once and the listener reads the map at the new tab's position.
            case REQUEST_ChildList:
                CategoryInfo cinfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> nlist = cinfo.getData();
                for (int i = 0; i < nlist.size(); i++) {
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put(MENU_DATA_KEY, nlist.get(i).getName());
                    mMap.put(MENU_ID_KEY, nlist.get(i).getCurrentId().toString());
                    mMenuData1.add(mMap);
                    // The tab whose id equals catid is added as selected, so the current category
                    // is highlighted without opening anything.
                    if (catid == nlist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(nlist.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(nlist.get(i).getName()));
                    }
                }
                break;

            case REQUEST_NAME:
                // Only the parent name goes into the title; the category name is read but not
                // shown.
                CategoryName nname = new Gson().fromJson(response.get(), CategoryName.class);
                String parentname = nname.getData().getPname();
                String childname = nname.getData().getCatname();
                System.out.println("Pname:" + parentname);
                mTitleBarTvTitle.setText(parentname);
                break;
            // Joins the model items into HTML paragraphs: item "A" with empty option gives
            // "<p>A</p>", item "A" with option "B" gives "<p>AB</p>".
            case REQUEST_GetMode:
                ModelInfo minfo = new Gson().fromJson(response.get(), ModelInfo.class);
                List<ModelInfo.DataBean> mlist = minfo.getData();
                String infoFood = "";
                for (int i = 0; i < mlist.size(); i++) {
                    if (TextUtils.isEmpty(mlist.get(i).getDoption())) {
                        infoFood += "<p>" + mlist.get(i).getDitem() + "</p>";
                    } else {
                        infoFood += "<p>" + mlist.get(i).getDitem() + mlist.get(i).getDoption() + "</p>";
                    }
                }
                final AlertDialogUtils instance = AlertDialogUtils.getInstance();
                instance.showPlayDialog(List17Activity.this, "今学明用", infoFood);
                // The dialog shows the HTML text, while the tag-stripped copy is what gets sent
                // for speech.
                final String treadContent = NswhApplication.getAppContext().delHTMLTag(infoFood);
                instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // Uri.encode keeps spaces and non-ASCII characters in the text from
                        // breaking the query string.
                        String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(treadContent);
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
                    }

                    // Stops and frees the player before closing, so closing the dialog ends the
                    // reading.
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
                break;
            // A code of 0 marks success: the list is reloaded from page 1 and the record's title
            // and content are shown in a playable dialog; any other code shows the server's
            // message.
            case REQUEST_GetMode2:
                ContentDetailInfo cinfo2 = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (cinfo2.getCode() == 0) {
                    // Sent with different flags from initDatas and with isRefreshing left false,
                    // so the reply replaces the rows like any first page.
                    refreshdata();
                    String detailinfo = cinfo2.getData().getContent();
                    String detailinfoTitle = cinfo2.getData().getTitle();
                    AlertDialogUtils instance1 = AlertDialogUtils.getInstance();
                    instance1.showPlayDialog(List17Activity.this, detailinfoTitle, detailinfo);
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(detailinfo);
                    instance1.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // Same reading path as the model dialog, but with the detail content
                            // stripped of tags.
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
                    ToastUtil.show(this, cinfo2.getMsg());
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
        loading_view.showError();
    }

    private void initDatas() {
        // Needs an extras bundle with "id"; getExtras returns null when the intent has no extras,
        // so the call throws for such intents.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first list request has no page parameter; its reply sets currentPage from the
        // server's paging data.
        url = "https://www.service.example/wxapi/list?classid=" + catid  ;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List17Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        url1 = "https://www.service.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // Child-category and name requests carry no authorization header, unlike the list request.
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://www.service.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // The menu list is replaced on every call, together with the tabs.
        mMenuData1 = new ArrayList<>();
        // Clearing the tabs and resetting tid makes the next selection caused by adding tabs count
        // as the initial one, not a user choice.
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Shares mContentlist with the activity and sends the row button requests through the
     * activity, so their replies reach onSucceed.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        /**
         * Kept but not read; getView uses the activity's pagesize field instead.
         */
        private int mPagesize;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mcontent, int currentPage, int pagesize) {
            this.mContext = mContext;
            this.mContentlist = mcontent;
            this.mCurrentPage = currentPage;
            this.mPagesize = pagesize;
        }

        @Override
        public int getCount() {
            return mContentlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mContentlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, final ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row and caches its views in a holder only for new rows; recycled rows
            // reuse the holder kept in their tag.
            if (view == null) {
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
                holder = (ViewHolder) view.getTag();
            }

            // Row number = pos + 1 + (mCurrentPage - 1) * pagesize; with mCurrentPage fixed at 1
            // this is pos + 1, e.g. row 0 shows "1 Title".
            holder.title.setText((pos + 1 + ((mCurrentPage - 1) * pagesize)) + " " + mContentlist.get(pos).getTitle());
            // Empty result or advice shows just the label, so no "null" text appears.
            holder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(pos).getResule()) ? "" : mContentlist.get(pos).getResule()));
            holder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(pos).getAdvise()) ? "" : mContentlist.get(pos).getAdvise()));
            holder.click.setText(mContentlist.get(pos).getClick().toString() + "次体验");
            // The id is copied into a final local so the listeners below keep this row's id even
            // after the row view is reused.
            final int newid = mContentlist.get(pos).getId();
            // Requests type 1 content for the record; the REQUEST_GetMode2 reply opens the detail
            // dialog.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "https://www.service.example/wxapi/getcontent?type=1&id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List17Activity.this, "token"));
                    CallServer.getInstance().add(List17Activity.this, REQUEST_GetMode2, request, List17Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(AddmodelActivity.class, bundle);
                }
            });
            // ContentActivity gets the id as a string; when it returns result 1001,
            // onActivityResult reloads the list.
            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(List17Activity.this, ContentActivity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // Overwrites the shared url field with the model URL; the REQUEST_GetMode reply builds
            // the model dialog.
            holder.clickon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    url = "https://www.service.example/wxapi/getmodel?id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List17Activity.this, "token"));
                    CallServer.getInstance().add(List17Activity.this, REQUEST_GetMode, request, List17Activity.this, true, true);
                }
            });
            return view;
        }

        /**
         * Caches the row's text views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView click;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;
            public TextView clickon4;
            public TextView time;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            currentPage = 1;
            url = "https://www.service.example/wxapi/list?classid=17";
            Request<String> request = NoHttp.createStringRequest("https://www.service.example/wxapi/list?classid=17", RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(List17Activity.this, "token"));
            CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        }
    }

    /**
     * Resets the page cursor and asks again for page 1 of the current category; the reply replaces
     * the rows.
     */
    private void refreshdata() {

        currentPage = 1;
        url = "https://www.service.example/wxapi/list?classid=" + catid  ;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List17Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, false, false);

    }
}
