/*
 * Shows a paged list of entries for one category id taken from the launching intent, with tabs for
 * sibling categories, a title from the category's parent name, and a dialog for adding an entry.
 * initView wires every view and listener, then calls initDatas, which fires three GET requests
 * (list, child categories, name). Their responses return through onSucceed, keyed by request code.
 * Pulling up at the list end requests the next page using currentPage, which onSucceed advances
 * from each page response. Row buttons either fetch an entry's full text into a dialog or open
 * Fcontent1Activity for a result, and a successful add or a 1001 result reruns initView to reload
 * from page one.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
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
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class List24Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Request codes passed as what to CallServer; onSucceed switches on them to pick the parser
     * for each response.
     */
    private final static int REQUEST_List = 100;
    private final static int REQUEST_ChildList = 200;
    private final static int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private final static int REQUEST_Add = 900;

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;
    /**
     * Next page number to request on pull-up; initDatas resets it to 1, and onSucceed advances it
     * when the server reports pages >= current.
     */
    private int currentPage = 1;
    /**
     * Backing list shared by reference with ContentAdapter, so clearing or adding here followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    private ListView mListView;
    private TextView mSupplierListTvProduct;
    /**
     * True while a pull-up load is running; the next response of any request code, success or
     * failure, ends the refresh indicator and clears it.
     */
    private boolean isRefreshing = false;
    /**
     * Last URL built; several handlers overwrite it before each use.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id from the intent extra; used in the list, child, name and add requests and to
     * decide which tab starts selected.
     */
    private int catid = 0;
    /**
     * Gate for tab navigation: initDatas sets it to 0, the first onTabSelected sets it to 1, and
     * only at 1 can a selection open another screen.
     */
    private int tid = 0;
    private String title = "";

    private final static String MENU_DATA_KEY = "name";
    private final static String MENU_ID_KEY = "id";
    /**
     * Parallel to the tabs: entry i holds the name and id strings of tab i, so tab.getPosition()
     * indexes it directly.
     */
    private List<Map<String, String>> mMenuData1;
    private TextView dtv_title;
    private EditText tvcontent;
    /**
     * Request code for the Fcontent1Activity launch; onActivityResult reloads only when this code
     * returns with result code 1001.
     */
    public static int REQUEST_CODE = 1;
    private ImageView mTitleBarIvAdd;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    /**
     * Binds views and listeners, then starts loading through initDatas; it runs again after a
     * successful add or a 1001 activity result, which binds every listener again and reloads from
     * page one.
     */
    private void initView() {
        // titlebar
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);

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
            public void onClick(View view) {
                // Inflated with no parent, so the layout's root params are not applied; the
                // popup's -1, -1 (MATCH_PARENT) sizes decide its size instead.
                View contentView = LayoutInflater.from(List24Activity.this).inflate(R.layout.layout_meun, null);
                // full-width, full-height focusable menu popup
                final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
                final ImageView close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                // Anchored below the tab bar, so the menu covers the area under it.
                popupWindow.showAsDropDown(mTabLayout);

                close.setOnClickListener(new View.OnClickListener() {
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
                        Intent intent =new Intent(List24Activity.this, MainActivity.class);
                        // Sends "category" under the index key; the user entry below uses the same
                        // key with "user", while the home entry starts MainActivity with no extra.
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(List24Activity.this, MainActivity.class);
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
                // Taps on the popup's background area also dismiss it, in addition to the close
                // icon.
                FrameLayout activity_main = contentView.findViewById(R.id.content_layout);
                activity_main.setOnClickListener(new View.OnClickListener() {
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
                // The dialog is shown before its content view is set; setContentView on its window
                // at the end replaces the default content.
                final AlertDialog dialog = new AlertDialog.Builder(List24Activity.this).create();
                dialog.show();
                View viewlayout = View.inflate(List24Activity.this, R.layout.view_input24, null);

                TextView tvcancel = viewlayout.findViewById(R.id.tv_cancel_dialog);
                TextView tvconfirm = viewlayout.findViewById(R.id.tv_confirm_dialog);
                // Stored in fields rather than locals, so the confirm listener reads the views of
                // the most recently opened dialog.
                tvcontent = viewlayout.findViewById(R.id.text_content);
                TextView advise = viewlayout.findViewById(R.id.advise);
                dtv_title = viewlayout.findViewById(R.id.tv_title);
                dtv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils mAlerDialogUtstils = AlertDialogUtils.getInstance();
                        // The four choices passed with dtv_title to showSpinner; the confirm check
                        // below treats any title text other than the placeholder as a chosen
                        // title.
                        List<String> list = Arrays.asList("小学阶段家规", "初中阶段家规", "高中阶段家规", "大学阶段家规");
                        mAlerDialogUtstils.showSpinner(List24Activity.this, dtv_title, list);
                    }
                });

                advise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils mAlerDialogUtstils = AlertDialogUtils.getInstance();
                        mAlerDialogUtstils.shownoPlayDialog(List24Activity.this, "建议",
                                "<p>1、父母和孩子一起讨论，定家规；</p><p>2、家规和孩子培养习惯和学习联系在一起;</p><p>3、父母可以做到，就定家规；</p><p>4、家规须家庭成员达成共识并签字。</p>");
                    }
                });
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                tvconfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String t = tvcontent.getText().toString();
                        // A title still equal to the placeholder text means nothing was chosen; it
                        // is checked before the content, so an empty form reports the missing
                        // title first.
                        if (dtv_title.getText().equals("请选择家规")) {
                            ToastUtil.show(List24Activity.this, "请选择家规");
                        } else if (TextUtils.isEmpty(t)) {
                            ToastUtil.show(List24Activity.this, "请填写内容");
                        } else {
                            url = "https://www.portal.example/wxapi/add";
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                            // The body is JSON with title, content and the current catid; a
                            // JSONException on put is only printed, and the request is still sent
                            // with whatever keys were added.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("title", dtv_title.getText());
                                json.put("content", t);
                                json.put("catid", catid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            request.setDefineRequestBodyForJson(json);
                            // The token stored in shared preferences goes in the authorization
                            // header; the child-list and name requests in initDatas send none.
                            request.setHeader("authorization", SharePreferenceUtil.getString(List24Activity.this, "token"));
                            CallServer.getInstance().add(List24Activity.this, REQUEST_Add, request, List24Activity.this, true, true);
                            // Dismissed right after queuing, without waiting for the response; the
                            // outcome arrives in onSucceed under REQUEST_Add.
                            dialog.dismiss();
                        }
                    }
                });

                // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it is created without a focusable
                // view, which keeps the soft keyboard away from the EditText; clearing it lets
                // text_content take input.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setContentView(viewlayout);
            }
        });
        // Until data arrives, the content layout is hidden and the error layout holding the
        // loading view is shown; loading_view then switches among its loading, content, empty and
        // error states.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole initial load, including tabs and title.
                initDatas();
            }
        });
        // 设置下拉刷新listView
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only a pull at the list end triggers onRefresh, so the refresh listener works as
        // load-more rather than reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Opens a new screen only when the chosen tab's id differs from catid and tid is
                // 1; the else branch absorbs selections made while tabs are being built and sets
                // tid to 1 so later taps navigate. Example: tab id 25 with catid 24 and tid 1
                // opens List25Activity with extra id 25.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle extras = new Bundle();
                    extras.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the tab id, e.g. id 24 gives
                            // com.fenrevik.ui.activity.List24Activity; the exception for an id
                            // with no such class is printed and the tap does nothing.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), extras);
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

        // The inner ListView from the pull-to-refresh wrapper; its header count is read before the
        // adapter is set and handed to ContentAdapter.
        mListView = mRefreshListView.getRefreshableView();
        // 删除listView的分隔线
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this, mContentlist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);

        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        // 上拉刷新监听
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Asks for page currentPage; after the first load currentPage is already 2, so the
                // first pull asks for page 2.
                url = "https://www.portal.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List24Activity.this, "token"));
                CallServer.getInstance().add(List24Activity.this, REQUEST_List, request, List24Activity.this, true, false);
            }

        });
    }

    /**
     * Starts the three loads for catid and resets paging and tab state; it is reached from
     * initView and from the retry button.
     */
    private void initDatas() {
        // Requires the launching intent to carry extras; getInt yields 0 when id is absent.
        catid = this.getIntent().getExtras().getInt("id");
        currentPage = 1;

        // The first list request has no page parameter, so the server picks the page; onSucceed
        // clears the list only when the returned current is 1.
        url = "https://www.portal.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List24Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        url1 = "https://www.portal.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://www.portal.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Cleared so the child-list response rebuilds tabs and mMenuData1 together from empty,
        // keeping their indexes aligned.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any response ends a running pull, since the flag is not tied to a request code.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                ContentInfo mContentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A body that parses to null or has no data object shows the error state instead
                // of touching the list.
                if (mContentInfo == null || mContentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> Maplist = mContentInfo.getData().getRecords();
                int pages = mContentInfo.getData().getPages();
                int current = mContentInfo.getData().getCurrent();
                int total = mContentInfo.getData().getTotal();
                // Page 1 replaces the list, later pages append. currentPage advances while pages
                // >= current: with pages 3, responses for pages 1, 2, 3 move it to 2, 3, 4; a
                // request for page 4 returning current 4 leaves it at 4 and appends whatever
                // records come back.
                if (current == 1) {
                    mContentlist.clear();
                }
                if (pages >= current) {
                    currentPage++;
                }
                // The empty state is chosen from the server total, not from the records on this
                // page.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(Maplist);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                CategoryInfo categoryInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mlist = categoryInfo.getData();
                // Each child becomes one tab and one mMenuData1 entry, in response order; the
                // child whose id equals catid is added as selected, which fires onTabSelected and
                // goes through the tid gate.
                for (int i = 0; i < mlist.size(); i++) {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put(MENU_DATA_KEY, mlist.get(i).getName());
                    mMap.put(MENU_ID_KEY, mlist.get(i).getCurrentId().toString());
                    mMenuData1.add(mMap);
                    if (catid == mlist.get(i).getCurrentId().intValue()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mlist.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(mlist.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName categoryName = gson2.fromJson(response.get(), CategoryName.class);
                // The title bar shows the parent name from the response.
                String ptitle = categoryName.getData().getPname();
                categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(ptitle);
                break;
            case REQUEST_Content:
                Gson gson4 = new Gson();
                System.out.println("内容结果:" + response.get());
                // The detail's content string is shown through shownoPlayDialog.
                ContentDetailInfo mContentDetailInfo = gson4.fromJson(response.get(), ContentDetailInfo.class);
                String mContent = mContentDetailInfo.getData().getContent();
                AlertDialogUtils mAlerDialogUtstils = AlertDialogUtils.getInstance();
                mAlerDialogUtstils.shownoPlayDialog(List24Activity.this, "家规", mContent);
                break;
            case REQUEST_Add:
                Gson gson5 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo = gson5.fromJson(response.get(), MessgeInfo.class);
                int code = messgeInfo.getCode();
                String mmsg = messgeInfo.getMsg();
                // Code 0 means success: the server message is toasted and initView reruns to
                // reload the list; any other code only toasts the message.
                if (code == 0) {
                    ToastUtil.show(List24Activity.this, mmsg);
                    initView();
                } else {
                    ToastUtil.show(List24Activity.this, mmsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Every failed request, whatever its code, switches the loading view to its error state;
        // retry then reruns initDatas.
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 1001 result from the Fcontent1Activity launch triggers the same full reload as a
        // successful add.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }

    /**
     * Adapter over the activity's mContentlist by reference; it is an inner class so row listeners
     * can build requests and start activities on the enclosing activity.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> mContentlist, int headerCount) {
            this.mContext = context;
            this.mContentlist = mContentlist;
            this.mHeaderCount = headerCount;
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
            // Position is used as the id, so ids do not stay the same across reloads.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // View holder pattern: a fresh row inflates item_list_24 and caches its views in the
            // tag, and recycled rows reuse them.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_24, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.result = view.findViewById(R.id.result);
                holder.advise = view.findViewById(R.id.advise);
                holder.clickon1 = view.findViewById(R.id.clickon1);
                holder.clickon2 = view.findViewById(R.id.clickon2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(mContentlist.get(position).getTitle());
            // A null or empty result or advise prints as nothing after its label instead of the
            // text null.
            holder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(position).getResule()) ? "" : mContentlist.get(position).getResule()));
            holder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "" : mContentlist.get(position).getAdvise()));
            // Captured per row, and listeners are set again on every getView call, so a recycled
            // row always targets the record at its current position.
            final int newid = mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail request with type=1; the response is handled under REQUEST_Content
                    // and shown in a dialog.
                    url = "https://www.portal.example/wxapi/getcontent?type=1&id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List24Activity.this, "token"));
                    CallServer.getInstance().add(List24Activity.this, REQUEST_Content, request, List24Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(List24Activity.this, Fcontent1Activity.class);
                    // The id is passed as a String here, unlike the int id extra this activity
                    // reads.
                    intent.putExtra("id", String.valueOf(newid));
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView time;
            public TextView clickon1;
            public TextView clickon2;
        }
    }
}
