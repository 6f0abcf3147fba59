// Stand-in for Android-PickerView's OptionsPickerView: a dialog with one NumberPicker per level;
// the second and third levels follow the choice above them. Confirm reports the indices.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title, cancel, submit;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, String cancel, String submit) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.cancel = cancel;
        this.submit = submit;
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        final NumberPicker p1 = new NumberPicker(context), p2 = new NumberPicker(context), p3 = new NumberPicker(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(p1, lp);
        row.addView(p2, new LinearLayout.LayoutParams(lp));
        row.addView(p3, new LinearLayout.LayoutParams(lp));
        fill(p1, items1);
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == p1) {
                    fill(p2, items2 == null || items2.isEmpty() ? null : items2.get(p1.getValue()));
                }
                fill(p3, items3 == null || items3.isEmpty() ? null : level(items3.get(p1.getValue()), p2.getValue()));
            }
        };
        p1.setOnValueChangedListener(follow);
        p2.setOnValueChangedListener(follow);
        follow.onValueChange(p1, 0, 0);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(cancel, null)
                .setPositiveButton(submit, (d, which) -> listener.onOptionsSelect(p1.getValue(), p2.getValue(), p3.getValue(), row))
                .show();
    }

    private static List<?> level(List<? extends List<?>> lists, int index) {
        return index < lists.size() ? lists.get(index) : null;
    }

    // Shows the items (their toString) in the picker, or hides it when there are none.
    private static void fill(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        picker.setVisibility(n == 0 ? NumberPicker.GONE : NumberPicker.VISIBLE);
        String[] names = new String[Math.max(n, 1)];
        names[0] = "";
        // Items always show through String.valueOf; the library first uses getPickerViewText() for
        // items implementing its IPickerViewData, so such items read differently in this stub.
        for (int i = 0; i < n; i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }
}
