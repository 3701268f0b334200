/*
 * A boolean store in the GROUP_EVENTS preferences whose keys carry the group id.
 */
package app.event

import android.content.Context
import app.preferences.SharedBooleanPreferences

class GroupEventStore(
    appContext: Context,
    private val groupId: Long
) : SharedBooleanPreferences(appContext, "GROUP_EVENTS") {

    /**
     * For group 5 and id 12 the key is the header key followed by _5_12.
     */
    override fun buildKey(id: Long) = "${getHeaderKey()}_${groupId}_$id"

}
