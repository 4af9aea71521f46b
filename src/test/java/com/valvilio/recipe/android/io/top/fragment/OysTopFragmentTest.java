/*
 * Robolectric tests of home in OysTopActivity against the RecipeApiServer. They fetch the same
 * top/contents JSON through TopScreen.api, open the screen with TopScreen.open and compare the
 * carousel, the category rows and the level-1 grid with that JSON. They then click views and read
 * the next started intent. Server failures are forced with forceStatus and undone with
 * clearForcedStatus, which must come before the retry click so the reload succeeds. Helpers find
 * the server error DialogFragment by tag and format hot pick dates the way the subtitle shows
 * them.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.search.OysSearchActivity;
import com.valvilio.recipe.android.io.webview.OysWebViewActivity;
import com.valvilio.recipe.android.io.widget.CarouselView;
import com.valvilio.recipe.android.model.type.HotPicksResultType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import apistub.RecipeApiServer;

/**
 * Home (OysTopFragment in OysTopActivity) against the API stand-in: the top contents and what
 * their taps open, the outside links, and a server error with retry.
 */
@RunWith(RobolectricTestRunner.class)
public class OysTopFragmentTest {
    private RecipeApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.saveToken();
    }

    @Test
    public void homeShowsTopContentsAndTheirTapsOpenDetailAndSearch() throws Exception {
        // Reading top/contents directly makes every expectation below come from the data the
        // screen loads.
        JsonObject top = TopScreen.api(server, "top/contents/").getAsJsonObject("results");
        JsonArray hot = top.getAsJsonArray("hot_picks_list");
        TopScreen screen = TopScreen.open();

        // Carousel: a page and a dot per hot pick plus "more"; the subtitle follows the page.
        ViewPager pager = (ViewPager) screen.view(R.id.pager);
        // One extra page and one extra dot for the trailing more page: with five hot picks the
        // adapter reports six.
        assertEquals(hot.size() + 1, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) screen.view(R.id.indicator);
        assertEquals(hot.size() + 1, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        TextView subtitle = (TextView) screen.view(R.id.top_carousel_subtitle);
        assertEquals("Hot pick of " + monthDay(hot, 0), subtitle.getText().toString());
        // Moving the pager must move the checked dot and rewrite the subtitle; idle lets the page
        // change callbacks run.
        pager.setCurrentItem(1);
        TestSupport.idle();
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        assertEquals("Hot pick of " + monthDay(hot, 1), subtitle.getText().toString());

        // Pages are searched by tag because the pager holds several pages at once; tag 1 selects
        // the second hot pick's overlay, whose recipe id the detail intent must carry.
        TopScreen.tagged(pager, R.id.carousel_top_hotpicks_click_overlay, 1).performClick();
        Intent detail = screen.nextStarted();
        assertEquals(OysRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(hot.get(1).getAsJsonObject().get("recipe_id").getAsLong(), detail.getLongExtra("recipeID", -1));
        assertEquals("Top", detail.getStringExtra("prev.view"));

        // Three category rows: titles, arrows to search, cards to detail.
        JsonArray picks = top.getAsJsonArray("category_picks_list");
        int[] titles = {R.id.top_category_first_title, R.id.top_category_second_title, R.id.top_category_third_title};
        // Exactly three rows are checked, in order against the first three entries of
        // category_picks_list.
        for (int i = 0; i < 3; i++) {
            assertEquals(picks.get(i).getAsJsonObject().get("category_level2_name").getAsString(),
                    ((TextView) screen.view(titles[i])).getText().toString());
        }
        JsonObject second = picks.get(1).getAsJsonObject();
        // The arrow opens search in category mode with the row's level-2 id and name.
        screen.view(R.id.top_category_second_arrow).performClick();
        Intent search = screen.nextStarted();
        assertEquals(OysSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("category", search.getStringExtra("search.page"));
        assertEquals(second.get("category_level2_id").getAsLong(), search.getLongExtra("search.category.id.lv2", -1));
        assertEquals(second.get("category_level2_name").getAsString(), search.getStringExtra("search.category.name"));

        RecyclerView row = (RecyclerView) screen.view(R.id.top_category_second_recycler_view);
        JsonArray recipes = second.getAsJsonArray("recipe_list");
        // The adapter has two items besides the recipes, and recipe 0 sits at position 1, so one
        // extra item comes before the recipes.
        assertEquals(recipes.size() + 2, row.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = row.findViewHolderForAdapterPosition(1);
        assertEquals(recipes.get(0).getAsJsonObject().get("recipe_title").getAsString(),
                ((TextView) card.itemView.findViewById(R.id.list_top_category_item_title)).getText().toString());
        // Clicking the card's selector opens detail for the first recipe of that row.
        card.itemView.findViewById(R.id.list_top_category_item_selector).performClick();
        detail = screen.nextStarted();
        assertEquals(OysRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(recipes.get(0).getAsJsonObject().get("recipe_id").getAsLong(), detail.getLongExtra("recipeID", -1));

        // The level-1 grid (its taps: OysCategoryListFragmentTest).
        GridView grid = (GridView) screen.view(R.id.top_category_lv1_grid_recycler_view);
        assertTrue(grid.isShown());
        // One grid cell per entry of category_level1_list.
        assertEquals(top.getAsJsonArray("category_level1_list").size(), grid.getAdapter().getCount());
    }

    @Test
    public void socialTermsAndBlogLinksOpenTheirPages() {
        TopScreen screen = TopScreen.open();
        Object[][] links = {
                {R.id.top_facebook1_btn, "https://www.facebook.com/sample.page/"},
                {R.id.top_facebook2_btn, "https://www.facebook.com/sample.page/"},
                {R.id.top_pinterest_btn, "https://www.pinterest.com/sample_page/"},
                {R.id.top_instagram_btn, "https://www.instagram.com/sample_page/"},
                {R.id.top_viber_btn, "http://chats.viber.com/samplepage"},
        };
        // Each outside button must fire ACTION_VIEW with its exact page address as data.
        for (Object[] link : links) {
            screen.view((Integer) link[0]).performClick();
            Intent intent = screen.nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        // Terms open in the in-app web view, with the page address passed in the url extra.
        screen.view(R.id.top_link_term_service).performClick();
        Intent terms = screen.nextStarted();
        assertEquals(OysWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://app.example/terms/", terms.getStringExtra("url"));

        // The newest post of the feed named by the app config.
        final TextView blog = (TextView) screen.view(R.id.blog_title_text);
        // The blog title is filled in later from the feed, so the test waits until it is shown
        // before reading it.
        assertTrue(TestSupport.waitFor(blog::isShown));
        assertEquals("Five weeknight soups", blog.getText().toString());
        // The title must carry the underline paint flag.
        assertTrue((blog.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        blog.performClick();
        assertEquals("http://blog.cookbook.example/2026/02/five-weeknight-soups.html", screen.nextStarted().getDataString());
    }

    @Test
    public void serverErrorShowsItsDialogAndPlaceholderAndRetryLoads() {
        // A forced 500 for top/contents makes home show the placeholder carousel with its more
        // button and hide the category arrows.
        server.forceStatus("top/contents", 500);
        final TopScreen screen = TopScreen.open();
        assertTrue(screen.view(R.id.carousel_top_hotpicks_more_selectable).isShown());
        assertFalse(screen.view(R.id.top_category_first_arrow).isShown());
        assertTrue(TestSupport.waitFor(() -> errorDialog(screen) != null));

        server.clearForcedStatus();
        // The forced status is cleared first, so clicking button2 reloads real contents and the
        // carousel replaces the placeholder.
        errorDialog(screen).findViewById(android.R.id.button2).performClick();
        assertTrue(TestSupport.waitFor(() -> screen.view(R.id.top_carousel_list).isShown()));
        assertFalse(screen.view(R.id.top_carousel_null).isShown());
        assertTrue(screen.view(R.id.top_category_first_arrow).isShown());
    }

    @Test
    public void placeholderMoreOpensHotPicks() {
        server.forceStatus("top/contents", 500);
        TopScreen screen = TopScreen.open();
        // Even with no contents, the placeholder's more button switches the top container to
        // OysEditorsPicksFragment.
        screen.view(R.id.carousel_top_hotpicks_more_selectable).performClick();
        assertTrue(TestSupport.waitFor(() -> screen.activity.getSupportFragmentManager()
                .findFragmentById(R.id.top) instanceof OysEditorsPicksFragment));
    }

    @Test
    public void carouselTakesAnEmptyHotPicksList() {
        TopScreen screen = TopScreen.open();
        CarouselView carousel = (CarouselView) screen.view(R.id.top_carousel_list);
        // An empty list must leave zero pages, without the extra more page.
        carousel.setPages(screen.activity, new ArrayList<HotPicksResultType>(), null,
                (TextView) screen.view(R.id.top_carousel_subtitle));
        assertEquals(0, ((ViewPager) screen.view(R.id.pager)).getAdapter().getCount());
    }

    private static Dialog errorDialog(TopScreen screen) {
        DialogFragment dialog = (DialogFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag("ServerErrorDialog");
        // Null unless the fragment exists, has created its Dialog and that dialog is showing, so
        // waitFor can poll it.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog();
    }

    /** "JAN 5" for a hot pick dated 2016/01/05. */
    private static String monthDay(JsonArray hot, int i) throws Exception {
        // Both formats use Locale.US, so parsing the year/month/day date and the abbreviated month
        // name do not depend on the default locale; the day is unpadded and the result upper-cased
        // to match the subtitle.
        SimpleDateFormat in = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return new SimpleDateFormat("MMM d", Locale.US).format(
                in.parse(hot.get(i).getAsJsonObject().get("picks_setting_date").getAsString())).toUpperCase(Locale.US);
    }
}
