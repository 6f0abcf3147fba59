/*
 * Builds a screen for one category id that comes in with the starting intent. It sends three
 * requests and sorts their replies by `what` code in onSucceed. The getchannel reply fills the
 * talk detail and the heading. The getchild reply fills both mMenuData1 and the tabs. The getname
 * reply sets the title bar. Picking another tab opens a screen for that item's id, and four text
 * views show dialogs built from the talk detail, one of which can send a TrainTalk request. A
 * return from ChannelActivity with result 1001 runs initView again, which resets the tabs and
 * sends all three requests again.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.TalkDetailInfo;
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
import java.util.List;

/**
 * The activity passes itself as the listener for every request it adds, and the `what` code given
 * to CallServer.add chooses the branch taken in onSucceed.
 */
public class List100Activity extends BaseActivity implements HttpListener<String> {
    private static final String MENU_ID_KEY = "id";//菜单ID键
    private static final String MENU_DATA_KEY = "name";//菜单名称键
    /**
     * `what` code for the getchannel request; its reply is parsed as TalkDetailInfo, not as a list
     * of channels.
     */
    private static final int REQUEST_List = 100;//加载频道
    private static final int REQUEST_ChildList = 200;//加载当前频道的子标题
    private static final int REQUEST_NAME = 300;//获取父类Title标题
    /**
     * `what` code for the TrainTalk request sent from the third dialog's negative button; its
     * reply is parsed as MessgeInfo.
     */
    private static final int REQUEST_Add = 500;
    /**
     * Indexes match tab positions, because onTabSelected looks up the chosen item with
     * tab.getPosition().
     */
    private List<CategoryInfo.DataBean> mMenuData1;
    /**
     * Stays null until a getchannel reply with code 0 arrives, so the four clickable text views do
     * nothing before then.
     */
    private TalkDetailInfo.DataBean  mTalkDetailInfo;
    private TabLayout mTabLayout;
    private ListView mListView;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    private FrameLayout mContentLayout;
    private LoadingView loading_view;
    private TextView mSupplierListTvProduct;
    private TextView   tv_title;
    private TextView   clickon1;
    private TextView   clickon2;
    private TextView   clickon3;
    private TextView   clickon4;

    private int     currentPage = 1;
    private boolean isRefreshing=false;//是否在请求中
    private String  url         = "";
    private String  url1         = "";
    private String  url2         = "";

