/*
 * Robolectric tests for hot picks, a pair of ViewPagers: month pages with lists, and month titles
 * kept on the same position, with the current month last. openHotPicks pages home's carousel to
 * its end, taps the view tagged "more", and waits for the pages pager, its adapter and the shown
 * page's list. monthPicks fetches one month's picks from the RecipeApiServer by yyyyMM.
 * answerMonthsAfterTheFirstWith uses reflection to hook the app's Volley RequestQueue, so month
 * requests after the first get a forced status; tests use this to make earlier months fail or come
 * back empty. touch sends single MotionEvents to the fast scroller's baseline view.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.detail.OysRecipeDetailActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.top.adapter.EditorsPicksPagerAdapter;
import com.valvilio.recipe.android.io.top.adapter.EditorsPicksTitlePagerAdapter;
import com.valvilio.recipe.android.model.type.HotPicksParseItemType;
import com.valvilio.recipe.android.model.type.HotPicksResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import apistub.RecipeApiServer;

/**
 * Hot picks (OysEditorsPicksFragment and its pages), opened from home's last carousel page,
 * against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OysEditorsPicksFragmentTest {

    @Test
    public void opensOnThisMonthAtTodayAndScrollsTapsAndSwipesToThePreviousMonth() throws Exception {
        RecipeApiServer server = TestSupport.server();
        TestSupport.saveToken();
        Calendar month = Calendar.getInstance();
        // This month's picks are fetched before the screen opens, to compare with what the first
        // page shows.
        JsonArray picks = monthPicks(server, month);
        TopScreen screen = openHotPicks();
        final ViewPager pages = (ViewPager) screen.view(R.id.editors_pick_list_pages);
        ViewPager titles = (ViewPager) screen.view(R.id.editors_pick_list_titles);
        // Settling gives the list time to scroll to today's pick before positions are read.
        TestSupport.settle(300);

        // This month: last page, with its title above and its picks scrolled to today's (the last).
        int start = pages.getAdapter().getCount() - 1;
        assertEquals(start, pages.getCurrentItem());
        assertEquals(start, titles.getCurrentItem());
        assertTitle(titles, start, month);
        RecyclerView list = list(pages, start);
        assertEquals(picks.size(), list.getAdapter().getItemCount());
        // The last visible row being the last pick shows the list was scrolled to its end, not
        // just filled.
        assertEquals(picks.size() - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        // Dragging the fast scroller to the top shows the first pick's date and scrolls there.
        View baseline = ((View) list.getParent()).findViewById(R.id.fast_scroller_baseline);
        View index = ((View) list.getParent()).findViewById(R.id.fast_scroller_index);
        // The finger goes down at the baseline's bottom edge (height - 1) and then moves to y = 0,
        // the top.
        touch(baseline, MotionEvent.ACTION_DOWN, baseline.getHeight() - 1);
        touch(baseline, MotionEvent.ACTION_MOVE, 0);
        assertEquals(View.VISIBLE, index.getVisibility());
        String first = picks.get(0).getAsJsonObject().get("picks_setting_date").getAsString();
        // The month label is the three-letter English month in upper case, taken from the first
        // pick's date in yyyy/MM/dd form.
        assertEquals(new SimpleDateFormat("MMM", Locale.US).format(date(first)).toUpperCase(Locale.US),
                ((TextView) index.findViewById(R.id.fast_scroller_text_month)).getText().toString());
        // The day is the text after index 8 read as an int, so a leading zero drops: "07" shows as
        // "7".
        assertEquals(String.valueOf(Integer.parseInt(first.substring(8))),
                ((TextView) index.findViewById(R.id.fast_scroller_text_day)).getText().toString());
        touch(baseline, MotionEvent.ACTION_UP, 0);
        // Idling after ACTION_UP lets the scroller hide its index and finish the scroll.
        TestSupport.idle();
        assertEquals(View.GONE, index.getVisibility());
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // Tapping a pick opens its detail.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recipe_item_click_area).performClick();
        Intent detail = screen.nextStarted();
        assertEquals(OysRecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(picks.get(0).getAsJsonObject().get("recipe_id").getAsLong(), detail.getLongExtra("recipeID", -1));
        assertEquals("Hot Picks", detail.getStringExtra("prev.view"));

        // Swiping right shows the previous month, loaded from the stand-in; the title follows.
        month.add(Calendar.MONTH, -1);
        final JsonArray previous = monthPicks(server, month);
        // Only the pages pager is moved; the titles pager must follow on its own.
        pages.setCurrentItem(start - 1);
        assertTrue(TestSupport.waitFor(() -> list(pages, start - 1).getAdapter() != null
                && list(pages, start - 1).getAdapter().getItemCount() == previous.size()));
        assertEquals(start - 1, titles.getCurrentItem());
        assertTitle(titles, start - 1, month);
    }

    @Test
    public void aMonthWithoutPicksShowsItsTitleOverAnEmptyPage() throws Exception {
        RecipeApiServer server = TestSupport.server();
        TestSupport.saveToken();
        Calendar month = Calendar.getInstance();
        // back counts how many months before this one the first month without picks lies. The
        // do-while goes back at least one month, so the empty month is never the current one.
        int back = 0;
        do {
            month.add(Calendar.MONTH, -1);
            back++;
        } while (monthPicks(server, month).size() > 0);
        // A crash on a background thread would not fail the test by itself, so the handler records
        // it in crash[0] for the assertion below. finally restores the previous handler for later
        // tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash[0] = error);
        try {
            TopScreen screen = openHotPicks();
            final ViewPager pages = (ViewPager) screen.view(R.id.editors_pick_list_pages);
            ViewPager titles = (ViewPager) screen.view(R.id.editors_pick_list_titles);
            // The empty month is back pages left of the last one: with back = 2 it is count - 3.
            final int empty = pages.getAdapter().getCount() - 1 - back;
            // The loop walks one page at a time from the month before this one down to the month
            // after the empty one, waiting for each to load. With back = 3 it shows last - 1 and
            // last - 2, and then the empty page last - 3 is shown. With back = 1 it does nothing.
            for (int position = empty + back - 1; position > empty; position--) {
                final int shown = position;
                pages.setCurrentItem(shown);
                assertTrue(TestSupport.waitFor(() -> list(pages, shown).getAdapter() != null));
            }
            pages.setCurrentItem(empty);
            // This gives the empty month's load, and any crash it causes, time to happen.
            TestSupport.settle(500);
            assertEquals(null, crash[0]);
            assertFalse(screen.activity.isFinishing());
            assertEquals(empty, titles.getCurrentItem());
            assertTitle(titles, empty, month);
            RecyclerView list = list(pages, empty);
            // An empty month may show either no adapter or one with no items.
            assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void retryAfterAFailedMonthLoadsThatMonthAlone() throws Exception {
        RecipeApiServer server = TestSupport.server();
        TestSupport.saveToken();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        JsonArray previous = monthPicks(server, month);
        // The hook is installed before the screen opens, so the first month, this one, loads
        // normally and later month requests get 500.
        answerMonthsAfterTheFirstWith(server, 500);
        final TopScreen screen = openHotPicks();
        final ViewPager pages = (ViewPager) screen.view(R.id.editors_pick_list_pages);
        // Position count - 2 is the month before this one, whose load is forced to fail.
        final int shown = pages.getAdapter().getCount() - 2;
        // The progress dialog closing means the failing loads have finished.
        assertTrue(TestSupport.waitFor(() -> progressEnded(screen.activity)));

        // The month before this one failed as the screen opened; a retry, as the error dialogs
        // make, loads it.
        server.clearForcedStatus();
        ((OysEditorsPicksFragment) screen.activity.getSupportFragmentManager().findFragmentById(R.id.top)).onReloadRequest();
        assertTrue(TestSupport.waitFor(() -> list(pages, shown).getAdapter() != null));
        // The page now holds exactly the previous month's picks from the server.
        assertEquals(previous.size(), list(pages, shown).getAdapter().getItemCount());
    }

    @Test
    public void aMonthAnsweredWithoutResultsEndsTheProgress() throws Exception {
        // Month requests after the first are forced to status 200. The test only requires the
        // progress dialog to go away afterwards.
        answerMonthsAfterTheFirstWith(TestSupport.server(), 200);
        TestSupport.saveToken();
        final TopScreen screen = openHotPicks();
        assertTrue(TestSupport.waitFor(() -> progressEnded(screen.activity)));
    }

    @Test
    public void aRecreatedScreenLoadsAndOpensTheMonthItLacked() throws Exception {
        RecipeApiServer server = TestSupport.server();
        TestSupport.saveToken();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        final JsonArray previous = monthPicks(server, month);
        answerMonthsAfterTheFirstWith(server, 500);
        // The controller is kept so this same activity can be recreated below.
        ActivityController<OysTopActivity> controller = Robolectric.buildActivity(OysTopActivity.class).setup();
        // TopScreen is built over the controller's activity rather than a new one.
        final TopScreen first = openHotPicks(TopScreen.open(controller));
        assertTrue(TestSupport.waitFor(() -> progressEnded(first.activity)));

        // Recreated, the pages come back from the saved state and the months load again.
        server.clearForcedStatus();
        // recreate() destroys the activity and builds a new one from saved state, so every lookup
        // from here on goes through the new instance.
        final OysTopActivity activity = controller.recreate().get();
        assertTrue(TestSupport.waitFor(() -> {
            ViewPager pages = (ViewPager) activity.findViewById(R.id.editors_pick_list_pages);
            // The value is -1 while the pager or its adapter is not back yet, which keeps the poll
            // false instead of throwing.
            int shown = pages == null || pages.getAdapter() == null ? -1 : pages.getAdapter().getCount() - 2;
            return shown >= 0 && ((EditorsPicksPagerAdapter) pages.getAdapter()).getPage(shown) != null
                    && list(pages, shown).getAdapter() != null
                    && list(pages, shown).getAdapter().getItemCount() == previous.size();
        }));
        ViewPager pages = (ViewPager) activity.findViewById(R.id.editors_pick_list_pages);
        RecyclerView list = list(pages, pages.getAdapter().getCount() - 2);
        // Idling lets the list lay out its rows before a holder is looked up.
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recipe_item_click_area).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(previous.get(0).getAsJsonObject().get("recipe_id").getAsLong(), detail.getLongExtra("recipeID", -1));
    }

    @Test
    public void draggingTheScrollerNearTheBottomOfALongMonthShowsItsLastPick() throws Exception {
        TestSupport.server();
        TestSupport.saveToken();
        final ViewPager pages = (ViewPager) openHotPicks().view(R.id.editors_pick_list_pages);
        // -1 selects the shown page. The list's parent also holds the fast scroller views.
        View page = (View) list(pages, -1).getParent();
        final View baseline = page.findViewById(R.id.fast_scroller_baseline);
        int height = baseline.getHeight();
        // The lowest point that still lands between the thumb's ends, and a pick count whose
        // whole bands end above it, so the last band is the stretched one.
        int y = height - page.findViewById(R.id.fast_scroller_indicator_container).getHeight()
                + page.findViewById(R.id.fast_scroller_indicator).getHeight() / 2 - 1;
        // count grows until count * (height / count), in integer division, is at most y. With
        // height 100 and y 80: 21 gives 84, 24 gives 96, 25 gives 100, and 26 gives 78. So count
        // is 26, the whole bands end at 78, and the last pick's band stretches over the rest.
        int count = 2;
        while (count * (height / count) > y) {
            count++;
        }
        HotPicksParseItemType month = new HotPicksParseItemType();
        month.list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HotPicksResultType pick = new HotPicksResultType();
            pick.recipe_id = (long) i;
            // The day cycles from 1 to 28, so any count gives valid dates. The expected day below
            // uses the same (count - 1) % 28 + 1.
            pick.picks_setting_date = "2026/12/" + (i % 28 + 1);
            month.list.add(pick);
        }
        ((EditorsPicksPagerAdapter) pages.getAdapter()).getPage(pages.getCurrentItem()).setData(month);
        final int picks = count;
        assertTrue(TestSupport.waitFor(() -> list(pages, -1).getAdapter().getItemCount() == picks));
        TestSupport.settle(200);
        // The drag starts at the top so that moving to y crosses the bands downward.
        touch(baseline, MotionEvent.ACTION_DOWN, 0);
        touch(baseline, MotionEvent.ACTION_MOVE, y);
        assertEquals(String.valueOf((count - 1) % 28 + 1),
                ((TextView) page.findViewById(R.id.fast_scroller_text_day)).getText().toString());
    }

    /** From the end of the first hot-picks request on, the stand-in answers them with status. */
    private static void answerMonthsAfterTheFirstWith(final RecipeApiServer server, final int status) throws Exception {
        // OysApp's requestQueue field is private, so it is read through reflection from the
        // OysApp.get() instance.
        Field queue = OysApp.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        final AtomicBoolean first = new AtomicBoolean(true);
        ((RequestQueue) queue.get(OysApp.get())).addRequestFinishedListener(request -> {
            // getAndSet(false) lets only the first finished "hotpicks" request switch the status.
            // The forced status then stays until clearForcedStatus.
            if ("hotpicks".equals(request.getTag()) && first.getAndSet(false)) {
                server.forceStatus("pickup/recipe", status);
            }
        });
    }

    private static boolean progressEnded(OysTopActivity activity) {
        // The progress dialog is a fragment tagged "CustomProgressDialog", so its absence means no
        // load is in progress.
        return activity.getSupportFragmentManager().findFragmentByTag("CustomProgressDialog") == null;
    }

    private static TopScreen openHotPicks() {
        return openHotPicks(TopScreen.open());
    }

    private static TopScreen openHotPicks(final TopScreen screen) {
        ViewPager carousel = (ViewPager) screen.view(R.id.pager);
        // The hot picks link lives on the carousel's last page, which must be shown before its
        // view can be found.
        carousel.setCurrentItem(carousel.getAdapter().getCount() - 1);
        TestSupport.idle();
        // The view to tap is found by its id and the tag "more" inside the carousel.
        TopScreen.tagged(carousel, R.id.carousel_top_hotpicks_more_selectable, "more").performClick();
        assertTrue(TestSupport.waitFor(() -> screen.view(R.id.editors_pick_list_pages) != null
                && ((ViewPager) screen.view(R.id.editors_pick_list_pages)).getAdapter() != null
                && list((ViewPager) screen.view(R.id.editors_pick_list_pages), -1).getAdapter() != null));
        return screen;
    }

    private static JsonArray monthPicks(RecipeApiServer server, Calendar month) throws Exception {
        // The same yyyyMM is used as start and end, so the query covers just that month.
        String yyyyMM = new SimpleDateFormat("yyyyMM", Locale.US).format(month.getTime());
        return TopScreen.api(server, "pickup/recipe/?start_date=" + yyyyMM + "&end_date=" + yyyyMM + "&order=0")
                .getAsJsonArray("results");
    }

    /** The list of the page at position (-1: the shown page). */
    private static RecyclerView list(ViewPager pages, int position) {
        OysEditorsPicksPageFragment page = ((EditorsPicksPagerAdapter) pages.getAdapter())
                .getPage(position < 0 ? pages.getCurrentItem() : position);
        return (RecyclerView) page.getView().findViewById(R.id.editors_pick_list_page_contents);
    }

    private static void assertTitle(ViewPager titles, int position, Calendar month) {
        View title = ((EditorsPicksTitlePagerAdapter) titles.getAdapter()).getPage(position).getView();
        assertEquals(String.valueOf(month.get(Calendar.YEAR)),
                ((TextView) title.findViewById(R.id.editors_pick_list_title_year)).getText().toString());
        // Calendar.MONTH counts from 0, hence the + 1 to match the shown month number.
        assertEquals(String.valueOf(month.get(Calendar.MONTH) + 1),
                ((TextView) title.findViewById(R.id.editors_pick_list_title_month_num)).getText().toString());
        assertEquals(new SimpleDateFormat("MMMM", Locale.US).format(month.getTime()),
                ((TextView) title.findViewById(R.id.editors_pick_list_title_month_eng)).getText().toString());
    }

    private static java.util.Date date(String yyyyMMdd) throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(yyyyMMdd);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event lands at the horizontal centre of the view with no meta state, and its down
        // time and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched and must not be used again.
        event.recycle();
    }
}
