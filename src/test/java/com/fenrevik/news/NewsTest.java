/*
 * Covers the news section reached from the home screen: category lists with tabs and pull-up
 * paging, the channel form the chat category requires, a paid article with video and read-aloud,
 * search, the contact and map pages, and the image gallery. Tests navigate with AppTest helpers
 * such as tapHome, next and tab. They check the ids passed in started intents, row counts and the
 * backend store. Two tests point the system property "nohttp.baseUrl" at an unreachable local port
 * to force a failed load.
 */
package com.fenrevik.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.AppTest;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** category lists, articles (pay, video, read aloud), search, category pages, image gallery. */
public class NewsTest extends AppTest {

    /** MainActivity's home tab with the view of that id tapped. */
    private static MainActivity homeTap(int viewId) {
        MainActivity main = main(null);
        main.findViewById(viewId).performClick();
        return main;
    }

    /**
     * Reads the int extra "id" from the intent started for cls, which tells which category or
     * article a tap opened.
     */
    private static int nextId(Activity from, Class<?> cls) {
        return started(from, cls).getExtras().getInt("id");
    }

    /**
     * Joins every text on screen with '|' so a phrase is found wherever it sits.
     */
    private static boolean shows(Activity a, String text) {
        return String.join("|", TestSupport.texts(a)).contains(text);
    }

    /** Taps row i; list positions count the library's pull header as row 0. */
    private static void tapRow(Activity a, int i) {
        // Only the position matters to the list's click handling here, so the view is null and the
        // row id is 0.
        list(a).performItemClick(null, i + 1, 0);
    }

    /** Copies of a news row into category catid under new ids. */
    private void addNews(int catid, int count) {
        for (int i = 0; i < count; i++) {
            // Each copy is a deep copy of news row 53, so edits leave the original untouched. Ids
            // are 1000 + catid*100 + i; for example, catid 56 and i 3 give 6603. Copies for
            // different categories therefore get different ids while count stays under 100.
            JsonObject row = backend.store.find("news", 53).deepCopy();
            row.addProperty("id", 1000 + catid * 100 + i);
            row.addProperty("catid", catid);
            backend.store.table("news").add(row);
        }
    }

    @Test
    public void categoryListFromHome() {
        // Home entry 4 opens the news list with 4 tabs and 5 rows, and its first row opens article
        // 31.
        MainActivity main = tapHome(4);
        NewsListActivity news = next(main, NewsListActivity.class);
        assertEquals("资讯中心", title(news));
        assertEquals(4, tabs(news).getTabCount());
        assertEquals(5, rows(news));
        tapRow(news, 0);
        assertEquals(31, nextId(news, NewsActivity.class));

        tab(news, 1); // 政策解读, module 6: this list reloads
        assertEquals(3, rows(news));
        tab(news, 2); // 关于我们, module 1
        assertEquals(144, nextId(news, AboutActivity.class));

        // Entries of the "more" popup: habit starts UserHabitActivity, and user starts
        // MainActivity with "index" set to "user".
        news.findViewById(R.id.common_titleBar_iv_more).performClick();
        View menu = popup();
        menu.findViewById(R.id.habit).performClick();
        started(news, UserHabitActivity.class);
        menu.findViewById(R.id.user).performClick();
        assertEquals("user", started(news, MainActivity.class).getStringExtra("index"));
    }

