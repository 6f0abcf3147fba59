/*
 * Lets the user publish a new course or edit an existing one. The form has eight text and date
 * fields and a rich-text body, and the title-bar submit button is enabled only when all of them
 * hold text. The intent extra "id" picks the mode: zero means add, and any other value first loads
 * the stored course so it can fill the form, and later sends an update instead of an add. Every
 * network call goes through CallServer with this activity as the HttpListener, and onSucceed
 * branches on the request code to handle the load, submit and upload replies. Images follow a
 * fixed chain: toolbar button, storage-permission check, ImageSelector, onActivityResult, Luban
 * compression, one upload per compressed file, then insertion of the returned string into the
 * editor.
 */
package com.fenrevik.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.CourseDetailInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.StandardList;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.DateTimeHelper;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is its own HttpListener, so the reply to every request arrives in onSucceed or
 * onFailed, tagged with the "what" code it was sent with. The View.OnClickListener it implements
 * is not attached to any view.
 */
public class UserCourseAddActivity extends BaseActivity implements View.OnClickListener , HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    /**
     * Title-bar text button that submits the form. Every validation path sets its selected and
     * enabled state to the same value, so the two never differ.
     */
    private TextView mTitleBarIvRight;
    private TextView tv_title;


    private TextView editCatid;
    private EditText editJoinTime;
    private ListView listView;
    /*底部*/
    private RichEditor richEditor;
    private EditText editTitle,editHour,editTeacher,editStartTime,editEndTime,editPrice,editAddress;
    private WebView show;
    private ImageView buttonImage,buttonBold,buttonUnderline,buttonListUl,buttonListOl,buttonRichUndo,buttonRichDo;
    /**
     * Holds whichever date picker was built last. Each tap on any of the three date fields builds
     * a fresh picker and overwrites this field.
     */
    private TimePickerView mStartDatePickerView;
    /**
     * Zero selects add mode. Any other value is sent as "id" to the update endpoint, and when
     * positive it is also used to load the course. It is set once in onCreate, before any view is
     * set up.
     */
    private int id=0;
    private static final int REQUEST_Child = 100;
    /**
     * Request codes passed to CallServer and matched in onSucceed: REQUEST_Upload for each image
     * upload, REQUEST_News for loading the course to edit, and REQUEST_Add for both the add and
     * the update submit.
     */
    private static final int REQUEST_Upload = 200;
    private static final int REQUEST_News = 300;
    private static final int REQUEST_Add = 400;
    private List<StandardList.DataBean> mStandardlist = new ArrayList<>();
    private ArrayList<Integer> mContent = new ArrayList<>();
    private int type = 0;
    private int catid = 0;

    /**
     * Two distinct codes: REQUEST_CODE tags the ImageSelector activity result checked in
     * onActivityResult, and PERMISSION_CAMERA_REQUEST_CODE tags the storage-permission request
     * checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x11;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_course_add);
        // A missing or empty extra gives add mode. Any non-empty extra is parsed as a decimal int,
        // so text such as "abc" throws NumberFormatException out of onCreate.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))){
            id=0;
        }else{
            id = Integer.parseInt(getIntent().getStringExtra("id"));
        }
        // The order matters. initView must run first because it looks up every field that
        // initEditor attaches listeners to. id must already be set, because initView chooses the
        // title texts from it and its call to initDatas loads data only when id > 0.
        initView();
        initEditor();
    }

    /**
     * 编辑器
     */
    private void initEditor() {
        // Sets up the editor's look, then installs the listeners that keep the submit button in
        // step with the form. The rich body and the eight fields must all be non-empty before
        // submit is enabled.
        richEditor.setEditorFontSize(18);
        richEditor.setEditorFontColor(getResources().getColor(R.color.black));
        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(10, 10, 10, 10);
        richEditor.setPlaceholder("请输入课程详情");
        // Runs on each change to the editor's HTML. It tests the eight fields in order, trimmed,
        // and the first empty one disables submit. Only when all eight are filled is the body
        // itself tested.
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String html) {
                Log.e("富文本文字变动",html);
                //如果字数为空
                if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);
                }else{
                    // The body counts as empty in two ways: when the HTML string is empty, or when
                    // Html.fromHtml renders it to no text. Markup holding no characters therefore
                    // still leaves submit disabled.
                    if (TextUtils.isEmpty(html)) {
                        mTitleBarIvRight.setSelected(false);
                        mTitleBarIvRight.setEnabled(false);

                    } else {
                        if (TextUtils.isEmpty(Html.fromHtml(html))) {
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        } else {
                            mTitleBarIvRight.setSelected(true);
                            mTitleBarIvRight.setEnabled(true);
                        }
                    }
                }
            }
        });
        // The five typed fields (title, hour, teacher, address, price) each get a watcher of the
        // same shape. The three date fields get none, because their picker callbacks rerun the
        // full check after writing the date.
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The rich editor is tested first. Then the other seven fields are tested trimmed.
                // The field being edited is tested last through s, also trimmed.
                String html = richEditor.getHtml();
                if (TextUtils.isEmpty(html)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);

                } else {
                    if (TextUtils.isEmpty(Html.fromHtml(html))) {
                        mTitleBarIvRight.setSelected(false);
                        mTitleBarIvRight.setEnabled(false);
                    } else {
                        // Submit is switched on here provisionally, and the first empty field
                        // below switches it back off. The final state is on only when every check
                        // passes. For example, with the hour blank, the very next branch disables
                        // it again.
                        mTitleBarIvRight.setSelected(true);
                        mTitleBarIvRight.setEnabled(true);
                        //如果字数为空
                        if (TextUtils.isEmpty(editHour.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else{
                            // s is this watcher's own field after the edit, trimmed, so a title
                            // made only of spaces still counts as empty.
                            if (TextUtils.isEmpty(s.toString().trim())) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });
        // Same check as the title watcher, with editHour read through s and editTitle moved into
        // the list of other fields. Only non-emptiness is tested here. Whether the hour parses as
        // an int is left to the submit click.
        editHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String html = richEditor.getHtml();
                if (TextUtils.isEmpty(html)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);

                } else {
                    if (TextUtils.isEmpty(Html.fromHtml(html))) {
                        mTitleBarIvRight.setSelected(false);
                        mTitleBarIvRight.setEnabled(false);
                    } else {
                        mTitleBarIvRight.setSelected(true);
                        mTitleBarIvRight.setEnabled(true);
                        //如果字数为空
                        if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else{
                            if (TextUtils.isEmpty(s.toString().trim())) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Same check again, with editTeacher as the field read through s and the other seven
        // fields tested from their views.
        editTeacher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String html = richEditor.getHtml();
                if (TextUtils.isEmpty(html)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);

                } else {
                    if (TextUtils.isEmpty(Html.fromHtml(html))) {
                        mTitleBarIvRight.setSelected(false);
                        mTitleBarIvRight.setEnabled(false);
                    } else {
                        mTitleBarIvRight.setSelected(true);
                        mTitleBarIvRight.setEnabled(true);
                        //如果字数为空
                        if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else{
                            if (TextUtils.isEmpty(s.toString().trim())) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });
        // Same check, with editAddress read through s. The other seven fields are tested in the
        // same relative order as in the other watchers.
        editAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String html = richEditor.getHtml();
                if (TextUtils.isEmpty(html)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);

                } else {
                    if (TextUtils.isEmpty(Html.fromHtml(html))) {
                        mTitleBarIvRight.setSelected(false);
                        mTitleBarIvRight.setEnabled(false);
                    } else {
                        mTitleBarIvRight.setSelected(true);
                        mTitleBarIvRight.setEnabled(true);
                        //如果字数为空
                        if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else{
                            if (TextUtils.isEmpty(s.toString().trim())) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Same check, with editPrice read through s. As with the hour, digits are not required
        // here. "12.5" enables submit, and the click then refuses it because parseInt fails.
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String html = richEditor.getHtml();
                if (TextUtils.isEmpty(html)) {
                    mTitleBarIvRight.setSelected(false);
                    mTitleBarIvRight.setEnabled(false);

                } else {
                    if (TextUtils.isEmpty(Html.fromHtml(html))) {
                        mTitleBarIvRight.setSelected(false);
                        mTitleBarIvRight.setEnabled(false);
                    } else {
                        mTitleBarIvRight.setSelected(true);
                        mTitleBarIvRight.setEnabled(true);
                        //如果字数为空
                        if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);
                        }else{
                            if (TextUtils.isEmpty(s.toString().trim())) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });
        // Mirrors the formatting at the cursor in the toolbar icons. Each Type the editor reports
        // is turned into its enum name and matched as a string. Bold and underline switch their
        // icons independently of everything else.
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<RichEditor.Type> types) {
                ArrayList<String> typeString = new ArrayList<>();
                for (int i = 0; i < types.size(); i++) {
                    typeString.add(types.get(i).name());
                }
                if (typeString.contains("BOLD")) {
                    buttonBold.setImageResource(R.mipmap.bold_);
                } else {
                    buttonBold.setImageResource(R.mipmap.bold);
                }

                if (typeString.contains("UNDERLINE")) {
                    buttonUnderline.setImageResource(R.mipmap.underline_);
                } else {
                    buttonUnderline.setImageResource(R.mipmap.underline);
                }
                // The two list states are handled together. Ordered lights the numbered icon and
                // resets the bullet icon, and unordered does the reverse. If both were reported,
                // the second block runs last, leaving the bullet icon lit and the numbered one
                // plain.
                if (typeString.contains("ORDEREDLIST")) {
                    buttonListUl.setImageResource(R.mipmap.list_ul);
                    buttonListOl.setImageResource(R.mipmap.list_ol_);
                }else{
                    buttonListOl.setImageResource(R.mipmap.list_ol);
                }
                if (typeString.contains("UNORDEREDLIST")) {
                    buttonListOl.setImageResource(R.mipmap.list_ol);
                    buttonListUl.setImageResource(R.mipmap.list_ul_);
                }else{
                    buttonListUl.setImageResource(R.mipmap.list_ul);
                }
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The title bar is looked up first so its texts can depend on id, which onCreate set
        // before this call.
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        // Zero shows the publish wording and anything else shows the edit wording. The submit
        // listener below uses the same test to choose between the add and update endpoints.
        if (id==0){
            mTitleBarTvTitle.setText("课程发布");
            mTitleBarIvRight.setText("发布");
        }else{
            mTitleBarTvTitle.setText("课程编辑");
            mTitleBarIvRight.setText("修改");
        }
        // Back returns result code 1001 with an empty intent. A successful submit in onSucceed
        // returns the same code, so the caller gets the same result code whether the user saved or
        // backed out.
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1001, intent);
                finish();
            }
        });
        // The fields are read at click time, so this works even though they are looked up after
        // the listener is attached. The button is enabled only when every field is non-empty.
        // The hour and price text also has to be a decimal int, or a message is shown and
        // nothing is sent. Hour and price go out as JSON numbers. The dates go out as the
        // yyyy-MM-dd strings the pickers wrote.
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, teacher, the three dates and address are sent exactly as typed,
                // untrimmed, even though the enable checks tested their trimmed forms.
                String title = editTitle.getText().toString();
                int hour;
                int price;
                // Parsing example: " 8 " trims to "8" and passes. "8.5" fails, and so does
                // "99999999999" because it is beyond int range. Either failure shows the toast and
                // sends nothing.
                try {
                    hour = Integer.parseInt(editHour.getText().toString().trim());
                    price = Integer.parseInt(editPrice.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtil.show(UserCourseAddActivity.this, "课时和价格请输入整数");
                    return;
                }
                String teacher = editTeacher.getText().toString();
                String startTime = editStartTime.getText().toString();
                String endTime = editEndTime.getText().toString();
                String joinTime = editJoinTime.getText().toString();
                String address = editAddress.getText().toString();
                String content = richEditor.getHtml();
                // Both branches build the same JSON body. The update branch adds the id field and
                // targets a different endpoint. Both use REQUEST_Add, so onSucceed treats the two
                // replies the same way.
                if (id==0){
                    Request<String> request = NoHttp.createStringRequest("https://www.course-app.example/user/addCourse", RequestMethod.POST);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("title", title);
                        json.put("hour", hour);
                        json.put("teacher", teacher);
                        json.put("startTime", startTime);
                        json.put("endTime", endTime);
                        json.put("joinTime", joinTime);
                        json.put("address", address);
                        json.put("price", price);
                        json.put("content", content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(json);
                    // The token is read from shared preferences at each click, so whatever is
                    // stored at that moment becomes the authorization header.
                    request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseAddActivity.this,"token"));
                    CallServer.getInstance().add(UserCourseAddActivity.this, REQUEST_Add, request, UserCourseAddActivity.this, true, true);
                }else{
                    Request<String> request = NoHttp.createStringRequest("https://www.course-app.example/user/updateCourse", RequestMethod.POST);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("title", title);
                        json.put("hour", hour);
                        json.put("teacher", teacher);
                        json.put("startTime", startTime);
                        json.put("endTime", endTime);
                        json.put("joinTime", joinTime);
                        json.put("address", address);
                        json.put("price", price);
                        json.put("content", content);
                        json.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.setDefineRequestBodyForJson(json);
                    request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseAddActivity.this,"token"));
                    CallServer.getInstance().add(UserCourseAddActivity.this, REQUEST_Add, request, UserCourseAddActivity.this, true, true);
                }

            }
        });
        /*底部*/
        richEditor = findViewById(R.id.rich_Editor);
        editTitle = findViewById(R.id.tv_title);
        editHour = findViewById(R.id.tv_hour);
        editTeacher = findViewById(R.id.tv_teacher);
        editStartTime = findViewById(R.id.tv_startTime);
        editEndTime = findViewById(R.id.tv_endTime);
        editJoinTime = findViewById(R.id.tv_joinTime);
        editPrice = findViewById(R.id.tv_price);
        editAddress = findViewById(R.id.tv_address);
        buttonImage = findViewById(R.id.button_image);
        buttonBold = findViewById(R.id.button_bold);
        buttonUnderline = findViewById(R.id.button_underline);
        buttonListUl = findViewById(R.id.button_list_ul);
        buttonListOl = findViewById(R.id.button_list_ol);
        buttonRichUndo = findViewById(R.id.button_rich_undo);
        buttonRichDo = findViewById(R.id.button_rich_do);
        // initDatas runs only after every form field has been looked up, because its reply is
        // written into those fields in onSucceed.
        initDatas();
        // Each tap builds a new picker showing year, month and day (the first three of six type
        // flags are on). It is attached to the activity root view, ranges from now up to the fixed
        // upper bound, and opens on today.
        editStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = java.util.Calendar.getInstance();

                Calendar startDate = java.util.Calendar.getInstance();//起始时间  
                Calendar endDate = java.util.Calendar.getInstance();//结束时间
                // If the fixed upper bound cannot be parsed, endDate keeps its initial value of
                // now. The range then starts and ends at the current moment.
                try {
                    endDate.setTime(DateTimeHelper.parseStringToDate("2030-01-01"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                KeyBoardUtils.closeKeybord(editTitle, UserCourseAddActivity.this);
                mStartDatePickerView = new TimePickerBuilder(UserCourseAddActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Writes the chosen day in yyyy-MM-dd form, which is the exact string
                        // later sent as startTime. It then reruns the full check, because this
                        // field has no text watcher.
                        editStartTime.setText(DateTimeHelper.formatToString(date, "yyyy-MM-dd"));
                        String html = richEditor.getHtml();
                        if (TextUtils.isEmpty(html)) {
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);

                        } else {
                            if (TextUtils.isEmpty(Html.fromHtml(html))) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                                //如果字数为空
                                if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else{
                                    mTitleBarIvRight.setSelected(true);
                                    mTitleBarIvRight.setEnabled(true);
                                }
                            }
                        }

                    }
                }).setDecorView(getWindow().getDecorView().findViewById(R.id.activity_rootview))
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .isCenterLabel(false)
                        .setTitleText("开始日期")
                        .setTitleSize(16)
                        .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))
                        .setCancelText("取消")
                        .setTitleSize(16)
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitText("确定")
                        .setTitleSize(16)
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .setContentTextSize(16)
                        .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                        .setLineSpacingMultiplier(1.8f)
                        .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .build();
                mStartDatePickerView.show();
            }
        });
        // Built the same way as the start-date picker, with its own title. The callback writes
        // editEndTime, then checks every other field, including the start date.
        editEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = java.util.Calendar.getInstance();

                Calendar startDate = java.util.Calendar.getInstance();//起始时间
                Calendar endDate = java.util.Calendar.getInstance();//结束时间
                try {
                    endDate.setTime(DateTimeHelper.parseStringToDate("2030-01-01"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                KeyBoardUtils.closeKeybord(editTitle, UserCourseAddActivity.this);
                mStartDatePickerView = new TimePickerBuilder(UserCourseAddActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        editEndTime.setText(DateTimeHelper.formatToString(date, "yyyy-MM-dd"));
                        String html = richEditor.getHtml();
                        if (TextUtils.isEmpty(html)) {
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);

                        } else {
                            if (TextUtils.isEmpty(Html.fromHtml(html))) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                                //如果字数为空
                                if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editJoinTime.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else{
                                    mTitleBarIvRight.setSelected(true);
                                    mTitleBarIvRight.setEnabled(true);
                                }
                            }
                        }


                    }
                }).setDecorView(getWindow().getDecorView().findViewById(R.id.activity_rootview))
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .isCenterLabel(false)
                        .setTitleText("结束日期")
                        .setTitleSize(16)
                        .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))
                        .setCancelText("取消")
                        .setTitleSize(16)
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitText("确定")
                        .setTitleSize(16)
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .setContentTextSize(16)
                        .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                        .setLineSpacingMultiplier(1.8f)
                        .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .build();
                mStartDatePickerView.show();
            }
        });
        // The third picker, for editJoinTime, has the same range and layout. Its callback checks
        // the remaining seven fields, including both start and end dates.
        editJoinTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = java.util.Calendar.getInstance();

                Calendar startDate = java.util.Calendar.getInstance();//起始时间
                Calendar endDate = java.util.Calendar.getInstance();//结束时间
                try {
                    endDate.setTime(DateTimeHelper.parseStringToDate("2030-01-01"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                KeyBoardUtils.closeKeybord(editTitle, UserCourseAddActivity.this);
                mStartDatePickerView = new TimePickerBuilder(UserCourseAddActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        editJoinTime.setText(DateTimeHelper.formatToString(date, "yyyy-MM-dd"));
                        String html = richEditor.getHtml();
                        if (TextUtils.isEmpty(html)) {
                            mTitleBarIvRight.setSelected(false);
                            mTitleBarIvRight.setEnabled(false);

                        } else {
                            if (TextUtils.isEmpty(Html.fromHtml(html))) {
                                mTitleBarIvRight.setSelected(false);
                                mTitleBarIvRight.setEnabled(false);
                            } else {
                                mTitleBarIvRight.setSelected(true);
                                mTitleBarIvRight.setEnabled(true);
                                //如果字数为空
                                if (TextUtils.isEmpty(editTitle.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editHour.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editTeacher.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editPrice.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editAddress.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editStartTime.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else if(TextUtils.isEmpty(editEndTime.getText().toString().trim())){
                                    mTitleBarIvRight.setSelected(false);
                                    mTitleBarIvRight.setEnabled(false);
                                }else{
                                    mTitleBarIvRight.setSelected(true);
                                    mTitleBarIvRight.setEnabled(true);
                                }
                            }
                        }


                    }
                }).setDecorView(getWindow().getDecorView().findViewById(R.id.activity_rootview))
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .isCenterLabel(false)
                        .setTitleText("截止日期")
                        .setTitleSize(16)
                        .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))
                        .setCancelText("取消")
                        .setTitleSize(16)
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitText("确定")
                        .setTitleSize(16)
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .setContentTextSize(16)
                        .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                        .setLineSpacingMultiplier(1.8f)
                        .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .build();
                mStartDatePickerView.show();
            }
        });
        buttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An image can be inserted only after the editor holds some HTML. With an empty
                // editor the button shows a toast and nothing more.
                if (!TextUtils.isEmpty(richEditor.getHtml())) {
                    ArrayList<String> list = RichUtils.returnImageUrlsFromHtml(richEditor.getHtml());
                    // The limit counts image URLs already found in the editor HTML; at 9 or more
                    // no picker opens. Below that, the selector allows only as many as are still
                    // missing to reach 9.
                    if (list != null && list.size() >= 9) {
                        ToastUtil.show(UserCourseAddActivity.this, "最多添加9张照片~");
                    } else {
                        System.out.println("选择图片");
                        pickPicture();
                    }
                } else {
                    ToastUtil.show(UserCourseAddActivity.this, "添加文字后再插入图片");
                }

            }
        });
        buttonRichUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.undo();
            }
        });
        buttonRichDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.redo();
            }
        });
        // Each format button first calls againEdit so the editor has focus and the keyboard is
        // open, then sends its command to the editor.
        buttonBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againEdit();
                richEditor.setBold();
            }
        });
        buttonUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againEdit();
                richEditor.setUnderline();

            }
        });
        buttonListUl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againEdit();
                richEditor.setBullets();
            }
        });
        buttonListOl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againEdit();
                richEditor.setNumbers();
            }
        });

    }

    /**
     * Required by View.OnClickListener. Every view in this activity registers its own anonymous
     * listener instead, so nothing calls this.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * Only edit mode with a positive id loads data. The id goes in the query string, and the reply
     * is parsed under REQUEST_News in onSucceed. A negative id sends no load, yet it still shows
     * the edit titles and submits to the update endpoint.
     */
    private void initDatas() {
        if (id > 0) {
            Request<String> request = NoHttp.createStringRequest("https://www.course-app.example/wxapi/getusercourse?id="+id, RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(this,"token"));
            CallServer.getInstance().add(this, REQUEST_News, request, this, true, true);
        }
    }
    /**
     * Focuses the editor and asks KeyBoardUtils to open the keyboard, passing editTitle as the
     * view. It is used before every formatting command and before inserting an uploaded image.
     */
    private void againEdit(){
        richEditor.focusEditor();
        KeyBoardUtils.openKeybord(editTitle, UserCourseAddActivity.this);
    }

    /**
     * Counts the image URLs already in the HTML and returns how many more fit under nine. With 3
     * present it returns 6. A null list counts as none and gives 9. When reached straight from the
     * image button, the result is between 1 and 9.
     */
    private int remainingImageCount() {
        ArrayList<String> list = RichUtils.returnImageUrlsFromHtml(richEditor.getHtml());
        return list == null ? 9 : 9 - list.size();
    }
    private void pickPicture() {
        System.out.println("启动图片选择器");
        // The selector opens when neither storage permission is denied, or on API levels below 23.
        // Because && binds tighter than ||, the SDK test alone is enough. Otherwise only
        // WRITE_EXTERNAL_STORAGE is requested, and onRequestPermissionsResult opens the selector
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                || Build.VERSION.SDK_INT < 23) {
            // Caps the selection so existing plus new images stay at nine or fewer. The chosen
            // paths return to onActivityResult under REQUEST_CODE.
            ImageSelector.builder()
                    // 是否使用相机（非必须）
                    .useCamera(true)
                    // 是否是单选（非必须）：setSingle(true)为单选，setSingle(false)为多选
                    .setSingle(false)
                    // 是否预览（非必须）
                    .setViewImage(true)
                    // 最大选择图片数量（非必须）：setMaxSelectCount(9)表示最多只能选择9张图片
                    .setMaxSelectCount(remainingImageCount())
                    // 重点：这里一定要写需要跳转的当前类名，用于接收返回的数据
                    .start(this, REQUEST_CODE);
        } else {
            // 申请权限，这里会出现系统弹框
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 回调获取数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the selector's result, and only when an intent came back. The paths listed
        // under "select_result" go straight to compression.
        if (requestCode == REQUEST_CODE && data != null) {
            // 获取选择器返回的数据
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // 是否是来自于相机拍照的图片
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            getFile(images);
        }
    }
    /**
     * Luban compresses the given paths and calls onSuccess for each finished file. Each success
     * starts its own upload under REQUEST_Upload, so N chosen images produce N uploads and, on
     * success, N insertions in the order the replies arrive.
     */
    private void getFile(List<String> paths) {
        Luban.with(UserCourseAddActivity.this)
                .load(paths)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {

                        Request<String> request = NoHttp.createStringRequest("https://www.course-app.example/wxapi/upload", RequestMethod.POST);
                        // The compressed file is sent as the form field "file". The reply's data
                        // string is what onSucceed later inserts into the editor as the image
                        // source.
                        request.add("file", file);
                        request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseAddActivity.this,"token"));
                        CallServer.getInstance().add(UserCourseAddActivity.this, REQUEST_Upload, request, UserCourseAddActivity.this, true, true);
                        // 压缩成功后调用，返回压缩后的图片文件
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        e.printStackTrace();
                    }
                }).launch();    //启动压缩

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // All three request codes share this callback. Each case parses the response body with its
        // own Gson instance into the entity for that reply.
        switch (what) {
            case REQUEST_News:
                Gson gson1 = new Gson();
                CourseDetailInfo Detail = gson1.fromJson(response.get(), CourseDetailInfo.class);
                System.out.println("编辑结果:" + response.get());
                // Fills every form field from the loaded course. Each setText on a typed field
                // fires its watcher, so the submit state is recomputed as the form fills. The
                // editor body is set last.
                editTitle.setText(Detail.getData().getTitle());
                editHour.setText(Detail.getData().getHour().toString());
                editTeacher.setText(Detail.getData().getTeacher());
                editStartTime.setText(Detail.getData().getStartTime());
                editEndTime.setText(Detail.getData().getEndTime());
                editJoinTime.setText(Detail.getData().getJoinTime());
                editPrice.setText(Detail.getData().getPrice());
                editAddress.setText(Detail.getData().getAddress());
                richEditor.setHtml(Detail.getData().getContent());
                break;
            case REQUEST_Add:
                // 响应请求
                Gson gson = new Gson();
                MessgeInfo addResult = gson.fromJson(response.get(), MessgeInfo.class);
                int addcode = addResult.getCode();
                String msg = addResult.getMsg();
                // Code 0 means the add or update succeeded, and the screen closes with result
                // 1001. Any other code shows the server's msg and keeps the form open for another
                // attempt.
                if (addcode == 0) {
                    Intent intent = new Intent();
                    setResult(1001, intent);
                    finish();
                } else {
                    ToastUtil.show(this, msg);
                }
                break;
            case REQUEST_Upload:
                //上传文件返回
                Gson gson2 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo upload = gson2.fromJson(response.get(), MessgeInfo.class);
                int code = upload.getCode();
                String img = upload.getData();
                String tmsg = upload.getMsg();
                // On code 0 the returned string goes into the editor as an image, with the editor
                // focused first. scrollToBottom is posted to run 200 ms later, and the null check
                // covers the editor being gone by then.
                if (code==0){
                    System.out.println("得到图片"+img);
                    againEdit();
                    richEditor.insertImage(img,"dachshund");
                    KeyBoardUtils.openKeybord(editTitle, this);
                    richEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (richEditor!=null){
                                richEditor.scrollToBottom();
                            }

                        }
                    }, 200);

                }else{
                    // A rejected upload shows the server's msg. The other images from the same
                    // selection keep uploading independently.
                    ToastUtil.show(this, tmsg);
                }
                break;

        }
    }

    /**
     * Failed requests of every code are ignored. No message appears, and the submit button keeps
     * its state, so the user can tap it again.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, which matches the single permission requested in
        // pickPicture. On a grant the selector opens with the same settings used there: camera on,
        // multi-select, preview, at most the images still allowed. A refusal leaves the screen as
        // it was.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // remainingImageCount is evaluated when the permission is granted, so the cap reflects
            // the editor's HTML at the moment the user answers the dialog.
            ImageSelector.builder()
                    // 是否使用相机（非必须）
                    .useCamera(true)
                    // 是否是单选（非必须）：setSingle(true)为单选，setSingle(false)为多选
                    .setSingle(false)
                    // 是否预览（非必须）
                    .setViewImage(true)
                    // 最大选择图片数量（非必须）：setMaxSelectCount(9)表示最多只能选择9张图片
                    .setMaxSelectCount(remainingImageCount())
                    // 重点：这里一定要写需要跳转的当前类名，用于接收返回的数据
                    .start(this, REQUEST_CODE);
        }
    }

}
