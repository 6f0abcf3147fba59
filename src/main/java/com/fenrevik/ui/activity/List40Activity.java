/*
 * Shows one category's content records as a paged pull-to-refresh list, with a tab strip of
 * sibling categories and a title fetched from the server. initDatas reads the category id from the
 * intent and queues the list, child-category and name requests. Every HTTP reply comes back
 * through onSucceed, and the request code picks the branch that handles it. Pulling up from the
 * end asks for the page held in currentPage. Each row has two actions: an options dialog whose
 * choices are sent back per option under the record id kept in getid, and a content dialog whose
 * text can be read aloud through a single MediaPlayer that the activity owns and releases.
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
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * Serves as the HttpListener for every request it queues, so onSucceed and onFailed must tell
 * replies apart by the request code alone.
 */
public class List40Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView, mPopListView;
    private ContentAdapter mContentAdapter;
    private LoadingView loading_view;
    /**
     * Request codes that CallServer hands back as "what". onSucceed switches on them, so each code
     * must stay unique among the requests this activity queues.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_GetAd = 600;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetOption = 500;
    /**
     * Next page number to ask for on a pull-up refresh. It is reset to 1 by initDatas and moves
     * forward after each list reply that is still within the page count.
     */
    private int currentPage = 1;// 1首页
    /**
     * Holds every loaded record across pages. The adapter holds this same list object, so it is
     * cleared and appended in place and never replaced.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set only by a pull-up refresh, so that the next success or failure knows to close the
     * refresh indicator.
     */
    private boolean isRefreshing = false;
    private String url = "", url1 = "", url2 = "";
    private int catid = 0, id = 0;
    private String title = "";
    /**
     * Starts at 0. It becomes 1 after the first tab selection.
     */
    private int tid = 0;
    /**
     * Set to the record id of the last tapped first-row action. The confirm button of the options
     * dialog reads it when it builds the add and delete URLs.
     */
    private int getid = 0;//获取模式ID
    /**
     * Page size reported by the server in each list reply. The adapter's row numbering reads this
     * field directly.
     */
    private int pagesize = 10;
    /**
     * One map per child category, holding its name and id, in the same order as the tabs. Tab
     * position i is looked up as entry i, so the list and the tabs must be filled and cleared
     * together.
     */
    private List<Map<String, String>> mMenuData1;
    private PopupWindow mPopupWindow;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private static final int REQUEST_WRITE = 800;
    private static final int REQUEST_UPLOAD = 700;
    /**
     * At most one player exists at a time. Every path that starts audio first stops and releases
     * the previous player.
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
        // Releasing here stops any reading still in progress once the screen is gone. Setting the
        // field to null keeps later checks from touching a released player.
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
                View view = LayoutInflater.from(List40Activity.this).inflate(R.layout.layout_meun, null);
                LinearLayout LinearLayout1;
                final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                ImageView mPopIv = view.findViewById(R.id.tv_close);
                LinearLayout1 = view.findViewById(R.id.home);
                LinearLayout LinearLayout11 = view.findViewById(R.id.cat);
                LinearLayout LinearLayout2 = view.findViewById(R.id.user);
                LinearLayout LinearLayout3 = view.findViewById(R.id.habit);
                // The popup is full-screen and focusable. Every menu entry and the backdrop
                // dismiss it before acting.
                popupWindow.showAsDropDown(mTabLayout);
                mPopIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                LinearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                LinearLayout11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity with an "index" extra, which tells it which section
                        // to show; the next entry passes "user" the same way.
                        Intent intent = new Intent(List40Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                LinearLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List40Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                LinearLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout listview = view.findViewById(R.id.content_layout);
                listview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Starts in the loading state. The content layout stays hidden while the loading view
        // shows progress, error or empty states.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole first load: list, tabs and title.
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // PULL_FROM_END means only a pull at the bottom fires onRefresh, which serves as "load
        // next page".
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While tid is 0, a selection only sets tid to 1, so the first selection opens
                // nothing. That first selection can be the programmatic select made while tabs are
                // added in the REQUEST_ChildList branch. After that, picking a tab whose id
                // differs from catid opens that category's own activity with the id in the bundle.
                // Picking the current category's tab only sets tid to 1 again.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        // Class.forName throws ClassNotFoundException for an id with no matching
                        // activity. The broad catch also covers a failure thrown by openActivity.
                        try {
                            // The target class name is built from the category id, e.g. id 41
                            // gives com.fenrevik.ui.activity.List41Activity. If no such class exists,
                            // the exception is caught and printed, and nothing opens.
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
        // The adapter gets the shared record list. It also gets currentPage and pagesize as they
        // stand right now, which is when the page value is copied.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this load as a refresh, so onSucceed or onFailed can close the pull
                // indicator.
                isRefreshing = true;
                // 拼接
                url = "https://www.backend.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                // Asks for page currentPage of the same class. The reply goes through the same
                // REQUEST_List branch, which appends records unless the server reports page 1.
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List40Activity.this, "token"));
                CallServer.getInstance().add(List40Activity.this, REQUEST_List, request, List40Activity.this, true, false);
            }
        });
    }

    /**
     * Runs the first load for the category. It is called once from initView and again from the
     * loading view's retry button.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent is expected to carry extras with an int "id". Bundle.getInt gives 0
        // when the key is absent.
        catid = bundle.getInt("id");
//        拼接
        currentPage = 1;
        // This URL has no page parameter. The branch in onSucceed relies on the reply's own
        // current value, not on this request, to decide whether to clear the list.
        url = "https://www.backend.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List40Activity.this, "token"));
        CallServer.getInstance().add(List40Activity.this, REQUEST_List, request, List40Activity.this, true, false);

//        拼接
        url1 = "https://www.backend.example/wxapi/getchild?classid=" + catid;
        // The child-category and name requests send no authorization header, unlike the list
        // request.
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List40Activity.this, REQUEST_ChildList, request1, List40Activity.this, true, false);

//        拼接
        url2 = "https://www.backend.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List40Activity.this, REQUEST_NAME, request2, List40Activity.this, true, false);
        // The menu data and tabs are reset, and tid goes back to 0. A retry then rebuilds the tabs
        // from the next child-category reply without duplicating them, and the first selection it
        // causes opens nothing.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful reply, whatever its code, closes a pending pull-up indicator.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                // A null parse result or missing data block switches to the error view. The list
                // keeps whatever it already held.
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // A reply for page 1 replaces the list. Later pages append to it.
                if (current == 1) {
                    mContentlist.clear();
                }
                // The page counter moves on only while the reply's page is within the total.
                // Example: pages=3, current=3 gives currentPage 4. A later reply with current=4 no
                // longer moves it past 4, though its records are still appended.
                if (pages >= current) {
                    currentPage++;
                }
                // Empty versus content is decided by the server's total count, not by the size of
                // this page.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                // Records are added after the view state is chosen. notifyDataSetChanged then
                // redraws from the shared list.
                mContentlist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = categoryName.getData().getPname();
                categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> cList = categoryInfo.getData();
                // Each child category gets a menu entry and a tab at the same index. This is the
                // pairing onTabSelected relies on when it looks up the id by tab position.
                for (int i = 0; i < cList.size(); i++) {
                    Map<String, String> menuItem1 = new HashMap<String, String>();
                    menuItem1.put(MENU_DATA_KEY, cList.get(i).getName());
                    menuItem1.put(MENU_ID_KEY, cList.get(i).getCurrentId().toString());
                    mMenuData1.add(menuItem1);
                    // Only the tab for the category being shown is added with setSelected true.
                    if (catid == cList.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(cList.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(cList.get(i).getName()));
                    }
                }
                break;
            case REQUEST_GetMode:
                MessgeInfo messgeInfo = new Gson().fromJson(response.get(), MessgeInfo.class);
                // A code of 0 means the data field holds the option list as comma-separated text.
                // Any other code only shows the server's message.
                if (messgeInfo.getCode() == 0) {
                    String data = messgeInfo.getData();
                    // The split text is copied into an ArrayList, so the list does not depend on
                    // the fixed-size list that Arrays.asList returns. The adapter and both click
                    // handlers share it.
                    final List result_list = new ArrayList(Arrays.asList(data.split(",")));
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.multiple_dialog_salary, null);
                    TextView mCancelDialogTv = view.findViewById(R.id.tv_cancel_dialog);
                    TextView mConfirmDialogTv = view.findViewById(R.id.tv_confirm_dialog);
                    ListView mlistView = view.findViewById(R.id.lv_alert_dialog_salary);
                    // Holds the options the user has ticked. It starts empty each time the dialog
                    // opens, so every box starts unchecked.
                    final List listitem = new ArrayList();
                    ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_listview_salary, R.id.tv_item_listview_salary, result_list) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Rows are recycled while scrolling. Each row's checkbox is set again
                            // from listitem, so a reused row never keeps the tick of the option it
                            // showed before.
                            View row = super.getView(position, convertView, parent);
                            ((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(listitem.contains(result_list.get(position)));
                            return row;
                        }
                    };
                    mlistView.setAdapter(adapter);
                    mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CheckBox checkBox = view.findViewById(R.id.X_checkbox);
                            // A tap toggles both the row's checkbox and the option's entry in
                            // listitem, so the two stay in step.
                            if (checkBox.isChecked()) {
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


                    mCancelDialogTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    mConfirmDialogTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends one request for every option: addoption if it is ticked,
                            // deloption if not. Each option's text is passed through Uri.encode.
                            // REQUEST_GetOption has no branch in onSucceed, so those replies are
                            // not processed. A failed one still reaches onFailed.
                            for (int i = 0; i < result_list.size(); i++) {
                                String url1 = "";
                                if (listitem.contains(result_list.get(i))) {
                                    url1 = "https://www.backend.example/wxapi/addoption?id=" + getid + "&option=" + Uri.encode(String.valueOf(result_list.get(i)));
                                } else {
                                    url1 = "https://www.backend.example/wxapi/deloption?id=" + getid + "&option=" + Uri.encode(String.valueOf(result_list.get(i)));
                                }
                                Request<String> request2 = NoHttp.createStringRequest(url1, RequestMethod.GET);
                                request2.setHeader("authorization", SharePreferenceUtil.getString(List40Activity.this, "token"));
                                CallServer.getInstance().add(List40Activity.this, REQUEST_GetOption, request2, List40Activity.this, true, false);
                            }
                            // The toast and dismiss happen as soon as the requests are queued, not
                            // after their replies arrive.
                            ToastUtil.show(List40Activity.this, "已记录父母的表现");
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setContentView(view);
                } else {
                    ToastUtil.show(this, messgeInfo.getMsg());
                }
                break;
            case REQUEST_GetAd:
                ContentDetailInfo contentDetailInfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (contentDetailInfo.getCode() == 0) {
                    // Joins the two content parts under two headings in one HTML string for the
                    // dialog.
                    String content = "<p style=\"font-size:18px; margin-top:20px\">干扰</p>" + contentDetailInfo.getData().getContent1() + "<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>" + contentDetailInfo.getData().getContent2();
                    final AlertDialogUtils mAlertDialogUtil = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(this, "今学明用", content);
                    // The spoken text is the same content with HTML tags removed, so its length
                    // decides between one request and chunked playback.
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(content);
                    mAlertDialogUtil.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Tapping play again stops any reading in progress first, so two
                            // players never sound at once.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // Text under 200 characters is read with a single request and no
                            // completion handler. Longer text goes to the chunked path.
                            if (readContent.length() < 200) {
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
                            } else {
                                // split the text into chunks of 200 characters for the speech service
                                int a = (int) Math.ceil(readContent.length() / 200);
                                // Integer division already rounds down, so this check adds the
                                // partial last chunk. Example: length 450 gives 450/200 = 2, and
                                // 2*200 = 400 < 450, so a = 3. The chunks are 0–200, 200–400 and
                                // 400–450. For length 400, a stays 2.
                                if (a * 200 < readContent.length()) {
                                    a++;
                                }
                                // One entry per chunk, so its length is the number of requests
                                // ReadContent will make in order.
                                String[] strings = new String[a];
                                for (int i = 0; i < a; i++) {
                                    // Only the last chunk can be shorter. Its end is clamped to
                                    // the text length so substring does not go past the end.
                                    if ((i + 1) * 200 > readContent.length()) {
                                        System.out.println("第" + i + "段：" + readContent.substring(i * 200, readContent.length()));
                                        strings[i] = readContent.substring(i * 200, readContent.length());
                                    } else {
                                        System.out.println("第" + i + "段：" + readContent.substring(i * 200, i * 200 + 200));
                                        strings[i] = readContent.substring(i * 200, i * 200 + 200);
                                    }
                                }
                                // Playback starts at chunk 0, and each chunk's completion starts
                                // the next.
                                ReadContent(0, strings);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Cancel stops and releases the player before closing the dialog, so
                            // reading stops with it.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, contentDetailInfo.getMsg());
                }
                break;

            case REQUEST_UPLOAD:
                Gson gson = new Gson();
                String strResult = response.get();
                System.out.println("结果:" + strResult);
                MessgeInfo messgeInfo1 = gson.fromJson(strResult, MessgeInfo.class);
                // A code of 0 means the data field holds the address of the generated file. It is
                // downloaded to external storage as title plus ".doc", and downloadListener
                // reports progress and errors.
                if (messgeInfo1.getCode() == 0) {
                    //创建
                    System.out.println("执行下载:" + Environment.getExternalStorageDirectory().getPath());
                    DownloadRequest downloadRequest = NoHttp.createDownloadRequest(messgeInfo1.getData(), Environment.getExternalStorageDirectory().getPath(), title + ".doc", true, false);
                    NoHttp.getDownloadQueueInstance().add(REQUEST_GetAd, downloadRequest, downloadListener);
                }
                break;
        }
    }

    // plays the chunks one after another, starting the next when the current one completes
    private void ReadContent(final int xuhao, final String[] strings) {
        // Releases the previous chunk's player before building the next one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Recursion ends once the index reaches the chunk count. The last player was released just
        // above, so nothing keeps playing.
        if (xuhao < strings.length) {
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
                // The next chunk starts only when this one finishes playing. If a chunk throws
                // while it is being set up, the catch prints it and the chain stops there.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.out.println("播放下一段");
                        ReadContent(xuhao + 1, strings);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failure closes a pending refresh indicator. This is the same rule as in onSucceed.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Every failed request switches the loading view to its error state, whatever its code,
        // including the row actions. The retry button then reruns initDatas.
        loading_view.showError();
    }

    /**
     * Download callbacks for the file fetched in the REQUEST_UPLOAD branch. Errors and completion
     * are reported as toasts.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            System.out.println("开始下载");
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // The message starts as a generic text. The first matching error type in the chain
            // below replaces it, and any other exception keeps the generic text.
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
            ToastUtil.show(List40Activity.this, message);
            System.out.println("下载错误" + exception);
        }


        @Override
        public void onProgress(int what, int progress, long fileCount) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            // filePath is the saved file's location as the download queue reports it.
            ToastUtil.show(List40Activity.this, "文件保存在：" + filePath);
        }

        @Override
        public void onCancel(int what) {
            // 下载被停止

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs only when this screen's write request code is answered and the first permission is
        // granted. It then asks the server to convert record id to a document. The reply goes to
        // the REQUEST_UPLOAD branch, which starts the download.
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String url1 = "https://www.backend.example/wxapi/htmltoWord?id=" + id;
            Request<String> request2 = NoHttp.createStringRequest(url1, RequestMethod.GET);
            request2.setHeader("authorization", SharePreferenceUtil.getString(List40Activity.this, "token"));
            CallServer.getInstance().add(List40Activity.this, REQUEST_UPLOAD, request2, List40Activity.this, true, true);
        }
    }

    /**
     * Binds the shared record list to rows that show a number and title. Each row has two tappable
     * views that start the options flow and the content flow.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int currentPage, final int pagesize) {
            this.mContext = context;
            // This keeps a reference to the list, not a copy. Changes the activity makes show up
            // after notifyDataSetChanged.
            this.mContentlist = contentlist;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and store their views in a ViewHolder tag. Recycled rows
            // reuse that holder and skip the view lookups.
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
            // The number is the position plus an offset of (mCurrentPage - 1) pages. mCurrentPage
            // is the value copied when the adapter was built and is not updated afterwards.
            // pagesize here is the activity's field. Example: with mCurrentPage 1, position 0
            // shows "1 " before the title and position 12 shows "13 ".
            holder.title.setText((position + 1 + (mCurrentPage - 1) * pagesize) + " " + mContentlist.get(position).getTitle());
            // The id is captured per bind and the listeners are reset each time, so a recycled row
            // acts on the record it now shows.
            final int newid = mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getid is set to the tapped record's id. The option requests in REQUEST_GetMode
                    // send getid as their id.
                    getid = newid;
                    String url = "https://www.backend.example/wxapi/getdcontent?id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    CallServer.getInstance().add(List40Activity.this, REQUEST_GetMode, request, List40Activity.this, true, true);

                }
            });
            // Asks for the type-2 content of this record with the auth header. The reply opens the
            // reading dialog in the REQUEST_GetAd branch.
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.backend.example/wxapi/getcontent?type=2&id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List40Activity.this, "token"));
                    CallServer.getInstance().add(List40Activity.this, REQUEST_GetAd, request, List40Activity.this, true, true);

                }
            });

            return convertView;
        }

        /**
         * Caches the row's three text views, so binding avoids findViewById after the first
         * inflate.
         */
        class ViewHolder {
            public TextView title, clickon1, clickon2;
        }
    }
}
