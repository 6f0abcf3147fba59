/*
 * Builds, shows and removes a small overlay window holding a given view. With collects the
 * context, view and two flags, and create turns them into layout params: an application window
 * that wraps its content at the left edge halfway down the screen and, when not modal, neither
 * takes focus nor blocks touches outside it. show and remove track whether the view is attached,
 * so repeated calls do nothing. When moveable, a touch listener moves the window by updating x and
 * y and relaying it out.
 */
package com.fenrevik.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A small window floating over the current screen, added through the context's WindowManager.
 * Not modal: taps outside it reach the screen beneath. Moveable: it can be dragged.
 */
public class FloatWindow {

    private final View mView;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private boolean mShown;

    private FloatWindow(With with) {
        mView = with.view;
        mWindowManager = (WindowManager) with.context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        // Top edge at half the screen height in pixels, e.g. 960 on a display 1920 pixels tall.
        mParams.y = with.context.getResources().getDisplayMetrics().heightPixels / 2;
        if (!with.modality) {
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if (with.moveAble) {
            mView.setOnTouchListener(new DragListener(with.context));
        }
    }

    public void show() {
        // The flag keeps show from adding the view twice and remove from removing a view never
        // added.
        if (!mShown) {
            mWindowManager.addView(mView, mParams);
            mShown = true;
        }
    }

    public void remove() {
        if (mShown) {
            mWindowManager.removeView(mView);
            mShown = false;
        }
    }

    /**
     * Moves the window with the finger once it has moved past the touch slop; a drag is not
     * passed on as a click.
     */
    private class DragListener implements View.OnTouchListener {
        private final int mSlop;
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        DragListener(Context context) {
            mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    // Keeps the window's position at touch-down, so each move sets it from that
                    // start plus the total finger travel instead of adding up steps.
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mDragging = false;
                    // Returning false lets the view still handle the touch as a possible click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // Until the finger passes the slop on one axis the gesture may still be a tap.
                    // Example: slop 16, a move of 10 and 5 pixels returns false; a move of 20
                    // starts the drag.
                    if (!mDragging && Math.abs(dx) < mSlop && Math.abs(dy) < mSlop) {
                        return false;
                    }
                    mDragging = true;
                    mParams.x = mStartX + (int) dx;
                    mParams.y = mStartY + (int) dy;
                    mWindowManager.updateViewLayout(mView, mParams);
                    return true;
                default:
                    // Up and cancel are consumed only after a drag, so a drag never ends as a
                    // click.
                    return mDragging;
            }
        }
    }

    public static class With {
        private final Context context;
        private final View view;
        private boolean modality;
        private boolean moveAble;

        public With(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        public With setModality(boolean modality) {
            this.modality = modality;
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            this.moveAble = moveAble;
            return this;
        }

        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}
