/*
 * Feeds a ViewPager from a ready-made list of fragments, the position being the list index.
 */
package com.valvilio.recipe.android.io.guideline.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Guide pager. It shows the given page fragments in list order.
 */
public class GuidelineListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> pages = null;

    public GuidelineListPagerAdapter(final ArrayList<Fragment> list, final FragmentManager fm) {
        super(fm);
        // The list is kept by reference, not copied.
        pages = list;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager asks getItem for no position.
        return (pages != null) ? pages.size() : 0;
    }
}
