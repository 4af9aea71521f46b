/*
 * Starts one RecipeApiServer per class loader on a free port and publishes its base URL in the
 * JVM-wide api.base.url property, so the app sends its requests to it. The server() method also
 * resets the server's settings, the static OysApp fields and LaunchDataManager's cached
 * preferences, so every test starts from the same state. Tests call server() first and then
 * usually saveToken(), so API calls carry a token the server itself issued. Responses are produced
 * on real threads and reach the app only when the Robolectric main looper runs. For that reason
 * idle, waitFor and settle alternate running the looper with real sleeps.
 */
package com.valvilio.recipe.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.model.data.LaunchDataManager;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import java.lang.reflect.Field;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import apistub.RecipeApiServer;

/**
 * Test support: runs the recipe API stand-in in-process, points the app at it through the
 * api.base.url setting, and waits for the real threads (Volley, AsyncTask, Timer) that deliver
 * on the main looper.
 */
public final class TestSupport {
    /**
     * Shared by all tests in this class loader. It is created lazily under the class lock in
     * started() and is never stopped.
     */
    private static RecipeApiServer server;

    private TestSupport() {
    }

    /**
     * The running stand-in, set back to its defaults, with the app's shared state cleared.
     * Call it first in each test (or in @Before).
     */
    public static RecipeApiServer server() {
        // The resets below must happen before a test opens any activity, because the activity
        // reads both the server's settings and the OysApp statics when it starts.
        RecipeApiServer server = started();
        server.clearForcedStatus();
        server.versionCode = 11;
        server.versionMessage = null;
        server.closeFlg = "false";
        server.reviewFlg = "true";
        server.blogFlg = "true";
        // These statics outlive the application of a single test. Without clearing them, cached
        // lists, the top screen, or the quit and restart flags from an earlier test would leak
        // into the next one.
        OysApp.topData = null;
        OysApp.categoryList = null;
        OysApp.newerList = null;
        OysApp.olderList = null;
        OysApp.topScreen = null;
        OysApp.isQuit = false;
        OysApp.isRestart = false;
        try {
            // LaunchDataManager keeps the preferences of the first app it met; each test has a new app.
            Field preferences = LaunchDataManager.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(LaunchDataManager.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    private static synchronized RecipeApiServer started() {
        try {
            if (server == null) {
                // Port 0 lets the operating system choose a free port, and baseUrl() then reports
                // the port that was chosen.
                server = RecipeApiServer.start(0);
            }
            // Each Robolectric sandbox loads this class, and so its own server; the setting is
            // the JVM's, so it points at the server of the sandbox that runs now.
            System.setProperty("api.base.url", server.baseUrl());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Stores a token that the stand-in accepts, valid for an hour, as the splash stores it.
     */
    public static void saveToken() {
        // issueToken() registers a token with the server. The two formatted times bracket its
        // lifetime: the start is now, and the end is now plus TOKEN_LIFETIME_SECONDS times 1000
        // milliseconds. Both use the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        TokenDataManager.INSTANCE.saveToken(started().issueToken(), format.format(new Date(now)),
                format.format(new Date(now + RecipeApiServer.TOKEN_LIFETIME_SECONDS * 1000)), OysApp.get());
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most about ten seconds.
     *
     * @return whether the condition came true
     */
    public static boolean waitFor(Callable<Boolean> condition) {
        try {
            // 500 rounds with a 20 ms sleep each give roughly ten seconds, plus the time spent
            // idling. A final idle and check after the loop catches a result that arrived during
            // the last sleep. Checked and runtime exceptions from the condition come back wrapped
            // in IllegalStateException.
            for (int i = 0; i < 500; i++) {
                idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
            idle();
            return condition.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets real threads run for a while, idling the main looper. */
    public static void settle(long millis) {
        // Wall-clock time is used because the worker threads run in real time, regardless of the
        // looper's simulated clock.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the wait ends early, which also skips the
                // final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }
}
