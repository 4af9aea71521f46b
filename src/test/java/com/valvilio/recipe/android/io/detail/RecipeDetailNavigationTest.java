/*
 * Taps parts of a loaded detail screen and checks either where a scroll ends, through the pinned
 * header copies, or which activity or dialog is started. A smooth scroll only advances while the
 * view tree is drawn. finishSmoothScroll therefore draws the decor view into an offscreen bitmap
 * frame by frame while stepping the looper clock. Taps that leave the screen are checked through
 * the shadow activity's next started intent and through isFinishing.
 */
package com.valvilio.recipe.android.io.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.search.OysSearchActivity;
import com.valvilio.recipe.android.model.util.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Taps that move within the recipe or leave it: summary and arrow scrolls, category chip,
 * photo (zoom or video) and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeDetailNavigationTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.saveToken();
    }

    /** Lets a smooth scroll run to its end: the scroll view advances while it is drawn. */
    private static void finishSmoothScroll(OysRecipeDetailActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size. Drawing into it is what runs the scroll's
        // computeScroll steps.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms cover about 0.96 seconds of simulated time, enough for these scrolls
        // to reach their end.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void summaryAndArrowTapsScrollToTheirSections() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);

        // Tapping the ingredients summary scrolls until the ingredients header copy is pinned.
        // Tapping the arrow then scrolls on until the directions header copy shows.
        activity.findViewById(R.id.detail_ingred_area).performClick();
        finishSmoothScroll(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_ingred_title_in).getVisibility());

        activity.findViewById(R.id.detail_ingred_btn).performClick();
        finishSmoothScroll(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_direction_title_in).getVisibility());
    }

    @Test
    public void categoryChipOpensSearchForThatCategory() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);

        activity.findViewById(R.id.detail_category_container).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OysSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("category", next.getStringExtra("search.page"));
        // The chip passes both category levels and the category name that the server returns for
        // recipe 1.
        assertEquals(4L, next.getLongExtra("search.category.id.lv1", 0));
        assertEquals(401L, next.getLongExtra("search.category.id.lv2", 0));
        assertEquals("Chicken", next.getStringExtra("search.category.name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoTapZoomsThePicture() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        // The tap is made only after the photo bitmap is in place, so the zoom dialog opens on a
        // loaded picture.
        DetailScreen.waitForPicture((ImageView) activity.findViewById(R.id.detail_pic_area));

        activity.findViewById(R.id.detail_top_area).performClick();

        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The dialog's content view holds a TouchImageView as its first child.
        assertTrue(((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0) instanceof TouchImageView);
    }

    @Test
    public void videoRecipePhotoOpensThePlayerWithItsId() {
        // Recipe 4 is served as a video recipe. Its video area is visible, and the photo tap
        // starts the player for a result, with the video id as the youtubeID extra.
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_video_area).getVisibility());

        activity.findViewById(R.id.detail_top_area).performClick();

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OysYouTubeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stubVideo01", next.getStringExtra("youtubeID"));
    }

    @Test
    public void backButtonAndSystemBackLeave() {
        OysRecipeDetailActivity activity = DetailScreen.openLoaded(1);
        activity.findViewById(R.id.detail_back_btn).performClick();
        assertTrue(activity.isFinishing());

        OysRecipeDetailActivity other = DetailScreen.openLoaded(2);
        // The screen's back button and system Back both finish the activity.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
