/*
 * Shows a paged list of content records for one category, taken from the "id" intent extra, with a
 * row of tabs for sibling categories and a dialog for adding a new record. initDatas sends three
 * GET requests (list, child categories, category name) through CallServer with this activity as
 * listener. onSucceed routes each reply by its what code to fill the adapter, to build the tabs
 * alongside the parallel mMenuData1 list, or to set the title. Pulling up requests the next page
 * using currentPage, which onSucceed advances. The add dialog posts JSON and, on code 0, reruns
 * initView; a full-screen popup menu opened from the title bar links to other screens.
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

public class List86Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Key for both the intent extra that holds the category id and the map entry that holds each
     * tab's category id.
     */
    private static final String MENU_ID_KEY = "id";
    //菜单列表中item的Key值
    private static final String MENU_DATA_KEY = "name";


    /**
     * Request codes passed to CallServer as what; onSucceed switches on them to tell which reply
     * arrived.
     */
    private final static int REQUEST_List = 100;
    private final static int REQUEST_ChildList = 200;
    private final static int REQUEST_NAME = 300;
    private final static int REQUEST_GetMode = 400;
    private final static int REQUEST_Add = 500;


    private ImageView mTitleBarIvBack, mTitleBarIvMore, mTitleBarIvAdd;
    private TextView mTitleBarTvTitle;
    private TabLayout mTabLayout;
    private TextView mSupplierListTvProduct;


    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;




    /**
     * Kept as a field so the add dialog's confirm listener can read the grade label that the
     * spinner wrote into it.
     */
    private TextView dtv_study;
    // 当前页数
    private int currentPage = 1;
    // 列表数据集合
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
    private PullToRefreshListView mRefreshListView;

    private ListView mListView;

    private ContentAdapter mContentAdapter;

    // 是否正在刷新数据
    private boolean isRefreshing = false;


    private LoadingView loading_view;


    /**
     * One map per tab, in the same order as the tabs, so a tab position indexes its name and
     * category id; it is replaced in initDatas at the same time as removeAllTabs clears the tabs.
     */
    private List<Map<String, String>> mMenuData1;


    private ListView mPopListView;


    private PopupWindow mPopupWindow;


    private String url = "";

    private String url1 = "";
    private String url2 = "";


    /**
     * Category shown by this screen, read from the intent extra in initDatas and sent as classid
     * on every list, child and name request and as catid when adding.
     */
    private int catid = 0;

    private String token="";

    /**
     * tid is 0 after the tabs are reset and 1 once the first tab selection has been seen; a tab
     * click only opens another screen when it is 1. study is the 1-based grade index sent with a
     * new record.
     */
    private int tid=0;
    private int study=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 获得控件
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

                // The popup is focusable, fills the screen and is anchored under the tab row; each
                // entry dismisses it before navigating so it does not stay open after the click.
                final View meunview = LayoutInflater.from(List86Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(meunview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView tv_close = meunview.findViewById(R.id.tv_close);
                LinearLayout home = meunview.findViewById(R.id.home);
                LinearLayout cat = meunview.findViewById(R.id.cat);
                LinearLayout user = meunview.findViewById(R.id.user);
                LinearLayout habit = meunview.findViewById(R.id.habit);


                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });


                home.setOnClickListener(new View.OnClickListener() {    // 首页
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });

                cat.setOnClickListener(new View.OnClickListener() {    // 分类
                    @Override
                    public void onClick(View view) {
                        // MainActivity is opened with an index extra that names the section to
                        // show.
                        Intent intent = new Intent(List86Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {    // 我的
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List86Activity.this, MainActivity.class);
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

                // Taps on the surrounding content area close the menu, acting as an outside-tap
                // dismiss.
                FrameLayout content= meunview.findViewById(R.id.content_layout);
                content.setOnClickListener(new View.OnClickListener() {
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
                // The dialog is shown before its window content is set, and FLAG_ALT_FOCUSABLE_IM
                // is cleared below so the EditText can raise the soft keyboard inside the
                // AlertDialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(List86Activity.this).create();
                alertDialog.show();
                View view1 = View.inflate(List86Activity.this,R.layout.view_input86,null);
                TextView tv_cancel_dialog= view1.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog= view1.findViewById(R.id.tv_confirm_dialog);
                ImageView iv_chanage= view1.findViewById(R.id.iv_chanage);
                final EditText tvTitle= view1.findViewById(R.id.text_title);

                // Twelve grade labels; the chosen label's position plus one becomes study.
                final List<String> list = Arrays.asList("一年级", "二年级", "三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三");
                // Preset phrases the user can pick to fill the title field instead of typing one.
                final List<String> alist = Arrays.asList("阳光有朝气", "有责任心", "有自信","有上进心","控制情绪","敢于克服困难","积极主动");

                dtv_study= view1.findViewById(R.id.tv_study);

                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                 AlertDialogUtils.getInstance().showSpinner(List86Activity.this,dtv_study,list);
                    }
                });

                iv_chanage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List86Activity.this,tvTitle,alist);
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
                        // indexOf yields -1 for text that is not in the grade list, so study
                        // becomes 0 and the check below rejects it; picking the third label gives
                        // index 2 and study 3.
                        study=list.indexOf(dtv_study.getText())+1;
                        final String title=tvTitle.getText().toString();

                        if(TextUtils.isEmpty(title)){
                            ToastUtil.show(List86Activity.this,"请填写标题");
                            return;
                        }

                        if(study<1){
                            ToastUtil.show(List86Activity.this,"请选择年级");
                            return;
                        }
                        url="https://www.api-service.example/wxapi/add";
                        // The body is a JSON object of title, study and catid, sent with the token
                        // stored in shared preferences as the authorization header; the reply
                        // comes back to onSucceed under REQUEST_Add.
                        Request<String> request = NoHttp.createStringRequest(url,RequestMethod.POST);
                        final JSONObject json= new JSONObject();

                        try {
                            json.put("title",title);
                            json.put("study",study);
                            json.put("catid",catid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(json);
                        request.setHeader("authorization",SharePreferenceUtil.getString(List86Activity.this,"token"));
                        CallServer.getInstance().add(List86Activity.this, REQUEST_Add,request,List86Activity.this,true,true);
                        alertDialog.dismiss();
                    }
                });



                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(view1);

            }
        });


        /** 错误布局控件 */
        mContentLayout.setVisibility(View.GONE);
        // Content starts hidden, and the loading view shows its spinner until the first list reply
        // arrives; its retry button reruns initDatas.
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();//显示加载中...

        //重新加载按钮
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

        // 获得控件
        mRefreshListView = findViewById(R.id.pull_refresh_list);

        // 设置刷新模式为上拉加载
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Only pull from the end is enabled, so a refresh here always means loading the next page.
        initDatas();


        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The selected tab's category id is compared with this screen's. A different id,
                // with tid already 1, opens the screen class named from that id and passes the id
                // as the extra. While the tabs are rebuilt, the first added tab is selected
                // automatically and the catid tab is selected explicitly. Those selections reach
                // the else branch, which only sets tid, so building the tabs does not navigate.
                if (catid!= Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    try {
                        if ((catid!= Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))) {
                            // If no class matches the built name, Class.forName throws, the
                            // exception is only printed, and the user stays on this screen.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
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


        // 实际的ListView（不包含头部和底部）

        mListView = mRefreshListView.getRefreshableView();

        mListView.setHeaderDividersEnabled(false);// 去掉头部分割线

        // The header count is handed to the adapter; the adapter gets this same mContentlist
        // instance, so addAll plus notifyDataSetChanged in onSucceed is enough to update the rows.
        int headerCount = mListView.getHeaderViewsCount();// 头部view的个数

        // 给listview填充数据
        mContentAdapter = new ContentAdapter(this, mContentlist, headerCount);
        mRefreshListView.setAdapter(mContentAdapter);
        // 获得控件
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        // 上拉加载下一页
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isRefreshing tells onSucceed and onFailed to close the pull indicator;
                // page=currentPage asks for the page that onSucceed last advanced to.
                isRefreshing = true;
                url = "https://www.api-service.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(List86Activity.this,"token"));
                CallServer.getInstance().add(List86Activity.this, REQUEST_List, request,List86Activity.this,true,false);
            }
        });

    }


    private void initDatas() {
        // 初始化数据
        catid = getIntent().getExtras().getInt(MENU_ID_KEY);
        // Reset so that the first reply, which is page 1, clears the old rows and the next pull
        // asks for page 2.
        currentPage=1;
        // 声明一个请求对象，请求方式为GET
        url = "https://www.api-service.example/wxapi/list?classid=" + catid;
        // The first list request carries no page parameter; the reply's current field decides
        // whether the list is cleared.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);


        url1 = "https://www.api-service.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child and name requests are sent without the authorization header.
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        url2 = "https://www.api-service.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);


        // Tab data is reset here and refilled by the child list reply, which adds to mMenuData1
        // and the tabs together; tid 0 keeps the selections made while they fill from navigating.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;


    }


    /**
     * 请求成功的回调
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // 刷新数据成功
        if (isRefreshing) {
            // 恢复刷新数据的状态
            mRefreshListView.onRefreshComplete();
            // Any reply, whatever its what code, closes a running pull indicator.
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {   //内容列表
                Gson gson = new Gson();
                ContentInfo contentinfo = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that does not parse into data shows the error view and leaves the list
                // unchanged.
                if (contentinfo == null || contentinfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> list1 = contentinfo.getData().getRecords();
                int pages = contentinfo.getData().getPages();
                int current = contentinfo.getData().getCurrent();
                int total = contentinfo.getData().getTotal();
                // 如果是第一个页码，先清空数据
                if (current == 1) {
                    mContentlist.clear();
                }

                // Example: a reply with current 1 and pages 3 moves currentPage from 1 to 2, so
                // the next pull asks for page 2.
                if (pages >= current) {
                    currentPage++;
                }
                // 如果数据量为0条
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }


                // 绑定数据
                mContentlist.addAll(list1);
                mContentAdapter.notifyDataSetChanged();
            }
            break;
            case REQUEST_ChildList: {   //分类列表
                Gson gson = new Gson();
                CategoryInfo cateinfo = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> list2 = cateinfo.getData();
                // Each map is added before its tab, so mMenuData1 already holds the entry when
                // addTab fires onTabSelected for that position.
                for (int i = 0; i < list2.size(); i++) {
                    Map<String, String> childData1 = new HashMap<String, String>();
                    childData1.put(MENU_DATA_KEY, list2.get(i).getName());
                    childData1.put(MENU_ID_KEY, list2.get(i).getCurrentId().toString());
                    mMenuData1.add(childData1);


                    if (catid == (list2.get(i).getCurrentId())) {
                        // The tab whose id matches this screen's category is added as selected.
                        mTabLayout.addTab(mTabLayout.newTab().setText(list2.get(i).getName()), true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(list2.get(i).getName()));
                    }




                }
            }
            break;
            case REQUEST_NAME: {   //分类名称
                Gson gson = new Gson();
                CategoryName catename = gson.fromJson(response.get(), CategoryName.class);
                String title=catename.getData().getPname();
                String catname=catename.getData().getCatname();

                // Only pname is shown as the title.
                mTitleBarTvTitle.setText(title);


            }
            break;
            case REQUEST_Add: {
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messgeInfo=gson.fromJson(response.get(), MessgeInfo.class);
                int code =messgeInfo.getCode();
                String msg=messgeInfo.getMsg();
                // On code 0 the view setup runs again and ends in initDatas, which reloads the
                // list, tabs and title from page 1; the server message is shown in both cases.
                if (code == 0) {
                    ToastUtil.show(this, msg);
                    initView();
                } else {
                    ToastUtil.show(this, msg);
                }
            }
                break;
        }
    }


    /**
     * 请求失败的回调
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure of any request shows the error view, whose retry calls initDatas.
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
     * Adapter over the activity's mContentlist instance; each row shows a record's title and a
     * second text that opens a fixed advice dialog.
     */
    public class ContentAdapter extends BaseAdapter {

        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private Context mContext;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int headerCount) {

            this.mContext = context;
            this.mContentlist = contentlist;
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
            // The position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflated rows are reused through the ViewHolder tag; the click listener is set again
            // on every bind and shows the same dialog for every row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_86, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String title=mContentlist.get(position).getTitle();
            int id = mContentlist.get(position).getId();

            holder.title.setText(title);

            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.getInstance().shownoPlayDialog(List86Activity.this, "建议", "父母依据家庭环境和教育条件，结合孩子的实际情况和梦想，共同讨论，并确定正确的、明确的、可达到的培养方向。");
                }
            });

            return convertView;
        }


        /**
         * Caches a row's two text views so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            public TextView title;
            public TextView clickon1;

        }
    }

}
