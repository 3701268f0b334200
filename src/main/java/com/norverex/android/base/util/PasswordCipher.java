/*
 * Converts a saved account's password to and from a single Base64 string. encrypt prepends a fresh
 * 12-byte random nonce to the AES-GCM output, which carries a 128-bit tag. decrypt splits that
 * same layout back apart under a key derived from a fixed string.
 */
package com.norverex.android.base.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored form of a saved account's password (UserAccount): AES-GCM under the app's key, a
 * random nonce ahead of the cipher text, Base64. Null stays null.
 */
public final class PasswordCipher {
    private static final int NONCE = 12;

    private PasswordCipher() {
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.norverex.android.accounts".getBytes(StandardCharsets.UTF_8));
        // The key is the first 16 bytes of the SHA-256 digest, so it is AES-128 and the same on
        // every call.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String plain) {
        if (plain == null) return null;
        try {
            byte[] nonce = new byte[NONCE];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte UTF-8 password seals to 21 bytes (5 plus the 16-byte tag), so
            // the output buffer is 33 bytes, and its Base64 form is 44 characters.
            byte[] out = Arrays.copyOf(nonce, NONCE + sealed.length);
            System.arraycopy(sealed, 0, out, NONCE, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null for null or for a value this cipher did not make. */
    public static String decrypt(String stored) {
        if (stored == null) return null;
        try {
            byte[] in = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A decoded value shorter than 12 bytes makes GCMParameterSpec throw
            // IllegalArgumentException. A value with a wrong tag or key fails in doFinal with a
            // GeneralSecurityException. Both are caught below and return null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, NONCE));
            return new String(cipher.doFinal(in, NONCE, in.length - NONCE), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
