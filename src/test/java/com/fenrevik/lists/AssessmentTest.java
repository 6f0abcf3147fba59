/*
 * Tests the assessment screens that a category's rows open. These cover questionnaires scored once
 * complete, single choices, checklists, and standards and records that give advice in a dialog.
 * Failure is produced by pointing the "nohttp.baseUrl" property at loopback port 1 and restoring
 * it afterwards. retryAfter checks that the error view shows and that a retry gives the same row
 * count. keptAfter checks that a failed submit keeps the form, so that a second submit goes
 * through.
 */
package com.fenrevik.lists;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The assessment screens the rows open: questions, answers scored against the stored ranges, advice. */
public class AssessmentTest extends AppTest {

    /** Opens category id's screen from the app's start and the screen its first row's button opens. */
    static Activity fromRow(int id, int button) throws Exception {
        // Opens the category's list, taps the given button in row 0, and returns the screen that
        // tap started.
        Activity list = open(id);
        click(row(list, 0).findViewById(button));
        return next(list);
    }

    /** Taps a view of a row of one of the screen's lists. */
    static void tap(Activity a, int listId, int position, int viewId) {
        ListView lv = a.findViewById(listId);
        // Builds the row from the adapter with no view to reuse, so rows beyond the screen can be
        // tapped as well.
        click(lv.getAdapter().getView(position, null, lv).findViewById(viewId));
    }

    /**
     * Taps the same option in the first count rows of content_listView.
     */
    static void answerAll(Activity a, int count, int option) {
        for (int i = 0; i < count; i++) {
            tap(a, R.id.content_listView, i, option);
        }
    }

    static void assertDialog(String expected) {
        // dialogText is the failure message, so a failing check shows the dialog's full text.
        assertTrue(dialogText(), dialogText().contains(expected));
    }

    @Test
    public void questionnairesAreScoredWhenComplete() throws Exception {
        Activity a = fromRow(16, R.id.clickon1);
        answerAll(a, 3, R.id.option1);
        click(a, R.id.common_titleBar_tv_right);
        assertEquals("请将问题回答完整", toast());
        // Three answers were refused with "请将问题回答完整"; answering all four (the first three again)
        // scores "良好".
        answerAll(a, 4, R.id.option1);
        click(a, R.id.common_titleBar_tv_right);
        assertDialog("结果：良好");

        a = fromRow(25, R.id.clickon2);
        ListView lv = a.findViewById(R.id.content_listView);
        View row = lv.getAdapter().getView(0, null, lv);
        click(row.findViewById(R.id.option2));
        // Question 0's row view is reused for question 1 and must not keep option2 checked.
        assertFalse(((RadioButton) lv.getAdapter().getView(1, row, lv).findViewById(R.id.option2)).isChecked()); // recycled, unanswered
        answerAll(a, 3, R.id.option2);
        click(a, R.id.common_titleBar_tv_right);
        assertDialog("结果：文化墙用得一般");
    }

    @Test
    public void aSingleChoiceShowsTheResultOfItsPlace() throws Exception {
        Activity a = fromRow(24, R.id.clickon2);
        // A single choice is scored as soon as it is tapped, with no submit.
        tap(a, R.id.content_listView, 1, R.id.option1);
        assertDialog("结果：协商型家规");
    }

    @Test
    public void checklistsCompareOnlyWhenEveryRowIsTicked() throws Exception {
        // Both categories follow the same path; the test expects category 14 to show "比较结果" and 15
        // to show "结果".
        for (int id : new int[]{14, 15}) {
            Activity a = fromRow(id, R.id.clickon2);
            answerAll(a, 3, R.id.option1);
            // Ticking only two of the three rows of content_listView1 is refused; the third tick
            // lets the comparison through.
            for (int i = 0; i < 2; i++) {
                tap(a, R.id.content_listView1, i, R.id.option1);
            }
            click(a, R.id.common_titleBar_tv_right);
            assertEquals("请体验完成再提交", toast());
            tap(a, R.id.content_listView1, 2, R.id.option1);
            click(a, R.id.common_titleBar_tv_right);
            assertDialog(id == 14 ? "比较结果|过程做到了" : "结果|过程做到了");
        }
        assertEquals("看过程：倾听孩子的心声的过程", ((TextView) fromRow(14, R.id.clickon2).findViewById(R.id.tv_title1)).getText());
    }

