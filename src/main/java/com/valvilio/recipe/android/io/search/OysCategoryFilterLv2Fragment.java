/*
 * Shows the second level of the category filter for the level-1 category passed in the arguments,
 * and applies the chosen subcategory to OysSearchActivity's search. onCreateView finds the
 * matching level-1 entry in the cached OysApp.categoryList, puts an "ALL" row first whose id is
 * the negated level-1 id, then adds one row per subcategory with counts taken from the activity's
 * search or master filter. Tapping a row expands the activity's category_area, writes both ids
 * into the activity and calls doSearch. Tapping the header, wired in onStart, swaps back to the
 * level-1 fragment.
 */
package com.valvilio.recipe.android.io.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.search.adapter.CategoryListLv2Adapter;
import com.valvilio.recipe.android.model.animation.ResizeHeightAnimation;
import com.valvilio.recipe.android.model.type.CategoryListLv1ItemType;
import com.valvilio.recipe.android.model.type.CategoryListLv2ItemType;
import com.valvilio.recipe.android.model.type.SearchCategoryType;
import com.valvilio.recipe.android.model.util.CommonUtility;
import com.valvilio.recipe.android.model.util.OisCategoryClass;
import com.valvilio.recipe.android.model.util.SiteCatalystUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * OysCategoryFilterLv2Fragment
 */
public class OysCategoryFilterLv2Fragment extends Fragment {
    public final static String TAG = OysCategoryFilterFragment.class.getSimpleName();

    /**
     * Set in onAttach and left null when the host is not an OysSearchActivity; the list building,
     * the header click and selectCategory all dereference it.
     */
    private OysSearchActivity activity = null;

