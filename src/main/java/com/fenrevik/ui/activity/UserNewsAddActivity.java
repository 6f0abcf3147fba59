/*
 * Runs a screen for writing a new article or editing an existing one, with a title, a rich-text
 * body, a type picked from two radio options and a category picked from a popup list. onCreate
 * reads the article id and type from the intent, where an id of 0 means a new article. It then
 * wires the views, the editor listeners and the category popup; the category list, and the article
 * itself when editing, are fetched during that setup. Every server response comes back to
 * onSucceed, which tells the requests apart by their request codes: categories are flattened into
 * mMenuData1 for CategoryAdapter, article details fill the form, uploaded image URLs are inserted
 * into the body, and a successful save closes the screen. Picked images go through a permission
 * check, the ImageSelector picker and Luban compression before each file is uploaded.
 */
package com.fenrevik.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryTree;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.NewsDetailInfo;
import com.fenrevik.entity.StandardList;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.KeyBoardUtils;
import com.fenrevik.util.RichUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.view.RichEditor;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*
 * 发布信息
 * */
public class UserNewsAddActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {
    private RichEditor richEditor;
    private EditText editTitle;
    private ImageView buttonImage;
    private ImageView buttonBold;
    private ImageView buttonUnderline;
    private ImageView buttonListUl;
    private ImageView buttonListOl;
    private ImageView buttonRichDo;
    private ImageView buttonRichUndo;


    /**
     * Request code for the image picker, matched in onActivityResult;
     * PERMISSION_CAMERA_REQUEST_CODE below plays the same part for the storage permission prompt.
     */
    private static final int REQUEST_CODE = 17;
    private TextView tv_title;
    private WebView show;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    /**
     * Request codes passed as the "what" argument to CallServer and switched on in onSucceed;
     * adding and updating both use REQUEST_Add, so both saves share one response branch.
     */
    private static final int REQUEST_Child = 100;
    private static final int REQUEST_Upload = 200;
    private static final int REQUEST_News = 300;
    private static final int REQUEST_Add = 400;
    /**
     * Zero means a new article; a positive value selects the edit title, the update request and
     * the detail fetch in initDatas.
     */
    private int id = 0;

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    private ListView listView;
    private List<StandardList.DataBean> mStandardlist = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private TextView editCatid;
    private CategoryAdapter mMenuAdapter1;
    /**
     * Flat category rows, each a map with string values under "name", "id" and "level"; it stays
     * null until the first initDatas call, and initDatas uses that null to spot the first load.
     */
    private List<Map<String, String>> mMenuData1;
    private ArrayList<Integer> mContent = new ArrayList<Integer>();
    private RadioButton option1;
    private RadioButton option2;
    /**
     * 0 when option1 is checked, 1 for option2; it is sent with every save and as the type query
     * of the category request.
     */
    private int type = 0;

