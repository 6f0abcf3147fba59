package com.fenrevik.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the course and article tests: the Me tab's entries, list rows, the confirm dialog. */
public final class Screens {

    private Screens() {
    }

    /** Opens the Me tab (logged in) and clicks its entry entryId; returns the screen it starts. */
    public static <T extends Activity> T fromMe(int entryId, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", "user")).setup().get();
        TestSupport.settle();
        main.findViewById(entryId).performClick();
        return next(main, cls);
    }

    /** Builds the screen that from started last, after checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.settle();
        return screen;
    }

    public static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The screen's own row adapter (the pull list's header left out). */
    public static Adapter rows(Activity screen) {
        return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    public static View row(Activity screen, int index) {
        return rows(screen).getView(index, null, list(screen));
    }

    /** Taps the positive button of the confirm dialog shown last and waits for its request. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }
}
