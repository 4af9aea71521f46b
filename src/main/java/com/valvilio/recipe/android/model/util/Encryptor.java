/*
 * encrypt and decrypt share one AES key from loadKey. loadKey reads it from the "encryptor"
 * preferences or, on first use, generates and stores it. encrypt puts a fresh random IV before the
 * ciphertext and Base64-encodes both; decrypt splits them at IV_LENGTH bytes and reverses the
 * steps. The instance holds no state, so every instance gives the same results.
 */
package com.valvilio.recipe.android.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valvilio.recipe.android.io.application.OysApp;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferencesに保存する値の暗号化クラス.<br/>
 * AES/CBCで暗号化し、IVを先頭に付けてBase64の文字列にする.
 * 鍵は初回に生成してアプリのプリファレンスに保存するので、再起動後も同じ鍵で復号できる.
 */
public class Encryptor {
    private static final String PREF_NAME = "encryptor";
    private static final String PREF_KEY = "key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes, the AES block size, which CBC requires as the IV length.
     */
    private static final int IV_LENGTH = 16;

    /**
     * 暗号化する.
     *
     * @param plain 平文
     * @return IV+暗号文のBase64文字列
     * @throws GeneralSecurityException 暗号化に失敗した場合
     */
    public String encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call means the same plaintext gives a different output each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, loadKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        // The layout is 16 IV bytes, then the ciphertext. A 5-byte plaintext pads to 16 bytes, so
        // out is 32 bytes and its Base64 is 44 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 復号する.
     *
     * @param cipherText encryptの戻り値
     * @return 平文. 空文字の場合は空文字
     * @throws GeneralSecurityException 復号に失敗した場合
     */
    public String decrypt(String cipherText) throws GeneralSecurityException {
        // Null and empty input both return an empty string without touching the key.
        if (cipherText == null || cipherText.equals("")) {
            return "";
        }
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        // Data no longer than the IV alone holds no ciphertext, so 16 bytes or fewer are rejected.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Invalid cipher text.");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, loadKey(), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        // Bytes are decoded with the platform default charset, so plaintext bytes given to encrypt
        // in that charset come back as the same text.
        return new String(plain, Charset.defaultCharset());
    }

    /**
     * 保存された鍵を取得する. ない場合は生成して保存する.
     */
    private static synchronized SecretKey loadKey() throws GeneralSecurityException {
        SharedPreferences settings = OysApp.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String stored = settings.getString(PREF_KEY, "");
        if (!stored.equals("")) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey key = generator.generateKey();
        // commit writes synchronously, so the key is stored before anything is encrypted with it.
        settings.edit().putString(PREF_KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
