/*
 * Stores boolean flags in the app's default SharedPreferences, one key per id, namespaced by a
 * "<prefix>_HEADER" key so that several stores can share one file. Subclasses override buildKey to
 * insert their own scope between the header and the id. Reads of unset ids return
 * isExpandedByDefault.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.norverex.common.Logger

/**
 * Generic SharedPreferences util for objects which store boolean values against some identifier
 */
open class SharedBooleanPreferences(
        appContext: Context,
        prefix: String,
        private val isExpandedByDefault: Boolean = true) :
        BooleanPreferenceStore {

    private val headerKey: String = "${prefix}_HEADER"

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

    override fun setBoolean(id: Long, value: Boolean) {
        // This androidx core-ktx edit call applies the change asynchronously, because commit is
        // not requested.
        preferences.edit {
            putBoolean(buildKey(id), value)
        }
    }

    override fun getBoolean(id: Long): Boolean {
        return preferences.getBoolean(buildKey(id), isExpandedByDefault)
    }

    /**
     * Removes all keys that start with the current header key
     */
    open fun clear() {
        // Matching is on the header prefix, not on buildKey, so this removes the entries of every
        // subclass scope that shares this prefix.
        val keys = preferences.all.keys.filter { key -> key.startsWith(headerKey) }

        if (keys.isNotEmpty()) {
            preferences.edit {
                keys.forEach {
                    Logger.debug(TAG, "Removing user preference $it")
                    remove(it)
                }
            }
        }
    }

    protected open fun buildKey(id: Long): String {
        return "${headerKey}_${id}"
    }

    protected fun getHeaderKey(): String {
        return headerKey
    }

    protected fun getPreferences(): SharedPreferences {
        return preferences
    }

    companion object Keys {
        private val TAG = SharedBooleanPreferences::class.java.simpleName
    }
}
