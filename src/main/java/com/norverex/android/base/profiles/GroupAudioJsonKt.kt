/*
 * Converts org.json values into the group-audio data classes by writing them out as JSON text and
 * parsing that text with Gson, and turns two of those classes back into JSONObject. Every call
 * builds a new Gson instance. The parsers for the broadcast result, slot, slot list and slot
 * update register GsonInstantSerializer for Instant fields, while the count and profile parsers
 * use a plain Gson. On a JsonSyntaxException each parser logs and returns null, so callers must
 * treat null as the failure result; other exceptions are not caught here.
 */
package com.norverex.android.base.profiles

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.common.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type
import java.time.Instant

/**
 * A TypeToken keeps the element type that erasure would drop, so Gson builds GroupAudioSlot
 * elements rather than generic maps; elements of the parsed list may be null.
 */
private val slotListType: Type = object : TypeToken<ArrayList<GroupAudioSlot?>?>() {}.type

/**
 * Round-trips through the JSON text. A JsonSyntaxException is logged with the whole payload and returns
 * null.
 */
fun JSONObject.parseGroupAudioBroadcastResult(): GroupAudioBroadcastResult? {
    val json = this.toString()
    return try {
        GsonBuilder().registerTypeAdapter(Instant::class.java, GsonInstantSerializer()).create().fromJson(json, GroupAudioBroadcastResult::class.java)
    } catch (ex: JsonSyntaxException) {
        Logger.error("JSONObject.toGroupAudioBroadcastResult()", "Failed to deserialise GroupAudioBroadcastResult from " + json, ex)
        null
    }
}

fun JSONObject.parseGroupAudioCount(): GroupAudioCount? {
    val json = this.toString()
    return try {
        Gson().fromJson(json, GroupAudioCount::class.java)
    } catch (ex: JsonSyntaxException) {
        Logger.error("JSONObject.GroupAudioCount()", "Failed to deserialise GroupAudioCount from " + json, ex)
        null
    }
}

fun JSONObject.parseGroupAudioProfile(): GroupAudioProfile? {
    val json = this.toString()
    return try {
        Gson().fromJson(json, GroupAudioProfile::class.java)
    } catch (ex: JsonSyntaxException) {
        Logger.error("JSONObject.toGroupAudioProfile()", "Failed to deserialise GroupAudioProfile from $json", ex)
        null
    }
}

fun JSONObject.parseGroupAudioSlot(): GroupAudioSlot? {
    val json = this.toString()
    return try {
        GsonBuilder().registerTypeAdapter(Instant::class.java, GsonInstantSerializer()).create().fromJson(json, GroupAudioSlot::class.java)
    } catch (ex: JsonSyntaxException) {
        Logger.error("JSONObject.toGroupAudioSlotUpdate()", "Failed to deserialise GroupAudioSlot from $json", ex)
        null
    }
}

fun JSONArray.parseGroupAudioSlotList(): List<GroupAudioSlot?>? {
    return try {
        // Unlike the object parsers, this log entry does not include the payload text.
        GsonBuilder().registerTypeAdapter(Instant::class.java, GsonInstantSerializer()).create().fromJson(this.toString(), slotListType)
    } catch (ex: JsonSyntaxException) {
        Logger.error("JSONArray.toGroupAudioSlotList()", "Failed to deserialise List<GroupAudioSlot>", ex)
        null
    }
}

fun JSONObject.parseGroupAudioSlotUpdate(): GroupAudioSlotUpdate? {
    val json = this.toString()
    return try {
        GsonBuilder().registerTypeAdapter(Instant::class.java, GsonInstantSerializer()).create().fromJson(json, GroupAudioSlotUpdate::class.java)
    } catch (ex: JsonSyntaxException) {
        Logger.error("JSONObject.toGroupAudioSlotUpdate()", "Failed to deserialise GroupAudioSlotUpdate from $json", ex)
        null
    }
}

/**
 * serializeNulls writes null properties as JSON null, so the resulting object has a key for every
 * field, including unset ones.
 */
fun GroupAudioProfile.toJsonProfile(): JSONObject = JSONObject(GsonBuilder().serializeNulls().create().toJson(this))

/**
 * Plain Gson leaves out null properties, so unset fields are absent from the resulting object
 * rather than present as null.
 */
fun GroupAudioSlotModification.toJsonSlotModification(): JSONObject = JSONObject(Gson().toJson(this))
