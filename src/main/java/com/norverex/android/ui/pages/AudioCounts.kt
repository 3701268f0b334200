package com.norverex.android.ui.pages

import com.norverex.android.base.profiles.GroupAudioCount

/** A live event's listener label: the stage's consumer count. */
internal fun formatConsumerCount(count: GroupAudioCount): String = count.consumerCount.toString()
