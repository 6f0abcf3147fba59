/*
 * Drives the category screens end to end through AppTest's helpers, with the test backend's store
 * and routes supplying the data. Each test opens a screen from the home grid or by intent and acts
 * through title-bar buttons, row buttons, dialogs and pickers. It then checks rows, toasts,
 * started activities and stored records. The static form field links the dialog helpers: form(...)
 * must open a dialog before field, confirm, refused or added can read it. Several tests change
 * stored records and then reload, so what a list shows depends on that order.
 */
package com.fenrevik.lists;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.common.NswhApplication;
import com.fenrevik.ui.activity.DcontentActivity;
import com.fenrevik.ui.activity.List26Activity;
import com.fenrevik.ui.activity.List86Activity;
import com.fenrevik.ui.activity.List89Activity;
import com.fenrevik.ui.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the category screens List42, List44, List86-List98 and FcontentActivity. */
public class CategoryTest extends AppTest {

    /** The category screens under test, by id. */
    static final List<Integer> IDS = Arrays.asList(42, 44, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98);

    @Test
    public void everyScreenOpensFromTheHomeGridThroughTheTabs() throws Exception {
        // seen may hold an id more than once, and also 99, which is not in IDS; the end only
        // asserts that every id of IDS was reached.
        List<Integer> seen = new ArrayList<>();
        Activity first = home(2);
        // The selected tab is the screen already open, so it is used as it is rather than selected
        // again.
        int self = tabs(first).getSelectedTabPosition();
        for (int i = 0; i < tabs(first).getTabCount(); i++) {
            Activity a = i == self ? first : select(first, String.valueOf(tabs(first).getTabAt(i).getText()));
            seen.add(id(a));
            assertEquals("List" + id(a) + "Activity", a.getClass().getSimpleName());
            assertEquals("家教实践", title(a));
            if (id(a) == 99) {
                // the scored categories: List99's tabs, and List44 (its first tab) from a sibling's tabs
                for (int k = 1; k < tabs(a).getTabCount(); k++) {
                    // Tab 0 is skipped here; as the comment above says, List44 is reached instead
                    // from the last sibling's tabs.
                    Activity s = select(a, String.valueOf(tabs(a).getTabAt(k).getText()));
                    seen.add(id(s));
                    assertEquals("积分奖励", title(s));
                    // Only from the last scored sibling is 学习计划 selected, which adds the id of the
                    // screen it opens.
                    if (k == tabs(a).getTabCount() - 1) {
                        seen.add(id(select(s, "学习计划")));
                    }
                }
            }
        }
        // The message shows every id reached, so a failure names what was missed.
        assertTrue(seen.toString(), seen.containsAll(IDS));
    }

