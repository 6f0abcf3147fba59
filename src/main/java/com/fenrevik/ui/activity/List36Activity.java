/*
 * Shows one category's paged list of records, with tabs for its child categories, a title fetched
 * from the server, and per-record actions for recording options and hearing detail text spoken
 * aloud. initDatas sends the list, child-category and name requests, and every response comes back
 * through onSucceed, which switches on the request code to fill the adapter, build the tabs or set
 * the title. Pulling up from the end requests the next page, and selecting another tab opens a
 * List<id>Activity found by reflection. Row buttons in ContentAdapter send the option and detail
 * requests, whose responses open a multi-choice dialog or a play dialog that reads text through
 * the single MediaPlayer held in mediaPlayer. A write-permission result triggers a document
 * request whose response starts a file download.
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
 * Acts as its own HttpListener, so every request it queues through CallServer reports back to
 * onSucceed or onFailed, with the what value telling the cases apart.
 */
public class List36Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Next page number to send on a pull-up. initDatas resets it to 1 and the REQUEST_List case
     * advances it; the adapter only receives its starting value.
     */
    private int currentPage = 1;

    /**
     * Records shown by the list. The adapter holds this same list object, so clearing or appending
     * here and then calling notifyDataSetChanged is how the screen updates.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * Set when a pull-up starts; the next success or failure of any request ends the refresh
     * indicator and clears it.
     */
    private boolean isRefreshing = false;//是否已经在刷新数据
    /**
     * Request codes passed as what to CallServer and matched in onSucceed; REQUEST_WRITE is
     * instead the permission request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetOption = 500;
    private static final int REQUEST_GetAd = 600;
    private static final int REQUEST_UPLOAD = 700;
    private static final int REQUEST_WRITE = 800;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Read from the id extra by initDatas and used in all three start-up URLs and in the page URL.
     */
    private int catid = 0;//分类ID
    private int id = 0;
    private String title = "";
    /**
     * One map per child category with keys MENU_DATA_KEY and MENU_ID_KEY. Index i matches tab
     * position i, which onTabSelected relies on.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_ID_KEY = "id";
    private PopupWindow mPopupWindow;
    private static final String MENU_DATA_KEY = "name";

    /**
     * Gate for onTabSelected: while it is 0, a selection only sets it to 1, so the selections
     * fired while tabs are being added do not navigate. initDatas resets it to 0.
     */
    private int tid = 0;
    /**
     * Id of the record whose option dialog was last requested; that dialog's confirm button puts
     * it in every addoption and deloption URL.
     */
    private int getid = 0;
    /**
     * Page size, 10 until a list response replaces it with the server's size; the adapter's row
     * numbering reads this field.
     */
    private int pagesize = 10;
    /**
     * 顶部返回图标
     */
    private ImageView mTitleBarIvBack;

    /**
     * 顶部标题
     */
    private TextView mTitleBarTvTitle;

    /**
     * 顶部更多功能图标
     */
    private ImageView mTitleBarIvMore;

    private FrameLayout mContentLayout;

    private LoadingView loading_view;

    private LinearLayout mErrorLayout;

    private TabLayout mTabLayout;

    private PullToRefreshListView mRefreshListView;

    /**
     * Every path that starts new audio stops and releases the previous instance first, so at most
     * one player exists; onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;

    private ListView mPopListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止播放，释放资源。
        if (mediaPlayer != null) {
            // Stopping and releasing frees the native player; setting the field to null tells
            // later checks that no player exists.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds views and listeners, shows the loading state and calls initDatas. The tab listener,
     * adapter and pull-up listener are attached after that first call and read fields the
     * responses fill later.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        //返回
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更多功能
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new full-screen, focusable popup is built on each tap. Each entry dismisses it
                // before navigating, and a tap on its background layout closes it.
                View contentView = LayoutInflater.from(List36Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                final ImageView colse = contentView.findViewById(R.id.tv_close);

                final LinearLayout home = contentView.findViewById(R.id.home);
                final LinearLayout cat = contentView.findViewById(R.id.cat);
                final LinearLayout user = contentView.findViewById(R.id.user);
                final LinearLayout habit = contentView.findViewById(R.id.habit);


                // 显示在view的正下方
                popupWindow.showAsDropDown(mTabLayout);

                colse.setOnClickListener(new View.OnClickListener() {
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

                        Intent intent = new Intent(List36Activity.this, MainActivity.class);
                        // MainActivity gets an index extra naming the section to show: category
                        // here, user in the next entry.
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);

                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List36Activity.this, MainActivity.class);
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


                FrameLayout content_layout = contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });


            }

        });
        // Starts with the content hidden and the error layout visible while loading_view shows its
        // loading state; its retry button reruns the whole start-up load.
        mContentLayout.setVisibility(View.GONE);
            /*加载失败按钮*/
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
        // Only the pull from the bottom is enabled, so a refresh here always asks for the next
        // page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();


        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                // Navigates only when the tapped tab is a different category and tid is armed.
                // Otherwise, including the automatic selections while tabs are added, it just sets
                // tid to 1. The tab position indexes mMenuData1, so the two must be built in the
                // same order.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the menu id; for example, id 37 gives
                            // com.fenrevik.ui.activity.List37Activity. If no such class exists,
                            // Class.forName throws, the exception is only printed, and the tap
                            // does nothing.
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
            public void onTabUnselected(TabLayout.Tab p1) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab p1) {

            }
        });


        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter shares mContentlist. currentPage is 1 at this point, so row numbers count
        // from 1 across all loaded pages.
        mContentAdapter = new ContentAdapter(List36Activity.this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        // 上拉监听
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Unlike the first load, this request sends a page parameter. After the first
                // response advances currentPage to 2, a pull-up asks for page=2.
                url = "https://www.app.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List36Activity.this, "token"));
                CallServer.getInstance().add(List36Activity.this, REQUEST_List, request, List36Activity.this, true, false);

            }
        });

    }

    private void initDatas() {
        // The starting intent must carry extras; getInt returns 0 when the id key is absent.
        catid = getIntent().getExtras().getInt("id");
        // Resets paging so that the first list response advances currentPage to 2 before any
        // pull-up.
        currentPage = 1;
        //列表
        url = "https://www.app.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The list request carries the stored token in an authorization header; the child-list and
        // name requests below are sent without one.
        request.setHeader("authorization", SharePreferenceUtil.getString(List36Activity.this, "token"));
        CallServer.getInstance().add(List36Activity.this, REQUEST_List, request, List36Activity.this, true, false);
        //菜单
        url1 = "https://www.app.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List36Activity.this, REQUEST_ChildList, request1, List36Activity.this, true, false);
        //classname
        url2 = "https://www.app.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List36Activity.this, REQUEST_NAME, request2, List36Activity.this, true, false);
        // The REQUEST_ChildList case appends to the menu data and tabs cleared here. tid goes back
        // to 0 so the selections fired while those tabs are added do not open another activity.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful response ends a pending pull-up refresh, not only the list response.
        if (isRefreshing) {
            //结束刷新
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }

        switch (what) {
            case REQUEST_List://正式列表

                ///data/records
                ContentInfo data = new Gson().fromJson(response.get(), ContentInfo.class);
                // A body that parses to null or has no data shows the error state and leaves the
                // list untouched.
                if (data == null || data.getData() == null) {
                    loading_view.showError();
                    break;
                }

                List<ContentInfo.DataBean.RecordsBean> mlist = data.getData().getRecords();
                int pages = data.getData().getPages();
                int current = data.getData().getCurrent();
                int totall = data.getData().getTotal();
                // The server's page size replaces pagesize, which the adapter reads for row
                // numbers.
                pagesize = data.getData().getSize();
                // A first-page response replaces the list; later pages are appended to it.
                if (current == 1) {
                    mContentlist.clear();
                }

                // currentPage advances whenever the reported current page does not exceed pages.
                // For example, pages 3 and current 1 make it 2, which the next pull-up requests.
                if (pages >= current) {
                    currentPage++;
                }
                // A total of 0 shows the empty state; otherwise the content view is shown, even if
                // this page brought no records.
                if (totall == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }

                mContentlist.addAll(mlist);

                mContentAdapter.notifyDataSetChanged();

                break;


            case REQUEST_ChildList:
                CategoryInfo list = new Gson().fromJson(response.get(), CategoryInfo.class);
                // Each child becomes one menu entry and one tab in the same order, so tab position
                // i matches mMenuData1 index i.
                List<CategoryInfo.DataBean> ChildList = list.getData();
                for (int i = 0; i < ChildList.size(); i++) {
                    Map<String, String> leve1_data = new HashMap<String, String>();
                    leve1_data.put(MENU_DATA_KEY, ChildList.get(i).getName());
                    leve1_data.put(MENU_ID_KEY, ChildList.get(i).getCurrentId().toString());
                    mMenuData1.add(leve1_data);

                    // The child equal to the current category is added already selected; that
                    // selection takes the else branch of onTabSelected and opens nothing.
                    if (catid == ChildList.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(ChildList.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(ChildList.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName name = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = name.getData().getPname();
                name.getData().getCatname();
                // The title bar shows pname from the name response.
                mTitleBarTvTitle.setText(pname);
                break;


            case REQUEST_GetMode:
                MessgeInfo mMessage = new Gson().fromJson(response.get(), MessgeInfo.class);
                // A code of 0 means success; any other code shows the server's msg as a toast.
                if (mMessage.getCode() == 0) {
                    String mode = mMessage.getData();


                    //把拿到的字符串按逗号拆分成list
                    List<String> result_list = new ArrayList<>(Arrays.asList(mode.split(",")));

                    //拿到list列表，设置给对话框格式去显示。
                    //获取Dialog布局
                    final AlertDialog dialog = new AlertDialog.Builder(List36Activity.this).create();
                    // The dialog is shown first, and its window content is replaced with the
                    // custom layout at the end of this case.
                    dialog.show();
                    //获取布局
                    View v = LayoutInflater.from(List36Activity.this).inflate(R.layout.multiple_dialog_salary, null);
                    TextView button1 = v.findViewById(R.id.tv_cancel_dialog);//取消按钮
                    TextView button2 = v.findViewById(R.id.tv_confirm_dialog);//确定按钮
                    ListView listView = v.findViewById(R.id.lv_alert_dialog_salary);//选项列表
                    //声明一个列表用于存储选定的选项
                    final List listitem = new ArrayList();
                    //定义适配器，把result_list中的数据与适配器ArrayAdapter进行绑定，让适配器加载每项item的内容。
                    listView.setAdapter(new ArrayAdapter<String>(List36Activity.this, R.layout.item_listview_salary, R.id.tv_item_listview_salary, result_list) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View row = super.getView(position, convertView, parent);
                            ((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(listitem.contains(result_list.get(position)));
                            return row;
                        }
                    });

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Toggles both the checkbox and listitem, keeping them in step for the
                            // confirm step.
                            CheckBox x = view.findViewById(R.id.X_checkbox);
                            // 选中就勾上
                            if (x.isChecked()) {
                                //判断如果存在
                                if (listitem.contains(result_list.get(position))) {
                                    //从列表中删除
                                    listitem.remove(result_list.get(position));
                                }
                                x.setChecked(false);
                            } else {
                                //存在列表中
                                listitem.add(result_list.get(position));
                                x.setChecked(true);
                            }

                        }
                    });

                    //取消按钮点击事件
                    button1.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            dialog.dismiss();
                        }
                    });
                    //确定按钮
                    button2.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            //按是否选中提交每个选项
                            for (int i = 0; i < result_list.size(); i++) {
                                if (listitem.contains(result_list.get(i))) {
                                    //选中 增加表现
                                    String url = "https://www.app.example/wxapi/addoption?id=" + getid + "&option=" + Uri.encode(result_list.get(i));
                                    Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                                    mRequest.setHeader("authorization", SharePreferenceUtil.getString(List36Activity.this, "token"));
                                    CallServer.getInstance().add(List36Activity.this, REQUEST_GetOption, mRequest, List36Activity.this, true, false);
                                } else {
                                    //删除表现
                                    String url = "https://www.app.example/wxapi/deloption?id=" + getid + "&option=" + Uri.encode(result_list.get(i));
                                    Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                                    mRequest.setHeader("authorization", SharePreferenceUtil.getString(List36Activity.this, "token"));
                                    CallServer.getInstance().add(List36Activity.this, REQUEST_GetOption, mRequest, List36Activity.this, true, false);
                                }
                            }
                            ToastUtil.show(List36Activity.this, "已记录父母的表现");
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setContentView(v);
                } else {
                    ToastUtil.show(List36Activity.this, mMessage.getMsg());
                }
                break;
            case REQUEST_GetAd:

                ContentDetailInfo  mMessageinfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (mMessageinfo.getCode() == 0) {

                    // The text is two server HTML fragments, each placed after a fixed heading
                    // paragraph.
                    String content = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>" + mMessageinfo.getData().getContent1() + "<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>" + mMessageinfo.getData().getContent2();

                    final AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    // showPlayDialog is called statically; the button callbacks below are
                    // registered on the object returned by getInstance.
                    AlertDialogUtils.showPlayDialog(this, "今学明用", content);

                    // Speech uses the string delHTMLTag returns for content; its length decides
                    // between one request and segmented playback.
                    final String title2 = NswhApplication.getAppContext().delHTMLTag(content);


                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Any audio still playing is stopped and released before a new player
                            // is made.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();

                                mediaPlayer.release();
                                mediaPlayer = null;
                            }


                            // Text shorter than 200 characters goes out in one speech request.
                            if (title2.length() < 200) {//不用分段可以直接播放。
                                StringBuffer sb = new StringBuffer();
                                sb.append("https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=").append(Uri.encode(title2));

                                try {
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(sb.toString());
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // prepareAsync returns at once; playback starts from the
                                    // prepared callback.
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

                            } else {//分段播放

                                // Segment count is integer division rounded up. Length 450 gives
                                // 2, and because 400 is less than 450 it becomes 3, with segments
                                // 0-200, 200-400 and 400-450. Length 400 stays at 2, and length
                                // 200 lands here with 1.
                                int shu = (int) Math.ceil(title2.length() / 200);
                                if (shu * 200 < title2.length()) {
                                    shu = shu + 1;
                                }

                                String[] strings = new String[shu];
                                for (int i = 0; i < shu; i++) {
                                    // When a full 200 characters would run past the end, the last
                                    // segment is cut at the end of the text.
                                    if ((i + 1) * 200 > title2.length()) {
                                        System.out.println("第" + i + "段：" + title2.substring(i * 200, title2.length()));
                                        strings[i] = title2.substring(i * 200, title2.length());
                                    } else {
                                        System.out.println("第" + i + "段：" + title2.substring(i * 200, (i + 1) * 200));
                                        strings[i] = title2.substring(i * 200, (i + 1) * 200);
                                    }
                                }

                                //播放
                                ReadContent(0, strings);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // The negative button silences and frees the player before closing the
                            // dialog.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(List36Activity.this, mMessageinfo.getMsg());
                }
                break;
            case REQUEST_UPLOAD:


                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo infon = gson.fromJson(response.get(), MessgeInfo.class);
                // On success, data is used as the download URL, and the file is saved in the
                // external storage root as title plus .doc.
                if (infon.getCode() == 0) {
                    System.out.println("执行下载:" + Environment.getExternalStorageDirectory().getPath());
                    DownloadRequest downloadrequest = NoHttp.createDownloadRequest(infon.getData(),
                            Environment.getExternalStorageDirectory().getPath(),
                            title + ".doc",
                            true,
                            false);

                    // The download goes through NoHttp's download queue with downloadListener,
                    // whose handlers do not read the what value.
                    NoHttp.getDownloadQueueInstance().add(REQUEST_GetAd, downloadrequest, downloadListener);

                }
                break;

        }
    }

    /**
     * 需要读的内容拆分下
     */
    private void ReadContent(int xuhao, final String[] strings) {
        // Releases the previous segment's player before building the next, so only one player
        // exists at a time. Once xuhao reaches strings.length nothing new starts, which leaves
        // mediaPlayer null after the last segment.
        if (mediaPlayer != null) {
            mediaPlayer.stop();

            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (xuhao < strings.length) {
            StringBuffer dd = new StringBuffer();
            // Each segment is URI-encoded into its own speech URL. This URL carries an spd
            // parameter that the single-request URL in onSucceed does not.
            dd.append("https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=").append(Uri.encode(strings[xuhao]));

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(dd.toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                // Completing a segment calls ReadContent with the next index, chaining through the
                // array. If setDataSource throws, the exception is only printed, no completion
                // listener is set and the chain ends there.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //自动播放下一条

                        System.out.println("播放下一段");
                        ReadContent(xuhao + 1, strings);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Reports the download outcome as toasts; onCancel and onProgress do nothing.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            System.out.println("开始下载");
        }

        @Override
        public void onDownloadError(int whats, Exception exception) {
            String message = "未知错误";
            // The first matching error type picks the message; any other exception keeps the
            // unknown-error text.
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
            ToastUtil.show(List36Activity.this, message);
            System.out.println("下载错误" + exception);
        }

        @Override
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            ToastUtil.show(List36Activity.this, "文件保存在：" + filePath);
        }

        @Override
        public void onCancel(int what) {
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
        }
    };

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including menu, name or row actions, ends a pending refresh and
        // switches loading_view to its error state, whose retry reruns initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-permission request code is handled; the document is requested for the
        // record in id.
        if (requestCode == REQUEST_WRITE) {
            // The document request is sent only when the permission is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //写文件权限申请成功
                Request<String> uploadRequest = NoHttp.createStringRequest("https://www.app.example/wxapi/htmltoWord?id=" + id, RequestMethod.GET);
                uploadRequest.setHeader("authorization", SharePreferenceUtil.getString(List36Activity.this, "token"));
                CallServer.getInstance().add(List36Activity.this, REQUEST_UPLOAD, uploadRequest, List36Activity.this, true, true);

            }
        }
    }

    /**
     * 自定义内容视图ListView的适配器
     */
    public class ContentAdapter extends BaseAdapter {


        /**
         * mCurrentPage keeps the page passed at construction and does not follow later paging.
         */
        private int mCurrentPage;
        private int mPagesize;
        /**
         * Same list object as the activity's mContentlist, so the activity's clear and addAll show
         * up on notifyDataSetChanged.
         */
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private Context mContext;


        /**
         * @param context
         * @param contentlist 数据源
         * @param currentPage 当前页
         */
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int currentPage, int size) {
            mContext = context;
            mContentlist = contentlist;
            mCurrentPage = currentPage;
            mPagesize = size;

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
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {


            // A new row is inflated only when no convertView is offered, and its holder is kept as
            // the view tag for reuse.
            ViewHolder viewHolder;
            //如果没有可以重复使用的view
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_33, null);
                viewHolder = new ViewHolder();

                viewHolder.title = convertView.findViewById(R.id.tv_title);

                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                //保存viewHolder
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            //0,1,2,3,4,5
            //页  第一页：10  第二页：10 第三页：10

            viewHolder.title.setText((i + 1 + ((mCurrentPage - 1) * pagesize)) + " " + mContentlist.get(i).getTitle());

            // The record id is captured on each bind and the listeners are replaced, so a recycled
            // row's buttons act on the record it now shows.
            final int newid = mContentlist.get(i).getId();

            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                String url = "";

                @Override
                public void onClick(View v) {
                    //获取可选项列表
                    getid = newid;
                    url = "https://www.app.example/wxapi/getdcontent?id=" + newid;
                    Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                    CallServer.getInstance().add(List36Activity.this, REQUEST_GetMode, mRequest, List36Activity.this, true, true);

                }
            });

            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {

                String url = "";

                @Override
                public void onClick(View v) {
                    //获取详细内容
                    url = "https://www.app.example/wxapi/getcontent?type=2&id=" + newid;
                    Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                    mRequest.setHeader("authorization", SharePreferenceUtil.getString(List36Activity.this, "token"));
                    CallServer.getInstance().add(List36Activity.this, REQUEST_GetAd, mRequest, List36Activity.this, true, true);
                }
            });

            return convertView;
        }

        /**
         * Holds the three row views, found once for each inflated row.
         */
        class ViewHolder {
            public TextView title;
            public TextView clickon1;
            public TextView clickon2;
        }

    }


}
