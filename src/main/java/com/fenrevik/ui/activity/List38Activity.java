/*
 * Shows one category's paged article list, fetched with a bearer token, under a tab row of its
 * sibling categories, with a title bar, a pop-up navigation menu and per-row actions. initDatas
 * reads the category id from the launching intent and sends three requests: the list, the child
 * categories and the name. All replies come back to this activity as HttpListener callbacks, and
 * onSucceed tells them apart by the integer request code. Row buttons start further requests whose
 * replies open either an option-ticking dialog or a read-aloud dialog, and the read-aloud dialog
 * streams speech through the shared mediaPlayer field. Pull-from-end on the list fetches the next
 * page, using currentPage as advanced by the previous list reply.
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
 * Acts as its own HttpListener, so every request queued here reports back through onSucceed or
 * onFailed with the code it was queued under.
 */
public class List38Activity extends BaseActivity implements HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    /**
     * Page the next pull-to-load asks for. initDatas resets it to 1 and each list reply may
     * advance it.
     */
    private int currentPage = 1;
    /**
     * Backing list shared by reference with mContentAdapter. Appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * True only between a pull gesture and the next reply of any kind, success or failure. It
     * tells the callbacks to end the pull spinner.
     */
    private boolean isRefreshing = false;

    /**
     * Request codes passed to CallServer. onSucceed switches on them to decide how to parse each
     * reply.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetOption = 500;
    private static final int REQUEST_GetAd = 600;
    private static final int REQUEST_UPLOAD = 700;
    /**
     * Used as the permission request code checked in onRequestPermissionsResult, not as a network
     * request code.
     */
    private static final int REQUEST_WRITE = 800;


    private List<Map<String, String>> mMenuData1;//菜单数据
    private static final String MENU_DATA_KEY = "name";//名称相关
    private static final String MENU_ID_KEY = "id";//id相关
    private ListView mPopListView;/*PopupWindow中的ListView*/
    private PopupWindow mPopupWindow;/*PopupWindow*/

    /**
     * Last built URLs for the list, child-category and name requests. They are rebuilt on every
     * initDatas or pull.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category whose list is shown. It is read from the intent extra "id" and compared against tab
     * ids to mark the current tab and to block self-navigation.
     */
    private int catid = 0;
    /**
     * Passed to the htmltoWord request once the write permission is granted.
     */
    private int id = 0;
    /**
     * Base of the downloaded file's name; ".doc" is appended to it.
     */
    private String title = "";

    /**
     * Gate for the tab listener: 0 while tabs are being built, 1 once a selection has been seen.
     * initDatas resets it to 0.
     */
    private int tid = 0;
    /**
     * Id of the row whose option dialog was last requested. The addoption and deloption calls use
     * it.
     */
    private int getid = 0;
    /**
     * Overwritten by each list reply's page size. The adapter's row numbering reads this field.
     */
    private int pagesize = 10;

    private LoadingView loading_view;

    /**
     * At most one player exists at a time. Every path that starts playback first stops and
     * releases the previous one, and onDestroy releases whatever is left.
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
        // Releasing here ensures no audio keeps playing or holding resources after the screen
        // closes.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds the views, wires the title bar, menu, retry, tab and pull listeners, and starts the
     * first load. initDatas runs before the adapter is built, so currentPage is already 1 when the
     * adapter captures it.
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

        // Each tap inflates a fresh menu and PopupWindow. Nothing is reused between taps.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*初始化view*/
                final View view = LayoutInflater.from(List38Activity.this).inflate(R.layout.layout_meun, null);
                // Full-screen and focusable, so the popup takes touches until dismissed. Tapping
                // its background layout, bound below, closes it.
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

                ImageView tv_close = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);
                // Anchoring under the tab row leaves the title bar visible above the menu.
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
                        // MainActivity receives the "index" extra, here "category" and in the next
                        // handler "user", to pick which part it shows.
                        Intent intent = new Intent(List38Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List38Activity.this, MainActivity.class);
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
                FrameLayout content_layout = view.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

            }
        });

        // Starting state: the loading view spins until the list reply switches it to content,
        // empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry re-runs the whole initial load, including the tab rebuild, not just the list
        // request.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling up from the bottom triggers onRefresh, so a "refresh" here always means
        // loading the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();


        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tid acts as a gate here. Building the tabs fires this listener: the first
                // added tab is auto-selected, and the catid tab is added with selected set. Both
                // of those calls land in this branch and only set tid to 1, so no other screen
                // opens while the tabs are built. Only later taps, with tid already 1, on a tab
                // whose id differs from catid, navigate.
                if(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) || tid!=1){
                    tid = 1;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class name is built from the tab id, for example id 41
                            // gives List41Activity. If no such class exists the exception is
                            // printed below and nothing opens. The bundle passes the tab id under
                            // "id", which is the same key initDatas reads.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"), bundle);

                        } catch (Exception e) {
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

        // The pull wrapper holds the real ListView. Header dividers and the adapter are set
        // through it.
        mListView = mRefreshListView.getRefreshableView();

        //设置头部线条不显示
        mListView.setHeaderDividersEnabled(false);

        // The currentPage and pagesize passed here are copied once. Later changes to those fields
        // do not reach the adapter's own copies.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag is set before the request is queued so that whichever callback arrives
                // first can close the spinner.
                isRefreshing = true;
                // Asks for page currentPage, which the previous list reply has already advanced.
                // For example, after page 1 arrives with pages=3, this requests page 2.
                url = "https://www.app-backend.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List38Activity.this, "token"));
                CallServer.getInstance().add(List38Activity.this, REQUEST_List, request, List38Activity.this, true, false);
            }
        });
    }

    /**
     * Reloads everything for catid. It is called once from initView and again on each retry tap.
     */
    private void initDatas() {
        // Precondition: the launching intent must carry an int extra "id". Tab navigation in this
        // class supplies one through its bundle.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first request carries no page parameter, and the reply's current value decides
        // whether the list is cleared.
        url = "https://www.app-backend.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List38Activity.this, "token"));
        CallServer.getInstance().add(List38Activity.this, REQUEST_List, request, List38Activity.this, true, false);

        // Sent without the authorization header, unlike the list request. Its reply builds the tab
        // row.
        url1 = "https://www.app-backend.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List38Activity.this, REQUEST_ChildList, request1, List38Activity.this, true, false);

        url2 = "https://www.app-backend.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List38Activity.this, REQUEST_NAME, request2, List38Activity.this, true, false);

        // The menu data and tabs are reset so that a retry rebuilds the tabs from the new child
        // list instead of appending a second copy. Setting tid to 0 re-arms the tab gate.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Parses each reply by its request code with Gson. Any reply first ends a pending pull, even
     * one that is not a list reply.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson g = new Gson();
                ContentInfo contentInfo = g.fromJson(response.get(), ContentInfo.class);
                // A body that parses to null, or one with no data object, shows the error view,
                // and the break leaves the switch without touching the list.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }

                List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();//总共多少页
                int current = contentInfo.getData().getCurrent();//当前页
                int total = contentInfo.getData().getTotal();//总共多少条
                pagesize = contentInfo.getData().getSize();//每页多少条

                // current==1 means a fresh first page, so old rows are dropped before the new ones
                // are appended. Later pages only append. If pages >= current, the next pull asks
                // for the following page; once current passes pages, currentPage stops advancing.
                if (current == 1) {
                    mContentlist.clear();
                }

                //currentPage 加载页数
                if (pages >= current) {
                    currentPage++;
                }

                // A total of 0 shows the empty view, but the records are still added below.
                if(total==0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }

                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
            }
            break;
            case REQUEST_ChildList: {
                Gson g1 = new Gson();
                CategoryInfo categoryInfo = g1.fromJson(response.get(), CategoryInfo.class);

                // Each child category becomes both a map in mMenuData1 and a tab at the same
                // index. The tab listener relies on that match when it looks up ids by tab
                // position.
                List<CategoryInfo.DataBean> data = categoryInfo.getData();
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> menuItem = new HashMap<String, String>();
                    menuItem.put(MENU_DATA_KEY, data.get(i).getName());
                    menuItem.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(menuItem);
                    // Only the tab whose id equals catid is added as selected. That selection
                    // fires the tab listener while tid is still 0, so it opens nothing.
                    if(catid==data.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()),true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }


                }
            }
            break;
            case REQUEST_NAME: {
                Gson g2 = new Gson();
                CategoryName categoryName = g2.fromJson(response.get(), CategoryName.class);

                // Only the parent name, pname, is shown in the title bar.
                String pname = categoryName.getData().getPname();
                categoryName.getData().getCatname();

                mTitleBarTvTitle.setText(pname);
            }
            break;
            case REQUEST_GetMode: {
                Gson g3 = new Gson();
                MessgeInfo myMessgeInfo = g3.fromJson(response.get(), MessgeInfo.class);

                // A code of 0 means success. Any other code shows the server's message as a toast
                // instead of the dialog.
                if (myMessgeInfo.getCode() == 0) {
                    String data = myMessgeInfo.getData();

                    // Each comma-separated piece becomes one option row. For example, "a,b,c"
                    // gives three rows.
                    final List result_list = new ArrayList<>(Arrays.asList(data.split(",")));
                    //把string以逗号分隔成list

                    final AlertDialog dialog = new AlertDialog.Builder(List38Activity.this).create();
                    // The custom layout is installed with getWindow().setContentView only after
                    // show(), at the end of this branch.
                    dialog.show();
                    View inflate = LayoutInflater.from(List38Activity.this).inflate(R.layout.multiple_dialog_salary, null);

                    TextView tv_cancel_dialog = inflate.findViewById(R.id.tv_cancel_dialog);
                    TextView tv_confirm_dialog = inflate.findViewById(R.id.tv_confirm_dialog);
                    ListView lv_alert_dialog_salary = inflate.findViewById(R.id.lv_alert_dialog_salary);


                    // Holds the options ticked in this dialog. It starts empty, so every option
                    // starts unticked whatever the server already holds.
                    final List listitem = new ArrayList<>();

                    // getView sets each checkbox from listitem rather than trusting the recycled
                    // row, so scrolling cannot carry a tick over to another option.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(List38Activity.this, R.layout.item_listview_salary, R.id.tv_item_listview_salary, result_list) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View row = super.getView(position, convertView, parent);
                            ((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(listitem.contains(result_list.get(position)));
                            return row;
                        }
                    };
                    lv_alert_dialog_salary.setAdapter(adapter);

                    // Tapping a row toggles both the checkbox and the option's membership in
                    // listitem, keeping the two in step.
                    lv_alert_dialog_salary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CheckBox checkBox = view.findViewById(R.id.X_checkbox);

                            if(checkBox.isChecked()){
                                if(listitem.contains(result_list.get(position))){
                                    listitem.remove(result_list.get(position));
                                }
                                checkBox.setChecked(false);
                            } else {
                                listitem.add(result_list.get(position));
                                checkBox.setChecked(true);
                            }
                        }
                    });

                    //取消监听
                    tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every option gets a request. Ticked ones are added and the rest
                            // deleted, so after confirm the server holds exactly the ticked set
                            // for getid. All replies arrive as REQUEST_GetOption and are ignored.
                            for(int i=0;i<result_list.size();i++) {
                                if(listitem.contains(result_list.get(i))) {
                                    String url = "https://www.app-backend.example/wxapi/addoption?id=" + getid + "&option=" + Uri.encode(String.valueOf(result_list.get(i)));
                                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                                    request.setHeader("authorization", SharePreferenceUtil.getString(List38Activity.this, "token"));
                                    CallServer.getInstance().add(List38Activity.this, REQUEST_GetOption, request, List38Activity.this, true, false);
                                } else {
                                    String url = "https://www.app-backend.example/wxapi/deloption?id=" + getid + "&option=" + Uri.encode(String.valueOf(result_list.get(i)));
                                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                                    request.setHeader("authorization", SharePreferenceUtil.getString(List38Activity.this, "token"));
                                    CallServer.getInstance().add(List38Activity.this, REQUEST_GetOption, request, List38Activity.this, true, false);
                                }
                            }
                            ToastUtil.show(List38Activity.this, "已记录父母的表现");
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setContentView(inflate);
                } else {
                    ToastUtil.show(List38Activity.this, myMessgeInfo.getMsg());
                }
            }
            break;
            // Replies to addoption and deloption need no handling; the toast in the confirm
            // handler is shown without waiting for them.
            case REQUEST_GetOption: {

            }
            break;
            case REQUEST_GetAd: {
                Gson g4 = new Gson();
                ContentDetailInfo contentDetailInfo = g4.fromJson(response.get(), ContentDetailInfo.class);

                // Code 0 opens the play dialog, and any other code shows the server's message.
                if (contentDetailInfo.getCode() == 0) {
                    // The dialog text is content1 and content2, each preceded by its own styled
                    // heading paragraph.
                    String readContent = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>"+contentDetailInfo.getData().getContent1()+"<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>"+contentDetailInfo.getData().getContent2();
                    AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    instance.showPlayDialog(List38Activity.this, "今学明用", readContent);
                    // Tags are stripped so the speech service gets plain text, while the dialog
                    // shows the HTML with the two headings. The stripped text is appended to the
                    // URL encoded.
                    final String readContent1 = NswhApplication.getAppContext().delHTMLTag(readContent);
                    // The positive button starts reading aloud and the negative button stops
                    // playback and closes the dialog.
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Any playback already running, single or segmented, is stopped before
                            // a new one starts.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            // Text under 200 characters fits in one speech request and is streamed
                            // by one player. Longer text is cut into 200-character pieces that
                            // play one after another.
                            if(readContent1.length()<200) {
                                String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent1);
                                // prepareAsync returns at once and the prepared listener starts
                                // playback. Errors thrown while setting up are printed, and no
                                // audio plays.
                                try {
                                    // 创建MediaPlayer
                                    mediaPlayer = new MediaPlayer();
                                    // 设置数据源
                                    mediaPlayer.setDataSource(url);
                                    // 设置播放的声音流类型
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // 准备播放，调用prepareAsync()方法
                                    mediaPlayer.prepareAsync();

                                    // 监听MediaPlayer的状态，如果缓冲好了就播放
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
                                int i=0;
                                // The segment count comes from integer division plus a check for a
                                // remainder. For example, length 450 gives 450/200=2, and
                                // 2*200=400<450 raises the count to 3. Length 400 stays at 2.
                                int count=(int)Math.ceil(readContent1.length()/200);
                                if(count*200<readContent1.length()) {
                                    count++;
                                }
                                String[] ceshi = new String[count];
                                // Each piece spans [i*200, (i+1)*200), and the last is cut short
                                // at the text's end. For length 450 the pieces are [0,200),
                                // [200,400) and [400,450).
                                for(i=0;i<count;i++){
                                    if((i+1)*200>readContent1.length()){
                                        System.out.println("第"+i+"段："+readContent1.substring(i*200,readContent1.length()));
                                        ceshi[i] = readContent1.substring(i*200,readContent1.length());
                                    } else {
                                        System.out.println("第"+i+"段："+readContent1.substring(i*200,(i+1)*200));
                                        ceshi[i] = readContent1.substring(i*200,(i+1)*200);
                                    }
                                }
                                // Playback starts at the first piece, and ReadContent moves on by
                                // itself when each piece finishes.
                                ReadContent(0, ceshi);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // The negative button stops playback, including a segmented one
                            // partway through, before closing the dialog.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });

                } else {
                    ToastUtil.show(List38Activity.this, contentDetailInfo.getMsg());
                }
            }
            break;
            case REQUEST_UPLOAD: {
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messge = gson.fromJson(response.get(), MessgeInfo.class);
                // A code of 0 means getData holds the file's URL. The file is saved at the
                // external storage root as title plus ".doc".
                if(messge.getCode()==0) {
                    System.out.println("执行下载:"+ Environment.getExternalStorageDirectory().getPath());
                    DownloadRequest downloadRequest = NoHttp.createDownloadRequest(messge.getData(), Environment.getExternalStorageDirectory().getPath(), title+".doc", true, false);
                    // The download reports only to downloadListener, so reusing REQUEST_GetAd as
                    // its code does not route anything into onSucceed.
                    NoHttp.getDownloadQueueInstance().add(REQUEST_GetAd, downloadRequest, downloadListener);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Plays segments[index], then calls itself with index+1 when that piece completes. Each step
     * releases the previous player first, so only one piece sounds at a time. When index reaches
     * segments.length, the last player is released and the chain ends.
     */
    private void ReadContent(int index, String[] segments){
        //播放完成后自动播放下一段内容
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // If a piece fails to set up, the exception is printed and no completion event follows, so
        // the remaining pieces are not played.
        if(index<segments.length) {
            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(segments[index]);
            try {
                // 创建MediaPlayer
                mediaPlayer = new MediaPlayer();
                // 设置数据源
                mediaPlayer.setDataSource(url);
                // 设置播放的声音流类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 准备播放，调用prepareAsync()方法
                mediaPlayer.prepareAsync();

                // 监听MediaPlayer的状态，如果缓冲好了就播放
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
                        // index and segments are captured by the listener, so the next call gets
                        // the same array.
                        ReadContent(index+1, segments);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failed request, including tab, name or option calls, ends a pending pull and switches
     * the loading view to its error state.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Rows show a numbered title and two action buttons. Each button starts a request keyed by the
     * row's record id, and the reply is handled by the activity's onSucceed.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        /**
         * The list is stored by reference, not copied, so it is the same list the activity fills.
         */
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int currentpage, int pagesize) {
            mContext = context;
            mContentlist = contentlist;
            mCurrentPage = currentpage;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_33, null);
                vh.title = convertView.findViewById(R.id.tv_title);
                vh.clickon1 = convertView.findViewById(R.id.clickon1);
                vh.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // mCurrentPage is always 1 here because the adapter is built after initDatas sets
            // currentPage to 1. The offset is therefore 0, and row 0 reads "1 " plus its title.
            vh.title.setText((position + 1 + (mCurrentPage - 1) * pagesize) + " " + mContentlist.get(position).getTitle());
            // Copied to a final local so that each click listener keeps this row's id even after
            // the row view is recycled.
            final int newid = mContentlist.get(position).getId();
            vh.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getid is set before the request so the addoption/deloption calls made from the
                    // REQUEST_GetMode dialog refer to this row.
                    getid = newid;
                    String url1 = "https://www.app-backend.example/wxapi/getdcontent?id=" + newid;
                    Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
                    CallServer.getInstance().add(List38Activity.this, REQUEST_GetMode, request1, List38Activity.this, true, true);
                }
            });
            vh.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply arrives as REQUEST_GetAd and opens the read-aloud dialog for this
                    // record.
                    String url1 = "https://www.app-backend.example/wxapi/getcontent?type=2&id=" + newid;
                    Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(List38Activity.this, "token"));
                    CallServer.getInstance().add(List38Activity.this, REQUEST_GetAd, request1, List38Activity.this, true, true);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's subviews in the view tag, so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            public TextView title;
            public TextView clickon1, clickon2;
        }

    }
    /**
     * Receives progress for the document download queued in the REQUEST_UPLOAD branch. It only
     * logs and shows toasts.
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
            ToastUtil.show(List38Activity.this, "文件保存在："+filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            String message = "未知错误";
            // The first matching error type picks the toast text. Any other exception keeps the
            // default message.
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
            }
            ToastUtil.show(List38Activity.this, message);
            System.out.println("下载错误"+exception);
        }

        @Override
        public void onCancel(int what) {
        }
    };

    /**
     * Only REQUEST_WRITE is handled. When the first permission is granted, it asks the server to
     * convert document id to Word, and the REQUEST_UPLOAD reply then queues the download. A denial
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String url1 = "https://www.app-backend.example/wxapi/htmltoWord?id=" + id;
                Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
                request1.setHeader("authorization", SharePreferenceUtil.getString(List38Activity.this, "token"));
                CallServer.getInstance().add(List38Activity.this, REQUEST_UPLOAD, request1, List38Activity.this, true, true);
            }
        }
    }
}
