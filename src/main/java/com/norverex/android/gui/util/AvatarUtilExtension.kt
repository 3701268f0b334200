/*
 * Maps group and subscriber profiles to an AvatarUrl built from their icon info, or null when
 * there is none. It also holds a shared default icon id and a grayscale Paint.
 */
package com.norverex.android.gui.util

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.norverex.android.ViewIds
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val defaultIconResId: Int = ViewIds.u0
/**
 * A single shared Paint: any change to it affects every place that draws with it.
 */
val grayscalePaint: Paint = Paint().apply {
    colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
        setSaturation(0f)
    })
}

/**
 * Only Group and Subscriber are handled; any other Profile type throws.
 */
internal fun avatarOf(profile: Profile) = when (profile) {
    is Group -> groupAvatar(profile)
    is Subscriber -> subscriberAvatar(profile)
    else -> throw UnsupportedOperationException()
}

/**
 * A non-positive id gives null even when iconInfo is set; for example, id 0 with icon info still
 * yields null.
 */
fun groupAvatar(group: Group) = if (group.id > 0) {
    group.iconInfo?.let { AvatarUrl(it) }
} else {
    null
}

fun subscriberAvatar(subscriber: Subscriber) = if (subscriber.id > 0) {
    subscriber.iconInfo?.let { AvatarUrl(it) }
} else {
    null
}

// Re-reads the subscriber's avatar each time an avatar refresh event is emitted.
fun subscriberAvatarUpdates(subscriber: Subscriber): Flow<AvatarUrl?> =
    AvatarRefreshEvents.updates().map { _: String -> subscriberAvatar(subscriber) }
