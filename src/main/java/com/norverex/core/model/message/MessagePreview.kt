/*
 * Builds message previews from embeds and sorts URLs by the content type a preview service
 * reports. fetchPreview picks a builder by embed kind: groups come from the service, links are
 * built straight from the embed's fields, and images go through fetchPreviewInfo. fetchPreviewInfo
 * normalizes the URL and fetches its content info, then checks content types in a fixed order:
 * image, HTML, known unsupported, unknown. For an image, whether it renders automatically depends
 * on its length compared with a byte limit. That limit comes from the downstream bandwidth, or
 * from the legacy network type when no bandwidth is reported. Each preview instance also keeps a
 * finished flag, which markFinished sets.
 */
package com.norverex.core.model.message

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.model.message.MessageEmbed
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.model.message.MessageGroupPreviewEmbed
import com.norverex.android.base.model.message.MessageImagePreviewEmbed
import com.norverex.android.base.model.message.MessageLinkPreviewEmbed
import com.norverex.common.Logger
import com.norverex.core.util.TextUtil.normalizeUrl
import com.norverex.core.util.truncate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

sealed class MessagePreview {
    /**
     * Starts false, and only markFinished changes it. Nothing in this class sets it back to false.
     */
    private var finished: Boolean = false

    suspend abstract fun resolve(): MessageEmbed?

    fun isFinished(): Boolean = finished

    fun markFinished() {
        finished = true
    }

    /**
     * A null value always passes. Only a value strictly longer than the limit throws: with
     * maxLength 100, 100 characters pass and 101 throw.
     */
    protected fun checkMaxLength(value: String?, fieldName: String, maxLength: Int) {
        if (value != null && value.length > maxLength) {
            throw IllegalArgumentException("$fieldName is longer than $maxLength")
        }
    }

    /**
     * bytes is the largest image size allowed to render automatically for a class. minSpeedKbps is
     * the speed a link must exceed to reach that class.
     */
    private enum class ImageSize(val bytes: Int, val minSpeedKbps: Int) {
        NONE(0, 0),
        SMALL(61440, 150),
        MEDIUM(1 shl 20, 550),
        LARGE(5 shl 20, 2000);

        companion object {
            /**
             * findLast relies on the entries being declared in ascending order. At 600 kbps, NONE,
             * SMALL and MEDIUM qualify but LARGE does not, so the result is MEDIUM. At 100 kbps
             * only NONE qualifies. At 0 or below nothing qualifies and the result is null.
             */
            fun fromSpeedKbps(speedKbps: Int) =
                    values().findLast { it.minSpeedKbps < speedKbps }
        }
    }

    companion object {
        private val tag = MessagePreview::class.java.simpleName
        /**
         * associateBy keeps the enum declaration order. The find functions below test keys in that
         * order, so the first match wins.
         */
        private val htmlMimeTypes = TextMimeType.values().associateBy { it.mimeType }
        private val imageFormats = ImageType.values().associateBy { it.mimeType }
        private val unsupportedMimeTypes = MediaMimeType.values().associateBy { it.mimeType }

        /**
         * Returns true only when the size is positive and fits within the byte limit of the
         * current connection's size class.
         */
        private fun isSizeWithinBandwidth(size: Int, context: Context): Boolean {
            // A length of zero or below means the size is unknown. Such an image never
            // auto-renders.
            if (size <= 0) {
                Logger.debug(tag, "Unknown image size; false")
                return false
            }

            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // With no active network, sizeClass stays null and the method returns false.
            val sizeClass = connectivityManager.activeNetwork?.let { activeNetwork ->
                val speedKbps = connectivityManager.getNetworkCapabilities(activeNetwork)?.linkDownstreamBandwidthKbps
                // A missing or zero bandwidth report falls back to the legacy network type. A
                // positive speed always yields a class, because NONE's threshold is 0.
                if (speedKbps != null && speedKbps > 0) {
                    ImageSize.fromSpeedKbps(speedKbps)
                } else {
                    getNetworkSizeClass(context)
                }
            }

            // For example, an 800,000-byte image on a MEDIUM connection (1,048,576 bytes) returns
            // true. On a NONE connection the limit is 0, so no positive size passes.
            return sizeClass != null && size <= sizeClass.bytes
        }


        /**
         * This represents the quality of your current data connection. In the case of
         * bandwidth-constrained connections it is split into a range of sizes and each size
         * classification for connection quality has a determining bandwidth appropriate for
         * transferring images.
         */
        private fun getNetworkSizeClass(context: Context): ImageSize {
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no network info at all, nothing auto-renders.
            val networkInfo = connectivityManager.activeNetworkInfo ?: return ImageSize.NONE

            val type = networkInfo.type
            val subType = networkInfo.subtype
            return when (type) {
                ConnectivityManager.TYPE_WIMAX -> ImageSize.LARGE
                ConnectivityManager.TYPE_WIFI -> ImageSize.LARGE
                ConnectivityManager.TYPE_ETHERNET -> ImageSize.LARGE
                // Mobile connections are graded by radio subtype: the oldest types get NONE, then
                // SMALL, then MEDIUM.
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN -> {
                    when (subType) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_GSM -> ImageSize.NONE
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_1xRTT -> ImageSize.SMALL
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> ImageSize.MEDIUM
                        // Unknown, LTE and any other network type
                        else -> {
                            ImageSize.LARGE
                        }
                    }
                }
                else -> ImageSize.MEDIUM // some other network we haven't coded for
            }
        }

