/*
 * Drives the statistics screens reached from the fourth home grid entry. The screens are WebViews
 * that load count pages and call back through a JavaScript bridge named nativeMethod, chart
 * screens whose data sets are flattened to strings for comparison, and a dialogue training screen
 * that requires a channel choice. Helpers read the URL a WebView loaded, fetch that page again
 * over HTTP, and call bridge methods by reflection the way page links would. The last test walks
 * every tab and checks that each screen id matches its List<id>Activity class.
 */
package com.fenrevik.stats;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** statistics web pages, counter charts, grade/subject charts and dialogue training (List100-List139). */
public class StatsTest extends AppTest {

    /** The app's start (logged in), then the fourth home grid entry: List110. */
    static Activity list110() {
        return home(3);
    }

    /**
     * Every statistics web screen uses the same detail_url WebView.
     */
    static WebView web(Activity a) {
        return a.findViewById(R.id.detail_url);
    }

    /** Calls the web page's bridge as its links do (javascript:nativeMethod.m(args)). */
    static void bridge(Activity a, String m, String... args) throws Exception {
        // Finds the bridge method by name with one String parameter per argument and requires
        // @JavascriptInterface, since a real WebView exposes no method without it to the page.
        // Settling afterwards lets started activities and dialogs appear.
        Object o = shadowOf(web(a)).getJavascriptInterface("nativeMethod");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method f = o.getClass().getMethod(m, types);
        assertNotNull(f.getAnnotation(JavascriptInterface.class));
        f.invoke(o, (Object[]) args);
        TestSupport.settle();
    }

    /** What the chart holds: per data set, its label and y values. */
    static String chart(Activity a, int id) {
        // Walks the data sets in order. For example, bar sets labelled 生活习惯 with y 3 and 道德习惯 with
        // y 2 give "生活习惯[3.0] 道德习惯[2.0]". A set with an empty label, as in the pie charts, shows
        // only its bracketed values.
        ChartData<?> d = ((Chart<?>) a.findViewById(id)).getData();
        List<String> out = new ArrayList<>();
        for (IDataSet<? extends Entry> s : d.getDataSets()) {
            List<Float> ys = new ArrayList<>();
            for (Entry e : s.getValues()) {
                ys.add(e.getY());
            }
            out.add(s.getLabel() + ys);
        }
        return String.join(" ", out);
    }

