/*
 * Holds chat push notification settings, whether private chats notify and which group ids are
 * enabled, and converts them from and to a JSON object with "private" and "group" sections. parse
 * reads each section in its own try, so a broken section only costs its own values, and toJson
 * writes enabled groups only, each as {"enabled":true}.
 */
package com.norverex.android.base.connection.push

import com.google.common.collect.ImmutableList
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList
import com.norverex.common.Logger

data class ChatPushSettings(
        val privateEnabled: Boolean,
        val enabledGroups: ImmutableList<Long>) {

    companion object {
        private val TAG = ChatPushSettings::class.java.simpleName

        @JvmStatic
        fun parse(json: JSONObject): ChatPushSettings {

            val groupEnabledSettings: MutableList<Long> = LinkedList()
            // Stays true when "private" or its "enabled" flag is missing or malformed.
            var privateEnabled = true

            // Separate try blocks let a failure in "private" leave group parsing untouched, and
            // the reverse.
            try {
                val privateObj = json.getJSONObject("private")
                privateEnabled = privateObj.getBoolean("enabled")
            } catch (e: JSONException) {
                Logger.error(TAG, "error parsing push settings response", e)
            }

            try {
                // If "group" is missing, no groups are enabled.
                val groupObj = json.getJSONObject("group")
                groupObj.let {
                    val keys = groupObj.keys()
                    while (keys.hasNext()) {
                        // A group whose value is not an object throws JSONException here, ending
                        // the loop; groups already added are kept.
                        val groupId = keys.next() as String
                        val now = groupObj.getJSONObject(groupId)
                        // optBoolean gives false when "enabled" is missing, so
                        // {"12":{"enabled":true},"7":{}} yields [12].
                        if(now.optBoolean("enabled")) {
                            // A non-numeric key throws NumberFormatException. Groups added before
                            // it are kept.
                            groupEnabledSettings += groupId.toLong()
                        }
                    }
                }

            } catch (e: JSONException) {
                Logger.error(TAG, "error parsing push settings response", e)
            } catch (e: NumberFormatException) {
                Logger.error(TAG, "error parsing push settings response", e)
            }

            // copyOf snapshots the collected ids, so later changes to the working list cannot
            // reach the result.
            return ChatPushSettings(
                    privateEnabled = privateEnabled,
                    enabledGroups = ImmutableList.copyOf(groupEnabledSettings))
        }
    }

    /**
     * Disabled groups are omitted and "group" is written even when empty; privateEnabled=false
     * with groups [5] gives {"private":{"enabled":false},"group":{"5":{"enabled":true}}}, which
     * parse reads back to the same values.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        val privateSettings = JSONObject()
        privateSettings.put("enabled", privateEnabled)
        json.put("private", privateSettings)

        val groupSettings = JSONObject()

        for (cid in enabledGroups) {
            val clientId = cid.toString()
            val entry = JSONObject()
            entry.put("enabled", true)
            groupSettings.put(clientId, entry)
        }
        json.put("group", groupSettings)
        return json
    }
}
