/*
 * A fragment pager of title pages, one per editors' picks item. getItem returns the fragment
 * already recorded at a position if one exists and the list entry there is not null. Otherwise it
 * creates a new title fragment whose argument is that item. instantiateItem records every fragment
 * the pager returns by position, and getPage reads them back with a bounds check.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.fragment.OysEditorsPicksTitleFragment;
import com.valvilio.recipe.android.model.type.HotPicksParseItemType;

import java.util.ArrayList;

public class EditorsPicksTitlePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<HotPicksParseItemType> hotPicksList = null;
    /**
     * Indexed by page position; slots for pages not yet instantiated hold null.
     */
    private ArrayList<OysEditorsPicksTitleFragment> pages = null;

    public EditorsPicksTitlePagerAdapter(final FragmentManager fm,
                                  final ArrayList<HotPicksParseItemType> list) {
        super(fm);

        pages = new ArrayList<>();
        hotPicksList = list;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Reuse needs both a recorded fragment and a non-null entry in the list at the same index.
        if(getPage(position) != null && hotPicksList.get(position) != null) {
            fragment = pages.get(position);
        } else {
            // instantiateItem keeps the new fragment at its position.
            fragment = new OysEditorsPicksTitleFragment();

            Bundle bundle = new Bundle();

            // The item is added only when the position is inside the list, so an out-of-range page
            // gets empty arguments.
            if (hotPicksList != null && hotPicksList.size() > position) {
                bundle.putSerializable(TopConstants.KEY_BUNDLE_PAGER_HOTPICKS_TITLE,
                        hotPicksList.get(position));
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored with their activity come back without getItem, so each page is kept at
        // its position here, whatever order the pager asks for them in.
        Object fragment = super.instantiateItem(container, position);
        // Pads with nulls so set() stays in range; for example, position 2 on an empty list adds
        // three nulls, then fills index 2.
        while (pages.size() <= position) {
            pages.add(null);
        }
        pages.set(position, (OysEditorsPicksTitleFragment) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count follows the picks list, and a null list gives 0.
        return (hotPicksList != null) ? hotPicksList.size() : 0;
    }

    public OysEditorsPicksTitleFragment getPage(int position) {
        // Returns null for a negative position, for one past the end, or for a slot not yet
        // filled.
        return (pages != null && pages.size() > position && position >= 0) ? pages.get(position): null;
    }
}
