/*
 * Hosts three tab fragments in one container, picked through a RadioGroup. showIndex turns the
 * "index" extra into a tab id, both on first start and when a new intent reaches the running
 * activity. onCheckedChanged then hides the other tabs and shows or creates the chosen one. Each
 * fragment is tagged with its tab id, so it can be found again.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.fenrevik.R;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.ui.fragment.CourseFragment;
import com.fenrevik.ui.fragment.HomeFragment;
import com.fenrevik.ui.fragment.MeFragment;

/**
 * 主界面：首页、课程、我的三个标签。String extra "index" 选择标签："course"、"user"，其余为首页。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Each id, turned into a string, is also the tag of its fragment in the FragmentManager.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_course, R.id.main_tab_user};

    private RadioGroup mTabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabGroup = findViewById(R.id.main_tab_group);
        mTabGroup.setOnCheckedChangeListener(this);
        showIndex(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest intent.
        setIntent(intent);
        showIndex(intent);
    }

    private void showIndex(Intent intent) {
        String index = intent.getStringExtra("index");
        int tabId = "course".equals(index) ? R.id.main_tab_course
                : "user".equals(index) ? R.id.main_tab_user : R.id.main_tab_home;
        // RadioGroup.check does nothing when that id is already checked, not even call the
        // listener. The handler is called directly here so the tab is still refreshed.
        if (mTabGroup.getCheckedRadioButtonId() == tabId) {
            onCheckedChanged(mTabGroup, tabId);
        } else {
            mTabGroup.check(tabId);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int tabId : TAB_IDS) {
            Fragment fragment = fm.findFragmentByTag(String.valueOf(tabId));
            if (tabId == checkedId) {
                // A hidden tab is made anew when shown again, so it reads the login as it stands now.
                if (fragment != null && fragment.isHidden()) {
                    // The removal and the new add run in one transaction. Going Course, then Home,
                    // then Course removes the hidden CourseFragment and adds a new one.
                    ft.remove(fragment);
                    fragment = null;
                }
                if (fragment == null) {
                    ft.add(R.id.main_container, newTab(tabId), String.valueOf(tabId));
                } else {
                    // Reached only when the fragment exists and is not hidden, meaning the tab is
                    // already on screen.
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // commitNow applies the changes at once, so a later findFragmentByTag sees them straight
        // away.
        ft.commitNow();
    }

    private Fragment newTab(int tabId) {
        if (tabId == R.id.main_tab_course) {
            return new CourseFragment();
        }
        // Any id other than course or user gives HomeFragment.
        return tabId == R.id.main_tab_user ? new MeFragment() : new HomeFragment();
    }
}
