/*
 * Launches the splash activity with no extras, as from the launcher, against the RecipeApiServer
 * kept in a field, and follows where it goes. launch builds and sets up one splash. nextScreen
 * polls for the activity it starts and checks that the splash finished. dialog polls the fragment
 * manager for a showing DialogFragment. The tests cover first and later launches with the token
 * stored by TokenDataManager, forced token-request statuses with their dialogs and buttons, the
 * version-up prompt, and a version reply arriving while stopped.
 */
package com.valvilio.recipe.android.io.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.io.dialog.AuthenticationErrorDialog;
import com.valvilio.recipe.android.io.dialog.NetworkDisableDialog;
import com.valvilio.recipe.android.io.dialog.ServerErrorDialog;
import com.valvilio.recipe.android.io.dialog.ServerMaintenanceDialog;
import com.valvilio.recipe.android.io.dialog.VersionUpDialog;
import com.valvilio.recipe.android.io.dialog.WrongParameterDialog;
import com.valvilio.recipe.android.io.guideline.activity.OysGuidelineActivity;
import com.valvilio.recipe.android.io.top.activity.OysTopActivity;
import com.valvilio.recipe.android.model.util.Encryptor;
import com.valvilio.recipe.android.model.util.TokenDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import apistub.RecipeApiServer;

