package com.zenvera.grenier.auvidegrenier.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink (down to 85%) and fade (down to 50%) as they move away from the center.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Page off screen
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        // Moves the shrunken page toward the center to keep the gap between pages
        float gap = page.getWidth() * (1 - scale) / 2 - page.getHeight() * (1 - scale) / 4;
        page.setTranslationX(position < 0 ? gap : -gap);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
