/*
 * Stores and reads boolean flags addressed by a numeric id.
 */
package app.preferences

interface BooleanPreferenceStore {

    fun setBoolean(id: Long, value: Boolean)

    fun getBoolean(id: Long): Boolean
}
