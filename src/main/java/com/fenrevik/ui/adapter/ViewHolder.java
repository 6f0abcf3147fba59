/*
 * Caches one inflated row and its child views: get makes a holder for a fresh row or recovers it
 * from a recycled row's tag, and getView finds each child by id once, then answers from the
 * SparseArray.
 */
package com.fenrevik.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row view and its looked-up children, kept in the row's tag for reuse.
 */
public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(Context context, int layoutId, ViewGroup parent) {
        // Inflated with attachToRoot false, so the adapter returns the row and the list attaches
        // it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, int layoutId, ViewGroup parent) {
        if (convertView == null) {
            return new ViewHolder(context, layoutId, parent);
        }
        // convertView must have been made here, since its tag is cast straight to ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
