// Stand-in for Android-PickerView's OptionsPickerBuilder. Title and button texts are used;
// the colour, size and decor-view setters only style the real picker and are ignored here.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title, cancel = "Cancel", submit = "OK";

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { title = text; return this; }
    public OptionsPickerBuilder setCancelText(String text) { cancel = text; return this; }
    public OptionsPickerBuilder setSubmitText(String text) { submit = text; return this; }
    public OptionsPickerBuilder setTitleSize(int size) { return this; }
    public OptionsPickerBuilder setTitleColor(int color) { return this; }
    public OptionsPickerBuilder setCancelColor(int color) { return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { return this; }
    public OptionsPickerBuilder setContentTextSize(int size) { return this; }
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) { return this; }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, title, cancel, submit);
    }
}
