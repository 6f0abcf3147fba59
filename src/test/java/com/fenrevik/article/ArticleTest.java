package com.fenrevik.article;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.TestSupport;
import com.fenrevik.ui.activity.NewsActivity;
import com.fenrevik.ui.activity.UserMyNewsActivity;
import com.fenrevik.ui.activity.UserNewsActivity;
import com.fenrevik.ui.activity.UserNewsAddActivity;
import com.fenrevik.view.RichEditor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static com.fenrevik.course.Screens.confirm;
import static com.fenrevik.course.Screens.fromMe;
import static com.fenrevik.course.Screens.list;
import static com.fenrevik.course.Screens.next;
import static com.fenrevik.course.Screens.row;
import static com.fenrevik.course.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the articles a user writes (publish, edit, delete) and the user's reading record. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void publishArticle() {
        UserNewsActivity mine = fromMe(R.id.tv_title1, UserNewsActivity.class);
        assertEquals(0, rows(mine).getCount());
        mine.findViewById(R.id.common_titleBar_iv_add).performClick();
        UserNewsAddActivity add = next(mine, UserNewsAddActivity.class);
        View submit = add.findViewById(R.id.common_titleBar_tv_right);
        add.findViewById(R.id.tv_catid).performClick();
        ListView categories = shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwin_list_view);
        categories.performItemClick(null, 0, 0);
        assertEquals("家教资讯", ((TextView) add.findViewById(R.id.tv_catid)).getText().toString());
        ((EditText) add.findViewById(R.id.tv_title)).setText("我的育儿心得");
        assertFalse(submit.isEnabled());
        ((RichEditor) add.findViewById(R.id.rich_Editor)).setText("每天陪孩子读书。");
        assertTrue(submit.isEnabled());
        submit.performClick();
        TestSupport.settle();
        assertEquals(1001, shadowOf(add).getResultCode());
        shadowOf(mine).receiveResult(add.getIntent(), 1001, new Intent());
        TestSupport.settle();
        assertEquals("我的育儿心得", text(row(mine, 0), R.id.tv_title));
        assertEquals(54, backend.store.find("news", 68).get("catid").getAsInt());
    }

    /** Switching the type while editing keeps the unsaved title (the article is not fetched again). */
    @Test
    public void editKeepsEditsAcrossTypeSwitchThenDelete() {
        backend.store.table("news").add(JsonParser.parseString("{\"id\":100,\"catid\":54,\"userid\":1,\"title\":\"旧标题\","
                + "\"content\":\"<p>旧内容</p>\",\"type\":0,\"status\":1,\"readpoint\":0}").getAsJsonObject());
        UserNewsActivity mine = fromMe(R.id.tv_title1, UserNewsActivity.class);
        row(mine, 0).findViewById(R.id.clickon1).performClick();
        UserNewsAddActivity edit = next(mine, UserNewsAddActivity.class);
        EditText title = edit.findViewById(R.id.tv_title);
        assertEquals("旧标题", title.getText().toString());
        title.setText("新标题");
        edit.findViewById(R.id.option2).performClick();
        TestSupport.settle();
        assertEquals("新标题", title.getText().toString());
        edit.findViewById(R.id.common_titleBar_tv_right).performClick();
        TestSupport.settle();
        JsonObject saved = backend.store.find("news", 100);
        assertEquals("新标题", saved.get("title").getAsString());
        assertEquals(1, saved.get("type").getAsInt());

        shadowOf(mine).receiveResult(edit.getIntent(), 1001, new Intent());
        TestSupport.settle();
        row(mine, 0).findViewById(R.id.clickon2).performClick();
        confirm();
        assertNull(backend.store.find("news", 100));
        assertEquals(0, rows(mine).getCount());
    }

    @Test
    public void readingRecordOpensArticle() {
        backend.store.table("reads").add(JsonParser.parseString(
                "{\"id\":1,\"userid\":1,\"did\":2,\"point\":10,\"createTime\":\"2024-03-05 10:00:00\"}").getAsJsonObject());
        UserMyNewsActivity record = fromMe(R.id.tv_title2, UserMyNewsActivity.class);
        assertEquals("头条：习惯养成", text(row(record, 0), R.id.tv_title));
        list(record).performItemClick(null, 1, 0);
        NewsActivity news = next(record, NewsActivity.class);
        assertEquals(2, news.getIntent().getIntExtra("id", 0));
    }
}
