/*
 * Shows the study plans of one category as a paged pull-to-refresh list, with its sibling
 * categories as tabs and the parent name as the title. initDatas reads the category id from the
 * launching intent and sends three GET requests (list, child categories and name). Their replies
 * all arrive in onSucceed and are told apart by request code. The add dialog and the row buttons
 * post JSON with the stored token header under one code, REQUEST_Add, and a reply with code 0
 * reruns initView, which reloads everything. Choosing another tab opens a sibling activity whose
 * class name is built from that tab's id.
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

/**
 * 分类下的学习计划列表
 */
public class List44Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Keys of each map in mMenuData1: the tab text, and the category id as a string that is parsed
     * back with Integer.parseInt when a tab is chosen.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Request codes passed to CallServer and handed back as what, so onSucceed can pick the branch
     * for each reply; REQUEST_Add also carries the row status edits.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Add = 900;
    /**
     * Request code for opening the detail screen; onActivityResult reloads only when this code
     * comes back with result 1001.
     */
    public static int REQUEST_CODE = 1;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private TextView mSupplierListTvProduct;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    /**
     * Filled in the same order the tabs are added, so a tab's position indexes its id here.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Next page to ask for on a pull from the end; initDatas resets it to 1, and each list reply
     * with pages >= current moves it up by one.
     */
    private int currentPage = 1;
    /**
     * Backing list shared with ContentAdapter by reference; list replies clear it on page 1 and
     * append otherwise, then notify the adapter.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set when a pull starts so that the next reply, success or failure, closes the refresh
     * indicator.
     */
    private boolean isRefreshing = false;
    /**
     * Holds the last URL built for a request; every request overwrites it, so it only matters at
     * the moment the request is created.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private LoadingView loading_view;
    /**
     * Category id from the intent extras; sent as classid in all three GETs and as catid when
     * adding a plan.
     */
    private int catid = 0;
    /**
     * Gate for tab navigation: initDatas sets it to 0, and the first tab selection afterwards only
     * sets it to 1, so selections made while tabs are being added do not open another screen.
     */
    private int tid = 0;
    private TextView dtv_study;
    private TextView dtv_term;
    private TextView dtv_type;
    private TextView dtv_number;
    private EditText tvcontent;
    /**
     * Value sent as study in the add request; the confirm handler uses it first for the grade
     * check and then for the commitment.
     */
    private int study = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        // All view lookup, listeners and the first load run from initView, which the success and
        // result handlers call again to reload.
        initView();
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        //返回
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //菜单
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full-screen focusable popup holding the navigation menu; each item dismisses it
                // before starting its target.
                final View contentView = LayoutInflater.from(List44Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                // Shown as a drop-down under the tab bar; a tap on the outer content_layout also
                // closes it.
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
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
                        // The index extra tells MainActivity which section to show; the category
                        // and user items differ only in this value.
                        Intent i = new Intent(List44Activity.this, MainActivity.class);
                        i.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(i);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(List44Activity.this, MainActivity.class);
                        i.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(i);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Home and habit use openActivity directly, with no extras.
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout content_Layout = contentView.findViewById(R.id.content_layout);
                content_Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //添加
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first, and its window content is replaced by the inflated
                // layout at the end of this handler.
                final AlertDialog dialog = new AlertDialog.Builder(List44Activity.this).create();
                dialog.show();
                View layout = View.inflate(List44Activity.this, R.layout.view_input44, null);
                //取消
                TextView tv_cancel_dialog = layout.findViewById(R.id.tv_cancel_dialog);
                //确定
                TextView tv_confirm_dialog = layout.findViewById(R.id.tv_confirm_dialog);
                //输入内容
                tvcontent = layout.findViewById(R.id.text_content);
                //状态下拉框选项
                final List terms = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
                // Term choices for the add dialog. The dialog checks that grade, type and
                // commitment are chosen, and the title includes whatever term text is shown.
                final List terms1 = Arrays.asList("上学期", "下学期");
                final List terms2 = Arrays.asList("上学学习计划", "周末学习计划", "节日学习计划", "暑假学习计划", "寒假学习计划");
                final List terms6 = Arrays.asList("未承诺", "已承诺");

                // Each selector field opens a spinner over its own list; on confirm the chosen
                // text is read back from the field, not from an index.
                dtv_study = layout.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List44Activity.this, dtv_study, terms);
                    }
                });

                dtv_term = layout.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List44Activity.this, dtv_term, terms1);
                    }
                });

                dtv_type = layout.findViewById(R.id.tv_type);
                dtv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List44Activity.this, dtv_type, terms2);
                    }
                });

                dtv_number = layout.findViewById(R.id.tv_number);
                dtv_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List44Activity.this, dtv_number, terms6);
                    }
                });


                tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The grade is checked first (unchosen text gives indexOf -1, so study is 0);
                        // study is set to the commitment below once every check has passed.
                        study = terms.indexOf(dtv_study.getText()) + 1;
                        String content = tvcontent.getText().toString();

                        // If the grade field shows the third entry of terms, indexOf gives 2 and
                        // study is 3, which passes; any text not in the list gives 0 and this
                        // toast.
                        if (study < 1) {
                            ToastUtil.show(List44Activity.this, "请选择年级");
                            return;
                        }
                        // The type and commitment fields count as unset while they are empty or
                        // still show their prompt text.
                        if (TextUtils.isEmpty(dtv_type.getText()) || dtv_type.getText().equals("请选择计划类型")) {
                            ToastUtil.show(List44Activity.this, "请选择计划类型");
                            return;
                        }
                        if (TextUtils.isEmpty(dtv_number.getText()) || dtv_number.getText().equals("请选择承诺状态")) {
                            ToastUtil.show(List44Activity.this, "请选择承诺状态");
                            return;
                        }
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.show(List44Activity.this, "请填写内容");
                            return;
                        }
                        // The commitment choice maps to 1 or 2 by its index, so "未承诺" gives 1 and
                        // "已承诺" gives 2. This matches the row display, where study 2 reads as
                        // committed.
                        study = terms6.indexOf(dtv_number.getText()) + 1;
                        // For example, grade 一年级, term 上学期 and type 周末学习计划 give the title
                        // 一年级上学期周末学习计划; method repeats the type text alone.
                        String title = dtv_study.getText().toString() + dtv_term.getText().toString() + dtv_type.getText().toString();
                        String method = dtv_type.getText().toString();
                        url = "https://www.studyplan.example/wxapi/add";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("title", title);
                            json.put("content", content);
                            json.put("catid", catid);
                            json.put("study", study);
                            json.put("method", method);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON object is sent as the body, with the stored token as the
                        // authorization header; the reply is handled in the REQUEST_Add branch of
                        // onSucceed.
                        request.setDefineRequestBodyForJson(json);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List44Activity.this, "token"));
                        CallServer.getInstance().add(List44Activity.this, REQUEST_Add, request, List44Activity.this, true, true);
                        // The dialog closes as soon as the request is queued, before the reply
                        // arrives; a failure later shows the error state of loading_view.
                        dialog.dismiss();
                    }
                });
                // Clearing this flag lets the dialog's EditText take input from the soft keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setContentView(layout);
            }
        });
        // The content frame starts hidden and the error layout visible while loading_view shows
        // its loading state; the retry button reruns initDatas.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();//loading……
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so the refresh listener acts as load-more for the
        // next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        // 选中
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab opens another screen only when its id differs from catid and tid is
                // already 1; otherwise the selection just sets tid to 1.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the tab id, so id 45 opens
                            // com.fenrevik.ui.activity.List45Activity. If no such class exists, the
                            // exception is printed and nothing opens.
                            Class c = Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity");
                            // The new screen gets the tab id under id, the same extra that
                            // initDatas reads for catid.
                            openActivity(c, bundle);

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
        int headerCount = mListView.getHeaderViewsCount();
        // The adapter is built over mContentlist itself, so later clear and addAll calls in
        // onSucceed change what it shows.
        mContentAdapter = new ContentAdapter(this, mContentlist, headerCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page URL uses currentPage as the last list reply left it; for example, after
                // the first reply it asks for page 2.
                isRefreshing = true;
                url = "https://www.studyplan.example/wxapi/list?classid=" +
                        catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List44Activity.this, "token"));
                CallServer.getInstance().add(List44Activity.this, REQUEST_List, request,
                        List44Activity.this, true, false);
            }
        });
    }

    private void initDatas() {
        // Each run reads catid again, clears the tab data and sets tid to 0, so a rerun through
        // retry or initView rebuilds the tabs from the next child-list reply.
        Bundle extras = getIntent().getExtras();
        catid = extras.getInt("id");
        currentPage = 1;
        // The first list request carries no page parameter, and of these three requests only the
        // list sends the token header.
        url = "https://www.studyplan.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        url1 = "https://www.studyplan.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://www.studyplan.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Tabs and their ids are cleared after the requests are queued; the child-list reply fills
        // both again.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    public void onStart(int what) {
    }

    /**
     * Replies for all four request codes come here; the refresh indicator is closed by whichever
     * reply arrives first while isRefreshing is set.
     */
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        int count = 0;
        switch (what) {
            case REQUEST_List:
                final Gson gson = new Gson();
                ContentInfo contentinfo = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that parses to nothing or has no data turns on the error view and leaves
                // the list as it was.
                if (contentinfo == null || contentinfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> contentlist = contentinfo.getData().getRecords();
                int pages = contentinfo.getData().getPages();
                int curpages = contentinfo.getData().getCurrent();
                int total = contentinfo.getData().getTotal();
                // Worked paging: with pages 3, the reply for page 1 clears the list and moves
                // currentPage to 2, page 2 moves it to 3, and page 3 moves it to 4; each reply's
                // records are appended.
                if (curpages == 1) {
                    mContentlist.clear();
                }
                if (pages >= curpages) {
                    currentPage = currentPage + 1;
                }
                // A total of 0 shows the empty view; any other total shows the list.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(contentlist);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                final Gson gson1 = new Gson();
                CategoryInfo categoryinfo = gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> categorylist = categoryinfo.getData();
                // Each child category becomes a map in mMenuData1 and a tab at the same position;
                // the one whose id equals catid is added as selected, which goes through
                // onTabSelected.
                while (count < categorylist.size()) {
                    Map<String, String> data = new HashMap<>();
                    data.put(MENU_DATA_KEY, categorylist.get(count).getName());
                    data.put(MENU_ID_KEY, categorylist.get(count).getCurrentId().toString());
                    mMenuData1.add(data);
                    if (catid == categorylist.get(count).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categorylist.get(count).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(categorylist.get(count).getName()));
                    }
                    count++;
                }
                break;
            case REQUEST_NAME:
                final Gson gson2 = new Gson();
                CategoryName categoryName = gson2.fromJson(response.get(), CategoryName.class);
                String categorypname = categoryName.getData().getPname();
                String categoryname = categoryName.getData().getCatname();
                System.out.println("Pname:" + categorypname);
                // The parent name becomes the title bar text.
                mTitleBarTvTitle.setText(categorypname);
                break;
            case REQUEST_Add://新增
                final Gson gson3 = new Gson();
                String result = response.get();
                System.out.println("结果:" + result);
                MessgeInfo MessgeInfo = gson3.fromJson(result, MessgeInfo.class);
                int code = MessgeInfo.getCode();
                String msg = MessgeInfo.getMsg();
                // Code 0 toasts the server message and reruns initView, which reloads the list,
                // tabs and title from page 1; any other code only toasts the message.
                if (code == 0) {
                    ToastUtil.show(List44Activity.this, msg);
                    initView();
                } else {
                    ToastUtil.show(List44Activity.this, msg);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including adds and status edits, closes a pending refresh and
        // switches loading_view to its error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1001 from the detail screen opened with REQUEST_CODE triggers a full reload
        // through initView; other results are ignored.
        if (REQUEST_CODE == requestCode && 1001 == resultCode) {
            initView();
        }
    }


    /**
     * Adapter over the activity's record list; each row shows title, result, advice and
     * commitment, and offers detail, completion and content actions.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private int mHeaderCount;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> contentlist, int mHeaderCount) {
            this.mContext = mContext;
            this.mContentlist = contentlist;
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
            return position;
        }

        // 状态条目
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // Row views are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows only get new text, visibility and listeners.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_44, null);
                //计划名称
                mViewHolder.title = convertView.findViewById(R.id.tv_title);
                //结果
                mViewHolder.result = convertView.findViewById(R.id.result);
                //建议
                mViewHolder.advise = convertView.findViewById(R.id.advise);
                //详细
                mViewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                //标记已完成
                mViewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                //标记未完成
                mViewHolder.clickon3 = convertView.findViewById(R.id.clickon3);
                //详情
                mViewHolder.clickon5 = convertView.findViewById(R.id.clickon5);
                //承诺
                mViewHolder.study = convertView.findViewById(R.id.tv_study);
                //状态
                mViewHolder.status = convertView.findViewById(R.id.tv_status);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.title.setText(mContentlist.get(position).getTitle());
            // An empty or null result or advice shows just the label.
            mViewHolder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(position).getResule()) == true ? "" : mContentlist.get(position).getResule()));
            mViewHolder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(position).getAdvise()) == true ? "" : mContentlist.get(position).getAdvise()));
            // The commitment reads 已承诺 only for study 2; any other value reads 未承诺.
            mViewHolder.study.setText((mContentlist.get(position).getStudy() == 2) ? "已承诺" : "未承诺");
            // A term above 0 means the row is already marked: the mark buttons hide, and the
            // status shows 已完成 for term 2 and 未完成 for other values. A term of 0 or below shows
            // both buttons.
            if(mContentlist.get(position).getTerm() > 0){
                mViewHolder.clickon2.setVisibility(View.GONE);
                mViewHolder.clickon3.setVisibility(View.GONE);
                mViewHolder.status.setVisibility(View.VISIBLE);
                mViewHolder.status.setText((mContentlist.get(position).getTerm() == 2) ? "已完成" : "未完成");
            }else{
                mViewHolder.clickon2.setVisibility(View.VISIBLE);
                mViewHolder.clickon3.setVisibility(View.VISIBLE);
                mViewHolder.status.setVisibility(View.GONE);
            }

            // The id and content are captured per row for the listeners, which are set again each
            // time a row is bound, so a recycled view acts on its current record.
            final int newid = mContentlist.get(position).getId();
            final String content = mContentlist.get(position).getContent();
            // 详细
            mViewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(List44Activity.this, FcontentActivity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    // Started for a result so that onActivityResult can reload when the detail
                    // screen returns 1001; the id goes as a string extra.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // 标记已完成
            mViewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    url = "https://www.studyplan.example/wxapi/editcontent";
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", newid);
                        // Term 2 marks the plan done, matching the 已完成 status text; the reply goes
                        // through the REQUEST_Add branch, so success reloads the screen.
                        json.put("term", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(json);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List44Activity.this, "token"));
                    CallServer.getInstance().add(List44Activity.this, REQUEST_Add, request, List44Activity.this, true, true);
                }
            });
            // 标记未完成
            mViewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    url = "https://www.studyplan.example/wxapi/editcontent";
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", newid);
                        // Term 1 marks the plan not done; after the reload the row shows 未完成.
                        json.put("term", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(json);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List44Activity.this, "token"));
                    CallServer.getInstance().add(List44Activity.this, REQUEST_Add, request, List44Activity.this, true, true);
                }
            });
            //详情
            mViewHolder.clickon5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shows the record's content in a dialog titled 详情, without any request.
                    AlertDialogUtils.getInstance().shownoPlayDialog(List44Activity.this, "详情", content);
                }
            });
            return convertView;
        }

        /**
         * Cache of one row's child views, stored as the row's tag.
         */
        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;
            public TextView clickon5;
            public TextView study;
            public TextView status;
            public TextView time;

        }
    }
}
