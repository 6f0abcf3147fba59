/*
 * Checks the read-aloud dialog on record lists. A media-info provider records every data source
 * handed to a shadowed MediaPlayer. Each test opens a list, taps a row's read-aloud control,
 * confirms the dialog, and compares the recorded sources with the speech URL followed by the
 * encoded text. The negative button must end the player. `played` is shared by the provider and
 * the assertions, so the second test clears it before each of its two rounds.
 */
package com.fenrevik.lists;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.fenrevik.common.NswhApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play dialog: a record's text handed to the speech URL, in pieces of 200 for long texts; close stops it. */
public class ReadAloudTest extends AppTest {

    /**
     * Prefix of every expected source; the Uri-encoded text is appended directly after it.
     */
    static final String TTS = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=";
    /**
     * Filled in call order by the provider, so comparing it with a list also checks how many
     * pieces played and in what order.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void player() {
        // Installed before each test. Every media is reported as 1000 ms long, which is why the
        // second test idles 1000 ms for its first piece to finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * Clicks a button of the shown AlertDialog, then runs the main looper for 500 ms so posted
     * playback or dismissal work happens before the asserts.
     */
    static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aRecordIsReadAloudAndItsCountRises() throws Exception {
        Activity a = open(14);
        assertEquals("2次加能", ((TextView) row(a, 0).findViewById(R.id.click)).getText().toString());
        click(row(a, 0).findViewById(R.id.clickon1));
        assertTrue(dialogText().startsWith("今学明用|今学："));
        press(DialogInterface.BUTTON_POSITIVE);
        // The expected text is lrecords row 1's content1 after the app's own HTML-tag stripping,
        // so the test follows whatever that stripping does.
        String text = NswhApplication.getAppContext().delHTMLTag(backend.store.find("lrecords", 1).get("content1").getAsString());
        // A single source, because this text is short enough to be spoken in one piece.
        assertEquals(Arrays.asList(DataSource.toDataSource(TTS + Uri.encode(text))), played);
        MediaPlayer mp = player(a);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertFalse(dialog().isShowing());
        assertEquals("3次加能", ((TextView) row(a, 0).findViewById(R.id.click)).getText().toString());
    }

    @Test
    public void theInterferenceTextIsReadInPiecesOf200() throws Exception {
        // Interference screens expect an extra spd parameter inserted before ctp; the rest of the
        // prefix is unchanged.
        String tts = TTS.replace("&ctp", "&spd=3&ctp");
        // Screen 31 reads record 56 through clickon1, and screen 33 reads record 62 through
        // clickon2.
        for (int id : new int[]{31, 33}) {
            played.clear();
            Activity a = open(id);
            int rec = id == 31 ? 56 : 62;
            // Two bodies of 150 characters each. With the headings "干扰" (2) and "排除干扰" (4), the
            // spoken text is 2+150+4+150 = 306 characters, split into pieces of 200 and 106.
            char[] c1 = new char[150];
            char[] c2 = new char[150];
            Arrays.fill(c1, '甲');
            Arrays.fill(c2, '乙');
            backend.store.find("lrecords", rec).addProperty("content1", "<p>" + new String(c1) + "</p>");
            backend.store.find("lrecords", rec).addProperty("content2", "<p>" + new String(c2) + "</p>");
            click(row(a, 0).findViewById(id == 31 ? R.id.clickon1 : R.id.clickon2));
            assertTrue(dialogText().startsWith("今学明用|干扰"));
            press(DialogInterface.BUTTON_POSITIVE);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // the first piece ends, the next one plays
            String text = "干扰" + new String(c1) + "排除干扰" + new String(c2);
            assertEquals(Arrays.asList(DataSource.toDataSource(tts + Uri.encode(text.substring(0, 200))),
                    DataSource.toDataSource(tts + Uri.encode(text.substring(200)))), played);
            MediaPlayer mp = player(a);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
            press(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        }
    }
}
