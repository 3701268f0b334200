/*
 * Wraps one named SharedPreferences file with typed read, write and remove helpers that subclasses
 * build their own keys on. The constructor opens the file once and keeps it. Reads return the
 * caller's default when the key is absent or no preferences object is held. Every write asks
 * getEditor for a fresh editor, changes one key and calls apply(), which queues the disk write
 * asynchronously.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public class BasePreferences {
    protected final Context context;
    private final SharedPreferences preferences;

    /**
     * Package-private, so only classes in this package can construct it. A null context throws
     * InvalidParameterException instead of leaving the object half built. Mode 0 is
     * Context.MODE_PRIVATE.
     */
    BasePreferences(Context context, String applicationKey) {
        if (context != null) {
            this.context = context;
            this.preferences = context.getSharedPreferences(applicationKey, 0);
            return;
        }
        throw new InvalidParameterException();
    }

    /**
     * Removing an absent key is harmless; apply() persists the removal in the background.
     */
    protected void removePreference(String key) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.remove(key);
            editor.apply();
        }
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences == null ? defaultValue : sharedPreferences.getBoolean(key, defaultValue);
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * Returns a new editor on each call, or null when no preferences are held, in which case every
     * put and remove helper silently does nothing.
     */
    protected SharedPreferences.Editor getEditor() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.edit();
        }
        return null;
    }

    protected int getInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences == null ? defaultValue : sharedPreferences.getInt(key, defaultValue);
    }

    protected long getLong(String key, long defaultValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences == null ? defaultValue : sharedPreferences.getLong(key, defaultValue);
    }

    protected String getString(String key, String defaultValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences == null ? defaultValue : sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Each put uses its own editor and apply(), so several puts in a row are separate writes, not
     * one atomic batch.
     */
    protected void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    protected void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    protected void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    protected void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }
}
