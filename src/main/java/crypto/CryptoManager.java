package crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.prefs.PublishPrefs;

/**
 * Encrypts the game's strings with AES-GCM under one 256-bit key, made on first use and kept in
 * the app's private preferences. A sealed text is Base64 of a fresh 12-byte IV followed by the
 * cipher text. The second argument is GCM's associated data, or null for none.
 */
public class CryptoManager {
    private static final String KEY_NAME = "KEY_CRYPTO_AES";
    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int IV_SIZE = 12;
    /**
     * One per process, so every caller seals with the same key.
     */
    private static CryptoManager instance;

    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    /**
     * Synchronized so two first calls cannot each make a key and store different ones.
     */
    public static synchronized CryptoManager getInstance(Context context) {
        if (instance == null) {
            instance = new CryptoManager(context);
        }
        return instance;
    }

    private CryptoManager(Context context) {
        String stored = PublishPrefs.getString(context, KEY_NAME, "");
        byte[] raw;
        if (TextUtils.isEmpty(stored)) {
            // 32 bytes give an AES-256 key.
            raw = new byte[32];
            random.nextBytes(raw);
            // If this stored key is lost, a new one is made and texts sealed before no longer
            // decrypt.
            PublishPrefs.putString(context, KEY_NAME, Base64.encodeToString(raw, Base64.NO_WRAP));
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = new SecretKeySpec(raw, "AES");
    }

    public String encrypt(String data, byte[] associatedData) throws GeneralSecurityException {
        byte[] iv = new byte[IV_SIZE];
        // A fresh IV for every call, since GCM must never reuse an IV under one key.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The 128-bit tag is appended to the cipher text. Example: 5 bytes of text give 12 + 5 +
        // 16 = 33 bytes, or 44 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_SIZE + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(sealed, 0, out, IV_SIZE, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    // Throws when the text was not sealed with this key and associated data
    public String decrypt(String data, byte[] associatedData) throws GeneralSecurityException {
        // Malformed Base64 throws IllegalArgumentException here, not GeneralSecurityException.
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        if (in.length <= IV_SIZE) {
            throw new GeneralSecurityException("too short to be sealed");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The IV is the first 12 bytes of the sealed text.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_SIZE));
        // Must match what encrypt was given, including null.
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        return new String(cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE), StandardCharsets.UTF_8);
    }
}
