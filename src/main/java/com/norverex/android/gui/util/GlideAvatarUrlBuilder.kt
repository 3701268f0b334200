package com.norverex.android.gui.util

import android.content.Context
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.common.Logger
import java.util.Objects
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Builds avatar URLs from the avatar endpoint domain and the avatar's path for a size
 */
class GlideAvatarUrlBuilder private constructor(
    context: Context,
    private var avatar: AvatarUrl? = null
){
    constructor(
        context: Context,
        contactable: Profile,
    ) : this(
        context = context,
        avatar = avatarOf(contactable)
    )

    private var domain = runBlocking { EndpointUrlHolder(context).observeAvatarUrl().first() }

    fun buildUrl(size: Int): String? {
        val url = if (domain != null)
            avatar?.getPathForSize(size)?.let { domain + it }
        else
            null

        Logger.warn(TAG, "buildUrl ($size): $url" + avatar)

        return url
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GlideAvatarUrlBuilder

        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(avatar)
    }

    companion object {
        private val TAG= GlideAvatarUrlBuilder::class.java.simpleName
    }

}
