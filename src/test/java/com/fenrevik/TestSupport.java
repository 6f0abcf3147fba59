package com.fenrevik;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.util.SharePreferenceUtil;
import com.yolanda.nohttp.NoHttp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: a fresh backend stand-in per test, waiting for answers, reading screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a backend stand-in on a free loopback port and points the app's requests at it. */
    public static Backend startBackend() {
        Backend backend = Backend.start(0);
        System.setProperty("nohttp.baseUrl", backend.baseUrl());
        return backend;
    }

    /** Stores the seeded user's token as the login screen does. */
    public static void login(String token, String userId) {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.putString(context, "token", token);
        SharePreferenceUtil.putString(context, "userid", userId);
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until every request sent so far has been answered and its answer handled. */
    public static void settle() {
        await(() -> NoHttp.pendingRequests() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of all shown TextViews (buttons included) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