    /** The page the web view loaded, fetched from the backend stand-in (only the path and query count). */
    static String page(Activity a) throws Exception {
        String url = shadowOf(web(a)).getLastLoadedUrl();
        try (InputStream in = new URL(System.getProperty("nohttp.baseUrl") + url.substring(url.indexOf('/', 8))).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webPagesShowFiguresAndTheirLinksOpenScreens() throws Exception {
        Activity a = list110();
        assertTrue(web(a).getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().endsWith("/index/appCount.html?classid=110&userId=1"));
        String html = page(a);
        // Links on the page call nativeMethod.toActivity with a category id, next to that
        // category's click count.
        assertTrue(html, html.contains("nativeMethod.toActivity('29')\">成长环境</a></td><td>点击1次"));

        bridge(a, "toActivity", "111");
        Activity w = next(a);
        assertEquals(111, id(w));
        assertTrue(shadowOf(web(w)).getLastLoadedUrl().endsWith("/index/appCount.html?classid=111&userId=1"));
        // toActivity1 with an empty message opens the screen. With a message, as at 594, it only
        // shows the message in a dialog and starts nothing.
        bridge(w, "toActivity1", "119", "");
        Activity w1 = next(w);
        assertTrue(shadowOf(web(w1)).getLastLoadedUrl().endsWith("/index/appCount1.html?classid=119&userId=1"));
        assertTrue(page(w1).contains("作业目标</a></td><td>目标4个"));
        bridge(w1, "toActivity1", "89", "还没有目标，点名称添加");
        assertTrue(dialogText().contains("还没有目标，点名称添加"));
        assertEquals(null, shadowOf(w1).getNextStartedActivity());
    }

    @Test
    public void counterChartsShowTheStoredCounts() throws Exception {
        // One help click for catid 29 timed now. It makes this week's and this month's help counts
        // 1, while last week and last month stay 0.
        JsonObject help = new JsonObject();
        help.addProperty("id", 99);
        help.addProperty("userid", 1);
        help.addProperty("catid", 29);
        help.addProperty("help", 1);
        help.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        backend.store.table("lclicks").add(help);
        Activity home = list110();
        Activity habits = select(home, "习惯统计");
        assertEquals("生活习惯[3.0] 道德习惯[2.0] 学习习惯[1.0]", chart(habits, R.id.bar));
        assertEquals("[3.0, 2.0, 1.0]", chart(habits, R.id.pie_chart));
        Activity clicks = select(home, "点击统计");
        assertEquals("[2.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0, 0.0]", chart(clicks, R.id.pie_chart));
        assertEquals("本周[1.0] 上周[0.0]", chart(select(clicks, "本周求助"), R.id.bar));
        assertEquals("本月[1.0] 上月[0.0]", chart(select(clicks, "本月求助"), R.id.bar));
    }

    @Test
    public void gradeChartsAskForDataThenDrawTheChosenGradeAndSubject() throws Exception {
        Activity line = select(select(list110(), "点击统计"), "作业趋势");
        // With no homework data, the trend screen offers to add some, and confirming opens screen
        // 89.
        assertTrue(dialogText().contains("暂无数据,确定现在添加吗？"));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(89, id(next(line)));

        line.findViewById(R.id.tv_study).performClick();
        pickPopup(6); // 七年级
        line.findViewById(R.id.tv_kemu).performClick();
        pickPopup(1); // 数学
        assertEquals("期待[5.0, 5.0, 6.0, 5.0] 实现[5.0, 4.0, 6.0, 0.0]", chart(line, R.id.line_chart));
        // The x-axis formatter turns index 1 into the date label "09-15".
        assertEquals("09-15", ((BarLineChartBase<?>) line.findViewById(R.id.line_chart)).getXAxis()
                .getValueFormatter().getFormattedValue(1f, null));

        // The catid127 entry of the title popup opens the term bar chart for the same grade and
        // subject choices.
        line.findViewById(R.id.common_titleBar_tv_title).performClick();
        popup().findViewById(R.id.tv_catid127).performClick();
        Activity bar = next(line);
        bar.findViewById(R.id.tv_study).performClick();
        pickPopup(6);
        bar.findViewById(R.id.tv_kemu).performClick();
        pickPopup(1);
        assertEquals("上学期[5.0, 4.5] 下学期[5.5, 6.0]", chart(bar, R.id.bar));
    }

    @Test
    public void dialogueTrainingAfterChoosingAChannel() throws Exception {
        Activity talk = select(list110(), "对话训练");
        assertTrue(dialogText().contains("请先确认对话频道"));
        button(DialogInterface.BUTTON_POSITIVE);
        Activity channel = next(talk);
        ListView options = channel.findViewById(R.id.content_listView);
        for (int i = 0; i < 3; i++) {
            options.getAdapter().getView(i, null, options).findViewById(R.id.option1).performClick();
        }
        click(channel, R.id.common_titleBar_tv_right);
        back(talk, channel);
        // the reload keeps one tab per sibling, and a tab still opens its screen
        assertEquals("频道1：倾听", ((TextView) talk.findViewById(R.id.tv_title)).getText().toString());
        // After the reload, the talk screen shows the chosen channel's title and 14 tabs, and tab
        // "习惯统计" still opens screen 108.
        assertEquals(14, tabs(talk).getTabCount());
        assertEquals(108, id(select(talk, "习惯统计")));

        click(talk, R.id.clickon2);
        assertTrue(dialogText().contains("逆境：孩子受挫时，父母先倾听，再一起想办法。"));
        // Counts lclicks before training, so the negative button must add exactly one row.
        int clicks = backend.store.table("lclicks").size();
        click(talk, R.id.clickon3);
        button(DialogInterface.BUTTON_NEGATIVE); // 训练
        assertTrue(dialogText().contains("这是好事，并非坏事。"));
        assertEquals(clicks + 1, backend.store.table("lclicks").size());
    }

    @Test
    public void everyScreenOpensFromTheHomeGrid() throws Exception {
        TreeSet<String> seen = new TreeSet<>();
        Activity first = list110();
        List<Activity> opened = new ArrayList<>(Arrays.asList(first));
        // Opens every tab after tab 0, which is the first screen itself. Screen 126 has tabs of
        // its own, which are opened too, and screen 127 is added through the bridge.
        for (int i = 1; i < tabs(first).getTabCount(); i++) {
            Activity a = select(first, String.valueOf(tabs(first).getTabAt(i).getText()));
            opened.add(a);
            for (int k = 1; id(a) == 126 && k < tabs(a).getTabCount(); k++) {
                opened.add(select(a, String.valueOf(tabs(a).getTabAt(k).getText())));
            }
        }
        bridge(first, "toActivity", "127");
        opened.add(next(first));
        for (Activity a : opened) {
            // Each screen's class is named after its id; for example, id 110 gives
            // List110Activity.
            assertEquals("List" + id(a) + "Activity", a.getClass().getSimpleName());
            seen.add(String.valueOf(id(a)));
        }
        // The TreeSet drops screens reached twice and sorts the ids as strings, which matches
        // numeric order because every id has three digits.
        assertEquals("[100, 108, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 126, 127, 128, 129, 130, 131, 132, "
                + "133, 134, 138, 139]", seen.toString());
    }

    /** with no channel chosen, the talk screen's labels show nothing instead of crashing. */
    @Test
    public void talkLabelsWithoutAChannel() {
        Activity talk = select(list110(), "对话训练");
        // The negative button leaves no channel chosen, and tapping clickon1 then shows no dialog.
        button(DialogInterface.BUTTON_NEGATIVE);
        click(talk, R.id.clickon1);
        assertEquals(false, dialog().isShowing());
    }
}
