package com.fenrevik.study;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.UserTimetableActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** timetables from the Me tab, and the weekly study check (List48, ExcludeActivity, Content3Activity). */
public class TimetableTest extends AppTest {

    static Activity timetables() throws Exception {
        Activity a = fromMe(R.id.tv_title11, UserTimetableActivity.class);
        assertEquals("我的课表", title(a));
        return a;
    }

    static View id(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void makeATimetable() throws Exception {
        Activity list = timetables();
        assertEquals(1, rows(list));
        click(list, R.id.common_titleBar_iv_add);
        Activity add = next(list);
        // no term chosen: refused with its toast
        click(add, R.id.common_titleBar_tv_right);
        assertEquals("请选择学期", toast());

        click(add, R.id.tv_study);
        pickPopup(9); // 高一: seven columns
        assertEquals(View.VISIBLE, id(add, "day77").getVisibility());
        pick(add.findViewById(R.id.tv_term), 0);
        for (int d = 1; d <= 7; d++) {
            for (int c = 1; c <= 7; c++) {
                pick(id(add, "day" + d + c), (d + c) % 9);
            }
        }
        click(add, R.id.common_titleBar_tv_right);
        assertTrue(add.isFinishing());
        back(list, add);
        assertEquals(2, rows(list));
        assertEquals("高一上学期|删除", rowText(list, 0));
        List<JsonObject> tables = backend.store.table("ltables");
        JsonObject t = tables.get(tables.size() - 1);
        assertEquals(10, t.get("grade").getAsInt());
        assertTrue(t.get("content").getAsString(), t.get("content").getAsString().startsWith("英语@政治@历史@地理@物理@化学@生物#"));
    }

    @Test
    public void deleteATimetable() throws Exception {
        Activity list = timetables();
        click(row(list, 0), R.id.clickon1);
        assertTrue(dialogText().contains("确定删除此信息吗？"));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", toast());
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.loading_view_empty).getVisibility());
    }

    static Activity list48() throws Exception {
        return open("学习检视");
    }

    @Test
    public void weeklyCheckAndExclusion() throws Exception {
        Activity a = list48();
        assertEquals(2, rows(a));
        click(a, R.id.common_titleBar_iv_add);
        ((EditText) dialog().findViewById(R.id.text_title)).setText("3");
        ViewGroup rows = dialog().findViewById(R.id.wr_areas);
        assertEquals(7, rows.getChildCount()); // the seeded timetable's seven rows
        click(rows.getChildAt(0), R.id.day1);
        click(rows.getChildAt(1), R.id.day2);
        click(dialog().findViewById(R.id.tv_confirm_dialog));
        assertEquals("添加成功", toast());
        assertEquals(3, rows(a));
        assertTrue(rowText(a, 0), rowText(a, 0).contains("第3周　已过2,未过33"));

        click(row(a, 0), R.id.clickon1);
        Activity ex = next(a);
        RecyclerView grid = ex.findViewById(R.id.recycleview);
        assertEquals(2, grid.getAdapter().getItemCount()); // the options the user ticked
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        click(grid.getChildAt(1));
        click(ex, R.id.common_titleBar_tv_right);
        assertTrue(ex.isFinishing());
        back(a, ex);
        assertTrue(rowText(a, 0), rowText(a, 0).contains("已排除1数，未排除13数"));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.clickon1).getVisibility());
        // the next week's dialog starts with no ticks
        click(a, R.id.common_titleBar_iv_add);
        ((EditText) dialog().findViewById(R.id.text_title)).setText("4");
        click(((ViewGroup) dialog().findViewById(R.id.wr_areas)).getChildAt(2), R.id.day3);
        click(dialog().findViewById(R.id.tv_confirm_dialog));
        assertTrue(rowText(a, 0), rowText(a, 0).contains("第4周　已过1,未过34"));
    }

    static Activity content3(Activity list48) throws Exception {
        click(row(list48, 0), R.id.clickon2);
        return next(list48);
    }

    /** The eight question lists of a Content3 visit, each row answered with its first option. */
    static void answerAll(Activity c, int rows) {
        int[] lists = {R.id.content_listView, R.id.content_listView1, R.id.content_listView2, R.id.content_listView3,
                R.id.content_listView4, R.id.content_listView5, R.id.content_listView6, R.id.content_listView7};
        for (int id : lists) {
            ListView lv = c.findViewById(id);
            assertEquals(rows, lv.getAdapter().getCount());
            for (int i = 0; i < rows; i++) {
                ((RadioGroup) lv.getAdapter().getView(i, null, lv).findViewById(R.id.radiogroup)).getChildAt(0).performClick();
            }
        }
    }

    @Test
    public void weeklyStudyAnswersAreScored() throws Exception {
        Activity a = list48();
        Activity c = content3(a);
        assertTrue(TestSupport.texts(c).contains("五年级上学期"));
        answerAll(c, 3); // 五年级: 语文, 数学, 英语
        click(c, R.id.common_titleBar_tv_right);
        assertEquals("提交成功", toast());
        JsonObject res = backend.store.table("lresults").get(backend.store.table("lresults").size() - 1);
        assertEquals(90, res.get("sumnum").getAsInt());
        assertEquals("学习状态良好", res.get("result").getAsString());
        // a later visit starts without the earlier answers
        click(content3(a), R.id.common_titleBar_tv_right);
        assertEquals("请将问题回答完整", toast());
    }

    /** recycled List48 rows keep their buttons. */
    @Test
    public void recycledRowsKeepTheirButtons() throws Exception {
        Activity a = list48();
        int excluded = rowText(a, 0).contains("已排除") ? 0 : 1;
        View v = row(a, excluded);
        assertEquals(View.GONE, v.findViewById(R.id.clickon1).getVisibility());
        v = row(a, 1 - excluded, v);
        assertEquals(View.VISIBLE, v.findViewById(R.id.clickon1).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.exclude).getVisibility());
        assertEquals(View.VISIBLE, row(a, excluded, v).findViewById(R.id.exclude).getVisibility());
    }

    /** A timetable with an unset cell is refused with a toast; the screen stays open with its choices. */
    @Test
    public void unsetCellIsRefused() throws Exception {
        Activity list = timetables();
        click(list, R.id.common_titleBar_iv_add);
        Activity add = next(list);
        click(add, R.id.tv_study);
        pickPopup(4); // 五年级: five columns
        pick(add.findViewById(R.id.tv_term), 0);
        pick(id(add, "day11"), 1);
        click(add, R.id.common_titleBar_tv_right);
        assertEquals("请选择课程", toast());
        assertFalse(add.isFinishing());
        assertEquals(1, backend.store.table("ltables").size());
    }
}
