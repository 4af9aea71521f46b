/*
 * Checks the Encryptor round trip and how TokenDataManager saves, loads, validates and deletes the
 * app's access token. checkToken gives 0 for a valid token and another value otherwise.
 */
package com.valvilio.recipe.android.model.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token store: encryption of the stored values, and the validity check.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenDataManagerTest {

    @Test
    public void encryptorRoundTripsAndGivesEmptyForEmpty() throws Exception {
        // The non-ASCII character checks that text beyond ASCII decrypts back to the same string.
        String cipher = new Encryptor().encrypt("token-ü".getBytes());
        assertNotEquals("token-ü", cipher);
        assertEquals("token-ü", new Encryptor().decrypt(cipher));
        // An empty cipher text gives an empty string, not null.
        assertNotNull(new Encryptor().decrypt(""));
        assertEquals("", new Encryptor().decrypt(""));
    }

    @Test
    public void savedTokenIsValidUntilDeleted() {
        TestSupport.saveToken();
        OysApp app = OysApp.get();
        assertNotEquals("", TokenDataManager.INSTANCE.loadToken(app));
        assertEquals(Integer.valueOf(0), TokenDataManager.INSTANCE.checkToken(app));
        TokenDataManager.INSTANCE.deleteToken(app);
        // Deleting also clears the token the app holds in memory.
        assertEquals("", app.getAccessToken());
        assertNotEquals(Integer.valueOf(0), TokenDataManager.INSTANCE.checkToken(app));
    }

    @Test
    public void expiredTokenFailsTheCheckAndIsDropped() {
        OysApp app = OysApp.get();
        // Both dates lie in the past, so the check fails and, as the following load shows, removes
        // the stored token.
        TokenDataManager.INSTANCE.saveToken("abc", "2020-01-01 00:00:00", "2020-01-01 01:00:00", app);
        assertNotEquals(Integer.valueOf(0), TokenDataManager.INSTANCE.checkToken(app));
        assertEquals("", TokenDataManager.INSTANCE.loadToken(app));
    }

    @Test
    public void tokenWithoutDatesFailsTheCheck() {
        // Empty date strings also fail the check.
        TokenDataManager.INSTANCE.saveToken("abc", "", "", OysApp.get());
        assertNotEquals(Integer.valueOf(0), TokenDataManager.INSTANCE.checkToken(OysApp.get()));
    }
}
