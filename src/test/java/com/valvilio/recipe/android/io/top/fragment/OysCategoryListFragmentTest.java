/*
 * One Robolectric test taps a tile of home's level-1 category grid and compares the resulting
 * category list with the category/list answer fetched from the RecipeApiServer. It checks one tab
 * per level-1 category, the selected tab, the level-2 cells with their images, and the search
 * intent that a cell starts. TopScreen opens home and fetches JSON. cells() finds a tab's grid
 * through the child fragments of the screen in R.id.top. image() returns null until a cell's
 * holder exists, so polls can retry.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.search.OysSearchActivity;
import com.valvilio.recipe.android.model.type.CategoryListLv1ItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The category list (OysCategoryListFragment and its pages), opened from a tile of home's
 * level-1 grid, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OysCategoryListFragmentTest {

    @Test
    public void gridTileOpensItsTabWhoseCellsOpenSearch() throws Exception {
        // Expected data comes straight from the server before home opens, so the assertions track
        // whatever the server serves rather than fixed values.
        JsonArray level1 = TopScreen.api(TestSupport.server(), "category/list/")
                .getAsJsonObject("results").getAsJsonArray("category_level1_list");
        TestSupport.saveToken();
        final TopScreen screen = TopScreen.open();

        GridView grid = (GridView) screen.view(R.id.top_category_lv1_grid_recycler_view);
        // The tile view is built fresh from the adapter and clicked with position 2 and id 2. That
        // index is why the pager must open on page 2 below.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // The pager view and its adapter appear at different times, so both are checked before the
        // pager is used.
        assertTrue(TestSupport.waitFor(() -> screen.view(R.id.category_list_pages) != null
                && ((ViewPager) screen.view(R.id.category_list_pages)).getAdapter() != null));
        ViewPager tabs = (ViewPager) screen.view(R.id.category_list_pages);

        // One tab per level-1 category, named as the stand-in names them, opened on the one tapped.
        assertEquals(level1.size(), tabs.getAdapter().getCount());
        for (int i = 0; i < level1.size(); i++) {
            assertEquals(level1.get(i).getAsJsonObject().get("category_level1_name").getAsString(),
                    tabs.getAdapter().getPageTitle(i).toString().trim());
        }
        assertEquals(2, tabs.getCurrentItem());

        // Its grid: the level-2 categories with their images; a tap opens search for one.
        final JsonObject dishType = level1.get(2).getAsJsonObject();
        final JsonArray level2 = dishType.getAsJsonArray("category_level2_list");
        // The tab is found by name, and "DISH TYPE" must be the name of level-1 entry 2, the one
        // dishType was taken from.
        final RecyclerView cells = cells(screen, "DISH TYPE");
        // This polls until the cell count matches and the last cell holds a BitmapDrawable, so
        // every image down to the end has loaded before any cell is read.
        assertTrue(TopScreen.waitWithClock(() -> cells.getAdapter().getItemCount() == level2.size()
                && image(cells, level2.size() - 1) != null
                && image(cells, level2.size() - 1).getDrawable() instanceof BitmapDrawable));
        // Once the last cell is laid out, the holder at position 1 exists.
        RecyclerView.ViewHolder cell = cells.findViewHolderForAdapterPosition(1);
        JsonObject salads = level2.get(1).getAsJsonObject();
        assertEquals(salads.get("category_level2_name").getAsString(),
                ((TextView) cell.itemView.findViewById(R.id.list_category_list_lv1_txt)).getText().toString());
        cell.itemView.performClick();
        Intent search = screen.nextStarted();
        assertEquals(OysSearchActivity.class.getName(), search.getComponent().getClassName());
        // prev.view carries the title of the screen the search was opened from.
        assertEquals("Category List", search.getStringExtra("prev.view"));
        // The -1 defaults make a missing extra fail, as long as the server's ids are never -1.
        assertEquals(dishType.get("category_level1_id").getAsLong(), search.getLongExtra("search.category.id.lv1", -1));
        assertEquals(salads.get("category_level2_id").getAsLong(), search.getLongExtra("search.category.id.lv2", -1));
        assertEquals(salads.get("category_level2_name").getAsString(), search.getStringExtra("search.category.name"));
    }

    /** The grid of the tab of this level-1 category. */
    private static RecyclerView cells(TopScreen screen, String level1Name) {
        Fragment list = screen.activity.getSupportFragmentManager().findFragmentById(R.id.top);
        // Each tab is a child fragment whose arguments carry its CategoryListLv1ItemType under
        // "first.page.data". Matching by name makes child-fragment order irrelevant, but only
        // pages the pager has created can be found; any other tab ends in the AssertionError
        // below.
        for (Fragment page : list.getChildFragmentManager().getFragments()) {
            CategoryListLv1ItemType category = (CategoryListLv1ItemType) page.getArguments().getSerializable("first.page.data");
            if (level1Name.equals(category.category_level1_name)) {
                return (RecyclerView) page.getView().findViewById(R.id.category_list_page_recycler_view);
            }
        }
        throw new AssertionError("no tab " + level1Name);
    }

    private static ImageView image(RecyclerView cells, int position) {
        RecyclerView.ViewHolder holder = cells.findViewHolderForAdapterPosition(position);
        // The holder is null while that position is not laid out, which lets the caller's poll
        // keep waiting.
        return holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.list_category_list_lv1_img);
    }
}
