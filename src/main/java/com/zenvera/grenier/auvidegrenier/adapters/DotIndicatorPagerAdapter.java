/*
 * Feeds a ViewPager with one page per entry of ETAPES. Each page's title is step_titre formatted
 * with the 1-based step number, and its body is that step's string. Pages are inflated and added
 * in instantiateItem and removed in destroyItem. Because the page view itself is the key returned
 * to the pager, isViewFromObject is a plain identity check.
 */
package com.zenvera.grenier.auvidegrenier.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * One page per step of booking a stand.
 */
public class DotIndicatorPagerAdapter extends PagerAdapter {

    /**
     * The array order is the page order, and getCount reads its length, so adding a string here
     * adds a page.
     */
    private static final int[] ETAPES = {
            R.string.step_1, R.string.step_2, R.string.step_3, R.string.step_4, R.string.step_5
    };

    @Override
    public int getCount() {
        return ETAPES.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Position 0 becomes title number 1, position 4 becomes number 5.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_step, container, false);
        ((TextView) page.findViewById(R.id.item_step_titre))
                .setText(container.getContext().getString(R.string.step_titre, position + 1));
        ((TextView) page.findViewById(R.id.item_step_texte)).setText(ETAPES[position]);
        // The page must be in the container before it is returned, or the pager has nothing to
        // show.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
