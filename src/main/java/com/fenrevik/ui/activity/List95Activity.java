/*
 * Shows one category's records in a pull-to-refresh list, with tabs for its sibling categories and
 * a dialog that posts a new record. The category id comes from the "id" extra; initDatas uses it
 * to send three GET requests: the record list, the child categories that become tabs, and the name
 * for the title. onSucceed tells the responses apart by their request code, and onFailed shows the
 * loading view's error state. Pulling from the end asks for the next page. A successful add runs
 * initView again, which reloads the page from its first page.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.MessgeInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the HttpListener for every request, so each result comes back to onSucceed or
 * onFailed with the request code it was queued under.
 */
public class List95Activity  extends BaseActivity implements HttpListener<String> {

    /**
     * The request codes are what CallServer reports back as what in onSucceed and onFailed; each
     * network call in this class uses one so the switch can tell the responses apart.
     */
    private static final int REQUEST_List=100;
    private static final int REQUEST_ChildList=200;
    private static final int REQUEST_NAME=300;
    private static final int REQUEST_GetMode=400;
    private static final int REQUEST_Add=500;
    private LoadingView loading_view;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;private ImageView mTitleBarIvMore;
    private TextView mSupplierListTvProduct;
    private TabLayout mTabLayout;private PopupWindow mPopupWindow;
    private ListView mPopListView;private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    /**
     * Each tab entry in mMenuData1 maps MENU_DATA_KEY to the category name and MENU_ID_KEY to its
     * id as a string.
     */
    private  static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Holds one entry per tab, in the order the tabs were added, so a tab's position is its index
     * here; initDatas replaces it at the same time as it removes all tabs, which keeps the two in
     * step.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Holds the page that the next pull-to-refresh asks for; onSucceed advances it after each list
     * response.
     */
    private int currentPage=1;
    private ContentAdapter mContentAdapter;
    //数据
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    //是否下拉刷新
    private boolean isRefreshing = false;
    /**
     * Shared by the list, refresh and add requests, so it holds whichever URL was built last.
     */
    private String url="";
    private String url1="";
    private String url2="";
    /**
     * Holds the category shown on this screen, read from the "id" extra; list, child, name and add
     * requests all send it.
     */
    private int catid=0;
    /**
     * Requests read the token from SharePreferenceUtil directly rather than from this field.
     */
    private String token="";
    /**
     * Acts as a gate for the tab listener: 0 makes the next tab selection only set it to 1, and 1
     * lets later selections open another category.
     */
    private int tid=0;
    private int study=1;
    private TextView dtv_study;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    //初始化布局
    private void  initView() {
        // Runs from onCreate and again after a successful add; each run finds the views again,
        // replaces their listeners, builds a new adapter and calls initDatas.
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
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
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通过View的LayoutInflater将xml动态加载成一个View对象
                View contentView = LayoutInflater.from(List95Activity.this).inflate(R.layout.layout_meun, null);
                //通过PopupWindow类实现弹出PopupWindow框的效果，宽高铺满父布局，“true”设置可获取焦点
                final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true);
                ImageView tv_close=contentView.findViewById(R.id.tv_close);
                LinearLayout home=contentView.findViewById(R.id.home);
                LinearLayout cat=contentView.findViewById(R.id.cat);
                LinearLayout user=contentView.findViewById(R.id.user);
                LinearLayout habit=contentView.findViewById(R.id.habit);
                // The popup is anchored below the tab layout; tapping the close icon or the
                // content_layout area dismisses it without opening anything.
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
                        // The "index" extra tells MainActivity which section to open; the
                        // "category" and "user" items differ only in this value.
                        Intent intent = new Intent(List95Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                         @Override
                        public void onClick(View v) {
                             Intent intent = new Intent(List95Activity.this,MainActivity.class);
                             intent.putExtra("index","user");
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
                FrameLayout content_layout=contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its content view is set, and the window's content is
                // then replaced with the inflated view_input95 layout.
                final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(List95Activity.this).create();
                alertDialog.show();
                View view1 = View.inflate(List95Activity.this, R.layout.view_input95, null);
                TextView cancel = view1.findViewById(R.id.tv_cancel_dialog);
                TextView confirm = view1.findViewById(R.id.tv_confirm_dialog);
                final EditText title = view1.findViewById(R.id.text_title);
                final EditText method = view1.findViewById(R.id.text_method);
                final EditText tvcontent = view1.findViewById(R.id.text_content);
                //匿名类
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks title, members and rules in that order; the first empty field
                        // shows its toast and returns, leaving the dialog open so the user can
                        // fill it in.
                        String etitle=title.getText().toString();
                        if (TextUtils.isEmpty(etitle)) {
                            ToastUtil.show(List95Activity.this, "请输入组名");
                            return;
                        }
                        String emethod=method.getText().toString();
                        if (TextUtils.isEmpty(emethod)) {
                            ToastUtil.show(List95Activity.this, "请输入成员");
                            return;
                        }
                        String content=tvcontent.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.show(List95Activity.this, "请填写规则");
                            return;
                        }
                        url="https://www.app-host.example/wxapi/add";
                        final Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        // The JSON body carries the three texts plus catid, so the new record is
                        // added to the category on screen; put only throws for invalid numbers,
                        // which these string and int values never are.
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("title", etitle);
                            jo.put("method", emethod);
                            jo.put("catid", catid);
                            jo.put("content", content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(jo);
                        // Unlike the child-list and name requests, list and add requests send the
                        // stored token in the authorization header.
                        request.setHeader("authorization", SharePreferenceUtil.getString(List95Activity.this, "token"));
                        CallServer.getInstance().add(List95Activity.this, REQUEST_Add, request, List95Activity.this, true, true);

                        // The dialog closes as soon as the request is queued; the result is
                        // reported later by the REQUEST_Add case in onSucceed.
                        alertDialog.dismiss();
                    }
                });
                // AlertDialog can set FLAG_ALT_FOCUSABLE_IM on its window, which keeps the soft
                // keyboard away from EditTexts in a custom view; clearing it and forcing the
                // keyboard visible lets the three fields be typed into.
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(view1);
            }
        });
        // The loading view stays in its loading state until the first list response switches it to
        // content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole initial load (list, tabs and title) rather than just the
                // failed request.
                initDatas();
            }
        });
        //初始化mRefreshListView
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the end triggers refresh, so refreshing always loads further pages and
        // never reloads from the top.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //初始化数据
        initDatas();
        //标签选择监听
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //这里要注意，选择tab和跳转页面时，都会调用onTabSelected 所以当点击模式是其他值时，必须先选择其他tab再跳转界面
                //加载分类列表
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid==1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target screen is found by name, so tab id 95 opens
                            // com.fenrevik.ui.activity.List95Activity. It receives the id in the "id"
                            // extra, the same key initDatas reads. If no such class exists, the
                            // exception is printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }else{
                    // Absorbs the selection made during tab setup and arms the listener for real
                    // user taps.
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
        // The adapter is given the same mContentlist instance the activity fills in onSucceed, so
        // addAll followed by notifyDataSetChanged is enough to refresh the rows.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headerView = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(List95Activity.this, mContentlist,headerView);
        mRefreshListView.setAdapter(mContentAdapter);
        //展示商品的view
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        //刷新监听
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefreshing=true;
            // Uses currentPage, which onSucceed has already advanced. After the first response
            // reports current 1 of 3 pages it is 2, so this pull asks for page 2 and its records
            // are appended.
            url="https://www.app-host.example/wxapi/list?classid="+catid+"&page="+currentPage;
            Request<String> request1 = NoHttp.createStringRequest(url, RequestMethod.GET);
            request1.setHeader("authorization", SharePreferenceUtil.getString(List95Activity.this, "token"));
                CallServer.getInstance().add(List95Activity.this, REQUEST_List, request1,List95Activity.this, true, false);
            }
        });
    }

    //初始化数据
    private void initDatas(){
        // Requires the launching intent to carry extras; a missing "id" key makes getInt return 0,
        // and the requests are then built for classid 0.
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        catid=bundle.getInt("id");
        // The first list request carries no page parameter, and currentPage is reset so paging
        // starts over once that response arrives.
        currentPage=1;
        url="https://www.app-host.example/wxapi/list?classid="+catid;
        Request<String> request4 = NoHttp.createStringRequest(url, RequestMethod.GET);
        request4.setHeader("authorization", SharePreferenceUtil.getString(List95Activity.this, "token"));
        CallServer.getInstance().add(List95Activity.this, REQUEST_List, request4, this, true, false);
        url1="https://www.app-host.example/wxapi/getchild?classid="+catid;
        Request<String> request3 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List95Activity.this, REQUEST_ChildList, request3, this, true, false);
        url2="https://www.app-host.example/wxapi/getname?classid="+catid;
        Request<String> request5 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List95Activity.this, REQUEST_NAME, request5, this, true, false);
        // Clears the tabs and their parallel id list and re-arms the tid gate, so the child-list
        // response rebuilds both from scratch.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Renders each record as its title and members with a tappable view that opens the record's
     * content in a detail dialog.
     */
    public class ContentAdapter extends BaseAdapter {
        //上下文对象
        private Context mContext;
        //数据
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;

        private int mHeaderCount;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int headerView) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mHeaderCount = headerView;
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Reuses the ViewHolder stored in the view's tag when a row is recycled, so
            // findViewById runs only when a row view is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_95, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.method = view.findViewById(R.id.tv_method);
                holder.clickon1=view.findViewById(R.id.clickon1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(mContentlist.get(i).getTitle());
            holder.method.setText("成员:"+mContentlist.get(i).getMethod());
            // The content is captured per bind and a new listener is set every time, so a recycled
            // row always shows the detail of the record now in it, not the one it held before.
            final int id =mContentlist.get(i).getId();
            final String content=mContentlist.get(i).getContent();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.getInstance().shownoPlayDialog(List95Activity.this,"详情",content);
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView title;
            public TextView method;
            public TextView clickon1;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any response ends an active pull-to-refresh first, whatever request it belongs to.
        if (isRefreshing) {
            //下拉刷新取消刷新状态
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                ContentInfo contentinfo = gson.fromJson(response.get(), ContentInfo.class);
                // A body that parses to nothing or has no data section shows the error state and
                // leaves the current rows untouched.
                if (contentinfo == null || contentinfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list = contentinfo.getData().getRecords();
                int pages=contentinfo.getData().getPages();
                 int current=contentinfo.getData().getCurrent();
                int total=contentinfo.getData().getTotal();
                // A response for page 1 replaces the rows; any other page is appended to them.
                if(current==1){
                    mContentlist.clear();
                }
                // Advances the next page while the reported page count is at least the current
                // one. With pages 3 and current 3, currentPage becomes 4, so the next pull
                // requests page 4.
                if(pages>=current){
                    currentPage++;
                }
                // Chooses empty or content from the server's total, not from the size of this
                // page's records.
                if(total==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mContentlist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                // Builds mMenuData1 and the tabs in the same loop, so tab i always matches entry
                // i, which onTabSelected relies on when it reads the id by tab position.
                List<CategoryInfo.DataBean> cata = categoryInfo.getData();
                for (int i = 0; i < cata.size(); i++) {
                    Map<String, String> mapitem = new HashMap<String, String>();
                    mapitem.put(MENU_DATA_KEY, cata.get(i).getName());
                    mapitem.put(MENU_ID_KEY, cata.get(i).getCurrentId().toString());
                    mMenuData1.add(mapitem);
                    // Passing true selects the tab for the category on screen; together with the
                    // tid gate, this keeps setup from opening another screen.
                    if (catid == cata.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(cata.get(i).getName()), true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(cata.get(i).getName()));
                    }
                }
                break;
            }
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryInfo = gson.fromJson(response.get(), CategoryName.class);
                // The title bar shows the data's pname field.
                String name = categoryInfo.getData().getPname();
                String name2 = categoryInfo.getData().getCatname();
                mTitleBarTvTitle.setText(name);
                break;
            }
            case REQUEST_Add: {
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messgeInfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code=messgeInfo.getCode();
                String ms=messgeInfo.getMsg();
                // Code 0 counts as success; the server's message is shown in both cases, and only
                // success reruns initView to reload the list from page 1.
                if(code==0){
                    ToastUtil.show(List95Activity.this,ms);
                    initView();
                }else{
                    ToastUtil.show(List95Activity.this,ms);
                }
                break;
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
}
