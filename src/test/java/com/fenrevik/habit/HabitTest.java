/*
 * Tests the habit screens against the backend's store. It covers clocking in from the user's habit
 * list and from its calendar, choosing habits through the add dialog, planning and evaluating a
 * habit, and sending and claiming prizes. It also covers a load that fails because the backend is
 * stopped. Most screens are reached through prizes, which opens the home grid's third entry and
 * then its "积分奖励" tab. Dialog tests read the open dialog's decor view and run the chips
 * RecyclerView through measure and layout before tapping chips and pickers and confirming.
 */
package com.fenrevik.habit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.HabitActivity;
import com.fenrevik.ui.activity.List45Activity;
import com.fenrevik.ui.activity.List86Activity;
import com.fenrevik.ui.activity.List99Activity;
import com.fenrevik.ui.activity.PjhabitActivity;
import com.fenrevik.ui.activity.PrizeActivity;
import com.fenrevik.ui.activity.UserClockActivity;
import com.fenrevik.ui.activity.UserHabitActivity;
import com.fenrevik.view.ZWCalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from the user's page or the home grid and drives the screens only by clicks,
 * picks and dialog buttons.
 */
public class HabitTest extends AppTest {

    /** The texts of every row of the screen's list. */
    private static List<String> rowTexts(Activity a) {
        List<String> out = new ArrayList<>();
        // The bound subtracts the header views from the count, so i covers as many indexes as
        // there are data rows.
        for (int i = 0; i < list(a).getCount() - list(a).getHeaderViewsCount(); i++) {
            out.addAll(TestSupport.texts(row(a, i)));
        }
        return out;
    }

    /** Home grid "培养方向" → List86 → its tab "积分奖励" → List99. */
    private static List99Activity prizes() {
        // Read inside out: tapHome(2) leads to List86, tab selects "积分奖励" on it, and next returns
        // the List99 started from there.
        return next(tab(next(tapHome(2), List86Activity.class), "积分奖励"), List99Activity.class);
    }

    @Test
    public void clockInAHabit() {
        UserHabitActivity habits = fromMe(R.id.tv_title6, UserHabitActivity.class);
        // Before clocking in, the first habit is not clocked in today and shows 2 days.
        assertTrue(TestSupport.texts(row(habits, 0)).contains("今日未打卡，共2天"));
        click(row(habits, 0), R.id.clickon1);
        // The confirm dialog shows the habit's items as one text, semicolon-separated and split
        // over lines.
        assertTrue(TestSupport.texts(dialog().getWindow().getDecorView()).contains("不说谎;做错事主动承认;\n答应的事做到;"));
        // After confirming, the toast appears and the row shows 3 days with its clock-in button
        // hidden.
        click(dialog().getWindow().getDecorView(), R.id.tv_confirm_dialog);
        assertEquals("打卡成功", toast());
        // the list reloads: the loading view goes and the row shows the new status
        assertEquals(View.GONE, habits.findViewById(R.id.loading_view).getVisibility());
        assertTrue(TestSupport.texts(row(habits, 0)).contains("今日已打卡，共3天"));
        assertEquals(View.GONE, row(habits, 0).findViewById(R.id.clickon1).getVisibility());
        // rb_commf2 switches the list to another group, whose first row includes "早睡早起".
        click(habits, R.id.rb_commf2);
        assertTrue(TestSupport.texts(row(habits, 0)).contains("早睡早起"));
    }

    @Test
    public void calendarMarksClockIns() {
        UserHabitActivity habits = fromMe(R.id.tv_title6, UserHabitActivity.class);
        row(habits, 0).findViewById(R.id.clickon2).performClick();
        UserClockActivity clock = next(habits, UserClockActivity.class);
        ZWCalendarView calendar = clock.findViewById(R.id.calendarView);
        TextView shown = clock.findViewById(R.id.tv_calendar_show);
        String today = shown.getText().toString();
        // Steps back one month per click until the label matches, capped at 600 clicks so a label
        // that never matches cannot loop forever. contentEquals compares the label's CharSequence
        // directly.
        for (int i = 0; i < 600 && !"2024 年 9 月".contentEquals(shown.getText()); i++) {
            clock.findViewById(R.id.calendar_previous).performClick();
        }
        // The seeded clock-ins mark days 2 and 3 of that month but not day 4.
        assertTrue(calendar.isSigned(2) && calendar.isSigned(3) && !calendar.isSigned(4));
        clock.findViewById(R.id.calendar_next).performClick();
        assertEquals("2024 年 10 月", shown.getText().toString());
        // tv_calendar_today returns to the month shown on opening, whose label was saved in today.
        clock.findViewById(R.id.tv_calendar_today).performClick();
        assertEquals(today, shown.getText().toString());
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today starts unmarked. The title bar's right button then clocks in, and the calendar
        // marks the day without being reopened.
        assertFalse(calendar.isSigned(day));
        click(clock, R.id.common_titleBar_tv_right);
        click(dialog().getWindow().getDecorView(), R.id.tv_confirm_dialog);
        assertEquals("打卡成功", toast());
        assertTrue(calendar.isSigned(day));
    }