    /**
     * Category id read from the intent extra "id". It is compared with each child's currentId to
     * preselect a tab, and with each child's id to decide whether a tab change leaves this screen.
     */
    private int catid=0;
    /**
     * Set to 0 by initDatas and to 1 by the first onTabSelected, so that a selection caused by
     * adding tabs does not open another screen.
     */
    private int tid=0;
    /**
     * Request code for ChannelActivity; onActivityResult reloads only when this code comes back
     * with result 1001.
     */
    public static int REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_100);
        initView();
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View       popMenuView   = LayoutInflater.from(List100Activity.this).inflate(R.layout.layout_meun, null);
                // Fills the whole window and takes focus (last argument true), and is shown below
                // mTabLayout.
                PopupWindow menuPopWindow = new PopupWindow(popMenuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                ImageView   tv_close      = popMenuView.findViewById(R.id.tv_close);
                LinearLayout home=popMenuView.findViewById(R.id.home);
                LinearLayout cat=popMenuView.findViewById(R.id.cat);
                LinearLayout user=popMenuView.findViewById(R.id.user);
                LinearLayout habit=popMenuView.findViewById(R.id.habit);
                menuPopWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopWindow.dismiss();
                    }
                });
                // Each menu entry dismisses the popup before it opens its target screen.
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List100Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        menuPopWindow.dismiss();
                        startActivity(intent);

                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List100Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        menuPopWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // The container behind the menu entries; a tap on it closes the menu without
                // opening any screen.
                FrameLayout content_layout=popMenuView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopWindow.dismiss();
                    }
                });

            }
        });
        mContentLayout.setVisibility(View.GONE);
        tv_title= findViewById(R.id.tv_title);
        clickon1=findViewById(R.id.clickon1);
        clickon2=findViewById(R.id.clickon2);
        clickon3=findViewById(R.id.clickon3);
        clickon4=findViewById(R.id.clickon4);

        // Runs once mTabLayout has been found, because initDatas clears its tabs.
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getId must parse as an int, and this parseInt sits outside the try. Example:
                // with catid 7 and tid 1, choosing a tab whose id is 9 opens a screen, while
                // choosing the tab whose id is 7 goes to the else branch and only keeps tid at 1.
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).getId())&&tid==1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).getId()));
                    // Items with module 6 all go to NewsListActivity with the same "id" bundle;
                    // any other module uses the class name built below.
                    if(mMenuData1.get(tab.getPosition()).getModule()==6){//新闻列表
                        openActivity(NewsListActivity.class, bundle);
                    }else {
                        try {
                           // The target class name is built from the item id, so id 7 resolves to
                           // com.fenrevik.ui.activity.List7Activity. If no such class exists, the
                           // exception is caught and the tab change does nothing beyond the
                           // printed stack trace.
                           openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).getId() + "Activity"),bundle);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else {
                    // the first selection comes from adding the current tab; only arm the listener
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

        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        clickon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils dialogUtils1 = AlertDialogUtils.getInstance();
                // Checked after the instance is fetched, so a click before the talk detail loads
                // shows nothing.
                if (mTalkDetailInfo == null) return;
                dialogUtils1.shownoPlayDialog(List100Activity.this, "顺境表现",mTalkDetailInfo.getContent2());
            }
        });
        clickon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils dialogUtils1 = AlertDialogUtils.getInstance();
                if (mTalkDetailInfo == null) return;
                dialogUtils1.shownoPlayDialog(List100Activity.this, "逆境表现",mTalkDetailInfo.getContent3());
            }
        });
        clickon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils dialogUtils1 = AlertDialogUtils.getInstance();
                if (mTalkDetailInfo == null) return;
                // The button listener is registered on the instance after showDialog1 is called;
                // its callbacks run later, when a dialog button is clicked.
                dialogUtils1.showDialog1(List100Activity.this, mTalkDetailInfo.getContent4());
                dialogUtils1.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog) {
                        dialog.dismiss();
                        AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                        // The positive button shows fixed advice text and sends no request.
                        dialogUtils.shownoPlayDialog(List100Activity.this,"建议","<p>如果孩子出错，是认知进步的开始，因为孩子改错，认知新就在进步</p><p>如果孩子不出错，认知孩子创新，因为孩子新行动，正思考，创造新认知，而不出错。</p><p>如果孩子表现不良行为，是表现好行为的开始、因为孩子修正行为，表现新的好行为。</p><p>如果孩子表现好行为，认知孩子创新，因为孩子新表现，有正想象，创造新认知。</p><p>只问孩子和讲故事，引发他们创造新的奇迹。</p>");
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // Uses the id of the loaded talk detail and the saved token as the
                        // authorization header. The reply comes back to onSucceed under
                        // REQUEST_Add.
                        Request<String> request = NoHttp.createStringRequest("https://www.app-host.example/wxapi/TrainTalk?id="+mTalkDetailInfo.getId(), RequestMethod.GET);
                        request.setHeader("authorization",SharePreferenceUtil.getString(List100Activity.this,"token"));
                        CallServer.getInstance().add(List100Activity.this, REQUEST_Add, request, List100Activity.this, true, true);
                    }
                });
            }
        });
        clickon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils dialogUtils1 = AlertDialogUtils.getInstance();
                if (mTalkDetailInfo == null) return;
                dialogUtils1.shownoPlayDialog(List100Activity.this, "逆境环境",mTalkDetailInfo.getContent5());
            }
        });
    }

    @Override
    public void onStart(int what) {

    }

    private void initDatas() {
        // getExtras() must not be null, so the starting intent needs at least one extra; if the
        // "id" key is missing, getInt gives 0.
        catid = getIntent().getExtras().getInt("id");
        currentPage =1;
        url = "https://www.app-host.example/wxapi/getchannel";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(List100Activity.this,"token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        // Unlike getchannel, the getchild and getname requests carry no authorization header; url1
        // and url2 are assigned inside the calls.
        Request<String> request1 = NoHttp.createStringRequest(url1 = "https://www.app-host.example/wxapi/getchild?classid="+catid, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        Request<String> request2 = NoHttp.createStringRequest(url2 = "https://www.app-host.example/wxapi/getname?classid="+catid, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);

        // The list is created only after the requests are handed to CallServer. If a getchild
        // reply were handled before this line ran, clear() in onSucceed would find it null.
        mMenuData1 = new ArrayList<>();
        // Clearing the tabs here keeps tab positions in line with mMenuData1, since the getchild
        // branch only appends tabs. The next tab added to the empty layout triggers the first
        // onTabSelected.
        mTabLayout.removeAllTabs();
        // Rearms the guard for a reload from onActivityResult, so the first selection after the
        // new tabs are added is ignored again.
        tid = 0;
    }

    /**
     * 请求成功的作用方法
     *
     * @param what
     * @param response
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_List:
                // The raw reply is printed to standard output before the code is checked.
                TalkDetailInfo talkDetailInfo = new Gson().fromJson(response.get(), TalkDetailInfo.class);
                System.out.println(response.get());
                // A non-zero code leaves mTalkDetailInfo as it was and asks the user to pick a
                // channel first.
                if(talkDetailInfo.getCode()==0){
                    mTalkDetailInfo =talkDetailInfo.getData();
                    tv_title.setText(mTalkDetailInfo.getTitle());
                }else {
                    AlertDialogUtils dialogUtils1 = AlertDialogUtils.getInstance();
                    dialogUtils1.showConfirmDialog(List100Activity.this, "请先确认对话频道");
                    dialogUtils1.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // Starts ChannelActivity for a result with "id" 1; onActivityResult
                            // reloads the screen only if it returns 1001.
                            Intent intent =new Intent(List100Activity.this, ChannelActivity.class);
                            intent.putExtra("id", 1);
                            startActivityForResult(intent, REQUEST_CODE);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> menuData = categoryInfo.getData();
                // Replaces the list contents instead of appending, while tabs are appended, so
                // each reload relies on initDatas having removed the old tabs.
                mMenuData1.clear();
                mMenuData1.addAll(menuData);
                for (int i = 0; i < menuData.size(); i++) {
                    // Matches on currentId, but navigation in onTabSelected uses getId. The tab
                    // added with true is selected, and that selection runs onTabSelected with tid
                    // already 1.
                    if(catid==menuData.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(menuData.get(i).getName()),true);
                    }
                    else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(menuData.get(i).getName()));
                    }
                }

                break;
            case REQUEST_NAME:
                CategoryName Name = new Gson().fromJson(response.get(), CategoryName.class);
                // Only pname is shown in the title bar; catname is read but not displayed.
                String pname = Name.getData().getPname();
                String cname = Name.getData().getCatname();
                System.out.println("Pname:"+pname);
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Add:
                Gson gson1=new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messageInfo = gson1.fromJson(response.get(), MessgeInfo.class);
                int  code= messageInfo.getCode();
                String message=messageInfo.getMsg();
                // Code 0 shows a fixed advice dialog; any other code shows the server's msg in a
                // toast.
                if(code==0){
                    AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                    dialogUtils.shownoPlayDialog(List100Activity.this,"建议","见到孩子的错和不良行为，我要向孩子成长的好处想。这是好事，并非坏事。");
                }else {
                    ToastUtil.show(List100Activity.this,message);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 请求失败调用的方法
     *
     * @param what
     * @param response
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        // The `what` code is not checked, so all four requests are handled the same way when they
        // fail.
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is ignored. A match runs initView again, which finds
        // the views, sets every listener again and calls initDatas, so all three requests are sent
        // again and the tabs are rebuilt.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }
}
