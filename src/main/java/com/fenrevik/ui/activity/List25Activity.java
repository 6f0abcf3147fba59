/*
 * Shows a paged list of records for the category id passed in the launching intent, with a tab per
 * sub-category, a title fetched from the server, and a dialog for adding an entry made of a chosen
 * type and an uploaded image. Each request is queued through CallServer with this activity as
 * listener and a request code, and onSucceed switches on that code to update the list, tabs, title
 * or dialogs. Adding runs in order: image picker, onActivityResult, getFile compression and
 * upload, the upload reply filling tvcontent, then the confirm button posting the entry. The
 * fields catid, currentPage, isRefreshing, tid, mMenuData1 and the dialog views are shared state
 * across these callbacks.
 */
package com.fenrevik.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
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
import com.fenrevik.util.HtmlFromUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the HttpListener for every request it sends, so the response for each request code lands
 * in onSucceed or onFailed below.
 */
public class List25Activity extends BaseActivity implements HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private ImageView mTitleBarIvAdd;

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    private TextView mSupplierListTvProduct;

    private ContentAdapter mContentAdapter;

    /**
     * Page number sent by the next pull-up load; initDatas resets it to 1 and each list reply
     * where pages >= current moves it one page on.
     */
    private int currentPage = 1;

    /**
     * The same list instance is handed to ContentAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what updates the rows.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;

    private LoadingView loading_view;
    /**
     * Set only by the pull-to-refresh listener; both result callbacks clear it and end the refresh
     * animation on whichever response comes first.
     */
    private boolean isRefreshing = false;

    /**
     * Request codes that tell onSucceed which parser and view update to run for a response.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Content = 400;
    private static final int REQUEST_Upload = 500;
    /**
     * Points at the image-address view of the most recently opened add dialog; the upload reply
     * writes into it and the confirm button reads it back.
     */
    private TextView tvcontent;

    /**
     * Reused by several handlers, so each request overwrites the previous address; nothing reads
     * it after the request is built.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";

    /**
     * Category id read from the intent extras; it is sent with every list, child and name request
     * and compared with tab ids to decide navigation.
     */
    private int catid = 0;

    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;

    /**
     * One map per tab, holding its name and id, added in the same order as the tabs so a tab
     * position indexes straight into this list.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    /**
     * Stays 0 after the tabs are rebuilt until the first selection, so the automatic selection
     * made while tabs are added does not open another screen.
     */
    private int tid = 0;
    private String title = "";
    private TextView dtv_title;
    private TextView tvupload;
    /**
     * PERMISSION_CAMERA_REQUEST_CODE matches the storage permission request; REQUEST_CODE marks
     * the detail screen result and REQUEST_CODE1 the image picker result.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    public static int REQUEST_CODE = 0x01;
    public static int REQUEST_CODE1 = 0x02;
    private static final int REQUEST_Add = 900;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        // initView finds the views, wires every listener and starts the first data load.
        initView();
    }

    /**
     * Also called again after a successful add and after the detail screen returns 1001; each call
     * re-finds views, replaces listeners, builds a new adapter over the same list and re-runs
     * initDatas.
     */
    private void initView() {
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
        // The menu is inflated and shown as a full-screen, focusable popup below the tab strip on
        // every tap; each entry dismisses it before navigating.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(List25Activity.this);
                View layout = inflater.inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView iv = layout.findViewById(R.id.tv_close);
                LinearLayout ll_home = layout.findViewById(R.id.home);
                LinearLayout ll_cat = layout.findViewById(R.id.cat);
                LinearLayout ll_user = layout.findViewById(R.id.user);
                LinearLayout ll_habit = layout.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                ll_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                ll_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MainActivity is opened with an "index" extra naming which section to
                        // show.
                        Intent intent = new Intent(List25Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                ll_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List25Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                ll_habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the area around the menu items also closes the popup.
                FrameLayout frame = layout.findViewById(R.id.content_layout);
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its content view is set; the views inflated here are
                // new on every tap, and two of them are stored in fields so later callbacks can
                // reach them.
                final AlertDialog dialog = new AlertDialog.Builder(List25Activity.this).create();
                dialog.show();
                View view = View.inflate(List25Activity.this, R.layout.view_input25, null);
                TextView tv_cancel = view.findViewById(R.id.tv_cancel_dialog);//取消按钮
                TextView tv_confirm = view.findViewById(R.id.tv_confirm_dialog);//确认按钮
                tvcontent = view.findViewById(R.id.tv_content);//图片地址
                tvupload = view.findViewById(R.id.upload);//图片
                TextView advise = view.findViewById(R.id.advise);//建议
                dtv_title = view.findViewById(R.id.tv_title);//标题
                dtv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Offers five fixed types; the confirm check below relies on the title no
                        // longer reading its placeholder once one is picked.
                        AlertDialogUtils.getInstance().showSpinner(List25Activity.this, dtv_title, Arrays.asList("梦想", "目标", "计划", "座右铭", "家训"));

                    }
                });
                tvupload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because && binds tighter than ||, the picker opens when neither storage
                        // permission is denied, or on any API level below 23; otherwise only write
                        // permission is requested and onRequestPermissionsResult continues the
                        // flow.
                        if (ContextCompat.checkSelfPermission(List25Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                                && ContextCompat.checkSelfPermission(List25Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                                || Build.VERSION.SDK_INT < 23) {
                            //有权限，打开图片选择器
                            ImageSelector.builder()
                                    .useCamera(true)
                                    .setSingle(true)
                                    .setViewImage(true)//是否点击放大图片查看
                                    .start(List25Activity.this, REQUEST_CODE1);
                        } else {
                            //没有权限，去申请这个权限
                            ActivityCompat.requestPermissions(List25Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA_REQUEST_CODE);
                        }
                    }
                });
                advise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialogUtils.getInstance().shownoPlayDialog(List25Activity.this, "建议", "<p>1、孩子的梦想、目标、计划、座右铭，不是父母强加的；</p><p>" +
                                "2、家训不要太多，以培养道德习惯为主;</p><p>3、图片设计颜色和图案由孩子作决定；</p>");
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = tvcontent.getText().toString();
                        // Both checks keep the dialog open and only show a toast, so the user can
                        // still pick a type or upload an image.
                        if (dtv_title.getText().equals("请选择类型")) {
                            ToastUtil.show(List25Activity.this, "请选择类型");
                            return;
                        }
                        if (content.equals("图片地址")) {
                            ToastUtil.show(List25Activity.this, "请上传图片");
                            return;
                        }
                        // The image address is wrapped in a centred paragraph at 90% width; for
                        // the address a.jpg the body becomes <p align='center'><img src='a.jpg'
                        // style='width:90%'/></p>.
                        String data = "<p align='center'><img src='" + content + "' style='width:90%'/></p>";
                        url = "https://www.app-service.example/wxapi/add";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject jsonObject = new JSONObject();
                        // A JSONException here is only printed, and the request is still sent with
                        // whatever fields were put.
                        try {
                            jsonObject.put("title", dtv_title.getText());
                            jsonObject.put("content", data);
                            jsonObject.put("catid", catid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(jsonObject);
                        // The stored login token goes in the authorization header.
                        request.setHeader("authorization", SharePreferenceUtil.getString(List25Activity.this, "token"));
                        CallServer.getInstance().add(List25Activity.this, REQUEST_Add, request, List25Activity.this, true, true);
                        // The dialog closes right after the request is queued; the reply is
                        // handled under REQUEST_Add.
                        dialog.dismiss();
                    }
                });
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for views inside
                // the dialog window.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setContentView(view);
            }
        });
        // The loading view stays in its loading state until the first list reply or failure
        // switches it.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the whole initial load, including the tab and title requests.
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // PULL_FROM_END limits refresh to pulling up at the bottom of the list, which is used here
        // to load the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigation happens only when the chosen tab's id differs from catid and tid is
                // already 1; the id goes into the bundle under "id", the same key initDatas reads.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the tab id, e.g. id 26 gives
                            // com.fenrevik.ui.activity.List26Activity. Any exception from the lookup
                            // is only logged, and no screen opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 首次选中（添加初始标签时）不跳转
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

        // The pull-to-refresh widget wraps a plain ListView; its header count is passed to the
        // adapter as headerCount.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int columnNum = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(List25Activity.this, mContentlist, columnNum);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Requests page currentPage and appends it. Example: a first reply with current 1
                // and pages 3 sets currentPage to 2; pulls then load pages 2 and 3, leaving
                // currentPage at 4, and a further pull asks for page 4, whose reply no longer
                // raises it.
                url = "https://www.app-service.example/wxapi/list" + "?classid=" + catid +
                        "&page=" + currentPage;
                Request<String> hRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                hRequest.setHeader("authorization", SharePreferenceUtil.getString(List25Activity.this, "token"));
                CallServer.getInstance().add(List25Activity.this, REQUEST_List, hRequest, List25Activity.this, true, false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // missing "id" key reads as 0.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first request carries no page parameter; currentPage is reset so that the reply for
        // page 1 moves it to 2.
        url = "https://www.app-service.example/wxapi/list" + "?classid=" + catid;
        Request<String> hRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        hRequest.setHeader("authorization", SharePreferenceUtil.getString(List25Activity.this, "token"));
        CallServer.getInstance().add(List25Activity.this, REQUEST_List, hRequest, List25Activity.this, true, false);
        url1 = "https://www.app-service.example/wxapi/getchild?classid=" + catid;
        Request<String> hRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child and name requests are sent without the authorization header.
        CallServer.getInstance().add(List25Activity.this, REQUEST_ChildList, hRequest1, List25Activity.this, true, false);
        url2 = "https://www.app-service.example/wxapi/getname?classid=" + catid;
        Request<String> hRequest2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List25Activity.this, REQUEST_NAME, hRequest2, List25Activity.this, true, false);
        // The tab data is cleared here and refilled only by the REQUEST_ChildList reply; resetting
        // tid stops the first selection of the new tabs from navigating.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * 接口成功回调
     *
     * @param what     what
     * @param response response
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            // Any response, whatever its request code, ends a pending pull-to-refresh.
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                // A reply that Gson cannot fill, or one without data, shows the error state and
                // leaves the current rows as they are.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> contentlist = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                // A page-1 reply replaces the rows; any later page is appended to them.
                if (current == 1) {
                    mContentlist.clear();
                }
                if (pages >= current) {
                    currentPage++;
                }
                // A total of 0 shows the empty state, and the (empty) records are still added
                // below.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(contentlist);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                // Builds one map and one tab per child in the same order; the child whose id
                // equals catid (compared after unboxing) is added already selected.
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> childlist = categoryInfo.getData();
                for (int i = 0; i < childlist.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, childlist.get(i).getName());
                    map.put(MENU_ID_KEY, childlist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if (catid == childlist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(childlist.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(childlist.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName categorname = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = categorname.getData().getPname();
                String cname = categorname.getData().getCatname();
                // The title bar shows the parent name from the reply.
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Content:
                // Shows the record's HTML content in a dialog titled 文化墙; both buttons only
                // dismiss it.
                Gson gson = new Gson();
                System.out.println("内容结果:" + response.get());
                ContentDetailInfo contentDetailInfo = gson.fromJson(response.get(), ContentDetailInfo.class);
                String content = contentDetailInfo.getData().getContent();
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                View view = View.inflate(this, R.layout.view_noplay_dialog, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_massage = view.findViewById(R.id.tv_message_dialog);//简介
                TextView tv_cancel = view.findViewById(R.id.tv_cancel_dialog);//取消按钮
                TextView tv_confirm = view.findViewById(R.id.tv_confirm_dialog);//确认按钮
                tv_title.setText("文化墙");
                HtmlFromUtils.setTextFromHtml(this, tv_massage, content);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setContentView(view);
                break;
            case REQUEST_Upload:
                MessgeInfo messageInfo = new Gson().fromJson(response.get(), MessgeInfo.class);
                int code = messageInfo.getCode();
                String msg = messageInfo.getMsg();
                // Code 0 means the upload succeeded and data holds the image address, which goes
                // into the open add dialog for the confirm step to send.
                if (code == 0) {
                    String data = messageInfo.getData();
                    tvcontent.setText(data);
                } else {
                    ToastUtil.show(this, msg);
                }
                break;
            case REQUEST_Add:
                Gson addgson = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo addInfo = addgson.fromJson(response.get(), MessgeInfo.class);
                int addcode = addInfo.getCode();
                String addmsg = addInfo.getMsg();
                // On success the screen is rebuilt through initView, which reloads page 1 and the
                // tabs; on failure only the server message is shown.
                if (addcode == 0) {
                    ToastUtil.show(this, addmsg);
                    initView();
                } else {
                    ToastUtil.show(this, addmsg);
                }
                break;
        }
    }

    /**
     * 接口失败回调
     *
     * @param what     what
     * @param response response
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including an upload or add, ends the refresh and switches the
        // loading view to its error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 1001 result from the detail screen reloads the whole list.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
        // A null intent, as when the picker is closed without a choice, starts no upload; the
        // chosen paths come under "select_result".
        if (requestCode == REQUEST_CODE1) {
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                getFile(pathList);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            // Only the first grant result is checked, matching the single permission requested in
            // the add dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限，打开图片选择器
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(true)
                        .setViewImage(true)//是否点击放大图片查看
                        .start(this, REQUEST_CODE1);
            }
        }
    }

    private void getFile(List<String> pathList) {
        // Luban compresses each picked path, and onSuccess starts a separate upload for each
        // compressed file; the picker is set to single choice.
        Luban.with(this)
                .load(pathList)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File photofile) {
                        String url = "https://www.app-service.example/wxapi/upload";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        request.add("file", photofile);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List25Activity.this, "token"));
                        CallServer.getInstance().add(List25Activity.this, REQUEST_Upload, request, List25Activity.this, true, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩过程出现问题时调用
                        e.printStackTrace();
                    }
                }).launch();    //启动压缩

    }

    /**
     * Required by HttpListener; nothing is done when a request starts.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Renders the activity's shared record list; each row shows title, result and advice, plus two
     * actions tied to the record id.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int headerCount) {
            mContext = context;
            mContentlist = contentlist;
            mHeaderCount = headerCount;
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
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Views are inflated only for new rows; recycled rows get their cached holder back
            // from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_25, null);
                viewHolder.title = view.findViewById(R.id.tv_title);
                viewHolder.result = view.findViewById(R.id.result);
                viewHolder.advise = view.findViewById(R.id.advise);
                viewHolder.clickon1 = view.findViewById(R.id.clickon1);
                viewHolder.clickon2 = view.findViewById(R.id.clickon2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.title.setText(mContentlist.get(i).getTitle());
            // A null or empty result shows just the 结果: label; advice is handled the same way.
            viewHolder.result.setText("结果:" + (TextUtils.isEmpty(mContentlist.get(i).getResule()) ?
                    "" : mContentlist.get(i).getResule()));
            viewHolder.advise.setText("建议:" + (TextUtils.isEmpty(mContentlist.get(i).getAdvise()) ?
                    "" : mContentlist.get(i).getAdvise()));
            // The record id is captured per bind, and both listeners are replaced on every bind,
            // so a recycled row acts on the record it now shows.
            final int newid = mContentlist.get(i).getId();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches type 1 content for this record; the reply opens the dialog under
                    // REQUEST_Content.
                    url = "https://www.app-service.example/wxapi/getcontent?type=1&id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List25Activity.this, "token"));
                    CallServer.getInstance().add(List25Activity.this, REQUEST_Content, request, List25Activity.this, true, true);
                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the id as a string and is started for result, so its
                    // 1001 reply triggers a reload in onActivityResult.
                    Intent intent = new Intent(List25Activity.this, Fcontent2Activity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            return view;
        }

        /**
         * Caches the row's view lookups so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView result;
            public TextView advise;
            public TextView clickon1;
            public TextView clickon2;

        }
    }

}
