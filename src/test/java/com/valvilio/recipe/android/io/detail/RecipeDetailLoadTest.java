/*
 * Opens the detail screen against RecipeApiServer and checks the fields the loaded recipe fills,
 * the headers that pin while scrolling, and the two failure paths. If the detail endpoint answers
 * 500 for a recipe saved as a favorite, the stored copy is shown along with a local-data alert. If
 * the endpoint is down for a recipe that was never saved, a NetworkDisableDialog appears, and its
 * negative button retries the load.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.dialog.NetworkDisableDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import apistub.RecipeApiServer;

/**
 * Loading the recipe detail from the API stand-in, and the two ways a failed load ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeDetailLoadTest {

    /**
     * Kept so each test can force failures on the shared server. server() clears forced statuses
     * again before the next test.
     */
    private RecipeApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.saveToken();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRecipeAndPinsHeaderOnScroll() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        View root = activity.findViewById(R.id.detail_container);

        assertEquals("Lemon Garlic Chicken", DetailScreen.titleOf(activity));
        assertEquals("Anna Berg", text(root, R.id.detail_chef_text));
        assertEquals("30", text(root, R.id.detail_total_text));
        assertEquals("Sep 3, 2025", text(root, R.id.detail_recipe_data_text));
        assertTrue(text(root, R.id.detail_description_text).startsWith("Juicy chicken breast"));
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.detail_category_area)).getChildCount());
        assertEquals(5, ((ViewGroup) root.findViewById(R.id.detail_ingred_servings_items)).getChildCount());
        // two named groups with two steps each
        assertEquals(6, ((ViewGroup) root.findViewById(R.id.detail_direction_container)).getChildCount());
        assertEquals("320.0kCal", text(root, R.id.calo_text));
        assertTrue(text(root, R.id.chef_intro).startsWith("Anna cooks"));

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar_detail);
        // The toolbar background starts fully transparent, with alpha 0. After scrolling to the
        // ingredients title it is opaque, with alpha 255.
        assertEquals(0, toolbar.getBackground().getAlpha());
        // Scrolling to the top of the ingredients title shows the pinned copies of the top area
        // and the ingredients header. The directions header copy stays hidden because that section
        // has not been reached.
        root.findViewById(R.id.detail_scroll).scrollTo(0, root.findViewById(R.id.detail_ingred_title).getTop());
        assertEquals(255, toolbar.getBackground().getAlpha());
        assertEquals(View.VISIBLE, root.findViewById(R.id.detail_top_area_in).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.detail_ingred_title_in).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.detail_direction_title_in).getVisibility());
    }

    @Test
    public void failedLoadShowsStoredFavorite() {
        OysRecipeDetailActivity first = DetailScreen.openLoaded(1);
        // The heart tap stores recipe 1 as a favorite, which is the local copy the later failed
        // load falls back to.
        first.findViewById(R.id.detail_fav_btn).performClick();
        first.finish();

        server.forceStatus("recipe/detail/", 500);
        // openLoaded still succeeds here because the title is filled from the stored favorite, not
        // from the server.
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);

        assertEquals("Lemon Garlic Chicken", DetailScreen.titleOf(activity));
        assertEquals(activity.getString(R.string.dialog_value_local_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedLoadShowsErrorDialogAndRetryLoads() {
        server.setDown("recipe/detail/", true);
        // Recipe 2 was never saved, so there is no local fallback. open() is used instead of
        // openLoaded because the title stays empty.
        final OysRecipeDetailActivity activity = DetailScreen.open(2);
        assertTrue(TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(NetworkDisableDialog.TAG) != null));
        assertEquals("", DetailScreen.titleOf(activity));

        server.setDown("recipe/detail/", false);
        // The failure is cleared before the click, so the retried request succeeds and fills the
        // title.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NetworkDisableDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertTrue(TestSupport.waitFor(() -> DetailScreen.titleOf(activity).length() > 0));
        assertEquals("Tomato Basil Soup", DetailScreen.titleOf(activity));
    }
}
