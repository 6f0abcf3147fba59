// Stand-in for ImageSelector's ImageAdapter: a RecyclerView grid of images (a camera cell first
// when asked). Tapping a cell's mark selects it; tapping the picture selects it too, or, when
// images may be viewed, reports an item click instead.
package com.donkingliang.imageselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface OnImageSelectListener {
        void OnImageSelect(Image image, boolean isSelect, int selectCount);
    }

    public interface OnItemClickListener {
        void OnItemClick(Image image, int position);

        void OnCameraClick();
    }

    private final Context context;
    private final int maxCount;
    private final boolean isSingle;
    private final boolean isViewImage;
    private ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private boolean useCamera;
    private OnImageSelectListener selectListener;
    private OnItemClickListener itemClickListener;

    public ImageAdapter(Context context, int maxCount, boolean isSingle, boolean isViewImage) {
        this.context = context;
        this.maxCount = maxCount;
        this.isSingle = isSingle;
        this.isViewImage = isViewImage;
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) { selectListener = listener; }

    public void setOnItemClickListener(OnItemClickListener listener) { itemClickListener = listener; }

    public ArrayList<Image> getSelectImages() { return selected; }

    public void refresh(ArrayList<Image> data, boolean useCamera) {
        images = data == null ? new ArrayList<Image>() : data;
        this.useCamera = useCamera;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size() + (useCamera ? 1 : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        int side = parent.getResources().getDisplayMetrics().widthPixels / 3;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mark = new TextView(context);
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(0x88000000);
        mark.setPadding(16, 8, 16, 8);
        cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ViewHolder(cell, picture, mark);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (useCamera && position == 0) {
            holder.picture.setImageDrawable(null);
            holder.mark.setText("Camera");
            holder.itemView.setOnClickListener(v -> { if (itemClickListener != null) itemClickListener.OnCameraClick(); });
            holder.mark.setOnClickListener(null);
            return;
        }
        final Image image = images.get(position - (useCamera ? 1 : 0));
        Glide.with(context).load(new File(image.getPath())).into(holder.picture);
        holder.mark.setText(selected.contains(image) ? "✓" : "○");
        holder.mark.setOnClickListener(v -> toggle(image));
        holder.itemView.setOnClickListener(v -> {
            if (!isViewImage) toggle(image);
            else if (itemClickListener != null) itemClickListener.OnItemClick(image, holder.getAdapterPosition());
        });
    }

    // Single mode swaps the selection; otherwise a pick beyond maxCount is refused.
    private void toggle(Image image) {
        boolean select = !selected.contains(image);
        if (!select) {
            selected.remove(image);
        } else if (isSingle) {
            selected.clear();
            selected.add(image);
        } else if (maxCount > 0 && selected.size() >= maxCount) {
            return;
        } else {
            selected.add(image);
        }
        notifyDataSetChanged();
        if (selectListener != null) selectListener.OnImageSelect(image, select, selected.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView mark;

        ViewHolder(View itemView, ImageView picture, TextView mark) {
            super(itemView);
            this.picture = picture;
            this.mark = mark;
        }
    }
}