    /**
     * Both fields are filled in onCreateView from the arguments so that selectCategory can write
     * the level-1 id and show the level-1 name for the ALL row.
     */
    private long categoryLv1Id;
    private String categoryName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (OysSearchActivity) activity;
        } catch (ClassCastException e) {
            this.activity = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_oys_category_filter_lv2, container, false);

        ListView categoryLv2ListView = (ListView) rootView.findViewById(R.id.category_lv2);

        List<OisCategoryClass> categoryClasses = new ArrayList<OisCategoryClass>();

        // Arguments come from the level-1 row click. The name must be non-null because
        // equalsIgnoreCase is called on it next.
        categoryName = getArguments().getString("categoryName");
        ((TextView) rootView.findViewById(R.id.category_lv1_name)).setText(categoryName);

        // The comparison ignores case, so a name such as "Healthy" also shows the icon.
        if(categoryName.equalsIgnoreCase("HEALTHY")){
            rootView.findViewById(R.id.HelthyIcon_lv2).setVisibility(View.VISIBLE);
        }

        // Defaults to -1 when the argument is absent; the lookup below then finds a level-2 list
        // only if some level-1 id happens to be -1.
        categoryLv1Id = getArguments().getLong("categoryIDLv1", -1);

        ArrayList<CategoryListLv2ItemType> category_level2_list = null;

        // When the cache or the matching entry is missing, the level-2 list stays null and the
        // ListView gets no rows at all, not even ALL.
        if (OysApp.categoryList != null && OysApp.categoryList.category_level1_list != null) {
            for (int i = 0; i < OysApp.categoryList.category_level1_list.size(); i++) {
                CategoryListLv1ItemType item = OysApp.categoryList.category_level1_list.get(i);
                if (item.category_level1_id == categoryLv1Id) {
                    category_level2_list = item.category_level2_list;
                    break;
                }
            }
        }

        if (category_level2_list != null) {

            ArrayList<CategoryListLv2ItemType> category_level2_list_result = null;

            ArrayList<SearchCategoryType> resList = activity.mMaster_filter;

            // As on level 1, the search filter replaces the master filter only when it exists and
            // the search_word box holds text.
            if (activity.mSearch_filter != null && !((EditText) OysCategoryFilterLv2Fragment.this.activity.findViewById(R.id.search_word)).getText().toString().equals("")) {
                // If search section filter
                resList = activity.mSearch_filter;
            }

            Long category_level1_count = null;

            // The first entry with this level-1 id supplies both the total count shown on the ALL
            // row and the per-subcategory results used below.
            if (resList != null) {
                for (int j = 0; j < resList.size(); j++) {
                    SearchCategoryType result = resList.get(j);

                    if (result.category_level1_id == categoryLv1Id) {
                        category_level2_list_result = result.category_level2_list;
                        category_level1_count = result.category_level1_count;
                        break;
                    }
                }
            }

            // ALL is selected only when the activity's level-2 selection equals the negated
            // level-1 id and category_area has a nonzero height. For example, picking ALL under
            // level-1 id 7 stores -7, so reopening this level marks ALL again while the area is
            // showing.
            if (activity.searchCategoryLv2 == -categoryLv1Id && activity.findViewById(R.id.category_area).getHeight() != 0) {
                categoryClasses.add(new OisCategoryClass(-categoryLv1Id, "ALL", true, category_level1_count));
            } else {
                categoryClasses.add(new OisCategoryClass(-categoryLv1Id, "ALL", false, category_level1_count));
            }

            // Each subcategory's count is matched by id against the result list and stays null
            // when there is no result list or no match; the row is selected when its id equals the
            // activity's level-2 selection.
            for (int i = 0; i < category_level2_list.size(); i++) {
                CategoryListLv2ItemType item = category_level2_list.get(i);
                Long category_level2_count = null;
                if (category_level2_list_result != null) {
                    for (int j = 0; j < category_level2_list_result.size(); j++) {
                        CategoryListLv2ItemType item_result = category_level2_list_result.get(j);
                        if (item.category_level2_id == item_result.category_level2_id) {
                            category_level2_count = item_result.category_level2_count;
                            break;
                        }
                    }
                }

                if (item.category_level2_id == activity.searchCategoryLv2) {
                    categoryClasses.add(new OisCategoryClass(item.category_level2_id, item.category_level2_name, true, category_level2_count));
                } else {
                    categoryClasses.add(new OisCategoryClass(item.category_level2_id, item.category_level2_name, false, category_level2_count));
                }
            }
        }

        CategoryListLv2Adapter adapter = new CategoryListLv2Adapter(rootView.getContext(), categoryClasses);
        categoryLv2ListView.setAdapter(adapter);
        categoryLv2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(((OisCategoryClass) parent.getItemAtPosition(position)).getId(), ((OisCategoryClass) parent.getItemAtPosition(position)).getName());
            }
        });

        // Reports that the search is now at category level 2.
        SiteCatalystUtility.stateSearch(2);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The header view belongs to the activity, so its click listener is set here rather than
        // on this fragment's own view. A click adds a new level-1 fragment, then removes this one
        // by its TAG, in two separate commits.
        activity.findViewById(R.id.category_lv1_name_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new OysCategoryFilterFragment();
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right)
                        .add(R.id.search_container, fragment, OysCategoryFilterFragment.TAG).commit();

                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_left, R.anim.slide_out_right)
                        .remove(activity.getSupportFragmentManager().findFragmentByTag(OysCategoryFilterLv2Fragment.TAG)).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void expandCategoryArea(View view) {
        // Grows the view's height from 0 to 36.333 dp converted to pixels over 250 ms with
        // ease-in-out; the animation always starts from 0, and its listener callbacks do nothing.
        final ResizeHeightAnimation resizeAnimation = new ResizeHeightAnimation(view, 0, CommonUtility.convertDpToPx(36.333f, activity.getApplicationContext()));
        resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        resizeAnimation.setDuration(250);
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        view.startAnimation(resizeAnimation);
    }

    /**
     * Expands the category area, labels it with "in " plus the chosen name (the level-1 name for
     * ALL, e.g. "in Healthy"), stores both ids in the activity and then runs the search. For ALL
     * the stored level-2 id is the negated level-1 id, which onCreateView compares against the
     * next time this level opens.
     */
    private void selectCategory(long category_level2_id, String category_level2_name) {
        expandCategoryArea(activity.findViewById(R.id.category_area));
        if (category_level2_name.equals("ALL")) {
            ((TextView) activity.findViewById(R.id.category_name)).setText("in " + categoryName);
        } else {
            ((TextView) activity.findViewById(R.id.category_name)).setText("in " + category_level2_name);
        }

        activity.searchCategoryLv1 = categoryLv1Id;
        activity.searchCategoryLv2 = category_level2_id;

        // The search runs last, so it sees the ids written just above.
        activity.doSearch();
    }
}
