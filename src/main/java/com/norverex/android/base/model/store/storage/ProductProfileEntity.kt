/*
 * Converts a product profile to and from a storage form made of one info record plus image and
 * duration lists. Every record is stamped with the product id and a language. The secondary
 * constructor flattens a ProductProfile and adds cache metadata. toProductProfile rebuilds the
 * profile but takes the Product from the caller, because only its id is stored. The eTag,
 * validUntil and language fields are dropped on the way back.
 */
package com.norverex.android.base.model.store.storage

import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.android.base.util.LanguageRegistry.Language
import java.time.Instant

data class ProductProfileEntity(
    val info: InfoEntity,
    val imageList: List<ImageEntity>,
    val durationList: List<DurationEntity>
) {
    /**
     * A null imageList is stored as an empty list. Reading it back therefore yields an empty list
     * rather than null. A null availability stays null.
     */
    constructor(
        productProfile: ProductProfile,
        eTag: String,
        validUntil: Instant?,
        language: Language
    ) : this(
        InfoEntity(
            id = productProfile.product.id,
            typeId = productProfile.type.id,
            heroImage = productProfile.heroImage,
            description = productProfile.description,
            webContent = productProfile.webContent,
            recipeId = productProfile.recipeId,
            availability = productProfile.availability?.let { AvailabilityEntity(it.start, it.end) },
            userLevel = productProfile.userLevel,
            isStocked = productProfile.isStocked,
            isPremium = productProfile.isPremium,
            isRemoved = productProfile.isRemoved,
            eTag = eTag,
            validUntil = validUntil,
            language = language
        ),
        // An image's position in the list serves as its id
        productProfile.imageList?.mapIndexed { i, image ->
            ImageEntity(
                productId = productProfile.product.id,
                id = i,
                url = image.url,
                language = language
            )
        } ?: emptyList(),
        productProfile.durationList.map {
            // Unlike images, each duration keeps its own id from the profile rather than its list
            // position.
            DurationEntity(
                productId = productProfile.product.id,
                id = it.id,
                days = it.days,
                credits = it.credits,
                language = language
            )
        }
    )

    /**
     * The image index ids are discarded, and images come back in stored list order. Nothing checks
     * that the given product's id equals info.id.
     */
    fun toProductProfile(product: Product) = ProductProfile(
        product = product,
        type = ProductProfile.ProfileType.fromId(info.typeId),
        heroImage = info.heroImage,
        description = info.description,
        imageList = imageList.map { ProductProfile.Image(it.url) },
        webContent = info.webContent,
        recipeId = info.recipeId,
        durationList = durationList.map { ProductProfile.Duration(it.id, it.days, it.credits) },
        availability = info.availability?.let { ProductProfile.Availability(it.start, it.end) },
        userLevel = info.userLevel,
        isStocked = info.isStocked,
        isPremium = info.isPremium,
        isRemoved = info.isRemoved
    )

    /**
     * eTag, validUntil and language have no defaults, so every caller must supply them.
     */
    data class InfoEntity(
        val id: Int,
        val typeId: Int,
        val heroImage: String? = null,
        val description: String? = null,
        val webContent: String? = null,
        val recipeId: Int? = null,
        val availability: AvailabilityEntity? = null,
        val userLevel: Int = 0,
        val isStocked: Boolean = false,
        val isPremium: Boolean = false,
        val isRemoved: Boolean = false,
        val eTag: String,
        val validUntil: Instant?,
        val language: Language
    )

    /**
     * productId ties each image to InfoEntity.id, so the images of a product are told apart by id.
     */
    data class ImageEntity(
        val productId: Int,
        val id: Int,
        val url: String,
        val language: Language
    )

    data class DurationEntity(
        val productId: Int,
        val id: Int,
        val days: Int,
        val credits: Long,
        val language: Language
    )

    /**
     * Both bounds are required whenever an availability is present.
     */
    data class AvailabilityEntity(
        val start: Instant,
        val end: Instant
    )
}
