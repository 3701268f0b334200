/*
 * Holds an avatar's path data and builds a full url for a requested size by joining the current
 * avatar endpoint with the path chosen for that size. Either part being null gives a null url.
 */
package com.norverex.android.base.model.avatar

import android.content.Context
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.ContactableAvatarSizes
import com.norverex.android.base.util.EndpointUrlHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/*
 * Wrapper for an avatar's path info; the full url for a desired size is only built on request
 */
data class AvatarUrl(val iconInfo: ContactableAvatar) {

    fun fullUrlOfSize(context: Context, size: Int): String? {
        val path = getPathForSize(size) ?: return null
        // runBlocking with first() blocks the calling thread until the endpoint flow emits its
        // first value.
        val endpoint = runBlocking {
            EndpointUrlHolder(context).observeAvatarUrl().first()
        } ?: return null

        // Plain concatenation adds no separator, so any slash between the endpoint and the path
        // must already be in one of them.
        return endpoint + path
    }

    val isPathValid get() = iconInfo.hasValidPath()

    fun getPathForSize(size: Int): String? {
        val avatarSize = ContactableAvatarSizes.Size2.forSize(size)
        return iconInfo.availableSizes?.getPathFor(avatarSize)
    }
}
