/*
 * Test helper around an OysTopActivity for the home tests. open waits until the carousel or its
 * placeholder is shown, so later view lookups see loaded content. Instance methods find views in
 * that activity and take its started intents. Static helpers search view trees by id and tag, poll
 * while the main looper clock runs, and fetch server JSON with a fresh token.
 */
package com.valvilio.recipe.android.io.top.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.RecipeApiServer;

/**
 * The top screen as the app opens it after the splash, for the home, hot picks and category list
 * tests.
 */
final class TopScreen {
    final OysTopActivity activity;

    private TopScreen(OysTopActivity activity) {
        this.activity = activity;
    }

    /** Opens the top screen and waits until home has shown its top contents (or its placeholder). */
    static TopScreen open() {
        return open(Robolectric.buildActivity(OysTopActivity.class).setup());
    }

    /** As open(), with the controller that drives the activity's lifecycle. */
    static TopScreen open(ActivityController<OysTopActivity> controller) {
        final TopScreen screen = new TopScreen(controller.get());
        // Either view counts, so open also returns after a failed load shows the placeholder; if
        // neither appears, the assertion fails.
        assertTrue(TestSupport.waitFor(() -> screen.view(R.id.top_carousel_list).isShown()
                || screen.view(R.id.top_carousel_null).isShown()));
        return screen;
    }

    /**
     * TestSupport.waitFor that also lets the main looper's clock run: Volley's image loader
     * delivers its images 100 ms late.
     */
    static boolean waitWithClock(Callable<Boolean> condition) {
        return TestSupport.waitFor(() -> {
            // Each poll advances the clock by 50 ms before checking, so tasks delayed on the main
            // looper get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** The shown view with this id inside parent whose tag equals tag, or null. */
    static View tagged(View parent, int id, Object tag) {
        // Depth-first, parent before children, first match in child order wins; tag.equals means a
        // null tag throws.
        if (parent.getId() == id && tag.equals(parent.getTag())) {
            return parent;
        }
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = tagged(((ViewGroup) parent).getChildAt(i), id, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes one started intent off the queue; a missing start fails here.
        assertNotNull(intent);
        return intent;
    }

    /** The stand-in's answer to a GET of path (relative to /1.2/, query included). */
    static JsonObject api(RecipeApiServer server, String path) throws Exception {
        // Appends the token with & when path already has a query, otherwise with ?, so
        // top/contents/ becomes top/contents/?access_token= followed by the issued token.
        URL url = new URL(server.baseUrl() + path + (path.contains("?") ? "&" : "?")
                + "access_token=" + server.issueToken());
        try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }
}
