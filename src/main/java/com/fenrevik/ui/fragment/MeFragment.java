/*
 * Renders the user centre from a user-info request sent with the stored token, switching between a
 * logged-in layout and a logged-out layout. The request runs when the view is created, and again
 * when login or profile screens return their success codes or a QR scan is cancelled. onSucceed
 * fills name, head image, level image, end time and four counters, and stores the user id in
 * useid. An empty useid acts as the logged-out flag that blocks most menu items in onClick. The
 * last menu item asks for camera permission if needed, then scans a QR code and opens AuthActivity
 * with the scanned text.
 */
package com.fenrevik.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fenrevik.R;
import com.fenrevik.entity.UserDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.activity.AuthActivity;
import com.fenrevik.ui.activity.LoginActivity;
import com.fenrevik.ui.activity.QRActivity;
import com.fenrevik.ui.activity.UserCourseActivity;
import com.fenrevik.ui.activity.UserGradeActivity;
import com.fenrevik.ui.activity.UserHabitActivity;
import com.fenrevik.ui.activity.UserMyCourseActivity;
import com.fenrevik.ui.activity.UserMyNewsActivity;
import com.fenrevik.ui.activity.UserNewsActivity;
import com.fenrevik.ui.activity.UserPointActivity;
import com.fenrevik.ui.activity.UserPointAddActivity;
import com.fenrevik.ui.activity.UserProfileActivity;
import com.fenrevik.ui.activity.UserTimetableActivity;
import com.fenrevik.ui.base.BaseFragment;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.StatusBarUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 用户中心界面
 */

public class MeFragment extends BaseFragment implements View.OnClickListener, HttpListener<String> {

    /**
     * Request code for the user-info call; onSucceed and onFailed only react to this code.
     */
    private static final int GET_USER = 1;
    /**
     * onActivityResult refetches user info only when this request comes back with result code
     * 1002.
     */
    private static final int LOGIN_REQUEST_CODE = 100;
    /**
     * Profile screens opened with this code trigger a refetch when they return result code 30001.
     */
    private static final int PROFILE_REQUEST_CODE = 101;
    /**
     * Given to the scanner via setRequestCode so that onActivityResult can pick out the scan
     * result.
     */
    private static final int SCAN_QR_REQUEST = 3001;

    private LoadingView loading_view;

    private TextView mTop1;
    private TextView mTop2;
    private TextView mTop3;
    private TextView mTop4;

    //未登录视图
    private LinearLayout mNologinLayout;
    private Button mNologinBtnLogin;

    //登录后视图
    private RelativeLayout mLoginLayout;

    //登录后头部个人信息布局
    private LinearLayout mLoginProfileLayout;
    private SimpleDraweeView mLoginIvHead;
    private TextView mLoginTvUsername;
    private ImageView mLoginIvLevel;
    private TextView mLoginTvEndtime;
    private ImageView mLoginIvArrowRight;

    private LinearLayout mTongji;

    private TextView mtitle1;
    private TextView mtitle2;
    private TextView mtitle3;
    private TextView mtitle4;
    private TextView mtitle5;
    private TextView mtitle6;
    private TextView mtitle7;
    private TextView mtitle8;
    private TextView mtitle9;
    private TextView mtitle10;
    private TextView mtitle11;
    private TextView mtitle12;

    /**
     * Empty until a successful user-info response with code 0, and reset to empty when a response
     * has any other code.
     */
    private String useid = "";


