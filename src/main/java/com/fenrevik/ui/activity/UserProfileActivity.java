/*
 * Shows the profile screen: sets its layout, titles the shared title bar, makes back finish with
 * result 30001, and places a UserProfileFragment in its container on first creation only.
 */
package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.ui.fragment.UserProfileFragment;

/**
 * Hosts UserProfileFragment (the profile and settings).
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ((TextView) findViewById(R.id.common_titleBar_tv_title)).setText("个人信息");
        findViewById(R.id.common_titleBar_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the app's other title bars: back returns the caller's reload code (MeFragment: 30001).
                setResult(30001);
                finish();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_profile_container, new UserProfileFragment()).commit();
        }
    }
}
