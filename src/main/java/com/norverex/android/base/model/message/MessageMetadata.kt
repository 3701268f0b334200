/*
 * Holds optional per-message flags, formatting and an imp value, converts them to and from JSON,
 * and can be parcelled. toJSONObject writes only non-null fields, so null means "not set" rather
 * than false. forMessageSend keeps only formatting, reduced by its own forMessageSend, and drops
 * the flags and imp. fromJSONObject parses the whole object with Gson and returns null when Gson
 * reports a syntax error.
 */
package com.norverex.android.base.model.message

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import java.util.Objects

@Keep
@Parcelize
open class MessageMetadata(
    open val isTipped: Boolean?,
    open val isSpam: Boolean?,
    open val isDeleted: Boolean?,
    open val formatting: MessageFormatting?,
    open val imp: Imp?
) : Parcelable {

    fun forMessageSend() = MessageMetadata(
        isTipped = null,
        isSpam = null,
        isDeleted = null,
        formatting = formatting?.forMessageSend(),
        imp = null
    )

    fun toJsonForMessageSend() = forMessageSend().toJSONObject()

    fun toJSONObject() = JSONObject().apply {
        isTipped?.let { put(KEY_IS_TIPPED, it) }
        isSpam?.let { put(KEY_IS_SPAM, it) }
        isDeleted?.let { put(KEY_IS_DELETED, it) }
        formatting?.let { put(KEY_FORMATTING, it.toJSONObject()) }
        imp?.let { put(KEY_IMP, it.toJSONObject()) }
    }

    /**
     * The type check accepts subclasses, so SET_DELETED equals a plain instance with the same five
     * values.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is MessageMetadata -> false
        isTipped != other.isTipped -> false
        isSpam != other.isSpam -> false
        isDeleted != other.isDeleted -> false
        formatting != other.formatting -> false
        imp != other.imp -> false
        else -> true
    }

    /**
     * Hashes the same five fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = Objects.hash(isTipped, isSpam, isDeleted, formatting, imp)

    override fun toString(): String {
        return "MessageMetadata(isTipped=$isTipped, isSpam=$isSpam, isDeleted=$isDeleted, formatting=$formatting, imp=$imp)"
    }

    companion object {
        private val TAG = MessageMetadata::class.java.simpleName

        const val DEFAULT_IS_TIPPED = false
        const val DEFAULT_IS_SPAM = false
        const val DEFAULT_IS_DELETED = false

        private const val KEY_IS_TIPPED = "isTipped"
        private const val KEY_IS_SPAM = "isSpam"
        private const val KEY_IS_DELETED = "isDeleted"
        private const val KEY_FORMATTING = "formatting"
        private const val KEY_IMP = "imp"

        /**
         * Only isDeleted is set, so toJSONObject yields an object with the single key isDeleted
         * set to true.
         */
        @JvmField
        val SET_DELETED = object : MessageMetadata(null, null, true, null, null) {}

        /**
         * Like SET_DELETED but with isDeleted false; the explicit false is still written, unlike a
         * null.
         */
        @JvmField
        val UNSET_DELETED = object : MessageMetadata(null, null, false, null, null) {}

        @JvmStatic
        fun fromJSONObject(json: JSONObject): MessageMetadata? {
            // Only JsonSyntaxException is caught; any other exception from Gson reaches the
            // caller.
            return try {
                Gson().fromJson(json.toString(), MessageMetadata::class.java)
            } catch (e: JsonSyntaxException) {
                Logger.error(TAG, "createFromJSONV3", e)
                null
            }
        }
    }
}
