package com.fenrevik.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.MainActivity;
import com.fenrevik.ui.activity.NewsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen shows the backend's data: news of category 148 page by page, courses, and the retry of a failed load. */
public class HomeTest extends AppTest {

    @Override
    protected boolean loggedIn() {
        return false;
    }

    private long count(String table, int catid) {
        return backend.store.table(table).stream().filter(r -> r.get("catid").getAsInt() == catid).count();
    }

    private static List<String> firstRow(ListView list) {
        return TestSupport.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
    }

    private static void pullAtEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1);
        pull.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 360, 600);
        pull.performPull(true);
    }

    @Test
    public void homeListsNewsPageByPageThenCourses() {
        MainActivity activity = main(null);
        PullToRefreshListView pull = activity.findViewById(R.id.home_pull_to_refresh_listView);
        ListView list = pull.getRefreshableView();
        long news = count("news", 148);
        assertTrue(news > 20);
        assertEquals(10, rows(list));
        JsonObject first = backend.store.table("news").stream().filter(r -> r.get("catid").getAsInt() == 148)
                .max((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt()).get();
        assertTrue(firstRow(list).contains(first.get("title").getAsString()));

        pullAtEnd(pull);
        TestSupport.settle();
        assertEquals(20, rows(list));

        click(activity, R.id.rb_commf3);
        List<JsonObject> courses = backend.store.table("courses");
        assertEquals(Math.min(10, courses.size()), rows(list));
        List<String> row = firstRow(list);
        assertTrue(courses.stream().anyMatch(c -> row.contains(c.get("title").getAsString())));
    }

    @Test
    public void failedLoadShowsErrorAndRetryReloads() {
        backend.stop(); // nothing answers at that address now
        MainActivity activity = main("course");
        View error = activity.findViewById(R.id.loading_view_error);
        assertTrue(error.isShown());

        backend = TestSupport.startBackend();
        click(activity, R.id.loading_view_retry);
        assertFalse(error.isShown());
        assertEquals(backend.store.table("courses").size(), rows(activity));
    }

    /** A switch to 课程 while a news page is still on its way: the late news reply is not read as courses. */
    @Test
    public void switchToCoursesWhileANewsPageIsPending() throws Exception {
        MainActivity activity = main(null);
        PullToRefreshListView pull = activity.findViewById(R.id.home_pull_to_refresh_listView);
        ListView list = pull.getRefreshableView();
        // the news page is asked of a second backend, which answers only once the courses have come
        Backend late = Backend.start(0);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        late.listOverrides.put(148, r -> {
            asked.countDown();
            gate.await(10, TimeUnit.SECONDS);
            return Backend.page(late.store.table("news").stream()
                    .filter(n -> n.get("catid").getAsInt() == 148).collect(Collectors.toList()), r);
        });
        System.setProperty("nohttp.baseUrl", late.baseUrl());
        pullAtEnd(pull);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        System.setProperty("nohttp.baseUrl", backend.baseUrl());
        ((RadioGroup) activity.findViewById(R.id.rg_type)).check(R.id.rb_commf3);
        int courses = backend.store.table("courses").size();
        TestSupport.await(() -> rows(list) == courses);
        gate.countDown();
        TestSupport.settle();
        late.stop();
        assertEquals(courses, rows(list));
    }

    /** Logging in from home reloads it: the grid keeps its ten entries, the list the rows of the checked radio (课程). */
    @Test
    public void loginReloadKeepsGridAndCheckedList() {
        MainActivity main = main(null);
        click(main, R.id.rb_commf3);
        signIn(main);
        assertEquals(10, ((GridView) main.findViewById(R.id.home_gridView)).getAdapter().getCount());
        assertEquals(R.id.rb_commf3, ((RadioGroup) main.findViewById(R.id.rg_type)).getCheckedRadioButtonId());
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.home_pull_to_refresh_listView)).getRefreshableView();
        assertEquals(backend.store.table("courses").size(), rows(list));
    }

    /** a tap on the list's own header (banner, grid and radios) opens nothing; a tap on a row opens its record. */
    @Test
    public void headerTapOpensNothing() {
        MainActivity activity = main(null);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.home_pull_to_refresh_listView)).getRefreshableView();
        shadowOf(activity).clearNextStartedActivities(); // the login the logged-out start opens
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        started(activity, NewsActivity.class);
    }
}