/**
 * The splash from the launcher against the API stand-in: token reuse and renewal, token errors
 * with retry and quit, and the version-up prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class OysSplashActivityTest {
    /**
     * The stored expiry is parsed with this pattern and test tokens are written with it, so it
     * must match the format the app stores.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private RecipeApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void laterLaunchKeepsValidTokenAndRenewsExpiredOne() throws Exception {
        // The first launch has no token, so it goes to the guide and stores one.
        assertEquals(OysGuidelineActivity.class.getName(), nextScreen(launch()).getComponent().getClassName());
        String token = TokenDataManager.INSTANCE.loadToken(OysApp.get());
        // The expiry is kept encrypted in the token_data preferences. It is decrypted, parsed with
        // FORMAT and compared with now plus TOKEN_LIFETIME_SECONDS, allowing one minute of slack.
        long expire = FORMAT.parse(new Encryptor().decrypt(
                OysApp.get().getSharedPreferences("token_data", Context.MODE_PRIVATE).getString("expire", ""))).getTime();
        assertTrue(Math.abs(expire - System.currentTimeMillis() - RecipeApiServer.TOKEN_LIFETIME_SECONDS * 1000) < 60000);

        // A later launch with a still-valid token goes straight to the top screen and keeps the
        // same token.
        assertEquals(OysTopActivity.class.getName(), nextScreen(launch()).getComponent().getClassName());
        assertEquals(token, TokenDataManager.INSTANCE.loadToken(OysApp.get()));

        long now = System.currentTimeMillis();
        // Both stored times lie in the past, two hours and one hour ago, so the token counts as
        // expired and the next launch must fetch a new one.
        TokenDataManager.INSTANCE.saveToken(token, FORMAT.format(new Date(now - 7200000)),
                FORMAT.format(new Date(now - 3600000)), OysApp.get());
        assertEquals(OysTopActivity.class.getName(), nextScreen(launch()).getComponent().getClassName());
        assertNotEquals(token, TokenDataManager.INSTANCE.loadToken(OysApp.get()));
        // After renewal, checkToken gives the same 0 as for the fresh token.
        assertEquals(0, TokenDataManager.INSTANCE.checkToken(OysApp.get()).intValue());
    }

    @Test
    public void tokenErrorsShowTheirDialogsWithRetryAndQuit() {
        // Each row holds a status, the expected dialog class and the button to press; negative
        // buttons retry and positive ones quit. Status 0 stands for no answer at all.
        Object[][] cases = {
                {400, WrongParameterDialog.class, DialogInterface.BUTTON_POSITIVE},
                {401, AuthenticationErrorDialog.class, DialogInterface.BUTTON_NEGATIVE},
                {408, NetworkDisableDialog.class, DialogInterface.BUTTON_NEGATIVE},
                {500, ServerErrorDialog.class, DialogInterface.BUTTON_POSITIVE},
                {503, ServerMaintenanceDialog.class, DialogInterface.BUTTON_NEGATIVE},
                {0, NetworkDisableDialog.class, DialogInterface.BUTTON_POSITIVE},
                {502, ServerErrorDialog.class, DialogInterface.BUTTON_NEGATIVE},
        };
        for (Object[] c : cases) {
            int status = (Integer) c[0];
            // A retry before stored a token, which the next launch would use.
            TokenDataManager.INSTANCE.deleteToken(OysApp.get());
            if (status == 0) {
                // Status 0 takes the endpoint down instead of forcing a status, and it shows the
                // same network dialog as 408.
                server.setDown("oauth/token", true);
            } else {
                server.forceStatus("oauth/token", status);
            }
            OysSplashActivity splash = launch();
            DialogFragment dialog = dialog(splash, "status " + status);
            assertEquals("status " + status, c[1], dialog.getClass());
            // Cleared before the button is pressed, so a retry gets a normal token answer.
            server.clearForcedStatus();
            ((AlertDialog) dialog.getDialog()).getButton((Integer) c[2]).performClick();
            TestSupport.idle();
            if ((Integer) c[2] == DialogInterface.BUTTON_NEGATIVE) {
                // Retry fetches the token again, now served, and moves on.
                assertTrue(nextScreen(splash) != null);
            } else {
                // Quitting finishes the splash without starting any screen.
                assertTrue("status " + status, splash.isFinishing());
                assertNull(shadowOf(splash).getNextStartedActivity());
            }
        }
    }

    @Test
    public void newerVersionShowsVersionUpDialog() {
        // Setting the server's versionCode to 12 is enough here to make the splash show the
        // version-up dialog.
        server.versionCode = 12;
        OysSplashActivity splash = launch();
        DialogFragment dialog = dialog(splash, "version up");
        assertEquals(VersionUpDialog.class, dialog.getClass());
        // With no versionMessage set, the dialog shows the default string resource.
        assertEquals(splash.getString(R.string.dialog_value_version_up_default),
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page through ACTION_VIEW and finishes the splash.
        assertEquals("market://details?id=com.valvilio.recipe.android", store.getDataString());
        assertTrue(splash.isFinishing());

        server.versionMessage = "Version 1.3 is out.";
        splash = launch();
        dialog = dialog(splash, "version up with message");
        assertEquals("Version 1.3 is out.",
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Declining also finishes the splash and starts nothing; no token gets stored on this
        // path.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", TokenDataManager.INSTANCE.loadToken(OysApp.get()));
    }

    @Test
    public void versionReplyWhileStoppedShowsItsDialogOnReturn() {
        server.versionCode = 12;
        ActivityController<OysSplashActivity> splash = Robolectric.buildActivity(OysSplashActivity.class).setup();
        // saveInstanceState puts the activity past the point where fragments may normally be
        // committed. The wait checks that the dialog is still added by tag while the activity is
        // stopped.
        splash.pause().stop().saveInstanceState(new Bundle());
        assertTrue(TestSupport.waitFor(() -> splash.get().getSupportFragmentManager().findFragmentByTag(VersionUpDialog.TAG) != null));
        splash.start().resume();
        // After start and resume, that dialog is actually showing.
        assertEquals(VersionUpDialog.class, dialog(splash.get(), "version up").getClass());
    }

    private static OysSplashActivity launch() {
        return Robolectric.buildActivity(OysSplashActivity.class).setup().get();
    }

    private static Intent nextScreen(final OysSplashActivity splash) {
        final Intent[] next = new Intent[1];
        // Same one-slot array as in the guide test, because the lambda cannot assign a local
        // variable.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertTrue(splash.isFinishing());
        return next[0];
    }

    private static DialogFragment dialog(final OysSplashActivity splash, String what) {
        final DialogFragment[] shown = new DialogFragment[1];
        // Only a dialog whose window is showing counts, so a fragment that is merely added is not
        // returned.
        assertTrue(what, TestSupport.waitFor(() -> {
            for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    shown[0] = (DialogFragment) f;
                    return true;
                }
            }
            return false;
        }));
        return shown[0];
    }
}
