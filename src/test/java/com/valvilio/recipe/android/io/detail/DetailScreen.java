/*
 * Opens the detail activity through Robolectric with the same extras the app's lists send, and
 * waits, through TestSupport.waitFor, until the recipe title or a picture has appeared. The other
 * detail tests use these helpers to open every screen.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Opens the recipe detail screen as the app's lists do (extras "recipeID" and "prev.view") and
 * waits for its recipe to be shown.
 */
final class DetailScreen {

    private DetailScreen() {
    }

    static OysRecipeDetailActivity open(long recipeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OysRecipeDetailActivity.class);
        intent.putExtra("recipeID", recipeId);
        intent.putExtra("prev.view", "Result Page");
        // setup() takes the activity through create, start, resume and visible, so the detail
        // request is already under way when this returns.
        return Robolectric.buildActivity(OysRecipeDetailActivity.class, intent).setup().get();
    }

    static OysRecipeDetailActivity openLoaded(long recipeId) {
        final OysRecipeDetailActivity activity = open(recipeId);
        // The title view is empty until the response is applied, so a non-empty title means the
        // load has finished.
        assertTrue(TestSupport.waitFor(() -> titleOf(activity).length() > 0));
        return activity;
    }

    /** Waits for the picture to arrive; Volley hands out loaded images 100 ms after they come. */
    static void waitForPicture(final ImageView view) {
        assertTrue(TestSupport.waitFor(() -> {
            // Each round moves the looper's clock forward by 50 ms so the delayed image hand-off
            // can run. A plain idle() would only run tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() instanceof BitmapDrawable;
        }));
    }

    static String titleOf(OysRecipeDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.detail_title_text)).getText().toString();
    }
}
