package com.norverex.android.util.interactor

import android.graphics.Bitmap
import com.norverex.android.base.model.ContactableIdentifier

/**
 * Allows for the retrieving of a contactable's avatar as a bitmap
 */
interface AvatarFetcherInteractor {
    /**
     * Retrieves the bitmap for a contactables avatar
     */
    suspend fun fetchAvatar(
        contactableIdentifier: ContactableIdentifier,
        dpSize: Int = 32
    ): Bitmap
}