    @Test
    public void chooseHabitsToCultivate() {
        List45Activity moral = next(tab(prizes(), "道德习惯"), List45Activity.class);
        assertTrue(TestSupport.texts(row(moral, 0)).contains("五年级上学期培养道德习惯"));
        click(moral, R.id.common_titleBar_iv_add);
        View form = dialog().getWindow().getDecorView();
        RecyclerView chips = form.findViewById(R.id.recycleview);
        // findViewHolderForAdapterPosition finds nothing until the RecyclerView has laid out its
        // children, so it is measured and laid out at 800 by 800 first.
        chips.measure(0, 0);
        chips.layout(0, 0, 800, 800);
        chips.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picks index 3 of the study picker and index 0 of the term picker; the row label checked
        // below follows from these two picks.
        pick(form.findViewById(R.id.tv_study), 3);
        pick(form.findViewById(R.id.tv_term), 0);
        click(form, R.id.tv_confirm_dialog);
        assertEquals("添加成功", toast());
        assertTrue(rowTexts(moral).contains("四年级上学期培养道德习惯"));
        // ticks of the earlier dialog are gone: a new dialog with none ticked is refused
        click(moral, R.id.common_titleBar_iv_add);
        form = dialog().getWindow().getDecorView();
        pick(form.findViewById(R.id.tv_study), 3);
        pick(form.findViewById(R.id.tv_term), 0);
        click(form, R.id.tv_confirm_dialog);
        assertEquals("请选择道德习惯", toast());
    }

    @Test
    public void planAndEvaluateAHabit() {
        List45Activity moral = next(tab(prizes(), "道德习惯"), List45Activity.class);
        row(moral, 0).findViewById(R.id.clickon2).performClick();
        HabitActivity plan = next(moral, HabitActivity.class);
        assertTrue(TestSupport.texts(row(plan, 0)).contains("诚实守信"));
        click(plan, R.id.common_titleBar_iv_add);
        View form = dialog().getWindow().getDecorView();
        // The form checks in order: the habit first, then the start time, each refusal shown as a
        // toast.
        click(form, R.id.tv_confirm_dialog);
        assertEquals("请选择培养习惯", toast());
        pick(form.findViewById(R.id.tv_title), 1);
        click(form, R.id.tv_confirm_dialog);
        assertEquals("请选择开始时间", toast());
        form.findViewById(R.id.tv_startTime).performClick();
        // Confirming the date picker unchanged fills the start time.
        button(DialogInterface.BUTTON_POSITIVE);
        pick(form.findViewById(R.id.tv_pro), 1);
        click(form, R.id.tv_confirm_dialog);
        assertEquals("添加成功", toast());
        assertTrue(rowTexts(plan).contains("尊敬长辈"));

        row(plan, 0).findViewById(R.id.clickon1).performClick();
        PjhabitActivity evaluate = next(plan, PjhabitActivity.class);
        ListView options = evaluate.findViewById(R.id.content_listView);
        // Choosing option1 of the first question finishes the evaluation at once with result code
        // 1001.
        click(options.getAdapter().getView(0, null, options).findViewById(R.id.option1));
        assertTrue(evaluate.isFinishing());
        assertEquals(1001, shadowOf(evaluate).getResultCode());
        // back on the plan, the evaluated row shows its result
        assertEquals("结果:", text(row(plan, 0), R.id.result));
        back(plan, evaluate);
        assertEquals("结果:优秀", text(row(plan, 0), R.id.result));
    }

    @Test
    public void evaluationLoadFailureOffersRetry() {
        // The backend is stopped before the screen is built, so its first load fails and the retry
        // view shows.
        backend.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PjhabitActivity.class)
                .putExtra("id", "1").putExtra("title", "诚实守信");
        PjhabitActivity evaluate = (PjhabitActivity) build(intent);
        assertTrue(evaluate.findViewById(R.id.loading_view_retry).isShown());
    }

    @Test
    public void sendAndClaimAPrize() {
        List99Activity prizes = prizes();
        // clickon61 sends the prizes and is answered with "操作成功"; clickon62 opens the prize list.
        click(prizes, R.id.clickon61);
        assertEquals("操作成功", toast());
        prizes.findViewById(R.id.clickon62).performClick();
        PrizeActivity moral = next(prizes, PrizeActivity.class);
        View first = row(moral, 0);
        assertTrue(TestSupport.texts(first).contains("道德习惯"));
        click(first, R.id.clickon1);
        assertEquals("奖品已发放", toast());
        // Claiming hides the row's claim button.
        assertEquals(View.GONE, row(moral, 0).findViewById(R.id.clickon1).getVisibility());
    }

    /** Ticks made before the type popup reloads the chips are dropped; only the chips ticked after it are sent. */
    @Test
    public void changingTheTypeDropsEarlierTicks() {
        List45Activity moral = next(tab(prizes(), "道德习惯"), List45Activity.class);
        click(moral, R.id.common_titleBar_iv_add);
        View form = dialog().getWindow().getDecorView();
        RecyclerView chips = form.findViewById(R.id.recycleview);
        chips.measure(0, 0);
        chips.layout(0, 0, 800, 800);
        // Ticks position 0 of the chips the dialog shows first.
        chips.findViewHolderForAdapterPosition(0).itemView.performClick(); // 尊敬长辈, of the habits not taken up
        click(form.findViewById(R.id.tv_type));
        pickPopup(1); // 模板培养: 诚实守信, 尊敬长辈, ...
        chips.measure(0, 0);
        // The type popup loaded new chips, so measure and layout run again before position 1 is
        // looked up.
        chips.layout(0, 0, 800, 800);
        chips.findViewHolderForAdapterPosition(1).itemView.performClick();
        pick(form.findViewById(R.id.tv_study), 3);
        pick(form.findViewById(R.id.tv_term), 0);
        click(form, R.id.tv_confirm_dialog);
        assertEquals("添加成功", toast());
        // The newest "lrecords" row must hold only "尊敬长辈", the chip ticked after the reload.
        assertEquals("尊敬长辈", backend.store.table("lrecords").get(backend.store.table("lrecords").size() - 1)
                .get("content").getAsString());
    }
}
