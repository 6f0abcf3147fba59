/*
 * Shows eight score rows for one category and lets the user change each score through a dialog
 * that posts the new value to the server. onCreate calls initView, which binds the views and
 * listeners and then calls initDatas; initDatas reads the "id" extra into catid and queues three
 * GET requests. initPopMenu runs after that and wraps the menu list that initDatas created. Every
 * reply returns through onSucceed, where the request code picks the parser: the list reply fills
 * the rows and the cached scores, the child reply fills the shared menu list and the tabs, and the
 * name reply sets the title. A successful edit reruns initView so the rows reload, and picking
 * another tab or menu entry opens the List<id>Activity built from that entry's id.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.Standard;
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
 * Passed as the listener to every CallServer request it queues, so each reply arrives in onSucceed
 * or onFailed with the what code it was queued under, and that code decides which branch handles
 * it.
 */
public class List98Activity extends BaseActivity implements HttpListener<String> {
    /**
     * Request code that onActivityResult checks; together with result code 1001 it triggers a full
     * rebuild of the screen through initView.
     */
    public static int REQUEST_CODE = 1;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private TextView mSupplierListTvProduct;

    private TextView mTitleBarTvTitle;// 标题
    private ImageView mTitleBarIvBack;// 回退
    private ImageView mTitleBarIvMore;// 更多

    private ListView mListView;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;

    private ContentAdapter mContentAdapter;
    /**
     * Built once in initPopMenu over mMenuData1 and attached to the popup list each time the title
     * is tapped, so the dropdown reflects whatever the REQUEST_ChildList handler has added since.
     */
    private CategoryAdapter mMenuAdapter1;
    private LoadingView loading_view;//加载组件
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

    /**
     * Request codes passed as the what argument to CallServer and switched on in onSucceed.
     * REQUEST_Add serves all eight score edits; REQUEST_GetMode and REQUEST_GetMode2 serve the two
     * detail buttons of a ContentAdapter row.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Add = 500;
    private static final int REQUEST_GetMode = 600;
    private static final int REQUEST_GetMode2 = 700;

    /**
     * Checked at the start of every successful reply; when set, that reply first ends the
     * pull-to-refresh animation and clears the flag.
     */
    private boolean isRefreshing = false;
    /**
     * Rewritten just before each request is built, so after a score edit url holds the edit
     * address until the next list load writes the list address again.
     */
    private String url = "", url1 = "", url2 = "";
    /**
     * Category id of this screen, read from the "id" extra in initDatas. It decides which tab is
     * added selected, which popup row is drawn orange, and whether a tapped tab or row opens
     * another screen.
     */
    private int catid = 0;
    /**
     * Gate for the tab listener: initDatas resets it to 0, and the first tab selection sets it to
     * 1 without opening anything, so only later selections can start another screen.
     */
    private int tid = 0;

