// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a frame holding a list whose
// refresh listener is called when the user drags the list down at its top or up at its end (as the mode allows).
// The listener is called once per pull; the next pull is taken only after onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0, FROM_START = 1, FROM_END = 2;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private float mDownY;
    private int mPull = NONE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The layout's ptrMode flag (pullFromStart 1, pullFromEnd 2, both 3), where the app declares that attribute.
        int ptrMode = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        if (ptrMode != 0) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ptrMode});
            mMode = Mode.values()[a.getInt(0, Mode.PULL_FROM_START.ordinal())];
            a.recycle();
        }
        // The inner list takes the layout's list attributes (divider, numColumns...), but not its id.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) mRefreshableView).setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /** Performs the user's gesture: a touch drag down (fromEnd false) or up (fromEnd true) over this view. */
    public void performPull(boolean fromEnd) {
        float x = getWidth() / 2f, y = getHeight() / 2f;
        float dy = Math.max(getHeight() / 3f, 4f * mTouchSlop) * (fromEnd ? -1 : 1);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] offsets = {0, dy / 2, dy, dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + 20 * i, actions[i], x, y + offsets[i], 0);
            dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPull(ev.getY() - mDownY);
        }
        return mPull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = NONE;
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
                if (mPull != NONE && !mRefreshing) refresh(mPull == FROM_START);
                mPull = NONE;
                return true;
            default:
                mPull = NONE;
                return true;
        }
    }

    private void checkPull(float dy) {
        if (mPull != NONE || mRefreshing) return;
        if (dy > mTouchSlop && mMode.allowsStart() && isAtStart()) mPull = FROM_START;
        else if (dy < -mTouchSlop && mMode.allowsEnd() && isAtEnd()) mPull = FROM_END;
    }

    private boolean isAtStart() {
        AbsListView list = (AbsListView) mRefreshableView;
        return list.getCount() == 0 || list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean isAtEnd() {
        AbsListView list = (AbsListView) mRefreshableView;
        if (list.getCount() == 0 || list.getChildCount() == 0) return true;
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        if (mListener != null) mListener.onRefresh(this);
        if (mListener2 != null) {
            if (fromStart) mListener2.onPullDownToRefresh(this);
            else mListener2.onPullUpToRefresh(this);
        }
    }
}
