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
import java.util.List;

import static org.junit.Assert.assertEquals;

/** F33: a record's options ticked in the check-list are stored per record and user. */
public class OptionsTest extends AppTest {

    /** The options of record 62 that user 1 has ticked, as the backend stand-in stores them. */
    List<String> ticked() {
        List<String> out = new ArrayList<>();
        for (JsonObject t : backend.store.table("luseroptions")) {
            JsonObject opt = backend.store.find("loptions", t.get("optionid").getAsInt());
            if (t.get("userid").getAsInt() == 1 && opt.get("did").getAsInt() == 62) {
                out.add(opt.get("title").getAsString());
            }
        }
        return out;
    }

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
        assertEquals(Arrays.asList("学习时看手机", "睡前看手机"), ticked());
        tick(a, 1);
        assertEquals(Arrays.asList("吃饭时看手机"), ticked());
    }
}
