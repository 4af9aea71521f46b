/*
 * Runs as a Robolectric test. It reads the launcher intent from the package manager, builds and
 * sets up that activity, then polls through TestSupport.waitFor for the activity it starts next
 * and sets that one up too. It lays the decor view out at 1080x1920, runs the main looper so the
 * pictures can arrive, draws the view into a bitmap saved as a PNG, and walks the view tree
 * printing each shown, non-empty text.
 */
package com.valvilio.recipe.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the API stand-in, launches the manifest's launcher
 * activity under Robolectric, follows the app to its first screen, prints that screen's visible
 * texts and writes a PNG of it to target/app-start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + TestSupport.server().baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + activity.getClass().getSimpleName());
        final Activity splash = activity;
        final Intent[] next = new Intent[1];
        // The lambda both stores and tests the next started intent; a one-element array lets it
        // write from inside the lambda.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // When no activity was started, the launcher activity itself is captured as the first
        // screen.
        if (next[0] != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            TestSupport.settle(1500);
        }
        System.out.println("First screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // 1080x1920 pixels is 360x640 dp at the xxhdpi factor of 3 set in @Config, so the picture
        // matches the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The new size makes the pictures load again; Volley hands them over 100 ms late.
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 50 ms of looper time with 20 ms of real sleep: 1.5 s of scheduled work,
            // and about 0.6 s of wall time for the network threads to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Laid out again so that views changed by the loaded pictures take their final positions
        // before drawing.
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
        System.out.println("Screenshot: target/app-start.png");
    }

    private static void printTexts(View view) {
        // Printed only if the text is shown, at least partly within the window and non-empty; a
        // TextView scrolled out of sight is skipped.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Depth-first, so the texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
