package com.fenrevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.ui.activity.LoginActivity;
import com.fenrevik.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the app's tests: a backend stand-in per test, the seeded user logged in (unless the class says
 * {@link #loggedIn()} false), and the steps the tests share: screens, tabs, list rows, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        if (loggedIn()) {
            login();
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Whether each test starts logged in; a class whose tests start logged out returns false. */
    protected boolean loggedIn() {
        return true;
    }

    /** Logs the seeded user 1 in. */
    protected static void login() {
        TestSupport.login("test-token-1", "1");
    }

    /** Builds the screen an intent names, with that intent, and waits for its requests. */
    protected static Activity build(Intent intent) {
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> cls = ReflectionHelpers.loadClass(AppTest.class.getClassLoader(),
                intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.settle();
        return a;
    }

    /** The screen the activity started last, built. */
    protected static Activity next(Activity from) {
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** The intent `from` started last; it must open cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen `from` started last, after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return cls.cast(build(started(from, cls)));
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    protected static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.settle();
    }

    /** Signs user 1 in on the login screen `from` started last and hands its result back. */
    protected static void signIn(Activity from) {
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        TestSupport.await(login::isFinishing);
        back(from, login);
    }

    /** MainActivity on a tab ("user", "course"), or on the home tab for null. */
    protected static MainActivity main(String index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return (MainActivity) build(index == null ? i : i.putExtra("index", index));
    }

    /** MainActivity's home tab with the home grid's entry at that position tapped. */
    protected static MainActivity tapHome(int entry) {
        MainActivity main = main(null);
        GridView grid = main.findViewById(R.id.home_gridView);
        grid.performItemClick(grid.getChildAt(entry), entry, entry);
        return main;
    }

    /** The screen of the home grid's entry (0: List14, 1: List26, 2: List86, 3: List110). */
    protected static Activity home(int entry) {
        return next(tapHome(entry));
    }

    /** Opens the Me tab and taps its entry; returns the screen it starts, which must be of that class. */
    protected static <T extends Activity> T fromMe(int entryId, Class<T> cls) {
        MainActivity main = main("user");
        main.findViewById(entryId).performClick();
        return next(main, cls);
    }

    /** From the app's start to the screen of category id (List14-List40), through the tabs of its group. */
    protected static Activity open(int id) {
        Activity list = home(id < 26 ? 0 : 1);
        // tabs follow the ids of the group: 14-25, or 26-29 and 31-40
        return id == 14 || id == 26 ? list : select(list, id < 26 ? id - 14 : id - 26 - (id > 30 ? 1 : 0));
    }

    /** From the app's start to a category screen through List86's tabs (List99's tabs for the scored ones). */
    protected static Activity open(String tab) {
        Activity a = home(2);
        return tab.equals("培养方向") ? a : select(a, tab);
    }

    protected static Activity open(String tab, String sub) {
        return select(open(tab), sub);
    }

    protected static int id(Activity a) {
        return a.getIntent().getIntExtra("id", 0);
    }

    protected static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tabLayout);
    }

    /** Selects a tab as a tap does and waits for what it sends; returns the screen. */
    protected static Activity tab(Activity a, int position) {
        tabs(a).getTabAt(position).select();
        TestSupport.settle();
        return a;
    }

    /** Selects the tab named so, as a tap does. */
    protected static Activity tab(Activity a, String name) {
        for (int i = 0; i < tabs(a).getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs(a).getTabAt(i).getText()))) {
                return tab(a, i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Selects a tab and builds the screen it starts. */
    protected static Activity select(Activity a, int position) {
        return next(tab(a, position));
    }

    protected static Activity select(Activity a, String name) {
        return next(tab(a, name));
    }

    protected static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The number of record rows (the pull list's header left out). */
    protected static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    protected static int rows(Activity a) {
        return rows(list(a));
    }

    /** The bound row view of a record (row listeners are set when the row is bound). */
    protected static View row(Activity a, int position) {
        return row(a, position, null);
    }

    /** The row view of a record, bound anew or into a recycled row view. */
    protected static View row(Activity a, int position, View recycled) {
        ListView lv = list(a);
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + position, recycled, lv);
    }

    protected static String rowText(Activity a, int position) {
        return String.join("|", TestSupport.texts(row(a, position)));
    }

    /** Scrolls the pull list (or grid) of that id to its end and pulls up there. */
    protected static void pullUp(Activity a, int id) {
        PullToRefreshBase<?> pull = a.findViewById(id);
        AbsListView view = (AbsListView) pull.getRefreshableView();
        view.setSelection(view.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pull.performPull(true);
        TestSupport.settle();
    }

    protected static void click(View v) {
        v.performClick();
        TestSupport.settle();
    }

    protected static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_titleBar_tv_title)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText() {
        return String.join("|", TestSupport.texts(dialog().getWindow().getDecorView()));
    }

    /** Taps a button of the latest alert dialog (DialogInterface.BUTTON_POSITIVE ...). */
    protected static void button(int which) {
        Dialog d = dialog();
        click(d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which));
    }

    /** Opens a picker by tapping its field and chooses the item at that position. */
    protected static void pick(View field, int which) {
        click(field);
        ((AlertDialog) dialog()).getListView().performItemClick(null, which, which);
        TestSupport.settle();
    }

    /** The screen's media player (the one that reads texts aloud). */
    protected static MediaPlayer player(Activity a) {
        return ReflectionHelpers.getField(a, "mediaPlayer");
    }

    /** The content of the drop-down shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Chooses an item of the latest drop-down list (grade, subject or category picker). */
    protected static void pickPopup(int which) {
        ListView l = popup().findViewById(R.id.popwin_list_view);
        l.performItemClick(l.getAdapter().getView(which, null, l), which, which);
        TestSupport.settle();
    }
}
