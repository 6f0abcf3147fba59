/*
 * Shows one category's paged list of content records, with a row of sibling-category tabs, a title
 * taken from the category's name, and two actions per row. initDatas reads the category id from
 * the launching intent and queues three GET requests: the list, the child menu and the name. Every
 * response returns to onSucceed or onFailed, which branch on the integer request code and update
 * the rows, the tabs or the title. The record list is shared by reference with ContentAdapter,
 * whose row buttons queue more requests; their responses open an option-checking dialog or a
 * read-aloud dialog. Read-aloud audio lives in the mediaPlayer field, which each new playback and
 * onDestroy stop and release first.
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
 * Registers itself as the HttpListener for every request it queues, so the what code passed to
 * CallServer is the only thing that tells onSucceed which response it is handling.
 */
public class List39Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    /**
     * 顶部菜单名称
     */
    private static final String MENU_DATA_KEY = "name";

    /**
     * 顶部菜单的类id
     */
    private static final String MENU_ID_KEY = "id";

    /**
     * 第一次加载数据的区间请求码
     */
    private static final int REQUEST_List = 100;
    /**
     * Each request code selects one branch of onSucceed. REQUEST_GetOption responses are received
     * and left alone, REQUEST_WRITE is used as a permission request code, and REQUEST_GetAd is
     * also reused as the download queue's what value.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetOption = 500;
    private static final int REQUEST_GetAd = 600;
    private static final int REQUEST_UPLOAD = 700;
    private static final int REQUEST_WRITE = 800;
    /**
     * 页面内容公共控件
     */
    private FrameLayout mContentLayout;//内容布局

    private LinearLayout mErrorLayout;//加载出错布局

    /**
     * Switches between loading, content, empty and error states; its retry button reruns
     * initDatas.
     */
    private LoadingView loading_view;

    /**
     * Page to request on the next pull-up; initDatas resets it to 1 and each list response whose
     * page count is at least its current page adds one.
     */
    private int currentPage = 1;
    /**
     * 上拉或下拉刷新的控件
     */
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    /**
     * The same list instance is handed to ContentAdapter, so clearing or appending here is exactly
     * what the adapter shows after notifyDataSetChanged.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
    private ContentAdapter mContentAdapter;
    /**
     * 刷新标志位
     */
    private boolean isRefreshing = false;
    /**
     * Hold the most recently built request URLs; each is rebuilt just before use.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the intent extra "id"; compared with each child menu id to pick the
     * selected tab and to decide whether a tab tap opens another screen.
     */
    private int catid = 0;
    /**
     * Sent as the id parameter of the Word export request once the write permission is granted.
     */
    private int id = 0;
    /**
     * Used as the base of the downloaded file name, title + ".doc".
     */
    private String title = "";
    /**
     * This is 0 until the first tab selection sets it to 1.
     */
    private int tid = 0;
    /**
     * Record id of the row whose first button was tapped last; the option dialog's confirm button
     * sends it with every add or delete request.
     */
    private int getid = 0;
    /**
     * 顶部菜单栏相关
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * At most one player exists at a time: every path that creates one stops and releases the
     * previous one first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts at 10 and is replaced by the size field of each list response; the adapter reads this
     * outer field, not its own mPagesize, when numbering rows.
     */
    private int pagesize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    /**
     * Stops and frees the player so read-aloud audio does not keep playing, or keep holding its
     * resources, after the screen closes.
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

    /**
     * 初始化视图
     * @Title: initView
     */
    private void initView() {
        //头部控件
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle =findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);

        //公共内容控件
        mContentLayout = findViewById(R.id.common_content_layout);

        mErrorLayout = findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The more button builds a new full-screen popup on each tap, anchored below the tab row.
        // Every action inside it dismisses the popup first. Category and user entries open
        // MainActivity with an "index" extra naming the section, while home opens it with no
        // extra.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View popupView = LayoutInflater.from(List39Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT, true);
                ImageView tv_close = popupView.findViewById(R.id.tv_close);
                LinearLayout mhome = popupView.findViewById(R.id.home);
                LinearLayout mcat = popupView.findViewById(R.id.cat);
                LinearLayout muser = popupView.findViewById(R.id.user);
                LinearLayout mhabit = popupView.findViewById(R.id.habit);

                popupwindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupwindow.dismiss();
                    }
                });

                mhome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupwindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });

                mcat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(List39Activity.this, MainActivity.class);
                        intent.putExtra("index","category");
                        popupwindow.dismiss();
                        startActivity(intent);
                    }
                });
                muser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(List39Activity.this, MainActivity.class);
                        intent.putExtra("index","user");
                        popupwindow.dismiss();
                        startActivity(intent);
                    }
                });
                mhabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupwindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // Tapping the popup's backdrop dismisses it without choosing any entry.
                FrameLayout content_layout = popupView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupwindow.dismiss();
                    }
                });
            }
        });
        // Content stays hidden and the loading view shows its spinner until a list response
        // chooses content, empty or error.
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
        //pullListview
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the bottom triggers a refresh, so the pull-to-refresh works as
        // load-more paging.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //调用初始化接口数据
        initDatas();

        // Tabs are only added later, in the child-menu branch of onSucceed, so this listener sees
        // every selection those addTab calls raise.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection arrives from addTab(..., true) while the tabs are being
                // built. That call only sets tid to 1, so the screen does not open itself. A later
                // selection of a different category opens that category's own list screen.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1) {
                    // The new screen receives the tapped category's id under "id", which its own
                    // initDatas reads.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class name is built from the id, so id 42 resolves to
                            // com.fenrevik.ui.activity.List42Activity; if no such class exists the
                            // exception is printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"), bundle);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Also reached when the selected tab is the current category, so selecting it
                    // never reopens this screen.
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

        //得到真实的Listview控件
        mListView = mRefreshListView.getRefreshableView();
        //去掉headerDivider
        mListView.setHeaderDividersEnabled(false);
        // Built after initDatas has set currentPage to 1, so the adapter's page copy is 1 for its
        // whole lifetime.
        mContentAdapter = new ContentAdapter(this,mContentlist,currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks that the next response, whatever its request code, must close the pull
                // indicator in onSucceed or onFailed.
                isRefreshing = true;
                // Asks for the page after the last one received; e.g. after the first response
                // reported current 1, currentPage is 2 and this requests page=2.
                url = "https://www.app-backend.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(List39Activity.this, "token"));
                CallServer.getInstance().add(List39Activity.this, REQUEST_List, request, List39Activity.this, true, false);
            }
        });
    }

    /**
     * Requires the launching intent to carry extras; getInt falls back to 0 when "id" is absent.
     * Also run again by the loading view's retry button.
     */
    private void initDatas() {
        //获取传递过来的catid
        catid = getIntent().getExtras().getInt("id");
        // Reset so paging restarts; the first list response reports current 1, which clears the
        // old rows.
        currentPage = 1;
        //内容列表
        url= "https://www.app-backend.example/wxapi/list?classid="+catid;
        // The first page request carries no page parameter and, like the refresh request, sends
        // the stored token as the authorization header.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(List39Activity.this, "token"));
        CallServer.getInstance().add(List39Activity.this, REQUEST_List, request, this, true, false);
        //当前子菜单
        url1= "https://www.app-backend.example/wxapi/getchild?classid="+catid;
        // Unlike the list request, the child-menu and name requests are sent without the
        // authorization header.
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List39Activity.this, REQUEST_ChildList, request1, this, true, false);
        //获取当前分类
        url2= "https://www.app-backend.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List39Activity.this, REQUEST_NAME, request2, this, true, false);

        // Reset together with the tabs so a retry rebuilds the menu instead of appending a second
        // copy; tab positions index this list, so both must stay in step.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        // Reset so the first selection raised by the rebuilt tabs is absorbed again instead of
        // opening another screen.
        tid = 0;
    }


    @Override
    public void onStart(int what) {
    }

    /**
     * Runs for every successful response; the what code chosen when the request was queued selects
     * the branch, and unlisted codes fall through with no effect.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful response ends a pending pull, even if it is not the page request that the
        // pull sent.
        if(isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                ContentInfo info = gson.fromJson(response.get(), ContentInfo.class);
                // A body that parses to null or carries no data shows the error state and leaves
                // the current rows untouched.
                if (info == null || info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> mlist = info.getData().getRecords();
                int pages = info.getData().getPages();
                int current = info.getData().getCurrent();
                int totals = info.getData().getTotal();
                // Stored so row numbering follows the server's page size.
                pagesize = info.getData().getSize();
                // A first page replaces the rows and later pages append; e.g. current 2 keeps page
                // 1's rows and adds page 2's after them.
                if (current == 1){
                    mContentlist.clear();
                }
                // e.g. pages 3 with current 1 moves currentPage from 1 to 2 for the next pull.
                if (pages >= current) {
                    currentPage++;
                }
                // The empty state is chosen by the total count, not by the size of this page.
                if (totals == 0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(mlist);
                mContentAdapter.notifyDataSetChanged();

                break;
            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                CategoryInfo info1 = gson1.fromJson(response.get(), CategoryInfo.class);
                // Each child category becomes one map and one tab at the same position, so
                // tab.getPosition() in onTabSelected indexes mMenuData1 directly.
                List<CategoryInfo.DataBean> dataList = info1.getData();
                for (int i = 0; i < dataList.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", dataList.get(i).getName());
                    // The literal keys match MENU_DATA_KEY and MENU_ID_KEY, which onTabSelected
                    // reads back.
                    map.put("id", dataList.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    // Only the tab of the current category is added as selected; e.g. with
                    // children 5, 8, 9 and catid 8, the second tab is selected.
                    if (catid == dataList.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataList.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataList.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                //获取当前分类名称
                Gson gson2 = new Gson();
                CategoryName info2 = gson2.fromJson(response.get(), CategoryName.class);
                String parentName = info2.getData().getPname();
                String catName = info2.getData().getCatname();
                // The title bar shows the parent category's name.
                mTitleBarTvTitle.setText(parentName);
                break;
            case REQUEST_GetMode:
                //获取选项并弹出多选对话框
                Gson gson3 = new Gson();
                MessgeInfo info3 = gson3.fromJson(response.get(), MessgeInfo.class);
                final int code = info3.getCode();
                // Code 0 means data holds the options as one comma-separated string, e.g. "a,b,c"
                // gives three checkable rows; any other code shows the server's message instead.
                if (code == 0) {
                    String messgedata = info3.getData();
                    final List<String> resultList=new ArrayList<String>(Arrays.asList(messgedata.split(",")));
                    // Shown first; the custom layout is put into its window only after every
                    // listener is wired, at the end of this branch.
                    final AlertDialog dialogs = new AlertDialog.Builder(this).create();
                    dialogs.show();

                    View multipleDialog = LayoutInflater.from(this).inflate(R.layout.multiple_dialog_salary, null);
                    TextView tv_cancel = multipleDialog.findViewById(R.id.tv_cancel_dialog);
                    TextView tv_confirm = multipleDialog.findViewById(R.id.tv_confirm_dialog);
                    final ListView lv_alert_dialog = multipleDialog.findViewById(R.id.lv_alert_dialog_salary);

                    // Holds the ticked option strings; it starts empty, so every option opens
                    // unticked, and it is the only record of the choice once rows are recycled.
                    final List<String> selectedItem = new ArrayList<>();
                    lv_alert_dialog.setAdapter(new ArrayAdapter(List39Activity.this, R.layout.item_listview_salary,
                            R.id.tv_item_listview_salary ,resultList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Each row's checkbox is set from selectedItem, so a recycled row
                            // never keeps another option's tick.
                            View row = super.getView(position, convertView, parent);
                            ((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(selectedItem.contains(resultList.get(position)));
                            return row;
                        }
                    });
                    lv_alert_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CheckBox X_checkbox = view.findViewById(R.id.X_checkbox);
                            // Toggles the tapped row: either removes the option from selectedItem
                            // and unticks it, or adds and ticks it. Repeated values in the comma
                            // list share one entry, since contains and remove match by value.
                            if(X_checkbox.isChecked()) {
                                if(selectedItem.contains(resultList.get(position))) {
                                    selectedItem.remove(resultList.get(position));
                                }
                                X_checkbox.setChecked(false);
                            }else{
                                selectedItem.add(resultList.get(position));
                                X_checkbox.setChecked(true);
                            }
                        }
                    });


                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogs.dismiss();
                        }
                    });
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends one request per option, not only for changed ones: ticked
                            // options go to addoption and the rest to deloption, each value
                            // URL-encoded. e.g. three options with one ticked send one add and two
                            // deletes.
                            for (int i=0;i<resultList.size();i++){
                                String messgeOption;
                                if (selectedItem.contains(resultList.get(i))) {
                                    //添加
                                    messgeOption = "https://www.app-backend.example/wxapi/addoption?id="+getid+"&option"+"="+Uri.encode(resultList.get(i));
                                }else{
                                    //删除
                                    messgeOption = "https://www.app-backend.example/wxapi/deloption?id="+getid+"&option"+"="+Uri.encode(resultList.get(i));
                                }
                                Request<String> requestGetMode = NoHttp.createStringRequest(messgeOption, RequestMethod.GET);
                                requestGetMode.setHeader("authorization",SharePreferenceUtil.getString(List39Activity.this, "token"));
                                CallServer.getInstance().add(List39Activity.this, REQUEST_GetOption, requestGetMode, List39Activity.this, true, false);
                            }
                            // The toast and the dismissal happen at once, without waiting for the
                            // queued requests to answer.
                            ToastUtil.show(List39Activity.this,"已记录父母的表现");
                            dialogs.dismiss();
                        }
                    });
                    dialogs.getWindow().setContentView(multipleDialog);


                }else{
                    ToastUtil.show(this,info3.getMsg());
                }
                break;
            // Responses to the add and delete option requests need no handling here.
            case REQUEST_GetOption:
                break;
            case REQUEST_GetAd:
                //获取内容详情并弹出朗读对话框
                Gson gsonAd = new Gson();
                ContentDetailInfo infoAd = gsonAd.fromJson(response.get(), ContentDetailInfo.class);
                // On code 0 the two content parts are joined under two headings into one HTML
                // string for the read-aloud dialog; other codes show the server's message.
                if (infoAd.getCode() == 0) {
                    String ad_content = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>"+infoAd.getData().getContent1()+"<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>"+infoAd.getData().getContent2();
                    AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(this, "今学明用", ad_content);
                    // The spoken text is the result of delHTMLTag, and its length decides between
                    // one request and 200-character segments.
                    final String readContent=NswhApplication.getAppContext().delHTMLTag(ad_content);
                    // The listener is set on the shared AlertDialogUtils instance and decides what
                    // the dialog's two buttons do.
                    dialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                                // Any earlier playback is released first so two readings never
                                // overlap.
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                // Texts under 200 characters are spoken from a single request URL;
                                // longer ones are split below.
                                if(readContent.length()<200){
                                    String audioUrl = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                                            try {
                                                mediaPlayer = new MediaPlayer();
                                                mediaPlayer.setDataSource(audioUrl);
                                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                // Preparation runs in the background, and playback
                                                // begins from onPrepared.
                                                mediaPlayer.prepareAsync();
                                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    public void onPrepared(MediaPlayer player) {
                                                        mediaPlayer.start();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                }else{
                                    //大于200字分批段读，每次200字，记录第几次读；
                                    //分成几段，定长200字，不足200字算一段
                                    int n=(int)(Math.ceil(readContent.length()/200));
                                    // The integer division inside Math.ceil has already truncated,
                                    // so this check adds the last partial segment: a length of 450
                                    // gives 2, then 3, while 400 stays 2.
                                    if(n*200<readContent.length()){
                                        n+=1;
                                    }
                                    String[] reading=new String[n];
                                    for (int i=0;i<n;i++){
                                        // Only the last segment may be shorter: for 450
                                        // characters, segment 2 is substring(400, 450) and the
                                        // others are exactly 200 long.
                                        if((i+1)*200>readContent.length()){
                                            System.out.println("第"+i+"段："+readContent.substring(i * 200, readContent.length()));
                                            reading[i]=readContent.substring(i * 200, readContent.length());
                                        }else{
                                            System.out.println("第"+i+"段："+readContent.substring(i * 200, i * 200 + 200));
                                            reading[i]=readContent.substring(i * 200, i * 200 + 200);
                                        }
                                    }
                                    // Starts the chain at segment 0; each finished segment starts
                                    // the next.
                                    ReadContent(0,reading);
                                }
                        }
                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Closing the dialog stops and frees any playback, including a chain
                            // of segments in progress.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                }else{
                    ToastUtil.show(this,infoAd.getMsg());
                }
                break;
            case REQUEST_UPLOAD:
                Gson gson4 = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo info4 = gson4.fromJson(response.get(), MessgeInfo.class);
                // Code 0 means data holds the URL of the generated document, which is downloaded
                // into the external storage root as title + ".doc"; other codes do nothing.
                if (info4.getCode() == 0) {
                    String url = info4.getData();
                    System.out.println("执行下载:"+Environment.getExternalStorageDirectory().getPath());
                    DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, Environment.getExternalStorageDirectory().getPath() , title+".doc", true, false);
                    // downloadListener reports the progress and result of this download.
                    NoHttp.getDownloadQueueInstance().add(REQUEST_GetAd, downloadRequest, downloadListener);
                }
                break;
        }
    }

    /**
     * Plays strings[xuhao] and, when it completes, calls itself with the next index, so segments
     * play in order one at a time; once xuhao reaches strings.length the chain ends with the
     * player released.
     */
    private void ReadContent(final int xuhao,final String[] strings) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (xuhao < strings.length) {
            // This URL adds an spd parameter that the single-segment URL in onSucceed does not
            // carry.
            String audioUrl = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(strings[xuhao]);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        mediaPlayer.start();
                    }
                });
                // Each completion recurses with xuhao+1; e.g. three segments play 0, 1 and 2, and
                // the call with 3 only releases the player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        //播放下一段内容
                        System.out.println("播放下一段");
                        ReadContent(xuhao+1,strings);
                    }
                });
            } catch (Exception e) {
                // An exception while setting up a segment is printed and ends the chain, because
                // it is thrown before the completion listener is set.
                e.printStackTrace();
            }
        }
    }


    /**
     * Any failed request, whatever its code, ends a pending pull and switches the loading view to
     * its error state with the retry button.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if(isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-permission request code is handled; an empty result array, as when the
        // request is interrupted, sends nothing.
        if (requestCode == REQUEST_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //请求导出Word文档
                String messgeOption = "https://www.app-backend.example/wxapi/htmltoWord?id="+id;
                Request<String> requestWord = NoHttp.createStringRequest(messgeOption, RequestMethod.GET);
                requestWord.setHeader("authorization",SharePreferenceUtil.getString(List39Activity.this, "token"));
                // The export response comes back through the REQUEST_UPLOAD branch of onSucceed,
                // which downloads the document.
                CallServer.getInstance().add(List39Activity.this, REQUEST_UPLOAD, requestWord, this, true, true);
            }
        }
    }

    /**
     * 给出分类listview多个item的适配器
     *
     */
    public class ContentAdapter extends BaseAdapter {
        /**
         * Copied from currentPage at construction and never changed, so (mCurrentPage-1) is 0 and
         * rows are numbered by position alone.
         */
        private int mCurrentPage;
        private int mPagesize;
        private Context mContext;
        /**
         * The same list object as the activity's mContentlist, not a copy.
         */
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is recycled; the ViewHolder kept in its tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_33, null);

                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The label is the number, a space, then the title: with mCurrentPage 1, position 0
            // gives "1 " before the title and position 12 gives "13 ".
            viewHolder.title.setText(position+1+(mCurrentPage-1)*pagesize+" "+mContentlist.get(position).getTitle());
            // Captured per row so each click handler uses its own record id even after the row
            // view is recycled.
            final int newId=mContentlist.get(position).getId();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the request so the option dialog's confirm button knows which
                    // record its choices belong to.
                    getid=newId;
                    String url = "https://www.app-backend.example/wxapi/getdcontent?id="+newId;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    CallServer.getInstance().add(List39Activity.this, REQUEST_GetMode, request, List39Activity.this, true, true);
                }
            });
            // The second button fetches the record's content under REQUEST_GetAd, whose branch
            // opens the read-aloud dialog.
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.app-backend.example/wxapi/getcontent?type=2&id="+newId;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization",SharePreferenceUtil.getString(List39Activity.this, "token"));
                    CallServer.getInstance().add(List39Activity.this, REQUEST_GetAd, request, List39Activity.this, true, true);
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
     * Reports on the document download started from the REQUEST_UPLOAD branch; only start, finish
     * and error produce output.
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
            ToastUtil.show(List39Activity.this, "文件保存在："+filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            String message = null;
            // Each known download error type maps to its own message, and any other exception
            // falls back to a generic one; every error both shows a toast and logs the exception.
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
            ToastUtil.show(List39Activity.this, message);
            System.out.println("下载错误" + exception);
        }

        @Override
        public void onCancel(int what) {

        }
    };

}
