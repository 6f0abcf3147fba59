/*
 * Stacks three centred children in one white frame that covers the content beneath it: a progress
 * bar, an empty-data text, and an error block with a retry button. Each show method makes the
 * frame visible and leaves exactly one child shown. showContent hides only the frame, so the
 * children keep their visibility until the next show call.
 */
package com.fenrevik.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrevik.R;

/**
 * A cover laid over a screen's content: loading, empty or error (with a retry button).
 * showContent hides the cover so the content beside it shows. It starts hidden.
 */
public class LoadingView extends FrameLayout {

    private ProgressBar mProgress;
    private TextView mEmpty;
    private LinearLayout mError;
    private Button mRetry;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // The cover takes the taps so the content beneath it is not touched.
        setClickable(true);

        mProgress = new ProgressBar(context);
        // The ids let the children be found with findViewById.
        mProgress.setId(R.id.loading_view_progress);
        addView(mProgress, centered());

        mEmpty = new TextView(context);
        mEmpty.setId(R.id.loading_view_empty);
        mEmpty.setText("暂无数据");
        mEmpty.setTextColor(Color.DKGRAY);
        addView(mEmpty, centered());

        mError = new LinearLayout(context);
        mError.setId(R.id.loading_view_error);
        mError.setOrientation(LinearLayout.VERTICAL);
        mError.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView errorText = new TextView(context);
        errorText.setText("加载失败");
        errorText.setTextColor(Color.DKGRAY);
        mError.addView(errorText);
        mRetry = new Button(context);
        mRetry.setId(R.id.loading_view_retry);
        mRetry.setText("重试");
        mError.addView(mRetry);
        addView(mError, centered());

        showContent();
    }

    private static LayoutParams centered() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * Children are compared by identity; any other view leaves all three hidden, with the white
     * cover still shown.
     */
    private void showState(View shown) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(shown == mProgress ? VISIBLE : GONE);
        mEmpty.setVisibility(shown == mEmpty ? VISIBLE : GONE);
        mError.setVisibility(shown == mError ? VISIBLE : GONE);
    }

    public void showLoading() {
        showState(mProgress);
    }

    public void showEmpty() {
        showState(mEmpty);
    }

    public void showError() {
        showState(mError);
    }

    /**
     * Only the frame is hidden, so the content beside it shows and can be touched.
     */
    public void showContent() {
        setVisibility(GONE);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // The listener sits on the button itself, so it works whether it is set before or after
        // showError.
        mRetry.setOnClickListener(listener);
    }
}
