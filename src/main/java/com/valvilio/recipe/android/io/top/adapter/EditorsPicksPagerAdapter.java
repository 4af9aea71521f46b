package com.valvilio.recipe.android.io.top.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.fragment.OysEditorsPicksPageFragment;
import com.valvilio.recipe.android.model.type.HotPicksParseItemType;

import java.util.ArrayList;

/**
 * Pager of editors' pick pages. Created fragments are cached in pages and reused.
 */
public class EditorsPicksPagerAdapter extends FragmentPagerAdapter {

    private int basePosition;
    private ArrayList<HotPicksParseItemType> hotPicksList = null;
    private ArrayList<OysEditorsPicksPageFragment> pages = null;

    public EditorsPicksPagerAdapter(final FragmentManager fm,
                                    final ArrayList<HotPicksParseItemType> list,
                                    final int basePosition) {
        super(fm);

        pages = new ArrayList<>();
        hotPicksList = list;
        this.basePosition = basePosition;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // A cached fragment is returned only when one exists at this index and the list entry is
        // not null. Otherwise a new fragment is created; instantiateItem keeps it at its position.
        if(getPage(position) != null && hotPicksList.get(position) != null) {
            fragment = pages.get(position);
        } else {
            fragment = new OysEditorsPicksPageFragment();

            Bundle bundle = new Bundle();
            // Only the first fragment ever created gets the first-page flag, whatever its
            // position.
            if(pages.isEmpty())
                // first page
                bundle.putBoolean(TopConstants.KEY_BUNDLE_PAGER_FIRST, true);

            if (hotPicksList != null && hotPicksList.size() > position) {
                bundle.putSerializable(TopConstants.KEY_BUNDLE_PAGER_HOTPICKS_DATA,
                        hotPicksList.get(position));
            }
            // The literal key has to match whatever reads it in the page fragment.
            if (position == basePosition) {
                bundle.putBoolean("base.position", true);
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
        while (pages.size() <= position) {
            pages.add(null);
        }
        pages.set(position, (OysEditorsPicksPageFragment) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return hotPicksList != null ? hotPicksList.size() : 0;
    }

    /**
     * Returns null when no fragment has been created for that position yet.
     */
    public OysEditorsPicksPageFragment getPage(int position) {
        return (pages != null && pages.size() > position) ? pages.get(position): null;
    }
}
