/*
 * Describes a single, non-group user profile that Gson reads from JSON, where the keys nickname
 * and status fill name and description. A nested Extended class carries optional personal details
 * and goes to and from JSON through a Gson built with NullableTypeAdapterFactory and a fixed date
 * pattern. The companion builds minimal, placeholder and logged-out instances. It also offers
 * paired helpers that turn dates, int lists, string lists and SelectedCharm lists into JSON
 * strings and back, each using a default Gson.
 */
package com.norverex.android.base.profiles

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.norverex.android.base.model.charm.SelectedCharm
import com.norverex.android.base.model.contact.ContactCharms
import com.norverex.android.base.util.NullableTypeAdapterFactory
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Date

/**
 * Numeric fields default to -1 (0 for privileges) when unknown; reputation's -1 differs from the
 * placeholder's DUMMY_REP, so the two cases stay distinguishable.
 */
data class Subscriber constructor(
        override val id: Long,
        override val hash: String,
        val privileges: Int = 0,
        @SerializedName("nickname")
        override val name: String = "",
        @SerializedName("status")
        override val description: String? = null,
        @SerializedName("categoryIds")
        val categoryIds: List<Int> = emptyList(),
        val reputation: Float = -1f,
        val onlineState: Int = -1,
        val deviceType: Int = -1,
        val charms: ContactCharms? = null,
        val iconHash: String? = null,
        val iconInfo: ContactableAvatar? = null
): Profile {

    /**
     * A Subscriber is always an individual, never a group.
     */
    override val isGroup: Boolean
        get() = false

    /**
     * Leaves iconHash and iconInfo out of the text.
     */
    override fun toString(): String {
        return "Subscriber(id=$id, hash='$hash', privileges=$privileges, name='$name', description=$description, " +
                "categoryIds=$categoryIds, reputation=$reputation, onlineState=$onlineState, deviceType=$deviceType, " +
                "charms=$charms)"
    }

    /**
     * Optional profile details; the JSON key name fills fullName, and dateOfBirth uses the pattern
     * set in createGson.
     */
    data class Extended constructor(
            var language:Int = -1,
            @SerializedName("name")
            var fullName:String?,
            var urls:List<String>?,
            var utcOffset:Int = -1,
            var about:String?,
            var optOut:Int = -1,
            var lookingFor:Int = -1,
            var gender:Int = -1,
            var relationship:Int = -1,
            var dateOfBirth:Date? = null){

        companion object {
            /**
             * Uses createGson so dateOfBirth is read with the same pattern that toJSONObject
             * writes.
             */
            fun fromJson(json: String?): Extended {
                return createGson().fromJson(json, Extended::class.java)
            }
        }

        fun toJSONObject(): JSONObject {
            var gson = createGson()
            val json = gson.toJson(this, Extended::class.java)
            val jo = JSONObject(json)
            // Puts an explicit JSON null so the dateOfBirth key is present even if the serialized
            // JSON left it out.
            if (this.dateOfBirth == null) {
                jo.put("dateOfBirth", JSONObject.NULL)
            }
            return jo
        }
    }

    companion object {
        @JvmStatic
        private val DUMMY_REP: Float = -12345f

        /** The placeholder's reputation: no real reputation known. */
        val noReputation: Float get() = DUMMY_REP

        /**
         * Only id and hash are set; every other field takes its constructor default.
         */
        @JvmStatic
        fun create(id: Long, hash: String): Subscriber {
            return Subscriber(id, hash)
        }

        /**
         * Only the id is real: the hash is empty, the name comes from SubscriberUtils.idLabel and reputation
         * is DUMMY_REP.
         */
        fun createPlaceholder(subscriberId: Long): Subscriber =
                Subscriber(subscriberId, "", name = SubscriberUtils.idLabel(subscriberId), reputation = getDummyRep())

        /**
         * Dates are written like 1990-05-01T00:00:00.000+0000, where Z gives the numeric zone
         * offset; a new Gson is built on each call.
         */
        private fun createGson(): Gson {
            return GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create()
        }

        @JvmStatic
        fun fromDate(date: Date?): String? {
            // A null date yields null rather than the JSON text "null".
            date?.let {
                return Gson().toJson(date)
            } ?: run {
                return null
            }
        }

        @JvmStatic
        fun fromListOfInt(array: List<Int>): String {
            // Unlike the other writers this one takes a non-null list and never returns null; an
            // empty list gives [].
            var json = Gson().toJson(array)
            return json
        }

        @JvmStatic
        fun fromListOfSelectedCharm(array: List<SelectedCharm>?): String? {
            array?.let {
                return Gson().toJson(array)
            } ?: run {
                return null
            }
        }

        @JvmStatic
        fun fromListOfString(array: List<String>?): String? {
            array?.let {
                return Gson().toJson(array)
            } ?: run {
                return null
            }
        }

        /**
         * Reads with createGson, so NullableTypeAdapterFactory applies, unlike the plain Gson
         * helpers below.
         */
        fun parse(json: String): Subscriber {
            return createGson().fromJson(json, Subscriber::class.java)
        }

        fun getDummyRep(): Float {
            return DUMMY_REP
        }

        /**
         * Stands for no signed-in user, with id -1 and an empty hash, the same values as
         * ProfileIdentifier's defaults.
         */
        val LOGGED_OUT_SUBSCRIBER = Subscriber(-1, "")

        @JvmStatic
        val listOfStringType: Type = object : TypeToken<ArrayList<String>>() {}.type

        @JvmStatic
        val listOfCharmsType: Type = object : TypeToken<ArrayList<SelectedCharm>>() {}.type

        @JvmStatic
        val listOfIntType: Type = object : TypeToken<ArrayList<Int>>() {}.type

        @JvmStatic
        fun toDate(json: String?):Date? {
            json?.let {
                return Gson().fromJson(it, Date::class.java)
            }
            return null
        }

        @JvmStatic
        fun toListOfInt(json: String?): List<Int> = Gson().fromJson(json, listOfIntType)

        @JvmStatic
        fun toListOfSelectedCharm(json: String?):List<SelectedCharm>? {
            try {
                json?.let {
                    // as? gives null instead of throwing if the result is not a List, and a JsonSyntaxException
                    // thrown while parsing also yields null.
                    return Gson().fromJson<Any?>(it, listOfCharmsType) as? List<SelectedCharm>
                }
            } catch (e: JsonSyntaxException) {}
            return null
        }

        @JvmStatic
        fun toListOfString(json: String?):List<String>? {
            // Null input gives null; otherwise the parsed value is cast to a nullable
            // List<String>.
            json?.let {
                return Gson().fromJson<Any?>(it, listOfStringType) as List<String>?
            }
            return null
        }
    }
}
