/*
 * Robolectric tests for favorites shown inside OysTopActivity, which is opened with the
 * "top.favorate" extra. Before opening, the tests fill the database through OysSQLiteOpenHelper
 * with DetailType values read from the server's recipe/detail answer. open() waits for the newer
 * list's adapter and then runs the main looper, so rows are laid out before titles() reads the
 * attached rows. sortNewerLayout and sortOlderLayout switch between two RecyclerViews that show
 * the same favorites newest-first and oldest-first. The tests cover that order, deletion by long
 * press and the dust button, refresh against server data, and a database write held up by another
 * connection.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.type.DetailResultType;
import com.valvilio.recipe.android.model.type.DetailType;
import com.valvilio.recipe.android.model.type.FavoriteSearchResultType;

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
 * Favorite recipes inside the top screen, opened as recipe detail opens it ("top.favorate"),
 * with favorites stored as recipe detail stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class OysFavoriteRecipesFragmentTest {
    private RecipeApiServer server;
    private OysSQLiteOpenHelper db;
    private OysTopActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.saveToken();
        // The helper is opened on the app context; tests add and inspect favorites through it.
        db = new OysSQLiteOpenHelper(OysApp.get());
    }

    /** The stand-in's recipe/detail answer, as recipe detail keeps it. */
    private DetailType detail(long id) throws Exception {
        // A fresh token is issued for each request, and the recipe id goes in the query.
        URL url = new URL(server.baseUrl() + "recipe/detail/?access_token=" + server.issueToken()
                + "&recipe_id=" + id);
        try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            // Only the results part of the answer is kept.
            return new Gson().fromJson(in, DetailResultType.class).results;
        }
    }

    /** Adds favorites in this order, one registration time apart. */
    private void addFavorites(long... ids) throws Exception {
        for (long id : ids) {
            // Each add must return 0.
            assertEquals(0, db.addFavoriteRecipe(detail(id)));
            // The 5 ms gap gives each favorite a distinct registration time, so the newest-first
            // and oldest-first orders are fixed.
            Thread.sleep(5);
        }
    }

    private void open() {
        Intent intent = new Intent(OysApp.get(), OysTopActivity.class).putExtra("top.favorate", "top.favorate");
        activity = Robolectric.buildActivity(OysTopActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> list(R.id.favorite_recycler_view_new).getAdapter() != null));
        TestSupport.settle(300);
        run();
    }

    /** Lets layout passes and animations finish. */
    private void run() {
        // idleFor moves the main looper's clock forward one second, running any delayed tasks due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private List<String> titles(int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(listId);
        // getChildCount counts only attached rows, so this reads what is laid out rather than the
        // whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.recipe_title_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsListNewestAndOldestFirstAndTapOpensDetail() throws Exception {
        addFavorites(1, 2, 3);
        open();
        // Ids 1, 2 and 3 were added in that order, so the newer tab lists them as 3, 2, 1 with
        // titles from the server.
        assertEquals(Arrays.asList("Spinach Salad with Egg", "Tomato Basil Soup", "Lemon Garlic Chicken"),
                titles(R.id.favorite_recycler_view_new));

        activity.findViewById(R.id.sortOlderLayout).performClick();
        run();
        assertEquals(View.GONE, list(R.id.favorite_recycler_view_new).getVisibility());
        assertEquals(Arrays.asList("Lemon Garlic Chicken", "Tomato Basil Soup", "Spinach Salad with Egg"),
                titles(R.id.favorite_recycler_view_old));
        View bar = activity.findViewById(R.id.underBar_imageView);
        // The underline has moved right by its own width, within 1 pixel, to mark the second tab.
        assertEquals(bar.getWidth(), bar.getTranslationX(), 1f);

        list(R.id.favorite_recycler_view_old).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OysRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row of the older tab is the first one added, id 1.
        assertEquals(1L, detail.getLongExtra("recipeID", -1));
        assertEquals("Favorite Recipe", detail.getStringExtra("prev.view"));
    }

    @Test
    public void refreshAppliesServerDataAndDropsRecipesTheServerLacks() throws Exception {
        DetailType stale = detail(1);
        // Changed fields make the stored copy differ from the server, so the refresh has to
        // overwrite them.
        stale.recipe.recipe_title = "Old title";
        stale.recipe.total_time = 99L;
        stale.recipe.food_image_path = "https://api.cookbook.example/1.2/image/old.jpg";
        stale.category_list = new ArrayList<>();
        DetailType withdrawn = detail(2);
        // Changing the id to 999 stores a favorite the server lacks, which the refresh must drop,
        // leaving one row.
        withdrawn.recipe.recipe_id = 999L;
        assertEquals(0, db.addFavoriteRecipe(stale));
        assertEquals(0, db.addFavoriteRecipe(withdrawn));

        open();
        final DetailType current = detail(1);
        // The poll waits for both effects of the refresh: one row left, carrying the server's
        // title.
        assertTrue(TestSupport.waitFor(() -> db.getFavoriteRecipes(false).size() == 1
                && current.recipe.recipe_title.equals(db.getFavoriteRecipes(false).get(0).recipe_title)));
        FavoriteSearchResultType stored = db.getFavoriteRecipes(false).get(0);
        assertEquals(current.recipe.total_time, stored.total_time);
        assertEquals(current.recipe.food_image_path, stored.food_image_path);
        assertEquals(current.category_list.size(), stored.category_list.size());
    }

    @Test
    public void longPressDeletesFromDatabaseAndBothTabsUntilEmpty() throws Exception {
        addFavorites(1, 2, 3);
        open();
        // Both tabs have been shown, so the older one holds laid-out rows while it is hidden.
        activity.findViewById(R.id.sortOlderLayout).performClick();
        run();
        activity.findViewById(R.id.sortNewerLayout).performClick();
        run();

        View card = list(R.id.favorite_recycler_view_new).getChildAt(0);
        // performLongClick returns true only if the long press was handled.
        assertTrue(card.performLongClick());
        View overlay = card.findViewById(R.id.recipe_dust_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // return_btn closes the overlay without deleting anything.
        card.findViewById(R.id.return_btn).performClick();
        run();
        assertEquals(View.GONE, overlay.getVisibility());

        card.performLongClick();
        // The first row of the newer tab is id 3, so the dust button deletes that one.
        card.findViewById(R.id.dust_btn).performClick();
        run();
        assertFalse(db.isExistInFavoriteDB(3));
        assertEquals(Arrays.asList("Tomato Basil Soup", "Lemon Garlic Chicken"),
                titles(R.id.favorite_recycler_view_new));
        activity.findViewById(R.id.sortOlderLayout).performClick();
        run();
        assertEquals(Arrays.asList("Lemon Garlic Chicken", "Tomato Basil Soup"),
                titles(R.id.favorite_recycler_view_old));

        assertEquals(View.GONE, activity.findViewById(R.id.favorite_no_view).getVisibility());
        // Each pass deletes the first row of the older tab. After two passes the database is empty
        // and the empty view shows.
        for (int left = 2; left > 0; left--) {
            card = list(R.id.favorite_recycler_view_old).getChildAt(0);
            card.performLongClick();
            card.findViewById(R.id.dust_btn).performClick();
            run();
        }
        assertEquals(0, db.getRecipeCountOnDB());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_no_view).getVisibility());
    }

    @Test
    public void deleteFromOlderTabRemovesTheSameRecipeFromNewerTab() throws Exception {
        addFavorites(1, 2, 3);
        open();
        activity.findViewById(R.id.sortOlderLayout).performClick();
        run();
        // The first row of the older tab is id 1. Deleting it must also take it out of the newer
        // tab, leaving ids 3 and 2.
        View card = list(R.id.favorite_recycler_view_old).getChildAt(0);
        card.performLongClick();
        card.findViewById(R.id.dust_btn).performClick();
        run();
        activity.findViewById(R.id.sortNewerLayout).performClick();
        run();
        assertEquals(Arrays.asList("Spinach Salad with Egg", "Tomato Basil Soup"),
                titles(R.id.favorite_recycler_view_new));
    }

    @Test
    public void leavingWhileTheRefreshWritesKeepsTheDatabaseUsable() throws Exception {
        addFavorites(1, 2);
        // A second connection holds a write transaction, so the refresh's write waits for it.
        OysSQLiteOpenHelper other = new OysSQLiteOpenHelper(OysApp.get());
        SQLiteDatabase held = other.getWritableDatabase();
        // The transaction is later ended without setTransactionSuccessful, so it rolls back and
        // writes nothing of its own.
        held.beginTransactionNonExclusive();
        open();
        // Home replaces Favorites while that write waits; then the second connection lets go.
        activity.findViewById(R.id.topact_menu_home).performClick();
        TestSupport.idle();
        held.endTransaction();
        other.close();

        // Favorites is opened again from the menu, and the test waits for the two favorites to be
        // listed.
        activity.findViewById(R.id.topact_menu_favorites).performClick();
        assertTrue(TestSupport.waitFor(() -> titles(R.id.favorite_recycler_view_new).size() == 2));
        run();
        View card = list(R.id.favorite_recycler_view_new).getChildAt(0);
        card.performLongClick();
        card.findViewById(R.id.dust_btn).performClick();
        run();
        // The newest favorite, id 2, is gone from the database, so writes still work after the
        // refresh was left mid-write.
        assertFalse(db.isExistInFavoriteDB(2));
    }
}
