/*
 * Base wrapper over one private SharedPreferences file, named by the subclass, with typed getters
 * and setters. Getters return the caller's default when a key is missing. Each setter,
 * clearPreference and clear open a fresh Editor and call commit, which writes synchronously, so a
 * value is persisted when the call returns.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public class SettingsManager {
    /**
     * Protected so subclasses can reach resources and other context services, as NorverexSettings
     * does for its default identifier.
     */
    protected final Context mContext;

    private final SharedPreferences mPrefs;

    /**
     * @param aAppContext Application context.
     * @param aName Shared preferences storage name.
     * @throws InvalidParameterException The given Context was null.
     */
    public SettingsManager(Context aAppContext, String aName) throws InvalidParameterException {
        // Fails early with InvalidParameterException rather than a NullPointerException on
        // getSharedPreferences.
        if (aAppContext == null) {
            throw new InvalidParameterException();
        }
        mContext = aAppContext;
        // MODE_PRIVATE restricts the file to this app.
        mPrefs = mContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
    }

    public void setBoolean(String aSettingName, boolean aSettingValue) {
        final SharedPreferences.Editor settingsEditor = getEditor();
        if (settingsEditor != null) {
            settingsEditor.putBoolean(aSettingName, aSettingValue);
            // commit blocks the calling thread until the write completes, one disk write per
            // setter call.
            settingsEditor.commit();
        }
    }

    public boolean getBoolean(String aSettingName, boolean aDefaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type, so
        // each key must always be read and written with the same type.
        return (mPrefs != null) ? mPrefs.getBoolean(aSettingName, aDefaultValue) : aDefaultValue;
    }
    
    public void setString(String aSettingName, String aSettingValue) {
        final SharedPreferences.Editor settingsEditor = getEditor();
        if (settingsEditor != null) {
            settingsEditor.putString(aSettingName, aSettingValue);
            settingsEditor.commit();
        }
    }

    /**
     * After removal, the getters return the caller's default for this key.
     */
    public void clearPreference(final String key) {
        final SharedPreferences.Editor edit = getEditor();
        if (edit != null) {
            edit.remove(key);
            edit.commit();
        }
    }

    /**
     * A value written with setInt cannot be read here; getLong on an int entry throws
     * ClassCastException.
     */
    public long getLong(String aSettingName, long aDefaultValue) {
        return (mPrefs != null) ? mPrefs.getLong(aSettingName, aDefaultValue) : aDefaultValue;
    }

    public void setLong(String aSettingName, long aSettingValue) {
        final SharedPreferences.Editor settingsEditor = getEditor();
        if (settingsEditor != null) {
            settingsEditor.putLong(aSettingName, aSettingValue);
            settingsEditor.commit();
        }
    }

    public String getString(String aSettingName, String aDefaultValue) {
        return (mPrefs != null) ? mPrefs.getString(aSettingName, aDefaultValue) : aDefaultValue;
    }
    
    public int getInt(String aSettingName, int aDefaultValue) {
        return (mPrefs != null) ? mPrefs.getInt(aSettingName, aDefaultValue) : aDefaultValue;
    }

    public void setInt(String aSettingName, int aSettingValue) {
        final SharedPreferences.Editor settingsEditor = getEditor();
        if (settingsEditor != null) {
            settingsEditor.putInt(aSettingName, aSettingValue);
            settingsEditor.commit();
        }
    }
    
    /**
     * Each call returns a new Editor, so changes from separate setter calls are committed one by
     * one, not batched.
     */
    protected SharedPreferences.Editor getEditor() {
        return mPrefs != null ? mPrefs.edit() : null;
    }

    /**
     * Clear all settings from the Settings Manager, particularly for use if the
     * user is deleting/logging out of an account on the device.
     */
    public void clear() {
        // Removes every key in this file, including "avatar_storage_version" for NorverexSettings,
        // so the next FileSystemAvatarCollection setup reruns its upgrade cleanup.
        final SharedPreferences.Editor settingsEditor = getEditor();
        // Applies only to this preferences file; other SharedPreferences files of the app are
        // untouched.
        if (settingsEditor != null) {
            settingsEditor.clear();
            settingsEditor.commit();
        }
    }
}
