/*
 * Turns page JSON into a Page using one shared Gson configured with Instant and PageElement
 * adapters and a nullable-type factory. The JSON is read first into PageWithNullableCampaign,
 * whose campaign and showBalance may be absent. It is then copied into Page with defaults filled
 * in, and malformed JSON yields null instead of an exception.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.android.base.util.GsonPageElementSerializer
import com.norverex.android.base.util.NullableTypeAdapterFactory
import java.time.Instant

/**
 * Class representing a page
 */
@Keep
data class Page(
    val name: String,
    val languageId: Int,
    val campaign: String,
    val id: Long,
    val title: String,
    val showBalance: Boolean,
    val etag: String?,
    val validUntil: Instant?,
    val sectionList: List<Section>
) {
    companion object {
        const val DEFAULT_CAMPAIGN = ""
        private const val DEFAULT_SHOW_BALANCE = false
        /**
         * Built once and shared by every parse call, so adapter registration is not repeated per
         * page.
         */
        private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
            .registerTypeAdapter(PageElement::class.java, GsonPageElementSerializer())
            .registerTypeAdapterFactory(NullableTypeAdapterFactory())
            .create()

        /**
         * Lets Java callers write Page.fromJson without going through Companion.
         */
        @JvmStatic
        fun fromJson(s: String) = parse(s)

        /**
         * A missing campaign becomes the empty DEFAULT_CAMPAIGN and a missing showBalance becomes
         * false; all other fields are copied as read.
         */
        private fun PageWithNullableCampaign.toPage(): Page = Page(name, languageId, campaign ?: DEFAULT_CAMPAIGN, id, title, showBalance ?: DEFAULT_SHOW_BALANCE, etag, validUntil, sectionList)

        /**
         * Parse the page from a Json string, returning null on malformed Json
         */
        fun parse(jsonString: String): Page? {
            return try {
                val pageWithNullableCampaign: PageWithNullableCampaign? = gson.fromJson(jsonString, PageWithNullableCampaign::class.java)
                // A null result from Gson is passed on as null rather than converted.
                pageWithNullableCampaign?.toPage()
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }

    /**
     * Helper class of the same as our Page but some fields can be nullable
     * we use the nullability to assign a default value
     */
    @Keep
    data class PageWithNullableCampaign(
        val name: String,
        val languageId: Int,
        val campaign: String?,
        val id: Long,
        val title: String,
        val showBalance: Boolean?,
        val etag: String?,
        val validUntil: Instant?,
        val sectionList: List<Section>
    )
}
