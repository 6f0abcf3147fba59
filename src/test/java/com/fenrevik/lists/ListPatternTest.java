/*
 * Checks that the List14 to List40 screens share one behaviour. Opened from the first two home
 * grid entries through their tabs, each shows its group's title, the same tabs and the seeded row
 * count. Each screen is then built by intent with twenty extra records to check paging and the
 * more menu's targets. It also checks that a failed load shows the error view and that retry
 * reloads the screen. A last test checks that a refused token shows the error view too.
 */
package com.fenrevik.lists;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.ui.activity.MainActivity;
import com.fenrevik.ui.activity.UserHabitActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shared pattern of List14-List40: every screen from the home grid, then paging, menu and retry on each. */
public class ListPatternTest extends AppTest {

    static final int[] IDS = {14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 31, 32, 33, 34, 35, 36,
            37, 38, 39, 40};

    @Test
    public void everyScreenOpensFromTheHomeGridThroughItsTab() throws Exception {
        // Grid entries 0 and 1 give the two groups, which are told apart by title.
        for (int g = 0; g < 2; g++) {
            Activity first = home(g);
            for (int i = 0; i < tabs(first).getTabCount(); i++) {
                Activity a = i == 0 ? first : select(first, i);
                int id = id(a);
                assertEquals("List" + id + "Activity", a.getClass().getSimpleName());
                assertEquals(g == 0 ? "家教方法" : "家教诊断", title(a));
                assertEquals(tabs(first).getTabCount(), tabs(a).getTabCount());
                assertEquals(tabs(first).getTabAt(i).getText(), tabs(a).getTabAt(tabs(a).getSelectedTabPosition()).getText());
                // List14 shows a full first page of 10, List24 and List25 show two seeded rows,
                // and the others three.
                assertEquals(id == 14 ? 10 : id == 24 || id == 25 ? 2 : 3, rows(a));
            }
        }
    }

    @Test
    public void everyScreenPagesByPullHasTheMenuAndRetries() throws Exception {
        for (int id : IDS) {
            for (int k = 0; k < 20; k++) {
                JsonObject rec = new JsonObject();
                // 5000 + id * 20 + k keeps the ids distinct: List14 takes 5280 to 5299 and List15
                // takes 5300 to 5319.
                rec.addProperty("id", 5000 + id * 20 + k);
                rec.addProperty("catid", id);
                rec.addProperty("title", "记录" + k);
                backend.store.table("lrecords").add(rec);
            }
        }
        String base = System.getProperty("nohttp.baseUrl");
        for (int id : IDS) {
            Activity a = build(new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName("com.fenrevik.ui.activity.List" + id + "Activity")).putExtra("id", id));
            assertEquals(10, rows(a));
            pullUp(a, R.id.pull_refresh_list);
            assertEquals("List" + id, 20, rows(a));

            click(a, R.id.common_titleBar_iv_more);
            View menu = popup();
            click(menu.findViewById(R.id.home));
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            click(menu.findViewById(R.id.user));
            assertEquals("user", shadowOf(a).getNextStartedActivity().getStringExtra("index"));
            click(menu.findViewById(R.id.habit));
            assertEquals(UserHabitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // a failed load shows the error view; its retry reloads tabs, title and list
            System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
            // With the base URL at a port that refuses connections, the pull's request fails.
            pullUp(a, R.id.pull_refresh_list);
            assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view_error).getVisibility());
            System.setProperty("nohttp.baseUrl", base);
            int tabCount = tabs(a).getTabCount();
            click(a, R.id.loading_view_retry);
            assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
            assertEquals(10, rows(a));
            assertEquals(tabCount, tabs(a).getTabCount());
            // Ids below 26 belong to the group whose first tab is List14, and the rest to List26.
            // Each group's first screen picks tab 1 and the others pick tab 0, so the selection
            // always changes. For id 31 the expected class is List26Activity, and for id 26 it is
            // List27Activity.
            int other = id == 14 || id == 26 ? 1 : 0;
            tabs(a).getTabAt(other).select();
            assertEquals("com.fenrevik.ui.activity.List" + ((id < 26 ? 14 : 26) + other) + "Activity",
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aListRefusedForAnExpiredTokenShowsTheErrorView() throws Exception {
        // Logs in as user 1 with a token that the list request is expected to refuse.
        com.fenrevik.TestSupport.login("expired-token", "1");
        Activity a = build(new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.fenrevik.ui.activity.List40Activity")).putExtra("id", 40));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view_error).getVisibility());
    }
}
