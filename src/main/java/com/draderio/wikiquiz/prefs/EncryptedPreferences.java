/*
 * Stores integers in a private preferences file so that neither the key nor the value appears as
 * written: keys become the Base64 of their SHA-256 digest, and values are AES-encrypted under a
 * key taken from the secret's digest, then Base64-encoded. A writer stores encodeValue's result
 * under encodeKey's name, and getInt reverses that value encoding with the same secret. Checked
 * crypto exceptions are rethrown unchecked, so callers need no try block.
 */
package com.draderio.wikiquiz.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A preferences file whose keys are stored hashed and whose values are stored encrypted with a
 * secret.
 */
public final class EncryptedPreferences {
    /**
     * Fixing the charset keeps the hashed and encrypted bytes the same whatever the platform's
     * default encoding is.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    public final SharedPreferences preferences;
    public final String secret;

    public EncryptedPreferences(Context context, String preferencesName, String secret) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.secret = secret;
    }

    /**
     * One-way: the key's SHA-256 digest, Base64-encoded.
     */
    public String encodeKey(String key) {
        // The digest is deterministic and NO_WRAP adds no line breaks, so one key always maps to
        // the same preference name.
        return Base64.encodeToString(sha256(key), Base64.NO_WRAP);
    }

    /**
     * AES with a key made from the secret, Base64-encoded.
     */
    public static String encodeValue(String value, String secret) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(value.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the number stored under key, or 0 when there is none
     */
    public int getInt(String key) {
        // The lookup uses the hashed name, so a value stored under the plain key is never found
        // here.
        String stored = preferences.getString(encodeKey(key), null);
        if (stored == null) {
            return 0;
        }
        try {
            // Reverses encodeValue by decoding the Base64 and then decrypting. A plaintext that is
            // not a decimal integer makes parseInt throw NumberFormatException, which this method
            // does not catch.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(stored, Base64.NO_WRAP));
            return Integer.parseInt(new String(decrypted, UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String secret) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf keeps the first 16 of the digest's 32 bytes, which gives a 128-bit AES
        // key.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(sha256(secret), 16), "AES"));
        return cipher;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
