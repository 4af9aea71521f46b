/*
 * Robolectric tests of the shopping list inside OysTopActivity. Each test first stores ingredients
 * of recipes fetched from the RecipeApiServer into the shopping tables of OysSQLiteOpenHelper,
 * then opens the list through the top menu. It checks the rendered rows, the stored check states
 * and the dimming of the check-all and uncheck-all marks. addIngredients must run before open,
 * because the list is read from the database when it is shown. rows and stored walk screen and
 * database in the same header-then-ingredient order, so their lists line up.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.AppConstants;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.type.DetailResultType;
import com.valvilio.recipe.android.model.type.DetailType;
import com.valvilio.recipe.android.model.type.IngredientListType;
import com.valvilio.recipe.android.model.util.CommonUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.RecipeApiServer;

/**
 * The shopping list inside the top screen, opened from its menu, with ingredients stored as
 * recipe detail stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class OysShoppingListFragmentTest {
    private RecipeApiServer server;
    private OysSQLiteOpenHelper db;
    /**
     * Created by the first open call and reused after that, so a second open re-enters the list in
     * the same activity, for example after the unit setting changes.
     */
    private OysTopActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.saveToken();
        db = new OysSQLiteOpenHelper(OysApp.get());
        // Metric is set before each test because the first expectations of the unit test are in
        // grams and millilitres, and the setting persists until changed.
        CommonUtility.editQuantityUnit(AppConstants.QUANTITY_UNIT.METRIC);
    }

    /** Adds the ingredients of the given order numbers from the stand-in's recipe/detail answer. */
    private void addIngredients(long recipeId, long... orderNums) throws Exception {
        // Requests recipe/detail with a freshly issued token, so the stored ingredients are
        // exactly what recipe detail receives.
        URL url = new URL(server.baseUrl() + "recipe/detail/?access_token=" + server.issueToken()
                + "&recipe_id=" + recipeId);
        DetailType detail;
        try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            detail = new Gson().fromJson(in, DetailResultType.class).results;
        }
        for (long orderNum : orderNums) {
            // Order numbers are one-based: order 3 reads ingredient_list index 2. Each add is
            // asserted to return 0, so a failed insert stops the test here rather than at a row
            // comparison.
            assertEquals(0, db.addShoppingRecipe(detail.recipe, detail.ingredient_list.get((int) orderNum - 1)));
        }
    }

    private void open() {
        if (activity == null) {
            // setup takes the activity through create, start and resume, and settle gives home
            // time to load before the menu is used.
            activity = Robolectric.buildActivity(OysTopActivity.class).setup().get();
            TestSupport.settle(300);
        }
        // The shopping list entry sits inside the menu, so the menu button is clicked first.
        activity.findViewById(R.id.topact_menu_button).performClick();
        activity.findViewById(R.id.topact_menu_shopping_list).performClick();
        // Selected entry plus an existing shopping_list view shows the list fragment is attached.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.topact_menu_shopping_list).isSelected()
                && activity.findViewById(R.id.shopping_list) != null));
        // Idles the looper so the RecyclerView has laid out its children before rows or row read
        // them.
        run();
    }

    /** Lets layout passes and animations finish. */
    private void run() {
        // Advances the paused main looper clock by one second, running every task posted or
        // delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(int position) {
        // The index is among attached children, not adapter positions; with the few rows stored
        // here every row is laid out, and the tests treat the two as the same.
        return ((RecyclerView) activity.findViewById(R.id.shopping_list)).getChildAt(position);
    }

    /** The text of each row: the recipe title of a header, the quantity and name of an ingredient. */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shopping_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row with shop_list_header_title is a header; any other row is read as an
            // ingredient, so a row with neither view would throw below.
            View title = list.getChildAt(i).findViewById(R.id.shop_list_header_title);
            if (title == null) {
                title = list.getChildAt(i).findViewById(R.id.shopping_list_ingredients_text);
            }
            texts.add(((TextView) title).getText().toString().trim());
        }
        return texts;
    }

    /** Which stored ingredients are checked, in list order. */
    private List<Boolean> stored() {
        List<Boolean> checks = new ArrayList<>();
        // Flattens recipes and then their ingredients into one flag per ingredient; with two
        // ingredients in recipe 1 and one in recipe 2, screen rows 1, 2 and 4 map to flags 0, 1
        // and 2.
        for (DetailType recipe : db.getShoppingRecipesList()) {
            for (IngredientListType ingredient : recipe.ingredient_list) {
                checks.add(ingredient.check_state);
            }
        }
        return checks;
    }

    private boolean dimmed(int markId) {
        // A mark counts as dimmed only when its drawable alpha is exactly 0x99; any other alpha
        // reads as not dimmed.
        return ((ImageView) activity.findViewById(markId)).getDrawable().getAlpha() == 0x99;
    }

    @Test
    public void listsIngredientsUnderRecipeHeadersInTheChosenUnitsAndHeaderTapOpensDetail() throws Exception {
        // Ingredients 3 and 4 of recipe 1 and ingredient 1 of recipe 2 give five rows: header, two
        // ingredients, header, one ingredient.
        addIngredients(1, 3, 4);
        addIngredients(2, 1);
        open();
        assertEquals(Arrays.asList("Lemon Garlic Chicken", "3 cloves garlic", "30 ml olive oil",
                "Tomato Basil Soup", "900 g tomato"), rows());

        // Opening again after the switch re-renders the same stored quantities: 30 ml shows as 2
        // tbsp and 900 g as 2 lb, while 3 cloves stays as it is.
        CommonUtility.editQuantityUnit(AppConstants.QUANTITY_UNIT.US);
        open();
        assertEquals(Arrays.asList("Lemon Garlic Chicken", "3 cloves garlic", "2 tbsp olive oil",
                "Tomato Basil Soup", "2 lb tomato"), rows());

        // Row 3 is the second header, so the detail intent must carry recipe id 2 and name the
        // shopping list as the previous view.
        row(3).findViewById(R.id.shop_list_header_click).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OysRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("recipeID", -1));
        assertEquals("Shopping List", detail.getStringExtra("prev.view"));
    }

    @Test
    public void ticksAreStoredAndCheckAllButtonsDimWhenNothingIsLeftToDo() throws Exception {
        addIngredients(1, 3, 4);
        addIngredients(2, 1);
        open();
        // With nothing ticked, uncheck-all is dimmed and check-all is not.
        assertTrue(dimmed(R.id.unCheckAllBtnCheckMark));
        assertFalse(dimmed(R.id.checkAllbtnCheckmark));

        // The tick is written to the database at once, since stored() is read without a looper
        // run.
        row(1).performClick();
        assertEquals(Arrays.asList(true, false, false), stored());
        assertFalse(dimmed(R.id.unCheckAllBtnCheckMark));
        row(2).performClick();
        // Row 3 is a header and is skipped; rows 2 and 4 are the other ingredients, so all three
        // flags become true and check-all dims.
        row(4).performClick();
        assertEquals(Arrays.asList(true, true, true), stored());
        assertTrue(dimmed(R.id.checkAllbtnCheckmark));

        activity.findViewById(R.id.uncheckAllBtn).performClick();
        assertEquals(Arrays.asList(false, false, false), stored());
        assertTrue(dimmed(R.id.unCheckAllBtnCheckMark));
        assertFalse(dimmed(R.id.checkAllbtnCheckmark));

        activity.findViewById(R.id.checkAllBtn).performClick();
        // Lets the list redraw before the checkmark view of row 2 is inspected.
        run();
        assertEquals(Arrays.asList(true, true, true), stored());
        assertTrue(dimmed(R.id.checkAllbtnCheckmark));
        assertTrue(row(2).findViewById(R.id.shopping_list_checkmark).isSelected());

        // Unticking one ingredient leaves a mix, so neither mark is dimmed.
        row(2).performClick();
        assertEquals(Arrays.asList(true, false, true), stored());
        assertFalse(dimmed(R.id.checkAllbtnCheckmark));
        assertFalse(dimmed(R.id.unCheckAllBtnCheckMark));
    }

    @Test
    public void longPressDeletesTheRowAndTheHeaderGoesWithItsLastIngredient() throws Exception {
        // Recipe 1 has a single ingredient here, so deleting it must also remove its header and
        // its stored recipe.
        addIngredients(1, 3);
        addIngredients(2, 1, 2);
        open();

        View garlic = row(1);
        // The long press must be consumed and show the delete menu inside the same row; backBtn
        // hides it again without deleting anything.
        assertTrue(garlic.performLongClick());
        View menu = garlic.findViewById(R.id.delete_menu_view);
        assertEquals(View.VISIBLE, menu.getVisibility());
        garlic.findViewById(R.id.backBtn).performClick();
        run();
        assertEquals(View.GONE, menu.getVisibility());

        // The menu is reopened before deleteBtn is pressed.
        garlic.performLongClick();
        garlic.findViewById(R.id.deleteBtn).performClick();
        run();
        assertEquals(Arrays.asList("Tomato Basil Soup", "900 g tomato", "1 onion"), rows());
        assertEquals(1, db.getShoppingRecipesList().size());
        // Checks that recipe id 1 itself is gone from the shopping database, not just its row.
        assertFalse(db.isExistInShoppingDB(1));
    }

    @Test
    public void toolbarMenuDeletesCheckedItemsThenEverything() throws Exception {
        addIngredients(1, 3, 4);
        addIngredients(2, 1, 2);
        open();
        // Ticks both ingredients of recipe 1 and the tomato of recipe 2, leaving only the onion
        // unchecked.
        row(1).performClick();
        row(2).performClick();
        row(4).performClick();

        ImageView menuIcon = (ImageView) activity.findViewById(R.id.top_toolbar_menu_icon);
        menuIcon.performClick();
        assertTrue(menuIcon.isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuBtn).getVisibility());
        // The first menu item deletes the checked ingredients: recipe 1 loses both and its header,
        // the onion stays unchecked, and the menu closes.
        activity.findViewById(R.id.menuFirstItem).performClick();
        run();
        assertFalse(menuIcon.isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.menuBtn).getVisibility());
        assertEquals(Arrays.asList("Tomato Basil Soup", "1 onion"), rows());
        assertEquals(Arrays.asList(false), stored());

        menuIcon.performClick();
        // The second item deletes everything, leaving an empty database and list and showing
        // shop_no_view.
        activity.findViewById(R.id.menuSecondItem).performClick();
        run();
        assertEquals(0, db.getShoppingRecipesList().size());
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_no_view).getVisibility());
    }
}
