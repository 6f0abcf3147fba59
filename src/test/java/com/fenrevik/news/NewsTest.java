package com.fenrevik.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.AboutActivity;
import com.fenrevik.ui.activity.ChannelActivity;
import com.fenrevik.ui.activity.ImageActivity;
import com.fenrevik.ui.activity.ImageViewActivity;
import com.fenrevik.ui.activity.MainActivity;
import com.fenrevik.ui.activity.NewsActivity;
import com.fenrevik.ui.activity.NewsListActivity;
import com.fenrevik.ui.activity.SearchActivity;
import com.fenrevik.ui.activity.UserHabitActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: category lists, articles (pay, video, read aloud), search, category pages, image gallery. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.login("test-token-1", "1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** MainActivity's home tab; a grid entry (0..9) or, with gridEntry < 0, the view viewId is clicked. */
    private static MainActivity home(int gridEntry, int viewId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        if (gridEntry >= 0) {
            GridView grid = main.findViewById(R.id.home_gridView);
            grid.performItemClick(grid.getChildAt(gridEntry), gridEntry, gridEntry);
        } else {
            main.findViewById(viewId).performClick();
        }
        return main;
    }

    /** The intent `from` started last; it must open cls. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that `from` started last. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        T screen = Robolectric.buildActivity(cls, started(from, cls)).setup().get();
        TestSupport.settle();
        return screen;
    }

    private static int nextId(Activity from, Class<?> cls) {
        return started(from, cls).getExtras().getInt("id");
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_titleBar_tv_title)).getText().toString();
    }

    private static boolean shows(Activity a, String text) {
        return String.join("|", TestSupport.texts(a)).contains(text);
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshBase<ListView>) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Rows of the list (the library's pull header, when there is one, left out). */
    private static int rows(Activity a) {
        return list(a).getCount() - list(a).getHeaderViewsCount();
    }

    /** Taps row i; list positions count the library's pull header as row 0. */
    private static void tapRow(Activity a, int i) {
        list(a).performItemClick(null, i + 1, 0);
    }

    /** Scrolls the list to its end and pulls up there. */
    private static void pullUp(Activity a, int id) {
        PullToRefreshBase<?> pull = a.findViewById(id);
        AbsListView view = (AbsListView) pull.getRefreshableView();
        view.setSelection(view.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull.performPull(true);
        TestSupport.settle();
    }

    private static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tabLayout);
    }

    private static void select(Activity a, int tab) {
        tabs(a).getTabAt(tab).select();
        TestSupport.settle();
    }

    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    /** Copies of a news row into category catid under new ids. */
    private void addNews(int catid, int count) {
        for (int i = 0; i < count; i++) {
            JsonObject row = backend.store.find("news", 53).deepCopy();
            row.addProperty("id", 1000 + catid * 100 + i);
            row.addProperty("catid", catid);
            backend.store.table("news").add(row);
        }
    }

    @Test
    public void categoryListFromHome() {
        MainActivity main = home(4, 0);
        NewsListActivity news = next(main, NewsListActivity.class);
        assertEquals("资讯中心", title(news));
        assertEquals(4, tabs(news).getTabCount());
        assertEquals(5, rows(news));
        tapRow(news, 0);
        assertEquals(31, nextId(news, NewsActivity.class));

        select(news, 1); // 政策解读, module 6: this list reloads
        assertEquals(3, rows(news));
        select(news, 2); // 关于我们, module 1
        assertEquals(144, nextId(news, AboutActivity.class));

        news.findViewById(R.id.common_titleBar_iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.habit).performClick();
        started(news, UserHabitActivity.class);
        menu.getContentView().findViewById(R.id.user).performClick();
        assertEquals("user", started(news, MainActivity.class).getStringExtra("index"));
    }

    @Test
    public void chatCategoryAsksForChannelFirst() {
        NewsListActivity news = next(home(5, 0), NewsListActivity.class);
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先确认对话频道"));
        confirmDialog();
        ChannelActivity channel = next(news, ChannelActivity.class);
        assertEquals("频道1：倾听", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());

        channel.findViewById(R.id.common_titleBar_tv_right).performClick(); // nothing ticked: the next channel
        TestSupport.settle();
        assertEquals("频道2：鼓励", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());
        ListView options = channel.findViewById(R.id.content_listView);
        for (int i = 0; i < 3; i++) {
            options.getAdapter().getView(i, null, options).findViewById(R.id.option1).performClick();
        }
        channel.findViewById(R.id.common_titleBar_tv_right).performClick(); // 3 of 5 ticked: chosen
        TestSupport.settle();
        assertEquals("频道已确定", ShadowToast.getTextOfLatestToast());
        assertTrue(channel.isFinishing());
        assertEquals(1001, shadowOf(channel).getResultCode());
        assertEquals(2, backend.store.find("users", 1).get("channel").getAsInt());
    }

    @Test
    public void readPayAndListenToArticle() {
        backend.store.find("news", 28).addProperty("mp4url", "files/video/0.mp4");
        backend.store.find("users", 1).addProperty("point", 3);
        NewsListActivity list = next(home(4, 0), NewsListActivity.class);
        tapRow(list, 3);
        NewsActivity news = next(list, NewsActivity.class);
        assertTrue(shows(news, "阅读全文需要支付5个积分"));

        news.findViewById(R.id.paypoint).performClick();
        confirmDialog();
        assertEquals("积分不足，需要5积分", ShadowToast.getTextOfLatestToast());
        backend.store.find("users", 1).addProperty("point", 100);
        news.findViewById(R.id.paypoint).performClick();
        confirmDialog();
        assertEquals("扣除5积分成功", ShadowToast.getTextOfLatestToast());
        assertEquals(95, backend.store.find("users", 1).get("point").getAsInt());
        assertEquals(View.GONE, news.findViewById(R.id.topay).getVisibility());
        assertTrue(shows(news, "正文第二段：坚持每天陪伴孩子阅读二十分钟。"));
        View player = news.findViewById(R.id.player_list_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(backend.baseUrl() + "/files/video/0.mp4", ReflectionHelpers.getField(player, "url"));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        news.findViewById(R.id.common_titleBar_iv_headset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player1 = ReflectionHelpers.getField(news, "mediaPlayer");
        assertEquals(DataSource.toDataSource("https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&spd=3&pdt=301&vol=9&rate=32&per=3&tex="
                + "如何选择家教：本文介绍如何选择家教的要点与做法。正文第二段：坚持每天陪伴孩子阅读二十分钟。"), shadowOf(player1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player1).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player1).getState());
    }

    @Test
    public void search() {
        SearchActivity search = next(home(-1, R.id.titleBar_search_ll), SearchActivity.class);
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.tv_title)).setText("头条");
        search.findViewById(R.id.search).performClick();
        TestSupport.settle();
        assertEquals(10, rows(search));
        pullUp(search, R.id.pull_refresh_list);
        assertEquals(20, rows(search));
        tapRow(search, 0);
        assertEquals(26, nextId(search, NewsActivity.class));

        NewsListActivity list = next(home(4, 0), NewsListActivity.class);
        list.findViewById(R.id.common_titleBar_iv_search).performClick();
        search = next(list, SearchActivity.class);
        ((EditText) search.findViewById(R.id.tv_title)).setText("费用");
        search.findViewById(R.id.search).performClick();
        list = next(search, NewsListActivity.class);
        assertEquals(1, rows(list));
    }

    @Test
    public void categoryPagesAndMap() {
        AboutActivity contact = next(home(-1, R.id.titleBar_location_lay), AboutActivity.class);
        assertEquals("联系我们", title(contact));
        assertTrue(shows(contact, "电话：400-000-0000"));

        AboutActivity map = next(home(8, 0), AboutActivity.class);
        assertEquals("地图导航", title(map));
        WebView web = map.findViewById(R.id.detail_url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void imageGallery() throws Exception {
        addNews(56, 10);
        NewsListActivity list = next(home(4, 0), NewsListActivity.class);
        select(list, 3); // 精彩图片, module 9
        ImageActivity images = next(list, ImageActivity.class);
        assertEquals("精彩图片", title(images));
        GridView grid = ((PullToRefreshBase<GridView>) images.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertEquals(10, grid.getCount());
        pullUp(images, R.id.pull_refresh_grid);
        assertEquals(20, grid.getCount());
        pullUp(images, R.id.pull_refresh_grid); // the first pull has to end for a second one to load
        assertEquals(22, grid.getCount());

        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.iv_src).performClick();
        ImageViewActivity viewer = next(images, ImageViewActivity.class);
        ImageView image = viewer.findViewById(R.id.iv_image);
        TestSupport.await(() -> image.getDrawable() != null);
    }

    /** A tab that reloads the list, then a failed pull and its retry: paging and tabs stay in step. */
    @Test
    public void reloadsKeepPagesAndTabsInStep() {
        addNews(55, 12);
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("id", 54)).setup().get();
        TestSupport.settle();
        select(news, 1);
        assertEquals(10, rows(news));
        pullUp(news, R.id.pull_refresh_list);
        assertEquals(15, rows(news));

        System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
        pullUp(news, R.id.pull_refresh_list);
        assertTrue(news.findViewById(R.id.loading_view_retry).isShown());
        System.setProperty("nohttp.baseUrl", backend.baseUrl());
        news.findViewById(R.id.loading_view_retry).performClick();
        TestSupport.settle();
        assertEquals(4, tabs(news).getTabCount());
        select(news, 3);
        assertEquals(56, nextId(news, ImageActivity.class));
    }
}
