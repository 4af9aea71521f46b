/*
 * Robolectric tests of the review prompt that home shows three seconds after it opens. The prompt
 * depends on the startup_count_for_review and is_show_review values in the sc_setting preferences
 * and on the reviewFlg and closeFlg fields of the RecipeApiServer. Tests either count real
 * launches through the splash activity or write the counters directly. They then open the top
 * screen through TopScreen and advance the main looper three seconds to see whether a ReviewDialog
 * is showing.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.dialog.ReviewDialog;
import com.valvilio.recipe.android.io.dialog.ThankyouDialog;
import com.valvilio.recipe.android.io.splash.OysSplashActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.model.data.LaunchDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import apistub.RecipeApiServer;

/**
 * Home's review prompt and the app config flags that turn it off or close the service.
 */
@RunWith(RobolectricTestRunner.class)
public class OysTopFragmentReviewTest {
    private RecipeApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // LaunchDataManager keeps the preferences of the first app it met; each test has a new app.
        Field preferences = LaunchDataManager.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // Reflection clears the private field on the singleton; if the field is renamed,
        // getDeclaredField throws and every test fails in setup.
        preferences.set(LaunchDataManager.INSTANCE, null);
    }

    @Test
    public void promptShowsFromTheThirdLaunchAndRateLaterRestartsTheCount() {
        // Two launches do not bring the prompt; the third does, and rate later resets the count,
        // so the next opening shows nothing.
        launch();
        launch();
        assertNull(promptAfterThreeSeconds(TopScreen.open()));
        launch();
        Dialog prompt = promptAfterThreeSeconds(TopScreen.open());
        prompt.findViewById(R.id.review_rate_later).performClick();
        assertFalse(prompt.isShowing());
        assertNull(promptAfterThreeSeconds(TopScreen.open()));
    }

    @Test
    public void theOtherRowsTurnThePromptOff() {
        TestSupport.saveToken();
        int[] rows = {R.id.review_cheer_us_on, R.id.review_voice_complaint, R.id.review_not_rate};
        for (int row : rows) {
            // Each pass restores a due state, the prompt enabled with a count of three, since the
            // previous row's click cleared it.
            settings().edit().putInt("is_show_review", 1).putInt("startup_count_for_review", 3).commit();
            TopScreen screen = TopScreen.open();
            Dialog prompt = promptAfterThreeSeconds(screen);
            prompt.findViewById(row).performClick();
            // Lets the click's follow-up work, a started activity or a fragment change, finish
            // before the checks.
            TestSupport.idle();
            assertFalse(prompt.isShowing());
            // Default 9 tells a missing key apart from the required 0.
            assertEquals(0, settings().getInt("is_show_review", 9));
            Intent next = shadowOf(screen.activity).getNextStartedActivity();
            Object shown = screen.activity.getSupportFragmentManager().findFragmentById(R.id.top);
            if (row == R.id.review_cheer_us_on) {
                // Cheer us on opens the app's store listing through a market URI.
                assertEquals("market://details?id=com.valvilio.recipe.android", next.getDataString());
            } else if (row == R.id.review_voice_complaint) {
                assertTrue(shown instanceof OysFeedbackFragment);
            } else {
                // Not rate starts nothing and leaves home in the top container.
                assertNull(next);
                assertTrue(shown instanceof OysTopFragment);
            }
        }
    }

    @Test
    public void reviewFlagFalseKeepsItOffAndCloseFlagShowsThankYouThatEndsTheApp() {
        TestSupport.saveToken();
        settings().edit().putInt("is_show_review", 1).putInt("startup_count_for_review", 3).commit();
        // With reviewFlg false the stored flag is cleared to 0 once the config arrives, so no
        // prompt follows.
        server.reviewFlg = "false";
        TopScreen screen = TopScreen.open();
        assertTrue(TestSupport.waitFor(() -> settings().getInt("is_show_review", 9) == 0));
        assertNull(promptAfterThreeSeconds(screen));

        settings().edit().putInt("is_show_review", 1).commit();
        server.reviewFlg = "true";
        // closeFlg true makes home show a ThankyouDialog instead of the prompt; its close button
        // dismisses it and finishes the activity.
        server.closeFlg = "true";
        screen = TopScreen.open();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThankyouDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertNull(promptAfterThreeSeconds(screen));
        thanks.findViewById(R.id.thankyou_close).performClick();
        assertFalse(thanks.isShowing());
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void leavingWithinThreeSecondsShowsNoPrompt() {
        TestSupport.saveToken();
        settings().edit().putInt("is_show_review", 1).putInt("startup_count_for_review", 3).commit();
        ActivityController<OysTopActivity> controller = Robolectric.buildActivity(OysTopActivity.class).setup();
        TopScreen screen = TopScreen.open(controller);
        // Destroying the activity before three seconds have passed must leave no prompt showing.
        controller.pause().stop().destroy();
        assertNull(promptAfterThreeSeconds(screen));
    }

    private static SharedPreferences settings() {
        return OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
    }

    /** Launches the app from the splash and waits until it moves on. */
    private static void launch() {
        final OysSplashActivity splash = Robolectric.buildActivity(OysSplashActivity.class).setup().get();
        // The splash counts as one full launch once it has started its next activity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null));
    }

    /** The review prompt shown 3 s after home opened, or null. */
    private static Dialog promptAfterThreeSeconds(TopScreen screen) {
        // Runs everything due within three seconds so a scheduled prompt appears; a dismissed
        // dialog or a newer dialog of another type yields null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ReviewDialog && latest.isShowing() ? latest : null;
    }
}
