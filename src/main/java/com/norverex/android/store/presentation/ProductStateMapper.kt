/*
 * Combines a Product with the ProductProfile it is called on into one ProductProfileViewState.
 * Display and pricing fields come from the product, and content fields come from the profile.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductProfile

fun ProductProfile.toProductProfileState(
    product: Product
): ProductProfileViewState {
    val productId = product.id
    val productName = product.name
    val productImageUrl = product.imageUrl
    val isLimited = product.isLimited
    val productPromoText = product.promotionText
    val productCredits = product.credits
    val productProfileWebContent = webContent
    // Keeps only each image's url. A null image list stays null rather than becoming empty.
    val productProfileImageList = imageList?.map {
        (it.url)
    }
    val productProfileDescription = description
    val productProfileType = recipeId
    // Both charm flags come from the same check, so they are always equal, and true only for CHARM
    // profiles.
    val isCharmNotice = type == ProductProfile.ProfileType.CHARM
    val isCharmPreview = type == ProductProfile.ProfileType.CHARM
    return ProductProfileViewState(
        id = productId,
        name = productName,
        imageUrl = productImageUrl,
        null,
        isLimited = isLimited,
        promoText = productPromoText,
        null,
        fromCredits = productCredits,
        webContent = productProfileWebContent,
        imageList = productProfileImageList,
        description = productProfileDescription,
        recipeId = productProfileType,
        charmNotice = isCharmNotice,
        charmPreview = isCharmPreview,
    )
}
