/*
 * Drives a banner ViewPager with a very large page count and maps each position onto the image
 * array by remainder, so swiping appears to cycle without end. Each call to getItem builds a new
 * BannerFragment.
 */
package com.fenrevik.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrevik.ui.fragment.BannerFragment;

/**
 * Banner ViewPager适配器
 */
public class BannerPagerAdapter extends FragmentPagerAdapter {

    private int[] imgRes;

    public BannerPagerAdapter(FragmentManager fm, int imgRes[]) {
        super(fm);
        this.imgRes = imgRes;
    }

    @Override
    public Fragment getItem(int position) {
        //对真实位置取余得到图片的位置
        int realPosition = position % imgRes.length;
        BannerFragment fragment = new BannerFragment();
        fragment.setImgRes(imgRes[realPosition]);
        return fragment;
    }

    @Override
    public int getCount() {
        // 设置成较大的值，使用户看不到边界
        return 10000;
    }
}
