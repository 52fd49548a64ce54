/*
 * Provides a persistent key-value store on the default SharedPreferences of the game's context.
 * Reads always go straight to the preferences. Writes are collected in one shared editor that is
 * created lazily and saved only when synchronize commits it. After the commit the editor is
 * cleared, so the next setter starts a new batch.
 */
package com.renvelio.engine;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RCatUserDefaults {

    private static final String TAG = "RCatUserDefaults";

    /**
     * The open batch of pending writes, shared by every setter; null means no batch is open.
     */
    private static SharedPreferences.Editor editor = null;

    private static SharedPreferences getUserDefaults() {
        return PreferenceManager.getDefaultSharedPreferences(RCatGameActivity.getContext());
    }

    private static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getUserDefaults().edit();
        }
        return editor;
    }

    /**
     * Commits synchronously and returns the result of commit. With nothing pending, it builds and
     * commits an empty editor.
     */
    static boolean synchronize() {
        boolean res = getEditor().commit();
        editor = null;
        return res;
    }

    /**
     * Any values set earlier in the open batch are committed together with the clear.
     */
    static void resetUserDefaults() {
        getEditor().clear();
        synchronize();
    }

    /**
     * Getters see only committed data, so a value set but not yet synchronized still returns the
     * old value or the default.
     */
    static boolean getBoolForKey(String key, boolean defaultValue) {
        return getUserDefaults().getBoolean(key, defaultValue);
    }

    static int getIntegerForKey(String key, int defaultValue) {
        return getUserDefaults().getInt(key, defaultValue);
    }

    static float getFloatForKey(String key, float defaultValue) {
        return getUserDefaults().getFloat(key, defaultValue);
    }

    /**
     * Doubles are kept as float entries, matching setDoubleForKey, so a double and a float stored
     * under one key share the same entry.
     */
    static double getDoubleForKey(String key, double defaultValue) {
        return getUserDefaults().getFloat(key, (float)defaultValue);
    }

    static String getStringForKey(String key, String defaultValue) {
        return getUserDefaults().getString(key, defaultValue);
    }

    static void setBoolForKey(String key, boolean value) {
        getEditor().putBoolean(key, value);
    }

    static void setIntegerForKey(String key, int value) {
        getEditor().putInt(key, value);
    }

    static void setFloatForKey(String key, float value) {
        getEditor().putFloat(key, value);
    }

    static void setDoubleForKey(String key, double value) {
        getEditor().putFloat(key, (float) value);
    }

    static void setStringForKey(String key, String value) {
        getEditor().putString(key, value);
    }
}
