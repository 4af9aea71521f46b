/*
 * Drives the first-launch flow in Robolectric. A splash activity is built against the server from
 * TestSupport.server(), and the guide intent it starts is captured. That intent is replayed
 * through open to build fresh guide activities. The first test pages through the ViewPager and
 * then leaves by the button and by skip, each checked by assertTop. The second test reaches a
 * private static method by reflection to watch a background flag flip when the guide pauses.
 */
package com.valvilio.recipe.android.io.guideline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.guideline.activity.OysGuidelineActivity;
import com.valvilio.recipe.android.io.splash.OysSplashActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.io.widget.GuidePagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;


/**
 * First launch: the splash fetches a token and opens the guide, whose pages change the indicator
 * and the button text; get started and skip open the top screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OysGuidelineActivityTest {

    @Test
    public void firstLaunchOpensGuideThatLeadsToTop() throws Exception {
        TestSupport.server();
        final OysSplashActivity splash = Robolectric.buildActivity(OysSplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The splash starts the guide only after its token request finishes, so the lambda polls
        // getNextStartedActivity and keeps the first non-null intent in the one-slot array, since
        // a lambda cannot assign a local variable.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(OysGuidelineActivity.class.getName(), next[0].getComponent().getClassName());

        OysGuidelineActivity guide = open(next[0]);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideline_viewpager);
        GuidePagerIndicator indicator = (GuidePagerIndicator) guide.findViewById(R.id.guideline_indicator);
        TextView button = (TextView) guide.findViewById(R.id.guide_button);
        // Page 0 hides the indicator; pages 1 to 3 show it and check the radio child at page minus
        // one, so page 1 checks child 0 and page 3 checks child 2.
        assertEquals(View.GONE, indicator.getVisibility());
        String[] texts = {"Get started", "Get started", "Enjoy cooking!"};
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            // Lets the page-change work posted by setCurrentItem run before the indicator and
            // button are read.
            TestSupport.idle();
            assertEquals(View.VISIBLE, indicator.getVisibility());
            assertTrue(((RadioButton) indicator.getChildAt(page - 1)).isChecked());
            assertEquals(texts[page - 1], button.getText().toString());
        }
        button.performClick();
        assertTop(guide);

        // A second guide is built from the same intent because the first one is already finishing
        // after the button click.
        guide = open(next[0]);
        guide.findViewById(R.id.guide_first_skip).performClick();
        assertTop(guide);
    }

    @Test
    public void leavingTheGuidePausesLifecycleCollection() throws Exception {
        TestSupport.server();
        final Method background = Class.forName("com.adobe.mobile.Lifecycle").getDeclaredMethod("applicationIsInBackground");
        background.setAccessible(true);
        ActivityController<OysGuidelineActivity> guide = Robolectric.buildActivity(OysGuidelineActivity.class).setup();
        // Waits until the guide's start has taken the flag out of background, so the true seen
        // after pause can only come from pause itself.
        assertTrue(TestSupport.waitFor(() -> !(Boolean) background.invoke(null)));
        guide.pause();
        assertTrue("paused", TestSupport.waitFor(() -> (Boolean) background.invoke(null)));
    }

    private static OysGuidelineActivity open(Intent intent) {
        // setup runs create, start and resume; idle then flushes work the activity posted.
        OysGuidelineActivity guide = Robolectric.buildActivity(OysGuidelineActivity.class, intent).setup().get();
        TestSupport.idle();
        return guide;
    }

    private static void assertTop(OysGuidelineActivity guide) {
        assertEquals(OysTopActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Leaving must also finish the guide, so back does not return to it.
        assertTrue(guide.isFinishing());
    }
}
