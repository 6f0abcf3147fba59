/*
 * Shows strings as padded, centred text chips in a RecyclerView, coloured by a per-position
 * selected flag. The chips are built in code rather than inflated. A tap passes only the position
 * to the GetListener, and the adapter changes no state on its own; the caller flips the flag
 * through setmPosition.
 */
package com.fenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A grid of text chips. Callers toggle their own checked state on each tap and call setmPosition
 * with the tapped position, so setmPosition toggles that chip's highlight the same way.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ChipHolder> {

    public interface GetListener {
        void onClick(int position);
    }

    private ArrayList<String> mList;
    private Context mContext;
    private GetListener mGetListener;
    /**
     * Selected flags by position; a position never put reads as false, so every chip starts
     * unselected.
     */
    private SparseBooleanArray mSelected = new SparseBooleanArray();

    public MyAdapter(ArrayList<String> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setGetListener(GetListener getListener) {
        mGetListener = getListener;
    }

    /**
     * Flips the flag: the first call stores true, the next false. It does not redraw; the new
     * colours appear when that position is bound again.
     */
    public void setmPosition(int position) {
        mSelected.put(position, !mSelected.get(position));
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // 6dp turned into pixels for this screen's density, used for both the padding and the
        // margins.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                mContext.getResources().getDisplayMetrics());
        textView.setPadding(pad, pad, pad, pad);
        textView.setGravity(Gravity.CENTER);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, pad, pad, pad);
        textView.setLayoutParams(params);
        return new ChipHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        holder.textView.setText(mList.get(position));
        boolean selected = mSelected.get(position);
        holder.textView.setBackgroundColor(selected ? 0xFF3F8EE8 : 0xFFEEEEEE);
        holder.textView.setTextColor(selected ? Color.WHITE : 0xFF333333);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's adapter position is read at tap time rather than the bound
                // position, so it stays right after rows move. setGetListener must have been
                // called before any tap, since mGetListener is used without a check.
                mGetListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ChipHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
