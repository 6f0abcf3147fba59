/*
 * Shows the signed-in user's profile and lets the user edit it one field at a time. On creation it
 * sends two GET requests, one for the user detail and one for the full region tree. Every response
 * comes back through onSucceed and is routed by its request code. Click handlers open dialogs or a
 * picker, and each one POSTs a single-field JSON update with the stored token as the authorization
 * header. The avatar flow runs image selector, then onActivityResult, then Luban compression, then
 * upload, then updateInfo. The update check downloads an APK, checks its package name and
 * signatures against the installed app, and then opens the installer.
 */
package com.fenrevik.ui.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.common.NswhApplication;
import com.fenrevik.entity.AllregionInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.UpdataInfo;
import com.fenrevik.entity.UserDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseFragment;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.DataClearUtil;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.ArgumentError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as both the click listener for every profile row and the HttpListener for every request it
 * sends, passing itself to CallServer. Responses are therefore told apart only by the integer
 * request code, so each of those codes must stay distinct.
 */
public class UserProfileFragment extends BaseFragment implements View.OnClickListener,HttpListener<String> {
    /**
     * Request code handed to ImageSelector and matched in onActivityResult to pick up the chosen
     * avatar paths.
     */
    private static final int REQUEST_CODE = 17;
    /**
     * Request code for the storage permission asked for by the avatar row. When it is granted,
     * onRequestPermissionsResult starts the image selector.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    private SimpleDraweeView mAvatar;
    private RelativeLayout mAvatarLayout;
    private TextView mNameTvUsername;
    private RelativeLayout mNameLayout;
    private TextView mNicknameTvNickname;
    private RelativeLayout mNicknameLayout;
    private TextView mBindPhoneTvNickname;
    private TextView mBindPhoneTvState;
    private RelativeLayout mBindPhoneLayout;
    private TextView mLoginPasswordTvState;
    private RelativeLayout mLoginPasswordLayout;
    private RelativeLayout mLevelLayout;
    private TextView mGenderTvState;
    private RelativeLayout mGenderLayout;
    private Button mBtnExitLogin;
    private RelativeLayout mClearLayout;
    private TextView mItemTvCacheSize;
    private TextView mItemTvCurrentVersion;
    private RelativeLayout mCheckUpdate;
    private ImageView mLevelIvLevel;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mUnsubscribe;
    /**
     * Scratch holder for the endpoint of the latest update or password request. Each handler
     * assigns it and builds its request from it straight away.
     */
    private String url = "";
    /**
     * Request codes for CallServer, switched on in onSucceed: user detail (1), profile update (2),
     * password change (3), region tree (4), avatar upload (200), update check (400) and account
     * unsubscribe (500).
     */
    private static final int GET_USER = 0x001;
    private static final int REQUEST_Add = 0x002;
    private static final int REQUEST_Add1 = 0x003;
    private static final int GET_CITY = 0x004;
    private static final int REQUEST_Upload = 200;
    private static final int get_zhuxiao = 500;
    private static final int GET_AndroidInfo = 400;
    private TextView mAreaname;
    /**
     * Region ids, filled from the user detail and overwritten when the user picks a new area in
     * the picker.
     */
    private Integer city;
    private Integer district;
    private Integer province;
    /**
     * Permission request code used when the update download needs write-storage access first.
     */
    private static final int REQUEST_WRITE = 800;
    /**
     * Download address from the latest update check. It is kept in a field because the download
     * may only start later, inside onRequestPermissionsResult.
     */
    private String downurl = "";
    /**
     * Data bean from the last successful user-detail response.
     */
    private UserDetailInfo.DataBean userinfo;
    private RelativeLayout mAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before the data requests go out. initView must therefore run
        // first, so every view field is set by the time onSucceed writes into it.
        View view = inflater.inflate(R.layout.fragment_user_profile, null);
        initView(view);
        initData();
        return view;

    }

    /**
     * Sends the two startup requests. The user detail carries the stored token, while the region
     * request carries none. Their results arrive as GET_USER and GET_CITY in onSucceed.
     */
    private void initData() {
        Request request = NoHttp.createStringRequest("https://www.api-host.example/wxapi/userinfo", RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
        CallServer.getInstance().add(getActivity(), GET_USER, request, this, true, true);

        Request request1 = NoHttp.createStringRequest("https://www.api-host.example/index/getAllarea", RequestMethod.GET);
        CallServer.getInstance().add(getActivity(), GET_CITY, request1, this, true, true);
    }

    /**
     * Looks up every row and registers this fragment as the click listener on twelve of them. The
     * username and level rows have no case in onClick, so clicks on them do nothing.
     */
    private void initView(View view) {
        //头像
        mAvatar = view.findViewById(R.id.user_item_avatar);
        mAvatarLayout = view.findViewById(R.id.user_item_avatar_layout);
        //用户名
        mNameTvUsername = view.findViewById(R.id.user_item_username_tv_username);
        mNameLayout = view.findViewById(R.id.user_item_username_layout);
        //昵称
        mNicknameTvNickname = view.findViewById(R.id.user_item_nickname_tv_nickname);
        mNicknameLayout = view.findViewById(R.id.user_item_nickname_layout);
        //绑定手机
        mBindPhoneTvNickname = view.findViewById(R.id.user_item_bindPhone_tv_nickname);
        //地址
        mAreaname = view.findViewById(R.id.user_item_area_tv_state);

        mBindPhoneTvState = view.findViewById(R.id.user_item_bindPhone_tv_state);
        mBindPhoneLayout = view.findViewById(R.id.user_item_bindPhone_layout);
        mAreaLayout = view.findViewById(R.id.user_item_area_layout);

        //登录密码
        mLoginPasswordTvState = view.findViewById(R.id.user_item_loginPassword_tv_state);
        mLoginPasswordLayout = view.findViewById(R.id.user_item_loginPassword_layout);

        //注销
        mUnsubscribe = view.findViewById(R.id.user_item_unsubscribe_layout);
        //我的会员等级
        mLevelIvLevel = view.findViewById(R.id.user_item_level_iv_level);
        mLevelLayout = view.findViewById(R.id.user_item_level_layout);

        //性别
        mGenderTvState = view.findViewById(R.id.user_item_gender_tv_state);
        mGenderLayout = view.findViewById(R.id.user_item_gender_layout);

        //退出登录
        mBtnExitLogin = view.findViewById(R.id.user_btn_exit_login);

        //清除缓存
        mClearLayout = view.findViewById(R.id.user_item_clear_cache_layout);
        //检查更新
        mCheckUpdate = view.findViewById(R.id.user_item_check_update_layout);

        mItemTvCacheSize = view.findViewById(R.id.more_item_tv_cacheSize);
        mItemTvCurrentVersion = view.findViewById(R.id.more_item_tv_current_version);
        mAvatarLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mNicknameLayout.setOnClickListener(this);
        mBindPhoneLayout.setOnClickListener(this);
        mAreaLayout.setOnClickListener(this);
        mLoginPasswordLayout.setOnClickListener(this);
        mUnsubscribe.setOnClickListener(this);
        mLevelLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mBtnExitLogin.setOnClickListener(this);

        mClearLayout.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);

        // The cache size is shown once here and computed again after the clear-cache row empties
        // the cache.
        mItemTvCacheSize.setText(DataClearUtil.getTotalCacheSize(getActivity()));
        mItemTvCurrentVersion.setText(NswhApplication.getAppContext().getAppVersion());
    }

    /**
     * Dispatches on the clicked view's id. Every editing case sends its own request and reports
     * the outcome later in onSucceed.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_btn_exit_login:
                // The dialog is shown first and the button listener attached after it. The
                // positive button ends the session.
                AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                dialogUtils.showConfirmDialog(getActivity(), "确定退出登录吗？");
                dialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // clear wipes all stored preferences, including the token. The two flags
                        // are then written back as false so they exist again after the wipe.
                        SharePreferenceUtil.clear(getActivity());
                        SharePreferenceUtil.putBoolean(getActivity(), "isNoRead", false);
                        SharePreferenceUtil.putBoolean(getActivity(), "isFirst", false);
                        Intent iintent = new Intent();
                        //第一个参数是返回码 第二个是intent
                        getActivity().setResult(30001, iintent);
                        //结束掉当前的activity
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.user_item_area_layout:
                // Three-level area picker that reads the name and id lists built by the GET_CITY
                // response. The selected positions index the name lists and the parallel id lists
                // in the same way. For example, options1=2, option2=0 and options3=1 give
                // provinceArr[2], cityArr[2][0] and districtArr[2][0][1]. The shown text joins the
                // three names with no separator.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置.
                        mAreaname.setText(options1Items.get(options1) + options2Items.get(options1).get(option2) +options3Items.get(options1).get(option2).get(options3) );
                        province = provinceArr.get(options1);
                        city = cityArr.get(options1).get(option2);
                        district = districtArr.get(options1).get(option2).get(options3);
                        // Sends all three ids together, even though only the area changed. The
                        // reply arrives as REQUEST_Add.
                        url = "https://www.api-host.example/wxapi/updateInfo";
                        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("province", province);
                            object.put("city", city);
                            object.put("district", district);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(object);
                        request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                        CallServer.getInstance().add(getActivity(), REQUEST_Add, request, UserProfileFragment.this, true, true);

                    }
                })
                        .setTitleText("地区选择")
                        .setTitleSize(16)
                        .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))
                        .setCancelText("取消")
                        .setTitleSize(16)
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitText("确定")
                        .setTitleSize(16)
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .setContentTextSize(16)
                        .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                        .build();
                // The three lists must share the same nesting shape, one entry per province, city
                // and district. This is because the picker and the id lists are both indexed by
                // the same positions.
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();
                break;
            case R.id.user_item_check_update_layout:
                // The version check is an unauthenticated GET. The decision to offer a download is
                // made in the GET_AndroidInfo case of onSucceed.
                Request request3 = NoHttp.createStringRequest("https://www.api-host.example/wxapi/getAndroidInfo", RequestMethod.GET);
                CallServer.getInstance().add(getActivity(), GET_AndroidInfo, request3, this, true, true);
                break;
            case R.id.user_item_clear_cache_layout:
                // Clears the cache, then recomputes the size so the label shows what actually
                // remains.
                DataClearUtil.cleanAllCache(getActivity());
                ToastUtil.show(getActivity(), R.string.clear_cache_success);
                mItemTvCacheSize.setText(DataClearUtil.getTotalCacheSize(getActivity()));
                break;
            case R.id.user_item_gender_layout:
                // show() is called before setContentView on the window. Setting the view
                // afterwards replaces the default content the dialog installs when it is shown.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.show();
                final List<String> lists = Arrays.asList("男", "女");
                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_salary, null);

                ListView lv_alert_dialog_salary = view1.findViewById(R.id.lv_alert_dialog_salary);
                lv_alert_dialog_salary.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_listview_salary, R.id.tv_item_listview_salary, lists));
                lv_alert_dialog_salary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String salary = lists.get(position);
                        mGenderTvState.setText(salary);
                        url = "https://www.api-host.example/wxapi/updateInfo";
                        Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            // The sex value is the list position plus one, so the first entry
                            // sends 1 and the second sends 2. GET_USER decodes this by showing the
                            // first label for 1 and the second for any other value.
                            object.put("sex", position + 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request1.setDefineRequestBodyForJson(object);
                        request1.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                        CallServer.getInstance().add(getActivity(), REQUEST_Add, request1, UserProfileFragment.this, true, true);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.getWindow().setContentView(view1);
                break;
            case R.id.user_item_nickname_layout:
                // Nickname editor. The TextWatcher copies every keystroke into the profile row, so
                // the row always shows the draft. Cancel writes back the value captured before
                // editing began, and confirm posts whatever the row currently shows.
                final AlertDialog alertDialog5 = new AlertDialog.Builder(getActivity()).create();
                alertDialog5.show();
                View view5 = View.inflate(getActivity(), R.layout.view_alert_input, null);
                TextView tv_cancel_dialog5 = view5.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog5 = view5.findViewById(R.id.tv_confirm_dialog);
                TextView tv_title5 = view5.findViewById(R.id.tv_title);
                final EditText tv_content5 = view5.findViewById(R.id.tv_content);
                tv_title5.setText("修改昵称");
                tv_content5.setText(mNicknameTvNickname.getText());
                final String oldNickname = mNicknameTvNickname.getText().toString();
                tv_cancel_dialog5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNicknameTvNickname.setText(oldNickname);
                        alertDialog5.dismiss();
                    }
                });
                tv_content5.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mNicknameTvNickname.setText(s.toString());
                    }
                });
                tv_confirm_dialog5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        url = "https://www.api-host.example/wxapi/updateInfo";
                        Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("nickName", mNicknameTvNickname.getText());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request1.setDefineRequestBodyForJson(object);
                        request1.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                        CallServer.getInstance().add(getActivity(), REQUEST_Add, request1, UserProfileFragment.this, true, true);
                        alertDialog5.dismiss();
                    }
                });
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog receive
                // the soft keyboard. The input mode then asks for the keyboard to be shown as soon
                // as the dialog appears.
                alertDialog5.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog5.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog5.getWindow().setContentView(view5);
                break;
            case R.id.user_item_unsubscribe_layout:
                // Shows the unsubscribe agreement as HTML-styled text. Only the confirm button
                // sends the request, as a GET with the token. Its result is handled under
                // get_zhuxiao.
                final AlertDialog alertDialog3 = new AlertDialog.Builder(getActivity()).create();

                alertDialog3.show();

                View view3 = View.inflate(getActivity(), R.layout.view_agree, null);

                TextView tv_title4 = view3.findViewById(R.id.tv_title);
                TextView tv_message_dialog = view3.findViewById(R.id.tv_message_dialog);
                TextView tv_cancel_dialog = view3.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog = view3.findViewById(R.id.tv_confirm_dialog);

                tv_title4.setText("注销协议");
                tv_message_dialog.setText(Html.fromHtml("<p>您在申请注销流程中点击同意前，应当认真阅读《帐号注销协议》（以下简称“本协议”）。<strong>特别提醒您，当您成功提交注销申请后，即表示您已充分阅读、理解并接受本协议的全部内容。阅读本协议的过程中，如果您不同意相关任何条款，请您立即停止帐号注销程序。</strong>如您对本协议有任何疑问，可通过客服专区联系我们的客服。</p>" +
                        "<p>1. 如果您仍欲继续注销帐号，您的帐号需同时满足以下条件：</p>" +
                        "<p>（1）帐号不在处罚状态中，且能正常登录；</p>" +
                        "<p>（2）帐号最近一个月内并无修改密码、修改关联手机、绑定手机记录。</p>" +
                        "<p>2.您应确保您有权决定该帐号的注销事宜，不侵犯任何第三方的合法权益，如因此引发任何争议，由您自行承担。</p>" +
                        "<p>3.您理解并同意，帐号注销后我们无法协助您重新恢复前述服务。请您在申请注销前自行备份您欲保留的本帐号信息和数据。</p>" +
                        "<p>4.帐号注销后，已绑定的手机号、邮箱、微信号将会被解除绑定。</p>" +
                        "<p>5.注销帐号后，您将无法再使用本帐号，也将无法找回您帐号中及与帐号相关的任何内容或信息，包括但不限于：</p>" +
                        "<p>（1）您将无法继续使用该帐号进行登录；</p>" +
                        "<p>（2）您帐号的个人资料和历史信息（包含昵称、头像、消息记录等）都将无法找回；</p>" +
                        "<p>（3）您理解并同意，注销帐号后，您曾获得的充值余额、购买的课程、积分及其他虚拟财产等将视为您自愿、主动放弃，无法继续使用，由此引起一切纠纷由您自行处理，我们不承担任何责任。</p>" +
                        "<p>（4）以本帐号注册的所有多益产品下所有内容、信息、记录均会被删除或匿名化，且无法恢复。</p>" +
                        "<p>6.在帐号注销期间，如果您的帐号被他人投诉、被国家机关调查或者正处于诉讼、仲裁程序中，我们有权自行终止您的帐号注销程序，而无需另行得到您的同意。</p>" +
                        "<p>7.请注意，注销您的帐号并不代表本帐号注销前的帐号行为和相关责任得到豁免或减轻。</p>"));

                tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog3.dismiss();
                    }
                });
                tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Request request5 = NoHttp.createStringRequest("https://www.api-host.example/wxapi/unsubscribe", RequestMethod.GET);
                        request5.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                        CallServer.getInstance().add(getActivity(), get_zhuxiao, request5, UserProfileFragment.this, true, true);
                        alertDialog3.dismiss();
                    }
                });
                alertDialog3.getWindow().setContentView(view3);
                break;

            case R.id.user_item_bindPhone_layout:
                // Phone editor that works the same way as the nickname one. Edits are mirrored
                // into mBindPhoneTvState, cancel restores the captured number, and confirm posts
                // the "phone" field.
                final AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                alertDialog2.show();
                View view2 = View.inflate(getActivity(), R.layout.view_alert_input, null);
                TextView tv_cancel_dialog2 = view2.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog2 = view2.findViewById(R.id.tv_confirm_dialog);
                TextView tv_title2 = view2.findViewById(R.id.tv_title);
                final EditText tv_content = view2.findViewById(R.id.tv_content);
                tv_title2.setText("修改手机号");
                tv_content.setText(mBindPhoneTvState.getText());
                final String oldPhone = mBindPhoneTvState.getText().toString();
                tv_cancel_dialog2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBindPhoneTvState.setText(oldPhone);
                        alertDialog2.dismiss();
                    }
                });
                tv_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mBindPhoneTvState.setText(s.toString());

                    }
                });
                tv_confirm_dialog2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        url = "https://www.api-host.example/wxapi/updateInfo";
                        Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("phone", mBindPhoneTvState.getText());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request1.setDefineRequestBodyForJson(object);
                        request1.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                        CallServer.getInstance().add(getActivity(), REQUEST_Add, request1, UserProfileFragment.this, true, true);
                        alertDialog2.dismiss();
                    }
                });
                alertDialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog2.getWindow().setContentView(view2);
                break;
            case R.id.user_item_loginPassword_layout:
                // Password dialog with two entry fields. The request is sent only when both
                // strings are exactly equal. On a mismatch a toast appears and the dialog stays
                // open, so the user can retry.
                final AlertDialog alertDialog6 = new AlertDialog.Builder(getActivity()).create();
                alertDialog6.show();
                View view6 = View.inflate(getActivity(), R.layout.view_alert_input1, null);
                TextView tv_cancel_dialog6 = view6.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog6 = view6.findViewById(R.id.tv_confirm_dialog);
                TextView tv_title6 = view6.findViewById(R.id.tv_title);
                final EditText tv_password = view6.findViewById(R.id.tv_password);
                final EditText tv_password1 = view6.findViewById(R.id.tv_password1);
                tv_title6.setText("修改密码");
                tv_cancel_dialog6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog6.dismiss();
                    }
                });

                tv_confirm_dialog6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String equality is the only check made here, so two empty fields also
                        // pass and are sent.
                        if(tv_password.getText().toString().equals(tv_password1.getText().toString())) {
                            url = "https://www.api-host.example/wxapi/userPwd";
                            Request request1 = NoHttp.createStringRequest(url, RequestMethod.POST);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("newPwd", tv_password.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            request1.setDefineRequestBodyForJson(object);
                            request1.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                            // Uses REQUEST_Add1 rather than REQUEST_Add, because a successful
                            // password change ends the session instead of only showing a toast.
                            CallServer.getInstance().add(getActivity(), REQUEST_Add1, request1, UserProfileFragment.this, true, true);
                            alertDialog6.dismiss();
                        }else {
                            ToastUtil.show(getActivity(),"两次密码不一致");
                        }
                    }
                });
                alertDialog6.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog6.getWindow().setContentView(view6);
                break;
            case R.id.user_item_avatar_layout:
                // The selector opens when both storage permissions are not denied (-1 is
                // PERMISSION_DENIED), or on API levels below M, where they are granted at install
                // time. Otherwise only write access is requested, and the selector opens from
                // onRequestPermissionsResult.
                if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != -1) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Single-image selection with camera and crop enabled. The result returns to
                    // onActivityResult under REQUEST_CODE.
                    ImageSelector.builder().useCamera(true).setCrop(true).setSingle(true).setViewImage(true).start(this, REQUEST_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA_REQUEST_CODE);
                }
                break;

        }
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Each case parses response.get() with Gson into its own entity type. A code of 0 is treated
     * as success throughout.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what){
            case GET_USER:
                Gson gson = new Gson();
                UserDetailInfo userDetailInfo = gson.fromJson(response.get(), UserDetailInfo.class);
                // Any non-zero code for the user detail is handled like a logout: preferences are
                // cleared and the activity finishes with result 30001.
                if (userDetailInfo.getCode() == 0) {
                    mNameTvUsername.setText(userDetailInfo.getData().getUsername());
                    mNicknameTvNickname.setText(userDetailInfo.getData().getNickName());
                    // A sex value of 1 shows the first label, and every other value, including 2,
                    // shows the second.
                    mGenderTvState.setText(userDetailInfo.getData().getSex()==1?"男":"女");
                    mBindPhoneTvState.setText(userDetailInfo.getData().getPhone());
                    // Null region names become empty strings before joining. For example, a
                    // province "A", a null city and a district "C" display as "AC".
                    mAreaname.setText((userDetailInfo.getData().getProvinceName()!=null?userDetailInfo.getData().getProvinceName():"")+(userDetailInfo.getData().getCityName()!=null?userDetailInfo.getData().getCityName():"")+(userDetailInfo.getData().getDistrictName()!=null?userDetailInfo.getData().getDistrictName():""));
                    // The avatar is loaded only for a non-empty address, so the placeholder is
                    // kept when none is set.
                    if(!TextUtils.isEmpty(userDetailInfo.getData().getUserHead())) {
                        Uri imageUri = Uri.parse(userDetailInfo.getData().getUserHead());
                        System.out.println("imageUri:"+imageUri);
                        mAvatar.setImageURI(imageUri);
                    }
                    // These Integer ids can be null if the server omits them. The area picker
                    // replaces them on selection.
                    province = userDetailInfo.getData().getProvince();
                    city = userDetailInfo.getData().getCity();
                    district = userDetailInfo.getData().getDistrict();
                    userinfo = userDetailInfo.getData();
                }else {
                    SharePreferenceUtil.clear(getActivity());
                    Intent iintent = new Intent();
                    //第一个参数是返回码 第二个是intent
                    getActivity().setResult(30001, iintent);
                    //结束掉当前的activity
                    getActivity().finish();
                }
                System.out.println(response.get());
                break;

            // Shared reply for every updateInfo post: area, sex, nickname, phone and the follow-up
            // from an avatar upload. On failure only the server's message is shown.
            case REQUEST_Add:
                Gson gson4 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo4 = gson4.fromJson(response.get(), MessgeInfo.class);
                int i = messgeInfo4.getCode();
                String msg4 = messgeInfo4.getMsg();
                if (i == 0) {
                    ToastUtil.show(getActivity(), "修改成功");
                } else {
                    ToastUtil.show(getActivity(), msg4);
                }
                break;
            // A successful password change also clears preferences and finishes with 30001, so the
            // user has to log in again.
            case REQUEST_Add1:
                Gson gson5 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo5 = gson5.fromJson(response.get(), MessgeInfo.class);
                int i5 = messgeInfo5.getCode();
                String msg5 = messgeInfo5.getMsg();
                if (i5 == 0) {
                    ToastUtil.show(getActivity(), "修改成功");
                    SharePreferenceUtil.clear(getActivity());
                    Intent iintent = new Intent();
                    //第一个参数是返回码 第二个是intent
                    getActivity().setResult(30001, iintent);
                    //结束掉当前的activity
                    getActivity().finish();
                } else {
                    ToastUtil.show(getActivity(), msg5);
                }
                break;
            // On success the data field holds the uploaded image address. It is shown at once and
            // then saved to the profile as "userHead", and that second reply returns as
            // REQUEST_Add.
            case REQUEST_Upload:
                Gson gson2 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo2 = gson2.fromJson(response.get(), MessgeInfo.class);
                int i2 = messgeInfo2.getCode();
                String msg2 = messgeInfo2.getMsg();
                if (i2 == 0) {
                    Uri imageUri = Uri.parse(messgeInfo2.getData());
                    mAvatar.setImageURI(imageUri);
                    //头像
                    Request request1 = NoHttp.createStringRequest("https://www.api-host.example/wxapi/updateInfo", RequestMethod.POST);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userHead", messgeInfo2.getData());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request1.setDefineRequestBodyForJson(object);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                    CallServer.getInstance().add(getActivity(), REQUEST_Add, request1, this, true, true);
                } else {
                    ToastUtil.show(getActivity(), msg2);
                }
                break;
            case get_zhuxiao:
                Gson gson3 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo = gson3.fromJson(response.get(), MessgeInfo.class);
                int i3 = messgeInfo.getCode();
                String msg3 = messgeInfo.getMsg();
                // A successful unsubscribe clears preferences and finishes with 30001, as the
                // logout paths do, so the caller drops the deleted user.
                if (i3==0) {
                    SharePreferenceUtil.clear(getActivity());
                    getActivity().setResult(30001);
                    getActivity().finish();
                }
                else {
                    ToastUtil.show(getActivity(),msg3);
                }
                break;
            // Flattens the three-level region tree (province, then children, then children) into
            // parallel name and id lists in one pass. This keeps each picker position matched to
            // its id. For example, province P with city C1 (districts D1, D2) and city C2 (no
            // districts) gives [P], [[C1,C2]] and [[[D1,D2],[]]], and the id lists take the same
            // shape.
            case GET_CITY:
                Gson gson6 = new Gson();
                AllregionInfo allregionInfo = gson6.fromJson(response.get(), AllregionInfo.class);
                if(allregionInfo.getCode() == 0){
                    // The lists are cleared first, so a repeated request does not append a second copy.
                    options1Items.clear();
                    options2Items.clear();
                    options3Items.clear();
                    provinceArr.clear();
                    cityArr.clear();
                    districtArr.clear();
                    // When the code is non-zero the clears above are skipped, so the lists keep
                    // their previous contents.
                    for (int i1 = 0; i1 < allregionInfo.getData().size(); i1++) {
                        options1Items.add(allregionInfo.getData().get(i1).getName());
                        provinceArr.add(allregionInfo.getData().get(i1).getId());
                        ArrayList<String> options2Items_01 = new ArrayList<>();
                        ArrayList<Integer> cityArr_01 = new ArrayList<>();

                        ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
                        ArrayList<ArrayList<Integer>> districtArr_01 = new ArrayList<>();

                        for (int j = 0; j < allregionInfo.getData().get(i1).getChildren().size(); j++) {
                            options2Items_01.add(allregionInfo.getData().get(i1).getChildren().get(j).getName());
                            cityArr_01.add(allregionInfo.getData().get(i1).getChildren().get(j).getId());

                            ArrayList<String> options3Items_02 = new ArrayList<>();
                            ArrayList<Integer> districtArr_02 = new ArrayList<>();
                            for (int m = 0; m < allregionInfo.getData().get(i1).getChildren().get(j).getChildren().size(); m++) {
                                options3Items_02.add(allregionInfo.getData().get(i1).getChildren().get(j).getChildren().get(m).getName());
                                districtArr_02.add(allregionInfo.getData().get(i1).getChildren().get(j).getChildren().get(m).getId());
                            }

                            options3Items_01.add(options3Items_02);
                            districtArr_01.add(districtArr_02);
                        }

                        options2Items.add(options2Items_01);
                        options3Items.add(options3Items_01);

                        cityArr.add(cityArr_01);
                        districtArr.add(districtArr_01);
                    }
                }
                break;
            case GET_AndroidInfo:
                Gson gson1 = new Gson();
                System.out.println("结果:" + response.get());
                UpdataInfo updataInfo = gson1.fromJson(response.get(), UpdataInfo.class);
                // Any difference between the server version and the app's version code triggers
                // the dialog, not only a newer one. The address is stored first because the
                // download may start later from the permission callback.
                if (!updataInfo.getData().getVersion().equals(NswhApplication.getAppContext().getAppVersionCode())) {
                    downurl = updataInfo.getData().getUpdateurl();//下载Url
                    AlertDialogUtils dialogUtils1 = AlertDialogUtils.getInstance();
                    dialogUtils1.showUpdateDialog(getActivity(),updataInfo.getData().getUpdatemsg());
                    dialogUtils1.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // On M and above, write access is requested if it is missing, and the
                            // download then resumes in onRequestPermissionsResult. Below M the
                            // download starts straight away. Both paths save nswh.apk in the
                            // external storage root.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    //若该权限未被授权，则申请一个权限
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
                                } else {
                                    DownloadRequest request = NoHttp.createDownloadRequest(downurl, Environment.getExternalStorageDirectory().getPath(), "nswh.apk", true, false);
                                    // 600 is the download's identifier, which the queue passes
                                    // back to downloadListener's callbacks.
                                    NoHttp.getDownloadQueueInstance().add(600, request, downloadListener);
                                }
                            } else {//系统版本低于 M
                                DownloadRequest request = NoHttp.createDownloadRequest(downurl, Environment.getExternalStorageDirectory().getPath(), "nswh.apk", true, false);
                                NoHttp.getDownloadQueueInstance().add(600, request, downloadListener);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(getActivity(), "已是最新版");
                }
                break;
        }
    }

    /**
     * Only a failed user-detail load is reported to the user. Failures of all other requests
     * produce no message.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (what == GET_USER) {
            ToastUtil.show(getActivity(), "加载失败");
        }
    }

    /**
     * Handles both permission requests this fragment makes. Only the first grant result is
     * checked, which matches the single permission each request asks for.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the downurl saved by the update check, which must therefore have run before
            // this permission was requested.
            DownloadRequest request = NoHttp.createDownloadRequest(downurl, Environment.getExternalStorageDirectory().getPath(), "nswh.apk", true, false);
            NoHttp.getDownloadQueueInstance().add(600, request, downloadListener);
        }
        System.out.println("返回" + requestCode);
        System.out.println("grantResults:" + Arrays.toString(grantResults));
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许使用
            ImageSelector.builder().useCamera(true).setCrop(true).setSingle(true).setViewImage(true).start(this, REQUEST_CODE);
        }
    }

    /**
     * Drives the download dialog. onStart builds the dialog and its views, so onProgress relies on
     * onStart having run first. allCount keeps the total size, which is needed to turn a
     * percentage into megabytes.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        private ProgressBar pb_progress;
        private TextView tv_progress;
        private TextView tv_max;
        private AlertDialog pd;

        public long allCount;

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            System.out.println("开始下载");
            this.allCount = allCount;
            pd = new AlertDialog.Builder(getActivity()).create();
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_download, null);
            tv_progress = inflate.findViewById(R.id.tv_progress);
            tv_max = inflate.findViewById(R.id.tv_max);
            pb_progress = inflate.findViewById(R.id.pb_progress);
            pd.setView(inflate);

            DecimalFormat format = new DecimalFormat("##.##");
            // Converts bytes to megabytes with up to two decimals. For example, 5242880 bytes
            // shows "5M" and 3670016 bytes shows "3.5M".
            tv_max.setText(format.format(allCount / 1024.0 / 1024.0) + "M");
            // The progress dialog cannot be dismissed by the user. Only onFinish or onDownloadError closes it.
            pd.setCancelable(false);
            // The maximum is 100 because onProgress reports a percentage, not a byte count.
            pb_progress.setMax(100);
            pd.show();
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // Maps each NoHttp error type to a user-facing message, with a generic message for any
            // other exception.
            String message;
            if (exception instanceof ServerError) {
                message = "服务器发生内部错误";
            } else if (exception instanceof NetworkError) {
                message = "网络不可用，请检查网络";
            } else if (exception instanceof StorageReadWriteError) {
                message = "存储卡错误，请检查存储卡";
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                message = "存储位置空间不足";
            } else if (exception instanceof TimeoutError) {
                message = "下载超时";
            } else if (exception instanceof UnKnownHostError) {
                message = "服务器找不到";
            } else if (exception instanceof URLError) {
                message = "url地址错误";
            } else if (exception instanceof ArgumentError) {
                message = "下载参数错误";
            } else {
                message = "未知错误";
            }
            // An error can arrive before onStart has created the dialog, hence the null check.
            if (pd != null) {
                pd.dismiss();
            }
            ToastUtil.show(getActivity(), message);
            System.out.println("下载错误" + exception);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            pb_progress.setProgress(progress);

            DecimalFormat format = new DecimalFormat("##.##");
            // The progress percentage is scaled by the total size. For example, 40 percent of a 5
            // MB download shows "2M".
            tv_progress.setText(format.format(progress * (allCount / 1024.0 / 1024.0 / 100.0)) + "M");
        }

        @Override
        public void onFinish(int what, String filePath) {
            System.out.println("下载成功");
            if (pd != null) {
                pd.dismiss();
            }
            // The downloaded file is installed only if it passes the package and signature check.
            // Otherwise a toast is shown and the file is left where it is.
            if (!isSameAppArchive(filePath)) {
                ToastUtil.show(getActivity(), "安装包校验失败");
                return;
            }
            // On O and above, the installer is opened whether or not unknown-source installs are
            // allowed. When they are not, a toast is also posted to the main looper, asking the
            // user to enable them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = getActivity().getPackageManager().canRequestPackageInstalls();//判断是否有允许安装未知应用的权限
                if (b) {
                    openFile(filePath);
                } else {
                    openFile(filePath);
                    Handler handler3 = new Handler(Looper.getMainLooper());
                    handler3.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getActivity(), "请设置开启允许安装未知应用");

                        }
                    });
                }
            } else {
                openFile(filePath);
            }
        }

        @Override
        public void onCancel(int what) {

        }
    };

    /**
     * Accepts the archive only when it parses, declares this app's package name and carries at
     * least one signature. Its signatures must then equal the installed app's, which Arrays.equals
     * checks element by element and in order. A missing installed package also returns false.
     */
    private boolean isSameAppArchive(String filePath) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the APK in the system installer. From N onward it uses a FileProvider content URI with
     * read permission, and below N a plain file URI. Any exception is caught and printed, so a
     * failure to start the installer shows nothing to the user.
     */
    private void openFile(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0及以上
                apkUri = FileProvider.getUriForFile(getActivity(), "com.fenrevik.fileprovider", new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // 7.0以下
                apkUri = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Grants URI access to every activity that can handle the intent, so whichever
            // installer is picked can read the file.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the image selector's result and ignores a null intent, which a cancelled
        // selection can produce. The list of selected paths is handed on for compression.
        if (requestCode == REQUEST_CODE && data != null) {
            // 是否是来自相机拍照的图片，只有本次调用相机拍出来的照片，返回时才为true。当为true时，图片返回的结果有且只有一张图片。
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            getFile(pathList);
        }
    }

    /**
     * Luban compresses the given images and calls onSuccess once for each compressed file. Each
     * call uploads that file as the multipart field "file" under REQUEST_Upload. Compression
     * errors are only printed.
     */
    private void getFile(List<String> pathList) {
        Luban.with(getActivity())
                .load(pathList)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，上传压缩后的图片文件
                        Request request = NoHttp.createStringRequest("https://www.api-host.example/wxapi/upload", RequestMethod.POST);
                        request.add("file", file);
                        request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                        CallServer.getInstance().add(getActivity(), REQUEST_Upload, request, UserProfileFragment.this, true, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        e.printStackTrace();
                    }
                }).launch();    //启动压缩
    }

    /**
     * Region names for the picker, one list per level. The three lists are nested in the same
     * shape: provinces, then cities for each province, then districts for each city.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Region ids kept in exactly the same shape as the name lists above, so a picker position
     * reads its id at the same indexes.
     */
    private ArrayList<Integer> provinceArr = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> cityArr = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Integer>>> districtArr = new ArrayList<>();
}