    @Test
    public void chatCategoryAsksForChannelFirst() {
        // The chat category first shows a dialog asking to confirm a channel; its positive button
        // starts ChannelActivity.
        NewsListActivity news = next(tapHome(5), NewsListActivity.class);
        assertTrue(TestSupport.texts(dialog().getWindow().getDecorView()).contains("请先确认对话频道"));
        button(DialogInterface.BUTTON_POSITIVE);
        ChannelActivity channel = next(news, ChannelActivity.class);
        assertEquals("频道1：倾听", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());

        channel.findViewById(R.id.common_titleBar_tv_right).performClick(); // nothing ticked: the next channel
        TestSupport.settle();
        assertEquals("频道2：鼓励", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());
        ListView options = channel.findViewById(R.id.content_listView);
        // Ticks option1 on the first three questions of the second channel, reached through the
        // adapter so no layout is needed.
        for (int i = 0; i < 3; i++) {
            options.getAdapter().getView(i, null, options).findViewById(R.id.option1).performClick();
        }
        channel.findViewById(R.id.common_titleBar_tv_right).performClick(); // 3 of 5 ticked: chosen
        TestSupport.settle();
        assertEquals("频道已确定", toast());
        assertTrue(channel.isFinishing());
        assertEquals(1001, shadowOf(channel).getResultCode());
        // Choosing the second channel stores 2 in user 1's channel field.
        assertEquals(2, backend.store.find("users", 1).get("channel").getAsInt());
    }

    @Test
    public void readPayAndListenToArticle() {
        // Gives article 28 a relative video path and the user only 3 points, below the price of 5,
        // so the first payment is refused.
        backend.store.find("news", 28).addProperty("mp4url", "files/video/0.mp4");
        backend.store.find("users", 1).addProperty("point", 3);
        NewsListActivity list = next(tapHome(4), NewsListActivity.class);
        tapRow(list, 3);
        NewsActivity news = next(list, NewsActivity.class);
        assertTrue(shows(news, "阅读全文需要支付5个积分"));

        news.findViewById(R.id.paypoint).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("积分不足，需要5积分", toast());
        backend.store.find("users", 1).addProperty("point", 100);
        news.findViewById(R.id.paypoint).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("扣除5积分成功", toast());
        // 100 - 5 = 95: the payment deducts the price once.
        assertEquals(95, backend.store.find("users", 1).get("point").getAsInt());
        assertEquals(View.GONE, news.findViewById(R.id.topay).getVisibility());
        assertTrue(shows(news, "正文第二段：坚持每天陪伴孩子阅读二十分钟。"));
        View player = news.findViewById(R.id.player_list_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The video URL is the backend base URL joined to the stored relative path with a '/'.
        assertEquals(backend.baseUrl() + "/files/video/0.mp4", ReflectionHelpers.getField(player, "url"));

        // Every media reports 2000 ms, so idling 2000 ms later brings playback to completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        news.findViewById(R.id.common_titleBar_iv_headset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player1 = player(news);
        // The headset speaks the title, summary and paid paragraph as one text, using the prefix
        // with spd, in a single piece.
        assertEquals(DataSource.toDataSource("https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&spd=3&pdt=301&vol=9&rate=32&per=3&tex="
                + Uri.encode("如何选择家教：本文介绍如何选择家教的要点与做法。正文第二段：坚持每天陪伴孩子阅读二十分钟。")), shadowOf(player1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player1).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player1).getState());
    }

    @Test
    public void search() {
        SearchActivity search = next(homeTap(R.id.titleBar_search_ll), SearchActivity.class);
        // An empty keyword is refused with a toast before any search starts.
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入关键字", toast());
        ((EditText) search.findViewById(R.id.tv_title)).setText("头条");
        click(search, R.id.search);
        // Results come in pages of 10, and one pull-up adds the next 10.
        assertEquals(10, rows(search));
        pullUp(search, R.id.pull_refresh_list);
        assertEquals(20, rows(search));
        tapRow(search, 0);
        assertEquals(26, nextId(search, NewsActivity.class));

        // A search started from a category list's title bar shows its results in a
        // NewsListActivity; "费用" matches one row.
        NewsListActivity list = next(tapHome(4), NewsListActivity.class);
        list.findViewById(R.id.common_titleBar_iv_search).performClick();
        search = next(list, SearchActivity.class);
        ((EditText) search.findViewById(R.id.tv_title)).setText("费用");
        search.findViewById(R.id.search).performClick();
        list = next(search, NewsListActivity.class);
        assertEquals(1, rows(list));
    }

