package com.fenrevik.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.ui.activity.AuthActivity;
import com.fenrevik.ui.activity.LoginActivity;
import com.fenrevik.ui.activity.MainActivity;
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
import com.fenrevik.util.SharePreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.fenrevik.TestSupport.await;
import static com.fenrevik.TestSupport.settle;
import static com.fenrevik.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTest {
    private MainActivity main;

    @Override
    protected boolean loggedIn() {
        return false;
    }

    private void meTab() {
        main = main("user");
    }

    /** Taps a Me-tab entry and builds the screen it starts, which must be of the class given. */
    private <T extends Activity> T open(int id, Class<T> cls) {
        main.findViewById(id).performClick();
        return next(main, cls);
    }

    private JsonObject user1() {
        return backend.store.find("users", 1);
    }

    private static View dialogView(int id) {
        return dialog().findViewById(id);
    }

    @Test
    public void logsInFromMeTab() {
        meTab();
        assertTrue(texts(main).contains(main.getString(R.string.me_nologin_not_login)));
        LoginActivity login = open(R.id.me_nologin_btn_login, LoginActivity.class);
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals("请输入手机号和密码", toast());
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("wrong");
        login.findViewById(R.id.login_btn_login).performClick();
        await(() -> "密码错误".equals(toast()));
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        await(login::isFinishing);
        assertEquals("test-token-1", SharePreferenceUtil.getString(login, "token"));
        assertEquals("1", SharePreferenceUtil.getString(login, "userid"));
        back(main, login);
        assertTrue(texts(main).contains("zhangsan"));
    }

    @Test
    public void meTabShowsUserAndOpensEntries() {
        login();
        meTab();
        assertTrue(texts(main).containsAll(Arrays.asList("zhangsan", "2026-12-31")));
        assertEquals("100", ((TextView) main.findViewById(R.id.top1)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.top4)).getText().toString());
        ImageView level = main.findViewById(R.id.me_login_iv_level);
        assertEquals(R.mipmap.level_2, shadowOf(level.getDrawable()).getCreatedFromResId());
        int[] ids = {R.id.tv_title1, R.id.tv_title2, R.id.tv_title3, R.id.tv_title4, R.id.tv_title5, R.id.tv_title6,
                R.id.tv_title7, R.id.tv_title8, R.id.tv_title9, R.id.tv_title10, R.id.tv_title11};
        Class<?>[] screens = {UserNewsActivity.class, UserMyNewsActivity.class, UserCourseActivity.class,
                UserMyCourseActivity.class, UserProfileActivity.class, UserHabitActivity.class, UserGradeActivity.class,
                UserPointAddActivity.class, UserMyCourseActivity.class, UserPointActivity.class, UserTimetableActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void profileChangesAreStoredAndShownOnReturn() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        meTab();
        UserProfileActivity profile = open(R.id.tv_title5, UserProfileActivity.class);
        assertTrue(texts(profile).containsAll(Arrays.asList("张三", "男", "13800000000", "广东省广州市天河区")));

        profile.findViewById(R.id.user_item_nickname_layout).performClick();
        ((EditText) dialogView(R.id.tv_content)).setText("小张");
        dialogView(R.id.tv_confirm_dialog).performClick();
        profile.findViewById(R.id.user_item_gender_layout).performClick();
        ListView sexes = (ListView) dialogView(R.id.lv_alert_dialog_salary);
        sexes.performItemClick(null, 1, 1);
        settle();
        assertEquals("小张", user1().get("nickName").getAsString());
        assertEquals(2, user1().get("sex").getAsInt());

        profile.findViewById(R.id.user_item_area_layout).performClick();
        user1().addProperty("district", 0);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(111, user1().get("district").getAsInt());

        profile.findViewById(R.id.user_item_avatar_layout).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File png = new File(profile.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(png.getPath()))));
        await(() -> user1().get("userHead").getAsString().startsWith(backend.baseUrl() + "/upload/"));

        profile.findViewById(R.id.common_titleBar_iv_back).performClick();
        back(main, profile);
        SimpleDraweeView head = main.findViewById(R.id.me_login_iv_head);
        assertTrue(head.getController().toString().contains(user1().get("userHead").getAsString()));
    }

    @Test
    public void unsubscribeLogsTheMeTabOut() {
        login();
        meTab();
        UserProfileActivity profile = open(R.id.tv_title5, UserProfileActivity.class);
        profile.findViewById(R.id.user_item_unsubscribe_layout).performClick();
        click(dialogView(R.id.tv_confirm_dialog));
        assertTrue(profile.isFinishing());
        back(main, profile);
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_nologin_layout).getVisibility());
    }

    @Test
    public void levelPointsOrdersAndUnpaidTopUp() {
        login();
        meTab();
        assertTrue(texts(open(R.id.tv_title7, UserGradeActivity.class)).contains("会员等级：2\n到期时间：2026-12-31"));
        assertTrue(texts(open(R.id.tv_title10, UserPointActivity.class)).contains("当前积分：100"));
        // 我的订单 are the purchases UserMyCourseActivity lists (orders of courses 4 and 5)
        String bought = backend.store.find("courses", 4).get("title").getAsString();
        assertTrue(texts(open(R.id.tv_title9, UserMyCourseActivity.class)).contains(bought));
        UserPointAddActivity add = open(R.id.tv_title8, UserPointAddActivity.class);
        ((EditText) add.findViewById(R.id.user_info_et_amount)).setText("10");
        add.findViewById(R.id.user_info_btn_pay).performClick();
        assertTrue(toast().startsWith("load so library failed"));
        assertEquals(100, user1().get("point").getAsInt());
    }

    @Test
    public void scannedCodeConfirmsWebLogin() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        meTab();
        main.findViewById(R.id.tv_title12).performClick();
        Intent scan = started(main, QRActivity.class);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.backend.example/index/qrlogin?code=web1"));
        Intent authIntent = shadowOf(main).getNextStartedActivity();
        AuthActivity auth = (AuthActivity) build(authIntent);
        click(auth, R.id.resultConfirmBtn);
        assertEquals(1001, shadowOf(auth).getResultCode());
        assertEquals(1, backend.store.table("qrlogins").get(0).get("status").getAsInt());
    }
}
