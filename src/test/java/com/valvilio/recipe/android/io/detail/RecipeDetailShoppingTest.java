/*
 * Taps ingredient rows of recipe 1 and the add-all control, then reads the shopping list from the
 * app database, keyed by recipe id and ingredient order number. Once the list holds twenty recipes
 * it refuses another one and shows an overflow alert. The US/Metric switch rewrites quantities in
 * place, and the choice carries over to the next detail screen opened.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.type.IngredientListType;
import com.valvilio.recipe.android.model.type.RecipeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ingredient rows: adding to the shopping list and the US/Metric switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeDetailShoppingTest {

    /**
     * A second helper on the application database, used to read what the activity writes.
     */
    private OysSQLiteOpenHelper database;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.saveToken();
        database = new OysSQLiteOpenHelper(RuntimeEnvironment.getApplication());
    }

    private static View row(OysRecipeDetailActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.detail_ingred_servings_items)).getChildAt(index);
    }

    @Test
    public void ingredientTapAndAddAllFillShoppingList() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);

        row(activity, 0).performClick();
        // isShoppingRegistrationDB takes the recipe id and then the order number. The first row is
        // order 1, so only that one is registered.
        assertTrue(database.isShoppingRegistrationDB(1, 1));
        assertFalse(database.isShoppingRegistrationDB(1, 2));
        assertEquals("1 item added to Shopping list.", ShadowToast.getTextOfLatestToast());
        // After a row is added, its list icon turns invisible.
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.detail_list_icon).getVisibility());

        activity.findViewById(R.id.shop_list_all).performClick();
        // Add-all registers orders 1 to 5, one for each of the five rows.
        for (long order = 1; order <= 5; order++) {
            assertTrue(database.isShoppingRegistrationDB(1, order));
        }
        assertEquals("All items added to Shopping list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ingredientTapAtTwentyRecipesSaysSo() {
        // Recipes 101 to 120 get one ingredient each, filling twenty recipes. Each
        // addShoppingRecipe call must return 0 for the setup to count.
        for (long id = 101; id <= 120; id++) {
            RecipeType recipe = new RecipeType();
            recipe.recipe_id = id;
            IngredientListType ingredient = new IngredientListType();
            ingredient.order_num = 1L;
            assertEquals(0, database.addShoppingRecipe(recipe, ingredient));
        }
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);

        row(activity, 0).performClick();

        // Recipe 1 would be the twenty-first recipe, so nothing is stored and the overflow alert
        // appears.
        assertFalse(database.isShoppingRegistrationDB(1, 1));
        assertEquals(activity.getString(R.string.dialog_value_shopping_list_overflow),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unitSwitchRewritesRowsAndIsKept() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        // Row 3 is the fourth ingredient: "2 tbsp olive oil" in US units and "30 ml olive oil"
        // after the metric switch.
        TextView oliveOil = (TextView) row(activity, 3).findViewById(R.id.detail_list_text);
        assertEquals("2 tbsp olive oil", oliveOil.getText().toString());

        activity.findViewById(R.id.quantity_metric_btn).performClick();
        assertEquals("30 ml olive oil", oliveOil.getText().toString());
        activity.finish();

        // A new activity shows the metric text, and the metric button's background has the
        // text5_detail color. This shows the choice was stored, not just held in the old activity.
        OysRecipeDetailActivity again = DetailScreen.openLoaded(1);
        assertEquals("30 ml olive oil",
                ((TextView) row(again, 3).findViewById(R.id.detail_list_text)).getText().toString());
        assertEquals(again.getResources().getColor(R.color.text5_detail),
                ((ColorDrawable) again.findViewById(R.id.quantity_metric_btn).getBackground()).getColor());
    }
}
