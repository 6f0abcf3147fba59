/*
 * Draws one month as a header row of week day names above day cells, each a seventh of the view's
 * width and height. Taps map back to day numbers through the same cell arithmetic. Year, month and
 * selectedDay hold what is shown: month moves and backToday change them, redraw and report the new
 * month. A tap on a day reports it with its week day. Each day's sign state is looked up by a
 * zero-padded key built from the shown year and month.
 */
package com.fenrevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Month calendar drawn in code: a row of week day names and a 6 x 7 grid of days (Sunday first).
 * Signed days (keys "yyyy-MM-dd") get a filled circle, today a red number, the tapped day a ring.
 */
public class ZWCalendarView extends View {

    public interface SelectListener {
        /** month is 1..12, sequence is the day of the week (Calendar.DAY_OF_WEEK, 1 = Sunday). */
        void select(int year, int month, int day, int sequence);

        /** Called with the shown month (1..12) when it changes. */
        void change(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SelectListener selectListener;
    /**
     * Only keys built as in isSigned are read; a missing, null or false value counts as not
     * signed.
     */
    private HashMap<String, Boolean> signRecords = new HashMap<>();
    private int year;
    private int month; // 1..12
    /**
     * Starts on today, since the view opens on the current month.
     */
    private int selectedDay; // 0 = none in the shown month

    public ZWCalendarView(Context context) {
        this(context, null);
    }

    public ZWCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    /** Sets the listener and tells it the shown month. */
    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
        // Reports at once so a new listener learns which month is shown before any move.
        notifyChange();
    }

    public void setSignRecords(HashMap<String, Boolean> records) {
        signRecords = records == null ? new HashMap<String, Boolean>() : records;
        invalidate();
    }

    public void showPreviousMonth() {
        moveMonth(-1);
    }

    public void showNextMonth() {
        moveMonth(1);
    }

    public void backToday() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        invalidate();
        notifyChange();
    }

    /** True if the given day of the shown month is marked as signed. */
    public boolean isSigned(int day) {
        // Locale.US keeps ASCII digits in the key. Example: month 3, day 5 ends the key in
        // "-03-05".
        Boolean signed = signRecords.get(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        return signed != null && signed;
    }

    private void moveMonth(int delta) {
        Calendar c = monthStart();
        // Calendar does the month arithmetic, so one month past December is January of the next
        // year.
        c.add(Calendar.MONTH, delta);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        // The old selection belonged to the previous month, so none is shown.
        selectedDay = 0;
        invalidate();
        notifyChange();
    }

    private void notifyChange() {
        if (selectListener != null) {
            selectListener.change(year, month);
        }
    }

    private Calendar monthStart() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() resets the time fields, so only the first of the month remains. Calendar months
        // count from 0.
        c.set(year, month - 1, 1);
        return c;
    }

    /** Column (0 = Sunday) of the first day of the shown month. */
    private int firstColumn() {
        // DAY_OF_WEEK is 1 for Sunday, so Sunday maps to column 0.
        return monthStart().get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return monthStart().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is asked to equal width, so seven rows of seven give square cells; resolveSize
        // still lets an exact or smaller height spec win.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // one row of week names and six rows of days, square cells
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        // Seven rows: the header plus up to six weeks. A month starting in column 6 with 31 days
        // reaches cell 36, which is row 5.
        float cellH = getHeight() / 7f;
        float radius = Math.min(cellW, cellH) * 0.4f;
        paint.setTextSize(cellH * 0.35f);
        // ascent is negative, so this offset moves the baseline down by half the glyph height and
        // centres text on a y coordinate.
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 0.5f + textOffset, paint);
        }
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        int first = firstColumn();
        for (int day = 1, days = daysInMonth(); day <= days; day++) {
            // Example: with the first day in column 3, day 1 is cell 3 (centre 1.5 rows down,
            // below the header) and day 5 is cell 7, the first column of the next row.
            int cell = first + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float cy = cellH * (cell / 7 + 1.5f);
            boolean signed = isSigned(day);
            if (signed) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
                canvas.drawCircle(cx, cy, radius, paint);
            }
            if (day == selectedDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            // A signed day's number is white on the green fill. Today is red only when the shown
            // month is today's month.
            if (signed) {
                paint.setColor(Color.WHITE);
            } else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is claimed so the matching ACTION_UP is delivered to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (event.getX() * 7 / getWidth());
            // Subtracting one skips the header row, so a tap there gives row -1 and is ignored.
            int row = (int) (event.getY() * 7 / getHeight()) - 1;
            // Example: with the first day in column 3, row 0 column 5 gives day 3, and row 0
            // column 1 gives -1, which the check below rejects.
            int day = row * 7 + column - firstColumn() + 1;
            if (row >= 0 && column >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
                selectedDay = day;
                invalidate();
                if (selectListener != null) {
                    // column + 1 matches Calendar.DAY_OF_WEEK numbering, where Sunday is 1.
                    selectListener.select(year, month, day, column + 1);
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