        /**
         * Matching is by substring, so a content type with extra parameters still matches its key.
         * Null info or a null content type gives null.
         */
        private fun findHtmlMimeType(info: MessagePreviewUrlInfo?): TextMimeType? {
            val contentType = info?.normalizedContentType ?: return null
            return htmlMimeTypes.filterKeys { contentType.contains(it) }.values.firstOrNull()
        }

        private fun findImageFormat(info: MessagePreviewUrlInfo?): ImageType? {
            val contentType = info?.normalizedContentType ?: return null
            return imageFormats.filterKeys { contentType.contains(it) }.values.firstOrNull()
        }

        private fun findUnsupportedMimeType(info: MessagePreviewUrlInfo?): MediaMimeType? {
            val contentType = info?.normalizedContentType ?: return null
            return unsupportedMimeTypes.filterKeys { contentType.contains(it) }.values.firstOrNull()
        }

        /**
         * The when has no else branch, so it must cover every MessageEmbed subtype. Only the link
         * branch never returns null.
         */
        suspend fun fetchPreview(
            messageEmbed: MessageEmbed,
            context: Context,
            messagePreviewService: MessagePreviewService?,
        ): MessagePreview? = when (messageEmbed) {
            is MessageLinkPreviewEmbed -> fetchLinkPreview(messageEmbed, context)
            is MessageGroupPreviewEmbed -> fetchGroupPreview(
                messageEmbed,
                messagePreviewService
            )
            is MessageImagePreviewEmbed -> fetchImagePreview(
                messageEmbed,
                context,
                messagePreviewService
            )
        }


        private suspend fun fetchGroupPreview(
            messageEmbed: MessageGroupPreviewEmbed,
            messagePreviewService: MessagePreviewService?,
        ): MessageGroupPreview? = withContext(Dispatchers.IO) {
            // A null service, or a group the service does not return, gives null. Otherwise the
            // name is cut to 100 characters and the description to 250.
            return@withContext messagePreviewService?.fetchGroup(messageEmbed.groupId)
                    ?.let { group ->
                        MessageGroupPreview(
                            id = group.id,
                            name = group.name.truncate(100),
                            description = group.description?.truncate(250),
                            group = group as Group,
                        )
                    }
        }

        private suspend fun fetchImagePreview(
            messageEmbed: MessageImagePreviewEmbed,
            context: Context,
            messagePreviewService: MessagePreviewService?,
        ): MessageImagePreview? = withContext(Dispatchers.IO) {
            // A null here means fetchPreviewInfo rejected the URL: a non-HTTP scheme, an
            // unsupported type, or an image without a positive length.
            return@withContext fetchPreviewInfo(messageEmbed.url, context, messagePreviewService)
                    ?.let { info ->
                        if (info is ImagePreviewInfo) {
                            MessageImagePreview(messageEmbed.url, info.imageType, info.imageSize)
                        } else {
                            // The URL resolved to something other than an image, such as an HTML
                            // page or an unknown type. This case is reported to Crashlytics and
                            // logged, and no preview is produced.
                            FirebaseCrashlytics.getInstance().apply {
                                setCustomKey("MessageImagePreviewEmbed.url", messageEmbed.url)
                                recordException(IllegalArgumentException("url is not an image"))
                            }
                            Logger.fatal(tag,
                                    "image preview embed got a link not pointing at an image: ${messageEmbed.url}")
                            null
                        }
                    }
        }