    /**
     * Zero means no category is chosen yet; while it is zero the publish button stays disabled and
     * its click handler returns early.
     */
    private int catid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content_add);
        // A missing or empty "id" extra opens the screen for a new article.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            id = 0;
        } else {
            // When an id is given, the "type" extra must also be present; Integer.parseInt throws
            // NumberFormatException for null or non-numeric text.
            id = Integer.parseInt(getIntent().getStringExtra("id"));
            type = Integer.parseInt(getIntent().getStringExtra("type"));


        }
        // Order matters: initView assigns the editor and title views that initEditor uses. It also
        // calls initDatas, which creates mMenuData1, and initPopMenu then hands that list to the
        // adapter.
        initView();
        initEditor();
        initPopMenu();
    }

    private void initPopMenu() {

        // The popup layout is inflated without a parent; its size comes from the PopupWindow
        // arguments instead.
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_popwin_supplier_list, null);
        mPopListView = popView.findViewById(R.id.popwin_list_view);
        // Full width, height fitted to the list, and focusable so the popup takes key and touch
        // input while it is shown.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that taps outside the popup can dismiss it along with
        // setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);

        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // The bottom area of the popup acts as a close strip.
        View bottomView = popView.findViewById(R.id.popwin_bottom);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // The adapter keeps a reference to the current mMenuData1, so rows that onSucceed appends
        // later show up after notifyDataSetChanged; it is attached to the list view only when the
        // category label is tapped.
        mMenuAdapter1 = new CategoryAdapter(this, mMenuData1);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter displays, so the label and catid
                // come from the row the user tapped.
                editCatid.setText(mMenuData1.get(i).get("name"));
                mPopupWindow.dismiss();

                String content = richEditor.getHtml();

                // The row's id string becomes the chosen category; the publish button state is
                // then worked out again for the new choice.
                catid = Integer.parseInt(mMenuData1.get(i).get("id"));
                // The publish button is enabled only when the title is non-blank after trimming
                // and the body is non-empty both as HTML and as rendered text.
                if (TextUtils.isEmpty(editTitle.getText().toString().trim())) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                // Html.fromHtml drops the markup, so a body such as "<br>" passes the raw check
                // above but renders to empty text, and the button stays disabled.
                if (TextUtils.isEmpty(Html.fromHtml(content))) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                mTitleBarIvRight.setSelected(true);
                mTitleBarIvRight.setEnabled(true);
            }
        });
    }


    private void initEditor() {
        // Sets the editor's font size, text colour, background, padding and placeholder before any
        // content is loaded into it.
        richEditor.setEditorFontSize(18);
        richEditor.setEditorFontColor(getResources().getColor(R.color.black));

        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(10, 10, 10, 10);
        richEditor.setPlaceholder("请开始你的创作！~");
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Called with the editor's current HTML on each change; the checks below run in
                // order and the first one that fails disables the button and returns.
                Log.e("富文本文字变动", text);

                if (TextUtils.isEmpty(editTitle.getText().toString().trim())) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                // A body edit cannot enable publishing before a category has been picked from the
                // popup.
                if (catid == 0) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }


                if (TextUtils.isEmpty(text)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                // Same rendered-text test as in the popup handler: markup with no visible
                // characters counts as empty.
                if (TextUtils.isEmpty(Html.fromHtml(text))) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }

                mTitleBarIvRight.setSelected(true);
                mTitleBarIvRight.setEnabled(true);
            }
        });
        editTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

                // The title watcher reads the body from the editor itself, because only the title
                // text is passed in here.
                String content = richEditor.getHtml();
                if (TextUtils.isEmpty(content)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                if (TextUtils.isEmpty(Html.fromHtml(content))) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                // This enable is only provisional; the category check right after can disable the
                // button again.
                mTitleBarIvRight.setSelected(true);
                mTitleBarIvRight.setEnabled(true);
                if (catid == 0) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                    return;
                }
                mTitleBarIvRight.setSelected(true);
                mTitleBarIvRight.setEnabled(true);


                // Unlike the other two gates, the title is tested here without trimming.
                if (TextUtils.isEmpty(editable.toString())) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                } else {
                    mTitleBarIvRight.setSelected(true);
                    mTitleBarIvRight.setEnabled(true);

                    return;
                }

            }

        });
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<RichEditor.Type> types) {
                // Converts the active decoration enum values to their names so that the plain
                // string checks below can be used.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < types.size(); i++) {
                    list.add(types.get(i).name());
                }
                // For bold and underline, the underscore icon variant is shown while the state is
                // on and the plain icon while it is off.
                if (list.contains("BOLD")) {
                    buttonBold.setImageResource(R.mipmap.bold_);
                } else {
                    buttonBold.setImageResource(R.mipmap.bold);
                }
                if (list.contains("UNDERLINE")) {
                    buttonUnderline.setImageResource(R.mipmap.underline_);
                } else {
                    buttonUnderline.setImageResource(R.mipmap.underline);
                }
                // The ordered and unordered list icons exclude each other: an ordered list resets
                // the bullet icon to plain.
                if (list.contains("ORDEREDLIST")) {
                    buttonListUl.setImageResource(R.mipmap.list_ul);
                    buttonListOl.setImageResource(R.mipmap.list_ol_);
                } else {
                    buttonListOl.setImageResource(R.mipmap.list_ol);
                }
                // If both list states were ever reported together, this later branch runs last and
                // leaves the bullet icon as the active one.
                if (list.contains("UNORDEREDLIST")) {
                    buttonListOl.setImageResource(R.mipmap.list_ol);
                    buttonListUl.setImageResource(R.mipmap.list_ul_);
                } else {
                    buttonListUl.setImageResource(R.mipmap.list_ul);
                }

            }
        });

    }

    private void initView() {

        // The right-hand title bar text serves as the publish or update button, and the gating
        // listeners enable and disable it.
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);

        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);

        // The radio selection follows the type read in onCreate; a type of 0 means option1.
        if (type == 0) {
            option1.setChecked(true);
            option2.setChecked(false);
        } else {
            option2.setChecked(true);
            option1.setChecked(false);

        }

        // The title bar texts switch between publish wording for a new article and edit wording
        // for an existing one.
        if (id == 0) {
            mTitleBarTvTitle.setText("文章发布");
            mTitleBarIvRight.setText("发布");

        } else {
            mTitleBarTvTitle.setText("文章编辑");
            mTitleBarIvRight.setText("修改");
        }

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving by the back arrow returns the same result code 1001 as a successful
                // save, so the caller cannot tell the two apart.
                Intent intent = new Intent();
                setResult(1001, intent);
                finish();


            }
        });

        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click repeats the title, category and body checks because the button state
                // only reflects the last listener that ran.
                String title = editTitle.getText().toString();
                String content = richEditor.getHtml();
                // Here the title is not trimmed and the body is only tested as raw HTML, not as
                // rendered text.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (catid == 0) {

                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (id == 0) {

                    Request<String> request = NoHttp.createStringRequest("https://www.news-app.example/user/addNews", RequestMethod.POST);

                    // The add body carries the title, the body HTML, the category and the type;
                    // the update body below also carries the article id.
                    JSONObject jsonObject = new JSONObject();
                    // With constant keys and String or int values these puts do not throw in
                    // practice, so the catch only logs.
                    try {
                        jsonObject.put("title", title);
                        jsonObject.put("content", content);
                        jsonObject.put("catid", catid);
                        jsonObject.put("type",type);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(jsonObject);

                    // The stored login token is sent as the authorization header;
                    // SharePreferenceUtil supplies whatever value is saved under "token".
                    request.setHeader("authorization", SharePreferenceUtil.getString(UserNewsAddActivity.this, "token"));
                    CallServer.getInstance().add(UserNewsAddActivity.this, REQUEST_Add, request, UserNewsAddActivity.this, true, true);
                } else {

                    // Editing an existing article posts to the update request and includes its id
                    // so the server knows which article to change.
                    Request<String> request = NoHttp.createStringRequest("https://www.news-app.example/user/updateNews", RequestMethod.POST);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", title);
                        jsonObject.put("content", content);
                        jsonObject.put("catid", catid);
                        jsonObject.put("type",type);
                        jsonObject.put("id", id);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(jsonObject);

                    request.setHeader("authorization", SharePreferenceUtil.getString(UserNewsAddActivity.this, "token"));
                    CallServer.getInstance().add(UserNewsAddActivity.this, REQUEST_Add, request, UserNewsAddActivity.this, true, true);

                }


            }
        });

        // Switching the type fetches categories for that type and builds a new popup and adapter
        // over the new list; catid and the category label keep their old values.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type = 0;

                //获取全部分类
                initDatas();

                initPopMenu();

            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type=1;
                //获取全部分类
                initDatas();

                initPopMenu();
            }
        });

        // The editor, title and toolbar views are assigned here, before initEditor runs and
        // attaches its listeners to them.
        richEditor = findViewById(R.id.rich_Editor);
        editTitle = findViewById(R.id.tv_title);

        buttonImage = findViewById(R.id.button_image);
        buttonBold = findViewById(R.id.button_bold);
        buttonUnderline = findViewById(R.id.button_underline);
        buttonListUl = findViewById(R.id.button_list_ul);
        buttonListOl = findViewById(R.id.button_list_ol);
        buttonRichUndo = findViewById(R.id.button_rich_undo);
        buttonRichDo = findViewById(R.id.button_rich_do);

        //获取全部分类
        initDatas();

        // An image can only be inserted once the body has some HTML, and the body may hold at most
        // nine images.
        buttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(richEditor.getHtml())) {
                    ArrayList<String> images = RichUtils.returnImageUrlsFromHtml(richEditor.getHtml());
                    // With nine images already in the body the picker is not opened; with six,
                    // pickPicture opens it with room for three more.
                    if (images != null && images.size() >= 9) {
                        ToastUtil.show(UserNewsAddActivity.this, "最多添加9张照片~");
                        return;
                    }
                    System.out.println("选择图片");


                    pickPicture();
                } else {
                    ToastUtil.show(UserNewsAddActivity.this, "添加文字后再插入图片");
                }
            }
        });
        // Undo and redo are passed straight to the editor's own history.
        buttonRichUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                richEditor.undo();
            }
        });
        buttonRichDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                richEditor.redo();
            }
        });
        // Each formatting button first calls againEdit so the command acts on the focused editor,
        // then toggles the style; the decoration listener updates the icons.
        buttonBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                againEdit();
                richEditor.setBold();
            }
        });
        buttonUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                againEdit();
                richEditor.setUnderline();
            }
        });


        buttonListUl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                againEdit();
                richEditor.setBullets();
            }
        });
        buttonListOl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                againEdit();
                richEditor.setNumbers();
            }
        });
        editCatid = findViewById(R.id.tv_catid);
        editCatid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is set each time the popup opens, so it is always the one built by
                // the latest initPopMenu call.
                System.out.println("选择");
                /* 弹出选项卡 */
                mPopListView.setAdapter(mMenuAdapter1);
                // The popup opens just below the category label, and the keyboard is closed so it
                // does not cover the list.
                mPopupWindow.showAsDropDown(editCatid, 0, 2);
                KeyBoardUtils.closeKeybord(editTitle, UserNewsAddActivity.this);
            }

        });
    }

    private void initDatas() {
        // The category tree request carries the current type, so option1 and option2 can list
        // different categories.
        Request<String> request = NoHttp.createStringRequest("https://www.news-app.example/user/moduletree?module=6&type="+type, RequestMethod.GET);

        CallServer.getInstance().add(UserNewsAddActivity.this, REQUEST_Child, request, UserNewsAddActivity.this, true, false);

        // The article is fetched on the first load only (mMenuData1 is still null then), so
        // switching the type keeps the unsaved edits.
        if (id > 0 && mMenuData1 == null) {
            Request<String> detailrequest = NoHttp.createStringRequest("https://www.news-app.example/wxapi/getnews?id=" + id, RequestMethod.GET);
            detailrequest.setHeader("authorization", SharePreferenceUtil.getString(UserNewsAddActivity.this, "token"));
            CallServer.getInstance().add(UserNewsAddActivity.this, REQUEST_News, detailrequest, UserNewsAddActivity.this, true, true);

        }


        // The list is replaced only after the null test above, which lets that test spot the first
        // call; later calls begin from a fresh empty list.
        mMenuData1 = new ArrayList<Map<String, String>>();

    }


    /**
     * No progress handling is done when a request starts.
     */
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The "what" code given at enqueue time selects how the response body is parsed.
        switch (what) {

            case REQUEST_Child:
                // The category tree is flattened depth first into rows for the popup: level 1,
                // then its level 2 children, each followed by its level 3 children.
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                CategoryTree contentTree = gson.fromJson(response.get(), CategoryTree.class);


                // Example: top node A with child B, B with child C, then top node D gives the rows
                // A(1), B(2), C(3), D(1); nodes below level 3 are not added.
                for (int b = 0; b < contentTree.getData().size(); b++) {

                    Map<String, String> map = new HashMap<String, String>();

                    System.out.println("一级栏目" + contentTree.getData().get(b).getTitle());
                    map.put("name", contentTree.getData().get(b).getTitle());
                    map.put("id", contentTree.getData().get(b).getId().toString());
                    map.put("level", "1");

                    mMenuData1.add(map);


                    // Every node's children list is read with size(), so leaf nodes must come with
                    // an empty list rather than none.
                    if (contentTree.getData().get(b).getChildren().size() > 0) {
                        for (int c = 0; c < contentTree.getData().get(b).getChildren().size(); c++) {

                            System.out.println("二级级栏目" + contentTree.getData().get(b).getChildren().get(c).getTitle());
                            Map<String, String> map2 = new HashMap<String, String>();
                            map2.put("name", contentTree.getData().get(b).getChildren().get(c).getTitle());
                            map2.put("id", contentTree.getData().get(b).getChildren().get(c).getId().toString());
                            map2.put("level", "2");
                            mMenuData1.add(map2);
                            if (contentTree.getData().get(b).getChildren().get(c).getChildren().size() > 0) {
                                for (int d = 0; d < contentTree.getData().get(b).getChildren().get(c).getChildren().size(); d++) {
                                    System.out.println("三级栏目" + contentTree.getData().get(b).getChildren().get(c).getChildren().get(d).getTitle());
                                    Map<String, String> map3 = new HashMap<String, String>();
                                    map3.put("name", contentTree.getData().get(b).getChildren().get(c).getChildren().get(d).getTitle());
                                    map3.put("id", contentTree.getData().get(b).getChildren().get(c).getChildren().get(d).getId().toString());
                                    map3.put("level", "3");
                                    mMenuData1.add(map3);

                                }
                            }
                        }
                    }
                }
                // Refreshes the popup so the appended rows are shown.
                mMenuAdapter1.notifyDataSetChanged();
                break;
            case REQUEST_Upload:

                Gson gson2 = new Gson();
                System.out.println("结果:" + response.get());

                MessgeInfo c = gson2.fromJson(response.get(), MessgeInfo.class);

                int code_ = c.getCode();
                String msg_ = c.getMsg();

                // A code of 0 means the upload succeeded and data holds the image URL; any other
                // code shows the server message instead.
                if (code_ == 0) {
                    String url = c.getData();

                    System.out.println("得到图片" + url);

                    againEdit();
                    // Focus is restored first so the image goes into the editor at its current
                    // position.
                    richEditor.insertImage(url, "dachshund");


                    KeyBoardUtils.openKeybord(editTitle, UserNewsAddActivity.this);

                    // The scroll runs 200 ms later, giving the inserted image time to lay out; the
                    // null check covers the case where the view has already gone.
                    richEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Set scrolling to bottom
                            if (richEditor != null) {
                                richEditor.scrollToBottom();
                            }
                        }
                    }, 200);

                } else {
                    ToastUtil.show(UserNewsAddActivity.this, msg_);

                }

                break;
            case REQUEST_News:

                Gson g = new Gson();
                // Fills the form from the stored article: title, category label, catid, type and
                // body HTML, which lets an edited article pass the publish gates.
                NewsDetailInfo s = g.fromJson(response.get(), NewsDetailInfo.class);

                System.out.println("编辑结果:" + response.get());
                editTitle.setText(s.getData().getTitle());

                editCatid.setText(s.getData().getCatname());
                catid = s.getData().getCatid();
                type=s.getData().getType();
                // Loading the body through setHtml also fires the editor's text change listener,
                // which works out the publish button state again.
                richEditor.setHtml(s.getData().getContent());

                break;
            case REQUEST_Add:

                Gson ad = new Gson();
                // The add and update responses share this branch; on code 0 the screen closes with
                // result 1001, otherwise the server message is shown.
                MessgeInfo i = ad.fromJson(response.get(), MessgeInfo.class);

                int ad_code = i.getCode();
                String ad_msg = i.getMsg();

                if (ad_code == 0) {
                    //提交编辑

                    Intent intent = new Intent();
                    setResult(1001, intent);
                    finish();
                } else {
                    ToastUtil.show(UserNewsAddActivity.this, ad_msg);
                }

                break;
        }

    }

    /**
     * Failed requests are ignored: no message is shown and the form state is left as it was.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    /**
     * The activity's own click handler does nothing; each view has its own anonymous listener.
     */
    @Override
    public void onClick(View view) {

    }


    /**
     * Focuses the editor and opens the soft keyboard, with the title field used as the anchor view
     * for that call.
     */
    private void againEdit() {
        richEditor.focusEditor();
        KeyBoardUtils.openKeybord(editTitle, UserNewsAddActivity.this);

    }


    /**
     * Counts the image URLs in the current body against the limit of nine; for example, 4 images
     * leave 5, and a null list counts as 9.
     */
    private int remainingImageCount() {
        ArrayList<String> images = RichUtils.returnImageUrlsFromHtml(richEditor.getHtml());
        return images == null ? 9 : 9 - images.size();
    }

    /**
     * Opens the multi-select picker with camera support, capped at the free image slots, once
     * storage access is available.
     */
    private void pickPicture() {

        System.out.println("启动图片选择器");

        //检查权限

        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                Build.VERSION.SDK_INT < 23) {
            // Below API 23, permissions are granted at install time, so the picker opens without
            // checking them at runtime.
            ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setViewImage(true) //是否点击放大图片查看
                    .setMaxSelectCount(remainingImageCount()) // 图片的最大选择数量
                    .start(UserNewsAddActivity.this, REQUEST_CODE); // 打开相册

        } else {
            // Only the write permission is requested; onRequestPermissionsResult opens the picker
            // if that request is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CAMERA_REQUEST_CODE);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any picker result that carries data is processed.
        if (requestCode == REQUEST_CODE && data != null) {

            // The picker returns the selected file paths under "select_result".
            List<String> mPathList = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);

            getFile(mPathList);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request asked for a single permission, so grantResults[0] is its outcome; on denial
        // nothing happens.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setViewImage(true)
                    .setMaxSelectCount(remainingImageCount())
                    .start(UserNewsAddActivity.this, REQUEST_CODE);
        }
    }

    /**
     * Compresses the selected images with Luban and uploads each compressed file it delivers as
     * its own request.
     */
    private void getFile(final List<String> image) {

        Luban.with(this)
                .load(image)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Request<String> request = NoHttp.createStringRequest("https://www.news-app.example/wxapi/upload", RequestMethod.POST);
                        // The compressed file is sent as a multipart part named "file", together
                        // with the token header.
                        request.add("file", file);
                        request.setHeader("authorization", SharePreferenceUtil.getString(UserNewsAddActivity.this, "token"));
                        /**
                         * what: 当多个请求同时使用同一个OnResponseListener接收结果时用来区分请求。
                         * request： 请求对象。
                         * onResponseListener:回调对象，接受请求结果。
                         */

                        CallServer.getInstance().add(UserNewsAddActivity.this, REQUEST_Upload, request, UserNewsAddActivity.this, true, true);

                    }

                    // A compression error only logs; that image is neither uploaded nor inserted.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        e.printStackTrace();
                    }
                }).launch();
    }


    /**
     * Lists the flattened categories, indenting rows by their level and highlighting the current
     * choice; it is an inner class, so it reads the activity's catid.
     */
    public class CategoryAdapter extends BaseAdapter {
        private List<Map<String, String>> mCategorylist;
        private Context mContext;


        public CategoryAdapter(Context context, List<Map<String, String>> list) {
            this.mContext = context;
            this.mCategorylist = list;


        }

        @Override
        public int getCount() {

            // The count comes straight from the list given to the constructor, so rows added to
            // that list appear after a notify.
            return mCategorylist.size();
        }

        @Override
        public Object getItem(int position) {

            return mCategorylist.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Each row is identified by its position; the category id is read from the row map
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a new view is inflated only when there is none to recycle, and its
            // holder is kept in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popwin_list, null);
                holder.name = convertView.findViewById(R.id.item_popwin_tv);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // Level 2 rows get one full-width space before the name and level 3 rows get two, so
            // the popup shows the tree depth.
            if (mCategorylist.get(position).get("level") == "2") {
                holder.name.setText("　" + mCategorylist.get(position).get("name"));
            } else if (mCategorylist.get(position).get("level") == "3") {
                holder.name.setText("　　" + mCategorylist.get(position).get("name"));
            } else {
                holder.name.setText(mCategorylist.get(position).get("name"));
            }
            // The row whose id equals catid is drawn in orange; since the id is parsed here, every
            // row must carry a numeric id string.
            if (Integer.parseInt(mCategorylist.get(position).get("id")) == catid) {

                holder.name.setTextColor(getResources().getColor(R.color.orange));
            } else {
                holder.name.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }

            return convertView;
        }

        /**
         * Caches the row's text view so recycled rows skip findViewById.
         */
        class ViewHolder {

            public TextView name;
        }

    }

}
