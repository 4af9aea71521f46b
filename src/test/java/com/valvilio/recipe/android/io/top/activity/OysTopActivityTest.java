/*
 * Robolectric tests that drive OysTopActivity through its slide-in menu and through the feedback
 * form reached from home's request-recipe button. setUp gets the RecipeApiServer from TestSupport
 * and stores a token before building the activity. It then waits until home is in the R.id.top
 * container, the home menu row is selected and loaded() holds. Screen swaps and server replies
 * finish asynchronously, so each test polls with TestSupport.waitFor instead of asserting at once.
 * sendAndWait types a message, taps send and waits for the result text, while the server's
 * recorded feedbacks and forced status let tests check what arrived or force a failure.
 */
package com.valvilio.recipe.android.io.top.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.top.fragment.OysCategoryListFragment;
import com.valvilio.recipe.android.io.top.fragment.OysEditorsPicksFragment;
import com.valvilio.recipe.android.io.top.fragment.OysFavoriteRecipesFragment;
import com.valvilio.recipe.android.io.top.fragment.OysFeedbackFragment;
import com.valvilio.recipe.android.io.top.fragment.OysShoppingListFragment;
import com.valvilio.recipe.android.io.top.fragment.OysTopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apistub.RecipeApiServer;

/**
 * The top screen after the token fetch: its menu, and the feedback form opened from home.
 */
@RunWith(RobolectricTestRunner.class)
public class OysTopActivityTest {
    private RecipeApiServer server;
    private OysTopActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The token is stored before the activity is built, so the activity finds it when it
        // starts.
        TestSupport.saveToken();
        activity = Robolectric.buildActivity(OysTopActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> shown() instanceof OysTopFragment
                && activity.findViewById(R.id.topact_menu_home).isSelected() && loaded()));
    }

    /** The progress dialog is gone and no error dialog shows. */
    private boolean loaded() {
        // This counts every fragment in the manager, so any dialog fragment added next to the
        // screen fragment keeps the count above one and this false.
        return activity.getSupportFragmentManager().getFragments().size() == 1;
    }

    private Fragment shown() {
        // R.id.top is the container the menu swaps screen fragments into.
        return activity.getSupportFragmentManager().findFragmentById(R.id.top);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.topact_title)).getText().toString();
    }

    @Test
    public void menuReachesEveryScreenAndMarksIt() {
        assertEquals("Home", title());
        // Each row holds the menu row id, the fragment class expected in R.id.top, and the
        // expected title. Home comes last, so the loop also checks that the menu can return to the
        // starting screen.
        Object[][] entries = {
                {R.id.topact_menu_hot_picks, OysEditorsPicksFragment.class, "Hot Picks"},
                {R.id.topact_menu_favorites, OysFavoriteRecipesFragment.class, "Favorites"},
                {R.id.topact_menu_shopping_list, OysShoppingListFragment.class, "Shopping List"},
                {R.id.topact_menu_category_list, OysCategoryListFragment.class, "Category List"},
                {R.id.topact_menu_feedback, OysFeedbackFragment.class, "Feedback"},
                {R.id.topact_menu_home, OysTopFragment.class, "Home"},
        };
        for (Object[] entry : entries) {
            final int row = (Integer) entry[0];
            final Class<?> screen = (Class<?>) entry[1];
            // The menu is reopened on every pass because choosing a row hides the overlay, as the
            // check on the next pass confirms.
            activity.findViewById(R.id.topact_menu_button).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.topact_menu_overlay).getVisibility());
            activity.findViewById(row).performClick();
            // The fragment transaction and the row selection land later, so both are polled. The
            // class name is the failure message.
            assertTrue(screen.getSimpleName(), TestSupport.waitFor(
                    () -> screen.isInstance(shown()) && activity.findViewById(row).isSelected()));
            assertEquals(View.GONE, activity.findViewById(R.id.topact_menu_overlay).getVisibility());
            // The rate row opens no screen inside the app, so it must never take the selection.
            assertFalse(activity.findViewById(R.id.topact_menu_rate).isSelected());
            assertEquals(entry[2], title());
            // Waiting until dialogs are gone keeps the next menu tap from racing a progress
            // dialog.
            assertTrue(TestSupport.waitFor(this::loaded));
        }

        activity.findViewById(R.id.topact_menu_button).performClick();
        activity.findViewById(R.id.topact_menu_rate).performClick();
        // getNextStartedActivity pops the intent that Robolectric recorded. If nothing was started
        // it returns null, and the next line fails.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valvilio.recipe.android", store.getDataString());
    }

    @Test
    public void requestRecipeSendsFeedbackAndSaysSo() {
        // The count is taken first so that earlier entries on the server don't matter. The new
        // message must land at index before.
        int before = server.feedbacks().size();
        activity.findViewById(R.id.top_request_recipe_btn).performClick();
        // The fragment swap is already visible here, but the menu's selection mark is set later,
        // so only the selection is polled.
        assertTrue(shown() instanceof OysFeedbackFragment);
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.topact_menu_feedback).isSelected()));

        sendAndWait("More vegan soups, please", "Thank you! Your message was sent.");
        assertEquals(before + 1, server.feedbacks().size());
        assertEquals("More vegan soups, please",
                server.feedbacks().get(before).get("message"));
    }

    @Test
    public void failedFeedbackSaysSo() {
        // From now on the "feedback" endpoint answers 500, so the send fails.
        server.forceStatus("feedback", 500);
        activity.findViewById(R.id.top_request_recipe_btn).performClick();

        sendAndWait("Hello", "Sorry, your message could not be sent. Please try again.");
        // A failed send leaves the typed text in place so it can be sent again.
        assertEquals("Hello",
                ((EditText) activity.findViewById(R.id.feedback_message_edit)).getText().toString());
    }

    private void sendAndWait(String message, final String expected) {
        ((EditText) activity.findViewById(R.id.feedback_message_edit)).setText(message);
        activity.findViewById(R.id.feedback_send_btn).performClick();
        final TextView result = (TextView) activity.findViewById(R.id.feedback_result_text);
        // On timeout the failure message is the text actually shown.
        assertTrue(result.getText().toString(), TestSupport.waitFor(
                () -> expected.equals(result.getText().toString())));
    }
}
