/*
 * Room row for a cached product, keyed by productId and language. Beside the product fields it
 * carries the ETag and validUntil of the fetch that produced it. It converts to and from the
 * domain Product, mapping target types through TargetTypeMapping.
 */
package com.norverex.android.base.model.store.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.util.LanguageRegistry
import java.time.Instant

/**
 * The composite key lets one productId have one row per language. For example, product 7 in two
 * languages occupies two rows.
 */
@Entity(tableName = "product", primaryKeys = ["productId", "language"])
data class ProductEntity(
    @ColumnInfo(name = "productId")
    val id: Int,
    @ColumnInfo(name = "targetType")
    val targetType: TargetType,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "imageUrl")
    val imageUrl: String,
    @ColumnInfo(name = "credits")
    val credits: Long,
    @ColumnInfo(name = "reputationLevel")
    val reputationLevel: Int,
    @ColumnInfo(name = "isLimited")
    val isLimited: Boolean,
    @ColumnInfo(name = "promoText")
    val promoText: String?,
    @ColumnInfo(name = "charmId")
    val charmId: Int?,
    @ColumnInfo(name = "botId")
    val botId: Int?,
    val eTag: String,
    val validUntil: Instant?,
    val language: LanguageRegistry.Language
) {

    /**
     * Storage-side copy of Product.TargetType. Every constant must have a mapping in
     * TargetTypeMapping.
     */
    enum class TargetType {
        GROUP,
        SUBSCRIBER
    }

    /**
     * Drops eTag and validUntil, which ProductDatabaseSource passes alongside the Product instead.
     */
    fun toProduct(): Product = Product(
        id = id,
        targetType = targetType.toProductTargetType(),
        name = name,
        imageUrl = imageUrl,
        credits = credits,
        reputationLevel = reputationLevel,
        isLimited = isLimited,
        promotionText = promoText,
        charmId = charmId,
        botId = botId,
        language = language
    )

    /**
     * Builds a row from a domain Product plus cache metadata. promotionText is stored as
     * promoText.
     */
    constructor(product: Product, eTag: String, validUntil: Instant?) : this(
        product.id,
        product.targetType.toEntityTargetType(),
        product.name,
        product.imageUrl,
        product.credits,
        product.reputationLevel,
        product.isLimited,
        product.promotionText,
        product.charmId,
        product.botId,
        eTag,
        validUntil,
        language = product.language

    )
}