    /**
     * The user-info request starts right after initView, because onSucceed writes into the views
     * assigned there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置状态栏透明
        StatusBarUtil.transparencyBar(getActivity());
        //设置状态栏字体颜色
        StatusBarUtil.StatusBarLightMode(getActivity());

        View contentView = inflater.inflate(R.layout.fragment_user, null);
        initView(contentView);
        initUserLayout();

        return contentView;
    }

    /**
     * Sends the token stored under "token" as the authorization header. Every refresh path calls
     * this same method, and the answer arrives in onSucceed under GET_USER.
     */
    private void initUserLayout() {
        Request<String> request = NoHttp.createStringRequest("https://www.training.example/wxapi/userinfo", RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
        CallServer.getInstance().add(getActivity(), GET_USER, request, this, true, false);
    }

    /**
     * 初始化View
     *
     * @param contentView
     */
    private void initView(View contentView) {

        loading_view = contentView.findViewById(R.id.loading_view);
        //首先显示加载动画,然后请求网络数据
        loading_view.showLoading();

        mLoginIvHead = contentView.findViewById(R.id.me_login_iv_head);
        mLoginTvUsername = contentView.findViewById(R.id.me_login_tv_username);
        mLoginIvLevel = contentView.findViewById(R.id.me_login_iv_level);
        mLoginTvEndtime = contentView.findViewById(R.id.me_login_tv_endtime);
        mLoginIvArrowRight = contentView.findViewById(R.id.me_login_iv_arrow_right);
        mLoginLayout = contentView.findViewById(R.id.me_login_layout);
        mNologinBtnLogin = contentView.findViewById(R.id.me_nologin_btn_login);
        mNologinLayout = contentView.findViewById(R.id.me_nologin_layout);
        mLoginProfileLayout = contentView.findViewById(R.id.me_login_profile_layout);
        mTongji = contentView.findViewById(R.id.me_tongji);

        mtitle1 = contentView.findViewById(R.id.tv_title1);
        mtitle2 = contentView.findViewById(R.id.tv_title2);
        mtitle3 = contentView.findViewById(R.id.tv_title3);
        mtitle4 = contentView.findViewById(R.id.tv_title4);
        mtitle5 = contentView.findViewById(R.id.tv_title5);
        mtitle6 = contentView.findViewById(R.id.tv_title6);
        mtitle7 = contentView.findViewById(R.id.tv_title7);
        mtitle8 = contentView.findViewById(R.id.tv_title8);
        mtitle9 = contentView.findViewById(R.id.tv_title9);
        mtitle10 = contentView.findViewById(R.id.tv_title10);
        mtitle11 = contentView.findViewById(R.id.tv_title11);
        mtitle12 = contentView.findViewById(R.id.tv_title12);

        mTop1 = contentView.findViewById(R.id.top1);
        mTop2 = contentView.findViewById(R.id.top2);
        mTop3 = contentView.findViewById(R.id.top3);
        mTop4 = contentView.findViewById(R.id.top4);

        // Every clickable view is routed to this fragment's onClick, which dispatches on the view
        // id.
        mLoginProfileLayout.setOnClickListener(this);
        mNologinBtnLogin.setOnClickListener(this);
        mLoginLayout.setOnClickListener(this);
        mLoginIvArrowRight.setOnClickListener(this);

        mtitle1.setOnClickListener(this);
        mtitle2.setOnClickListener(this);
        mtitle3.setOnClickListener(this);
        mtitle4.setOnClickListener(this);
        mtitle5.setOnClickListener(this);
        mtitle6.setOnClickListener(this);
        mtitle7.setOnClickListener(this);
        mtitle8.setOnClickListener(this);
        mtitle9.setOnClickListener(this);
        mtitle10.setOnClickListener(this);
        mtitle11.setOnClickListener(this);
        mtitle12.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. The login button, the login layout and tv_title12 run without
     * checking useid; every other item first shows a not-logged-in toast when useid is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_nologin_btn_login:                //点击登录按钮
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN_REQUEST_CODE);
                break;
            case R.id.me_login_iv_arrow_right:            //点击个人信息右箭头
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                // Opened with PROFILE_REQUEST_CODE so that returning with 30001 refreshes the
                // header.
                startActivityForResult(new Intent(getActivity(), UserProfileActivity.class), PROFILE_REQUEST_CODE);
                break;
            case R.id.me_login_layout:                    //点击登录用户布局
                // No useid check here; onSucceed hides this layout whenever the response code is
                // not 0.
                startActivityForResult(new Intent(getActivity(), UserProfileActivity.class), PROFILE_REQUEST_CODE);
                break;
            case R.id.tv_title1:
                System.out.println("useid:" + useid);
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserNewsActivity.class);
                break;
            case R.id.tv_title2:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserMyNewsActivity.class);
                break;
            case R.id.tv_title3:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserCourseActivity.class);
                break;
            case R.id.tv_title4:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserMyCourseActivity.class);
                break;
            case R.id.tv_title5:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                // Same profile screen and request code as the arrow, so it gets the same refresh
                // on return.
                startActivityForResult(new Intent(getActivity(), UserProfileActivity.class), PROFILE_REQUEST_CODE);
                break;
            case R.id.tv_title6:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserHabitActivity.class);
                break;
            case R.id.tv_title7:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserGradeActivity.class);
                break;
            case R.id.tv_title8:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserPointAddActivity.class);
                break;
            case R.id.tv_title9:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                // 我的订单: the user's orders are the purchases UserMyCourseActivity lists.
                openActivity(UserMyCourseActivity.class);
                break;
            case R.id.tv_title10:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserPointActivity.class);
                break;
            case R.id.tv_title11:
                if (TextUtils.isEmpty(useid)) {
                    ToastUtil.show(getActivity(), R.string.me_nologin_not_login);
                    return;
                }
                openActivity(UserTimetableActivity.class);
                break;
            case R.id.tv_title12:
                // Without camera permission, only the request is sent; onRequestPermissionsResult
                // starts the scan once the permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //申请相机权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
                } else {
                    // forSupportFragment makes the scan result come back to this fragment's
                    // onActivityResult under SCAN_QR_REQUEST.
                    IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(MeFragment.this);
                    scanIntegrator.setDesiredBarcodeFormats("QR_CODE");
                    scanIntegrator.setCaptureActivity(QRActivity.class);//设置扫码界面
                    scanIntegrator.setPrompt("请扫描二维码");//提示语
                    scanIntegrator.setCameraId(0);//前置或者后置摄像头
                    scanIntegrator.setRequestCode(SCAN_QR_REQUEST);//Intent 请求码
                    scanIntegrator.initiateScan();
                }
                break;
        }
    }

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            // grantResults can be empty when the permission request is interrupted, so the length
            // is checked before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用了摄像头
                IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(MeFragment.this);
                scanIntegrator.setDesiredBarcodeFormats("QR_CODE");
                scanIntegrator.setCaptureActivity(QRActivity.class);//设置扫码界面
                scanIntegrator.setPrompt("请扫描二维码");//提示语
                scanIntegrator.setCameraId(0);//前置或者后置摄像头
                scanIntegrator.setRequestCode(SCAN_QR_REQUEST);//Intent 请求码
                scanIntegrator.initiateScan();
            } else {
                //用户拒绝使用摄像头
                ToastUtil.show(getActivity(), "您已拒绝");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests other than these three codes, or login and profile results with other codes,
        // fall through to the super call with no refresh.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == 1002) {
            //登录页面登录成功返回的结果,重新从服务器获取用户头像昵称等数据,刷新页面
            initUserLayout();
        } else if (requestCode == PROFILE_REQUEST_CODE && resultCode == 30001) {
            //个人信息页面返回,重新获取用户信息
            initUserLayout();
        } else if (requestCode == SCAN_QR_REQUEST) {
            // Result code 0 is Activity.RESULT_CANCELED, so a cancelled scan refetches user info
            // instead of parsing a result.
            if (resultCode == 0) {
                initUserLayout();
            } else {
                // The scanned text is passed unchanged as the "url" extra to AuthActivity.
                IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
                if (result != null) {
                    String content = result.getContents();
                    Intent intent = new Intent(getActivity(), AuthActivity.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), "解析失败");
                }
            }
        }
        // Runs for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Response code 0 selects the logged-in layout and stats; any other code switches to the
     * logged-out layout.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (what == GET_USER) {
            UserDetailInfo detailInfo = new Gson().fromJson(response.get(), UserDetailInfo.class);
            // The loading view is cleared before branching, so it goes away on both the logged-in
            // and logged-out paths.
            loading_view.showContent();
            if (detailInfo.getCode() == 0) {
                mLoginLayout.setVisibility(View.VISIBLE);
                mTongji.setVisibility(View.VISIBLE);
                mNologinLayout.setVisibility(View.GONE);
                // Storing the id unlocks the menu items that onClick guards with useid.
                useid = detailInfo.getData().getId();

                if (!TextUtils.isEmpty(detailInfo.getData().getUsername())) {
                    mLoginTvUsername.setText(detailInfo.getData().getUsername());
                } else {
                    mLoginTvUsername.setText("");
                }

                if (!TextUtils.isEmpty(detailInfo.getData().getUserHead())) {
                    Uri uri = Uri.parse(detailInfo.getData().getUserHead());
                    mLoginIvHead.setImageURI(uri);
                } else {
                    // The Uri cast picks the Uri overload of setImageURI, so passing null clears
                    // any earlier head image.
                    mLoginIvHead.setImageURI((Uri) null);
                }

                // Grades 0 to 3 pick their own level image, and any other value falls back to
                // level_0. For example, grade 5 shows level_0.
                if (detailInfo.getData().getGrade() == 0) {
                    mLoginIvLevel.setImageResource(R.mipmap.level_0);
                } else if (detailInfo.getData().getGrade() == 1) {
                    mLoginIvLevel.setImageResource(R.mipmap.level_1);
                } else if (detailInfo.getData().getGrade() == 2) {
                    mLoginIvLevel.setImageResource(R.mipmap.level_2);
                } else if (detailInfo.getData().getGrade() == 3) {
                    mLoginIvLevel.setImageResource(R.mipmap.level_3);
                } else {
                    mLoginIvLevel.setImageResource(R.mipmap.level_0);
                }

                mLoginTvEndtime.setText(detailInfo.getData().getEndTime());

                // The four counters are objects, so toString turns them into the text for the top
                // row.
                mTop1.setText(detailInfo.getData().getPoint().toString());
                mTop2.setText(detailInfo.getData().getNum1().toString());
                mTop3.setText(detailInfo.getData().getNum2().toString());
                mTop4.setText(detailInfo.getData().getNum3().toString());
            } else {
                // Resetting useid makes onClick treat the user as logged out again, even after an
                // earlier successful load.
                useid = "";
                mLoginLayout.setVisibility(View.GONE);
                mNologinLayout.setVisibility(View.VISIBLE);
                mTongji.setVisibility(View.GONE);
            }
            System.out.println(response.get());
        }
    }

    /**
     * A failed fetch hides the loading view and shows a toast; the layouts and useid keep whatever
     * state they had before.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (what == GET_USER) {
            loading_view.showContent();
            ToastUtil.show(getActivity(), "加载失败");
        }
    }
}
