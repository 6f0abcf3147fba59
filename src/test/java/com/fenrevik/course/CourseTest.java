/*
 * Tests the course screens against the backend's store. It covers browsing and paging the course
 * lists, publishing a course with an uploaded image, and editing and deleting the user's courses.
 * It also covers listing a course's sign-ups and the user's purchases, plus cases where the
 * server's data is missing or the input is refused. Tests set up each case by changing the store's
 * "courses" and "orders" tables directly, then check the screens and the stored rows.
 */
package com.fenrevik.course;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevik.AppTest;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** browse, read, publish, edit and delete courses, their sign-ups and the purchased ones. */
public class CourseTest extends AppTest {

    /**
     * Appends n copies of course 1, each under the next id the store hands out, so that lists hold
     * more rows than one page. deepCopy keeps the copies from sharing one JsonObject with the
     * seeded course.
     */
    private void addCourses(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject c = backend.store.find("courses", 1).deepCopy();
            c.addProperty("id", backend.store.nextId("courses"));
            backend.store.table("courses").add(c);
        }
    }

    @Test
    public void courseTabListsCoursesAndOpensOne() {
        // The seeded store yields five rows on the course tab.
        MainActivity main = main("course");
        assertEquals(5, rows(main));
        // The test expects item position 1 to open course 5.
        list(main).performItemClick(null, 1, 0);
        CourseActivity course = next(main, CourseActivity.class);
        assertEquals(5, id(course));
        // containsAll ignores order and any other texts; the detail screen must show the title and
        // the labelled teacher, hours, price and deadline.
        assertTrue(TestSupport.texts(course).containsAll(Arrays.asList(
                "家庭教育指导", "讲师：陈老师", "课时：8", "价格：399", "截止时间：2030-05-05 18:00:00")));
    }

    /** A pull from the start reloads page 1 and restarts the paging, so the next pull-up asks page 2. */
    @Test
    public void courseTabPullDownThenUpLoadsPageTwo() {
        // Five seeded courses plus 12 copies make 17, more than the first page of 10 that the
        // List109 test shows.
        addCourses(12);
        MainActivity main = main("course");
        PullToRefreshListView pull = main.findViewById(R.id.pull_refresh_list);
        // performPull(false) pulls from the start. settle then waits until every request sent so
        // far has been answered and handled, so the pull-up only begins once the reload is done.
        pull.performPull(false);
        TestSupport.settle();
        pullUp(main, R.id.pull_refresh_list);
        // All 17 rows appear only when page 2 follows the reloaded page 1.
        assertEquals(17, rows(main));
    }

    @Test
    public void list109PagesAndOpensCourse() {
        addCourses(12);
        // Builds the screen directly with extra id 109 instead of reaching it by taps.
        List109Activity screen = (List109Activity) build(
                new Intent(RuntimeEnvironment.getApplication(), List109Activity.class).putExtra("id", 109));
        // The first page shows 10 of the 17 courses; the pull-up adds the remaining 7.
        assertEquals(10, rows(screen));
        pullUp(screen, R.id.pull_refresh_list);
        assertEquals(17, rows(screen));
        // Row 16 is the last of 17. The test expects it to be course 1, the seeded course the
        // copies were made from.
        row(screen, 16).findViewById(R.id.tv_title).performClick();
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void publishCourseWithImage() {
        // The user owns three seeded courses.
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        assertEquals(3, rows(mine));
        mine.findViewById(R.id.common_titleBar_iv_add).performClick();
        UserCourseAddActivity add = next(mine, UserCourseAddActivity.class);
        View submit = add.findViewById(R.id.common_titleBar_tv_right);
        assertFalse(submit.isEnabled());
        add.findViewById(R.id.button_image).performClick();
        // This click comes before any text is in the editor, and the form refuses the image with a
        // toast.
        assertEquals("添加文字后再插入图片", toast());
        // Each field id is paired with the value at the same index: title, hours, teacher, price,
        // address.
        int[] fields = {R.id.tv_title, R.id.tv_hour, R.id.tv_teacher, R.id.tv_price, R.id.tv_address};
        String[] values = {"周末读书会", "3", "赵老师", "88", "学府路2号"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        // Each date field opens a picker dialog, and the positive button confirms the picker's
        // current value unchanged.
        for (int id : new int[]{R.id.tv_startTime, R.id.tv_endTime, R.id.tv_joinTime}) {
            add.findViewById(id).performClick();
            button(DialogInterface.BUTTON_POSITIVE);
        }
        // Every field and date is set, yet submit stays disabled until the rich editor has text.
        assertFalse(submit.isEnabled());
        RichEditor editor = add.findViewById(R.id.rich_Editor);
        editor.setText("带孩子一起读书");
        assertTrue(submit.isEnabled());

        // Storage permissions are granted so that this second image click starts the picker for a
        // result.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.button_image).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The result hands back the path of a seed image in a string list under "select_result".
        String image = new File("stubs/seed/files/img/1.png").getAbsolutePath();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image))));
        // The upload's answer arrives from a worker thread. await idles the main looper every few
        // milliseconds, for up to 15 seconds, until the editor's HTML holds an "/upload/" address.
        TestSupport.await(() -> editor.getHtml().contains("/upload/"));

        click(submit);
        // 1001 is the result code the test expects from a successful submit.
        assertEquals(1001, shadowOf(add).getResultCode());
        back(mine, add);
        assertEquals("周末读书会", text(row(mine, 0), R.id.tv_title));
        // The new course is stored under id 6, the next after the five seeded ones. Its price is
        // stored as a number and its content keeps the uploaded address.
        JsonObject saved = backend.store.find("courses", 6);
        assertEquals(88, saved.get("price").getAsInt());
        assertTrue(saved.get("content").getAsString().contains("/upload/"));

        // the pickers' dates come back as that day's date-times, which the course tab shows
        MainActivity main = main("course");
        // Builds today's date as yyyy-MM-dd followed by " 00:00". Both pickers were confirmed
        // unchanged, so the start and the end show this same value joined by "-".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00";
        assertEquals("开课时间:" + day + "-" + day, text(row(main, 0), R.id.result));
        list(main).performItemClick(null, 1, 0);
        CourseActivity course = next(main, CourseActivity.class);
        assertTrue(TestSupport.texts(course).contains("周末读书会"));
        // the content's picture is fetched on a worker thread and replaces the placeholder when it comes
        TextView content = course.findViewById(R.id.content);
        // Waits until the first ImageSpan's drawable is 24 wide, the width the test expects once
        // the fetched picture replaces the placeholder. getSpans must return at least one span, or
        // the index throws.
        TestSupport.await(() -> ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0]
                .getDrawable().getBounds().width() == 24);
    }

    @Test
    public void editAndDeleteCourse() {
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        row(mine, 0).findViewById(R.id.clickon1).performClick();
        // Row 0 here is course 3, whose stored price 99 must appear as text in the field.
        UserCourseAddActivity edit = next(mine, UserCourseAddActivity.class);
        // the price arrives as a number and is shown as text
        assertEquals("99", ((EditText) edit.findViewById(R.id.tv_price)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_title)).setText("学习方法讲座（秋季）");
        View submit = edit.findViewById(R.id.common_titleBar_tv_right);
        // A complete course opens for editing with submit already enabled.
        assertTrue(submit.isEnabled());
        click(submit);
        assertEquals("学习方法讲座（秋季）", backend.store.find("courses", 3).get("title").getAsString());

        back(mine, edit);
        // clickon3 is the row's delete action; after the positive button the course is gone from
        // the store and the list drops from 3 rows to 2.
        row(mine, 0).findViewById(R.id.clickon3).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(backend.store.find("courses", 3));
        assertEquals(2, rows(mine));
    }

    @Test
    public void signUpsOfACourse() {
        // Copies order 2 as order 9 and points it at course 1. Course 1 then has two sign-ups, one
        // of them with order 2's other fields.
        JsonObject attended = backend.store.find("orders", 2).deepCopy();
        attended.addProperty("id", 9);
        attended.addProperty("did", 1);
        backend.store.table("orders").add(attended);
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        // Row 2 of the user's courses is course 1, and its clickon2 opens the sign-ups with did 1.
        row(mine, 2).findViewById(R.id.clickon2).performClick();
        UserJoinActivity join = next(mine, UserJoinActivity.class);
        assertEquals(1, join.getIntent().getIntExtra("did", 0));
        assertEquals(2, rows(join));
        // Row order is not fixed, so other is the index of the row that is not "李四". For example,
        // if row 0 is "李四", other is 1 and 1 - other is 0.
        int other = text(row(join, 0), R.id.username).equals("李四") ? 1 : 0;
        assertEquals("李四", text(row(join, 1 - other), R.id.username));
        // a row that showed an attended sign-up, reused for one not attended, is not orange
        View recycled = row(join, other);
        assertEquals("已上课", text(recycled, R.id.tv_status));
        // Asks for 李四's row with the attended row passed as the view to reuse. The status text
        // must change, and the orange of the attended state must not carry over.
        TextView status = row(join, 1 - other, recycled).findViewById(R.id.tv_status);
        assertEquals("未上课", status.getText().toString());
        assertTrue(status.getCurrentTextColor() != join.getResources().getColor(R.color.orange));
    }

    @Test
    public void purchasedCoursesOpenAndChangeStatus() {
        UserMyCourseActivity bought = fromMe(R.id.tv_title4, UserMyCourseActivity.class);
        // The user has two purchases; row 1 is the order of course 4 and, by the store check
        // below, order 1.
        assertEquals(2, rows(bought));
        View order = row(bought, 1);
        order.findViewById(R.id.tv_title).performClick();
        assertEquals(4, shadowOf(bought).getNextStartedActivity().getIntExtra("id", 0));
        // Before the change tv_status0 shows. After clickon1 and the positive button, order 1 is
        // stored with classed 1 and the row shows tv_status1.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_status0).getVisibility());
        order.findViewById(R.id.clickon1).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, backend.store.find("orders", 1).get("classed").getAsInt());
        assertEquals(View.VISIBLE, row(bought, 1).findViewById(R.id.tv_status1).getVisibility());
    }

    /** A course gone from the server by the time it is opened: the reply has no data, the error view shows. */
    @Test
    public void aCourseGoneFromTheServerShowsTheErrorView() {
        MainActivity main = main("course");
        // Course 5 is removed after the tab has listed it, so its row is still there but the
        // detail request finds no data.
        backend.store.table("courses").remove(backend.store.find("courses", 5));
        list(main).performItemClick(null, 1, 0);
        CourseActivity course = next(main, CourseActivity.class);
        // isShown holds only when the retry view and every parent are visible, so the error view
        // is really on screen.
        assertTrue(course.findViewById(R.id.loading_view_retry).isShown());
    }

    /** A price that is not a whole number is refused with a message; the form stays as typed. */
    @Test
    public void decimalPriceIsRefused() {
        UserCourseActivity mine = fromMe(R.id.tv_title3, UserCourseActivity.class);
        row(mine, 0).findViewById(R.id.clickon1).performClick();
        UserCourseAddActivity edit = next(mine, UserCourseAddActivity.class);
        EditText price = edit.findViewById(R.id.tv_price);
        // 99.5 is not a whole number. The toast refuses it, the activity does not finish, and the
        // stored price stays 99.
        price.setText("99.5");
        click(edit, R.id.common_titleBar_tv_right);
        assertEquals("课时和价格请输入整数", toast());
        assertFalse(edit.isFinishing());
        assertEquals("99.5", price.getText().toString());
        assertEquals(99, backend.store.find("courses", 3).get("price").getAsInt());
    }

    /** A purchase whose course is gone has no start time; the list still opens. */
    @Test
    public void purchaseWithoutStartTimeIsListed() {
        // Removing course 4 leaves its purchase with no course and so no start time.
        backend.store.table("courses").remove(backend.store.find("courses", 4));
        UserMyCourseActivity bought = fromMe(R.id.tv_title4, UserMyCourseActivity.class);
        assertEquals(2, rows(bought));
        // Without a start time the field shows only "上课".
        assertEquals("上课", text(row(bought, 1), R.id.tv_startTime));
    }
}
