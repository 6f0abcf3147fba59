package com.fenrevik.lists2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the issue 9 and 12 tests: the app's start, tabs, rows, dialogs and pickers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {

    protected Backend backend;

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
    public static Activity build(Intent intent) throws Exception {
        assertNotNull("nothing was started", intent);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.settle();
        return a;
    }

    /** The screen the activity started last, built. */
    public static Activity next(Activity from) throws Exception {
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    public static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.settle();
    }

    /** MainActivity (logged in) on a tab ("user"), or on the home tab for null. */
    public static MainActivity main(String index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, index == null ? i : i.putExtra("index", index)).setup().get();
        TestSupport.settle();
        return main;
    }

    /** The app's start, then the third home grid entry: List86. */
    public static Activity home() throws Exception {
        MainActivity main = main(null);
        GridView grid = main.findViewById(R.id.home_gridView);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        return next(main);
    }

    public static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tabLayout);
    }

    /** Selects the tab named so, as a tap does, and builds the screen it starts. */
    public static Activity select(Activity a, String name) throws Exception {
        for (int i = 0; i < tabs(a).getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs(a).getTabAt(i).getText()))) {
                tabs(a).getTabAt(i).select();
                return next(a);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** From the app's start to a category screen through the tabs (List99's tabs for the scored ones). */
    public static Activity open(String tab) throws Exception {
        Activity a = home();
        return tab.equals("培养方向") ? a : select(a, tab);
    }

    public static Activity open(String tab, String sub) throws Exception {
        return select(open(tab), sub);
    }

    public static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The number of records shown (the list's header row not counted). */
    public static int count(Activity a) {
        return list(a).getAdapter().getCount() - list(a).getHeaderViewsCount();
    }

    /** The bound row view of a record (row listeners are set when the row is bound). */
    public static View row(Activity a, int position) {
        return row(a, position, null);
    }

    /** The row view of a record, bound anew or into a recycled row view. */
    public static View row(Activity a, int position, View recycled) {
        ListView lv = list(a);
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + position, recycled, lv);
    }

    public static String rowText(Activity a, int position) {
        return String.join("|", TestSupport.texts(row(a, position)));
    }

    public static void click(View v) {
        v.performClick();
        TestSupport.settle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest AlertDialog (DialogInterface.BUTTON_POSITIVE ...). */
    public static void button(int which) {
        click(((AlertDialog) dialog()).getButton(which));
    }

    public static String dialogText() {
        return String.join("|", TestSupport.texts(dialog().getWindow().getDecorView()));
    }

    /** Opens a picker by tapping its field and chooses the item at that position. */
    public static void pick(View field, int which) {
        click(field);
        ((AlertDialog) dialog()).getListView().performItemClick(null, which, which);
        TestSupport.settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_titleBar_tv_title)).getText().toString();
    }
}
