/*
 * Defines the profile-edit contract: request the avatar image's content type, delivered once
 * through a single-event LiveData, and get a subscriber's avatar URL.
 */
package com.norverex.android.gui.fragment

import android.content.Context
import androidx.lifecycle.LiveData
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.ImageRequestBuilder

interface UserProfileEditViewModel {
    val avatarImageType: LiveData<SingleEvent<String>>
    fun requestAvatarImageType(glideRequest: ImageRequestBuilder<*>)
    fun getAvatarUrl(context: Context, subscriber: Subscriber): String?
}
