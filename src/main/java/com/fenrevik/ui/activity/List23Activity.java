/*
 * Shows one category's content as a paged list that loads more on pull-up, with a strip of sibling
 * subcategory tabs, a title taken from the parent category and a pop-up navigation menu. initDatas
 * sends three requests, each tagged with a REQUEST_ code, and onSucceed routes each reply by that
 * code. Name replies set the title. Child-category replies fill mMenuData1 and the tabs in step.
 * List pages fill mContentlist, which ContentAdapter shares by reference and displays. Row buttons
 * request one content item: a type-1 reply opens a dialog whose positive button reads the text
 * aloud by streaming a text-to-speech URL into a MediaPlayer, and a type-2 reply shows a toast. On
 * success, both reload the first page. Choosing a different tab opens another activity whose class
 * name is built from the tab's id.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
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

public class List23Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Compared against requestCode in onActivityResult. It is public, static and not final, so any
     * code can change the value that check uses.
     */
    public static int REQUEST_CODE = 1;

    private LoadingView loading_view;

    private ImageView mTitleBarIvBack;

    private TextView mTitleBarTvTitle;

    private ImageView mTitleBarIvMore;

    private FrameLayout mContentLayout;

    private LinearLayout mErrorLayout;

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ListView mPopListView;

    private PopupWindow mPopupWindow;

    private ContentAdapter mContentAdapter;

    /**
     * Next page to request on pull-up. initDatas and refreshdata reset it to 1. It goes up by one
     * after each list reply whose current page is not beyond its page count.
     */
    private int currentPage = 1;

    private TabLayout mTabLayout;

    /**
     * The same List object is handed to ContentAdapter, so clear and addAll here change what the
     * list shows once notifyDataSetChanged runs.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    /**
     * One map per child category, in the same order as the tabs, so a tab's position indexes its
     * name and id here. It is created in initDatas and is null before that.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Set only when a pull-up request is sent. The next reply of any request code, success or
     * failure, then ends the pull-to-refresh animation and clears it.
     */
    private boolean isRefreshing = false;

    /**
     * Player for the text being read aloud. Each start and stop releases and nulls the previous
     * one, so at most one is kept.
     */
    private MediaPlayer mediaPlayer;

    private String url = "";
    private String url1 = "";
    private String url2 = "";

    /**
     * Category shown here, read from the "id" extra. It also decides which tab is added selected
     * and which tab choice opens a new screen.
     */
    private int catid = 0;
    /**
     * 0 while the tabs are being rebuilt. A selection that arrives while it is 0, or any selection
     * of the tab equal to catid, only sets it to 1, so selections made while the tabs are filled
     * in open no other activity.
     */
    private int tid = 0;

    /**
     * Map keys for each mMenuData1 entry. The id is stored as a string and parsed back with
     * Integer.parseInt when a tab is chosen.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Rows per page, used for numbering. It starts at 10 and is replaced by the size field of each
     * list reply. ContentAdapter reads this field, not its own mPagesize.
     */
    private int pagesize=10;

    /**
     * Request codes passed to CallServer and handed back as "what", which onSucceed switches on to
     * tell the replies apart.
     */
    private static final int REQUEST_List = 100;

    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_GetMode2 = 500;//体验

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    // 页面销毁，关闭mediaPlayer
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
     * Binds views and listeners, shows the loading state and sends the first requests. It can run
     * again from onActivityResult. That re-registers every listener, builds a new adapter over the
     * same mContentlist and repeats initDatas.
     */
    private void initView() {
        // 初始化视图
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);




        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        // 设置返回键点击监听器
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置更多点击事件，弹出popwindow
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu layout and PopupWindow are built on each tap. The window is
                // full-size, focusable and anchored below the tab strip.
                View view = LayoutInflater.from(List23Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView close = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                // Each menu entry dismisses the popup before leaving. The category and user
                // entries open MainActivity with an "index" extra naming the section to show.
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List23Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List23Activity.this, MainActivity.class);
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

                // Taps on the menu's background layout also close the popup.
                FrameLayout layout = view.findViewById(R.id.content_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

            }
        });



        //显示错误视图
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);


        // 设置错误视图的重试点击监听器

        loading_view = findViewById(R.id.loading_view);
        // The loading view starts in its loading state. onSucceed and onFailed later switch it to
        // content, empty or error, and its retry button repeats initDatas.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重试时加载数据
                initDatas();
            }
        });

        // initDatas is called below, before mContentAdapter is created. A list reply handled in
        // onSucceed calls notifyDataSetChanged, so the adapter must exist by the time that reply
        // is handled.
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置刷新模式为底部刷新
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 加载数据
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab opens a new screen only when its id differs from catid and tid is 1; every
                // other selection falls to the else branch. For example, with catid 23, choosing
                // tab id 25 after tid is 1 opens a new screen, while choosing tab 23 only sets
                // tid.
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1){
                    Bundle bundle = new Bundle();
                    // The chosen id goes to the new activity under "id", the same key this class's
                    // initDatas reads.
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                        try {
                            // The target class name is built from the tab id, e.g. id 24 gives
                            // com.fenrevik.ui.activity.List24Activity. If no such class exists, the
                            // exception is printed and the tab change does nothing else.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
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


        // Header dividers are turned off on the inner ListView, and the adapter is set through the
        // pull-to-refresh wrapper.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        mContentAdapter = new ContentAdapter(List23Activity.this, mContentlist, currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        // 设置刷新监听器

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the page held in currentPage. Its reply appends to the list
                // unless the reply's current page is 1.
                isRefreshing = true;
                url = "https://api.service.example/wxapi/list?classid="+catid+"&page="
                        + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List23Activity.this, "token"));
                CallServer.getInstance().add(List23Activity.this, REQUEST_List, request, List23Activity.this, true, false);
            }
        });
    }

    /**
     * Requires an int "id" extra: getExtras returns null when the intent has no extras, and getInt
     * gives 0 for a missing key. Sends the first-page request without a page parameter, plus the
     * child-category and name requests. Only the list request carries the stored token as its
     * authorization header.
     */
    private void initDatas() {

        Bundle bundle = getIntent().getExtras();

        catid=bundle.getInt("id");
        currentPage = 1;

        url = "https://api.service.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List23Activity.this, "token"));

        CallServer.getInstance().add(List23Activity.this, REQUEST_List, request, this, true, false);

        url1 = "https://api.service.example/wxapi/getchild?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List23Activity.this, REQUEST_ChildList, request2, this, true, false);

        url2 = "https://api.service.example/wxapi/getname?classid="+catid;
        Request<String> request3 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List23Activity.this, REQUEST_NAME, request3, this, true, false);

        // The child-list reply adds to this list in onSucceed, so it has to exist before that
        // response is handled. Calling initDatas again replaces the list and the tabs.
        mMenuData1 = new ArrayList<>();//子栏目
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    /**
     * Requests the first page again with the same URL as initDatas, but with the fourth CallServer
     * argument false and without the child and name requests. currentPage goes back to 1 before
     * the reply arrives.
     */
    private void refreshdata(){
        currentPage = 1;
        url = "https://api.service.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List23Activity.this, "token"));

        CallServer.getInstance().add(List23Activity.this, REQUEST_List, request, this, false, false);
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
            case REQUEST_NAME:
                // Only the parent name is used, as the title. The category's own name is read and
                // discarded.
                CategoryName catName = new Gson().fromJson(response.get(),CategoryName.class);
                String fatherName = catName.getData().getPname();

                catName.getData().getCatname();
                System.out.println("Pname:" + fatherName);
                mTitleBarTvTitle.setText(fatherName);

                break;
            case REQUEST_ChildList:
                // Each child becomes one map in mMenuData1 and one tab, both appended in the same
                // order, which keeps tab positions valid indexes into mMenuData1. The tab whose id
                // equals catid is added as selected.
                CategoryInfo catInfo = new Gson().fromJson(response.get(),CategoryInfo.class);
                List<CategoryInfo.DataBean> Cat = catInfo.getData();
                for(int i=0; i<Cat.size();i++){
                    Map<String, String> item = new HashMap<>();
                    item.put(MENU_DATA_KEY,Cat.get(i).getName());
                    item.put(MENU_ID_KEY,((Cat.get(i).getCurrentId()).toString()));
                    mMenuData1.add(item);

                    if(catid==(Cat.get(i).getCurrentId())){
                        mTabLayout.addTab(mTabLayout.newTab().setText(Cat.get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(Cat.get(i).getName()));
                    }

                }
                break;
            case REQUEST_List:
                Gson gson1 = new Gson();
                ContentInfo contentInfo = gson1.fromJson(response.get(), ContentInfo.class);
                // A reply that does not parse to data shows the error state and changes nothing
                // else.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();

                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize=contentInfo.getData().getSize();

                // Page 1 replaces the rows, and later pages append. Example: a first reply with
                // current 1 and pages 3 sets currentPage to 2, so a pull-up asks for page 2. Its
                // reply, current 2, appends and sets currentPage to 3. With pages 0 and current 1,
                // the counter stays at 1.
                if (current == 1) {
                    mContentlist.clear();
                }
                if (pages >= current) {
                    currentPage = currentPage + 1;
                }
                // The total field alone picks between the empty and content states; the records
                // are appended in either case.
                if(total ==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                // 将数据添加到内容列表中
                mContentlist.addAll(records);

                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_GetMode:
                Gson gson = new Gson();
                ContentDetailInfo detail = gson.fromJson(response.get(), ContentDetailInfo.class);
                // Code 0 means success: the first page is reloaded and the content is shown in a
                // play dialog. Any other code shows the reply's message as a toast.
                if(detail.getCode()==0){
                    refreshdata();
                    // The dialog is shown through the static showPlayDialog, and the button
                    // listener is set on the instance returned by getInstance.
                    AlertDialogUtils dialog = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showPlayDialog(List23Activity.this,"实践",detail.getData().getContent());
                    // HTML tags are stripped so only the text is read aloud.
                    final String readContent = NswhApplication.getAppContext().delHTMLTag(detail.getData().getContent());
                    dialog.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            // Any earlier player is stopped and released first, so repeated taps
                            // keep a single player.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            //百度语音接口
                            String url = "https://tts.baidu.com/text2audio?"+
                                    "cuid=baike&"+
                                    "lan=ZH&"+
                                    "ctp=1&"+
                                    "pdt=301&"+
                                    "vol=9&"+
                                    "rate=32&"+
                                    "per=3&"+
                                    "tex=" + Uri.encode(readContent);

                            // The spoken text goes URL-encoded in the tex parameter. prepareAsync
                            // returns at once and playback starts from onPrepared. Any exception
                            // during setup is only printed.
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                                mediaPlayer.prepareAsync();
                                //设置播放前的准备工作
                                mediaPlayer
                                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            public void onPrepared(MediaPlayer player) {
                                                mediaPlayer.start();
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // 停止音频播放
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            dialog.dismiss();
                        }
                    });
                }else{
                    ToastUtil.show(List23Activity.this,detail.getMsg());

                }
                break;

            case REQUEST_GetMode2:
                Gson gson2 = new Gson();
                ContentDetailInfo detail2 = gson2.fromJson(response.get(), ContentDetailInfo.class);
                // Type-2 success reloads the first page and confirms with a toast. Failure shows
                // the server's message.
                if(detail2.getCode()==0){
                    refreshdata();
                    ToastUtil.show(List23Activity.this,"体验完成");

                }else{
                    ToastUtil.show(List23Activity.this,detail2.getMsg());
                }
                break;
        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failed request, whatever its code, ends a pending pull-up and switches the whole
        // screen to the error state, whose retry re-runs initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        //显示错误视图
        loading_view.showError();
    }


    /**
     * Displays the shared record list. It holds the activity's own List object, so additions and
     * clears show after notifyDataSetChanged.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        /**
         * mCurrentPage is copied once here. In this class the adapter is created while currentPage
         * is 1.
         */
        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int mCurrentPage,int mPagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mCurrentPage = mCurrentPage;
            this.mPagesize=mPagesize;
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

        /**
         * Each row is inflated once and reused through the ViewHolder stored as its tag. Text and
         * click listeners are reset on every call, so a recycled row acts for its current record.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View rootView;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_list_23, null);
                viewHolder.title = rootView.findViewById(R.id.tv_title);
                viewHolder.click = rootView.findViewById(R.id.click);
                viewHolder.method = rootView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = rootView.findViewById(R.id.clickon2);

                rootView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }

            // Row number is position + 1 + (mCurrentPage - 1) * pagesize. With mCurrentPage 1 the
            // second term is 0, so position 12 shows 13, and numbering runs on across appended
            // pages.
            viewHolder.title.setText(position+1+(mCurrentPage-1)*pagesize+" "+mContentlist.get(position).getTitle());
            viewHolder.click.setText(mContentlist.get(position).getClick().toString()+"次体验");
            viewHolder.method.setText(mContentlist.get(position).getMethod());

            // Captured on each call, so each listener sends the id of the row it was bound for.
            final int newid  = mContentlist.get(position).getId();

            viewHolder.method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type=1 reply returns as REQUEST_GetMode and opens the play dialog. A
                    // type=2 reply, sent below, returns as REQUEST_GetMode2 and shows a toast.
                    String url = "https://api.service.example/wxapi/getcontent?type=1&id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List23Activity.this, "token"));

                    CallServer.getInstance().add(List23Activity.this, REQUEST_GetMode, request, List23Activity.this, true, true);
                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://api.service.example/wxapi/getcontent?type=2&id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List23Activity.this, "token"));

                    CallServer.getInstance().add(List23Activity.this, REQUEST_GetMode2, request, List23Activity.this, true, true);
                }
            });


            return rootView;

        }

        class ViewHolder {
            public TextView title;
            public TextView click;
            public TextView method;
            public TextView result;
            public TextView advise;
            public TextView clickon2;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1001 for REQUEST_CODE rebuilds the screen through initView, which reloads
        // everything from the intent's "id" extra.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }
}
