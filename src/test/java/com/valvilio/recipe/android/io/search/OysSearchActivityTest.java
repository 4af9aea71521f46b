/*
 * Exercises the search activity through the SearchScreen helpers against the RecipeApiServer from
 * TestSupport.server(), kept in a field so a test can force error statuses. Each test opens the
 * screen in category mode and drives it by clicks and editor actions. It then waits with
 * TestSupport.waitFor for the result fragment to present a list before reading titles. The tests
 * cover the category banner, the picture taken from OysApp.topScreen, starting the detail screen,
 * returning from a second search and an answer arriving while stopped. They also cover paging
 * through the loading footer, keyword searches with and without hits, tab order and the server
 * error retry.
 */
package com.valvilio.recipe.android.io.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.dialog.ServerErrorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import apistub.RecipeApiServer;

/**
 * The search screen's jobs against the API stand-in: category results, keyword search, tabs,
 * paging, opening a result, leaving, and the server error retry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OysSearchActivityTest {

    /**
     * Set in setUp for each test, so forceStatus and clearForcedStatus act on the server this
     * test's requests reach.
     */
    private RecipeApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // A stored token lets the search screen query without going through the splash.
        TestSupport.saveToken();
    }

    @Test
    public void categoryResultsOverPictureOpenDetailAndBack() {
        Bitmap screen = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The search screen shows this static bitmap as its picture; assertSame below checks that
        // it is this very object.
        OysApp.topScreen = screen;

        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");

        assertEquals("in Soups", SearchScreen.text(activity, R.id.category_name));
        assertEquals(Arrays.asList("Carrot Soup", "Tomato Basil Soup"), SearchScreen.titles(activity));
        ImageView picture = (ImageView) activity.findViewById(R.id.picture);
        // The picture is set after the screen's own work, so it is polled for rather than read at
        // once.
        assertTrue(TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable));
        assertSame(screen, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        RecyclerView list = SearchScreen.list(activity);
        list.getChildAt(0).findViewById(R.id.recipe_item_click_area).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OysRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row's recipe id and the prev.view label travel as extras; -1 is only the
        // default when the extra is missing.
        assertEquals(9L, detail.getLongExtra("recipeID", -1));
        assertEquals("Result Page", detail.getStringExtra("prev.view"));

        activity.findViewById(R.id.search_back_btn).performClick();
        // Back finishes the activity rather than starting another one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromASearchOpenedByADetailCategoryDrawsTheFirstSearch() {
        // The first search draws this bitmap; the test later checks that closing a second search,
        // opened from a detail, leaves it unrecycled.
        OysApp.topScreen = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        OysSearchActivity first = SearchScreen.openCategory(301, "Soups");
        ImageView picture = (ImageView) first.findViewById(R.id.picture);
        assertTrue(TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable));

        SearchScreen.list(first).getChildAt(0).findViewById(R.id.recipe_item_click_area).performClick();
        // The intent the first search started is replayed to build the detail screen as it was
        // opened.
        OysRecipeDetailActivity detail = Robolectric.buildActivity(OysRecipeDetailActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        // Waits for the detail title so the category container is bound before it is clicked.
        assertTrue(TestSupport.waitFor(() -> SearchScreen.text(detail, R.id.detail_title_text).length() > 0));
        detail.findViewById(R.id.detail_category_container).performClick();
        ActivityController<OysSearchActivity> second = Robolectric.buildActivity(OysSearchActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ImageView secondPicture = (ImageView) second.get().findViewById(R.id.picture);
        assertTrue(TestSupport.waitFor(() -> secondPicture.getDrawable() instanceof BitmapDrawable));

        second.get().findViewById(R.id.search_back_btn).performClick();
        // Runs the second search through to destroy, after which the first screen must still be
        // able to draw its picture.
        second.pause().stop().destroy();
        View root = first.getWindow().getDecorView();
        // Draws the first screen's whole window onto a bitmap of the window's size, so the picture
        // is drawn again; the assertion then checks the recycled flag directly.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void categoryAnswerWhileInTheBackgroundShowsResultsOnReturn() {
        ActivityController<OysSearchActivity> search = Robolectric.buildActivity(OysSearchActivity.class,
                SearchScreen.intent(301, "Soups")).create().start().resume();
        search.pause().stop();
        // The result fragment must be added by tag even while the activity is stopped; the wait
        // does not require a laid-out list.
        assertTrue(TestSupport.waitFor(() -> search.get().getSupportFragmentManager()
                .findFragmentByTag(OysSearchFragment.TAG) != null));

        // visible attaches the window so the list can lay out and its titles can be read.
        search.restart().resume().visible();
        assertTrue(TestSupport.waitFor(() -> SearchScreen.list(search.get()) != null
                && SearchScreen.list(search.get()).getAdapter() != null));
        assertEquals(Arrays.asList("Carrot Soup", "Tomato Basil Soup"), SearchScreen.titles(search.get()));
    }

    @Test
    public void lastRowBoundInAnotherHolderTakesTheLoadingFooter() {
        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");
        // Closing the category makes the following keyword search run without a category.
        activity.findViewById(R.id.category_close_btn).performClick();
        SearchScreen.search(activity, "e", () -> activity.findViewById(R.id.search_btn).performClick());
        RecyclerView list = SearchScreen.list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;

        // As the list does when it has no free holder of the last row's type while an earlier
        // last row's holder still holds the footer.
        adapter.bindViewHolder(adapter.createViewHolder(list, adapter.getItemViewType(last)), last);
        // A second holder bound to the same last position must still get the loading footer, so
        // its loading_indicator holds exactly one child.
        RecyclerView.ViewHolder other = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(other, last);
        assertEquals(1, ((ViewGroup) other.itemView.findViewById(R.id.loading_indicator)).getChildCount());
    }

    @Test
    public void closingCategoryEmptyKeywordAndKeywordSearches() {
        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");

        activity.findViewById(R.id.category_close_btn).performClick();
        TestSupport.idle();
        assertTrue(SearchScreen.shown(activity, R.id.search_no));
        // After closing, searchCategoryLv2 is -1 and the no-result view is shown until a keyword
        // is searched.
        assertEquals(-1, activity.searchCategoryLv2);

        EditText word = (EditText) activity.findViewById(R.id.search_word);
        // The editor's search action and the search button both send a keyword search; both are
        // covered here.
        SearchScreen.search(activity, "salmon", () -> word.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertFalse(SearchScreen.shown(activity, R.id.search_no));
        assertEquals(Arrays.asList("Mini Salmon Toasts", "Baked Salmon with Lemon"), SearchScreen.titles(activity));

        activity.findViewById(R.id.search_clear_btn).performClick();
        // The clear button empties the keyword field.
        assertEquals("", word.getText().toString());

        SearchScreen.search(activity, "beef", () -> activity.findViewById(R.id.search_btn).performClick());
        assertEquals(Arrays.asList("Beef and Rice Bowl", "Holiday Roast Beef", "Spaghetti Bolognese"),
                SearchScreen.titles(activity));
    }

    @Test
    public void keywordWithoutHitsShowsNoResult() {
        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");
        ((EditText) activity.findViewById(R.id.search_word)).setText("nothing-like-this");
        activity.findViewById(R.id.search_btn).performClick();
        // With no hits, the no-result view shows and the fragment has no list, so list returns
        // null.
        assertTrue(TestSupport.waitFor(() -> SearchScreen.shown(activity, R.id.search_no)
                && SearchScreen.list(activity) == null));
    }

    @Test
    public void tabsReorderAndScrollingLoadsPagesToTheLast() {
        OysSearchActivity activity = SearchScreen.openCategory(301, "Soups");
        activity.findViewById(R.id.category_close_btn).performClick();
        SearchScreen.search(activity, "e", () -> activity.findViewById(R.id.search_btn).performClick());
        RecyclerView list = SearchScreen.list(activity);
        assertEquals("Beef and Rice Bowl", SearchScreen.titles(activity).get(0));

        // Each pass scrolls to the last row to load the next page, then waits for more rows or for
        // the footer to go. There are at most five passes, and the loop ends early once the footer
        // is gone; all pages together give 13 rows.
        for (int i = 0; i < 5 && !footerGone(list); i++) {
            final int before = list.getAdapter().getItemCount();
            list.scrollToPosition(before - 1);
            // The wait's result is ignored: a pass that times out simply loops again, and the
            // assertion after the loop decides.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > before || footerGone(list));
        }
        assertTrue(footerGone(list));
        assertEquals(13, list.getAdapter().getItemCount());

        // tab_cooking reorders the same results so another title leads; tab_posted restores the
        // first order.
        activity.findViewById(R.id.tab_cooking).performClick();
        assertTrue(TestSupport.waitFor(() -> "Spinach Salad with Egg".equals(first(activity))));
        activity.findViewById(R.id.tab_posted).performClick();
        assertTrue(TestSupport.waitFor(() -> "Beef and Rice Bowl".equals(first(activity))));
    }

    @Test
    public void serverErrorDialogRetrySearchesAgain() {
        // Every search request answers 500 until clearForcedStatus.
        server.forceStatus("search/recipe/", 500);
        // start rather than openCategory, because no result list will arrive while the error is
        // forced.
        OysSearchActivity activity = SearchScreen.start(301, "Soups");
        assertTrue(TestSupport.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(ServerErrorDialog.TAG) != null));

        // Cleared before the click so the retried search gets the normal answer.
        server.clearForcedStatus();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ServerErrorDialog.TAG);
        assertNotNull(dialog.getDialog());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> SearchScreen.list(activity) != null
                && SearchScreen.list(activity).getAdapter() != null));
        assertEquals(Arrays.asList("Carrot Soup", "Tomato Basil Soup"), SearchScreen.titles(activity));
    }

    /** The last row is laid out and its loading footer is off. */
    private static boolean footerGone(RecyclerView list) {
        // findViewByPosition gives null while the last row is not laid out, so footerGone stays
        // false until the list has scrolled there.
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return last != null && last.findViewById(R.id.loading_indicator).getVisibility() == View.GONE;
    }

    private static String first(OysSearchActivity activity) {
        RecyclerView list = SearchScreen.list(activity);
        // Returns null while there is no list or no rows, so the waiting lambdas keep polling
        // instead of throwing.
        return list == null || list.getChildCount() == 0 ? null : SearchScreen.titles(activity).get(0);
    }
}
