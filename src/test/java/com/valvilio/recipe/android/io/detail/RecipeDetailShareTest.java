/*
 * Opens the share bar on recipe 1, waiting 300 ms of looper time for its height animation, then
 * taps each share target. When no matching app is registered in Robolectric's package manager, the
 * buttons fall back to a web share page or the store page of that app. Registering a resolver for
 * ACTION_SEND with text/plain makes the third button send straight to that app's composer, with
 * the title, URL and hashtags as the text.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The share bar: copy URL, Pinterest, Facebook and Twitter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeDetailShareTest {

    /**
     * The share URL expected for recipe 1. Both the clipboard test and the sent-text test compare
     * against it.
     */
    private static final String RECIPE_URL = "http://recipes.example/recipe/Lemon-Garlic-Chicken-1";

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.saveToken();
    }

    private static OysRecipeDetailActivity openWithShareBar() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        activity.findViewById(R.id.detail_share_btn).performClick();
        // The bar opens by animating its height, so the clock is moved forward before checking
        // that the height is above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.findViewById(R.id.snsbar_detail).getLayoutParams().height > 0);
        return activity;
    }

    @Test
    public void copyUrlPutsRecipeUrlOnClipboardAndShowsBalloon() {
        OysRecipeDetailActivity activity = openWithShareBar();

        activity.findViewById(R.id.detail_copy_url).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL is stored as the text of the first item in the primary clip.
        assertEquals(RECIPE_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View balloon = activity.findViewById(R.id.detail_copy_url_balloon);
        assertEquals(View.VISIBLE, balloon.getVisibility());
        // After two seconds of looper time the copy balloon has hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, balloon.getVisibility());
    }

    @Test
    public void withoutTheirAppsSnsButtonsOpenBrowserOrStore() {
        OysRecipeDetailActivity activity = openWithShareBar();

        activity.findViewById(R.id.detail_sns1).performClick();
        String pin = shadowOf(activity).getNextStartedActivity().getDataString();
        // The first button opens a web share page with the recipe URL percent-encoded in its url
        // parameter.
        assertTrue(pin.startsWith("https://www.pinterest.com/pin/create/button/?url=http%3A%2F%2Frecipes.example"));

        activity.findViewById(R.id.detail_sns2).performClick();
        // No matching app is registered, so the second and third buttons open the store page of
        // their app.
        assertEquals("market://details?id=com.facebook.katana", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.detail_sns3).performClick();
        assertEquals("market://details?id=com.twitter.android", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void twitterAppGetsTheRecipe() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
        OysRecipeDetailActivity activity = openWithShareBar();
        // Registered on the activity's package manager, so an ACTION_SEND query for text/plain
        // resolves to the composer activity built above.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);

        activity.findViewById(R.id.detail_sns3).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.composer.ComposerActivity", sent.getComponent().getClassName());
        // The sent text is the title, a space, the URL, and two hashtags.
        assertEquals("Lemon Garlic Chicken " + RECIPE_URL + " #OYSHEE #japanese", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
