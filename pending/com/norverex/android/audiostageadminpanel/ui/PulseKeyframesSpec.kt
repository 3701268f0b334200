package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.Dp

/**
 * Animation used to pulse a size.
 * It starts at [avatarSize], grows to [slotSize] halfway through and then reverts to [avatarSize].
 **/
internal object PulseKeyframesSpec {
    fun defineKeyframes(keyframes: KeyframesSpec.KeyframesSpecConfig<Dp>) {
        with(keyframes) {
            f(1000)
            avatarSize at 0
            // The peak at 500 sits midway, so growing and shrinking each take 500 ms.
            slotSize at 500
            avatarSize at 1000
        }
    }
}
