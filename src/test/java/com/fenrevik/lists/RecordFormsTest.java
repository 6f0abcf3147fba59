/*
 * Exercises the forms reached from record lists. These are the model-answer form opened from a
 * row, the self-experience questionnaire whose result returns to the list, and the title bar's add
 * dialog in text, image-upload, permission-interrupt and overlong-target cases. Each test opens a
 * list screen, drives widgets directly, then checks the toast, the activity result code and the
 * backend store's tables. Refusal toasts come first in each flow, so the tests fill the form in
 * stages and submit after each stage.
 */
package com.fenrevik.lists;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forms a record's row opens or the title bar adds: model answers, self-experience, new records. */
public class RecordFormsTest extends AppTest {

    /**
     * Builds the entry straight from the adapter's getView with no recycled view, so an entry can
     * be reached even when the ListView has laid out no children.
     */
    static View item(Activity a, int position) {
        ListView lv = a.findViewById(R.id.content_listView);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void aRecordIsModelledWithEveryAnswerFilled() throws Exception {
        Activity list = open(17);
        click(row(list, 0).findViewById(R.id.clickon2));
        Activity form = next(list);
        // List 17's first row opens the form with int extra id 19.
        assertEquals(19, form.getIntent().getExtras().getInt("id"));
        // Four entries. Entries 1 and 2 are filled first and entry 3 is left empty, so the first
        // submit is refused with "内容请填写完整".
        assertEquals(4, ((ListView) form.findViewById(R.id.content_listView)).getCount());
        ((EditText) item(form, 1).findViewById(R.id.tv_doption)).setText("孩子没写作业");
        ((EditText) item(form, 2).findViewById(R.id.tv_doption)).setText("我很着急");
        click(form, R.id.common_titleBar_tv_right);
        assertEquals("内容请填写完整", toast());
        ((EditText) item(form, 3).findViewById(R.id.tv_doption)).setText("先写作业再玩");
        click(form, R.id.common_titleBar_tv_right);
        assertEquals("提交成功", toast());
        // 1001 is the result code the form sets after a successful submit.
        assertEquals(1001, shadowOf(form).getResultCode());
        // The three answers are joined with '@' in entry order into the newest modelanswers row.
        // Entry 0 was never filled and does not appear.
        assertEquals("孩子没写作业@我很着急@先写作业再玩", backend.store.table("modelanswers").get(backend.store.table("modelanswers").size() - 1).get("content").getAsString());
    }

    @Test
    public void aSelfExperienceIsScoredAndTheListShowsItsResult() throws Exception {
        Activity list = open(20);
        click(row(list, 0).findViewById(R.id.clickon2));
        // This list starts the questionnaire for a result and passes id as the string "28", not as
        // an int extra.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("28", started.intent.getStringExtra("id"));
        Activity form = build(started.intent);
        assertEquals("自主体验", title(form));
        // Questions 0 and 1 get option1 and question 2 is left open, so the first submit is
        // refused with "请将问题回答完整".
        for (int i = 0; i < 2; i++) {
            ((RadioGroup) item(form, i).findViewById(R.id.radiogroup)).check(R.id.option1);
        }
        click(form, R.id.common_titleBar_tv_right);
        assertEquals("请将问题回答完整", toast());
        ((RadioGroup) item(form, 2).findViewById(R.id.radiogroup)).check(R.id.option2);
        click(form, R.id.common_titleBar_tv_right);
        // Once question 2 has option2, the result dialog reports the outcome. The dialog text
        // doubles as the failure message.
        assertTrue(dialogText(), dialogText().contains("结果：体验很好"));
        click(form, R.id.common_titleBar_iv_back);
        // back hands the form's result to the list, which then shows the outcome on row 0 and
        // still has 12 tabs.
        back(list, form);
        assertEquals("结果:体验很好", ((TextView) row(list, 0).findViewById(R.id.result)).getText().toString());
        assertEquals(12, tabs(list).getTabCount());
    }

    @Test
    public void aRecordIsAddedAsTextOrAsAnUploadedImage() throws Exception {
        Activity list = open(24);
        click(list, R.id.common_titleBar_iv_add);
        // First round, a text record: confirming before a category is picked is refused with
        // "请选择家规".
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.text_content)).setText("晚上九点前睡觉");
        click(add.findViewById(R.id.tv_confirm_dialog));
        assertEquals("请选择家规", toast());
        // Entry 1 of the title chooser becomes the title shown on the new first row.
        pick(add.findViewById(R.id.tv_title), 1);
        click(add.findViewById(R.id.tv_confirm_dialog));
        assertEquals("添加成功", toast());
        assertEquals("初中阶段家规", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // Second round, on tab 11, an image record. Both storage permissions are granted first so
        // the upload button opens the picker instead of asking for them.
        list = select(list, 11);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(list, R.id.common_titleBar_iv_add);
        add = dialog();
        click(add.findViewById(R.id.tv_confirm_dialog));
        assertEquals("请选择类型", toast());
        pick(add.findViewById(R.id.tv_title), 0);
        click(add.findViewById(R.id.tv_confirm_dialog));
        assertEquals("请上传图片", toast());
        click(add.findViewById(R.id.upload));
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        // A real 40x30 PNG is written to the cache directory so the upload has a file to send.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dream.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker's request with a one-path list under "select_result", which the
        // picker result is read from.
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image.getPath()))));
        TextView url = add.findViewById(R.id.tv_content);
        // The upload finishes asynchronously, so the test waits until the dialog's content field
        // holds a URL containing "/upload/".
        TestSupport.await(() -> url.getText().toString().contains("/upload/"));
        click(add.findViewById(R.id.tv_confirm_dialog));
        assertEquals("添加成功", toast());
        assertEquals("梦想", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        JsonObject rec = backend.store.table("lrecords").get(backend.store.table("lrecords").size() - 1);
        // The stored record embeds the uploaded URL in an img tag.
        assertTrue(rec.get("content").getAsString().contains("<img src='" + url.getText()));
    }

    @Test
    public void anInterruptedPermissionRequestKeepsTheAddDialog() throws Exception {
        Activity list = open(25);
        click(list, R.id.common_titleBar_iv_add);
        click(dialog().findViewById(R.id.upload));
        // Delivers an empty permission result for the last request, as when the request is
        // interrupted; the add dialog must stay open afterwards.
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(dialog().isShowing());
    }

    /** A target longer than an int is refused like an empty one, not a crash. */
    @Test
    public void anOverlongTargetIsRefused() throws Exception {
        Activity list = open("积分奖励", "期中目标");
        int n = backend.store.table("lrecords").size();
        click(list, R.id.common_titleBar_iv_add);
        Dialog add = dialog();
        pick(add.findViewById(R.id.tv_study), 6);
        pick(add.findViewById(R.id.tv_kemu), 6);
        pick(add.findViewById(R.id.tv_term), 0);
        ((EditText) add.findViewById(R.id.tv_number)).setText("99999999999");
        click(add.findViewById(R.id.tv_confirm_dialog));
        assertEquals("请输入期待目标", toast());
        assertEquals(n, backend.store.table("lrecords").size());
    }
}
