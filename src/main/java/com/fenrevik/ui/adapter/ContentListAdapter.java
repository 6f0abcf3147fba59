/*
 * Shows a news list where each row has a title text and a description text, reusing rows through a
 * ViewHolder kept in the view's tag.
 */
package com.fenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevik.R;
import com.fenrevik.entity.NewsInfo;

import java.util.List;

public class ContentListAdapter  extends BaseAdapter {

    private Context mContext;
    private List<NewsInfo.DataBean. RecordsBean> mContentlist;
    /** 可滚动控件Header的个数 */
    private int mHeaderCount = 0;


    /**
     * Holds a reference to the caller's list and the number of header views the ListView reported.
     */
    public ContentListAdapter(Context mContext, List<NewsInfo.DataBean. RecordsBean> mContentlist, int headerviewCount) {
        this.mContext = mContext;
        this.mContentlist = mContentlist;
        this.mHeaderCount=headerviewCount;
    }

    /**
     * Counts list items only; header views are not included.
     */
    @Override
    public int getCount() {
        return mContentlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mContentlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // Inflates item_news_list only when there is no recycled view; a reused view gets its
        // holder from the tag, so no views are looked up again.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_news_list, null);
            holder.title = view.findViewById(R.id.tv_title);
            holder.description = view.findViewById(R.id.description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The title view shows the record's title with its id appended directly after it, and the
        // description view shows the same title.
        holder.title.setText(mContentlist.get(position).getTitle() + mContentlist.get(position).getId());
        holder.description.setText(mContentlist.get(position).getTitle());

        return view;
    }

    static class ViewHolder {
        public TextView title, description;
    }
}
