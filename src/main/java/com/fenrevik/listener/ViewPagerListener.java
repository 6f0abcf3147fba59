/*
 * Forwards each ViewPager scroll step to an Indicator so it follows the swipe; page selection and
 * scroll-state changes are ignored.
 */
package com.fenrevik.listener;

import android.support.v4.view.ViewPager;

import com.fenrevik.ui.widget.Indicator;

public class ViewPagerListener implements ViewPager.OnPageChangeListener {

    private Indicator mIndicator;

    public ViewPagerListener(Indicator indicator) {
        mIndicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the left page and a fraction in [0,1); halfway from page 1 to 2 gives
        // (1, 0.5).
        mIndicator.setOffset(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
