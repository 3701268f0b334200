/*
 * Models an info sheet, a paged prompt made of a call to action, a body of media or text pages,
 * and a trigger, and builds it either from JSON or from an Android Parcel. InfoSheet.fromJson is
 * the JSON entry point: it reads the root object, hands each sub-object to the matching nested
 * type's fromJson, and throws JSONException on the first missing key or rejected value, so no
 * partly built sheet comes back. For parcels, each writeToParcel writes its fields in a fixed
 * order and the matching CREATOR reads them back in that same order, so the two sides must change
 * together. The nested types also define field-by-field equals and hashCode, which makes two
 * sheets with the same content compare equal.
 */
package com.norverex.android.base.model.infosheet

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Root of the model. Every field, private ones included, is written to the parcel and takes part
 * in equals and hashCode. infoSheetKey is not read from the JSON body; the caller of fromJson
 * supplies it.
 */
class InfoSheet(
    val infoSheetKey: String,
    val callToAction: Companion.CallToAction,
    val body: Companion.Body,
    val displayAfterInterval: Int,
    private val learnMore: Boolean,
    val locale: String,
    val trigger: Companion.Trigger,
) : Parcelable {

    /**
     * Returning 0 means the parcel holds no file descriptors. Each type in this file answers the
     * same way.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format that CREATOR.createFromParcel reads back. If a field
     * is inserted, removed or reordered on one side only, every later read is shifted and yields
     * wrong values or a null that fails a non-null assertion.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(infoSheetKey)
        // Nested objects are written inline through their own writeToParcel, with no class name
        // before them, so the reader has to know their type and call the matching CREATOR
        // directly.
        callToAction.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
        writeInt(displayAfterInterval)
        // The boolean is stored as an int. The reader maps any non-zero value back to true.
        writeInt(if (learnMore) 1 else 0)
        writeString(locale)
        trigger.writeToParcel(parcel, flags)
    }

    /**
     * Compares every constructor field in declaration order and returns false at the first
     * mismatch. Nested objects are compared through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InfoSheet) return false

        if (infoSheetKey != other.infoSheetKey) return false
        if (callToAction != other.callToAction) return false
        if (body != other.body) return false
        if (displayAfterInterval != other.displayAfterInterval) return false
        if (learnMore != other.learnMore) return false
        if (locale != other.locale) return false
        if (trigger != other.trigger) return false

        return true
    }

    /**
     * Folds each field's hash in with the usual multiplier of 31, using the same fields as equals,
     * so objects that are equal always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = infoSheetKey.hashCode()
        result = 31 * result + callToAction.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + displayAfterInterval.hashCode()
        result = 31 * result + learnMore.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + trigger.hashCode()
        return result
    }

    override fun toString(): String {
        return "InfoSheet(" +
                "infoSheetKey=$infoSheetKey, " +
                "callToAction=$callToAction, " +
                "body=$body, " +
                "displayAfterInterval=$displayAfterInterval, " +
                "learnMore=$learnMore, " +
                "locale=$locale, " +
                "trigger=$trigger" +
                ")"
    }

    companion object {


        @Suppress("SpellCheckingInspection")
        @JvmField
        val CREATOR = object : Parcelable.Creator<InfoSheet> {
            // Arguments are evaluated left to right, which mirrors the write order in
            // writeToParcel. The !! assertions throw if a string slot holds null. That cannot
            // happen for data written by writeToParcel, because every string it writes comes from
            // a non-null field.
            override fun createFromParcel(parcel: Parcel): InfoSheet {
                return InfoSheet(
                    parcel.readString()!!,
                    CallToAction.CREATOR.createFromParcel(parcel),
                    Body.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    Trigger.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<InfoSheet?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Parses jsonContent as a JSON object and builds the sheet from it. Keys are read in the
         * order of the statements below, so when several keys are bad, the first failing statement
         * decides which JSONException the caller sees. Malformed JSON text throws from the
         * JSONObject constructor before any key is read.
         */
        fun fromJson(jsonContent:String, infoSheetKey:String): InfoSheet {
            return JSONObject(jsonContent).run {
                // The root keys are "CTA", "body", "learnMore", "locale", "trigger" and
                // "displayAfterInterval". getJSONObject, getBoolean and getInt throw JSONException
                // when a key is missing or has the wrong type.
                val callToAction = CallToAction.fromJson(getJSONObject("CTA"))
                val body = Body.companion.fromJson(getJSONObject("body"))
                val learnMore = getBoolean("learnMore")
                val locale = parseLocale(jsonObject = this)
                val trigger = Trigger.companion.fromJson(getJSONObject("trigger"))
                // Zero passes, and so does any positive value. Only negatives are rejected; for
                // example -1 throws.
                val interval = getInt("displayAfterInterval")
                if (interval < 0 ) throw JSONException("displayAfterInterval cannot be negative")
                InfoSheet(infoSheetKey, callToAction, body, interval,  learnMore, locale, trigger)
            }
        }

        /**
         * Accepts exactly "en" or "ar" and returns the same string. The match is case-sensitive,
         * so "EN" or "fr" ends in the JSONException below. A missing "locale" key throws from
         * getString first.
         */
        @Suppress("Same_parameter_value")
        private fun parseLocale(jsonObject: JSONObject): String{
            val potentialLocale = when(jsonObject.getString("locale")){
                "en" -> "en"
                "ar" -> "ar"
                else -> null
            }
            return potentialLocale ?: throw JSONException("locale must be en or ar")
        }


        /**
         * The "attributes" object of a call to action: an event name and a boolean value. Both
         * fields are private and appear only through equals, hashCode, toString and the parcel.
         */
        class Attributes(
            private val eventName: String,
            private val eventValue: Boolean,
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The write order is name, then the boolean as 1 or 0. Attributes.CREATOR reads them
             * back in the same order.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                writeString(eventName)
                writeInt(if (eventValue) 1 else 0)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Attributes) return false

                if (eventName != other.eventName) return false
                if (eventValue != other.eventValue) return false

                return true
            }

            /**
             * For example, an eventName of "a" (hash 97) with eventValue true (Boolean hash 1231)
             * gives 97 * 31 + 1231 = 4238.
             */
            override fun hashCode(): Int {
                var result = eventName.hashCode()
                result = 31 * result + eventValue.hashCode()
                return result
            }

            override fun toString(): String {
                return "Attributes(" +
                        "eventName=$eventName, " +
                        "eventValue=$eventValue" +
                        ")"
            }

            /**
             * Because this companion object is named companion, callers elsewhere in the file
             * reach fromJson through Attributes.companion.
             */
            companion object companion {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Attributes> {
                    override fun createFromParcel(parcel: Parcel): Attributes {
                        return Attributes(
                            parcel.readString()!!,
                            parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<Attributes?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Requires the string key "eventName" and the boolean key "eventValue". Either one
                 * missing throws JSONException.
                 */
                fun fromJson(json: JSONObject): Attributes = json.run {
                    return Attributes(
                        eventName = getString("eventName"),
                        eventValue = getBoolean("eventValue")
                    )
                }
            }
        }

        /**
         * Holds the ordered pages plus display settings. After fromJson, size is always "large" or
         * "medium" and pages is never empty. Bodies read back from a parcel skip these checks.
         */
        class Body(
            val pages: List<Page>,
            val size: String,
            private var dismissible: Boolean,
            val title: String,
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes the page count first, so that CREATOR knows how many pages to read before the
             * scalar fields that follow.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                writeInt(pages.size)
                for (page in pages) {
                    // writeParcelable stores each page's class name before its fields. That tag
                    // lets readParcelable rebuild the right Page subclass, which an inline
                    // writeToParcel call could not do.
                    writeParcelable(page, flags)
                }
                writeString(size)
                writeInt(if (dismissible) 1 else 0)
                writeString(title)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Body) return false

                // List equality compares the pages element by element in order, so the same pages
                // in a different order make the bodies unequal.
                if (pages != other.pages) return false
                if (size != other.size) return false
                if (dismissible != other.dismissible) return false
                if (title != other.title) return false

                return true
            }

            override fun hashCode(): Int {
                var result = pages.hashCode()
                result = 31 * result + size.hashCode()
                result = 31 * result + dismissible.hashCode()
                result = 31 * result + title.hashCode()
                return result
            }

            override fun toString(): String {
                return "Body(" +
                        "pages=$pages, " +
                        "size=$size, " +
                        "dismissible=$dismissible, " +
                        "title=$title" +
                        ")"
            }

            /**
             * Getter for the private dismissible flag.
             */
            fun isDismissible() = dismissible

            companion object companion {


                @Suppress("SpellCheckingInspection")
                @JvmField
                val CREATOR = object : Parcelable.Creator<Body> {
                    // Reads the count, then exactly that many pages, then size, dismissible and
                    // title, in the same order writeToParcel used. A count of 0 gives an empty
                    // list.
                    override fun createFromParcel(parcel: Parcel): Body {
                        val pagesSize = parcel.readInt()
                        val pages = ArrayList<Page>(pagesSize)
                        for (i in 0 until pagesSize) {
                            // Body's class loader is used to resolve the page class names written
                            // by writeParcelable. Those classes are nested in the same file, so
                            // this loader can find them. The !! throws if a null page is read.
                            pages.add(parcel.readParcelable<Page>(Body::class.java.classLoader)!!)
                        }
                        return Body(
                            pages,
                            parcel.readString()!!,
                            parcel.readInt() != 0,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<Body?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Named arguments are evaluated in the order written, so the keys are checked as
                 * "dismissible", "title", "pages" and then "size". The first one that is bad
                 * determines which exception is thrown.
                 */
                fun fromJson(json: JSONObject): Body = json.run {
                    return Body(
                        dismissible = getBoolean("dismissible"),
                        title = getString("title"),
                        pages = Page.Companion.parsePages(getJSONArray("pages")),
                        size = isBodySizeValid(jsonObject = this),
                    )
                }

                /**
                 * Despite returning a String, this validates rather than tests. It returns the
                 * "size" value unchanged when it equals a MediaSize string, so only "large" and
                 * "medium" pass, and the match is case-sensitive. Any other value, "Large"
                 * included, throws.
                 */
                @Suppress("SpellCheckingInspection")
                private fun isBodySizeValid(jsonObject: JSONObject): String {
                    val testSize = jsonObject.getString("size")
                    return when (testSize) {
                        MediaSize.LARGE.mediaSize -> {
                            testSize
                        }
                        MediaSize.MEDIUM.mediaSize -> {
                            testSize
                        }
                        else -> {
                            throw JSONException("size must be large or medium")
                        }
                    }
                }
            }
        }

        /**
         * The call-to-action block: a label, a label for the next step, an action string and its
         * Attributes. action and attributes are private and are used only by equals, hashCode,
         * toString and the parcel.
         */
        class CallToAction(
            val callToActionLabel: String,
            private val action: String,
            private val attributes: Attributes,
            val callToActionNextLabel: String,
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes label, action, the inline attributes, then the next label. CREATOR reads them
             * in that order, calling Attributes.CREATOR directly because no class tag was written.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                writeString(callToActionLabel)
                writeString(action)
                attributes.writeToParcel(parcel, flags)
                writeString(callToActionNextLabel)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CallToAction) return false

                if (callToActionLabel != other.callToActionLabel) return false
                if (action != other.action) return false
                if (attributes != other.attributes) return false
                if (callToActionNextLabel != other.callToActionNextLabel) return false

                return true
            }

            override fun hashCode(): Int {
                var result = callToActionLabel.hashCode()
                result = 31 * result + action.hashCode()
                result = 31 * result + attributes.hashCode()
                result = 31 * result + callToActionNextLabel.hashCode()
                return result
            }

            override fun toString(): String {
                return "CallToAction(" +
                        "callToActionLabel=$callToActionLabel, " +
                        "action=$action, " +
                        "attributes=$attributes, " +
                        "callToActionNextLabel=$callToActionNextLabel" +
                        ")"
            }


            /**
             * This companion object keeps the default name, which is why InfoSheet.fromJson can
             * call CallToAction.fromJson without naming the companion.
             */
            companion object Companion {

                @Suppress("SpellCheckingInspection")
                @JvmField
                val CREATOR = object : Parcelable.Creator<CallToAction> {
                    override fun createFromParcel(parcel: Parcel): CallToAction {
                        return CallToAction(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            Attributes.CREATOR.createFromParcel(parcel),
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<CallToAction?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Maps the JSON keys "CTALabel", "nextLabel", "action" and "attributes" onto the
                 * fields. Any missing key throws JSONException.
                 */
                fun fromJson(json: JSONObject): CallToAction = json.run {
                    return CallToAction(
                        callToActionLabel = getString("CTALabel"),
                        callToActionNextLabel = getString("nextLabel"),
                        action = getString("action"),
                        attributes = Attributes.companion.fromJson(getJSONObject("attributes")),
                    )
                }
            }
        }


        /**
         * File suffixes that the URL checks compare against the end of a mediaUrl, ignoring case.
         */
        private enum class FileExtension(var mediaURL: String) {
            PICTURE_JPEG(".jpeg"),
            PICTURE_JPG(".jpg"),
            PICTURE_PNG(".png"),
            PICTURE_GIF(".gif"),
            VIDEO_MP4(".mp4"),
            VIDEO_MOV(".mov"),
            VIDEO_M4V(".m4v")
        }

        /**
         * The accepted "mediaType" strings. parseMediaType matches them exactly, and each Page
         * subclass is tied to one of them.
         */
        enum class MediaType(val mediaType: String) {
            GIF("gif"),
            IMAGE("image"),
            VIDEO("video"),
            TEXT("text"),
        }

        /**
         * The only two body sizes that Body.fromJson accepts.
         */
        @Suppress("SpellCheckingInspection")
        enum class MediaSize(val mediaSize: String) {
            LARGE("large"),
            MEDIUM("medium")
        }

        /**
         * Closed set of page kinds. Each subclass passes its fixed MediaType to this constructor,
         * so getMediaType tells the kinds apart without a type check. Each subclass parcels itself
         * and has its own CREATOR, which readParcelable finds through the class name that
         * writeParcelable stored.
         */
        sealed class Page(private val mediaType: MediaType) : Parcelable {

            companion object {
                /**
                 * Turns the JSON array into pages in array order. Any single bad page makes the
                 * whole call throw, so a partial list is never returned.
                 */
                fun parsePages(pages: JSONArray): List<Page> {
                    // An empty array is rejected before the loop runs. As a result, every list
                    // this method returns holds at least one page.
                    if (pages.length() == 0) throw JSONException("Pages had no content")
                    val pageList = mutableListOf<Page>().apply {
                        (0 until pages.length()).forEach { index ->
                            add(parsePage(pages.getJSONObject(index)))
                        }
                    }
                    if(pageList.isNullOrEmpty()) throw JSONException("No valid pages found")
                    return pageList
                }

                /**
                 * Validation runs in this order: the type, then the URL's general shape, then
                 * whether the URL suits the type. The page is built only after all three pass.
                 */
                private fun parsePage(json: JSONObject): Page {
                    val mediaType = parseMediaType(json)
                    val mediaUrl = parseMediaUrl(json)
                    validateMedia(mediaType, mediaUrl)
                    // optString returns an empty string rather than null when "description" is
                    // missing, so pages parsed from JSON never hold a null description.
                    val description = json.optString("description")
                    // The !! on mediaUrl cannot fail in the IMAGE, GIF and VIDEO branches, because
                    // validateMedia has already thrown for a null URL of those types.
                    return when (mediaType) {
                        MediaType.IMAGE -> {
                            Image(
                                description = description,
                                url = mediaUrl!!,
                            )
                        }
                        MediaType.GIF -> {
                            AnimatedImage(
                                description = description,
                                url = mediaUrl!!,
                            )
                        }
                        MediaType.VIDEO -> {
                            Video(
                                description = description,
                                url = mediaUrl!!,
                            )
                        }
                        MediaType.TEXT -> {
                            // A text page's description becomes its body, so it must contain
                            // non-whitespace characters. A missing key yields an empty string, and
                            // that fails here.
                            if (description.isNullOrBlank()) throw JSONException("description for Text was missing/blank")
                            Text(
                                body = description,
                            )
                        }
                    }
                }

                /**
                 * Returns the first MediaType whose string equals the "mediaType" value exactly.
                 * For example "video" maps to VIDEO, while "Video" or "audio" throws.
                 */
                private fun parseMediaType(jsonObject: JSONObject): MediaType {
                    val typePage = jsonObject.getString("mediaType")
                    MediaType.values().forEach {
                        if (it.mediaType == typePage) return it
                    }
                    throw JSONException("mediaType cannot be $typePage. Has to be gif or image or video or text")
                }

                /**
                 * Returns null when the "mediaUrl" key is absent, leaving validateMedia to decide
                 * whether that is allowed for the page type.
                 */
                private fun parseMediaUrl(jsonObject: JSONObject): String? {
                    if (jsonObject.has("mediaUrl")) {
                        val url = jsonObject.getString("mediaUrl")
                        if (!url.startsWith("https://")
                            || !isVideoUrl(url)
                            && !isGifUrl(url)
                            && !isImageUrl(url)
                        ) {
                            throw JSONException("mediaUrl has to start with https:// and end with valid media extension")
                        }
                        return url
                    }
                    return null
                }

                private fun isGifUrl(url: String): Boolean {
                    return url.endsWith(FileExtension.PICTURE_GIF.mediaURL, ignoreCase = true)
                }

                /**
                 * True for ".png", ".jpeg" or ".jpg" endings, ignoring case.
                 */
                private fun isImageUrl(url: String): Boolean {
                    return url.endsWith(FileExtension.PICTURE_PNG.mediaURL, ignoreCase = true)
                            || url.endsWith(FileExtension.PICTURE_JPEG.mediaURL, ignoreCase = true)
                            || url.endsWith(FileExtension.PICTURE_JPG.mediaURL, ignoreCase = true)
                }

                /**
                 * True for ".mp4", ".mov" or ".m4v" endings, ignoring case.
                 */
                private fun isVideoUrl(url: String): Boolean {
                    return url.endsWith(FileExtension.VIDEO_MP4.mediaURL, ignoreCase = true)
                            || url.endsWith(FileExtension.VIDEO_MOV.mediaURL, ignoreCase = true)
                            || url.endsWith(FileExtension.VIDEO_M4V.mediaURL, ignoreCase = true)
                }

                private fun validateMedia(mediaType: MediaType, mediaUrl: String?) {
                    when (mediaType) {
                        MediaType.IMAGE -> {
                            if (mediaUrl == null) throw JSONException("Image page missing url")
                            else if (!isImageUrl(mediaUrl)) throw JSONException("Image page has invalid url")
                        }
                        MediaType.GIF -> {
                            if (mediaUrl == null) throw JSONException("GIF page missing url")
                            else if (!isGifUrl(mediaUrl)) throw JSONException("GIF page has invalid url")
                        }
                        MediaType.VIDEO -> {
                            if (mediaUrl == null) throw JSONException("Video page missing url")
                            else if (!isVideoUrl(mediaUrl)) throw JSONException("Video page has invalid url")
                        }
                        MediaType.TEXT -> {
                            // Any "mediaUrl" key makes a text page fail. A string that
                            // parseMediaUrl accepts is non-empty and so throws here, and any other
                            // string has already thrown in parseMediaUrl.
                            if (mediaUrl?.isNotEmpty() == true) throw JSONException("Text page has url")
                        }
                    }
                }
            }


            /**
             * Page for an animated image, used for the "gif" media type. Its url is required and
             * its description may be null.
             */
            class AnimatedImage(
                val description: String?,
                val url: String,
            ) : Page(MediaType.GIF) {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The write order is description, then url. writeString accepts null, so a null
                 * description survives the round trip as null.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                    writeString(description)
                    writeString(url)
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is AnimatedImage) return false

                    if (description != other.description) return false
                    if (url != other.url) return false

                    return true
                }

                override fun hashCode(): Int {
                    // A null description contributes 0 before the url hash is folded in.
                    var result = description?.hashCode() ?: 0
                    result = 31 * result + url.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "AnimatedImage(" +
                            "description=$description, " +
                            "url=$url" +
                            ")"
                }

                companion object {


                    @Suppress("SpellCheckingInspection")
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<AnimatedImage> {
                        // Reads description without an assertion because it may be null, while url
                        // must be present.
                        override fun createFromParcel(parcel: Parcel): AnimatedImage {
                            return AnimatedImage(
                                parcel.readString(),
                                parcel.readString()!!
                            )
                        }

                        override fun newArray(size: Int): Array<AnimatedImage?> {
                            return arrayOfNulls(size)
                        }
                    }

                }
            }

            /**
             * Page for a still image, with the same fields and parcel layout as AnimatedImage, but
             * tied to the IMAGE type.
             */
            class Image(
                val description: String?,
                val url: String,
            ) : Page(MediaType.IMAGE) {

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                    writeString(description)
                    writeString(url)
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Image) return false

                    if (description != other.description) return false
                    if (url != other.url) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = description?.hashCode() ?: 0
                    result = 31 * result + url.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "Image(" +
                            "description=$description, " +
                            "url=$url" +
                            ")"
                }

                companion object {


                    @Suppress("SpellCheckingInspection")
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<Image> {
                        override fun createFromParcel(parcel: Parcel): Image {
                            return Image(
                                parcel.readString(),
                                parcel.readString()!!
                            )
                        }

                        override fun newArray(size: Int): Array<Image?> {
                            return arrayOfNulls(size)
                        }
                    }

                }
            }

            /**
             * Page made only of text. Its body comes from the JSON "description", and it has no
             * URL.
             */
            class Text(
                val body: String,
            ) : Page(MediaType.TEXT) {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                    writeString(body)
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Text) return false

                    if (body != other.body) return false

                    return true
                }

                override fun hashCode(): Int {
                    return body.hashCode()
                }

                override fun toString(): String {
                    return "Text(" +
                            "body=$body" +
                            ")"
                }

                companion object {


                    @Suppress("SpellCheckingInspection")
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<Text> {
                        override fun createFromParcel(parcel: Parcel): Text {
                            return Text(
                                parcel.readString()!!
                            )
                        }

                        override fun newArray(size: Int): Array<Text?> {
                            return arrayOfNulls(size)
                        }
                    }

                }
            }

            /**
             * Page for a video, with the same fields and parcel layout as Image, but tied to the
             * VIDEO type.
             */
            class Video(
                val description: String?,
                val url: String,
            ) : Page(MediaType.VIDEO) {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                    writeString(description)
                    writeString(url)
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Video) return false

                    if (description != other.description) return false
                    if (url != other.url) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = description?.hashCode() ?: 0
                    result = 31 * result + url.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "Video(" +
                            "description=$description, " +
                            "url=$url" +
                            ")"
                }

                companion object {


                    @Suppress("SpellCheckingInspection")
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<Video> {
                        override fun createFromParcel(parcel: Parcel): Video {
                            return Video(
                                parcel.readString(),
                                parcel.readString()!!
                            )
                        }

                        override fun newArray(size: Int): Array<Video?> {
                            return arrayOfNulls(size)
                        }
                    }

                }
            }

            /**
             * Returns the MediaType that the concrete subclass passed to the Page constructor.
             */
            fun getMediaType() = mediaType
        }

        /**
         * Describes when the sheet is shown: a trigger type string, a sheet name and a page name
         * held in TriggerAttributes. triggerType is private and is not checked against any list.
         */
        class Trigger(
            val triggerAttributes: TriggerAttributes,
            private val triggerType: String,
            val infoSheetName: String,
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The attributes are written first and inline, so CREATOR has to read them with
             * TriggerAttributes.CREATOR before the two strings.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
                triggerAttributes.writeToParcel(parcel, flags)
                writeString(triggerType)
                writeString(infoSheetName)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Trigger) return false

                if (triggerAttributes != other.triggerAttributes) return false
                if (triggerType != other.triggerType) return false
                if (infoSheetName != other.infoSheetName) return false

                return true
            }

            override fun hashCode(): Int {
                var result = triggerAttributes.hashCode()
                result = 31 * result + triggerType.hashCode()
                result = 31 * result + infoSheetName.hashCode()
                return result
            }

            override fun toString(): String {
                return "Trigger(" +
                        "triggerAttributes=$triggerAttributes, " +
                        "triggerType=$triggerType, " +
                        "infoSheetName=$infoSheetName" +
                        ")"
            }

            companion object companion {


                @Suppress("SpellCheckingInspection")
                @JvmField
                val CREATOR = object : Parcelable.Creator<Trigger> {
                    override fun createFromParcel(parcel: Parcel): Trigger {
                        return Trigger(
                            TriggerAttributes.CREATOR.createFromParcel(parcel),
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<Trigger?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Requires "triggerType", "infoSheetName" and the "triggerAttributes" object. Any
                 * missing key throws JSONException.
                 */
                fun fromJson(json: JSONObject): Trigger = json.run {
                    return Trigger(
                        triggerType = getString("triggerType"),
                        infoSheetName = getString("infoSheetName"),
                        triggerAttributes = TriggerAttributes.companion.fromJson(getJSONObject("triggerAttributes")),
                    )
                }
            }
        }

        /**
         * Holds only the page name from the trigger's attributes. Both its parcel form and its
         * hash are the pageName string alone.
         */
        class TriggerAttributes(
            val pageName: String,
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(pageName)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is TriggerAttributes) return false

                if (pageName != other.pageName) return false

                return true
            }

            override fun hashCode(): Int {
                return pageName.hashCode()
            }

            override fun toString(): String {
                return "TriggerAttributes(" +
                        "pageName=$pageName" +
                        ")"
            }

            companion object companion {


                @Suppress("SpellCheckingInspection")
                @JvmField
                val CREATOR = object : Parcelable.Creator<TriggerAttributes> {
                    override fun createFromParcel(parcel: Parcel): TriggerAttributes {
                        return TriggerAttributes(
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<TriggerAttributes?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Requires the string key "pageName". Other keys in the object are ignored.
                 */
                fun fromJson(json: JSONObject): TriggerAttributes = json.run {
                    return TriggerAttributes(
                        pageName = getString("pageName"),
                    )
                }
            }
        }
    }
}
