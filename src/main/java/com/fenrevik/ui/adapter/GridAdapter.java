/*
 * Fills the home function grid: each cell is inflated from item_grid_core through ViewHolder,
 * reused afterwards, and given the entry's icon resource and title.
 */
package com.fenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.entity.HomeGridInfo;

import java.util.List;

/**
 * The home screen's function grid: an icon over a title for each entry.
 */
public class GridAdapter extends CommonAdapter<HomeGridInfo> {

    public GridAdapter(Context context, List<HomeGridInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell only when convertView is null; otherwise it reuses the holder stored
        // in the recycled view's tag, so the two child lookups below are cached per cell.
        ViewHolder holder = ViewHolder.get(getContext(), convertView, R.layout.item_grid_core, parent);
        HomeGridInfo info = getDataList().get(position);
        ImageView icon = holder.getView(R.id.grid_core_icon);
        icon.setImageResource(info.getIconId());
        TextView title = holder.getView(R.id.grid_core_title);
        title.setText(info.getTitle());
        return holder.getConvertView();
    }
}
