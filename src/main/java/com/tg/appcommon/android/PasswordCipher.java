package com.tg.appcommon.android;

import com.brirolin.base.toolkit.DesCipher;

/**
 * Encrypts the password the app keeps for automatic login, with DES under the app's own key.
 * A value that cannot be encrypted or decrypted comes back empty.
 */
public final class PasswordCipher {
    private static final PasswordCipher INSTANCE = new PasswordCipher();
    private final DesCipher cipher = new DesCipher("icam365k");

    public static PasswordCipher getInstance() {
        return INSTANCE;
    }

    private PasswordCipher() {
    }

    public synchronized String encrypt(String plain) {
        try {
            String encrypted = cipher.encrypt(plain);
            return encrypted == null ? "" : encrypted.trim();
        } catch (Exception e) {
            AppLogger.e("PasswordCipher", "encrypt: " + e);
            return "";
        }
    }

    public synchronized String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            return cipher.decryptString(encrypted);
        } catch (Exception e) {
            AppLogger.e("PasswordCipher", "decrypt: " + e);
            return "";
        }
    }
}
