/*
 * Checks that an ImageView reused for a second item, before its first images arrive, gets only the
 * second item's image. Each setImageLoader call takes two image URLs and a Volley ImageListener.
 * The listener records every URL that arrives with a bitmap. The test drives the paused main
 * looper until the expected URL appears.
 */
package com.valvilio.recipe.android.model.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image loading into a view that a list recycles, against the API stand-in's images.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderManagerTest {

    @Test
    public void recycledViewGetsOnlyItsNewItemsImage() {
        TestSupport.server();
        final List<String> painted = new ArrayList<>();
        ImageListener listener = new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader also answers with a null bitmap while a request is still in
                // flight, so only answers with pixels count as painted.
                if (response.getBitmap() != null) {
                    painted.add(response.getRequestUrl());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        ImageView view = new ImageView(OysApp.get());
        String base = "https://api.cookbook.example/1.2/image/recipe/";
        ImageLoaderManager.INSTANCE.setImageLoader(view, base + "row_b_original.jpg", base + "row_a_original.jpg", listener);
        // The row is recycled for another item.
        ImageLoaderManager.INSTANCE.setImageLoader(view, base + "row_d_original.jpg", base + "row_c_original.jpg", listener);
        assertTrue(TestSupport.waitFor(() -> {
            // Robolectric keeps the main looper paused, so each poll advances it by 50 ms to let
            // Volley's main-thread delivery run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return painted.contains(base + "row_d_original.jpg");
        }));
        // The exact list shows that no image of the first item was delivered and that the new
        // image came only once.
        assertEquals(Collections.singletonList(base + "row_d_original.jpg"), painted);
    }
}
