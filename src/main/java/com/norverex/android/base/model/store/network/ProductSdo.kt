/*
 * Describes the server form of a product as Gson reads it and converts it to Product. Wire target
 * types map to enum constants, and each constant maps to its Product counterpart.
 */
package com.norverex.android.base.model.store.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.util.LanguageRegistry

/**
 * Server data representation of [ProductSdo]
 * @param id unique identifier for this product
 */
@Keep
data class ProductSdo(
    val id: Int,
    val targetType: TargetType,
    val name: String,
    val imageUrl: String,
    val credits: Long,
    val reputationLevel: Int,
    val isLimited: Boolean,
    val promotionText: String? = null,
    val charmId: Int? = null,
    val botId: Int? = null,
    val languageId: Int = 0
) {
    /**
     * Keep stops the enum from being shrunk away, since Gson finds its constants by reflection.
     */
    @Keep
    enum class TargetType {
        /**
         * SerializedName matches the lowercase wire value to this constant.
         */
        @SerializedName("group")
        GROUP {
            override fun toDataObject() = Product.TargetType.GROUP
        },
        @SerializedName("subscriber")
        SUBSCRIBER {
            override fun toDataObject() = Product.TargetType.SUBSCRIBER
        };

        abstract fun toDataObject(): Product.TargetType
    }

    /**
     * Throws IllegalArgumentException when languageId has no language in LanguageRegistry;
     * ProductBatchHandler replaces the parsed value with the requested language id before this is
     * called.
     */
    fun toDataObject() = Product(
        id,
        targetType.toDataObject(),
        name,
        imageUrl,
        credits,
        reputationLevel,
        isLimited,
        promotionText,
        charmId,
        botId,
        LanguageRegistry.forId(languageId)
            ?: throw IllegalArgumentException("ProductSdo does not have a valid languageId: $languageId")
    )
}
