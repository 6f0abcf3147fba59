/*
 * Shows one content category as a paged list, with tabs for its sibling categories, a title from
 * the server, and row actions for recording options and hearing text read aloud. initDatas reads
 * the category id from the launching intent and sends three requests: records, child categories
 * and name. Every reply comes back through onSucceed, which routes on the request code to fill
 * mContentlist, build mMenuData1 and the tabs, or set the title. ContentAdapter shares
 * mContentlist, and its row buttons start further requests whose replies open an option checklist
 * dialog or a read-aloud dialog. Read-aloud keeps one MediaPlayer in mediaPlayer, which each new
 * playback, the cancel button and onDestroy release.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the HttpListener for every request it queues, so the int code given to each request is
 * the only thing telling replies apart.
 */
public class List35Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * Next page to ask for on pull-up. initDatas resets it to 1, and the REQUEST_List branch
     * advances it after each accepted page.
     */
    private int currentPage = 1;
    /**
     * The same list object is handed to ContentAdapter. Clearing and appending here, followed by
     * notifyDataSetChanged, is how rows change.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    /**
     * Keys of the maps in mMenuData1; onTabSelected reads the literal "id", which matches
     * MENU_ID_KEY.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Holds one map per tab, in tab order; onTabSelected looks entries up by tab position.
     */
    private List<Map<String, String>> mMenuData1;
    private LoadingView loading_view;
    /**
     * Set only by the pull-up handler, so onSucceed and onFailed know to end the pull indicator;
     * whichever reply arrives first ends it.
     */
    private boolean isRefreshing = false;
    /**
     * Request codes passed to CallServer and switched on in onSucceed. REQUEST_WRITE is instead
     * the permission request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetOption = 500;
    private static final int REQUEST_GetAd = 600;
    private static final int REQUEST_UPLOAD = 700;
    private static final int REQUEST_WRITE = 800;
    private String title = "";
    private MediaPlayer mediaPlayer;
    /**
     * Hold the last list, child-list and name URLs; url is rebuilt before each list request.
     */
    private String url = "", url1 = "", url2 = ""; // 服务端url
    /**
     * Category id taken from the intent extra "id"; compared with tab ids to tell the current
     * category from the others.
     */
    private int catid = 0;
    private int id = 0;
    /**
     * Gate for tab navigation: 0 while tabs are being rebuilt, set to 1 by the first selection
     * callback.
     */
    private int tid = 0;
    /**
     * Row id captured by the last clickon1 tap, later used by the option add and delete requests.
     */
    private int getid = 0;
    /**
     * Page size reported by the server; ContentAdapter reads this outer field for its numbering.
     */
    private int pagesize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any playback still running so the player does not outlive the screen.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        // The back arrow just finishes this screen.
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap builds a fresh PopupWindow and shows it below the tab layout; each entry
        // dismisses it before navigating.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载弹出框的布局
                View contentView = LayoutInflater.from(List35Activity.this).inflate(R.layout.layout_meun, null);
                // Width and height match the parent, and the last argument makes it focusable, so
                // it covers the screen and takes touches.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                //为每一个条目设置事件
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                //显示弹出窗口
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
                        // The "index" extra tells MainActivity which section to open: "category"
                        // here and "user" in the next entry.
                        Intent mIntent = new Intent(List35Activity.this, MainActivity.class);
                        //设置跳转参数
                        mIntent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(mIntent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(List35Activity.this, MainActivity.class);
                        //设置跳转参数
                        mIntent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(mIntent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the popup's backdrop closes it without navigating.
                FrameLayout content_layout = contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Starts with the list layout hidden and the error layout shown. loading_view stays in its
        // loading state until a list reply decides between content, empty and error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns the whole initial load, including the tab and title requests.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        // 下拉刷新列表
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling up from the bottom triggers onRefresh, which loads the next page rather
        // than reloading.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // initDatas also sets currentPage to 1 before the adapter below captures it.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched to mMenuData1 by position. This holds because each map entry
                // and its tab are added together in the same loop. tid acts as a gate here.
                // TabLayout selects the first tab it is given, and selecting the current category
                // also fires this callback. Both land in the else branch and set tid to 1, so
                // building the tabs does not open another screen. Only after that does picking a
                // different category navigate.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid == 1) {
                    // The chosen id travels under the key "id", the same key initDatas reads from
                    // the intent.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")))
                        try {
                            // The target class name is built from the category id; id 35 gives
                            // com.fenrevik.ui.activity.List35Activity. If no such class exists, the
                            // exception is printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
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

        // Rows are set through PullToRefreshListView's adapter; the inner ListView is used here
        // only to turn off header dividers.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);

        // Built with currentPage equal to 1, so the adapter's mCurrentPage stays 1 and row numbers
        // come out as position + 1.
        mContentAdapter = new ContentAdapter(List35Activity.this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag is set before queueing so the reply can close the pull indicator.
                isRefreshing = true;
                // Unlike the first load, this URL carries page=currentPage. After page 1 is
                // accepted, currentPage is 2, so this asks for page 2 and its records are
                // appended.
                url = "https://www.service-host.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List35Activity.this, "token"));
                CallServer.getInstance().add(List35Activity.this, REQUEST_List, request, List35Activity.this, true, false);
            }
        });
    }

    /**
     * 获取数据
     */
    private void initDatas() {
        // Needs the launching intent to carry extras; getInt returns 0 when "id" is absent.
        catid = getIntent().getExtras().getInt("id");
        // After a reload, accepting page 1 moves this to 2 again, so paging restarts from the top.
        currentPage = 1;
        // No page parameter here; the current page in the reply decides whether the list is
        // cleared.
        url = "https://www.service-host.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List35Activity.this, "token"));
        CallServer.getInstance().add(List35Activity.this, REQUEST_List, request, List35Activity.this, true, false);
        url1 = "https://www.service-host.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child-list and name requests go out without the authorization header that the list
        // request carries.
        CallServer.getInstance().add(List35Activity.this, REQUEST_ChildList, request1, List35Activity.this, true, false);
        url2 = "https://www.service-host.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List35Activity.this, REQUEST_NAME, request2, List35Activity.this, true, false);
        // Fresh tab data and no tabs, so a retry rebuilds them instead of adding duplicates beside
        // the old ones.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        // Closes the navigation gate so selections fired while tabs are rebuilt do not open
        // another screen.
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply ends a pending pull indicator, whichever request it belongs to.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                ContentInfo mContentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that Gson can't map to data shows the error state and keeps the current
                // rows.
                if (mContentInfo == null || mContentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list_data = mContentInfo.getData().getRecords();
                int PageCount = mContentInfo.getData().getPages();
                int current = mContentInfo.getData().getCurrent();
                int total = mContentInfo.getData().getTotal();
                pagesize = mContentInfo.getData().getSize();
                // A first page replaces the rows; later pages are appended. Example: pages 3 and
                // current 1 clears the list, adds its records and moves currentPage to 2.
                if(current==1){
                    mContentlist.clear();
                }
                // currentPage advances while the returned page is within the page count. With
                // pages 3 and current 3 it moves to 4, so the next pull asks for page 4.
                if(PageCount>=current){
                    currentPage++;
                }
                // A total of 0 shows the empty state; otherwise content shows, even when this page
                // had no records.
                if (total==0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(list_data);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                CategoryInfo mCategoryInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mCategoryInfo_Children = mCategoryInfo.getData();
                // Each child adds its map and its tab in the same pass, keeping list position
                // equal to tab position. The child whose id equals catid is added already
                // selected, so the current category is highlighted.
                for (int i = 0; i < mCategoryInfo_Children.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, mCategoryInfo_Children.get(i).getName());
                    map.put(MENU_ID_KEY, mCategoryInfo_Children.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if (catid == mCategoryInfo_Children.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategoryInfo_Children.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategoryInfo_Children.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName mCategoryName = gson2.fromJson(response.get(), CategoryName.class);
                // The title bar shows getPname of the reply's data.
                String Title = mCategoryName.getData().getPname();
                mCategoryName.getData().getCatname();
                mTitleBarTvTitle.setText(Title);
                break;
            // Replies to the add and delete option requests need no handling.
            case REQUEST_GetOption:
                break;
            case REQUEST_GetMode: {
                //获取风格信息
                Gson gson5 = new Gson();
                MessgeInfo mMessgeInfo5 = gson5.fromJson(response.get(), MessgeInfo.class);
                // Code 0 means success here; any other code shows the reply's msg as a toast.
                if (mMessgeInfo5.getCode() == 0) {
                    String mOptionData = mMessgeInfo5.getData();
                    // The option data is a comma-separated string, and each piece becomes one row;
                    // "a,b,c" gives three rows.
                    final List<String> result_list = new ArrayList<>(Arrays.asList(mOptionData.split(",")));
                    final AlertDialog dialog = new AlertDialog.Builder(List35Activity.this).create();
                    // show() comes before the window's setContentView below, so the dialog's own
                    // layout, built when it is shown, does not replace myView.
                    dialog.show();
                    LayoutInflater factory = LayoutInflater.from(List35Activity.this);
                    final View myView = factory.inflate(R.layout.multiple_dialog_salary, null);
                    TextView cancle = myView.findViewById(R.id.tv_cancel_dialog);
                    TextView commite = myView.findViewById(R.id.tv_confirm_dialog);
                    ListView mylistview = myView.findViewById(R.id.lv_alert_dialog_salary);
                    // Checked options, stored by text. With duplicate pieces such as "a,a", both
                    // rows share one entry and check together.
                    final List<String> listitem = new ArrayList<>();
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(List35Activity.this, R.layout.item_listview_salary, R.id.tv_item_listview_salary, result_list) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View row = super.getView(position, convertView, parent);
                            ((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(listitem.contains(result_list.get(position)));
                            return row;
                        }
                    };
                    mylistview.setAdapter(adapter);
                    mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CheckBox checkBox = view.findViewById(R.id.X_checkbox); //获取到当前点击position的checkbox
                            // A tap toggles the option in listitem and mirrors the change on the
                            // tapped row's box.
                            if (listitem.contains(result_list.get(position))) {
                                if (listitem.contains(result_list.get(position))) {
                                    listitem.remove(result_list.get(position));
                                }
                                checkBox.setChecked(false);
                            } else {
                                listitem.add(result_list.get(position));
                                checkBox.setChecked(true);
                            }
                        }

                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    commite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sends one request per option: addoption for checked ones and
                            // deloption for the rest. With "a,b,c" and only b checked, that is
                            // deloption a, addoption b and deloption c, all for getid.
                            for (int i = 0; i < result_list.size(); i++) {
                                Request<String> option;
                                if (listitem.contains(result_list.get(i))) {
                                    // getid holds the id of the row whose clickon1 was tapped.
                                    option = NoHttp.createStringRequest("https://www.service-host.example/wxapi/addoption?id=" + getid + "&option=" + Uri.encode(result_list.get(i)), RequestMethod.GET);
                                } else {
                                    option = NoHttp.createStringRequest("https://www.service-host.example/wxapi/deloption?id=" + getid + "&option=" + Uri.encode(result_list.get(i)), RequestMethod.GET);
                                }
                                option.setHeader("authorization", SharePreferenceUtil.getString(List35Activity.this, "token"));
                                CallServer.getInstance().add(List35Activity.this, REQUEST_GetOption, option, List35Activity.this, true, false);
                            }
                            // The toast and dismiss happen right after queueing, without waiting
                            // for those replies.
                            ToastUtil.show(List35Activity.this, "已记录父母的表现");
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setContentView(myView);
                } else {
                    ToastUtil.show(List35Activity.this, mMessgeInfo5.getMsg());
                }
            }
            break;
            case REQUEST_GetAd: {
                Gson gson5 = new Gson();
                ContentDetailInfo mContentDetailInfo = gson5.fromJson(response.get(), ContentDetailInfo.class);
                if (mContentDetailInfo.getCode() == 0) {
                    // Joins the two content parts under two headings into one HTML string for the
                    // dialog.
                    String adData = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>" + mContentDetailInfo.getData().getContent1() + "<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>" + mContentDetailInfo.getData().getContent2();
                    AlertDialogUtils dialog53 = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List35Activity.this, "今学明用", adData);
                    // The spoken text is the same string with tags removed, so the heading words
                    // are read too.
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(adData);
                    dialog53.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            //百度TTS语音合成
                            if (mediaPlayer != null) {
                                // Stops and frees any earlier playback so only one player exists.
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // Text under 200 characters plays as one request. This single player
                            // has no completion listener and stays held until the next press,
                            // cancel or onDestroy.
                            if (readContent.length() < 200) {
                                String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                                try {
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(url);
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // prepareAsync returns at once; playback starts only in
                                    // onPrepared.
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
                            } else {
                                // The division is integer, so Math.ceil gets a whole number and
                                // the check below is what rounds up. Example: 450 characters gives
                                // 450/200 = 2, then 400 < 450 makes count 3.
                                int count = (int) Math.ceil(readContent.length() / 200);
                                if (count * 200 < readContent.length())
                                    count++;
                                String[] str = new String[count];
                                // Cuts the text into chunks of 200, the last one shorter: for 450
                                // characters, 0–200, 200–400 and 400–450. Exactly 200 characters
                                // gives count 1 and a single chunk.
                                for (int i = 0; i < count; i++) {
                                    if ((i + 1) * 200 > readContent.length()) {
                                        System.out.println("第" + i + "段：" + readContent.substring(i * 200, readContent.length()));
                                        str[i] = readContent.substring(i * 200, readContent.length());
                                    } else {
                                        System.out.println("第" + i + "段：" + readContent.substring(i * 200, i * 200 + 200));
                                        str[i] = readContent.substring(i * 200, i * 200 + 200);
                                    }
                                }
                                // Playback of the chunks runs as a chain started at index 0.
                                ReadContent(0, str);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Cancel also halts a chunk chain, since the chain advances only from
                            // the current player's completion.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(List35Activity.this, mContentDetailInfo.getMsg());
                }
            }
            break;
            case REQUEST_UPLOAD: {
                Gson gson3 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo mMessgeInfo3 = gson3.fromJson(response.get(), MessgeInfo.class);
                if (mMessgeInfo3.getCode() == 0) {
                    System.out.println("执行下载:" + Environment.getExternalStorageDirectory().getPath());
                    // On code 0 the reply's data is used as the download URL. The file goes to the
                    // external storage root, named title + ".doc".
                    DownloadRequest downwordRequest = NoHttp.createDownloadRequest(mMessgeInfo3.getData(), Environment.getExternalStorageDirectory().getPath(), title + ".doc", true, false);
                    // The download is queued with code REQUEST_GetAd, which downloadListener does
                    // not read.
                    NoHttp.getDownloadQueueInstance().add(REQUEST_GetAd, downwordRequest, downloadListener);
                }
            }
            break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failure ends a pending pull and shows the error state, even if only the name or
        // child-list request failed. Retry then reloads everything.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Binds each record to a row with a numbered title and two action buttons whose clicks send
     * requests answered in the outer onSucceed.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        /**
         * Fixed at construction; the activity passes 1.
         */
        private int mCurrentPage;
        /**
         * Stored at construction, while getView numbers rows with the outer pagesize field.
         */
        private int mPagesize;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int mCurrentPage, int mPagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mCurrentPage = mCurrentPage;
            this.mPagesize = mPagesize;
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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches views only for new rows; recycled rows reuse the ViewHolder kept
            // in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_33, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbering is position + 1 + (mCurrentPage - 1) * pagesize. With mCurrentPage 1 the
            // second term is 0, so position 12 shows "13 " before its title.
            holder.title.setText(position + 1 + (mCurrentPage - 1) * pagesize + " " + mContentlist.get(position).getTitle());
            // The record id is captured on each bind, and both listeners are replaced on every
            // bind, so a recycled row acts on its current record.
            final int newid = mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered for the option dialog that the REQUEST_GetMode reply opens.
                    getid = newid;
                    Request<String> request1 = NoHttp.createStringRequest("https://www.service-host.example/wxapi/getdcontent?id=" + newid, RequestMethod.GET);
                    // This request has no authorization header, unlike the clickon2 request.
                    CallServer.getInstance().add(List35Activity.this, REQUEST_GetMode, request1, List35Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //搜索广告
                    Request<String> adRequest = NoHttp.createStringRequest("https://www.service-host.example/wxapi/getcontent?type=2&id=" + newid, RequestMethod.GET);
                    adRequest.setHeader("authorization", SharePreferenceUtil.getString(List35Activity.this, "token"));
                    CallServer.getInstance().add(List35Activity.this, REQUEST_GetAd, adRequest, List35Activity.this, true, true);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView clickon1;
            public TextView clickon2;
        }
    }

    /**
     * Plays strings[xuhao] and, on completion, calls itself with xuhao + 1; each call first
     * releases the previous player. With three chunks the calls run 0, 1, 2 and then 3, which only
     * releases the last player.
     */
    private void ReadContent(final int xuhao, final String[] strings) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        final int len = strings.length;
        // Past the last index nothing new is created, which ends the chain.
        if (xuhao < len) {
            //朗读当前分段，结束后继续下一段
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
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.out.println("播放下一段");
                        ReadContent(xuhao + 1, strings);
                    }
                });
            } catch (Exception e) {
                // A caught exception ends the chain here, because no completion will fire for this
                // chunk.
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints download start and finish, shows the saved path or a matching error toast, and
     * ignores progress and cancel.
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
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            ToastUtil.show(List35Activity.this, "文件保存在：" + filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            String extraInfo;
            // Maps each NoHttp error type to a user message; any other exception gets the
            // unknown-error text.
            if (exception instanceof ServerError) {
                extraInfo = "服务器发生内部错误";
            } else if (exception instanceof NetworkError) {
                extraInfo = "网络不可用，请检查网络";
            } else if (exception instanceof StorageReadWriteError) {
                extraInfo = "存储卡错误，请检查存储卡";
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                extraInfo = "存储位置空间不足";
            } else if (exception instanceof TimeoutError) {
                extraInfo = "下载超时";
            } else if (exception instanceof UnKnownHostError) {
                extraInfo = "服务器找不到";
            } else if (exception instanceof URLError) {
                extraInfo = "url地址错误";
            } else if (exception instanceof ArgumentError) {
                extraInfo = "下载参数错误";
            } else {
                extraInfo = "未知错误";
            }
            ToastUtil.show(List35Activity.this, extraInfo);
            System.out.println("下载错误" + exception);
        }

        @Override
        public void onCancel(int what) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission request with code REQUEST_WRITE is granted, asks the server to
        // convert item id. The REQUEST_UPLOAD reply then starts the file download; a denial or an
        // empty result does nothing.
        if (requestCode == REQUEST_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Request<String> reginfo = NoHttp.createStringRequest("https://www.service-host.example/wxapi/htmltoWord?id=" + id, RequestMethod.GET);
                reginfo.setHeader("authorization", SharePreferenceUtil.getString(List35Activity.this, "token"));
                CallServer.getInstance().add(List35Activity.this, REQUEST_UPLOAD, reginfo, List35Activity.this, true, true);

            }
        }
    }

}
