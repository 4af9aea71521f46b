/*
 * Opens recipe 1, taps the "?" of its first ingredient, and waits until the tips fragment (tag
 * OysRecipeTipsFragment.TAG) has filled in its product name. The tests then check the fragment's
 * texts, tips list and recipe cards, and how back navigation unwinds. A recipe card inside the
 * tips replaces the tips fragment with a detail fragment on the back stack. The tips back button
 * removes the tips and returns to the recipe.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Ingredient tips, opened with the "?" of an ingredient row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeTipsTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.saveToken();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Recipe 1 with the tips of its first ingredient, chicken breast, shown. */
    private static OysRecipeDetailActivity openTips() {
        final OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        View firstRow = ((ViewGroup) activity.findViewById(R.id.detail_ingred_servings_items)).getChildAt(0);
        firstRow.findViewById(R.id.detail_list_ques).performClick();
        // The null check comes first because product_name exists only once the tips fragment's
        // view is attached. Without it, text() would fail on a missing view.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.product_name) != null
                && text(activity.getWindow().getDecorView(), R.id.product_name).length() > 0));
        return activity;
    }

    @Test
    public void questionMarkOpensTipsOfTheIngredient() {
        OysRecipeDetailActivity activity = openTips();
        View tips = activity.getSupportFragmentManager().findFragmentByTag(OysRecipeTipsFragment.TAG).getView();

        assertEquals("chicken breast", text(tips, R.id.product_name));
        assertEquals("Chicken Breast Fillets", text(tips, R.id.tips_name));
        assertEquals("Recipes using CHICKEN BREAST", text(tips, R.id.use_recipe_tips_name));
        ViewGroup tipsList = (ViewGroup) tips.findViewById(R.id.tips_list);
        assertEquals(1, tipsList.getChildCount());
        assertEquals("Even cooking", text(tipsList.getChildAt(0), R.id.tips_title_detail));
        // the recipes using it, between a header and a footer
        assertTrue(((RecyclerView) tips.findViewById(R.id.tips_recipes)).getAdapter().getItemCount() >= 4);
        DetailScreen.waitForPicture((ImageView) tips.findViewById(R.id.tips_pic));
    }

    @Test
    public void recipeInTipsOpensItsDetailAndBackReturns() {
        final OysRecipeDetailActivity activity = openTips();
        RecyclerView recipes = (RecyclerView) activity.findViewById(R.id.tips_recipes);
        // Position 1 is the first recipe card, after the header at position 0. Its view holder
        // exists only after the RecyclerView has laid out.
        assertTrue(TestSupport.waitFor(() -> recipes.findViewHolderForAdapterPosition(1) != null));
        View card = recipes.findViewHolderForAdapterPosition(1).itemView;
        String title = text(card, R.id.list_top_category_item_title);

        card.findViewById(R.id.list_top_category_item_selector).performClick();

        // The count reaches two once the transaction that opens the recipe is committed. The
        // newest fragment in the manager's list is then taken as that recipe.
        assertTrue(TestSupport.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 2));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        final View opened = fragments.get(fragments.size() - 1).getView();
        assertTrue(TestSupport.waitFor(() -> text(opened, R.id.detail_title_text).length() > 0));
        assertEquals(title, text(opened, R.id.detail_title_text));
        // With the recipe showing, the tips fragment can no longer be found by its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(OysRecipeTipsFragment.TAG));

        // Back pops one entry, leaving one, and the activity stays open.
        activity.onBackPressed();
        TestSupport.idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tipsBackButtonReturnsToRecipeThenBackLeaves() {
        OysRecipeDetailActivity activity = openTips();

        // The tips back button removes the fragment and leaves the recipe title shown. A further
        // Back then finishes the activity.
        activity.findViewById(R.id.detail_tips_back_btn).performClick();
        TestSupport.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(OysRecipeTipsFragment.TAG));
        assertEquals("Lemon Garlic Chicken", DetailScreen.titleOf(activity));

        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
