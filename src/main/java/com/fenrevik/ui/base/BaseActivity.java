package com.fenrevik.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code of every screen opened through openActivity. Callers reload on this code when
     * the opened screen sets result 1001; screens that ignore results are unaffected.
     */
    public static final int OPEN_REQUEST_CODE = 1;

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, OPEN_REQUEST_CODE);
    }
}
