package com.fenrevik.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.List14Activity;
import com.fenrevik.ui.activity.LoginActivity;
import com.fenrevik.ui.activity.MainActivity;
import com.fenrevik.ui.fragment.CourseFragment;
import com.fenrevik.ui.fragment.HomeFragment;
import com.fenrevik.ui.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Override
    protected boolean loggedIn() {
        return false;
    }

    private static Class<?> shownTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    @Test
    public void startsOnHomeAndIndexSwitchesTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.settle();
        assertEquals(HomeFragment.class, shownTab(activity));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller.newIntent(new Intent(intent).putExtra("index", "user"));
        TestSupport.settle();
        assertEquals(MeFragment.class, shownTab(activity));

        controller.newIntent(new Intent(intent).putExtra("index", "course"));
        TestSupport.settle();
        assertEquals(CourseFragment.class, shownTab(activity));

        // "category" has no tab of its own: it shows home
        controller.newIntent(new Intent(intent).putExtra("index", "category"));
        TestSupport.settle();
        assertEquals(HomeFragment.class, shownTab(activity));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.main_tab_home)).isChecked());
    }

    /** The home tab follows a login made on the Me tab: its entries ask for the login before it, open after it. */
    @Test
    public void homeEntriesFollowALoginOnTheMeTab() {
        MainActivity main = tapHome(0);
        started(main, LoginActivity.class);
        click(main, R.id.main_tab_user);
        main.findViewById(R.id.me_nologin_btn_login).performClick();
        signIn(main);
        click(main, R.id.main_tab_home);
        ((GridView) main.findViewById(R.id.home_gridView)).performItemClick(null, 0, 0);
        started(main, List14Activity.class);
    }
}
