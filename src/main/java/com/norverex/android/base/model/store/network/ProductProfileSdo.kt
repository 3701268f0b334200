/*
 * Holds a product profile in its server-side shape and converts it into the app's ProductProfile
 * model. The constructor defaults leave optional text and lists null and flags false or 0. The
 * conversion first checks that the profile belongs to the given product, then copies its fields,
 * maps nested images, durations and availability to their model types, and resolves the type id
 * through ProfileType.fromId. @Keep keeps these classes and their members from being removed or
 * renamed by code shrinking.
 */
package com.norverex.android.base.model.store.network

import androidx.annotation.Keep
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductProfile
import java.time.Instant

@Keep
data class ProductProfileSdo(
    val id: Int,
    val typeId: Int,
    val heroImage: String? = null,
    val description: String? = null,
    val durationList: List<Duration>,
    val imageList: List<PreviewImage>? = null,
    val webContent: String? = null,
    val recipeId: Int? = null,
    val availability: Availability? = null,
    val userLevel: Int = 0,
    val isStocked: Boolean = false,
    val isPremium: Boolean = false,
    val isRemoved: Boolean = false
) {
    @Keep
    data class PreviewImage(
        val url: String
    )

    @Keep
    data class Duration(
        val id: Int,
        val days: Int?,
        val credits: Long
    )

    @Keep
    data class Availability(
        val startsAt: Instant,
        val endsAt: Instant
    )

    /**
     * Because this is a getter, not a constructor property, it is resolved on each access and is
     * not part of the data class's equals, hashCode or copy.
     */
    private val type: ProductProfile.ProfileType get() = ProductProfile.ProfileType.fromId(typeId)

    /**
     * Throws when neither the product nor any of this profile's durations has this profile's id.
     */
    fun toProductProfile(product: Product) =
        if (product.id == id || durationList.any { it.id == id })
            /**
             * The match compares the profile's own id with the product id or with the duration
             * ids; for example, profile 40 is accepted for product 40, or for product 12 when one
             * of its durations has id 40.
             */
            ProductProfile(
                product = product,
                type = type,
                heroImage = heroImage,
                description = description,
                imageList = imageList?.map {
                    // A null imageList stays null and an empty one stays empty; only the URL is
                    // carried into each model image.
                    ProductProfile.Image(
                        it.url
                    )
                },
                webContent = webContent,
                recipeId = recipeId,
                durationList = durationList.map {
                    // A missing day count becomes -1, because Duration takes a non-null Int.
                    ProductProfile.Duration(
                        it.id,
                        it.days ?: -1,
                        it.credits
                    )
                },
                availability = availability?.let {
                    // Start and end are copied unchanged, and a missing availability stays null.
                    ProductProfile.Availability(it.startsAt, it.endsAt)
                },
                userLevel = userLevel,
                isStocked = isStocked,
                isPremium = isPremium,
                isRemoved = isRemoved
            )
        else throw IllegalArgumentException("Incorrect Product(${product.id}) for the ProductProfile($id)")
}
