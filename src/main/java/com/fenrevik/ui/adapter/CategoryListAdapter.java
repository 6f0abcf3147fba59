/*
 * Lists category names in a ListView or GridView, recycling each row through a ViewHolder kept in
 * the view's tag.
 */
package com.fenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CategoryInfo.DataBean>mCategorylist;
    protected int column = 1;
    protected int column_yu;
    protected int line_int;
    /**
     * Keeps a reference to the caller's list, so getCount and getView reflect whatever the list
     * holds when they run.
     */
    public CategoryListAdapter(Context mContext, List<CategoryInfo.DataBean> mCategorylist) {
        this.mContext = mContext;
        this.mCategorylist = mCategorylist;
    }

    @Override
    public int getCount() {
        return mCategorylist.size();
    }

    @Override
    public Object getItem(int i) {
        return mCategorylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflates type_grid_item1 only when no recycled view is passed in; otherwise it reuses
        // the holder stored in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(R.layout.type_grid_item1, null);
            holder.name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
            // The text joins the name and getCurrentId with no separator between them.
            holder.name.setText(mCategorylist.get(position).getName()+mCategorylist.get(position).getCurrentId());
              return view;
    }

    static class ViewHolder {
        public TextView name;
    }
}
