/*
 * Shows one category's paged list of records, with sibling categories as tabs, and plays a
 * record's detail text aloud through a remote text-to-speech URL. initView wires the title bar,
 * menu popup, tabs and pull-up loading, then initDatas sends three GET requests: the list, the
 * child categories and the name. Every response comes back through onSucceed or onFailed and is
 * routed by its integer request tag. List records pile up in mContentlist, which the
 * ContentAdapter shares by reference. Tapping an item fetches its detail, shows it in a dialog and
 * can read it out in segments of at most 200 characters.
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
import android.view.WindowManager;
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
 * Implements HttpListener so that every CallServer request made here reports back to this
 * activity, with the request's tag passed as what.
 */
public class List32Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;
    //定义ListView在PullToRefreshListView;中,用来设置分隔线和是否头部可用
    private ListView mListView;

    /**
     * Request code compared in onActivityResult. A result of 1001 under this code rebuilds the
     * screen.
     */
    public static int REQUEST_CODE = 1;

    /**
     * Page number used by the pull-up request. onSucceed advances it after each list page that
     * arrives, and initDatas resets it to 1.
     */
    private int currentPage = 1;

    /**
     * The adapter holds this same list instance, so clearing it or adding to it here followed by
     * notifyDataSetChanged is enough to update the ListView.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * Set when a pull-up starts. The next success or failure of any request uses it to end the
     * refresh indicator exactly once.
     */
    private boolean isRefreshing = false;
    /**
     * 定义服务请求常量
     */
    private static final int REQUEST_List = 100;
    /**
     * Each constant tags one kind of request, and onSucceed switches on it to choose the parser.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    /**
     * Tags the Word-export request. Its response carries the file address that starts the
     * download.
     */
    private static final int REQUEST_UPLOAD = 500;
    /**
     * Used as the permission request code checked in onRequestPermissionsResult. A success tagged
     * with it does nothing in onSucceed.
     */
    private static final int REQUEST_WRITE = 800;
    /**
     * 服务器接口Url
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the launching intent. It goes into every list, child and name URL and
     * decides which tab opens selected.
     */
    private int catid = 0;
    private int id = 0;
    /**
     * 0 while tabs are being filled and 1 after the first selection, so that selections fired
     * during population do not open another activity.
     */
    private int tid = 0;
    private String title = "";
    /**
     * Page size, overwritten from each list response and used by the adapter to number rows.
     */
    private int pagesize = 10;

    //下载监听
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            System.out.println("开始下载");
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
        }

        // Reports the saved path to the user once the queued download has been written.
        @Override
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            ToastUtil.show(List32Activity.this, "文件保存在：" + filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {// 下载发生错误。
            // Converts the download error type into a message, checking the specific error classes
            // one after another and falling back to an unknown-error text.
            String errorMessage;
            if (exception instanceof ServerError) {
                errorMessage = "服务器发生内部错误";
            } else if (exception instanceof NetworkError) {
                errorMessage = "网络不可用，请检查网络";
            } else if (exception instanceof StorageReadWriteError) {
                errorMessage = "存储卡错误，请检查存储卡";
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                errorMessage = "存储位置空间不足";
            } else if (exception instanceof TimeoutError) {
                errorMessage = "下载超时";
            } else if (exception instanceof UnKnownHostError) {
                errorMessage = "服务器找不到";
            } else if (exception instanceof URLError) {
                errorMessage = "url地址错误";
            } else if (exception instanceof ArgumentError) {
                errorMessage = "下载参数错误";
            } else {
                errorMessage = "未知错误";
            }
            ToastUtil.show(List32Activity.this, errorMessage);
            System.out.println("下载错误" + exception);
        }

        @Override
        public void onCancel(int what) {// 下载被取消。
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);

        // All view lookup, listener wiring and the first data load happen in initView, so the
        // layout must be set before it runs.
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any text-to-speech playback so audio does not outlive the activity.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds views and listeners, then starts loading. onActivityResult can call it again, which
     * re-binds everything and replaces the adapter.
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
            public void onClick(View view) {
                finish();
            }
        });
        //弹窗
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗
                View contentView = LayoutInflater.from(List32Activity.this).inflate(R.layout.layout_meun, null);
                // A focusable, full-screen popup. The menu's own close button or a tap on its
                // backdrop dismisses it.
                final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                //设置各个控件的点击响应
                final ImageView close = contentView.findViewById(R.id.tv_close);
                final LinearLayout home = contentView.findViewById(R.id.home);
                final LinearLayout cat = contentView.findViewById(R.id.cat);
                final LinearLayout user = contentView.findViewById(R.id.user);
                final LinearLayout habit = contentView.findViewById(R.id.habit);
                //显示PopupWindow

                popupWindow.showAsDropDown(mTabLayout);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                // Each menu entry dismisses the popup before it navigates.
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                // MainActivity is opened with an "index" extra that names which of its sections to
                // show.
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List32Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List32Activity.this, MainActivity.class);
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
                // The outer frame of the menu layout acts as a backdrop, so a tap outside the menu
                // items closes it.
                final FrameLayout content = contentView.findViewById(R.id.content_layout);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        //将内容和错误布局中的控件分别隐藏和显示,隐藏了正常显示内容的控件
        mContentLayout.setVisibility(View.GONE);
        //显示了错误信息的控件
        mErrorLayout.setVisibility(View.VISIBLE);
        // The loading view starts in its loading state. onSucceed switches it to content or empty,
        // and onFailed switches it to error.
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry re-runs the full initial load: list, child tabs and name.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        //将PullToRefreshListView当作一个正常的ListView来使用
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //为了刷新数据的方便,我们设置上拉加载
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //初始化数据源
        initDatas();
        // A selected tab's position indexes mMenuData1. Both are filled in the same loop in
        // onSucceed, so position i maps to child category i.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigation happens only for a tab whose id differs from the current category,
                // and only after tid has become 1.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        try {
                            // Builds the target activity class name from the tab's id. For
                            // example, id 33 gives List33Activity. If no such class exists, the
                            // exception is caught and printed, and the screen stays.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set after every selection, so the first selection during tab population is
                // ignored and every later one is acted on.
                tid = 1;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //获得PullToRefreshListView对应的ListView
        mListView = mRefreshListView.getRefreshableView();
        //设置没有分隔线
        mListView.setHeaderDividersEnabled(false);
        //设置适配器
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage,pagesize);
        // Passes currentPage, which is 1 at this point. The adapter keeps that value for row
        // numbering.
        mRefreshListView.setAdapter(mContentAdapter);

        //为ListView设置刷新的监听器
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Unlike the first load, this URL carries the page, so after page 1 the first pull
                // asks for page 2.
                url = "https://www.app-server.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
            /*
            含义：创建Request,
            第一个参数：url，第二个参数：是GET或POST请求
             */
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                //添加到请求队列  第一个参数：what(int)-->用来区分请求(每一个请求是一个独立的线程), 此处可理解为一个url地址,第二个参数：创建的Request请求
                request.setHeader("authorization", SharePreferenceUtil.getString(List32Activity.this, "token"));
                // Tagged REQUEST_List so the reply joins the same branch as the first load, which
                // appends rows and advances currentPage.
                CallServer.getInstance().add(List32Activity.this, REQUEST_List, request, List32Activity.this, true, false);
            }
        });
    }

    /**
     * Reads the category id and fires the three initial requests. The launching intent must carry
     * an extras bundle; Bundle.getInt returns 0 if "id" is absent.
     */
    private void initDatas() {
        //根据key获取曾传递过来的数据
        Bundle bundle = getIntent().getExtras();
        //获取传递过来的值
        catid = bundle.getInt("id");

        // Reset so that page counting starts again. The request below sends no page parameter, so
        // the server's first page is expected.
        currentPage = 1;
        //创建请求队列,url:list接口地址
        url = "https://www.app-server.example/wxapi/list?classid=" + catid;
        //含义：创建Request,第一个参数：url，第二个参数：是GET请求
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        //添加到请求队列  第一个参数：what(int)-->用来区分请求(每一个请求是一个独立的线程), 此处可理解为一个url地址,第二个参数：创建的Request请求
        request.setHeader("authorization", SharePreferenceUtil.getString(List32Activity.this, "token"));
        CallServer.getInstance().add(List32Activity.this, REQUEST_List, request, List32Activity.this, true, false);

        //创建请求队列,url1:getchild接口地址
        url1 = "https://www.app-server.example/wxapi/getchild?classid=" + catid;
        //含义：创建Request,第一个参数：url，第二个参数：是GET请求
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        //添加到请求队列  第一个参数：what(int)-->用来区分请求(每一个请求是一个独立的线程), 此处可理解为一个url地址,第二个参数：创建的Request请求
        CallServer.getInstance().add(List32Activity.this, REQUEST_ChildList, request1, List32Activity.this, true, false);

        //创建请求队列,url2:getname接口地址
        url2 = "https://www.app-server.example/wxapi/getname?classid=" + catid;
        //含义：创建Request,第一个参数：url，第二个参数：是GET请求
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        //添加到请求队列  第一个参数：what(int)-->用来区分请求(每一个请求是一个独立的线程), 此处可理解为一个url地址,第二个参数：创建的Request请求
        CallServer.getInstance().add(List32Activity.this, REQUEST_NAME, request2, List32Activity.this, true, false);

        // Tab data and tabs are reset only after the requests are queued. Their replies arrive
        // through onSucceed and refill them.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        // Reset so that the selection fired while the new tabs are added does not start
        // navigation.
        tid = 0;
    }

    /**
     * =============================Tab切换所用====================================================================
     */
    //获取小标题数据结构
    private List<Map<String, String>> mMenuData1;
    /**
     * Keys of each tab map: the display name and the category id as a string, which is parsed back
     * with Integer.parseInt on selection.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Runs before the switch, so whichever request finishes first after a pull-up ends the
        // indicator.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                //对请求结果进行解析操作
                Gson gson = new Gson();
                ContentInfo info = gson.fromJson(response.get(), ContentInfo.class);
                // A body that does not parse, or has no data, shows the error state and leaves the
                // list as it is.
                if (info == null || info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                //对解析结果中的数据进行处理
                List<ContentInfo.DataBean.RecordsBean> records = info.getData().getRecords();
                int pages = info.getData().getPages();//总页码
                int current = info.getData().getCurrent();
                int totalCount = info.getData().getTotal();//总数目
                pagesize = info.getData().getSize();
                // The server's current page decides replacement. Page 1 clears the old rows so a
                // reload does not duplicate them, and later pages append.
                if (current == 1) {//如果是第一页的数据,先将数据清空,再添加
                    mContentlist.clear();
                }
                // Advances while the received page is within the total. For example, with pages=3,
                // receiving page 1 sets currentPage to 2, and receiving page 3 sets it to 4.
                if (pages >= current) {//当当前请求页码小于等于总页码,继续进行请求下一页数据
                    currentPage++;
                }
                // Total count, not this page's size, picks empty or content, so an empty later
                // page still shows content.
                if (totalCount == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();//刷新数据
                break;
            case REQUEST_ChildList://树菜单子导航栏
                //对请求结果进行解析操作---关键代码  --------------------
                Gson gson1 = new Gson();
                //根据数据结构创建解析结果实体类
                CategoryInfo info1 = gson1.fromJson(response.get(), CategoryInfo.class);
                //对解析结果中的数据进行处理
                List<CategoryInfo.DataBean> records1 = info1.getData();
                // Each child category adds one map and one tab at the same index, keeping
                // positions aligned for onTabSelected.
                for (int i = 0; i < records1.size(); i++) {
                    Map<String, String> menu = new HashMap<>();
                    menu.put(MENU_DATA_KEY, records1.get(i).getName());
                    menu.put(MENU_ID_KEY, records1.get(i).getCurrentId().toString());
                    mMenuData1.add(menu);
                    // The tab for the current category is added with selected set to true, so it
                    // opens highlighted.
                    if (catid == records1.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(records1.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(records1.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                //获取当前的标签名
                //对请求结果进行解析操作
                Gson gson2 = new Gson();
                //根据数据结构创建解析结果实体类
                CategoryName name2 = gson2.fromJson(response.get(), CategoryName.class);
                // The title bar shows the parent name from the name response. The category name is
                // read but not displayed.
                String pname = name2.getData().getPname();
                String catname = name2.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetMode:
                Gson gson3 = new Gson();
                ContentDetailInfo info2 = gson3.fromJson(response.get(), ContentDetailInfo.class);
                // Code 0 means success. Any other code shows the server's message as a toast.
                if (info2.getCode() == 0) {
                    // Joins the two content parts under two styled HTML headings for the dialog.
                    String ispan = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>" + info2.getData().getContent1() + "<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>" + info2.getData().getContent2();
                    //提示弹窗
                    //这里使用匿名内部类的方式来实现点击监听,直接调用AlertDialogUtils中公开的内部接口OnButtonClickListener
                    AlertDialogUtils utils = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List32Activity.this, "今学明用", ispan);
                    // The spoken text is the same content with HTML tags stripped, so the headings
                    // are read as plain words.
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(ispan);
                    // The listener is set on the shared dialog-utility instance after the dialog
                    // is shown. It handles that dialog's buttons.
                    utils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Any earlier playback is released first, so pressing play again
                            // restarts instead of overlapping.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            //点击朗读
                            if (readContent.length() < 200) {
                                // Text under 200 characters is sent URL-encoded in a single
                                // request and played once it has buffered.
                                String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
                                try {
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(url);
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.prepareAsync();// 异步
                                    // 缓冲完之后,通知播放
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
                                // Longer text is split into 200-character segments. For length
                                // 450, integer division gives 2, 2*200=400 is less than 450 so the
                                // count becomes 3, and the segments are [0,200), [200,400) and
                                // [400,450).
                                int length = readContent.length();
                                int length1 = (int) Math.ceil(length / 200);
                                if (length1 * 200 < length) {
                                    length1 = length1 + 1;
                                }
                                String[] strArr = new String[length1];
                                for (int j = 0; j < length1; j++) {
                                    // Only the final segment can be shorter than 200. Its end is
                                    // clamped to the text length.
                                    if ((j + 1) * 200 > readContent.length()) {
                                        System.out.println("第" + j + "段：" + readContent.substring(j * 200, readContent.length()));
                                        strArr[j] = readContent.substring(j * 200, readContent.length());
                                    } else {
                                        System.out.println("第" + j + "段：" + readContent.substring(j * 200, j * 200 + 200));
                                        strArr[j] = readContent.substring(j * 200, j * 200 + 200);
                                    }
                                }
                                // Starts the chained playback at segment 0. Each segment starts
                                // the next when it finishes.
                                ReadContent(0, strArr);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Cancel stops and releases playback before closing the dialog.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(List32Activity.this, info2.getMsg());
                }
                break;
            case REQUEST_UPLOAD:
                //获取下载连接
                Gson gson4 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo info4 = gson4.fromJson(response.get(), MessgeInfo.class);
                // On code 0, data holds the file address. It is downloaded into the external
                // storage root, named after title with a .doc suffix.
                if (info4.getCode() == 0) {
                    //执行下载
                    System.out.println("执行下载:" + Environment.getExternalStorageDirectory().getPath());
                    DownloadRequest downloadRequest = NoHttp.createDownloadRequest(info4.getData(), Environment.getExternalStorageDirectory().getPath(), title + ".doc", true, false);
                    // Queued on NoHttp's download queue with tag 600. Progress and the result go
                    // to downloadListener.
                    NoHttp.getDownloadQueueInstance().add(600, downloadRequest, downloadListener);
                }
                break;
            case REQUEST_WRITE:

                break;
            default:
                break;
        }
    }

    /**
     * The single player shared by the one-shot reading, the segmented chain and onDestroy. Each
     * path releases it before replacing it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Plays segment xuhao of strArr, then recurses on completion. The chain ends when xuhao
     * reaches the array length.
     */
    private void ReadContent(final int xuhao, final String[] strArr) {
        // The previous segment's player is released before the next one is created, so only one
        // player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        //点击朗读
        if (xuhao < strArr.length) {
            // Unlike the single-request URL in onSucceed, this URL also carries spd=3. Each
            // segment is appended to the query URL-encoded.
            String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(strArr[xuhao]);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();// 异步
                // 缓冲完之后,通知播放
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        /**装载完毕的回调 */
                        mediaPlayer.start();
                    }
                });
                // Playing the next segment is tied to completion. If a segment's request fails,
                // nothing is queued after it.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        /**播放下一段*/
                        System.out.println("播放下一段");
                        ReadContent(xuhao + 1, strArr);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failed request, including the tab or name request, switches the whole screen to its
     * error view.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                // Rebuilds the screen by re-running initView, which re-requests data for the
                // current intent's category.
                initView();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only if the first requested permission was granted. A denial or an empty result
        // does nothing.
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //请求下载地址
            Request<String> request = NoHttp.createStringRequest("https://www.app-server.example/wxapi/htmltoWord?id=" + id, RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(List32Activity.this, "token"));
            // Tagged REQUEST_UPLOAD, so the reply's file address is downloaded by onSucceed.
            CallServer.getInstance().add(List32Activity.this, REQUEST_UPLOAD, request, List32Activity.this, true, true);
        }
    }

    //自定义数据适配器-->为listview设置数据
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        /**
         * Keeps the caller's list reference rather than a copy, so the activity's changes show
         * after notifyDataSetChanged.
         */
        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int currentPage, int pagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mCurrentPage = currentPage;
            this.mPagesize = pagesize;
        }

        @Override
        public int getCount() {
            // Row count is the whole accumulated list across all loaded pages.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given. Otherwise it reuses the holder
            // stored in the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_31, null);

                holder.title = view.findViewById(R.id.tv_title);
                holder.method = view.findViewById(R.id.tv_method);
                holder.clickon1 = view.findViewById(R.id.clickon1);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Row number is i + 1 + (mCurrentPage - 1) * pagesize. mCurrentPage stays 1 from
            // construction, so the offset is 0 and row 0 reads "1 <title>".
            holder.title.setText((i + 1 + (mCurrentPage - 1) * pagesize) + " " + mContentlist.get(i).getTitle() + "");
            holder.method.setText("父母的表现:" + mContentlist.get(i).getMethod());
            final int newid = mContentlist.get(i).getId();
            // The listener is reattached on every bind, so a recycled row always requests its
            // current record's id.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //创建请求队列,url:getcontent接口地址
                    String url = "https://www.app-server.example/wxapi/getcontent?type=2&id=" + newid;
                    //含义：创建Request,第一个参数：url，第二个参数：是GET请求
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    //添加到请求队列  第一个参数：what(int)-->用来区分请求(每一个请求是一个独立的线程), 此处可理解为一个url地址,第二个参数：创建的Request请求
                    request.setHeader("authorization", SharePreferenceUtil.getString(List32Activity.this, "token"));
                    // Tagged REQUEST_GetMode, so the detail reply opens the reading dialog in
                    // onSucceed.
                    CallServer.getInstance().add(List32Activity.this, REQUEST_GetMode, request, List32Activity.this, true, true);
                }
            });
            return view;
        }

        /**
         * Caches a row's views in the view tag so recycling does not repeat findViewById.
         */
        class ViewHolder {
            public TextView title;
            public TextView method;

            public TextView clickon1;
            public TextView clickon2;
        }
    }
}
