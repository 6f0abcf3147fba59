// Stand-in for Android-PickerView's TimePickerView: a dialog with a DatePicker kept within the
// given range (and a TimePicker when hours or minutes are asked for). Confirm reports the date.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start, end, date;
    private final String title, cancel, submit;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar start, Calendar end,
                          Calendar date, String title, String cancel, String submit) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
        this.date = date;
        this.title = title;
        this.cancel = cancel;
        this.submit = submit;
    }

    public void show() {
        final LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        if (start != null) datePicker.setMinDate(start.getTimeInMillis());
        if (end != null) datePicker.setMaxDate(end.getTimeInMillis());
        Calendar now = date != null ? date : Calendar.getInstance();
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        box.addView(datePicker);
        final TimePicker timePicker = type[3] || type[4] ? new TimePicker(context) : null;
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(now.get(Calendar.MINUTE));
            box.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(box)
                .setNegativeButton(cancel, null)
                .setPositiveButton(submit, (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    // Seconds and milliseconds always come out as zero here, since clear() resets
                    // them and there is no seconds column, whereas the library takes seconds from
                    // its wheel when type[5] is set.
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker == null ? 0 : timePicker.getHour(), timePicker == null ? 0 : timePicker.getMinute());
                    listener.onTimeSelect(picked.getTime(), box);
                })
                .show();
    }
}
