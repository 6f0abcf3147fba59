/*
 * Shows one centre-cropped image whose drawable resource id is passed in through the fragment's
 * arguments.
 */
package com.fenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One banner page: a single image.
 */
public class BannerFragment extends Fragment {

    private static final String KEY_IMG_RES = "img_res";

    /**
     * Must be called before the fragment is shown; arguments survive recreation, unlike a plain
     * field.
     */
    public void setImgRes(int imgRes) {
        Bundle args = new Bundle();
        args.putInt(KEY_IMG_RES, imgRes);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Reads the id stored by setImgRes; without that call getArguments is null.
        imageView.setImageResource(getArguments().getInt(KEY_IMG_RES));
        return imageView;
    }
}
