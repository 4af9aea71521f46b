/*
 * Runs the app's SQLite helper under Robolectric and checks its limits through return codes and
 * reads. The tests expect 0 when a row is stored, 1 when the recipe is already a favorite and 2
 * when a cap is full. Favorites and the shopping list use the same recipe-building helpers below.
 * Each test fills the tables only through the helper's own add methods and then reads back.
 */
package com.valvilio.recipe.android.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvilio.recipe.android.model.type.DetailType;
import com.valvilio.recipe.android.model.type.IngredientListType;
import com.valvilio.recipe.android.model.type.RecipeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the app's database: the favorites and shopping-list caps, check state and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class OysSQLiteOpenHelperTest {
    /**
     * JUnit creates a new test instance for every test method, so each test builds its own helper.
     */
    private final OysSQLiteOpenHelper db = new OysSQLiteOpenHelper(RuntimeEnvironment.getApplication());

    /**
     * Only the id and title are set, and the title follows the id: id 7 gives Recipe 7.
     */
    private static RecipeType recipe(long id) {
        RecipeType recipe = new RecipeType();
        recipe.recipe_id = id;
        recipe.recipe_title = "Recipe " + id;
        return recipe;
    }

    /**
     * changeCheckState and deleteShoppingRecipes use this order number below to pick one item of a
     * recipe.
     */
    private static IngredientListType ingredient(long orderNum) {
        IngredientListType ingredient = new IngredientListType();
        ingredient.order_num = orderNum;
        ingredient.ingredient_name = "Item " + orderNum;
        return ingredient;
    }

    @Test
    public void favoritesStopAtThirtyAndRefuseDuplicates() {
        for (long id = 1; id <= 30; id++) {
            DetailType detail = new DetailType();
            detail.recipe = recipe(id);
            assertEquals(0, db.addFavoriteRecipe(detail));
        }
        DetailType more = new DetailType();
        more.recipe = recipe(31);
        // The thirty-first favorite is refused with 2 while all thirty slots are taken.
        assertEquals(2, db.addFavoriteRecipe(more));
        // Deleting id 30 frees a slot, yet re-adding id 1 still gives 1, and the count of 29 shows
        // that the duplicate was not stored.
        assertTrue(db.deleteFavoriteRecipe(30));
        assertFalse(db.isExistInFavoriteDB(30));
        DetailType again = new DetailType();
        again.recipe = recipe(1);
        assertEquals(1, db.addFavoriteRecipe(again));
        assertEquals(29, db.getRecipeCountOnDB());
    }

    @Test
    public void shoppingListStopsAtTwentyRecipesButTakesMoreItemsOfOne() {
        for (long id = 1; id <= 20; id++) {
            assertEquals(0, db.addShoppingRecipe(recipe(id), ingredient(1)));
        }
        // Recipe 21 is refused, but a second item for recipe 20 is taken, so the cap of twenty
        // counts recipes, not items, and the count stays 20.
        assertEquals(2, db.addShoppingRecipe(recipe(21), ingredient(1)));
        assertEquals(0, db.addShoppingRecipe(recipe(20), ingredient(2)));
        assertEquals(20, db.getShoppingRecipeCountOnDB());
    }

    @Test
    public void checkStateIsKeptAndTheRecipeGoesWithItsLastItem() {
        db.addShoppingRecipe(recipe(5), ingredient(1));
        db.addShoppingRecipe(recipe(5), ingredient(2));
        // Checking item 2 of recipe 5 leaves item 1 unchecked. The two reads rely on the stored
        // list giving items in order-number order.
        assertEquals(0, db.changeCheckState(5, 2, true));
        DetailType stored = db.getShoppingRecipesList().get(0);
        assertFalse(stored.ingredient_list.get(0).check_state);
        assertTrue(stored.ingredient_list.get(1).check_state);

        // Removing one of two items keeps the recipe, and removing the last one drops the recipe
        // itself.
        assertTrue(db.deleteShoppingRecipes(5, 1));
        assertTrue(db.isExistInShoppingDB(5));
        assertTrue(db.deleteShoppingRecipes(5, 2));
        assertFalse(db.isExistInShoppingDB(5));
        assertTrue(db.getShoppingRecipesList().isEmpty());
    }

    @Test
    public void listedFavoritesKeepTheirChefId() {
        DetailType detail = new DetailType();
        detail.recipe = recipe(4);
        detail.recipe.chef_id = 12L;
        assertEquals(0, db.addFavoriteRecipe(detail));
        assertEquals(Long.valueOf(12), db.getFavoriteRecipes(false).get(0).chef_id);
    }

    @Test
    public void browsingHistoryKeepsItsMillisecondTimestamp() {
        // The stored value is bracketed by two currentTimeMillis calls, so a value kept in seconds
        // would fall far below before and fail.
        long before = System.currentTimeMillis();
        assertEquals(0, db.addRecipeDetailBrowsingHistory(7));
        long lastUpdate = db.getRecipeDetailBrowsingHistoryList().get(0).lastUpdate;
        assertTrue(lastUpdate >= before && lastUpdate <= System.currentTimeMillis());
    }
}
