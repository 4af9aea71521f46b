/*
 * Drives the heart button of the detail screen and checks the results in the app's own SQLite
 * database through OysSQLiteOpenHelper. Each test first resets the server and stores a token. Once
 * thirty favorites are stored, a further add is refused with an alert. The introduce balloon
 * depends on the browsing history table, which one test fills directly to push it to its 100-row
 * cap.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.model.database.OysSQLiteOpenHelper;
import com.valvilio.recipe.android.model.type.DetailType;
import com.valvilio.recipe.android.model.type.RecipeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The heart (favorites), its balloons, and the browsing history that decides the introduce
 * balloon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeDetailFavoriteTest {

    /**
     * A second helper on the same application database. Rows the activity writes are visible here,
     * and rows inserted here are seen by the activity.
     */
    private OysSQLiteOpenHelper database;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.saveToken();
        database = new OysSQLiteOpenHelper(RuntimeEnvironment.getApplication());
    }

    private static int visibility(OysRecipeDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Moves the simulated clock past one second, so the balloon's delayed display has had its
     * chance to run before visibility is checked.
     */
    private static boolean introduceShownAfterOneSecond(OysRecipeDetailActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return visibility(activity, R.id.detail_fav_balloon) == View.VISIBLE
                && visibility(activity, R.id.detail_fav_balloon_introduce) == View.VISIBLE;
    }

    @Test
    public void heartAddsAndRemovesAndSeeAllOpensFavorites() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        View heart = activity.findViewById(R.id.detail_fav_btn);

        // Three taps in turn: the first adds the recipe, the second removes it, and the third adds
        // it again so the see-all link in the add balloon can be tapped.
        heart.performClick();
        assertTrue(database.isExistInFavoriteDB(1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.detail_fav_balloon_add));

        heart.performClick();
        assertFalse(database.isExistInFavoriteDB(1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.detail_fav_balloon_del));

        heart.performClick();
        activity.findViewById(R.id.detail_fav_balloon_add_see_all_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OysTopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("top.favorate", next.getStringExtra("top.favorate"));
        // The see-all link starts the top screen with the favorites extra and also finishes the
        // detail screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartAtThirtyFavoritesSaysSo() {
        // Ids 101 to 130 make thirty favorites, and each addFavoriteRecipe call must return 0 for
        // the setup to count.
        for (long id = 101; id <= 130; id++) {
            DetailType favorite = new DetailType();
            favorite.recipe = new RecipeType();
            favorite.recipe.recipe_id = id;
            assertEquals(0, database.addFavoriteRecipe(favorite));
        }
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);

        activity.findViewById(R.id.detail_fav_btn).performClick();

        // With thirty favorites already stored, the tap does not store recipe 1, and an alert with
        // the overflow message appears instead.
        assertFalse(database.isExistInFavoriteDB(1));
        assertEquals(activity.getString(R.string.dialog_value_favorite_overflow),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void introduceBalloonOnFirstRecipeEverAndOnSecondVisit() {
        // Recipe 1 is the first recipe ever opened, so the balloon shows. The first visit to
        // recipe 2 does not show it, but the second visit does, once history holds an entry for
        // recipe 2.
        OysRecipeDetailActivity first = DetailScreen.openLoaded(1);
        assertTrue(introduceShownAfterOneSecond(first));
        first.finish();

        OysRecipeDetailActivity firstVisit = DetailScreen.openLoaded(2);
        assertFalse(introduceShownAfterOneSecond(firstVisit));
        firstVisit.finish();

        OysRecipeDetailActivity secondVisit = DetailScreen.openLoaded(2);
        assertTrue(introduceShownAfterOneSecond(secondVisit));
    }

    @Test
    public void historyCapDropsOldestEntryEvenTheFirstVisitMarker() {
        DetailScreen.openLoaded(1).finish(); // first recipe ever: stores the marker entry
        // 99 newer entries: the marker is now the oldest of 100
        for (long id = 1; id <= 99; id++) {
            // Ids 1001 to 1099 are inserted with last_update values later than the marker's, so
            // the marker becomes the oldest row.
            ContentValues values = new ContentValues();
            values.put("recipe_id", 1000 + id);
            values.put("show_flag", 0);
            values.put("last_update", System.currentTimeMillis() + id * 1000);
            database.getWritableDatabase().insert(OysSQLiteOpenHelper.RECIPE_DETAIL_BROWSING_HISTORY_TABLE_NAME, null, values);
        }

        // Opening recipe 2 adds a 101st entry. A count that stays at 100 shows that the oldest
        // row, the marker, was dropped.
        DetailScreen.openLoaded(2);

        assertEquals(100, database.getRecipeDetailBrowsingHistoryList().size());
    }
}
