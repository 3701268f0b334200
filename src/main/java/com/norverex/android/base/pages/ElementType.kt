/*
 * Lists the kinds of page element and maps each one's camel-case JSON name to a constant; each
 * element wrapper's type field holds one of these.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ElementType {
    /**
     * Each constant needs its own SerializedName because the JSON names are camel case and differ
     * from the constant names.
     */
    @SerializedName("sectionTitle")
    SECTION_TITLE,
    @SerializedName("heading")
    HEADING,
    @SerializedName("subHeading")
    SUB_HEADING,
    @SerializedName("text")
    TEXT,
    @SerializedName("html")
    HTML,
    @SerializedName("image")
    IMAGE,
    @SerializedName("video")
    VIDEO,
    @SerializedName("info")
    INFO,
    @SerializedName("separator")
    SEPARATOR,
    @SerializedName("stage")
    STAGE,
    @SerializedName("podium")
    PODIUM,
    @SerializedName("collection")
    COLLECTION,
    @SerializedName("hero")
    HERO,
    @SerializedName("promotion")
    PROMOTION,
    @SerializedName("button")
    BUTTON,
}
