/*
 * Shows the icon for one VolumeChange, chosen by its variant alone, so the newVolume carried by
 * the four valued variants plays no part. The enabled flag picks between the active and disabled
 * arrow tints.
 */
package com.norverex.android.ui.deck.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.norverex.android.R
import com.norverex.android.ui.deck.DeckColors

@Composable
fun VolumeInteractionView(
    volumeChange: VolumeChange,
    enabled: Boolean,
    colors: DeckColors,
    modifier: Modifier = Modifier
) {
    Icon(
        painter = painterResource(
            id = when (volumeChange) {
                VolumeChange.Mute -> R.drawable.vd_volume_mute_96
                VolumeChange.Unmute -> R.drawable.vd_volume_up_96
                // Reset uses the same icon as Unmute, so the two look identical here.
                VolumeChange.Reset -> R.drawable.vd_volume_up_96
                is VolumeChange.Boost -> R.drawable.vd_volume_up_00_96
                is VolumeChange.Cut -> R.drawable.vd_volume_down_00_96
                is VolumeChange.Louder -> R.drawable.vd_volume_up_30_96
                is VolumeChange.Quieter -> R.drawable.vd_volume_down_30_96
            }
        ),
        contentDescription = null,
        modifier = modifier,
        tint = (if (enabled) {
            colors.volumeBarColor.arrowsActiveColor
        } else {
            colors.volumeBarColor.disabledArrowsColor
        })
    )
}
