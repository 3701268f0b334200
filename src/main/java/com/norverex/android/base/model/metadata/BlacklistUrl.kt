/*
 * Models one URL blacklist entry parsed from server JSON. It compiles its regex once and derives a
 * shorter display form. fromJsonObject reads only the exposed id and regex, then stamps an expiry
 * two hours ahead. UrlBlacklistRepoImpl matches URLs against pattern.
 */
package com.norverex.android.base.model.metadata

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.annotations.Expose
import com.norverex.android.base.connection.ack.BlacklistUrlsAck
import com.norverex.common.Logger
import java.time.Instant
import java.util.regex.PatternSyntaxException
import org.json.JSONObject

@Keep
data class BlacklistUrl(
  @Expose val id: Int,
  @Expose val regex: String,
  val validUntil: Instant
) {

  /**
   * Null when regex is not valid syntax, so isBlacklisted never matches this entry.
   */
  val pattern: Regex? = try {
    regex.toRegex()
  } catch (e: PatternSyntaxException) {
    null
  }

  val display: String by lazy { simplifyRegex(regex) }

  companion object {

    private val CONVERSION_REGEX =
      Regex("^(?:\\^\\(\\?i:https\\?\\\\?:\\\\?/\\\\?/\\)\\?)(?:\\(\\?i:www\\\\\\.\\))\\?(?:\\(\\?i:\\\\Q(.*?)\\\\E\\))(?:\\(\\?:\\\\Q(.*?)\\\\E\\))?(?:\\(\\?:\\\\Q(\\?.*?)\\\\E\\))?(?:\\(\\?:#\\.\\*\\)\\?)?(\\.\\*)?\\$\$")

    /**
     * Joins capture groups 1 to 3 and appends "*" when group 4 is non-empty; e.g. groups "a.com",
     * "/x", none, ".*" give "a.com/x*". Without a match the raw regex is returned unchanged.
     */
    private fun simplifyRegex(regex: String): String {
      return CONVERSION_REGEX.find(regex)?.groups?.let { groups ->
        val mr1 = groups[1]?.value ?: ""
        val mr2 = groups[2]?.value ?: ""
        val mr3 = groups[3]?.value ?: ""
        val mr4 = if (groups[4]?.value.isNullOrEmpty()) "" else "*"
        "$mr1$mr2$mr3$mr4"
      } ?: regex
    }

    // Cache config: 2 hours
    private const val CACHE_TIME_MILLIS: Long = 1000L * 60 * 60 * 2

    fun fromJsonObject(jsonObject: JSONObject): BlacklistUrl? {
      return try {
        val blacklistUrl = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
          .create()
          .fromJson(jsonObject.toString(), BlacklistUrl::class.java)
        val timeoutMillis = Instant.now().plusMillis(CACHE_TIME_MILLIS)
        // copy runs the constructor, so the returned instance has pattern compiled and validUntil
        // set.
        blacklistUrl.copy(validUntil = timeoutMillis)
      } catch (e: JsonParseException) {
        Logger.fatal(BlacklistUrlsAck.TAG, "exception when parsing: $jsonObject", e)
        null
      }
    }
  }
}
