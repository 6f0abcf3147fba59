/*
 * Shows a paged list of study records for one category, plus that category's child tabs, a title
 * and a user option text, with two buttons that post a study record for the category. The category
 * id arrives as the int extra "id". initDatas sends four GET requests, and every reply returns
 * through onSucceed, keyed by the request code. The replies fill shared state: mContentlist (also
 * read by the adapter), mMenuData1 (indexed by tab position), currentPage and tid. Pulling up at
 * the list end asks for the next page, and any failed request switches the loading view to its
 * error state.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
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

public class List87Activity extends BaseActivity implements HttpListener<String>  {

    /**
     * Request codes passed to CallServer and returned in onSucceed and onFailed, so the callbacks
     * can tell which request a reply belongs to.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList =200;
    private static final int REQUEST_NAME =300;
    private static final int REQUEST_GetMode =400;
    private static final int REQUEST_Add =500;
    /**
     * Keys in each mMenuData1 map: the child category id as a string, and its display name.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private ContentAdapter mContentAdapter;
    /**
     * Page number sent by the next pull-to-refresh. initDatas resets it to 1, and each list reply
     * whose current page does not exceed the total page count raises it by one.
     */
    private int currentPage=1;

    private TabLayout mTabLayout;
    private TextView mSupplierListTvProduct;
    private PopupWindow mPopupWindow;

    private TextView mContent;
    private ListView mPopListView;
    /**
     * Holds one map per tab, added in the same order as the tabs, so a tab's position is also its
     * index here.
     */
    private List<Map<String, String>> mMenuData1;

    /**
     * The same list instance is handed to ContentAdapter, so onSucceed changes it in place and
     * then calls notifyDataSetChanged rather than swapping the list.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist=new ArrayList<ContentInfo.DataBean.RecordsBean>();

    /**
     * Only the pull listener sets this. The next successful reply of any request code ends the
     * pull indicator and clears the flag.
     */
    private boolean isRefreshing = false;

    private String url="";
    private String url1="";
    private String url2="";
    private String url3="";

    /**
     * Category id of this page. It goes into every request URL and the addrecord body, and it is
     * compared against tab ids to decide whether a tab selection opens another page.
     */
    private int catid=0;
    /**
     * 0 after initDatas rebuilds the tabs, and 1 once the first tab selection has happened.
     * onTabSelected navigates only when this is 1.
     */
    private int tid=0;
    private TextView dClickon1;
    private TextView dClickon2;

    /**
     * onActivityResult reloads the page only when this request code comes back with result code
     * 1001.
     */
    public static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up all of its views by
        // id.
        setContentView(R.layout.layout_list87_activity);

        initView();

    }

    /**
     * 页面id赋值
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mContent = findViewById(R.id.tv_content);

        dClickon1 = findViewById(R.id.dclickon1);
        dClickon2 = findViewById(R.id.dclickon2);

        dClickon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts {"study":0,"catid":catid} with the stored "token" as the authorization
                // header. The reply is handled under REQUEST_Add, which on success runs initView
                // again.
                Request<String> imageRequest = NoHttp.createStringRequest("https://www.app.example/wxapi/addrecord", RequestMethod.POST);
                JSONObject comfirmOrderDTO = new JSONObject();

                try {
                    comfirmOrderDTO.put("study",0);
                    comfirmOrderDTO.put("catid",catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                imageRequest.setDefineRequestBodyForJson(comfirmOrderDTO);
                imageRequest.setHeader("authorization", SharePreferenceUtil.getString(List87Activity.this,"token"));

                CallServer.getInstance().add(List87Activity.this,REQUEST_Add,imageRequest,List87Activity.this,true,true);

            }
        });
        // Same request as the first button, but with study set to 1.
        dClickon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Request<String> imageRequest = NoHttp.createStringRequest("https://www.app.example/wxapi/addrecord", RequestMethod.POST);
                JSONObject comfirmOrderDTO = new JSONObject();
                try {
                    comfirmOrderDTO.put("study",1);
                    comfirmOrderDTO.put("catid",catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                imageRequest.setDefineRequestBodyForJson(comfirmOrderDTO);
                imageRequest.setHeader("authorization", SharePreferenceUtil.getString(List87Activity.this,"token"));

                CallServer.getInstance().add(List87Activity.this,REQUEST_Add,imageRequest,List87Activity.this,true,true);

            }
        });

        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        //返回上一层
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh full-screen, focusable popup menu is inflated on every tap of the more
                // icon. Each entry dismisses the popup before it navigates.
                View contentView = LayoutInflater.from(List87Activity.this).inflate(R.layout.layout_meun, null );
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView tv_close =  contentView.findViewById( R.id.tv_close);
                LinearLayout home_layout =  contentView.findViewById( R.id.home);
                LinearLayout cat_layout =  contentView.findViewById( R.id.cat);
                LinearLayout user_layout =  contentView.findViewById( R.id.user);
                LinearLayout habit_layout =  contentView.findViewById( R.id.habit);

                popupWindow.showAsDropDown(mTabLayout);

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                });

                home_layout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                } );

                // Opens MainActivity with the extra "index" set to "category". The user entry does
                // the same with "user".
                cat_layout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(List87Activity.this, MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);

                    }
                } );

                user_layout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List87Activity.this, MainActivity.class);

                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);


                    }
                } );

                habit_layout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);

                    }
                } );

                // 点击 PopWindow 外围区域时关闭 PopWindow
                FrameLayout content_layout = contentView.findViewById( R.id.content_layout );
                content_layout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                } );
            }
        });

        // 初始化状态切换视图
        mContentLayout.setVisibility(View.GONE);
        // Starts in the loading state. The loading view switches to content, empty or error once
        // the first list reply or a failure arrives.
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry runs initDatas again, which repeats all four requests and clears the tabs so they
        // are rebuilt.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only a pull at the bottom of the list triggers a refresh, which fits paging forward.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // A pull at the end asks for the next page; the list reply ends the pull.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Uses the page counter that the last list reply advanced. For example, after the
                // first reply reports current page 1 of 3, currentPage is 2, so this request asks
                // for page=2.
                url = "https://www.app.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List87Activity.this,"token"));
                CallServer.getInstance().add(List87Activity.this,REQUEST_List,request,List87Activity.this,true,false);
            }
        });
        // The replies to these requests use the tab listener and mContentAdapter set up below, so
        // both must exist by the time onSucceed runs.
        initDatas();
        // 切换到其他分类时打开对应的列表页面，首次选中时不跳转
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The first selection after the tabs arrive only arms the listener by setting tid
                // to 1, so loading the tabs never opens another page. After that, choosing a tab
                // whose id differs from catid opens the activity named from that id, e.g. id 26
                // gives com.fenrevik.ui.activity.List26Activity. If no such class exists, the
                // exception is printed and nothing opens.
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1){
                    Bundle map = new Bundle();
                    map.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){

                        try {
                            openActivity( Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"), map );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }else{

                    // Also reached when the chosen tab is the current category. Either way, tid
                    // ends at 1.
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
        // The header view count is read after the refreshable ListView is obtained, and it is
        // stored in the adapter as its header count.
        int numColumns = mListView.getHeaderViewsCount();

        mContentAdapter = new ContentAdapter( List87Activity.this,mContentlist,numColumns );
        mRefreshListView.setAdapter( mContentAdapter );
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

    }


    /**
     * 数据获取核心
     */

    private void initDatas() {

        // Requires the launching intent to carry extras. If "id" is absent, getInt yields 0 and
        // every request uses classid 0.
        catid = getIntent().getExtras().getInt("id");
        // Resetting the page means the next list reply reports current page 1, and that reply
        // clears the old rows instead of appending to them.
        currentPage=1;

        // The first list request carries no page parameter. Later pages come from the pull
        // listener.
        url = "https://www.app.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        //将自定义请求对象添加到数据中第一个参数表示请求标识第二个为对应请求对象第三个用来监听数据相应
        request.setHeader("authorization", SharePreferenceUtil.getString(List87Activity.this,"token"));
        CallServer.getInstance().add(List87Activity.this,REQUEST_List,request,List87Activity.this,true,false);

        // The child-category and name requests go out without the authorization header, unlike the
        // list and useroption requests.
        url1 = "https://www.app.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List87Activity.this,REQUEST_ChildList,request1,List87Activity.this,true,false);

        url2 = "https://www.app.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List87Activity.this,REQUEST_NAME,request2,List87Activity.this,true,false);

        url3 = "https://www.app.example/wxapi/useroption";

        Request<String> request3 = NoHttp.createStringRequest("https://www.app.example/wxapi/useroption", RequestMethod.GET);
        request3.setHeader("authorization", SharePreferenceUtil.getString(List87Activity.this,"token"));
        CallServer.getInstance().add(List87Activity.this,REQUEST_GetMode,request3,List87Activity.this,true,true);

        // Clears the tab data and the tabs, and disarms navigation with tid 0. The automatic
        // selection that happens while the child tabs are re-added then only sets tid back to 1.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }


    @Override
    public void onStart(int what) {
    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful reply ends a pending pull, even if it belongs to another request code.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            //设置为false,恢复状态
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:

                Gson gson = new Gson();

                ContentInfo info = gson.fromJson(response.get(), ContentInfo.class);
                // A reply that does not parse into data shows the error state, and break skips the
                // paging update.
                if (info == null || info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> dataList = info.getData().getRecords();

                int pages = info.getData().getPages();
                int pagemun = info.getData().getCurrent();
                int count = info.getData().getTotal();

                // A reply for page 1 replaces the list, which covers both the initial load and a
                // reload through initDatas.
                if (pagemun==1){
                    mContentlist.clear();
                }

                // Advances when pages >= current. For example, with 3 pages and current page 2,
                // currentPage becomes 3. If the server reports a current page past the last page,
                // currentPage stays where it is.
                if(pages>=pagemun){

                    currentPage++;
                }

                // The empty state depends on the total count, not on this page's size. The records
                // are still appended, and the adapter is notified either way.
                if(count==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mContentlist.addAll(dataList);
                mContentAdapter.notifyDataSetChanged();

                break;

            case REQUEST_ChildList:

                CategoryInfo info1 = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> dataList1 = info1.getData();

                for(int i=0;i<dataList1.size();i++){
                    Map<String,String> map1 = new HashMap<String, String>();
                    map1.put(MENU_DATA_KEY,dataList1.get(i).getName());
                    map1.put(MENU_ID_KEY,dataList1.get(i).getCurrentId().toString());
                    // The map must be added before addTab, because adding a tab can select it
                    // right away, and onTabSelected then reads mMenuData1 at that tab's position.
                    mMenuData1.add(map1);

                    // TabLayout selects the first tab added on its own, which sets tid to 1. The
                    // tab matching catid is then selected explicitly, and since its id equals
                    // catid it takes the else branch, so no page opens while the tabs load.
                    if(catid==dataList1.get(i).getCurrentId().intValue()){

                        mTabLayout.addTab(mTabLayout.newTab().setText(dataList1.get(i).getName()), true);

                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataList1.get(i).getName()));
                    }



                }


                break;
            case REQUEST_NAME:

                CategoryName name = new Gson().fromJson(response.get(), CategoryName.class);

                String pname = name.getData().getPname();
                String catname = name.getData().getCatname();

                // Only the parent name becomes the title.
                mTitleBarTvTitle.setText(pname);

                break;
            case REQUEST_GetMode:
                MessgeInfo info4 = new Gson().fromJson(response.get(), MessgeInfo.class);
                int code=info4.getCode();
                // Code 0 means success. Text longer than two characters is shown in mContent.
                // Shorter text opens a confirm dialog saying there is no content yet, and
                // confirming it opens List26Activity with id 26.
                if(code ==0){
                    String datainfo = info4.getData();
                    if(datainfo.length()>2){
                        mContent.setText(datainfo);
                    }else{

                        AlertDialogUtils mAlertDialogUtils = AlertDialogUtils.getInstance();
                        mAlertDialogUtils.showConfirmDialog(List87Activity.this,"暂无内容，请在家教诊断录入内容");

                        mAlertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                Bundle map = new Bundle();
                                map.putInt("id", 26);
                                openActivity( List26Activity.class, map );
                            }

                            @Override
                            public void onNegativeButtonClick(AlertDialog alertDialog) {

                                alertDialog.dismiss();
                            }
                        });

                    }

                }else{
                    // For a non-zero code, the server's message is shown as a toast.
                    ToastUtil.show(List87Activity.this,info4.getMsg());
                }



                break;
                /**
                 * 提交数据
                 */
            case REQUEST_Add:
                Gson gson1 = new Gson();
                // Prints the raw reply to standard output before parsing it.
                System.out.println("结果:"+response.get());
                MessgeInfo info5 = gson1.fromJson(response.get(), MessgeInfo.class);
                int code1 = info5.getCode();
                String msg1 = info5.getMsg();

                if (code1 == 0) {
                    ToastUtil.show(List87Activity.this, msg1);

                    // On success the whole of initView runs again. It rebinds the views and
                    // listeners, creates a new adapter over the same mContentlist, and, through
                    // initDatas, reloads the list from page 1 along with the tabs, title and
                    // option text.
                    initView();
                } else {
                    ToastUtil.show(List87Activity.this, msg1);
                }
                break;
            default:

                break;
        }
    }


    /**
     * Renders each record as a row showing its content text and a study label. It reads the shared
     * list directly, so its count always follows mContentlist.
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
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused. The ViewHolder stored in the tag avoids repeating
            // the view lookups when a row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_87, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.study = convertView.findViewById(R.id.tv_study);

                convertView.setTag(holder);
            } else {
                holder = (ContentAdapter.ViewHolder) convertView.getTag();
            }

            holder.title.setText(mContentlist.get(position).getContent());

            // A study value of 1 shows "已自学" (self-studied). Any other value shows "未自学" (not
            // self-studied).
            if(mContentlist.get(position).getStudy()==1){
                holder.study.setText("已自学");

            }else{
                holder.study.setText("未自学");
            }

            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView study;

        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including the tab, title, option or addrecord requests, switches to
        // the error state, whose retry button calls initDatas.
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the request code and the exact result code 1001 must match. Then the page is
        // rebuilt by running initView again, which reloads all data.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {

            initView();
        }
    }
}
