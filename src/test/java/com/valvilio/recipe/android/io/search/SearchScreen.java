/*
 * Package-private helpers shared by the search tests. intent builds the extras a category tap
 * supplies, start builds and sets up the activity with it, and openCategory also waits for the
 * first result list. list finds the result RecyclerView inside the fragment tagged
 * OysSearchFragment.TAG. titles and search build on list, so every reader sees the list of the
 * fragment shown at that moment.
 */
package com.valvilio.recipe.android.io.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the search screen as the app's category taps do (search.page "category", a level-2 id,
 * the category name and prev.view) and reads what it shows.
 */
final class SearchScreen {

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private SearchScreen() {
    }

    static OysSearchActivity openCategory(long lv2, String name) {
        OysSearchActivity activity = start(lv2, name);
        // Also waits for an adapter, because the fragment's view can exist before its results are
        // bound.
        assertTrue(TestSupport.waitFor(() -> list(activity) != null && list(activity).getAdapter() != null));
        return activity;
    }

    static OysSearchActivity start(long lv2, String name) {
        return Robolectric.buildActivity(OysSearchActivity.class, intent(lv2, name)).setup().get();
    }

    static Intent intent(long lv2, String name) {
        // An explicit component intent; the extra keys must match those OysSearchActivity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OysSearchActivity.class);
        intent.putExtra("search.page", "category");
        intent.putExtra("search.category.id.lv2", lv2);
        intent.putExtra("search.category.name", name);
        intent.putExtra("prev.view", "Top");
        return intent;
    }

    /** The result list of the search fragment now shown, or null. */
    static RecyclerView list(OysSearchActivity activity) {
        OysSearchFragment fragment = (OysSearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OysSearchFragment.TAG);
        // Null while there is no fragment or its view has not been created.
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.search_area);
    }

    /** Titles of the result rows laid out now. */
    static List<String> titles(OysSearchActivity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        // Reads only the children laid out now, so a short viewport can yield fewer titles than
        // results; list must not be null here.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.recipe_title_text)).getText().toString());
        }
        return titles;
    }

    /** Types the keyword and waits for a new result list. */
    static void search(OysSearchActivity activity, String keyword, Runnable send) {
        // Kept so the wait can require a different RecyclerView instance; a search that reused the
        // same list view would time out.
        final RecyclerView before = list(activity);
        ((EditText) activity.findViewById(R.id.search_word)).setText(keyword);
        // The caller decides how the search is sent, such as the button or the editor action.
        send.run();
        assertTrue(TestSupport.waitFor(() -> list(activity) != null && list(activity) != before
                && list(activity).getAdapter() != null));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(OysSearchActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
