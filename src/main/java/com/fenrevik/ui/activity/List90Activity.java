/*
 * Shows one category's score goals as a paged list, with the category's child categories as tabs
 * and its parent name as the title. The category comes from the launching intent's "id" extra.
 * initDatas queues three GET requests, and every response comes back to onSucceed, which branches
 * on the request code it was queued with. Add, edit and delete dialogs send their own requests
 * under one shared code; each success reruns initView, which reloads the screen from page one. The
 * activity and ContentAdapter share mContentlist, and mMenuData1 is kept parallel to the tabs so
 * that a tab's position finds its category id.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HttpListener, so each request it hands to CallServer reports back through
 * onSucceed or onFailed with the integer code it was given.
 */
public class List90Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Keys of each map in mMenuData1; the tab handler reads the literal "id", which matches
     * MENU_ID_KEY.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Switches between loading, content, empty and error states; its retry button reruns
     * initDatas.
     */
    private LoadingView loading_view;
    private ImageView mTitleBarIvBack;
    /**
     * 标题文本
     */
    private TextView mTitleBarTvTitle;
    /**
     * 添加图标
     */
    private ImageView mTitleBarIvAdd;
    /**
     * 更多图标
     */
    private ImageView mTitleBarIvMore;
    private TextView mSupplierListTvProduct;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    /**
     * Error Layout
     */
    private LinearLayout mErrorLayout;
    /**
     * 当前页码
     */
    private int currentPage = 1;
    /**
     * 定义数据源
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set only when a pull-up load starts. The next response or failure to arrive, whichever
     * request it belongs to, ends the pull indicator and clears the flag.
     */
    private boolean isRefreshing = false;
    /**
     * One string is reused by every request builder in turn; only its value at the moment
     * createStringRequest reads it matters.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * One map per child category, holding its name and its id as strings, added in the same order
     * as the tabs; initDatas replaces it with an empty list.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Codes handed to CallServer and returned as "what". REQUEST_Add is shared by add, edit and
     * delete, since all three answer with a code and message handled the same way.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_Add = 500;
    /**
     * This screen's category, read from the intent in initDatas; it goes into every list URL, is
     * sent with each new goal and is compared with tab ids.
     */
    private int catid = 0;
    private String token = "";
    /**
     * 0 after initDatas until the first tab selection event, then 1; see the tab listener.
     */
    private int tid = 0;
    /**
     * study, term and subject are 1-based positions from the add dialog, overwritten on each
     * confirm before they are sent.
     */
    private int study = 1;
    private int term = 1;
    private int subject = 1;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private TextView dtv_study;
    private TextView dtv_kemu;
    private TextView dtv_term;
    private TextView dtv_type;
    /**
     * Expected score from the add dialog; 0 when the field is empty or not an integer.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before initView, which looks up all of its views from it.
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    /**
     * Wires the title bar, the add dialog, the loading view, the tabs, the list and pull-up
     * loading, then starts loading through initDatas. onSucceed calls it again after each
     * successful add, edit or delete, which reattaches these listeners and reloads page one, the
     * tabs and the title.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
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
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new full-screen menu popup is built on every tap; passing true as focusable
                // lets it take touches and the back key.
                View contentview = LayoutInflater.from(List90Activity.this).inflate(R.layout.layout_meun, null);
                PopupWindow window = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView closebtn = contentview.findViewById(R.id.tv_close);
                LinearLayout llhome = contentview.findViewById(R.id.home);
                LinearLayout llcat = contentview.findViewById(R.id.cat);
                LinearLayout lluser = contentview.findViewById(R.id.user);
                LinearLayout llhabit = contentview.findViewById(R.id.habit);
                window.showAsDropDown(mTabLayout);
                closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });
                llhome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                llcat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The main screen is opened with an "index" extra that names which section
                        // to show: "category" here, "user" in the next handler.
                        Intent intent = new Intent(List90Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        window.dismiss();
                        startActivity(intent);
                    }
                });
                lluser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List90Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        window.dismiss();
                        startActivity(intent);
                    }
                });
                llhabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // A tap on the popup's backdrop, outside its items, closes it.
                contentview.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });
            }
        });
        // Opens the new-goal dialog. The four pickers fill their TextViews, and confirm checks
        // them and the expected score before posting.
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通过AlertDialog.Builder创建一个AlertDialog的实例
                final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(List90Activity.this).create();
                //显示对话框
                alertDialog.show();
                //window.setContentView. 必须在 alertDialog.show() 的后面，否则无效. 并且只能引入自定义的布局文件
                final View editInfoView = View.inflate(List90Activity.this, R.layout.view_input90, null);
                TextView tv_cancel = editInfoView.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confimr = editInfoView.findViewById(R.id.tv_confirm_dialog);
                // Expected score field; it is read only when confirm is tapped.
                EditText tv_number = editInfoView.findViewById(R.id.tv_number);
                //年级列表
                List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
                //科目列表 小学科目
                List<String> kemulist = Arrays.asList("语文", "数学", "英语");
                //初中及高中科目
                List<String> kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");
                //学期
                List<String> termlist = Arrays.asList("上学期", "下学期");
                //单元列表
                List<String> typelist = Arrays.asList("第一单元", "第二单元", "第三单元", "第四单元", "第五单元", "第六单元", "第七单元", "第八单元", "第九单元", "第十单元", "第十一单元", "第十二单元");
                //年级定义
                dtv_study = editInfoView.findViewById(R.id.tv_study);
                // Each picker is handed its TextView and one list; confirm later looks the
                // TextView's text up in that same list.
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List90Activity.this, dtv_study, list);
                    }
                });
                //科目定义
                dtv_kemu = editInfoView.findViewById(R.id.tv_kemu);
                dtv_kemu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils imp = AlertDialogUtils.getInstance();
                        // Positions above 5 are the seventh grade in list and later, which get the
                        // nine-entry kemulist1; the first six grades get the three-entry kemulist.
                        // A grade text not found in list gives -1, so the short list is used.
                        if (list.indexOf(dtv_study.getText()) > 5) {
                            imp.showSpinner(List90Activity.this, dtv_kemu, kemulist1);//kemulist1	初中 高中科目列表
                        } else {
                            imp.showSpinner(List90Activity.this, dtv_kemu, kemulist);//kemulist	小学科目列表
                        }

                    }
                });
                //学期定义
                dtv_term = editInfoView.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List90Activity.this, dtv_term, termlist);
                    }
                });
                //单元定义
                dtv_type = editInfoView.findViewById(R.id.tv_type);
                dtv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().showSpinner(List90Activity.this, dtv_type, typelist);
                    }
                });

                //取消
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                //确认
                tv_confimr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //在list中的位置+1 即为得到年级
                        study = list.indexOf(dtv_study.getText()) + 1; //年级
                        // term is 1 or 2, or 0 when the text is not in termlist; the text checks
                        // below catch that case by comparing with the placeholder.
                        term = termlist.indexOf(dtv_term.getText()) + 1;
                        // subject is always looked up in kemulist1. kemulist's three entries are
                        // the first three of kemulist1 in the same order, so the math entry gives
                        // 2 whichever list was shown.
                        subject = kemulist1.indexOf(dtv_kemu.getText()) + 1;
                        // study < 1 means the grade text was not in list (indexOf -1 plus 1 gives
                        // 0). The checks run in order, so only the first missing choice is
                        // reported.
                        if (study < 1) {
                            ToastUtil.show(List90Activity.this, "请选择年级");
                        } else if (TextUtils.isEmpty(dtv_kemu.getText()) || dtv_kemu.getText().equals("请选择科目")) {
                            ToastUtil.show(List90Activity.this, "请选择科目");
                        }
                        else if (TextUtils.isEmpty(dtv_term.getText()) || dtv_term.getText().equals("请选择学期")) {
                            ToastUtil.show(List90Activity.this, "请选择学期");
                        }
                        else if (TextUtils.isEmpty(dtv_type.getText()) || dtv_type.getText().equals("请选择单元")) {
                            ToastUtil.show(List90Activity.this, "请选择单元");
                        }
                         else {
                            try {
                                // An empty field and non-integer text both become 0, so the check
                                // below rejects them together with a typed 0.
                                number = TextUtils.isEmpty(tv_number.getText()) ? 0 : Integer.parseInt(tv_number.getText().toString());
                            } catch (NumberFormatException e) {
                                number = 0;
                            }
                            if (TextUtils.isEmpty(tv_number.getText()) || number == 0) {
                                ToastUtil.show(List90Activity.this, "请输入期待目标");
                            } else {
                                //拼接标题
                                String title = dtv_study.getText().toString() + dtv_term.getText().toString() + dtv_kemu.getText().toString() + dtv_type.getText().toString();

                                //请求
                                url = "https://api.service.example/wxapi/add";
                                // The title is the four chosen texts joined with no separator,
                                // e.g. grade three, first term, math, unit one become one string.
                                // It is posted as a JSON body with an empty content, the current
                                // catid and the parsed numbers.
                                Request addReq = NoHttp.createStringRequest(url, RequestMethod.POST);
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("title", title);
                                    param.put("content", "");
                                    param.put("catid", catid);
                                    param.put("study", study);
                                    param.put("number", number);
                                    param.put("term", term);
                                    param.put("subject", subject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                addReq.setDefineRequestBodyForJson(param);
                                // The stored "token" preference is sent as the authorization
                                // header.
                                addReq.setHeader("authorization", SharePreferenceUtil.getString(List90Activity.this, "token"));
                                // The reply arrives as REQUEST_Add in onSucceed, which shows its
                                // msg and, on code 0, reruns initView.
                                CallServer.getInstance().add(List90Activity.this, REQUEST_Add, addReq, List90Activity.this, true, true);
                                // The dialog closes as soon as the request is queued, without
                                // waiting for the reply.
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
                //允许输入法并始终显示软键盘
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(editInfoView);
            }
        });
        //默认显示LoadingView
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();

        // Retry reruns initDatas, requesting the list, the tabs and the title again.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据初始化
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //刷新模式：从底部加载更多
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The requests are queued before the tab listener below is attached. The listener has to
        // be in place when the child-category reply adds the selected tab, because that event is
        // the one tid swallows.
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tabs and mMenuData1 are filled in the same loop, so a tab's position is also its
                // index in mMenuData1. The first selection event only sets tid to 1 and opens
                // nothing; adding the tab that matches catid as selected raises such an event.
                // After that, choosing a tab whose id differs from catid opens the activity named
                // from that id by reflection. For example, id 91 opens
                // com.fenrevik.ui.activity.List91Activity and passes 91 under "id". If no such class
                // exists, the exception is printed and the screen stays as it is.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        try {
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), bundle);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                    tid = 1;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //获取ListView:getRefreshableView()
        mListView = mRefreshListView.getRefreshableView();
        //去除头布局后的分隔线
        mListView.setHeaderDividersEnabled(false);
        //顶部的布局个数
        int mHeaderCount = mListView.getHeaderViewsCount();
        //设置Adapter
        mContentAdapter = new ContentAdapter(List90Activity.this, mContentlist, mHeaderCount);
        // ContentAdapter keeps a reference to mContentlist, so onSucceed edits that list and then
        // calls notifyDataSetChanged.
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        //上拉加载更多
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this load so that the next callback ends the pull indicator.
                isRefreshing = true;
                // Adds the page to the list URL. After a first reply with current 1 and pages 3,
                // currentPage is 2, so this pull asks for page 2 of classid catid.
                url = "https://api.service.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                //NoHttp
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List90Activity.this, "token"));
                // The reply is handled as REQUEST_List like the first load; the "current" value in
                // the reply decides whether rows replace or extend the list.
                CallServer.getInstance().add(List90Activity.this, REQUEST_List, request, List90Activity.this, true, false);
            }

        });
    }

    /**
     * Queues the list, child-category and name requests for catid and resets the tab state they
     * rebuild.
     */
    private void initDatas() {
        // The launching intent must carry extras or getExtras() returns null; a bundle without
        // "id" gives 0.
        catid = getIntent().getExtras().getInt("id");
        // The first request carries no page parameter, and currentPage starts at 1 again so that
        // the reply's "current" drives paging.
        currentPage = 1;
        url = "https://api.service.example/wxapi/list?classid=" + catid;
        Request<String> liatReq = NoHttp.createStringRequest(url, RequestMethod.GET);
        liatReq.setHeader("authorization", SharePreferenceUtil.getString(List90Activity.this, "token"));
        // Only this list request carries the authorization header; the child-category and name
        // requests are sent without it.
        CallServer.getInstance().add(List90Activity.this, REQUEST_List, liatReq, List90Activity.this, true, false);

        url1 = "https://api.service.example/wxapi/getchild?classid=" + catid;
        Request<String> listReq = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // Its reply adds the tabs and the entries of mMenuData1.
        CallServer.getInstance().add(List90Activity.this, REQUEST_ChildList, listReq, List90Activity.this, true, false);

        //获取classid的栏目名
        url2 = "https://api.service.example/wxapi/getname?classid=" + catid;
        Request<String> getReq = NoHttp.createStringRequest(url2, RequestMethod.GET);
        // Its reply sets the title text from pname.
        CallServer.getInstance().add(List90Activity.this, REQUEST_NAME, getReq, List90Activity.this, true, false);

        // mMenuData1 and the tabs are emptied so the child-category reply builds them again from
        // scratch. tid goes back to 0 so that the selection raised by adding the tab for catid
        // opens nothing.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    /**
     * 适配器
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        /**
         * Stores the activity's list itself, not a copy, so changes made in onSucceed show after
         * notifyDataSetChanged.
         */
        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int headercount) {
            super();
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mHeaderCount = headercount;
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
            // The id of a row is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered; otherwise its stored holder
            // is reused. Because of this, everything that depends on the row (texts, clickon2
            // visibility, listeners) is set again below on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //获取到item布局
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_89, null);
                //绑定控件
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.tool = convertView.findViewById(R.id.tv_tool);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                viewHolder.clickon3 = convertView.findViewById(R.id.clickon3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Status is achieved when number1 >= number, and not achieved when 0 < number1 <
            // number; otherwise it stays empty. Example: number 85 gives empty for number1 0,
            // achieved for 88 and not achieved for 80. With number and number1 both 0, the first
            // test gives achieved.
            String status = mContentlist.get(position).getNumber1() >= mContentlist.get(position).getNumber() ? "已实现" : "";
            status = mContentlist.get(position).getNumber1() < mContentlist.get(position).getNumber() && mContentlist.get(position).getNumber1() > 0 ? "未实现" : status;
            viewHolder.title.setText(mContentlist.get(position).getTitle());
            viewHolder.tool.setText("期待目标:" + (mContentlist.get(position).getNumber()) + "分　实现目标:" + (mContentlist.get(position).getNumber1()) + "分　目标状态:" + status);
            //已填写实现目标后隐藏编辑按钮
            if (mContentlist.get(position).getNumber1() > 0) {
                viewHolder.clickon2.setVisibility(View.GONE);
            } else {
                viewHolder.clickon2.setVisibility(View.VISIBLE);
            }

            // The id and title are copied into finals for the listeners below, so each listener
            // acts on the row it was bound to.
            final int newid = mContentlist.get(position).getId();
            final String title = mContentlist.get(position).getTitle();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Opens a dialog with fixed HTML advice text; the dialog does not depend
                        // on the row.
                        AlertDialogUtils.getInstance().shownoPlayDialog(List90Activity.this, "建议", "<p>父母和孩子一起讨论制订明确的、可量化的、可实现的目标。</p>" +
                                "<p>(2)以上次考试分数为标准，70-80分上浮3-5分;80-90分上浮1-3分;90分以上浮1分。</p>" +
                                "<p>(3)实现目标的过程：营造家教环境，培养生活、道德和学习习惯，积分制，评价，总结，对话。</p>");
                }
            });
            // Opens the dialog that records the achieved score for this row's goal.
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        //通过AlertDialog.Builder创建一个AlertDialog的实例
                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(List90Activity.this).create();
                        //显示对话框
                        alertDialog.show();
                        //window.setContentView. 必须在 alertDialog.show() 的后面，否则无效. 并且只能引入自定义的布局文件
                        final View editInfoView = View.inflate(List90Activity.this, R.layout.view_edit90, null);
                        TextView tv_cancel = editInfoView.findViewById(R.id.tv_cancel_dialog);
                        TextView tv_confimr = editInfoView.findViewById(R.id.tv_confirm_dialog);
                        TextView tv_title = editInfoView.findViewById(R.id.tv_title);
                        // The dialog shows the goal's title so the user can see which goal is
                        // being edited.
                        tv_title.setText(title);
                        final EditText tv_number1 = editInfoView.findViewById(R.id.tv_number1);

                        //取消
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        //确认
                        tv_confimr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int number1;
                                try {
                                    // Same rule as the add dialog: empty or non-integer input
                                    // becomes 0 and is rejected together with 0.
                                    number1 = TextUtils.isEmpty(tv_number1.getText()) ? 0 : Integer.parseInt(tv_number1.getText().toString());
                                } catch (NumberFormatException e) {
                                    number1 = 0;
                                }
                                if (TextUtils.isEmpty(tv_number1.getText()) || number1 == 0) {
                                    ToastUtil.show(List90Activity.this, "请输入实现目标");
                                } else {

                                    //请求
                                    url = "https://api.service.example/wxapi/edit";
                                    // Posts a JSON body holding only the row's id and number1,
                                    // with the same header and reply code as add.
                                    Request addReq = NoHttp.createStringRequest(url, RequestMethod.POST);
                                    JSONObject param = new JSONObject();
                                    try {
                                        param.put("id", newid);
                                        param.put("number1", number1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    addReq.setDefineRequestBodyForJson(param);
                                    addReq.setHeader("authorization", SharePreferenceUtil.getString(List90Activity.this, "token"));
                                    CallServer.getInstance().add(List90Activity.this, REQUEST_Add, addReq, List90Activity.this, true, true);
                                    alertDialog.dismiss();
                                }
                            }
                        });
                        //允许输入法并始终显示软键盘
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        alertDialog.getWindow().setContentView(editInfoView);
                }
            });
            // Asks for confirmation before deleting the row's goal.
            viewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        AlertDialogUtils imp = AlertDialogUtils.getInstance();
                        AlertDialogUtils.showConfirmDialog(List90Activity.this, "确定删除本条信息吗？");
                        imp.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(android.support.v7.app.AlertDialog confirmDialog) {
                                confirmDialog.dismiss();
                                // Delete is a GET with the id in the query string; its reply is
                                // handled as REQUEST_Add, which reloads on code 0.
                                url = "https://api.service.example/wxapi/delete?id=" + newid;
                                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                                request.setHeader("authorization", SharePreferenceUtil.getString(List90Activity.this, "token"));
                                CallServer.getInstance().add(List90Activity.this, REQUEST_Add, request, List90Activity.this, true, true);
                            }

                            @Override
                            public void onNegativeButtonClick(android.support.v7.app.AlertDialog confirmDialog) {
                                confirmDialog.dismiss();
                            }
                        });
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView tool;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;

        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        // Ends a pending pull-up before the reply is handled, whatever its code.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }

        switch (what) {
            case REQUEST_List://---------目标列表-----------
                Gson listgson = new Gson();
                // Gson returns null for an empty body, so both a null result and missing data end
                // in the error state.
                ContentInfo listInfo = listgson.fromJson(response.get(), ContentInfo.class);
                if (listInfo == null || listInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> reclist = listInfo.getData().getRecords();
                int pages = listInfo.getData().getPages();
                int current = listInfo.getData().getCurrent();
                int total = listInfo.getData().getTotal();//总条数
                //第一页的时候清空数据
                if (current == 1) {
                    // Page one replaces the rows; later pages are appended by addAll below.
                    mContentlist.clear();
                }
                // currentPage advances whenever the returned page is within pages. Example: pages
                // 3 and current 1 make the next pull ask for page 2.
                if (pages >= current) {
                    currentPage++;
                }
                // A total of 0 shows the empty state; the list is still cleared and refreshed
                // below.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                //追加本页数据
                mContentlist.addAll(reclist);
                //刷新列表
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList://---------子栏目-----------
                Gson catgson = new Gson();
                CategoryInfo catInfo = catgson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> catlist = catInfo.getData();
                for (int i = 0; i < catlist.size(); i++) {
                    //定义一个map类型变量
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, catlist.get(i).getName());
                    // The id is stored as a string; the tab handler parses it back with
                    // Integer.parseInt.
                    map.put(MENU_ID_KEY, catlist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);

                    // The tab whose id equals catid is added as selected. That raises the first
                    // selection event, which tid == 0 swallows.
                    if (catid == catlist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(catlist.get(i).getName()), true);//true表示选中此项
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(catlist.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson getgson = new Gson();
                CategoryName get = getgson.fromJson(response.get(), CategoryName.class);
                // Only pname is shown, as the title text.
                String pname = get.getData().getPname();
                String catname = get.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Add:
                Gson apigson = new Gson();
                // The raw reply body is printed to standard output before it is parsed.
                System.out.println("结果:" + response.get());
                MessgeInfo mInfo = apigson.fromJson(response.get(), MessgeInfo.class);
                int code = mInfo.getCode();
                String msg = mInfo.getMsg();
                // Both branches show the server's msg. Only code 0 reruns initView, reloading page
                // one, the tabs and the title and showing the loading state again.
                if (code == 0) {
                    ToastUtil.show(List90Activity.this, msg);
                    initView();
                } else {

                    ToastUtil.show(List90Activity.this, msg);
                }
                break;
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
