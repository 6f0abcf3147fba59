/*
 * Shows a paged list of content records for one category, whose id comes from the launching
 * intent's "id" extra. initDatas queues three GET requests through CallServer (the list page, the
 * child categories and the category name), and every response comes back to this activity's
 * onSucceed or onFailed, which switch on the request code. Pulling from the end of the list asks
 * for the page held in currentPage, and each list response advances that counter. Each row has two
 * buttons: one fetches options for a multi-select dialog that sends one add or delete request per
 * option, and the other fetches two HTML contents, shows them, and reads their text aloud with a
 * MediaPlayer. Long text is split into 200-character pieces that play one after another. The
 * single mediaPlayer field is released before each new playback and in onDestroy.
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
 * Acts as the HttpListener for every request it queues, so one onSucceed and one onFailed serve
 * all of them, and the integer "what" code tells the responses apart.
 */
public class List33Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Request codes passed as "what" to CallServer and matched in onSucceed. REQUEST_WRITE is
     * matched against the permission result instead. REQUEST_GetOption has no case in the switch,
     * so those responses fall through to default.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetOption = 500;
    private static final int REQUEST_GetAd = 600;
    private static final int REQUEST_UPLOAD = 700;
    private static final int REQUEST_WRITE = 800;
    /**
     * Keys of the per-tab maps in mMenuData1: the category name and its id as a string.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private ContentAdapter mContentAdapter;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private LoadingView loading_view;
    /**
     * Page number for the next load-more request. It starts at 1, initDatas resets it, and a list
     * response adds one to it when pages >= current. For example, with pages=3 and current=1 it
     * becomes 2, so the next pull asks for page=2.
     */
    private int currentPage = 1;
    /**
     * The same list object is handed to ContentAdapter, so changes made here show up after
     * notifyDataSetChanged. A response with current==1 clears it before the new records are added.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set when a pull starts, so that the next response, success or failure, ends the refresh
     * animation and clears the flag.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the intent extras. It is used in the three initial URLs, in the
     * load-more URL and in the tab-selection comparison.
     */
    private int catid = 0;
    /**
     * Id placed in the htmltoWord request that runs after the write permission is granted.
     */
    private int id = 0;
    /**
     * Base name of the downloaded file, which is saved as title + ".doc".
     */
    private String title = "";
    /**
     * Starts at 0. The first onTabSelected call only sets it to 1, so later selections open
     * another page.
     */
    private int tid = 0;
    /**
     * Id of the row whose first button was tapped last. The option dialog's confirm button reads
     * it to build the addoption and deloption URLs.
     */
    private int getid = 0;
    /**
     * One map per child category, added in the same loop and the same order as the tabs, so a
     * tab's position indexes its id here.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Page size. It starts at 10 and is overwritten by each list response, and the adapter's row
     * numbering reads this field directly.
     */
    private int pagesize=10;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    /**
     * Holds at most one player. Every playback path stops and releases the previous one before
     * creating a new one, and onDestroy releases whatever is left.
     */
    private MediaPlayer mediaPlayer;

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
     * Finds the title bar, tab and content views and wires their listeners. It shows the loading
     * state, starts the first requests, then attaches the adapter and the load-more listener.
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
                // The menu is a full-screen popup anchored below the tab layout. Each entry
                // dismisses it before navigating, and the category and user entries tell
                // MainActivity which page to open through the "index" extra.
                View popupWindowView = LayoutInflater.from(List33Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView closeimg = popupWindowView.findViewById(R.id.tv_close);
                LinearLayout home = popupWindowView.findViewById(R.id.home);
                LinearLayout cat = popupWindowView.findViewById(R.id.cat);
                LinearLayout user = popupWindowView.findViewById(R.id.user);
                LinearLayout habit = popupWindowView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                closeimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 首页
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 分类
                        Intent intent = new Intent(List33Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 个人中心
                        Intent intent = new Intent(List33Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 习惯
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // A tap on the popup's outer layout also dismisses it, so tapping outside the menu
                // items closes the menu.
                FrameLayout out = popupWindowView.findViewById(R.id.content_layout);
                out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The content layout starts hidden and the loading view shows a spinner. List responses
        // later switch it to content, empty or error, and its retry button runs initDatas again.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始请求数据
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置上拉加载更多模式
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //切换到其他分类的tab时，打开对应分类的list页面；首次选中时只做标记
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class name is built from the tab's id: an id of 35 gives
                            // com.fenrevik.ui.activity.List35Activity, which receives the id as
                            // the "id" extra. If no such class exists, Class.forName throws, the
                            // exception is printed and nothing opens.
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
        // currentPage is an int, so the adapter receives a copy of its value at this moment (1).
        // Later increments do not reach mCurrentPage.
        mContentAdapter = new ContentAdapter(List33Activity.this, mContentlist, currentPage,  pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                isRefreshing = true;
                url = "https://www.app.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // The authorization header carries the "token" string saved in shared preferences.
                request.setHeader("authorization", SharePreferenceUtil.getString(List33Activity.this, "token"));
                CallServer.getInstance().add(List33Activity.this, REQUEST_List, request, List33Activity.this, true, false);
            }
        });
    }

    /**
     * Reads the category id from the intent, so the launching intent must carry extras:
     * getExtras() returns null otherwise, and a missing "id" key yields 0. It resets paging and
     * queues the list, child-category and name requests, the last two without an authorization
     * header. It then clears the menu data, removes all tabs and resets tid, so a retry does not
     * pile up tabs before the child-list response refills them.
     */
    private void initDatas() {
        Intent intent = getIntent();
        catid = intent.getExtras().getInt("id");
        currentPage = 1;
        url = "https://www.app.example/wxapi/list?classid=" + catid;
        //开始请求数据
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List33Activity.this, "token"));
        CallServer.getInstance().add(List33Activity.this, REQUEST_List, request, List33Activity.this, true, false);
        url1 = "https://www.app.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List33Activity.this, REQUEST_ChildList, request1, List33Activity.this, true, false);
        url2 = "https://www.app.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List33Activity.this, REQUEST_NAME, request2, List33Activity.this, true, false);
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Listener for the .doc download queued in the REQUEST_UPLOAD branch. On finish it toasts the
     * saved file path, and on error it toasts a message chosen by exception type.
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
            ToastUtil.show(List33Activity.this, "文件保存在：" + filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // The instanceof checks run in order and the first match sets the message. Any other
            // exception type keeps the unknown-error default.
            String message = "未知错误";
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

            ToastUtil.show(List33Activity.this, message);
            System.out.println("下载错误" + exception);
        }

        @Override
        public void onCancel(int what) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Request<String> request1 = NoHttp.createStringRequest("https://www.app.example/wxapi/htmltoWord?id=" + id, RequestMethod.GET);
            request1.setHeader("authorization", SharePreferenceUtil.getString(List33Activity.this, "token"));
            CallServer.getInstance().add(List33Activity.this, REQUEST_UPLOAD, request1, List33Activity.this, true, true);
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                //列表
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> contentdata = contentInfo.getData().getRecords();
                int pages=contentInfo.getData().getPages();
                int current=contentInfo.getData().getCurrent();
                int total=contentInfo.getData().getTotal();
                pagesize=contentInfo.getData().getSize();
                // Clearing on the first page makes a reload replace the list instead of appending
                // a duplicate page.
                if(current==1){
                    mContentlist.clear();
                }
                // With pages=2, a response for current=2 advances currentPage, while one for
                // current=3 leaves it unchanged.
                if(pages>=current){
                    currentPage += 1;
                }
                // A total of 0 shows the empty state. The records are still appended and the
                // adapter is still notified in either case.
                if(total==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mContentlist.addAll(contentdata);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                //菜单
                Gson gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> categoryInfoData = categoryInfo.getData();
                for (int i = 0; i < categoryInfoData.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, categoryInfoData.get(i).getName());
                    map.put(MENU_ID_KEY, categoryInfoData.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if (catid == categoryInfoData.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfoData.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categoryInfoData.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                //name
                Gson gson1 = new Gson();
                // The title bar shows the parent name (pname) from the name response.
                CategoryName categoryName = gson1.fromJson(response.get(), CategoryName.class);
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetMode:
                //模式
                Gson gsonmode = new Gson();
                MessgeInfo gsonmodemessgeInfo = gsonmode.fromJson(response.get(), MessgeInfo.class);
                if (gsonmodemessgeInfo.getCode() == 0) {
                    String resultmode = gsonmodemessgeInfo.getData();
                    List<String> result_list = new ArrayList<>(Arrays.asList(resultmode.split(",")));  //服务器返回的选项
                    // The dialog is shown first and its window content is replaced afterwards with
                    // the custom layout, because AlertDialog installs its own layout while it is
                    // being shown.
                    final AlertDialog dialog = new AlertDialog.Builder(List33Activity.this).create();
                    dialog.show();
                    View view = LayoutInflater.from(List33Activity.this).inflate(R.layout.multiple_dialog_salary, null);
                    TextView tv_closedialog = view.findViewById(R.id.tv_cancel_dialog);
                    TextView tv_confirmdialog = view.findViewById(R.id.tv_confirm_dialog);
                    ListView lv_dialog = view.findViewById(R.id.lv_alert_dialog_salary);
                    // Holds the options the user has ticked. getView sets each checkbox from this
                    // list, so recycled rows show the right state while scrolling.
                    final List<String> listitem = new ArrayList<>();
                    lv_dialog.setAdapter(new ArrayAdapter<String>(List33Activity.this, R.layout.item_listview_salary, R.id.tv_item_listview_salary, result_list) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View row = super.getView(position, convertView, parent);
                            ((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(listitem.contains(result_list.get(position)));
                            return row;
                        }
                    });
                    lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CheckBox mCheckBox = view.findViewById(R.id.X_checkbox);
                            if (mCheckBox.isChecked()) {   //选中项反选，有选中->未选中
                                if (listitem.contains(result_list.get(position))) {
                                    listitem.remove(result_list.get(position));
                                }
                                mCheckBox.setChecked(false);
                            } else {                      //选中项，未选中->选中
                                listitem.add(result_list.get(position));
                                mCheckBox.setChecked(true);
                            }
                        }
                    });
                    tv_closedialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tv_confirmdialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends one request per option: addoption if the option is ticked and
                            // deloption if not, both for getid and with the option Uri-encoded.
                            // For A,B,C with only B ticked, it sends deloption A, addoption B and
                            // deloption C. The toast appears as soon as the requests are queued.
                            for (int i = 0; i < result_list.size(); i++) {
                                String url0;
                                if (listitem.contains(result_list.get(i))) {
                                    url0 = "https://www.app.example/wxapi/addoption?id=" + getid + "&option=" + Uri.encode(result_list.get(i));
                                } else {
                                    url0 = "https://www.app.example/wxapi/deloption?id=" + getid + "&option=" + Uri.encode(result_list.get(i));
                                }
                                Request<String> request0 = NoHttp.createStringRequest(url0, RequestMethod.GET);
                                request0.setHeader("authorization", SharePreferenceUtil.getString(List33Activity.this, "token"));
                                CallServer.getInstance().add(List33Activity.this, REQUEST_GetOption, request0, List33Activity.this, true, false);
                            }

                            ToastUtil.show(List33Activity.this, "已记录父母的表现");
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setContentView(view);
                } else {
                    ToastUtil.show(this, gsonmodemessgeInfo.getMsg());
                }
                break;
            case REQUEST_GetAd:
                //广告
                Gson gsonad = new Gson();
                // Code 0 builds one HTML string with two headed sections from content1 and
                // content2 and shows it with showPlayDialog. The play and close buttons are wired
                // on the AlertDialogUtils instance, and any other code toasts the server message.
                ContentDetailInfo GetAdInfo = gsonad.fromJson(response.get(), ContentDetailInfo.class);
                if (GetAdInfo.getCode() == 0) {
                    String content="<p style=\"font-size:18px; margin-top:20px\">干扰</p>"+GetAdInfo.getData().getContent1()+"<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>"+GetAdInfo.getData().getContent2();
                    final AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List33Activity.this,"今学明用", content);
                    // readContent is the result of delHTMLTag on that HTML, and it is the text
                    // that gets read aloud.
                    final String readContent=NswhApplication.getAppContext().delHTMLTag(content);
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            if(readContent.length()<200){
                                // The text is Uri-encoded into the audio URL. prepareAsync returns
                                // before the stream is ready, so playback starts in onPrepared.
                                String url10 = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(readContent);
                                try {
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(url10);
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
                                //按每段200字分段朗读
                                int zuidalength=200;int fenduanshu=(int)Math.ceil(readContent.length()/zuidalength);String[] contentlist;
                                if(fenduanshu*zuidalength<readContent.length()){fenduanshu++;}contentlist=new String[fenduanshu];
                                for (int i = 0; i < fenduanshu; i++){
                                    // The last piece, which may be shorter than 200 characters,
                                    // runs to the end of the string.
                                    if((i+1)*zuidalength>readContent.length()){
                                        System.out.println("第"+i+"段："+readContent.substring(i*zuidalength,readContent.length()));
                                        contentlist[i]=readContent.substring(i*zuidalength,readContent.length());
                                    }else{
                                        System.out.println("第"+i+"段："+readContent.substring(i*zuidalength,(i+1)*zuidalength));contentlist[i]=readContent.substring(i*zuidalength,(i+1)*zuidalength);
                                    }
                                }ReadContent(0,contentlist);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            // Stops and releases the current piece before closing the dialog, so
                            // audio does not keep playing after the dialog is gone.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, GetAdInfo.getMsg());
                }
                break;
            case REQUEST_UPLOAD:
                Gson gson2 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo0 = gson2.fromJson(response.get(), MessgeInfo.class);
                if (messgeInfo0.getCode() == 0) {
                    System.out.println("执行下载:"+Environment.getExternalStorageDirectory().getPath());
                    // Code 0 means the data is the file URL. The file is queued for download into
                    // the external storage root as title + ".doc" and reported through
                    // downloadListener.
                    DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(messgeInfo0.getData(), Environment.getExternalStorageDirectory().getPath(), title+".doc", true, false);
                    NoHttp.getDownloadQueueInstance().add(600, mDownloadRequest, downloadListener);
                }
                break;
            default:
                break;
        }
    }

    //逐段朗读，每段播完后接着播放下一段
    private void ReadContent(final int xuhao, final String[] strings){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(xuhao<strings.length){String readbegin="https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="+Uri.encode(strings[xuhao]);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(readbegin);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.out.println("播放下一段");
                        ReadContent(xuhao+1, strings);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    /**
     * Reads rows straight from the activity's list, which it holds by reference. Its buttons
     * trigger the REQUEST_GetMode and REQUEST_GetAd requests, whose responses onSucceed handles.
     */
    public class ContentAdapter extends BaseAdapter {
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;
        private Context mContext;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int currentPage,int pagesize) {
            mContext = context;
            mContentlist = contentlist;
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
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_33, null);
                viewHolder.title = view.findViewById(R.id.tv_title);
                viewHolder.clickon1 = view.findViewById(R.id.clickon1);
                viewHolder.clickon2 = view.findViewById(R.id.clickon2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Row number = position + 1 + (mCurrentPage - 1) * pagesize. mCurrentPage keeps its
            // constructed value of 1, so the offset term is zero and position 4 reads "5 "
            // followed by the title.
            viewHolder.title.setText((position+1)+(mCurrentPage-1)*pagesize+" "+mContentlist.get(position).getTitle());
            // The row id is captured as a final local for the listeners. Both listeners are reset
            // on every getView, so a recycled view acts on the row it now shows.
            final int newid = mContentlist.get(position).getId();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //模式
                    getid = newid;
                    String url0 = "https://www.app.example/wxapi/getdcontent?id=" + newid;
                    Request<String> request0 = NoHttp.createStringRequest(url0, RequestMethod.GET);
                    CallServer.getInstance().add(List33Activity.this, REQUEST_GetMode, request0, List33Activity.this, true, true);
                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //广告
                    String url0 = "https://www.app.example/wxapi/getcontent?type=2&id=" + newid;
                    Request<String> request0 = NoHttp.createStringRequest(url0, RequestMethod.GET);
                    request0.setHeader("authorization", SharePreferenceUtil.getString(List33Activity.this, "token"));
                    CallServer.getInstance().add(List33Activity.this, REQUEST_GetAd, request0, List33Activity.this, true, true);
                }
            });
            return view;
        }

        /**
         * Holds the row's looked-up views, stored in the view's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            public TextView title, clickon1, clickon2;
        }
    }
}
