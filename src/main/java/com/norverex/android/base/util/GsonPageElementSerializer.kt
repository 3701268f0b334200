/*
 * Turns JSON page elements into the matching PageElement subclass by reading their type field, and
 * writes any element back as a plain JSON tree. Deserialization first decodes the type value alone
 * as an ElementType, then hands the whole object text to that subclass's fromJson. An unknown or
 * absent type yields null rather than an error. Serialization uses a fresh Gson, so this
 * serializer is not applied to the element again.
 */
package com.norverex.android.base.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.norverex.android.base.pages.Button
import com.norverex.android.base.pages.Collection
import com.norverex.android.base.pages.ElementType
import com.norverex.android.base.pages.Heading
import com.norverex.android.base.pages.Hero
import com.norverex.android.base.pages.Html
import com.norverex.android.base.pages.Image
import com.norverex.android.base.pages.Info
import com.norverex.android.base.pages.PageElement
import com.norverex.android.base.pages.Podium
import com.norverex.android.base.pages.Promotion
import com.norverex.android.base.pages.SectionTitle
import com.norverex.android.base.pages.Separator
import com.norverex.android.base.pages.Stage
import com.norverex.android.base.pages.SubHeading
import com.norverex.android.base.pages.Text
import com.norverex.android.base.pages.Video
import java.lang.reflect.Type

class GsonPageElementSerializer : JsonDeserializer<PageElement?>, JsonSerializer<PageElement?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PageElement? {
        // The type field is turned back into JSON text and decoded as an enum on its own; a
        // missing field gives null, and a name no constant matches also gives null under Gson's
        // enum handling.
        val elementType: ElementType? =
            GsonBuilder().create().fromJson(json?.getAsJsonObject()?.get("type")?.toString(), ElementType::class.java)
        // Each branch reparses the full element text, so the type-specific fields are read by that
        // subclass's own fromJson.
        return when (elementType) {
            ElementType.SECTION_TITLE -> SectionTitle.fromJson(json.toString())
            ElementType.HEADING -> Heading.fromJson(json.toString())
            ElementType.SUB_HEADING -> SubHeading.fromJson(json.toString())
            ElementType.TEXT -> Text.fromJson(json.toString())
            ElementType.HTML -> Html.fromJson(json.toString())
            ElementType.IMAGE -> Image.fromJson(json.toString())
            ElementType.VIDEO -> Video.fromJson(json.toString())
            ElementType.INFO -> Info.fromJson(json.toString())
            ElementType.SEPARATOR -> Separator.fromJson(json.toString())
            ElementType.STAGE -> Stage.fromJson(json.toString())
            ElementType.PODIUM -> Podium.fromJson(json.toString())
            ElementType.COLLECTION -> Collection.fromJson(json.toString())
            ElementType.HERO -> Hero.fromJson(json.toString())
            ElementType.PROMOTION -> Promotion.fromJson(json.toString())
            ElementType.BUTTON -> Button.fromJson(json.toString())
            else -> null
        }
    }

    override fun serialize(
        src: PageElement?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A new Gson with no registered adapters serializes by reflection over the element's
        // runtime class, avoiding a recursive call back into this serializer.
        return src?.let { Gson().toJsonTree(it) } ?: JsonNull.INSTANCE
    }
}
