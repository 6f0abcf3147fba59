/*
 * Fills a grid of city names, one string per cell, using CommonAdapter for storing the data and
 * context.
 */
package com.fenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevik.R;

import java.util.List;

public class CityGridAdapter extends CommonAdapter<String> {

    public CityGridAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the recycled convertView to ViewHolder.get together with the item_city_grid_item
        // layout, then returns the holder's view.
        ViewHolder holder = ViewHolder.get(getContext(), convertView, R.layout.item_city_grid_item, parent);
        TextView textView = holder.getView(R.id.item_city_grid_tv);
        textView.setText(getDataList().get(position));
        return holder.getConvertView();
    }
}
