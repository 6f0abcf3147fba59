package com.fenrevik.course;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.CourseActivity;
import com.fenrevik.ui.activity.List109Activity;
import com.fenrevik.ui.activity.MainActivity;
import com.fenrevik.ui.activity.UserCourseActivity;
import com.fenrevik.ui.activity.UserCourseAddActivity;
import com.fenrevik.ui.activity.UserJoinActivity;
import com.fenrevik.ui.activity.UserMyCourseActivity;
import com.fenrevik.view.RichEditor;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.Backend;

import static com.fenrevik.course.Screens.confirm;
import static com.fenrevik.course.Screens.fromMe;
import static com.fenrevik.course.Screens.list;
import static com.fenrevik.course.Screens.next;
import static com.fenrevik.course.Screens.row;
import static com.fenrevik.course.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: browse, read, publish, edit and delete courses, their sign-ups and the purchased ones. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.login("test-token-1", "1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void addCourses(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject c = backend.store.find("courses", 1).deepCopy();
            c.addProperty("id", backend.store.nextId("courses"));
            backend.store.table("courses").add(c);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void courseTabListsCoursesAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", "course")).setup().get();
        TestSupport.settle();
        assertEquals(5, rows(main).getCount());
        list(main).performItemClick(null, 1, 0);
        CourseActivity course = next(main, CourseActivity.class);
        assertEquals(5, course.getIntent().getIntExtra("id", 0));
        assertTrue(TestSupport.texts(course).containsAll(Arrays.asList(
                "家庭教育指导", "讲师：陈老师", "课时：8", "价格：399", "截止时间：2030-05-05 18:00:00")));
    }

    /** A pull from the start reloads page 1 and restarts the paging, so the next pull-up asks page 2. */
    @Test
    public void courseTabPullDownThenUpLoadsPageTwo() {
        addCourses(12);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", "course")).setup().get();
        TestSupport.settle();
        PullToRefreshListView pull = main.findViewById(R.id.pull_refresh_list);
        pull.performPull(false);
        TestSupport.settle();
        ListView lv = pull.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        TestSupport.settle();
        pull.performPull(true);
        TestSupport.settle();
        assertEquals(17, rows(main).getCount());
    }

    @Test
    public void list109PagesAndOpensCourse() {
        addCourses(12);
        Intent intent = new Intent().putExtra("id", 109);
        List109Activity screen = Robolectric.buildActivity(List109Activity.class, intent).setup().get();
        TestSupport.settle();
        assertEquals(10, rows(screen).getCount());
        PullToRefreshListView pull = screen.findViewById(R.id.pull_refresh_list);
        pull.getRefreshableView().setSelection(10);
        TestSupport.settle();
        pull.performPull(true);
        TestSupport.settle();
        assertEquals(17, rows(screen).getCount());
        row(screen, 16).findViewById(R.id.tv_title).performClick();
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void publishCourseWithImage() {
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        assertEquals(3, rows(mine).getCount());
        mine.findViewById(R.id.common_titleBar_iv_add).performClick();
        UserCourseAddActivity add = next(mine, UserCourseAddActivity.class);
        View submit = add.findViewById(R.id.common_titleBar_tv_right);
        add.findViewById(R.id.button_image).performClick();
        assertEquals("添加文字后再插入图片", ShadowToast.getTextOfLatestToast());
        int[] fields = {R.id.tv_title, R.id.tv_hour, R.id.tv_teacher, R.id.tv_price, R.id.tv_address};
        String[] values = {"周末读书会", "3", "赵老师", "88", "学府路2号"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        for (int id : new int[]{R.id.tv_startTime, R.id.tv_endTime, R.id.tv_joinTime}) {
            add.findViewById(id).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.settle();
        }
        assertFalse(submit.isEnabled());
        RichEditor editor = add.findViewById(R.id.rich_Editor);
        editor.setText("带孩子一起读书");
        assertTrue(submit.isEnabled());

        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.button_image).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        String image = new File("stubs/seed/files/img/1.png").getAbsolutePath();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image))));
        TestSupport.await(() -> editor.getHtml().contains("/upload/"));

        submit.performClick();
        TestSupport.settle();
        assertEquals(1001, shadowOf(add).getResultCode());
        shadowOf(mine).receiveResult(add.getIntent(), 1001, new Intent());
        TestSupport.settle();
        assertEquals("周末读书会", text(row(mine, 0), R.id.tv_title));
        JsonObject saved = backend.store.find("courses", 6);
        assertEquals(88, saved.get("price").getAsInt());
        assertTrue(saved.get("content").getAsString().contains("/upload/"));
    }

    @Test
    public void editAndDeleteCourse() {
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        row(mine, 0).findViewById(R.id.clickon1).performClick();
        UserCourseAddActivity edit = next(mine, UserCourseAddActivity.class);
        // the price arrives as a number and is shown as text
        assertEquals("99", ((EditText) edit.findViewById(R.id.tv_price)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_title)).setText("学习方法讲座（秋季）");
        edit.findViewById(R.id.common_titleBar_tv_right).performClick();
        TestSupport.settle();
        assertEquals("学习方法讲座（秋季）", backend.store.find("courses", 3).get("title").getAsString());

        shadowOf(mine).receiveResult(edit.getIntent(), 1001, new Intent());
        TestSupport.settle();
        row(mine, 0).findViewById(R.id.clickon3).performClick();
        confirm();
        assertNull(backend.store.find("courses", 3));
        assertEquals(2, rows(mine).getCount());
    }

    @Test
    public void signUpsOfACourse() {
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        row(mine, 2).findViewById(R.id.clickon2).performClick();
        UserJoinActivity join = next(mine, UserJoinActivity.class);
        assertEquals(1, join.getIntent().getIntExtra("did", 0));
        assertEquals(1, rows(join).getCount());
        assertEquals("李四", text(row(join, 0), R.id.username));
    }

    @Test
    public void purchasedCoursesOpenAndChangeStatus() {
        UserMyCourseActivity bought = fromMe(R.id.tv_title4, UserMyCourseActivity.class);
        assertEquals(2, rows(bought).getCount());
        View order = row(bought, 1);
        order.findViewById(R.id.tv_title).performClick();
        assertEquals(4, shadowOf(bought).getNextStartedActivity().getIntExtra("id", 0));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_status0).getVisibility());
        order.findViewById(R.id.clickon1).performClick();
        confirm();
        assertEquals(1, backend.store.find("orders", 1).get("classed").getAsInt());
        assertEquals(View.VISIBLE, row(bought, 1).findViewById(R.id.tv_status1).getVisibility());
    }
}
