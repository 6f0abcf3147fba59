/*
 * Shows the reward rows of one category, chosen by the int "id" extra in the starting intent, and
 * lets the user claim a reward or browse sibling categories. initDatas sends three GET requests,
 * each tagged with a request code. onSucceed switches on that code. The list response fills eight
 * rows and caches each row's count, points and prize in fields keyed by a category id. The
 * child-list response builds the tabs and mMenuData1, and the name response sets the title. The
 * first button of each row posts the cached values for its category id. A success code from the
 * server, or a matching activity result, runs initView again, which rebinds every view and sends
 * all three requests again.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.Prize;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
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

public class List99Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private ListView mListView;
    private LoadingView loading_view;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private FrameLayout mContentLayout;
    private TextView mSupplierListTvProduct;
    private int currentPage = 1;
    /**
     * Request code that onActivityResult checks. Only this code together with result code 1001
     * refreshes the screen.
     */
    public static int REQUEST_CODE = 1;
    /**
     * Tags the claim POST sent by the eight click?1 buttons, so that onSucceed can tell its
     * response apart from the three loading requests.
     */
    private static final int REQUEST_Add = 500;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Tags the GET for this category's row data. onSucceed reads its response as a Prize.
     */
    private static final int REQUEST_List = 100;
    /**
     * Tags the GET for the child categories. Its response fills the tabs and mMenuData1.
     */
    private static final int REQUEST_ChildList = 200;
    /**
     * Tags the GET whose response supplies the title bar text.
     */
    private static final int REQUEST_NAME = 300;
    private boolean isRefreshing = false;
    /**
     * Key under which each mMenuData1 entry stores a child category's display name.
     */
    private static final String MENU_DATA_KEY = "name";
    /**
     * Key under which each mMenuData1 entry stores the child category id as a string. The tab
     * listener parses it back with Integer.parseInt.
     */
    private static final String MENU_ID_KEY = "id";
    /**
     * Row labels. Each claim request sends its row's current label text as "title".
     */
    private TextView title1, title2, title3, title4, title5, title6, title7, title8;
    /**
     * Row text views that show the count, points and prize for each row's category id.
     */
    private TextView number1, number2, number3, number4, number5, number6, number7, number8;
    /**
     * First button of each row. It posts a claim for that row's category id.
     */
    private TextView click11, click21, click31, click41, click51, click61, click71, click81;
    /**
     * Second button of each row. It opens PrizeActivity with that row's category id.
     */
    private TextView click12, click22, click32, click42, click52, click62, click72, click82;
    /**
     * Reused by initDatas for the list request and by every claim button for the POST target, so
     * it holds whichever URL was built last.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * One map per child category, appended in the same loop that adds the tabs, so entry i
     * describes tab i. Replaced with an empty list each time initDatas runs.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Category id of this screen, read from the "id" extra. The tab listener compares against it,
     * and the list, child and name requests send it as classid.
     */
    private int catid = 0;
    /**
     * Stays 0 until the first tab-selection event after the tabs are rebuilt. That first event
     * only sets it to 1, so building the tabs never opens another screen by itself.
     */
    private int tid = 0;
    /**
     * Counts cached per category id from the list response. They start at 0, so a claim tap made
     * before the list response has arrived only shows a toast.
     */
    private Integer number44 = 0, number45 = 0, number46 = 0, number47 = 0, number89 = 0, number90 = 0, number91 = 0, number92 = 0;
    /**
     * Points cached per category id from the list response and sent as "integral" in the claim
     * body.
     */
    private Integer integral44 = 0, integral45 = 0, integral46 = 0, integral47 = 0, integral89 = 0, integral90 = 0, integral91 = 0, integral92 = 0;
    /**
     * Prize strings cached per category id. They start empty until the list response fills them.
     */
    private String prize44 = "", prize45 = "", prize46 = "", prize47 = "", prize89 = "", prize90 = "", prize91 = "", prize92 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view in it by
        // id.
        setContentView(R.layout.layout_list_99);
        initView();
    }

    /**
     * Binds the title bar, tabs and the eight rows and attaches their listeners, then starts
     * loading through initDatas. It runs again after a successful claim and after a matching
     * activity result, so every listener is attached again and all three requests are sent again
     * on each refresh.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode gives all child-category tabs room at once instead of letting them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new menu view and popup are inflated on every tap of the more icon. Nothing is
                // kept between taps.
                final View contentView = LayoutInflater.from(List99Activity.this).inflate(R.layout.layout_meun, null);
                // The popup covers the full width and height and is focusable, so it takes input
                // until one of the handlers below dismisses it.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView popupCancel = contentView.findViewById(R.id.tv_close);
                LinearLayout popupHome = contentView.findViewById(R.id.home);
                LinearLayout popupCat = contentView.findViewById(R.id.cat);
                LinearLayout popupUser = contentView.findViewById(R.id.user);
                LinearLayout popupHabit = contentView.findViewById(R.id.habit);

                // Anchors the menu just below the tab bar.
                popupWindow.showAsDropDown(mTabLayout);

                popupCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });


                popupHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });

                popupCat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity receives an "index" extra telling it which section to show.
                        // "category" here and "user" in the next handler are the only two values
                        // used in this screen.
                        Intent i = new Intent(List99Activity.this, MainActivity.class);
                        i.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(i);
                    }
                });

                popupUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(List99Activity.this, MainActivity.class);
                        i.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(i);
                    }
                });

                popupHabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // This local is the popup's own content_layout and shadows the activity field of
                // the same name. A tap on the popup's background dismisses the menu.
                FrameLayout mContentLayout = contentView.findViewById(R.id.content_layout);
                mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The activity's content_layout stays hidden on this screen.
        mContentLayout.setVisibility(View.GONE);
        // Loading starts before the tab listener below is attached. Tabs are only added later,
        // when the child-list response arrives.
        initDatas();


        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection only marks the current tab; later ones open the matching list page.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid == 1) {
                    Bundle bundle = new Bundle();
                    // The target screen gets the tapped child's id under "id", the same key
                    // initDatas reads for its own category.
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));

                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        try {
                            // The target class name is built from the child id. For example, id 99
                            // gives com.fenrevik.ui.activity.List99Activity. An id with no matching
                            // class throws ClassNotFoundException, which is caught here, so the
                            // tap opens nothing.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), bundle);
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
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        title1 = findViewById(R.id.tv_title1);
        title2 = findViewById(R.id.tv_title2);
        title3 = findViewById(R.id.tv_title3);
        title4 = findViewById(R.id.tv_title4);
        title5 = findViewById(R.id.tv_title5);
        title6 = findViewById(R.id.tv_title6);
        title7 = findViewById(R.id.tv_title7);
        title8 = findViewById(R.id.tv_title8);

        number1 = findViewById(R.id.tv_number1);
        number2 = findViewById(R.id.tv_number2);
        number3 = findViewById(R.id.tv_number3);
        number4 = findViewById(R.id.tv_number4);
        number5 = findViewById(R.id.tv_number5);
        number6 = findViewById(R.id.tv_number6);
        number7 = findViewById(R.id.tv_number7);
        number8 = findViewById(R.id.tv_number8);

        click11 = findViewById(R.id.clickon11);
        click21 = findViewById(R.id.clickon21);
        click31 = findViewById(R.id.clickon31);
        click41 = findViewById(R.id.clickon41);
        click51 = findViewById(R.id.clickon51);
        click61 = findViewById(R.id.clickon61);
        click71 = findViewById(R.id.clickon71);
        click81 = findViewById(R.id.clickon81);

        click12 = findViewById(R.id.clickon12);
        click22 = findViewById(R.id.clickon22);
        click32 = findViewById(R.id.clickon32);
        click42 = findViewById(R.id.clickon42);
        click52 = findViewById(R.id.clickon52);
        click62 = findViewById(R.id.clickon62);
        click72 = findViewById(R.id.clickon72);
        click82 = findViewById(R.id.clickon82);
        // The eight claim buttons map to rows in this order of category id: 44, 89, 90, 91, 92,
        // 45, 46, 47. Rows 1 to 8 of the number text views use the same order in onSucceed, so any
        // change of order must be made in both places.
        click11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero comes from the initial value or from a list response reporting no count.
                // Either way no request is sent and only a toast appears.
                if (number44 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        // The body carries the category id, the row label, and the cached count,
                        // points and prize for that id. A JSONException is only printed, and the
                        // request is still sent with whatever fields were put.
                        sendObject.put("catid",44);
                        sendObject.put("title",title1.getText().toString());
                        sendObject.put("number",number44);
                        sendObject.put("integral",integral44);
                        sendObject.put("prize",prize44);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON object is sent as the POST body.
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    // The saved token is sent as the authorization header. The child and name
                    // requests in initDatas send no such header.
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    // Tagged REQUEST_Add, so onSucceed reads the reply as a MessgeInfo.
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }

            }
        });
        // Row 2 claims for category id 89 with title2 and the *89 cached fields. It follows the
        // same steps as row 1.
        click21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number89 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",89);
                        sendObject.put("title",title2.getText().toString());
                        sendObject.put("number",number89);
                        sendObject.put("integral",integral89);
                        sendObject.put("prize",prize89);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Row 3 claims for category id 90.
        click31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number90 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",90);
                        sendObject.put("title",title3.getText().toString());
                        sendObject.put("number",number90);
                        sendObject.put("integral",integral90);
                        sendObject.put("prize",prize90);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Row 4 claims for category id 91.
        click41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number91 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",91);
                        sendObject.put("title",title4.getText().toString());
                        sendObject.put("number",number91);
                        sendObject.put("integral",integral91);
                        sendObject.put("prize",prize91);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Row 5 claims for category id 92.
        click51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number92 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",92);
                        sendObject.put("title",title5.getText().toString());
                        sendObject.put("number",number92);
                        sendObject.put("integral",integral92);
                        sendObject.put("prize",prize92);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Row 6 claims for category id 45. From here the ids go back to the 45 to 47 range.
        click61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number45 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",45);
                        sendObject.put("title",title6.getText().toString());
                        sendObject.put("number",number45);
                        sendObject.put("integral",integral45);
                        sendObject.put("prize",prize45);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Row 7 claims for category id 46.
        click71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number46 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",46);
                        sendObject.put("title",title7.getText().toString());
                        sendObject.put("number",number46);
                        sendObject.put("integral",integral46);
                        sendObject.put("prize",prize46);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Row 8 claims for category id 47.
        click81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number47 == 0) {
                    ToastUtil.show(List99Activity.this, "暂无记录");
                } else {
                    url = "https://www.app.example/wxapi/sendprize";
                    Request<String> sendRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                    JSONObject sendObject=new JSONObject();
                    try {
                        sendObject.put("catid",47);
                        sendObject.put("title",title8.getText().toString());
                        sendObject.put("number",number47);
                        sendObject.put("integral",integral47);
                        sendObject.put("prize",prize47);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest.setDefineRequestBodyForJson(sendObject);
                    sendRequest.setHeader("authorization", SharePreferenceUtil.getString(List99Activity.this, "token"));
                    CallServer.getInstance().add(List99Activity.this, REQUEST_Add, sendRequest, List99Activity.this, true, true);
                }
            }
        });
        // Each row's second button passes the same category id its claim button uses. For example,
        // row 2 passes 89, not 2.
        click12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 44);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 89);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 90);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 91);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 92);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 45);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 46);
                openActivity(PrizeActivity.class, bundle);
            }
        });
        click82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 47);
                openActivity(PrizeActivity.class, bundle);
            }
        });
    }

    /**
     * Reads the category id, sends the three loading requests, then resets the tab state so that
     * the responses rebuild it from scratch.
     */
    private void initDatas() {
        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry extras. getInt returns 0 when the "id" key is absent, and
        // then every request sends classid=0.
        catid = bundle.getInt("id");
        currentPage = 1;
        // Builds the list request from catid. For example, catid 99 becomes classid=99. This
        // request carries the saved token as its authorization header.
        url = "https://www.app.example/wxapi/list?classid=" + catid;
        Request<String> listRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        listRequest.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, listRequest, this, true, false);

        url1 = "https://www.app.example/wxapi/getchild?classid=" + catid;
        Request<String> childListRequest = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child-category request carries no authorization header.
        CallServer.getInstance().add(this, REQUEST_ChildList, childListRequest, this, true, false);


        url2 = "https://www.app.example/wxapi/getname?classid=" + catid;
        Request<String> nameRequest = NoHttp.createStringRequest(url2, RequestMethod.GET);
        // The name request also carries no header. Its response only changes the title text.
        CallServer.getInstance().add(this, REQUEST_NAME, nameRequest, this, true, false);
        // A fresh list and empty tabs keep a refresh from doubling the entries. The child-list
        // handler appends to this new list.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        // Resetting tid makes the first selection after the tabs are rebuilt count only as the
        // initial mark again.
        tid = 0;
    }

    /**
     * Nothing is done when a request starts.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Dispatches each successful response on the request code it was sent with. Unknown codes fall
     * to default and are ignored.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                // Prize exposes the count and points as strings for each category id. They are
                // shown as text first and parsed into ints below.
                Prize listInfo = gson.fromJson(response.get(), Prize.class);
                // Each row text joins the count, the points and the prize of one category id, in
                // the same row order the claim buttons use.
                number1.setText("次数：" + listInfo.getData().getNumber44() + "　积分:" + listInfo.getData().getIntegral44() + "　奖品：" + listInfo.getData().getPrize44());
                number2.setText("次数：" + listInfo.getData().getNumber89() + "　积分:" + listInfo.getData().getIntegral89() + "　奖品：" + listInfo.getData().getPrize89());
                number3.setText("次数：" + listInfo.getData().getNumber90() + "　积分:" + listInfo.getData().getIntegral90() + "　奖品：" + listInfo.getData().getPrize90());
                number4.setText("次数：" + listInfo.getData().getNumber91() + "　积分:" + listInfo.getData().getIntegral91() + "　奖品：" + listInfo.getData().getPrize91());
                number5.setText("次数：" + listInfo.getData().getNumber92() + "　积分:" + listInfo.getData().getIntegral92() + "　奖品：" + listInfo.getData().getPrize92());
                number6.setText("次数：" + listInfo.getData().getNumber45() + "　积分:" + listInfo.getData().getIntegral45() + "　奖品：" + listInfo.getData().getPrize45());
                number7.setText("次数：" + listInfo.getData().getNumber46() + "　积分:" + listInfo.getData().getIntegral46() + "　奖品：" + listInfo.getData().getPrize46());
                number8.setText("次数：" + listInfo.getData().getNumber47() + "　积分:" + listInfo.getData().getIntegral47() + "　奖品：" + listInfo.getData().getPrize47());
                // Integer.parseInt throws NumberFormatException on a null or non-numeric string.
                // The fields are assigned in order, so a failure partway through keeps the newer
                // values set before it and the older values after it.
                number44 = Integer.parseInt(listInfo.getData().getNumber44());
                number45 = Integer.parseInt(listInfo.getData().getNumber45());
                number46 = Integer.parseInt(listInfo.getData().getNumber46());
                number47 = Integer.parseInt(listInfo.getData().getNumber47());
                number89 = Integer.parseInt(listInfo.getData().getNumber89());
                number90 = Integer.parseInt(listInfo.getData().getNumber90());
                number91 = Integer.parseInt(listInfo.getData().getNumber91());
                number92 = Integer.parseInt(listInfo.getData().getNumber92());
                integral44 = Integer.parseInt(listInfo.getData().getIntegral44());
                integral45 = Integer.parseInt(listInfo.getData().getIntegral45());
                integral46 = Integer.parseInt(listInfo.getData().getIntegral46());
                integral47 = Integer.parseInt(listInfo.getData().getIntegral47());
                integral89 = Integer.parseInt(listInfo.getData().getIntegral89());
                integral90 = Integer.parseInt(listInfo.getData().getIntegral90());
                integral91 = Integer.parseInt(listInfo.getData().getIntegral91());
                integral92 = Integer.parseInt(listInfo.getData().getIntegral92());
                // Prize strings are cached as they arrive and go straight into the next claim
                // body.
                prize44 =listInfo.getData().getPrize44();
                prize45 =listInfo.getData().getPrize45();
                prize46 =listInfo.getData().getPrize46();
                prize47 =listInfo.getData().getPrize47();
                prize89 =listInfo.getData().getPrize89();
                prize90 =listInfo.getData().getPrize90();
                prize91 =listInfo.getData().getPrize91();
                prize92 =listInfo.getData().getPrize92();
            }
            break;
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo data = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> list = data.getData();
                // Each child is added to mMenuData1 and to the tabs in the same step, which keeps
                // a tab's position equal to its index in mMenuData1.
                for (int i = 0; i < list.size(); i++) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(MENU_DATA_KEY, list.get(i).getName());
                    // The id is stored as a string because the menu maps hold only strings.
                    item.put(MENU_ID_KEY, list.get(i).getCurrentId().toString());
                    mMenuData1.add(item);
                    // Only the child whose id equals catid is added as selected, so the tab bar
                    // highlights the current category. Selecting it fires the tab listener, which
                    // opens nothing because the ids match.
                    if (catid == list.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getName()));
                    }
                }
            }
            break;
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName data = gson.fromJson(response.get(), CategoryName.class);
                // The title bar shows Pname. The catname value is read but not shown.
                String catTitle = data.getData().getPname();
                String productTitle = data.getData().getCatname();
                System.out.println("Pname:" + catTitle);
                mTitleBarTvTitle.setText(catTitle);
            }
            break;
            case REQUEST_Add: {
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                // A code of 0 counts as success. Any other code shows the server's msg text
                // instead.
                MessgeInfo info = gson.fromJson(response.get(), MessgeInfo.class);
                int code = info.getCode();
                String msg = info.getMsg();
                if (code == 0) {
                    ToastUtil.show(List99Activity.this, "操作成功");
                    // After a successful claim the whole screen is rebuilt and reloaded, which
                    // brings new counts from the server.
                    initView();
                } else {
                    ToastUtil.show(List99Activity.this, msg);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // loading_view is never bound in this screen
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result 1001 triggers a reload. Other results change nothing on
        // this screen.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            // Runs the same full rebind and reload that a successful claim triggers.
            initView();
        }
    }
}