    /**
     * Shared list of category maps, each holding a name under MENU_DATA_KEY and a decimal id
     * string under MENU_ID_KEY. Tab positions and popup rows both index into it, and since the
     * REQUEST_ChildList handler adds a map and a tab in the same loop step, tab i and row i refer
     * to the same entry.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_DATA_KEY = "name";//菜单中文本key
    private static final String MENU_ID_KEY = "id";   //菜单id key


    /**
     * Views of the eight score rows, paired by index: titleN holds the row's heading from the
     * layout, numberN shows its score, and clickN opens its edit dialog.
     */
    private TextView title1,title2,title3,title4,title5,title6,title7,title8;
    private TextView number1,number2,number3,number4,number5,number6,number7,number8;
    private TextView click1,click2,click3,click4,click5,click6,click7,click8;
    /**
     * Last scores parsed from the list reply, named after the catid each row posts; they prefill
     * the edit dialogs and stay 0 until that reply arrives. Rows 1 to 8 map to them in the order
     * 44, 89, 90, 91, 92, 45, 46, 47.
     */
    private Integer number44=0,number45=0,number46=0,number47=0,number89=0,number90=0,number91=0,number92=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_98);

        // initView must run before initPopMenu: initView reaches initDatas, which creates
        // mMenuData1, and initPopMenu hands that list to CategoryAdapter. Swapping the two calls
        // would give the adapter a null list, and the dropdown would fail when it asks for its
        // count.
        initView();
        initPopMenu();
    }

    /**
     * Builds the category dropdown once per initPopMenu call; later title taps only reattach the
     * adapter and show this same popup.
     */
    private void initPopMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popwin_supplier_list, null);
        mPopListView = view.findViewById(R.id.popwin_list_view);
        // Full width, height fitted to the rows, and focusable, so the popup takes key and touch
        // focus while it is open.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup and the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Every way of closing the popup, whether an outside tap, the bottom strip or picking a
        // row, passes through here and restores the title colour that the title tap turned orange.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
        });
        view.findViewById(R.id.popwin_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The adapter keeps a reference to mMenuData1 rather than a copy, so entries appended
        // later by the REQUEST_ChildList handler appear without building a new adapter.
        mMenuAdapter1 = new CategoryAdapter(this, mMenuData1);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                mPopupWindow.dismiss();
                // Picking the row of the current category only closes the popup; any other row
                // opens the screen for its id with the same class-name scheme as the tab listener,
                // passing the id in the "id" extra.
                if (catid != Integer.parseInt(mMenuData1.get(i).get(MENU_ID_KEY))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(i).get(MENU_ID_KEY)));
                    try {
                        openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(i).get(MENU_ID_KEY) + "Activity"), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Finds the views, binds every listener, hides the common content layout and starts loading
     * through initDatas. It runs again after a successful edit and after a 1001 result, and each
     * run replaces the listeners and requests all data anew from the original "id" extra.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);//更多按钮
        mTabLayout = findViewById(R.id.tabLayout);//分类
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);//整体CONTENT

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {//返回上一页
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The more button opens a full-screen menu below the tab layout; each of its four entries
        // closes the menu before it navigates.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final View contentView = LayoutInflater.from(List98Activity.this).inflate(R.layout.layout_meun, null);
                // A new layout and popup are inflated on every tap, so nothing carries over from
                // one opening of the menu to the next.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView mClose = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);

                // Anchored under the tab layout, so the menu covers the area below the tabs while
                // the title bar stays visible.
                popupWindow.showAsDropDown(mTabLayout);
                mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Home opens MainActivity with no extra; the category and user entries below open
                // the same activity with an "index" extra naming the section to show.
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
                        Intent intent=new Intent(List98Activity.this, MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(List98Activity.this, MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });

                // Habit closes the menu and opens UserHabitActivity without any extras.
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // This local mContentLayout is the menu's own container inside the popup, not the
                // field of the same name; tapping its empty area closes the menu.
                FrameLayout mContentLayout = contentView.findViewById(R.id.content_layout);
                mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The common content layout is hidden here, and nothing in this class makes it visible
        // again.
        mContentLayout.setVisibility(View.GONE);
        initDatas();

        /*分类切换*/
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection opens another screen only when its entry's id differs from catid and
                // tid is already 1. While tabs are added, TabLayout selects the first tab added
                // and the catid tab is added selected, so those events either match catid or
                // arrive with tid 0 and fall to the else branch, which sets tid to 1. Example:
                // with catid 98 and children 97 and 98, adding 97 selects it with tid 0, so tid
                // becomes 1; adding 98 selected then matches catid, and nothing opens.
                if(!(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))&&tid==1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(!(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))){
                        try {
                            // The target class is built from the tab's id; for example, id 98
                            // gives "com.fenrevik.ui.activity.List98Activity". If no class of that
                            // name exists, Class.forName throws, the exception is printed and the
                            // screen stays as it is. The id travels in the "id" extra, which
                            // initDatas on the new screen reads into catid.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }else{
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
        //  下拉菜单切换
        mTitleBarTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title turns it orange, reattaches the adapter so the rows reflect
                // the current mMenuData1 and catid, and drops the popup 2 pixels below the title.
                mTitleBarTvTitle.setTextColor(getResources().getColor(R.color.orange));
                mPopListView.setAdapter(mMenuAdapter1);
                mPopupWindow.showAsDropDown(mTitleBarTvTitle, 0, 2);
            }
        });

        // The eight rows are found by fixed ids. Only numberN texts are written later, by the
        // REQUEST_List handler; titleN keep the layout's text and are read only as the dialog
        // heading.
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
        click1 = findViewById(R.id.clickon1);
        click2 = findViewById(R.id.clickon2);
        click3 = findViewById(R.id.clickon3);
        click4 = findViewById(R.id.clickon4);
        click5 = findViewById(R.id.clickon5);
        click6 = findViewById(R.id.clickon6);
        click7 = findViewById(R.id.clickon7);
        click8 = findViewById(R.id.clickon8);

        // Opens the edit dialog for row 1, which starts from number44 and posts under catid 44.
        // The seven handlers below follow the same steps and differ only in the title view, the
        // cached score and the catid they post.
        click1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AlertDialog installs its own layout when it is first shown, so show() has to
                // come before the window calls at the end of this handler; a setContentView made
                // earlier would be replaced by that default layout.
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                // The heading is copied from the row's title text at the moment the dialog opens.
                tvTitle.setText(title1.getText().toString());
                // Prefills the input with the cached score, which is 0 if the list reply has not
                // arrived yet.
                tvNumber.setText(number44.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty or non-numeric input, or a value outside the int range, throws
                        // NumberFormatException and becomes 0, which the check below rejects; "15"
                        // parses to 15 and goes on, and a negative value also passes.
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        // Returning before dismiss keeps the dialog open after the toast, so the
                        // user can correct the entry; 0 can never be posted from this dialog.
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            // The body is a JSON object such as {"number":15,"catid":44}; the
                            // catid is fixed per row and does not depend on the screen's catid.
                            object.put("number",number);
                            object.put("catid",44);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        // The stored token is sent in the authorization header, as for the list
                        // request in initDatas.
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        // The reply comes back in onSucceed under REQUEST_Add, which reruns
                        // initView on code 0 so the rows show the new score.
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        // The dialog closes as soon as the request is queued, before the server
                        // answers; the outcome shows up later as a toast from onSucceed.
                        alertDialog.dismiss();
                    }
                });

                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside a dialog built this way
                // bring up the soft keyboard, and the soft input mode asks for the keyboard to
                // appear when the window gains focus.
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // Swaps the dialog's default content for view_input98, which holds the heading,
                // the number field and the two buttons wired above.
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 2: heading from title2, prefilled from number89, posts catid 89; otherwise the same
        // as row 1.
        click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title2.getText().toString());
                tvNumber.setText(number89.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",89);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 3: heading from title3, prefilled from number90, posts catid 90; otherwise the same
        // as row 1.
        click3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title3.getText().toString());
                tvNumber.setText(number90.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",90);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 4: heading from title4, prefilled from number91, posts catid 91; otherwise the same
        // as row 1.
        click4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title4.getText().toString());
                tvNumber.setText(number91.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",91);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 5: heading from title5, prefilled from number92, posts catid 92; otherwise the same
        // as row 1.
        click5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title5.getText().toString());
                tvNumber.setText(number92.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",92);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 6: heading from title6, prefilled from number45, posts catid 45; otherwise the same
        // as row 1.
        click6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title6.getText().toString());
                tvNumber.setText(number45.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",45);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 7: heading from title7, prefilled from number46, posts catid 46; otherwise the same
        // as row 1.
        click7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title7.getText().toString());
                tvNumber.setText(number46.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",46);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });

        // Row 8: heading from title8, prefilled from number47, posts catid 47; otherwise the same
        // as row 1.
        click8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(List98Activity.this).create();
                alertDialog.show();
                View rootView = View.inflate(List98Activity.this, R.layout.view_input98, null);
                TextView mCancel = rootView.findViewById(R.id.tv_cancel_dialog);//取消
                TextView mConfirm = rootView.findViewById(R.id.tv_confirm_dialog);//确定
                TextView tvTitle = rootView.findViewById(R.id.text_title);//标题
                final EditText tvNumber = rootView.findViewById(R.id.text_number);//分数


                tvTitle.setText(title8.getText().toString());
                tvNumber.setText(number47.toString());

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer number;
                        try {
                            number=Integer.parseInt(tvNumber.getText().toString());
                        } catch (NumberFormatException e) {
                            number=0;
                        }
                        if (number==0){
                            ToastUtil.show(List98Activity.this, "请输入分数");
                            return;
                        }
                        url = "https://www.sample-host.example/wxapi/editstandard";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("number",number);
                            object.put("catid",47);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                        CallServer.getInstance().add(List98Activity.this, REQUEST_Add, request, List98Activity.this, true, true);//添加到请求队列
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(rootView);
            }
        });
    }

    /*加载数据*/
    private void initDatas() {
        // The starting intent must carry extras: getExtras() returns null for an intent without
        // any, and this line would then throw. A bundle that has no "id" key yields 0, and that 0
        // is what the three request URLs carry.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // Example: catid 98 gives list?classid=98 here, then getchild?classid=98 and
        // getname?classid=98 below; the three replies are told apart by REQUEST_List,
        // REQUEST_ChildList and REQUEST_NAME.
        url = "https://www.sample-host.example/wxapi/list?classid=" + catid;//资讯列表
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
        CallServer.getInstance().add(List98Activity.this, REQUEST_List, request, List98Activity.this, true, false);//添加到请求队列
        // The child and name requests are queued without the authorization header that the list
        // request carries.
        url1 = "https://www.sample-host.example/wxapi/getchild?classid=" + catid;//资讯分类
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List98Activity.this, REQUEST_ChildList, request1, List98Activity.this, true, false);//添加到请求队列
        url2 = "https://www.sample-host.example/wxapi/getname?classid=" + catid;//标题名称
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List98Activity.this, REQUEST_NAME, request2, List98Activity.this, true, false);//添加到请求队列
        // The list must exist before the REQUEST_ChildList handler appends to it. Clearing it
        // drops the entries from an earlier run while the popup adapter keeps the same list.
        if (mMenuData1 == null) {
            mMenuData1 = new ArrayList<>();
        } else {
            mMenuData1.clear();
        }
        // Removing the tabs and resetting tid puts the rebuilt tabs through the same
        // first-selection gate as on the first load, so refilling them opens no other screen.
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    /**
     * Reloads only the score list for the current catid and leaves the menu, tabs and title alone.
     * It differs from the list request in initDatas only in the first boolean passed to
     * CallServer, false here instead of true.
     */
    private void refreshdata() {
        currentPage = 1;
        url = "https://www.sample-host.example/wxapi/list?classid=" + catid;//资讯列表
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
        CallServer.getInstance().add(List98Activity.this, REQUEST_List, request, List98Activity.this, false, false);//添加到请求队列
    }

    /**
     * Dispatches each reply by its request code; every branch parses response.get() with Gson into
     * the entity class that matches its endpoint.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // This runs for any successful reply, not only a list reload, so the first reply after a
        // pull ends the refresh indicator.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            // Reply to a row's second button, the type=1 detail: on code 0 it reloads the list and
            // shows getContent() in a dialog; any other code toasts the server message.
            case REQUEST_GetMode:
                ContentDetailInfo mAccount = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (mAccount.getCode() == 0) {
                    refreshdata();
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(List98Activity.this, "详情", mAccount.getData().getContent());
                } else {
                    ToastUtil.show(List98Activity.this, mAccount.getMsg());
                }
                break;
            // Reply to a row's first button, the type=2 detail: handled the same way as the case
            // above, but the dialog shows getContent1().
            case REQUEST_GetMode2:
                ContentDetailInfo mAccount2 = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                if (mAccount2.getCode() == 0) {
                    refreshdata();
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(List98Activity.this, "详情", mAccount2.getData().getContent1());
                } else {
                    ToastUtil.show(List98Activity.this, mAccount2.getMsg());
                }
                break;
            case REQUEST_Add:
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                // Only the code and the message are read from the edit reply; the raw text is
                // printed to standard output first.
                MessgeInfo messageInfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messageInfo.getCode();
                String message = messageInfo.getMsg();
                // Code 0 counts as success. initView then runs again, which rebinds every listener
                // and, through initDatas, reissues the list, child and name requests so the new
                // score is shown. mMenuData1 is emptied and refilled in the process.
                if (code == 0) {
                    ToastUtil.show(List98Activity.this, "修改成功");
                    initView();
                } else {
                    ToastUtil.show(List98Activity.this, message);
                }
                break;
            // Fills the row labels from the list reply. Each label wraps the score in the text
            // prefix and suffix, so a score of 15 shows as 分值:15分. Rows 1 to 8 read the fields in
            // the order 44, 89, 90, 91, 92, 45, 46, 47, matching the catid that row's dialog
            // posts.
            case REQUEST_List:
                Standard standard = new Gson().fromJson(response.get(), Standard.class);
                number1.setText("分值:"+standard.getData().getNumber44().toString()+"分");
                number2.setText("分值:"+standard.getData().getNumber89().toString()+"分");
                number3.setText("分值:"+standard.getData().getNumber90().toString()+"分");
                number4.setText("分值:"+standard.getData().getNumber91().toString()+"分");
                number5.setText("分值:"+standard.getData().getNumber92().toString()+"分");
                number6.setText("分值:"+standard.getData().getNumber45().toString()+"分");
                number7.setText("分值:"+standard.getData().getNumber46().toString()+"分");
                number8.setText("分值:"+standard.getData().getNumber47().toString()+"分");

                // The same values are cached so each edit dialog opens with the score most
                // recently loaded.
                number44=standard.getData().getNumber44();
                number45=standard.getData().getNumber45();
                number46=standard.getData().getNumber46();
                number47=standard.getData().getNumber47();
                number89=standard.getData().getNumber89();
                number90=standard.getData().getNumber90();
                number91=standard.getData().getNumber91();
                number92=standard.getData().getNumber92();

                break;
            // Appends one map and one tab per child in the same order, so tab position i reads
            // entry i. Only the child whose id equals catid is added with the selected flag. The
            // entries are appended rather than replaced, so initDatas has to clear the list before
            // each reload, or the rows would repeat.
            case REQUEST_ChildList:
                CategoryInfo categoryinfo1 = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> mCategoryList = categoryinfo1.getData();
                for (int i = 0; i < mCategoryList.size(); i++) {
                    Map<String, String> item = new HashMap<>();
                    item.put(MENU_DATA_KEY, mCategoryList.get(i).getName());
                    // The id is stored as a string and parsed back with Integer.parseInt wherever
                    // it is compared or used to build a class name.
                    item.put(MENU_ID_KEY, mCategoryList.get(i).getCurrentId().toString());
                    mMenuData1.add(item);
                    if(catid==mCategoryList.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategoryList.get(i).getName()), true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(mCategoryList.get(i).getName()));
                    }
                }
                break;
            // Sets the title bar text to the getPname() value of the name reply; this is the text
            // the title tap turns orange.
            case REQUEST_NAME:
                CategoryName content = new Gson().fromJson(response.get(), CategoryName.class);
                String name = content.getData().getPname();
                content.getData().getCatname();
                System.out.println("Pname:"+name);
                mTitleBarTvTitle.setText(name);
                break;
        }
    }

    /**
     * Whatever the request code, a failure only switches loading_view to its error state when that
     * view exists; the rows keep their old values and any dialog already closed stays closed.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (loading_view != null) {
            loading_view.showError();
        }
    }

    /**
     * Only result code 1001 under REQUEST_CODE triggers a rebuild; other results leave the screen
     * as it is. The rebuild goes through initView and reloads from the original "id" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                initView();
            }
        }
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Adapter for content records, with two buttons per row that fetch a record's detail by id;
     * the replies come back through the activity's onSucceed under REQUEST_GetMode2 and
     * REQUEST_GetMode.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount; //头部View的个数


        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int headCount) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mHeaderCount = headCount;
        }

        public int getCount() {
            return mContentlist.size();
        }

        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view's tag; the texts and both
         * listeners are set again for every position, so a recycled row does not keep the previous
         * record's data.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_14, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.click = convertView.findViewById(R.id.click);
                holder.time = convertView.findViewById(R.id.tv_time);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mContentlist.get(position).getTitle());
            holder.click.setText(mContentlist.get(position).getClick().toString() + "次加能");
            holder.time.setText(mContentlist.get(position).getCreateTime());

            // The listeners below capture this id; when a recycled view is bound again, they are
            // replaced by listeners that carry the new record's id.
            final int newid = mContentlist.get(position).getId();

            // The first button asks for the type=2 detail, answered under REQUEST_GetMode2, which
            // shows content1; the second asks for type=1 under REQUEST_GetMode, which shows
            // content. On code 0 both paths also reload the list.
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<String> request1 = NoHttp.createStringRequest("https://www.sample-host.example/wxapi/getcontent?type=2&id=" + newid, RequestMethod.GET);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                    CallServer.getInstance().add(List98Activity.this, REQUEST_GetMode2, request1, List98Activity.this, true, true);//添加到请求队列

                }
            });

            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<String> request1 = NoHttp.createStringRequest("https://www.sample-host.example/wxapi/getcontent?type=1&id=" + newid, RequestMethod.GET);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(List98Activity.this, "token"));
                    CallServer.getInstance().add(List98Activity.this, REQUEST_GetMode, request1, List98Activity.this, true, true);//添加到请求队列

                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView title, click, time, clickon1, clickon2;
        }
    }



    /**
     * Renders mMenuData1 in the title dropdown. It reads the list each time it draws, so it shows
     * whatever entries exist when the popup opens.
     */
    public class CategoryAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, String>> mCategorylist;

        public CategoryAdapter(Context mContext, List<Map<String, String>> mCategorylist) {
            this.mContext = mContext;
            this.mCategorylist = mCategorylist;
        }

        public int getCount() {
            return mCategorylist.size();
        }

        public Object getItem(int position) {
            return mCategorylist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popwin_list, null);
                holder.name = convertView.findViewById(R.id.item_popwin_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mCategorylist.get(position).get(MENU_DATA_KEY));
            // Draws the row whose id equals the screen's catid in orange and the others in the
            // normal title colour. Both branches set a colour because a recycled view would
            // otherwise keep its last one.
            if(Integer.parseInt(mCategorylist.get(position).get(MENU_ID_KEY))==catid){
                holder.name.setTextColor(getResources().getColor(R.color.orange));
            }else{
                holder.name.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
