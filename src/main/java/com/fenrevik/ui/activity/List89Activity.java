/*
 * Shows a paged list of homework goal records for one category, chosen by the integer "id" extra,
 * and lets the user add a record, enter the achieved grade for one, or delete one. initView wires
 * up the title bar, popup menu, add dialog, tabs and pull-up list, then calls initDatas. initDatas
 * sends three requests: the record list, the child categories that become tabs, and the category
 * name for the title. Each reply comes back through onSucceed or onFailed, which switch on the
 * request code. Add, edit and delete share one code, and a successful reply to any of them
 * rebuilds the screen by running initView again. Grades A+ to B- are sent and read as the numbers
 * 6 to 1.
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
import android.view.Window;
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

public class List89Activity extends BaseActivity implements HttpListener<String> {


    /**
     * Request codes passed to CallServer and switched on in onSucceed. Replies are told apart only
     * by this value, so add, edit and delete, which all use REQUEST_Add, share one success path.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_Add = 500;
    /**
     * Grade, subject and term are kept as 1-based positions in the dialog's option lists, which is
     * the form the add request sends; for example 七年级 at index 6 becomes study 7.
     */
    private int study = 1;
    private int subject = 1;
    private TextView dtv_study;
    private TextView dtv_kemu;
    private TextView dtv_type;
    /**
     * Next page to ask for on a pull-up. initDatas resets it to 1, and each list reply that has
     * not passed the last page moves it forward.
     */
    private int currentPage = 1;
    /**
     * Backing list for ContentAdapter. The adapter is given this same object, so rows change by
     * clearing or appending here and then calling notifyDataSetChanged.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set while a pull-up load is in flight, so that whichever callback arrives first ends the
     * refresh animation and clears the flag.
     */
    private boolean isRefreshing = false;
    /**
     * Every request built on this screen overwrites url, so it only holds the most recent one.
     */
    private String url ="";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category whose records are listed, read from the launching intent. It decides which tab is
     * selected and is sent as catid when adding.
     */
    private int catid=0;
    private String token = "";
    /**
     * One map per child category, holding its display name and id as strings. Entries are appended
     * in the same order as the tabs, so a tab position indexes its entry.
     */
    private List<Map<String,String>> mMenuData1;
    /**
     * Gate for onTabSelected. It is 0 until the first selection caused by building the tabs has
     * passed, then 1; after that, selecting another category opens that category's screen.
     */
    private int tid = 0;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private PullToRefreshListView mRefreshListView;
    private TabLayout mTabLayout;
    private ImageView mTitleBarIvMore;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private TextView dtv_term;
    private TextView dtv_number;
    private int term = 1;
    private int number;
    private TextView mTitleBarTvTitle;
    private TextView mSupplierListTvProduct;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvAdd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        // All view lookups, listeners and the first data load happen in initView, which runs again
        // after a successful add, edit or delete.
        initView();
    }
    /**
     * Binds views and listeners, shows the loading state and starts the first load through
     * initDatas. Because it runs again after each successful write, each call re-attaches every
     * listener and installs a fresh ContentAdapter over the same mContentlist.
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
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation menu is built afresh on each tap as a focusable full-screen popup
                // anchored below the tab strip, and every entry dismisses it before navigating.
                View mPopView = LayoutInflater.from(List89Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(mPopView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true);
                ImageView tv_close = mPopView.findViewById(R.id.tv_close);
                LinearLayout tv_home = mPopView.findViewById(R.id.home);
                LinearLayout tv_cat = mPopView.findViewById(R.id.cat);
                LinearLayout tv_user = mPopView.findViewById(R.id.user);
                LinearLayout tv_habit = mPopView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss(); // 关闭窗口
                    }
                });
                tv_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                tv_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This entry and the user entry both open MainActivity and differ only in
                        // the "index" string they pass.
                        Intent intent = new Intent(List89Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                tv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List89Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                tv_habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // A tap on the popup's content_layout dismisses it, the same as the close icon.
                FrameLayout content_layout = mPopView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Opens the add form, where the user picks grade, subject, term, homework type and
        // expected grade from spinners. It checks that each was chosen, then posts the new record
        // for the current category.
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first and its window content replaced afterwards, because an
                // AlertDialog builds its own content when it is first shown and would overwrite a
                // view set earlier.
                final AlertDialog alertDialog = new AlertDialog.Builder(List89Activity.this).create();
                alertDialog.show();
                View view = View.inflate(List89Activity.this, R.layout.view_input89, null);
                TextView tv_cancel_dialog = view.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog = view.findViewById(R.id.tv_confirm_dialog);
                // The positions in these option lists are the codes sent to the server, so
                // reordering any list changes what gets stored.
                final List<String> list = Arrays.asList(new String[]{"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三"});
                final List<String> kemulist = Arrays.asList(new String[]{"语文", "数学", "英语"});
                // kemulist holds the same three subjects in the same order as the start of
                // kemulist1. This lets the confirm handler look up every subject in kemulist1,
                // whichever list it was picked from.
                final List<String> kemulist1 = Arrays.asList(new String[]{"语文", "数学", "英语","政治","历史","地理","物理","化学","生物",});
                final List<String> termlist = Arrays.asList(new String[]{"上学期","下学期"});
                final List<String> typelist = Arrays.asList(new String[]{"课堂作业","课外作业"});
                final List<String> numberlist = Arrays.asList(new String[]{"A+","A","A-","B+","B","B-"});
                dtv_study = view.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List89Activity.this, dtv_study, list);
                    }
                });
                dtv_kemu = view.findViewById(R.id.tv_kemu);
                dtv_kemu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 七年级 is at index 6 of list. Grades from 七年级 up get the nine-subject list,
                        // while lower grades, or no grade picked yet (index -1), get the
                        // three-subject list.
                        AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                        // 七年级及以上可选全部科目
                        if (list.indexOf(dtv_study.getText())>5) {
                            alertDialogUtils.showSpinner(List89Activity.this, dtv_kemu, kemulist1);
                        } else {
                            alertDialogUtils.showSpinner(List89Activity.this, dtv_kemu, kemulist);
                        }
                    }
                });
                dtv_term = view.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List89Activity.this, dtv_term, termlist);
                    }
                });
                dtv_type = view.findViewById(R.id.tv_type);
                dtv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List89Activity.this, dtv_type, typelist);
                    }
                });
                dtv_number = view.findViewById(R.id.tv_number);
                dtv_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List89Activity.this, dtv_number, numberlist);
                    }
                });

                tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf returns -1 for text that is not in its list, such as a prompt,
                        // so the code becomes 0. Only study is validated through that value;
                        // subject and term are checked by their text below.
                        study = list.indexOf(dtv_study.getText())+1;
                        term = termlist.indexOf(dtv_term.getText())+1;
                        subject = kemulist1.indexOf(dtv_kemu.getText())+1;
                        if (study < 1) {
                            ToastUtil.show(List89Activity.this, "请选择年级");
                            return;
                        }
                        // A field that has not been chosen still shows its prompt text, so each
                        // check rejects both empty text and the prompt.
                        if (TextUtils.isEmpty(dtv_kemu.getText())||dtv_kemu.getText().equals("请选择科目")) {
                            ToastUtil.show(List89Activity.this, "请选择科目");
                            return;
                        }
                        if (TextUtils.isEmpty(dtv_term.getText())||dtv_term.getText().equals("请选择学期")) {
                            ToastUtil.show(List89Activity.this, "请选择学期");
                            return;
                        }
                        if (TextUtils.isEmpty(dtv_type.getText())||dtv_type.getText().equals("请选择作业类型")) {
                            ToastUtil.show(List89Activity.this, "请选择作业类型");
                            return;
                        }
                        if (TextUtils.isEmpty(dtv_number.getText())||dtv_number.getText().equals("请选择期待目标")) {
                            ToastUtil.show(List89Activity.this, "请选择期待目标");
                            return;
                        }
                        // A+ 对应 6，B- 对应 1
                        number = 6 - numberlist.indexOf(dtv_number.getText());
                        // The title is the four picked labels joined with no separator, for
                        // example 七年级 + 上学期 + 数学 + 课堂作业.
                        String title = dtv_study.getText().toString()+dtv_term.getText().toString()+dtv_kemu.getText().toString()+dtv_type.getText().toString();
                        url = "https://www.homework.example/wxapi/add";
                        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject json=new JSONObject();
                        // A JSONException here is only printed, and the request is still sent with
                        // whatever fields were put before it.
                        try {
                            json.put("title", title);
                            json.put("content","");
                            json.put("catid",catid);
                            json.put("study",study);
                            json.put("number",number);
                            json.put("term",term);
                            json.put("subject",subject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mRequest.setDefineRequestBodyForJson(json);
                        // The list, add, edit and delete requests carry the stored token in the
                        // authorization header; the child-category and name requests do not.
                        mRequest.setHeader("authorization",SharePreferenceUtil.getString(List89Activity.this, "token"));
                        // Sent under REQUEST_Add, so the reply goes to the shared add/edit/delete
                        // branch of onSucceed. The dialog closes without waiting for the reply.
                        CallServer.getInstance().add(List89Activity.this, REQUEST_Add, mRequest, List89Activity.this, true, true);
                        alertDialog.dismiss();
                    }
                });
                Window window = alertDialog.getWindow();
                window.setContentView(view);
            }
        });


        // Until the first list reply arrives, the content layout is hidden and the loading view
        // shows its loading state. The retry action reloads everything through initDatas.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        //初始化刷新视图控件
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置刷新模式为PULL_FROM_END（上拉加载更多）
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //初始化数据
        initDatas();


        // Tab selection is how the user moves to another child category. Each id maps to its own
        // activity class named List<id>Activity, which is opened by reflection with the id in the
        // bundle.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 首次选中为初始化时的默认选中，不跳转
                if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1){
                    Bundle Bundle=new Bundle();
                    Bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                        try {
                            // The target class name is built from the tab's id string. If no such
                            // class exists, the exception is printed and the screen stays as it
                            // is.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"), Bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Reached for the automatic selection of the first tab added after initDatas
                    // resets tid, and whenever the selected tab is the current category. For
                    // example, with catid 7 and tabs 5 then 7, adding 5 selects it while tid is 0.
                    // Adding 7 as selected then lands here again, because the ids match.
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

        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(List89Activity.this, mContentlist, headCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


        @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull-up asks for page currentPage of the same category; isRefreshing lets the
                // reply callbacks end the pull animation.
                isRefreshing = true;
                url = "https://www.homework.example/wxapi/list?classid=" + catid + "&page=" +currentPage;
                Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                mRequest.setHeader("authorization",SharePreferenceUtil.getString(List89Activity.this, "token"));
                CallServer.getInstance().add(List89Activity.this, REQUEST_List, mRequest, List89Activity.this, true, false);
            }
        });

    }


    /**
     * 初始化数据
     */
    private void initDatas() {

        // getExtras() is dereferenced without a check, so this screen must be started with an
        // extras bundle. A missing "id" key reads as 0.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;

        /*请求列表*/
        url = "https://www.homework.example/wxapi/list?classid=" + catid;
        // This first list request has no page parameter, but the reply's current page still drives
        // currentPage. A reply for page 1 of 3 clears the list, shows page 1 and moves currentPage
        // to 2 for the next pull.
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        mRequest.setHeader("authorization",SharePreferenceUtil.getString(List89Activity.this, "token"));
        CallServer.getInstance().add(List89Activity.this, REQUEST_List, mRequest, List89Activity.this, true, false);

        url1 = "https://www.homework.example/wxapi/getchild?classid=" + catid;
        Request<String> mRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // When their reply arrives, the child categories fill the tab strip and mMenuData1; the
        // name reply sent next sets the title.
        CallServer.getInstance().add(List89Activity.this, REQUEST_ChildList, mRequest1, List89Activity.this, true, false);

        url2 = "https://www.homework.example/wxapi/getname?classid=" + catid;
        Request<String> mRequest2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List89Activity.this, REQUEST_NAME, mRequest2, List89Activity.this, true, false);


        // The menu data and tabs are reset after the requests are queued, which relies on replies
        // being handled only after initDatas returns. The reset keeps a reload from stacking a
        // second set of tabs, and resetting tid lets the first new tab selection pass without
        // navigating.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;


    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Every successful reply first ends a pending pull-up, whichever request it answers.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:

                ContentInfo contentInfo;
                Gson gson1 = new Gson();
                contentInfo = gson1.fromJson(response.get(), ContentInfo.class);
                // A failed parse or missing data shows the error state and leaves the list
                // untouched.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> contentlist = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                // current is the page the server returned: page 1 replaces the list and later
                // pages append, so a reload after a write does not duplicate rows.
                if (current == 1) {
                    mContentlist.clear();
                }
                // currentPage moves forward whenever the returned page is within pages, including
                // the last one. For example, pages 3 and current 3 move it to 4, and a further
                // pull then asks for page 4.
                if (pages >= current) {
                    currentPage = currentPage + 1;
                }
                // The empty state depends on the server's total, not on how many records this page
                // holds.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(contentlist);
                mContentAdapter.notifyDataSetChanged();

                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo;
                Gson gson0 = new Gson();
                categoryInfo = gson0.fromJson(response.get(), CategoryInfo.class);
                // Each child category becomes one map and one tab, in the same order. The tab
                // whose id equals catid is added as selected, which fires onTabSelected while tid
                // gates it.
                List<CategoryInfo.DataBean> menuList = categoryInfo.getData();
                for (int i=0;i<menuList.size();i++ ) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, menuList.get(i).getName());
                    map.put(MENU_ID_KEY, menuList.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                   if (catid == menuList.get(i).getCurrentId().intValue()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(menuList.get(i).getName()), true);

                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(menuList.get(i).getName()));

                    }
                }

                break;
            case REQUEST_NAME:
                CategoryName categoryname;
                Gson gson2 = new Gson();
                categoryname = gson2.fromJson(response.get(), CategoryName.class);
                String topname = categoryname.getData().getPname();
                String name = categoryname.getData().getCatname();
                // The title bar shows the parent category name, pname.
                mTitleBarTvTitle.setText(topname);

                break;
            case REQUEST_Add:
                MessgeInfo messginfo;
                Gson Addgson = new Gson();
                System.out.println("结果:" + response.get());
                // This branch answers add, edit and delete alike, since all three use REQUEST_Add;
                // the reply's code and msg decide the outcome.
                messginfo = Addgson.fromJson(response.get(), MessgeInfo.class);
                int code = messginfo.getCode();
                String msg = messginfo.getMsg();
                // Code 0 counts as success: the server's message is shown and initView runs again,
                // which re-binds every view and reloads the list from the first page so the change
                // appears. Any other code only shows the message.
                if (code == 0) {


                    ToastUtil.show(List89Activity.this, msg);
                    initView();
                } else {

                    ToastUtil.show(List89Activity.this, msg);

                }
                break;


        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, whatever its code, ends a pending pull-up and switches the loading
        // view to its error state, whose retry action calls initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Row adapter over the activity's record list. Each row shows the title, the expected and
     * achieved grades as letters, and a status, plus three actions: advice, entering the achieved
     * grade, and deletion.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;


        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> list, int headerCount) {
            mContext = context;
            // The list is kept by reference, so the adapter shows whatever the activity puts into
            // mContentlist.
            mContentlist = list;
            mHeaderCount = headerCount;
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
            ViewHolder viewHolder;
            // Rows are recycled: a new view is inflated and its ViewHolder stored as the tag only
            // when convertView is null, otherwise the tag's holder is reused. Because of this,
            // every field below must be set on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_89, null);

                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.tool = convertView.findViewById(R.id.tv_tool);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                viewHolder.clickon3 = convertView.findViewById(R.id.clickon3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // number is the expected grade and number1 the achieved one, both codes 6 to 1 mapped
            // back to A+ to B-. Any other value, such as 0, leaves the label empty.
            String number = "";
            if (mContentlist.get(position).getNumber()==6){

                number = "A+";

            }
            if (mContentlist.get(position).getNumber()==5){
                number = "A";
            }
            if (mContentlist.get(position).getNumber()==4){
                number = "A-";
            }
            if (mContentlist.get(position).getNumber()==3){
                number = "B+";
            }
            if (mContentlist.get(position).getNumber()==2){
                number = "B";
            }
            if (mContentlist.get(position).getNumber()==1){
                number = "B-";
            }
            String number1 = "";
            if (mContentlist.get(position).getNumber1()==6){

                number1 = "A+";

            }
            if (mContentlist.get(position).getNumber1()==5){
                number1 = "A";
            }
            if (mContentlist.get(position).getNumber1()==4){
                number1 = "A-";
            }
            if (mContentlist.get(position).getNumber1()==3){
                number1 = "B+";
            }
            if (mContentlist.get(position).getNumber1()==2){
                number1 = "B";
            }
            if (mContentlist.get(position).getNumber1()==1){
                number1 = "B-";
            }
            // Status is 已实现 when the achieved code is at least the expected one, and 未实现 when it
            // is lower but above 0. For example, expected 4 (A-) is met by achieved 5 (A) and
            // missed by achieved 2 (B), while achieved 0 leaves the status blank.
            String status = "";
            if (mContentlist.get(position).getNumber1()>=mContentlist.get(position).getNumber()){
                status = "已实现";
            }
            if (mContentlist.get(position).getNumber1()<mContentlist.get(position).getNumber()&&mContentlist.get(position).getNumber1()>0){
                status = "未实现";
            }
            viewHolder.title.setText(mContentlist.get(position).getTitle());
            viewHolder.tool.setText("期待目标:"+number+"　实现目标:"+number1+"　目标状态:"+status);
            // 已填写实现目标的记录不再显示编辑按钮
            if (mContentlist.get(position).getNumber1()>0){
                viewHolder.clickon2.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because a recycled row may still carry the
                // other state.
                viewHolder.clickon2.setVisibility(View.VISIBLE);
            }
            // The record id and title are copied into finals, so each row's listeners act on the
            // record that was bound to the row.
            final int recordId = mContentlist.get(position).getId();
            final String title = mContentlist.get(position).getTitle();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.getInstance();
                    // Shows a fixed advice text as HTML paragraphs; it is the same for every row.
                    AlertDialogUtils.shownoPlayDialog(List89Activity.this,"建议", "<p>(1)父母和孩子一起讨论制订明确的、可量化的、可实现的作业评价目标。</p>" + "<p>(2)以上次作业为标准，A-上浮A;B-上浮B;B-以上浮B。</p>" + "<p>(3)实现目标的过程：营造家教环境，培养生活、道德和学习习惯，积分制，评价，总结，对话。</p>");
                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same show-then-setContentView dialog as adding. It reuses the
                    // dtv_number field, so afterwards the activity's reference points at this
                    // dialog's view.
                    final AlertDialog alertDialog = new AlertDialog.Builder(List89Activity.this).create();
                    alertDialog.show();
                    View view = View.inflate(List89Activity.this, R.layout.view_edit89, null);
                    TextView tv_cancel_dialog = view.findViewById(R.id.tv_cancel_dialog);
                    TextView tv_confirm_dialog = view.findViewById(R.id.tv_confirm_dialog);
                    TextView textTitle = view.findViewById(R.id.tv_title);
                    textTitle.setText(title);
                    final List<String> numberlist = Arrays.asList(new String[]{"A+","A","A-","B+","B","B-"});
                    dtv_number = view.findViewById(R.id.tv_number);
                    dtv_number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialogUtils.getInstance().showSpinner(List89Activity.this, dtv_number, numberlist);
                        }
                    });
                    tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(dtv_number.getText())||dtv_number.getText().equals("请选择实现目标")) {
                                ToastUtil.show(List89Activity.this, "请选择实现目标");
                                return;
                            }
                            // Uses the same grade encoding as adding, so picking A- (index 2)
                            // sends number1 4. The server receives only the record id and this
                            // value.
                            int number1 = 6 - numberlist.indexOf(dtv_number.getText());
                            url = "https://www.homework.example/wxapi/edit";
                            Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                            JSONObject json=new JSONObject();
                            try {
                                json.put("id", recordId);
                                json.put("number1",number1);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mRequest.setDefineRequestBodyForJson(json);
                            mRequest.setHeader("authorization",SharePreferenceUtil.getString(List89Activity.this, "token"));
                            // Sent with REQUEST_Add, so a success goes through the same reload
                            // path as adding.
                            CallServer.getInstance().add(List89Activity.this, REQUEST_Add, mRequest, List89Activity.this, true, true);
                            alertDialog.dismiss();
                        }
                    });
                    Window window = alertDialog.getWindow();
                    window.setContentView(view);
                }
            });
            viewHolder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    // Deletion happens only on the positive button. The GET request names the
                    // record by id and shares REQUEST_Add with add and edit.
                    AlertDialogUtils.showConfirmDialog(List89Activity.this, "确定删除本条信息吗？");
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();

                            url = "https://www.homework.example/wxapi/delete?id=" + recordId;
                            Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                            mRequest.setHeader("authorization",SharePreferenceUtil.getString(List89Activity.this, "token"));
                            CallServer.getInstance().add(List89Activity.this, REQUEST_Add, mRequest, List89Activity.this, true, true);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views so that recycled rows skip findViewById; clickon1 to clickon3 are
         * the advice, edit and delete actions.
         */
        class ViewHolder {
            public TextView title;
            public TextView tool;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;

        }
    }
}
