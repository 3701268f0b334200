package com.norverex.android.gui.util

import android.widget.ImageView
import com.norverex.android.base.profiles.Subscriber

/** Loads the subscriber's avatar into this view, as [AvatarImageLoader.loadSubscriber] does (the saved accounts' rows). */
fun ImageView.loadSubscriber(subscriber: Subscriber?, isAnimated: Boolean) =
    AvatarImageLoader.loadSubscriber(this, subscriber, isAnimated)
