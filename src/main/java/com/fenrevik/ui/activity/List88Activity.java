/*
 * Shows the items of one category, picked by the "id" extra, in a pull-to-refresh list, with a tab
 * row of its sibling modules, a title, and per-item buttons to hear the content read aloud or post
 * a training record. initDatas sends three GET requests (item list, child modules, name). Every
 * reply comes back through onSucceed or onFailed, and the request code picks the branch. The item
 * reply refills mContentlist, which is the same list object ContentAdapter reads. The child reply
 * builds the tabs, and tapping another tab opens that module's own List<id>Activity by reflection.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.OptionInfo;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpListener so that CallServer hands each reply back here, tagged with the "what"
 * code given when the request was queued.
 */
public class List88Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Keys of each map in mMenuData1; the "id" value is stored as a string and parsed back with
     * Integer.parseInt in onTabSelected.
     */
    private static final String MENU_DATA_KEY = "name";//数据源显示key
    private static final String MENU_ID_KEY = "id";//数据源id key

    /**
     * 请求What
     **/
    private static final int REQUEST_List = 100;
    /**
     * These codes are passed to CallServer.add and switched on in onSucceed; a code with no case
     * there leaves the switch without effect.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    /**
     * Shared by both training buttons in every row, so the reply cannot tell which row or button
     * sent it.
     */
    private static final int REQUEST_Add = 500;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private TabLayout mTabLayout;
    private int currentPage = 1;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ImageView mTitleBarIvMore;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * The adapter holds this same instance, so onSucceed must clear and refill it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<OptionInfo.DataBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    //保存弹出菜单数据
    private List<Map<String, String>> mMenuData1;
    // 当前页面是否处于刷新状态
    private boolean isRefreshing = false;
    /**
     * Holds whichever URL was built last; refresh, initDatas and the training buttons all
     * overwrite it.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private ListView mPopListView;
    /**
     * Category id read from the intent in initDatas; it goes into all three query URLs and marks
     * which tab starts selected.
     */
    private int catid = 0;
    private PopupWindow mPopupWindow;
    /**
     * At most one player is kept: each new playback releases the previous one, and onDestroy
     * releases the last one.
     */
    private MediaPlayer mediaPlayer;
    private String token = "";
    private LoadingView loading_view;
    /**
     * Guard for onTabSelected, reset to 0 in initDatas; the first selection that arrives while it
     * is 0 only sets it to 1 and opens nothing.
     */
    private int tid = 0;


    private int study = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        // The layout must be set before initView, because initView looks up its views by id.
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees any speech audio still playing, so it does not outlive the screen;
        // nulling it makes later checks skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    private void initView() {
        // 初始化控件
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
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

                // A new full-screen popup is inflated on every tap; the true argument makes it
                // focusable.
                LayoutInflater mLayoutInflater = LayoutInflater.from(List88Activity.this);
                final View menuView = mLayoutInflater.inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT, true);// 创建一个PopuWidow对象

                ImageView tv_close = menuView.findViewById(R.id.tv_close);
                LinearLayout home = menuView.findViewById(R.id.home);
                LinearLayout cat = menuView.findViewById(R.id.cat);
                LinearLayout user = menuView.findViewById(R.id.user);
                LinearLayout habit = menuView.findViewById(R.id.habit);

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
                // The category and user entries both reopen MainActivity, passing an "index" extra
                // that names the section to show.
                cat.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(List88Activity.this, MainActivity.class);
                        intent1.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent1);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(List88Activity.this, MainActivity.class);
                        intent2.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent2);
                    }

                });
                habit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // The backdrop around the menu items also dismisses the popup, so a tap outside
                // the entries closes it.
                FrameLayout content = menuView.findViewById(R.id.content_layout);
                content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //加载中...
        mContentLayout.setVisibility(View.GONE);
        // While loading, the list content is hidden and loading_view shows its loading state; a
        // success reply later switches it to content or empty.
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry runs initDatas again, which re-sends all three requests and clears the tabs and
        // menu data.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置刷新模式为只能从后向前拉
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The reply holds every item, so a pull at the end reloads the list, and that reply ends the pull.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set so that the next onSucceed ends the pull animation; any reply that arrives
                // first clears it, not only the list reply.
                isRefreshing = true;
                url = "https://www.app-server.example/wxapi/list?classid=" + catid;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // The token is read from shared preferences on each request, so a token stored
                // after start-up is still used.
                request.setHeader("authorization", SharePreferenceUtil.getString(List88Activity.this, "token"));
                CallServer.getInstance().add(List88Activity.this, REQUEST_List, request, List88Activity.this, true, false);
            }
        });
        //初始化数据
        initDatas();

        //模块切换
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first branch takes both the pre-selected tab and the first selection after a
                // reset, without navigating. Example with child ids 87, 88, 89 and catid 88:
                // adding 87 selects it automatically while tid is 0, which sets tid to 1. Adding
                // 88 with true matches catid. A later tap on 89 reaches the else branch.
                if (catid == Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) || tid != 1) {
                    tid = 1;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        // The class name is built from the tab id, so id 89 gives
                        // com.fenrevik.ui.activity.List89Activity; if no such class exists, the
                        // exception is printed and nothing opens.
                        try {
                            // 按模块id打开对应的ListXXActivity
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), bundle);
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
        // The adapter is built over the inner ListView's header count and over the shared
        // mContentlist, and is set on the pull-to-refresh wrapper.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this, mContentlist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
    }

    private void initDatas() {
        // Bundle.getInt returns 0 when the "id" key is absent, and that 0 would then go into all
        // three URLs.
        catid = getIntent().getExtras().getInt("id");
        //加载数据
        currentPage = 1;
        url = "https://www.app-server.example/wxapi/list?classid=" + catid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        // Only the item list request carries the authorization header; the module and name
        // requests are sent without it.
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        //查询所有模块
        url1 = "https://www.app-server.example/wxapi/getchild?classid=" + catid;
        Request request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        //查询模块名称
        url2 = "https://www.app-server.example/wxapi/getname?classid=" + catid;
        Request request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Reset so that a retry or reload does not keep tabs or menu maps from an earlier load;
        // tid returns to 0 so the next automatic tab selection opens nothing.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        //刷新完毕
        if (isRefreshing) {
            // The pull-to-refresh indicator is ended on whichever reply comes first while a
            // refresh is active.
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        int code;
        String msg;
        switch (what) {
            //内容页
            case REQUEST_List: {
                Gson gson = new Gson();
                // Only items with a click count above 0 are kept: clicks of 0, 3 and 1 give two
                // rows. The list is cleared first, so a reload replaces rows instead of adding to
                // them.
                OptionInfo bean = gson.fromJson(response.get(), OptionInfo.class);
                List<OptionInfo.DataBean> mList = bean.getData();
                mContentlist.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getClick() > 0) {
                        mContentlist.add(mList.get(i));
                    }
                }
                // With no rows left, the empty state is shown and a confirm dialog is raised; its
                // positive button opens List26Activity with id 26.
                if (mContentlist.size() == 0) {
                    loading_view.showEmpty();
                    AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(this, "暂无内容，请在家教诊断录入内容");
                    // The listener is set on the shared AlertDialogUtils instance after the dialog
                    // is shown, so it replaces any listener an earlier dialog left there.
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {

                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 26);
                            openActivity(List26Activity.class, bundle);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    loading_view.showContent();
                }
                mContentAdapter.notifyDataSetChanged();
                break;
            }
            //模块
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo mChildList = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mList = mChildList.getData();
                Map<String, String> map1;
                // Entry i of mMenuData1 and tab i are added together in the same order;
                // onTabSelected relies on this when it looks up the map by tab.getPosition().
                for (int i = 0; i < mList.size(); i++) {
                    map1 = new HashMap<>();
                    map1.put(MENU_DATA_KEY, mList.get(i).getName());
                    map1.put(MENU_ID_KEY, mList.get(i).getCurrentId().toString());
                    mMenuData1.add(map1);
                    // Adding the tab whose id equals catid with true selects it, which fires
                    // onTabSelected; the catid match there stops it from navigating.
                    if (catid == mList.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mList.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mList.get(i).getName()));
                    }
                }
                break;
            }
            //标题
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // The title bar shows pname.
                String pname = categoryName.getData().getPname();
                String name = categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            }
            // Answer to a training button. Code 0 shows the message and runs initView again, which
            // rebinds the views, builds a new adapter over the same list and calls initDatas, so
            // rows, tabs and title are fetched again. Any other code only shows the message.
            case REQUEST_Add: {
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo = gson.fromJson(response.get(), MessgeInfo.class);
                code = messgeInfo.getCode();
                msg = messgeInfo.getMsg();
                if (code == 0) {
                    ToastUtil.show(this, msg);
                    initView();
                } else {
                    ToastUtil.show(this, msg);
                }
                break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, whatever its code, switches loading_view to its error state, whose
        // retry button runs initDatas.
        loading_view.showError();

    }

    /**
     * An inner class, so the row handlers can reach the activity's mediaPlayer, url field and
     * request methods; it shares mContentlist with the activity by reference.
     */
    public class ContentAdapter extends BaseAdapter {
        private List<OptionInfo.DataBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context mContext, List<OptionInfo.DataBean> mList, int mHeaderCount) {
            this.mContext = mContext;
            this.mContentlist = mList;
            this.mHeaderCount = mHeaderCount;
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_88, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.click = convertView.findViewById(R.id.click);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                viewHolder.clickon3 = convertView.findViewById(R.id.clickon3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mContentlist.get(position).getTitle());
            // Shows the item's training count between the two fixed strings, for example 5 gives
            // "训练5次".
            viewHolder.click.setText("训练" + mContentlist.get(position).getTrain().toString() + "次");
            final int newid = mContentlist.get(position).getId();
            final String content = mContentlist.get(position).getContent();

            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    // The dialog shows the raw content, while the text sent for speech has its
                    // HTML tags removed by delHTMLTag.
                    AlertDialogUtils.showPlayDialog(List88Activity.this, "显示方法", content);
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(content);
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Any earlier player is released first, so two readings never play at
                            // once.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            try {
                                // The tag-free text is URL-encoded as UTF-8 and added as the tex
                                // parameter of a text-to-audio URL that MediaPlayer streams.
                                String url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex="
                                        + URLEncoder.encode(String.valueOf(readContent), "UTF-8");
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Preparation runs in the background and playback starts in
                                // onPrepared. If setDataSource or encoding throws, the error is
                                // printed and no audio plays. This button does not dismiss the
                                // dialog, so the text stays on screen while it is read.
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

                            // Closing the dialog also stops and frees the player, so the reading
                            // ends with it.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });

            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Posts a JSON body of the row's optionid with type 1, sending the token as
                    // the authorization header; the reply is handled in the REQUEST_Add case of
                    // onSucceed.
                    url = "https://www.app-server.example/wxapi/usertrain";
                    Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("optionid", newid);
                        object.put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(object);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List88Activity.this, "token"));
                    com.fenrevik.network.CallServer.getInstance().add(List88Activity.this, REQUEST_Add, request, List88Activity.this, true, true);
                }
            });
            viewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same request as clickon2 except that type is 0.
                    url = "https://www.app-server.example/wxapi/usertrain";
                    Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("optionid", newid);
                        object.put("type", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(object);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List88Activity.this, "token"));
                    com.fenrevik.network.CallServer.getInstance().add(List88Activity.this, REQUEST_Add, request, List88Activity.this, true, true);
                }
            });


            return convertView;
        }

        /**
         * Set by the constructor and used only to inflate row layouts.
         */
        private Context mContext;

        /**
         * Holds the five views looked up when a row is first inflated; it is stored as the row's
         * tag so that recycled rows skip findViewById.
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
