/*
 * Checks the search screen's two-level category filter. Tapping the filter icon shows a level-1
 * list fragment; tapping a level-1 row replaces it with a level-2 fragment under the same tag;
 * tapping a level-2 row closes the filter and reloads results. Each helper clicks a view and then
 * polls with TestSupport.waitFor through fragment, which treats a tagged fragment as absent until
 * it is added and has a view. The lists read afterwards are therefore ones the fragment has laid
 * out. setUp starts the server and stores a token so the screen can search straight away.
 */
package com.valvilio.recipe.android.io.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The two-level category filter of the search screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OysCategoryFilterTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.saveToken();
    }

    @Test
    public void levelsWithHitsChooseFiltersAndHeaderGoesBack() {
        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");
        ListView lv1 = openFilter(activity);
        assertEquals("HEALTHY", row(lv1, 0, R.id.CategoryName));
        assertEquals("7 hit", row(lv1, 0, R.id.hit));
        // Rows are built by adapter.getView with no recycled view, so these checks do not depend
        // on which rows the ListView has laid out.
        assertEquals(View.VISIBLE, lv1.getAdapter().getView(0, null, lv1).findViewById(R.id.HelthyIcon).getVisibility());

        // Level-1 row 0 leads to a level-2 list whose row 0, ALL, carries the same 7 hits as its
        // parent.
        ListView lv2 = openLevel2(activity, lv1, 0);
        assertEquals("HEALTHY", SearchScreen.text(activity, R.id.category_lv1_name));
        assertEquals("ALL", row(lv2, 0, R.id.CategoryName));
        assertEquals("7 hit", row(lv2, 0, R.id.hit));
        assertEquals("Gluten Free", row(lv2, 3, R.id.CategoryName));
        assertEquals("3 hit", row(lv2, 3, R.id.hit));

        // The level-1 name header goes back to the level-1 fragment, whose list is then looked up
        // again.
        activity.findViewById(R.id.category_lv1_name_area).performClick();
        assertTrue(TestSupport.waitFor(() -> fragment(activity) instanceof OysCategoryFilterFragment));
        lv1 = (ListView) fragment(activity).getView().findViewById(R.id.category_lv1);

        lv2 = openLevel2(activity, lv1, 1);
        assertEquals("Desserts", row(lv2, 3, R.id.CategoryName));
        // performItemClick takes the laid-out child, so this relies on row 3 of the level-2 list
        // being on screen.
        lv2.performItemClick(lv2.getChildAt(3), 3, 3);
        assertTrue(TestSupport.waitFor(() -> SearchScreen.list(activity) != null
                && SearchScreen.list(activity).getAdapter() != null));
        assertEquals("in Desserts", SearchScreen.text(activity, R.id.category_name));
        assertEquals(Arrays.asList("Lemon Sugar Cookies"), SearchScreen.titles(activity));
        // Choosing a level-2 row removes the filter fragment, so fragment returns null.
        assertNull(fragment(activity));
    }

    @Test
    public void rowStripesFollowPosition() {
        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");
        ListView lv1 = openFilter(activity);
        assertStripes(lv1);
        assertStripes(openLevel2(activity, lv1, 2));
    }

    /** Same row, same colour however often it is drawn; neighbours differ. */
    private static void assertStripes(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Row 0 is drawn twice to catch a colour that changes between draws of one row. The loop
        // then compares each pair of neighbours; with three rows it compares 0 with 1 and 1 with
        // 2.
        assertEquals(color(adapter.getView(0, null, list)), color(adapter.getView(0, null, list)));
        for (int i = 1; i < adapter.getCount(); i++) {
            assertNotEquals(color(adapter.getView(i - 1, null, list)), color(adapter.getView(i, null, list)));
        }
    }

    private static int color(View row) {
        // getCurrent picks the drawable for the row's present state; the cast expects it to be a
        // plain ColorDrawable.
        return ((ColorDrawable) row.getBackground().getCurrent()).getColor();
    }

    private static ListView openFilter(OysSearchActivity activity) {
        activity.findViewById(R.id.filter_icon).performClick();
        // Both conditions are needed, because the fragment can be added before its list has
        // produced any children.
        assertTrue(TestSupport.waitFor(() -> fragment(activity) instanceof OysCategoryFilterFragment
                && ((ListView) fragment(activity).getView().findViewById(R.id.category_lv1)).getChildCount() > 0));
        return (ListView) fragment(activity).getView().findViewById(R.id.category_lv1);
    }

    private static ListView openLevel2(OysSearchActivity activity, ListView lv1, int position) {
        // The position is passed as both the position and the id of the clicked row.
        lv1.performItemClick(lv1.getChildAt(position), position, position);
        assertTrue(TestSupport.waitFor(() -> fragment(activity) instanceof OysCategoryFilterLv2Fragment
                && ((ListView) fragment(activity).getView().findViewById(R.id.category_lv2)).getChildCount() > 0));
        return (ListView) fragment(activity).getView().findViewById(R.id.category_lv2);
    }

    /** The filter fragment now added (both levels share one tag). */
    private static Fragment fragment(OysSearchActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(OysCategoryFilterFragment.TAG);
        // A fragment found by tag that is not added, or has no view yet, counts as absent, so the
        // waiting loops only ever see a usable fragment.
        return f == null || !f.isAdded() || f.getView() == null ? null : f;
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
