/*
 * A fragment pager with one page per level-1 category. getItem builds a page fragment whose
 * arguments carry that category. instantiateItem records each live fragment by position in a list.
 * getPageTitle makes tab titles, putting an icon into the "HEALTHY" title. setPageItem later
 * pushes a category's level-2 list into the fragment recorded at that position, so it has an
 * effect only after the pager has instantiated that page.
 */
package com.valvilio.recipe.android.io.top.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.io.top.fragment.OysCategoryListIPageFragment;
import com.valvilio.recipe.android.model.type.CategoryListLv1ItemType;

import java.util.ArrayList;

public class CategoryListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Loaded once in the constructor and reused for every title that needs it.
     */
    private final Drawable healthyIcon;

    private ArrayList<CategoryListLv1ItemType> levelOneItems = null;
    /**
     * Indexed by page position; slots for pages not yet instantiated hold null.
     */
    private ArrayList<OysCategoryListIPageFragment> fragments = null;

    public CategoryListPagerAdapter(@NonNull final Context context,
                                    final FragmentManager fm,
                                    ArrayList<CategoryListLv1ItemType> list) {
        super(fm);

        healthyIcon = context.getResources().getDrawable(R.drawable.cate_healthy_icon);
        fragments = new ArrayList<>();
        levelOneItems = list;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // With no categories there is no page to build, so null is returned; getCount reports 0 in
        // this case as well.
        if(levelOneItems == null || levelOneItems.size() <= 0) {
            return fragment;
        }

        // instantiateItem keeps the new fragment at its position.
        fragment = new OysCategoryListIPageFragment();

        // Arguments are set only when the position is inside the list. Every page gets the
        // first-page flag set to true and the level-1 item as serializable data.
        if (levelOneItems.size() > position) {

            Bundle bundle = new Bundle();
            bundle.putBoolean(TopConstants.KEY_BUNDLE_PAGER_FIRST, true);
            bundle.putSerializable(TopConstants.KEY_BUNDLE_PAGER_FIRST_DATA, levelOneItems.get(position));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored with their activity come back without getItem, so each page is kept at
        // its position here, whatever order the pager asks for them in.
        Object fragment = super.instantiateItem(container, position);
        // Pads with nulls up to the position so set() can't go out of range; for example, position
        // 3 on a list of size 1 adds three nulls, giving size 4, then fills index 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // The cast assumes every page in this pager is an OysCategoryListIPageFragment.
        fragments.set(position, (OysCategoryListIPageFragment) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count follows the category list, and a null list gives 0.
        return levelOneItems != null ? levelOneItems.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        SpannableStringBuilder sb = null;
        if(levelOneItems == null || levelOneItems.size() <= 0) {
            return sb;
        }

        // The name is padded with two spaces on each side so the icon can take the place of a
        // space without covering any letters.
        sb = new SpannableStringBuilder(
                "  " + levelOneItems.get(position).category_level1_name + "  "
        );
        // Matches the name regardless of case, so "healthy" also gets the icon.
        if (levelOneItems.get(position).category_level1_name.equalsIgnoreCase("HEALTHY")) {
            // An ImageSpan draws the drawable at its bounds, so the bounds are set to its own size
            // first.
            healthyIcon.setBounds(0, 0, healthyIcon.getIntrinsicWidth(), healthyIcon.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(healthyIcon, ImageSpan.ALIGN_BASELINE);
            // For "  HEALTHY  " (length 11) the last space is at index 10, so the span covers [10,
            // 11) and the trailing space shows as the icon.
            final int loc = sb.toString().lastIndexOf(" ");
            sb.setSpan(span, loc, loc + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    public void setPageItem(int position) {

        // Does nothing unless the page at this position has been instantiated and categories
        // exist.
        if(fragments.size() > position && fragments.get(position) != null
                && levelOneItems != null && levelOneItems.size() > 0) {
            // Hands the fragment the level-2 list of the level-1 category at the same position.
            fragments.get(position).setDataList(levelOneItems.get(position).category_level2_list);
        }
    }
}