    @Test
    public void everyScreenHasTitleTabsPagesMenuAndRetry() throws Exception {
        String base = System.getProperty("nohttp.baseUrl");
        for (int id : IDS) {
            for (int k = 0; k < 20; k++) {
                JsonObject rec = new JsonObject();
                // Ids 6000 + id * 20 + k stay distinct across screens because k stays below 20:
                // List42 gets 6840 to 6859 and List44 starts at 6880.
                rec.addProperty("id", 6000 + id * 20 + k);
                rec.addProperty("catid", id);
                rec.addProperty("title", "记录" + k);
                rec.addProperty("content", "甲@乙");
                rec.addProperty("content1", "甲@乙");
                rec.addProperty("content2", "甲@乙");
                rec.addProperty("number", 1);
                rec.addProperty("number1", 0);
                // Twenty records per screen give two pages of ten on the paged screens.
                backend.store.table("lrecords").add(rec);
            }
            Activity a = build(new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName("com.fenrevik.ui.activity.List" + id + "Activity")).putExtra("id", id));
            // The scored screens are 44 and 89 to 92; they show the other title and 8 tabs, and
            // the rest show 12.
            assertEquals(id == 44 || id > 88 && id < 93 ? "积分奖励" : "家教实践", title(a));
            int tabCount = tabs(a).getTabCount();
            assertEquals(id == 44 || id > 88 && id < 93 ? 8 : 12, tabCount);
            // Screens 88, 93 and 98 load their whole list at once, so a pull there adds no page.
            boolean paged = id != 88 && id != 93 && id != 98;
            if (paged) {
                assertEquals(10, rows(a));
                pullUp(a, R.id.pull_refresh_list);
                assertEquals("List" + id, 20, rows(a));
            } else if (id != 98) { // a pull on a whole list reloads it, and ends so that the next pull is taken
                // The handler for this id is wrapped so each list request is counted while the
                // original handler still answers it.
                Backend.Handler list = backend.listOverrides.get(id);
                int[] loads = {0};
                backend.listOverrides.put(id, r -> {
                    loads[0]++;
                    return list.handle(r);
                });
                pullUp(a, R.id.pull_refresh_list);
                pullUp(a, R.id.pull_refresh_list);
                // A count of 2 shows the second pull was not dropped while the first refresh was
                // still running.
                assertEquals("List" + id, 2, loads[0]);
            }
            click(a, R.id.common_titleBar_iv_more);
            View menu = popup();
            click(menu, R.id.home);
            // getNextStartedActivity yields the intent that the menu's home entry started.
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            if (id == 98) { // the title's drop-down lists the categories; an entry opens its screen
                click(a, R.id.common_titleBar_tv_title);
                pickPopup(0);
                assertEquals(List86Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }

            if (id != 98) { // List98 has no loading view
                // Pointing the base URL at port 1 on the loopback address makes the retry's
                // request fail, so the error view must show; the old base URL is restored before
                // the second retry.
                System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
                click(a, R.id.loading_view_retry);
                assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view_error).getVisibility());
                System.setProperty("nohttp.baseUrl", base);
                click(a, R.id.loading_view_retry);
                assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
            }
            // the reload keeps one set of tabs, and the next selection opens its screen
            assertEquals(tabCount, tabs(a).getTabCount());
            // Taking tab 2 when tab 1 is selected, and tab 1 otherwise, makes sure the selection
            // changes and so starts a screen.
            int other = tabs(a).getSelectedTabPosition() == 1 ? 2 : 1;
            tabs(a).getTabAt(other).select();
            assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().matches(".*List\\d+Activity"));
        }
    }

    /** The form dialog open now (pickers open dialogs of their own over it). */
    static Dialog form;

    /**
     * Clicks the control that opens a form and keeps the dialog it opened in form for the helpers
     * below; each call replaces the dialog kept before.
     */
    static void form(View v, int id) {
        click(v, id);
        form = dialog();
    }

    /**
     * Searches the whole window, so a title-bar button id can be passed.
     */
    static void form(Activity a, int id) {
        form(a.getWindow().getDecorView(), id);
    }

    static TextView field(int id) {
        return form.findViewById(id);
    }

    static void confirm() {
        click(form.findViewById(R.id.tv_confirm_dialog));
    }

    /** Confirms the open add dialog, expecting the refusal toast. */
    static void refused(String toast) {
        confirm();
        assertEquals(toast, toast());
    }

    /** Confirms the open add dialog, expecting the record to be added and shown first. */
    static void added(Activity a, String title) {
        // Rows are counted before confirming, so success means exactly one more row, with the new
        // record on top.
        int n = rows(a);
        confirm();
        assertEquals("添加成功", toast());
        assertEquals(n + 1, rows(a));
        assertTrue(rowText(a, 0), rowText(a, 0).contains(title));
    }

    @Test
    public void recordsAreAddedFromTheTitleBarDialog() throws Exception {
        for (String tab : new String[]{"梦想", "培养方向"}) {
            Activity a = open(tab);
            // Each add form is first confirmed while empty, to check that the first missing field
            // is refused.
            form(a, R.id.common_titleBar_iv_add);
            refused("请填写标题");
            if (tab.equals("培养方向")) {
                pick(form.findViewById(R.id.iv_chanage), 1); // a preset quality as the title
            } else {
                field(R.id.text_title).setText("当一名老师");
            }
            refused("请选择年级");
            pick(field(R.id.tv_study), 4);
            // For 培养方向 the title comes from the preset picked above, so the expected text differs
            // from the typed one.
            added(a, tab.equals("培养方向") ? "有责任心" : "当一名老师");
        }
        Activity a = open("家庭小组");
        form(a, R.id.common_titleBar_iv_add);
        field(R.id.text_title).setText("阅读小组");
        refused("请输入成员");
        field(R.id.text_method).setText("爸爸、小明");
        field(R.id.text_content).setText("每晚读书");
        added(a, "阅读小组");

        for (String tab : new String[]{"作业目标", "单元目标", "期中目标", "期末目标"}) {
            a = open("积分奖励", tab);
            form(a, R.id.common_titleBar_iv_add);
            refused("请选择年级");
            pick(field(R.id.tv_study), 6); // 七年级: nine subjects
            pick(field(R.id.tv_kemu), 6);
            pick(field(R.id.tv_term), 0);
            // Only some target forms have a type picker, so it is picked only when that view
            // exists.
            if (form.findViewById(R.id.tv_type) != null) {
                pick(field(R.id.tv_type), 1);
            }
            // 作业目标 takes its target from a picker while the other targets are typed, so the
            // refusal text differs as well.
            if (tab.equals("作业目标")) {
                refused("请选择期待目标");
                pick(field(R.id.tv_number), 1);
            } else {
                refused("请输入期待目标");
                field(R.id.tv_number).setText("95");
            }
            // The same grade, subject and term picks in every tab lead to the same expected title.
            added(a, "七年级上学期物理");
        }

        a = open("跟帮带");
        form(a, R.id.common_titleBar_iv_add);
        // The form's three fixed rows are found by their resource names tv_name1 to tv_name3 and
        // tv_content1 to tv_content3.
        for (int s = 1; s <= 3; s++) {
            String n = String.valueOf(s);
            ((EditText) form.findViewById(a.getResources().getIdentifier("tv_name" + n, "id", a.getPackageName()))).setText("甲" + n);
            ((EditText) form.findViewById(a.getResources().getIdentifier("tv_content" + n, "id", a.getPackageName()))).setText("事" + n);
        }
        ViewGroup rows = form.findViewById(R.id.container1);
        // Two extra rows are added to container1; the first is filled and then deleted, so child 0
        // afterwards is the second added row.
        click(form.findViewById(R.id.add1));
        click(form.findViewById(R.id.add1));
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_name1)).setText("删");
        click(rows.getChildAt(0), R.id.del); // a deleted row is not posted
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_name1)).setText("乙"); // an empty text is kept as empty
        added(a, "跟帮带");
        // The last record in lrecords is the one just added; its content is expected to hold
        // name@content pairs joined by #, namely 甲1@事1 and the surviving row 乙 with an empty
        // content.
        assertEquals("甲1@事1#乙@", backend.store.table("lrecords").get(backend.store.table("lrecords").size() - 1)
                .get("content").getAsString());
        // clickon3 is expected to show a dialog naming the stored members.
        click(row(a, 0), R.id.clickon3);
        assertTrue(dialogText(), dialogText().contains("甲1") && dialogText().contains("乙"));

        a = open("奖励标准");
        form(a, R.id.common_titleBar_iv_add);
        field(R.id.text_title).setText("自行车");
        refused("请输入所需分数");
        field(R.id.text_number).setText("100");
        added(a, "自行车");
    }

    @Test
    public void studyPlansAreAddedMarkedAndAssessed() throws Exception {
        Activity a = open("积分奖励", "作业目标");
        // 学习计划 is reached through the scored screen's tabs, and three seeded rows are expected.
        a = select(a, "学习计划");
        assertEquals(3, rows(a));
        form(a, R.id.common_titleBar_iv_add);
        refused("请选择年级");
        pick(field(R.id.tv_study), 4);
        pick(field(R.id.tv_term), 1);
        pick(field(R.id.tv_type), 1);
        refused("请选择承诺状态"); // was "请选择年级"
        // Once grade, term and type are picked, the form still refuses until the promise state is
        // picked from tv_number.
        pick(field(R.id.tv_number), 1);
        field(R.id.text_content).setText("周六读书");
        // No title is typed; the new row is expected to show a title made from the picks.
        added(a, "五年级下学期周末学习计划");
        assertTrue(rowText(a, 0), rowText(a, 0).contains("已承诺"));

        click(row(a, 0), R.id.clickon2); // done
        assertTrue(rowText(a, 0), rowText(a, 0).contains("已完成"));
        // clickon5 is expected to show the plan's content typed above.
        click(row(a, 0), R.id.clickon5);
        assertTrue(dialogText().contains("周六读书"));

        // clickon1 opens an assessment screen with four options; the one at position 1 gives the
        // result dialog.
        click(row(a, 0), R.id.clickon1);
        Activity f = next(a);
        ListView lv = f.findViewById(R.id.content_listView);
        assertEquals(4, lv.getAdapter().getCount());
        click(lv.getAdapter().getView(1, null, lv), R.id.option1);
        assertTrue(dialogText(), dialogText().contains("结果：良好"));
        click(f, R.id.common_titleBar_iv_back);
        // After back(a, f) the list shows the result; the dialog text uses a full-width colon and
        // the row an ASCII one.
        back(a, f);
        assertTrue(rowText(a, 0), rowText(a, 0).contains("结果:良好"));
    }

    @Test
    public void recordsAreChangedAndDeletedAfterTheirDialogs() throws Exception {
        // Setting number1 to 0 on records 1024 and 1026 leaves their rows unrealised, so they show
        // the clickon2 button searched for below.
        backend.store.find("lrecords", 1024).addProperty("number1", 0);
        backend.store.find("lrecords", 1026).addProperty("number1", 0);
        for (String tab : new String[]{"作业目标", "单元目标", "期中目标", "期末目标"}) {
            Activity a = open("积分奖励", tab);
            int n = rows(a);
            int open = 0;
            // The first row with a visible clickon2 is the one still open for entering the
            // achieved value.
            while (row(a, open).findViewById(R.id.clickon2).getVisibility() != View.VISIBLE) {
                open++;
            }
            form(row(a, open), R.id.clickon2);
            if (tab.equals("作业目标")) {
                pick(field(R.id.tv_number), 0); // A+
            } else {
                // The other tabs take the achieved score as typed text.
                field(R.id.tv_number1).setText("100");
            }
            confirm();
            assertEquals("修改成功", toast());
            assertTrue(rowText(a, open), rowText(a, open).contains("已实现"));
            // Row 0 is deleted through the confirmation dialog's positive button, whichever row
            // was edited.
            click(row(a, 0), R.id.clickon3);
            button(DialogInterface.BUTTON_POSITIVE);
            assertEquals("删除成功", toast());
            assertEquals(n - 1, rows(a));
        }
        Activity a = open("奖励标准");
        form(row(a, 0), R.id.clickon1);
        // The same form serves both adding and editing, and its heading tells which.
        assertEquals("修改奖励标准", field(R.id.add_title).getText().toString());
        field(R.id.text_number).setText("15");
        confirm();
        assertTrue(rowText(a, 0), rowText(a, 0).contains("15分"));
        click(row(a, 0), R.id.clickon2);
        button(DialogInterface.BUTTON_POSITIVE);
        // Two rows remain after one is deleted.
        assertEquals(2, rows(a));

        a = open("跟帮带");
        // Row 1 is used when row 0 already reads done, and row 0 otherwise; clickon2 must leave
        // that row reading 未完成.
        int todo = rowText(a, 0).contains("已完成") ? 1 : 0;
        click(row(a, todo), R.id.clickon2); // not done
        assertTrue(rowText(a, todo), rowText(a, todo).contains("未完成"));
    }

    @Test
    public void selfStudyIsMarked() throws Exception {
        Activity a = open("自学记录");
        // The header is expected to list the user's stored options, joined by a full-width comma.
        assertEquals("学习时看手机，吃饭时发脾气", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, rows(a));
        // The != makes this an exclusive or: exactly one of the two rows is marked.
        assertTrue(rowText(a, 0).contains("已自学") != rowText(a, 1).contains("已自学"));
        // dclickon2 is expected to record a new marked row, which appears first.
        click(a, R.id.dclickon2);
        assertEquals("已记录", toast());
        assertEquals(3, rows(a));
        assertTrue(rowText(a, 0), rowText(a, 0).contains("已自学"));

        // With no stored user options the screen prompts for input, and the prompt's positive
        // button opens List26.
        backend.store.table("luseroptions").clear();
        a = open("自学记录");
        assertTrue(dialogText().contains("暂无内容，请在家教诊断录入内容"));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List26Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trainingCountsChangeAndTheMethodIsReadAloud() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Each prepared DataSource is recorded, and each reports a 60000 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        Activity a = open("方法训练");
        assertEquals(2, rows(a));
        assertTrue(rowText(a, 0), rowText(a, 0).contains("训练0次"));
        // Two presses of clickon2 and one of clickon3 are expected to take the count from 0 to 1,
        // with clickon2 adding one and clickon3 removing one.
        click(row(a, 0), R.id.clickon2);
        click(row(a, 0), R.id.clickon2);
        click(row(a, 0), R.id.clickon3);
        assertTrue(rowText(a, 0), rowText(a, 0).contains("训练1次"));
        click(row(a, 0), R.id.clickon1);
        assertTrue(dialogText(), dialogText().startsWith("显示方法"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the method dialog starts the reading; idling the main looper for 1500 ms lets
        // the player be prepared and started.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        String title = ((TextView) row(a, 0).findViewById(R.id.tv_title)).getText().toString();
        // The option whose title matches the row supplies the text, with HTML tags removed by
        // delHTMLTag before URL encoding.
        JsonObject opt = backend.store.table("loptions").stream().filter(o -> o.get("title").getAsString().equals(title)).findFirst().get();
        String text = NswhApplication.getAppContext().delHTMLTag(opt.get("content").getAsString());
        // Exactly one data source is expected: the speech URL carrying the encoded text as tex.
        assertEquals(Arrays.asList(DataSource.toDataSource("https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301"
                + "&vol=9&rate=32&per=3&tex=" + URLEncoder.encode(text, "UTF-8"))), played);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(a)).getState());
    }

    @Test
    public void countsShowRealisedAndUnrealisedTargets() throws Exception {
        Activity a = open("目标统计");
        // Eight rows are expected, and each is compared as a whole by its rowText.
        assertEquals(8, rows(a));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(a); i++) {
            rows.add(rowText(a, i));
        }
        // The realised and unrealised counts follow from the seeded records.
        assertTrue(rows.toString(), rows.contains("作业目标|实现:2次　未实现:1|已实现"));
        assertTrue(rows.toString(), rows.contains("学习计划|实现:1次　未实现:1|未实现"));
    }

    @Test
    public void resultsAndAdviceOpenTheirDetail() throws Exception {
        Activity a = open("家教分析");
        assertEquals(3, rows(a));
        click(row(a, 0), R.id.clickon1);
        Activity d = next(a);
        assertEquals(DcontentActivity.class, d.getClass());
        JsonObject res = new JsonObject(); // the result the detail screen records
        res.addProperty("userid", 1);
        // The test stores the result itself, under the record id that reached the detail screen as
        // a string extra, and then goes back so the list reloads.
        res.addProperty("did", Integer.parseInt(d.getIntent().getStringExtra("id")));
        res.addProperty("result", "优");
        res.addProperty("advise", "坚持");
        backend.store.table("lresults").add(res);
        click(d, R.id.common_titleBar_iv_back);
        back(a, d);
        assertTrue(rowText(a, 0), rowText(a, 0).contains("结果:优|建议:坚持"));
    }

    @Test
    public void scoreStandardsAreChanged() throws Exception {
        Activity a = open("积分标准");
        // tv_number2 shows the 作业目标 score, which clickon2 edits.
        assertEquals("分值:10分", ((TextView) a.findViewById(R.id.tv_number2)).getText().toString());
        form(a, R.id.clickon2); // 作业目标
        field(R.id.text_number).setText("12");
        confirm();
        assertEquals("修改成功", toast());
        assertEquals("分值:12分", ((TextView) a.findViewById(R.id.tv_number2)).getText().toString());
    }

    /** the 选择 dialog keeps its record id apart, so the tabs still open their screens (List34). */
    @Test
    public void afterTheChoiceDialogATabStillOpensItsScreen() throws Exception {
        Activity a = open(34);
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs(a).getTabMode()); // fourteen readable tabs, as the layout gives
        // Emptying luseroptions leaves the option confirmed below as the only stored one.
        backend.store.table("luseroptions").clear();
        click(row(a, 0), R.id.clickon1);
        ListView options = dialog().findViewById(R.id.lv_alert_dialog_salary);
        // performItemClick with position 0 and id 0 ticks the first option.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        click(dialog().findViewById(R.id.tv_confirm_dialog));
        assertEquals(1, backend.store.table("luseroptions").size()); // addoption found the option under the row's id
        // Tab 0 must still open List26, not a screen chosen by the dialog's record id.
        tab(a, 0);
        assertEquals(List26Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** recycled List91 rows keep the button that enters the achieved score. */
    @Test
    public void recycledTargetRowsKeepTheirButton() throws Exception {
        Activity a = open("积分奖励", "期中目标");
        // Record 1024 is reopened after the screen has loaded, so the retry is needed to reload
        // the rows.
        backend.store.find("lrecords", 1024).addProperty("number1", 0);
        click(a, R.id.loading_view_retry);
        // done is the index of the realised row, and the other row is unrealised.
        int done = rowText(a, 0).contains("已实现") ? 0 : 1;
        View v = row(a, done);
        assertEquals(View.GONE, v.findViewById(R.id.clickon2).getVisibility());
        // row(a, i, v) passes the realised row's view for reuse; the unrealised row drawn into it
        // must show clickon2 again.
        assertEquals(View.VISIBLE, row(a, 1 - done, v).findViewById(R.id.clickon2).getVisibility());
    }

    /** right after a score change, while the categories are on their way again, the title's drop-down offers no stale entry. */
    @Test
    public void dropDownRightAfterAScoreChange() throws Exception {
        Activity a = open("积分标准");
        CountDownLatch later = new CountDownLatch(1);
        // The route blocks on the latch for up to 20 seconds and then returns only category 89,
        // marked as current.
        backend.route("/wxapi/getchild", r -> {
            later.await(20, TimeUnit.SECONDS);
            JsonObject c = backend.store.find("categories", 89).deepCopy();
            c.addProperty("currentId", 89);
            JsonArray out = new JsonArray();
            out.add(c);
            return out;
        });
        form(a, R.id.clickon2);
        field(R.id.text_number).setText("12");
        // performClick is called directly and the toast is awaited, so the categories request
        // stays pending.
        form.findViewById(R.id.tv_confirm_dialog).performClick();
        TestSupport.await(() -> "修改成功".equals(toast()));
        a.findViewById(R.id.common_titleBar_tv_title).performClick(); // the categories have not come yet
        ListView l = popup().findViewById(R.id.popwin_list_view);
        // Each entry the drop-down shows while the categories are pending is clicked in turn.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            l.performItemClick(null, i, i);
        }
        // Releasing the latch lets the route answer, and settle waits for the app to take in the
        // answer.
        later.countDown();
        TestSupport.settle();
        // The first entry must then open List89, the only category returned.
        pickPopup(0);
        assertEquals(List89Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