    @Test
    public void standardsAndRecordsGiveTheirAdvice() throws Exception {
        Activity a = fromRow(26, R.id.clickon1);
        tap(a, R.id.content_listView, 0, R.id.clickon1);
        assertDialog("建议|父母先管好情绪");
        a = fromRow(27, R.id.clickon1);
        tap(a, R.id.content_listView, 1, R.id.clickon1);
        assertDialog("建议|父母每天读书半小时");
        a = fromRow(29, R.id.clickon1);
        // Each pair holds an option id and a row position: option1 in row 0 and option3 in row 1
        // give different advice.
        for (int[] o : new int[][]{{R.id.option1, 0}, {R.id.option3, 1}}) {
            tap(a, R.id.content_listView, o[1], o[0]);
            assertDialog(o[1] == 0 ? "情绪稳定，继续保持" : "多带孩子参加集体活动");
        }
        Activity list = open(28);
        click(row(list, 0).findViewById(R.id.clickon2));
        assertDialog("建议|学习空间：从一件小事改起");
    }

    /** A failed request shows the error view; its retry loads the screen's rows again. */
    static void retryAfter(Activity a, Runnable failing) {
        ListView lv = a.findViewById(R.id.content_listView);
        // The row count is taken before the failure, so the retry must show each row once and not
        // add them again.
        int rows = lv.getAdapter().getCount();
        String base = System.getProperty("nohttp.baseUrl");
        // The saved base address is restored before retry is clicked, so only the failing call
        // goes to port 1.
        System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
        failing.run();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view_error).getVisibility());
        System.setProperty("nohttp.baseUrl", base);
        click(a, R.id.loading_view_retry);
        assertEquals(a.getClass().getSimpleName(), rows, lv.getAdapter().getCount());
    }

    /** A failed submit keeps the form: a toast, no error view, and a second submit sends the same answers. */
    static void keptAfter(Activity a, Runnable submit) {
        String base = System.getProperty("nohttp.baseUrl");
        System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
        submit.run();
        assertEquals("提交失败，请重试", toast());
        assertEquals(View.GONE, a.findViewById(R.id.loading_view_error).getVisibility());
        System.setProperty("nohttp.baseUrl", base);
        // The second submit sends the answers still in the form.
        click(a, R.id.common_titleBar_tv_right);
    }

    @Test
    public void aRetryAfterAFailedRequestShowsEveryRowOnce() throws Exception {
        // Each case holds a category and the view tapped in row 0: clickon1 opens advice for 26
        // and 27, and option1 answers a question of 29.
        for (int[] c : new int[][]{{26, R.id.clickon1}, {27, R.id.clickon1}, {29, R.id.option1}}) {
            Activity a = fromRow(c[0], R.id.clickon1);
            retryAfter(a, () -> tap(a, R.id.content_listView, 0, c[1]));
        }
        // Each case holds a category, the button on row 0 and how many questions are answered
        // before submitting.
        for (int[] c : new int[][]{{16, R.id.clickon1, 4}, {25, R.id.clickon2, 3}}) {
            Activity a = fromRow(c[0], c[1]);
            keptAfter(a, () -> {
                answerAll(a, c[2], R.id.option1);
                click(a, R.id.common_titleBar_tv_right);
            });
            assertDialog(c[0] == 16 ? "结果：良好" : "结果：文化墙用得好");
        }
        // "学习计划" is reached from the "积分奖励" screen's "作业目标" entry rather than by category id.
        Activity plans = select(open("积分奖励", "作业目标"), "学习计划");
        click(row(plans, 0), R.id.clickon1);
        Activity plan = next(plans); // FcontentActivity: one choice per row, each scored by its place
        retryAfter(plan, () -> tap(plan, R.id.content_listView, 0, R.id.option1));
        Activity a = fromRow(17, R.id.clickon2);
        keptAfter(a, () -> {
            // Types answers into items 1 to 3; after the second submit they are stored joined with
            // "@".
            for (int i = 1; i < 4; i++) {
                ((EditText) RecordFormsTest.item(a, i).findViewById(R.id.tv_doption)).setText("答" + i);
            }
            click(a, R.id.common_titleBar_tv_right);
        });
        assertEquals("答1@答2@答3", backend.store.table("modelanswers").get(backend.store.table("modelanswers").size() - 1).get("content").getAsString());
        Activity self = fromRow(20, R.id.clickon2); // DcontentActivity: one of three options per question
        keptAfter(self, () -> {
            // Checks option2 in each of the three questions' RadioGroup; the second submit scores
            // them as "体验不足".
            for (int i = 0; i < 3; i++) {
                ((RadioGroup) RecordFormsTest.item(self, i).findViewById(R.id.radiogroup)).check(R.id.option2);
            }
            click(self, R.id.common_titleBar_tv_right);
        });
        assertDialog("结果：体验不足");
    }
}
