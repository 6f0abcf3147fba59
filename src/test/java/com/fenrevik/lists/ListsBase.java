package com.fenrevik.lists;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the category-screen tests: the app's start, the home grid, tabs, rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ListsBase {

    Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.login("test-token-1", "1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Builds the screen an intent names, with that intent, and waits for its requests. */
    static Activity build(Intent intent) throws Exception {
        assertNotNull("nothing was started", intent);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.settle();
        return a;
    }

    static Activity next(Activity from) throws Exception {
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** MainActivity (logged in), then the home grid entry at that position (0: List14, 1: List26). */
    static Activity home(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        GridView grid = main.findViewById(R.id.home_gridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(main);
    }

    /** From the app's start to the screen of category id, through the tabs of its group. */
    static Activity open(int id) throws Exception {
        Activity list = home(id < 26 ? 0 : 1);
        // tabs follow the ids of the group: 14-25, or 26-29 and 31-40
        return id == 14 || id == 26 ? list : select(list, id < 26 ? id - 14 : id - 26 - (id > 30 ? 1 : 0));
    }

    static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tabLayout);
    }

    /** Selects a tab as a tap does and builds the screen it starts. */
    static Activity select(Activity a, int position) throws Exception {
        tabs(a).getTabAt(position).select();
        return next(a);
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The number of record rows. */
    static int rows(Activity a) {
        ListView lv = list(a);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The bound row view of a record (row listeners are set when the row is bound). */
    static View row(Activity a, int position) {
        ListView lv = list(a);
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + position, null, lv);
    }

    static void click(View v) {
        v.performClick();
        TestSupport.settle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return String.join("|", TestSupport.texts(dialog().getWindow().getDecorView()));
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_titleBar_tv_title)).getText().toString();
    }

}
