/*
 * Wraps one private preferences file so that each value is DES-encrypted on write and decrypted on
 * read. The typed getters and setters store ints and booleans as their decimal or true/false text.
 */
package com.transsion.gamecore.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.security.DesCipher;

import com.transsion.core.CoreUtil;
import com.transsion.gamecore.GameCoreInitializer;

/**
 * Key/value store whose values are kept DES-encrypted. Before the SDK has a context, reads give the
 * default and writes are dropped.
 */
public final class EncryptSP {

    private static SharedPreferences sp() {
        // The SDK's own application comes first and CoreUtil's context is the fallback. Because
        // sp() is resolved on every call, reads and writes start working as soon as either one is
        // set.
        Context context = GameCoreInitializer.get().application;
        if (context == null) {
            context = CoreUtil.getContext();
        }
        return context == null ? null : context.getSharedPreferences("game_core_sp", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = sp();
        String value = sp == null ? null : sp.getString(key, null);
        // Only a stored value is decrypted; the default is returned as is.
        return value == null ? def : DesCipher.decrypt(value);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, DesCipher.encrypt(value)).apply();
        }
    }

    public static int getInt(String key, int def) {
        try {
            // The default passes through getString as text and is parsed back; a stored non-number
            // such as "abc" falls into the catch and gives def.
            return Integer.parseInt(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static boolean getBoolean(String key, boolean def) {
        // parseBoolean never throws: any stored text other than "true" (case ignored) reads as
        // false, even when def is true.
        return Boolean.parseBoolean(getString(key, String.valueOf(def)));
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public static void remove(String key) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
