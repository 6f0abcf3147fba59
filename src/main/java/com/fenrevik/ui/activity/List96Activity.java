/*
 * Shows a pull-to-load list of records for the category whose id arrives in the intent extra "id",
 * with the category name in the title bar and one tab per child category. initDatas sends three
 * GET requests (records, child categories, name), and CallServer hands every answer to onSucceed
 * or onFailed, which switch on the request code given when the request was queued. The add dialog
 * collects three sections of name and text pairs and posts them as "name@text" entries joined by
 * '#'; ContentAdapter splits those same fields back apart to build HTML for a detail dialog. Each
 * row's buttons post a term value of 2 or 1 for that record. Shared fields such as catid,
 * currentPage, url and isRefreshing are read and written by both the listeners and the response
 * handlers.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * Implementing HttpListener lets this activity pass itself to CallServer as the callback for each
 * request; the int `what` given at queue time is the only thing that tells the responses apart.
 */
public class List96Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Page number used by the next pull-up request; initDatas resets it to 1 and each REQUEST_List
     * answer may advance it.
     */
    private int currentPage = 1;
    /**
     * Backing list for the rows; the same instance is handed to ContentAdapter, so clearing or
     * appending here changes what the adapter shows once notifyDataSetChanged runs.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set only when a pull-to-refresh request is sent, so the refresh indicator is closed once by
     * whichever response, success or failure, comes back first.
     */
    private boolean isRefreshing = false;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    /**
     * Reused for the list, add and edit requests; it only holds the last address built, and each
     * sender rebuilds it before use.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Current category id, read from the intent in initDatas; it is sent as classid on the
     * fetches, as catid in the add body, and compared with child ids to choose which tab starts
     * selected.
     */
    private int catid=0;
    private TextView mSupplierListTvProduct;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private String token="";
    /**
     * One map per child category in the order the tabs were added, holding the name under
     * MENU_DATA_KEY and the id as a string under MENU_ID_KEY, so a tab's position indexes its
     * entry.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    /**
     * 0 right after the tabs are rebuilt and 1 after the first selection; onTabSelected uses it to
     * tell the selections made while tabs are added from later user taps.
     */
    private int tid=0;
    private TextView dtv_study;
    private int study=1;
    /**
     * Request codes passed to CallServer as `what` and matched in onSucceed; the add post and both
     * edit posts share REQUEST_Add because their answers have the same code and msg shape.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Add = 500;
    private static final int REQUEST_GetMode = 400;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up in initView, including the pull list, tab
        // layout, loading view and title bar views.
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    /**
     * Binds views, wires the title bar, pull list and tabs, and starts the first loads through
     * initDatas. onSucceed calls it again after a successful add or edit, which rebinds every
     * listener and reloads from page 1.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);

        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode gives all tabs an equal share of the width instead of letting the strip
        // scroll.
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
                // A new menu view and full-screen focusable popup are built on every tap, so no
                // popup state is kept between openings.
                View view = LayoutInflater.from(List96Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView mTvClose = view.findViewById(R.id.tv_close);
                LinearLayout mTvHome = view.findViewById(R.id.home);
                LinearLayout mTvCat = view.findViewById(R.id.cat);
                LinearLayout mTvUser = view.findViewById(R.id.user);
                LinearLayout mTvHabit = view.findViewById(R.id.habit);
                // The popup is anchored below the tab strip rather than the title bar.
                popupWindow.showAsDropDown(mTabLayout);

                mTvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                mTvHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // Home opens MainActivity with no extra, while the category and user items
                        // below open it with an "index" extra that differs only in value.
                        openActivity(MainActivity.class);
                    }
                });
                mTvCat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List96Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                mTvUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List96Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                mTvHabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // This local lookup shadows the field of the same name; a tap on the popup's
                // background area closes the menu.
                FrameLayout mContentLayout = view.findViewById(R.id.content_layout);
                mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Each tap builds a fresh dialog with its own containers and maps, so rows typed into an
        // earlier dialog are not carried over.
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its window content is set at the end; AlertDialog
                // installs its own content when first shown, so setting the view earlier would be
                // replaced.
                final AlertDialog alertDialog = new AlertDialog.Builder(List96Activity.this).create();
                alertDialog.show();
                View view = View.inflate(List96Activity.this, R.layout.view_input96, null);
                TextView mTvCancel=view.findViewById(R.id.tv_cancel_dialog);
                TextView mTvConfirm=view.findViewById(R.id.tv_confirm_dialog);
                // These fixed first rows of the three sections are read directly by confirm and
                // are the only ones it checks for empty text.
                EditText tvname1=view.findViewById(R.id.tv_name1);
                EditText tvname2=view.findViewById(R.id.tv_name2);
                EditText tvname3=view.findViewById(R.id.tv_name3);
                EditText tvcontent1=view.findViewById(R.id.tv_content1);
                EditText tvcontent2=view.findViewById(R.id.tv_content2);
                EditText tvcontent3=view.findViewById(R.id.tv_content3);
                TextView add1=view.findViewById(R.id.add1);
                TextView add2=view.findViewById(R.id.add2);
                TextView add3=view.findViewById(R.id.add3);
                // Containers that receive the extra rows added by add1, add2 and add3; confirm
                // walks their children in order.
                final LinearLayout container1 = view.findViewById(R.id.container1);
                final  LinearLayout container2 = view.findViewById(R.id.container2);
                final  LinearLayout container3 = view.findViewById(R.id.container3);

                // Extra rows of each section store their typed name and text here, keyed by row.
                // Confirm reads every row straight from its EditTexts, the extra ones from the containers.
                final Map<Integer, String> name1Map = new HashMap<Integer, String>();
                final Map<Integer, String> content1Map = new HashMap<Integer, String>();

                final Map<Integer, String> name2Map = new HashMap<Integer, String>();
                final Map<Integer, String> content2Map = new HashMap<Integer, String>();

                final Map<Integer, String> name3Map = new HashMap<Integer, String>();
                final Map<Integer, String> content3Map = new HashMap<Integer, String>();

                add1.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                        // Inflating with the container as parent gives the row
                                        // proper layout params, while attachToRoot false leaves
                                        // the insertion to addView below.
                                        final ViewGroup subGroup = (ViewGroup) LayoutInflater.from(List96Activity.this).inflate(R.layout.add1_input, container1, false);

                                    EditText tvname1=subGroup.findViewById(R.id.tv_name1);
                                    EditText tvcontent1=subGroup.findViewById(R.id.tv_content1);
                                    // The child count before insertion is both the index the row
                                    // goes to, which appends it, and its key in the maps; with two
                                    // rows already present the new row gets index and key 2.
                                    int currentPos = container1.getChildCount();
                                    tvname1.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            // Each edit replaces the whole stored string for this
                                            // row's key with the field's current text.
                                            name1Map.put(currentPos,s.toString());
                                        }
                                    });

                                    tvcontent1.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            content1Map.put(currentPos,s.toString());
                                        }
                                    });

                                    // Deleting takes the row out of the container, which is what
                                    // confirm reads; the map entry for that key is left as it is.
                                    subGroup.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            container1.removeView(subGroup);
                                        }
                                    });

                                    // Inserting at currentPos, which equals the child count,
                                    // places the row last.
                                    container1.addView(subGroup,currentPos);
                            }
                        }
                );
                // Same row building as add1, for the second section, using container2, name2Map
                // and content2Map.
                add2.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ViewGroup subGroup = (ViewGroup) LayoutInflater.from(List96Activity.this).inflate(R.layout.add2_input, container2, false);

                                EditText tvname2=subGroup.findViewById(R.id.tv_name2);
                                EditText tvcontent2=subGroup.findViewById(R.id.tv_content2);

                                int currentPos = container2.getChildCount();
                                tvname2.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        name2Map.put(currentPos,s.toString());
                                    }
                                });

                                tvcontent2.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        content2Map.put(currentPos,s.toString());
                                    }
                                });

                                subGroup.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        container2.removeView(subGroup);
                                    }
                                });

                                container2.addView(subGroup,currentPos);
                            }
                        }
                );
                // Same row building for the third section; its rows are inserted into and removed
                // from container3.
                add3.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ViewGroup subGroup = (ViewGroup) LayoutInflater.from(List96Activity.this).inflate(R.layout.add3_input, container2, false);

                                EditText tvname3=subGroup.findViewById(R.id.tv_name3);
                                EditText tvcontent3=subGroup.findViewById(R.id.tv_content3);
                                int currentPos = container3.getChildCount();
                                tvname3.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        name3Map.put(currentPos,s.toString());
                                    }
                                });

                                tvcontent3.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        content3Map.put(currentPos,s.toString());
                                    }
                                });

                                subGroup.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        container3.removeView(subGroup);
                                    }
                                });

                                container3.addView(subGroup,currentPos);
                            }
                        }
                );


                // Cancel closes the dialog without sending anything, and the typed rows are
                // dropped with it.
                mTvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Checks the first name and text of each section in turn; the first empty field
                // shows a toast and returns with the dialog still open, so nothing is posted until
                // all six are filled.
                mTvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name1=tvname1.getText().toString();
                        if (TextUtils.isEmpty(name1)) {
                            ToastUtil.show(List96Activity.this,"请输入姓名");
                            return;
                        }
                        String content1=tvcontent1.getText().toString();
                        if (TextUtils.isEmpty(content1)) {
                            ToastUtil.show(List96Activity.this, "请输入跟踪内容");
                            return;
                        }

                        String name2=tvname2.getText().toString();
                        if (TextUtils.isEmpty(name2)) {
                            ToastUtil.show(List96Activity.this,"请输入姓名");
                            return;
                        }
                        String content2=tvcontent2.getText().toString();
                        if (TextUtils.isEmpty(content2)) {
                            ToastUtil.show(List96Activity.this, "请输入帮助内容");
                            return;
                        }

                        String name3=tvname3.getText().toString();
                        if (TextUtils.isEmpty(name3)) {
                            ToastUtil.show(List96Activity.this,"请输入姓名");
                            return;
                        }
                        String content3=tvcontent3.getText().toString();
                        if (TextUtils.isEmpty(content3)) {
                            ToastUtil.show(List96Activity.this, "请输入带内容");
                            return;
                        }

                        // Each section starts as "name@text" from its first row. For example,
                        // first-row input Li and call gives "Li@call", and one extra row Wang and
                        // visit makes it "Li@call#Wang@visit" after the loop below.
                        String ss1=name1+"@"+content1;
                        String ss2=name2+"@"+content2;
                        String ss3=name3+"@"+content3;
                        // Extra rows are read from the rows still in each container, in their order,
                        // so a deleted row is not posted.
                        for (int k = 0; k < container1.getChildCount(); k++) {
                            // Extra rows are not checked for empty text, so an empty extra row
                            // adds "#@" to the section string.
                            ss1=ss1+"#"+((EditText) container1.getChildAt(k).findViewById(R.id.tv_name1)).getText()+"@"+((EditText) container1.getChildAt(k).findViewById(R.id.tv_content1)).getText();
                        }

                        for (int k = 0; k < container2.getChildCount(); k++) {
                            ss2=ss2+"#"+((EditText) container2.getChildAt(k).findViewById(R.id.tv_name2)).getText()+"@"+((EditText) container2.getChildAt(k).findViewById(R.id.tv_content2)).getText();
                        }

                        for (int k = 0; k < container3.getChildCount(); k++) {
                            ss3=ss3+"#"+((EditText) container3.getChildAt(k).findViewById(R.id.tv_name3)).getText()+"@"+((EditText) container3.getChildAt(k).findViewById(R.id.tv_content3)).getText();
                        }

                        // The three section strings are posted as content, content1 and content2,
                        // the same fields ContentAdapter reads back with getContent, getContent1
                        // and getContent2.
                        url="https://www.api-host.example/wxapi/add";
                        Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("title","跟帮带");
                            obj.put("catid",catid);
                            obj.put("content",ss1);
                            obj.put("content1",ss2);
                            obj.put("content2",ss3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request1.setDefineRequestBodyForJson(obj);
                        // The saved token is sent as the authorization header; the add request and
                        // the list requests send it, while the child and name fetches do not.
                        request1.setHeader("authorization", SharePreferenceUtil.getString(List96Activity.this, "token"));
                        // The add and edit posts pass true, true for the last two arguments,
                        // whereas the fetches pass true, false; the answer comes back under
                        // REQUEST_Add.
                        CallServer.getInstance().add(List96Activity.this,REQUEST_Add, request1, List96Activity.this, true, true);
                        // The dialog is closed as soon as the request is queued, before any
                        // answer, so success or failure is reported only by the toast in
                        // onSucceed.
                        alertDialog.dismiss();
                    }
                });

                //防止虚拟软键盘被弹出菜单遮住
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Asking for an always-visible soft keyboard opens it when the dialog takes focus,
                // so the name fields can be typed into without another tap.
                alertDialog.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(view);
            }
        });

        // The screen starts in the loading state; onSucceed later switches loading_view to content
        // or empty, onFailed to error, and retry reruns initDatas.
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
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only a pull at the end of the list triggers the listener, which is used to fetch the
        // next page rather than reload the first.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // initDatas must run after mTabLayout is bound because it clears the tabs; the tab
        // listener is attached afterwards but still sees the tabs added when the child-category
        // answer arrives.
        initDatas();

        // Worked case with catid 96 and children 95, 96, 97: adding 95 selects it as the first tab
        // while tid is 0, so the else branch runs; adding 96 with selection gives an equal id, the
        // else branch again; a later tap on 97 opens List97Activity with id 97.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               // The tab's position indexes mMenuData1, which is safe because onSucceed adds each
               // map before adding its tab.
               if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1)
               {
                   Bundle bundle = new Bundle();
                   // The bundle key "id" is the same key initDatas reads into catid, so the opened
                   // list activity loads the chosen child category.
                   bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                   if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                       try {
                           // The target class name is built from the category id. For example, id
                           // 96 gives com.fenrevik.ui.activity.List96Activity. An id without a
                           // matching class is caught and logged, and nothing opens.
                           openActivity(Class.forName("com.fenrevik.ui.activity.List" +
                                   mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                       } catch (Exception ex) {
                           ex.printStackTrace();
                       }
                   }
               }
               else
               {
                   // the first selection comes from adding the current tab, not from the user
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

        // The inner ListView is taken from the pull-to-refresh wrapper; its header count is read
        // before any header is added here and handed to the adapter.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headerCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this, mContentlist, headerCount);
        // The adapter is set through the wrapper, which passes it to the inner ListView.
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        // A pull-up requests page currentPage of the same category; the answer arrives under
        // REQUEST_List and is appended, because only a current of 1 clears the list.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                url = "https://www.api-host.example/wxapi/list?classid="+catid+"&page=" + currentPage;
                Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List96Activity.this, "token"));
                CallServer.getInstance().add(List96Activity.this, REQUEST_List, request, List96Activity.this, true, false);
            }
        });

    }

    /**
     * Sends three independent requests whose answers may come back in any order, then clears the
     * tab menu data and tabs so the child-category answer rebuilds them; a retry therefore starts
     * the tabs from empty.
     */
    private void initDatas() {
        // The activity must be started with extras; getExtras returns null without any, and a
        // bundle lacking "id" gives 0.
        catid=getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first request carries no page parameter; later pull-ups add "&page=" with
        // currentPage.
        url = "https://www.api-host.example/wxapi/list?classid="+catid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List96Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        url1 = "https://www.api-host.example/wxapi/getchild?classid="+catid;
        Request request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        url2 = "https://www.api-host.example/wxapi/getname?classid="+catid;
        Request request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Handles every successful answer; the body of each case is parsed with Gson into the type
     * matching its request code.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Closes the refresh indicator before dispatch, whichever request this answer belongs to.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                // The body must contain data with records, pages, current and total, all of which
                // are read below.
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                ContentInfo.DataBean contentBean = contentInfo.getData();
                List<ContentInfo.DataBean.RecordsBean> recordList = contentBean.getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                // A current page of 1 means a fresh load, so old rows are cleared first; later
                // pages are appended after them.
                if (current == 1) {
                    mContentlist.clear();
                }
                // currentPage advances whenever pages is at least current. Example: after
                // initDatas with pages 3 and current 1, currentPage goes from 1 to 2, and the next
                // pull-up asks for page 2.
                if (pages >= current) {
                    currentPage++;
                }

                // A total of 0 shows the empty state; any other total shows the list.
                if (total == 0) {
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }

                mContentlist.addAll(recordList);
                mContentAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                // Each child category becomes one map and one tab, in the order the server returns
                // them.
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> dataList = categoryInfo.getData();
                for (int i = 0; i <dataList.size() ; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, dataList.get(i).getName());
                    // getCurrentId is an Integer object here, converted to a string for the map
                    // and unboxed for the comparison with catid below.
                    map.put(MENU_ID_KEY,dataList.get(i).getCurrentId().toString());
                    mMenuData1.add(map);

                    if(catid==dataList.get(i).getCurrentId())
                    {
                        // Adding the current category's tab with selection true selects it, which
                        // reaches onTabSelected with an id equal to catid and so opens nothing.
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataList.get(i).getName()),true);
                    }
                    else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataList.get(i).getName()));
                    }
                }
                break;
            }
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // Only pname is shown as the title.
                String name = categoryName.getData().getPname();
                String lastname = categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(name);
                break;
            }
            // Covers the add and both edit posts: code 0 counts as success, msg is toasted in both
            // cases, and on success initView reruns, reloading page 1 and rebuilding the tabs.
            case REQUEST_Add: {
                Gson gson = new Gson();
                // The raw answer is printed to standard output before parsing.
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messgeInfo.getCode();
                String msg = messgeInfo.getMsg();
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

    /**
     * Any failed request, whatever its code, shows the error state, whose retry button reruns
     * initDatas.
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
    public void onStart(int what) {

    }

    /**
     * Renders each record as a title row with either a status label or two mark buttons, plus
     * detail and advice buttons; it reads the same list instance the activity fills.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int headerCount) {
            this.mContext = context;
            this.mContentlist = contentlist;
            this.mHeaderCount = headerCount;
        }

        @Override
        public int getCount() {
            // The count is the list size only, so the header count is not added to it.
            return mContentlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mContentlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // The row layout is inflated only when no recycled view is offered; its child views
            // are cached in a ViewHolder stored as the tag and reused afterwards.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_96, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.status = convertView.findViewById(R.id.tv_status);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                holder.clickon3 = convertView.findViewById(R.id.clickon3);
                holder.clickon4 = convertView.findViewById(R.id.clickon4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mContentlist.get(i).getTitle());
            // A term above 0 means the record is marked: the mark buttons are hidden and the label
            // reads completed for 2 and not completed for any other positive value, matching the 2
            // and 1 that clickon1 and clickon2 post.
            if(mContentlist.get(i).getTerm()>0) {
                holder.clickon1.setVisibility(View.GONE);
                holder.clickon2.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(mContentlist.get(i).getTerm() == 2 ? "已完成" : "未完成");
            }else
            {
                holder.clickon1.setVisibility(View.VISIBLE);
                holder.clickon2.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
            }
            // Listeners are set again on every getView call and capture this id, so a recycled row
            // always posts the id of the record it now shows.
            final int newid=mContentlist.get(i).getId();
            // Each of the three fields must be non-null; String.split on '#' drops trailing empty
            // entries, so "A@x#" gives the single entry "A@x".
            String[] ss = mContentlist.get(i).getContent().split("#");
            String[] ss1 = mContentlist.get(i).getContent1().split("#");
            String[] ss2 = mContentlist.get(i).getContent2().split("#");
            String content="";
            String[] tmp;
            for(int k=0;k<ss.length;k++)
            {
                // Every '#'-separated entry must contain an '@'; limit -1 keeps an empty text, so
                // "A@" yields ["A",""]. Example: "A@x#B@y" yields ["A","x"] and then ["B","y"].
                tmp=ss[k].split("@", -1);
                if(k==0)
                {
                    content=content+"<p>　跟："+tmp[0]+"　跟踪　"+tmp[1]+"</p>";
                }
                else
                {
                    content=content+"<p>　　"+tmp[0]+"　跟踪　"+tmp[1]+"</p>";
                }
            }

            for(int k=0;k<ss1.length;k++)
            {
                tmp=ss1[k].split("@", -1);
                if(k==0)
                {
                    // Same layout for the second field, with its own label and verb.
                    content=content+"<p>　帮："+tmp[0]+"　帮助　"+tmp[1]+"</p>";
                }
                else
                {
                    content=content+"<p>　　"+tmp[0]+"　帮助　"+tmp[1]+"</p>";
                }
            }
            for(int k=0;k<ss2.length;k++)
            {
                tmp=ss2[k].split("@", -1);
                if(k==0)
                {
                    // Same layout for the third field; all three sections end up in one HTML
                    // string in the order content, content1, content2.
                    content=content+"<p>　带："+tmp[0]+"　带　"+tmp[1]+"</p>";
                }
                else
                {
                    content=content+"<p>　　"+tmp[0]+"　带　"+tmp[1]+"</p>";
                }
            }

            // clickon1 posts term 2 and clickon2 posts term 1 for this record; the answer is
            // handled under REQUEST_Add, and on success the reload makes the row show its status
            // label.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    url="https://www.api-host.example/wxapi/editcontent";
                    Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id",newid);
                        obj.put("term",2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request1.setDefineRequestBodyForJson(obj);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(List96Activity.this, "token"));
                    CallServer.getInstance().add(List96Activity.this,REQUEST_Add, request1, List96Activity.this, true, true);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    url="https://www.api-host.example/wxapi/editcontent";
                    Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id",newid);
                        obj.put("term",1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request1.setDefineRequestBodyForJson(obj);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(List96Activity.this, "token"));
                    CallServer.getInstance().add(List96Activity.this,REQUEST_Add, request1, List96Activity.this, true, true);
                }
            });

            // The built string is copied into a final local so the click listener can capture it.
            final String finalContent = content;
            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail dialog receives the HTML built above as its body.
                    AlertDialogUtils.getInstance().shownoPlayDialog(List96Activity.this,"详情", finalContent);
                }
            });
            holder.clickon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The advice dialog shows the same fixed HTML text for every row.
                    AlertDialogUtils.getInstance().shownoPlayDialog(List96Activity.this,"建议","<p>第一步，把跟帮带和积分奖挂钩。</p><p>第二步，承诺完成跟帮带，并签字。</p><p>第三步，中途提示讲诚信。</p>" );
                }
            });

           return convertView;
        }

        /**
         * Holds one row's six views so getView can reuse them without looking them up again.
         */
        class ViewHolder {
            public TextView title;
            public TextView status;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;
            public TextView clickon4;
        }
    }

}
