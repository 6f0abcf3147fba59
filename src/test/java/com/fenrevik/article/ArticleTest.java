/*
 * Drives the user's own-article screens against the backend's store and checks both what the
 * screens show and what the store holds. Each test seeds or reads rows in the "news" and "reads"
 * tables and walks from the user's page to a list screen. It then taps through to the next
 * activity. Each form is submitted and followed by a call to back with the list and the form
 * before the list's rows are read again.
 */
package com.fenrevik.article;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.ui.activity.NewsActivity;
import com.fenrevik.ui.activity.UserMyNewsActivity;
import com.fenrevik.ui.activity.UserNewsActivity;
import com.fenrevik.ui.activity.UserNewsAddActivity;
import com.fenrevik.view.RichEditor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the articles a user writes (publish, edit, delete) and the user's reading record. */
public class ArticleTest extends AppTest {

    @Test
    public void publishArticle() {
        UserNewsActivity mine = fromMe(R.id.tv_title1, UserNewsActivity.class);
        // The list starts empty, so after publishing, row 0 can only be the new article.
        assertEquals(0, rows(mine));
        mine.findViewById(R.id.common_titleBar_iv_add).performClick();
        UserNewsAddActivity add = next(mine, UserNewsAddActivity.class);
        View submit = add.findViewById(R.id.common_titleBar_tv_right);
        add.findViewById(R.id.tv_catid).performClick();
        pickPopup(0);
        assertEquals("家教资讯", ((TextView) add.findViewById(R.id.tv_catid)).getText().toString());
        ((EditText) add.findViewById(R.id.tv_title)).setText("我的育儿心得");
        // A category and a title alone leave submit disabled; it enables only once the rich editor
        // has content, as the next two assertions check.
        assertFalse(submit.isEnabled());
        ((RichEditor) add.findViewById(R.id.rich_Editor)).setText("每天陪孩子读书。");
        assertTrue(submit.isEnabled());
        click(submit);
        assertEquals(1001, shadowOf(add).getResultCode());
        back(mine, add);
        assertEquals("我的育儿心得", text(row(mine, 0), R.id.tv_title));
        // The test expects the stored row with id 68 to carry catid 54, the category picked as
        // popup item 0 and shown as "家教资讯" above.
        assertEquals(54, backend.store.find("news", 68).get("catid").getAsInt());
    }

    /** Switching the type while editing keeps the unsaved title (the article is not fetched again). */
    @Test
    public void editKeepsEditsAcrossTypeSwitchThenDelete() {
        // Seeds article 100 in the store so the edit screen has a title and content to load. Its
        // type 0 is the value the switch to option2 must change to 1.
        backend.store.table("news").add(JsonParser.parseString("{\"id\":100,\"catid\":54,\"userid\":1,\"title\":\"旧标题\","
                + "\"content\":\"<p>旧内容</p>\",\"type\":0,\"status\":1,\"readpoint\":0}").getAsJsonObject());
        UserNewsActivity mine = fromMe(R.id.tv_title1, UserNewsActivity.class);
        row(mine, 0).findViewById(R.id.clickon1).performClick();
        UserNewsAddActivity edit = next(mine, UserNewsAddActivity.class);
        EditText title = edit.findViewById(R.id.tv_title);
        assertEquals("旧标题", title.getText().toString());
        title.setText("新标题");
        // Switching the type must not load the article again, or the title typed just above would
        // be replaced by the stored one.
        click(edit, R.id.option2);
        assertEquals("新标题", title.getText().toString());
        click(edit, R.id.common_titleBar_tv_right);
        JsonObject saved = backend.store.find("news", 100);
        assertEquals("新标题", saved.get("title").getAsString());
        assertEquals(1, saved.get("type").getAsInt());

        back(mine, edit);
        row(mine, 0).findViewById(R.id.clickon2).performClick();
        // Deletion asks for confirmation first; only after the positive button is the row gone
        // from both the store and the list.
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(backend.store.find("news", 100));
        assertEquals(0, rows(mine));
    }

    @Test
    public void readingRecordOpensArticle() {
        // The reading record points at article 2 through did, so the row shows that article's
        // title and the tap opens article 2.
        backend.store.table("reads").add(JsonParser.parseString(
                "{\"id\":1,\"userid\":1,\"did\":2,\"point\":10,\"createTime\":\"2024-03-05 10:00:00\"}").getAsJsonObject());
        UserMyNewsActivity record = fromMe(R.id.tv_title2, UserMyNewsActivity.class);
        assertEquals("头条：习惯养成", text(row(record, 0), R.id.tv_title));
        // Row 0 was read above, yet item position 1 is clicked; the test expects this click to
        // open article 2.
        list(record).performItemClick(null, 1, 0);
        NewsActivity news = next(record, NewsActivity.class);
        assertEquals(2, id(news));
    }
}