    @Test
    public void categoryPagesAndMap() {
        // The location area of the home title bar opens the contact page.
        AboutActivity contact = next(homeTap(R.id.titleBar_location_lay), AboutActivity.class);
        assertEquals("联系我们", title(contact));
        assertTrue(shows(contact, "电话：400-000-0000"));

        AboutActivity map = next(tapHome(8), AboutActivity.class);
        assertEquals("地图导航", title(map));
        WebView web = map.findViewById(R.id.detail_url);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The map page shows a bundled asset in its WebView instead of a fetched page.
        assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void imageGallery() throws Exception {
        // With the ten added rows, category 56 holds 22 rows, loaded as pages of 10, 10 and 2.
        addNews(56, 10);
        NewsListActivity list = next(tapHome(4), NewsListActivity.class);
        tab(list, 3); // 精彩图片, module 9
        ImageActivity images = next(list, ImageActivity.class);
        assertEquals("精彩图片", title(images));
        // The counts come from the GridView inside the pull-to-refresh wrapper.
        GridView grid = ((PullToRefreshBase<GridView>) images.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertEquals(10, grid.getCount());
        pullUp(images, R.id.pull_refresh_grid);
        assertEquals(20, grid.getCount());
        pullUp(images, R.id.pull_refresh_grid); // the first pull has to end for a second one to load
        assertEquals(22, grid.getCount());

        // Scrolls to the top and idles so the grid lays out child 0 before its image is tapped.
        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.iv_src).performClick();
        ImageViewActivity viewer = next(images, ImageViewActivity.class);
        ImageView image = viewer.findViewById(R.id.iv_image);
        // The viewer loads the image asynchronously, so the test waits until a drawable is set.
        TestSupport.await(() -> image.getDrawable() != null);
    }

    /** the gallery's tabs open a news or page category as such, not as images. */
    @Test
    public void galleryTabsOpenOtherKindsOfCategory() {
        ImageActivity images = next(tab(next(tapHome(4), NewsListActivity.class), 3), ImageActivity.class);
        tab(images, 0); // 家教资讯, module 6
        assertEquals(54, nextId(images, NewsListActivity.class));
        tab(images, 2); // 关于我们, module 1
        assertEquals(144, nextId(images, AboutActivity.class));
    }

    /** A tab that reloads the list, then a failed pull and its retry: paging and tabs stay in step. */
    @Test
    public void reloadsKeepPagesAndTabsInStep() {
        // The extra rows in category 55 give tab 1 a full first page of 10 and 15 rows after one
        // pull-up.
        addNews(55, 12);
        NewsListActivity news = (NewsListActivity) build(
                new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("id", 54));
        tab(news, 1);
        assertEquals(10, rows(news));
        pullUp(news, R.id.pull_refresh_list);
        assertEquals(15, rows(news));

        // An unreachable port makes the next pull fail and shows the retry view. The property is
        // restored before retrying so the retry can succeed.
        System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
        pullUp(news, R.id.pull_refresh_list);
        assertTrue(news.findViewById(R.id.loading_view_retry).isShown());
        System.setProperty("nohttp.baseUrl", backend.baseUrl());
        click(news, R.id.loading_view_retry);
        // After the retry there are still four tabs, and tab 3 still opens the gallery for
        // category 56.
        assertEquals(4, tabs(news).getTabCount());
        tab(news, 3);
        assertEquals(56, nextId(news, ImageActivity.class));
    }

    /** the headset does nothing while the article has not loaded, instead of crashing. */
    @Test
    public void headsetBeforeTheArticleLoads() {
        // The article load fails, so the headset is tapped with no article text, and no player may
        // be created.
        System.setProperty("nohttp.baseUrl", "http://127.0.0.1:1");
        NewsActivity news = (NewsActivity) build(
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", 31));
        assertTrue(news.findViewById(R.id.loading_view_retry).isShown());
        news.findViewById(R.id.common_titleBar_iv_headset).performClick();
        assertEquals(null, player(news));
    }
}