        private suspend fun fetchLinkPreview(
            messageEmbed: MessageLinkPreviewEmbed,
            context: Context,
        ): MessageLinkPreview = withContext(Dispatchers.Default) {
            // The image is decoded once, before the try, so both constructions below reuse the
            // same drawable.
            val image = messageEmbed.image?.let { MessageLinkPreview.bytesToDrawable(it, context.resources) }
            try {
                // A null embed URL becomes an empty link rather than failing.
                return@withContext MessageLinkPreview(
                    link = messageEmbed.url ?: "",
                    title = messageEmbed.title,
                    body = messageEmbed.body,
                    image = image)
            } catch (e: IllegalArgumentException) {
                // When the first construction rejects an argument, the embed's fields are attached
                // as Crashlytics keys. The preview is then rebuilt with the title cut to 100
                // characters and the body to 250. The link and image stay unchanged, and this
                // second attempt is outside the try, so a further exception propagates to the
                // caller.
                FirebaseCrashlytics.getInstance().apply {
                    messageEmbed.url?.let { setCustomKey("MessageLinkPreviewEmbed.url", it) }
                    messageEmbed.title?.let { setCustomKey("MessageLinkPreviewEmbed.title", it) }
                    messageEmbed.body?.let { setCustomKey("MessageLinkPreviewEmbed.body", it) }
                    messageEmbed.image?.let { setCustomKey("MessageLinkPreviewEmbed.image.size", it.size) }
                    recordException(e)
                }

                return@withContext MessageLinkPreview(
                    link = messageEmbed.url ?: "",
                    title = messageEmbed.title?.truncate(100),
                    body = messageEmbed.body?.truncate(250),
                    image = image)
            }
        }

        suspend fun fetchPreviewInfo(
            url: String,
            context: Context,
            messagePreviewService: MessagePreviewService?,
        ): MessagePreviewBase? = withContext(Dispatchers.IO) {
            normalizeUrl(url).let { normalized ->
                if (!normalized.startsWith("http://", ignoreCase = true) &&
                        !normalized.startsWith("https://", ignoreCase = true)
                ) {
                    null
                } else {
                    // A null service yields null info. Every finder then returns null, so the URL
                    // falls through to the unknown-type branch and becomes a link preview.
                    val info = messagePreviewService?.getUrlInfo(normalized)
                    val imageFormat = findImageFormat(info)
                    when {
                        // Images are checked first. An image whose length is zero or below returns
                        // null here; it does not fall through to the link branches.
                        imageFormat != null -> {
                            info?.takeIf { it.contentLength > 0 }?.let {
                                Logger.debug(tag, "image type: ${imageFormat.mimeType}; ${it.contentLength}")
                                ImagePreviewInfo(
                                    url = normalized,
                                    imageType = imageFormat,
                                    imageSize = it.contentLength,
                                    autoRendered = isSizeWithinBandwidth(it.contentLength, context))
                            }
                        }
                        // HTML content becomes a plain link preview carrying only the normalized
                        // URL.
                        findHtmlMimeType(info) != null -> {
                            Logger.debug(tag, "html type: ${info?.contentType}")
                            LinkPreviewResult(normalized)
                        }
                        // Known media types that cannot be previewed produce no preview at all.
                        findUnsupportedMimeType(info) != null -> {
                            Logger.debug(tag, "known unsupported type: ${info?.contentType}")
                            null
                        }
                        else -> {
                            Logger.debug(tag, "unknown type: ${info?.contentType}")
                            // Any content type not matched above is still treated as a link.
                            LinkPreviewResult(normalized)
                        }
                    }
                }
            }
        }
    }
}
