/*
 * Checks the option check-list behind a row's clickon1 button: confirming it stores the ticked
 * options per record and user in luseroptions. ticked reads them back by joining each entry to its
 * loptions record. The tests cover replacing an earlier choice, ticking through a recycled item
 * view, and a title that contains an ampersand.
 */
package com.fenrevik.lists;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenrevik.AppTest;
import com.fenrevik.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** a record's options ticked in the check-list are stored per record and user. */
public class OptionsTest extends AppTest {

    /** The options of a record that user 1 has ticked, as the backend stand-in stores them. */
    List<String> ticked(int did) {
        // The result keeps the order of the luseroptions table and skips entries of other users
        // and records.
        List<String> out = new ArrayList<>();
        for (JsonObject t : backend.store.table("luseroptions")) {
            JsonObject opt = backend.store.find("loptions", t.get("optionid").getAsInt());
            if (t.get("userid").getAsInt() == 1 && opt.get("did").getAsInt() == did) {
                out.add(opt.get("title").getAsString());
            }
        }
        return out;
    }

    /**
     * Opens row 0's check-list, which must hold three options, clicks the given positions,
     * confirms, and expects the recorded toast.
     */
    void tick(Activity a, int... positions) {
        click(row(a, 0).findViewById(R.id.clickon1));
        ListView lv = dialog().findViewById(R.id.lv_alert_dialog_salary);
        assertEquals(3, lv.getCount());
        for (int p : positions) {
            View item = lv.getAdapter().getView(p, null, lv);
            lv.performItemClick(item, p, p);
        }
        click(dialog().findViewById(R.id.tv_confirm_dialog));
        assertEquals("已记录父母的表现", toast());
    }

    @Test
    public void tickedOptionsAreAddedAndUntickedOnesRemoved() throws Exception {
        Activity a = open(33);
        tick(a, 0, 2);
        assertEquals(Arrays.asList("学习时看手机", "睡前看手机"), ticked(62));
        // The second confirmation leaves only the option ticked then, and the earlier two are
        // removed.
        tick(a, 1);
        assertEquals(Arrays.asList("吃饭时看手机"), ticked(62));
    }

    @Test
    public void aRecycledRowTicksTheOptionItShows() throws Exception {
        Activity a = open(35);
        click(row(a, 0).findViewById(R.id.clickon1));
        ListView lv = dialog().findViewById(R.id.lv_alert_dialog_salary);
        View first = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(first, 0, 0);
        // the ticked first row scrolls out and its view is reused for the second option
        View second = lv.getAdapter().getView(1, first, lv);
        lv.performItemClick(second, 1, 1);
        click(dialog().findViewById(R.id.tv_confirm_dialog));
        // Sets are compared so that order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("学习时陪而不伴", "吃饭时陪而不伴")), new HashSet<>(ticked(68)));
    }

    @Test
    public void anOptionWithAnAmpersandIsStoredAsItReads() throws Exception {
        JsonObject opt = new JsonObject();
        // nextId gives the new option a free id; with did 77 it shows as the fourth item on
        // List38, at position 3.
        opt.addProperty("id", backend.store.nextId("loptions"));
        opt.addProperty("did", 77);
        opt.addProperty("title", "吃饭&睡前不听孩子说");
        backend.store.table("loptions").add(opt);
        Activity a = open(38);
        click(row(a, 0).findViewById(R.id.clickon1));
        ListView lv = dialog().findViewById(R.id.lv_alert_dialog_salary);
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
        click(dialog().findViewById(R.id.tv_confirm_dialog));
        assertEquals(Arrays.asList("吃饭&睡前不听孩子说"), ticked(77));
    }
}
