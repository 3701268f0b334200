/*
 * Describes what a meter display shows, either a blank placeholder or a percentage, and turns it
 * into localized text from string resources. asString must run inside composition because
 * stringResource reads resources there.
 */
package com.norverex.android.ui.deck

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import kotlin.math.roundToInt

sealed class MeterDisplayText private constructor(@StringRes private val stringId: Int) {
    object Blank : MeterDisplayText(StringResources.meter_display_blank)
    class Percentage(val amount: Float) : MeterDisplayText(StringResources.meter_display_percentage)

    @Composable
    fun asString(): String {
        return when (this) {
            Blank -> stringResource(stringId)
            is Percentage -> stringResource(stringId, (amount * 100).roundToInt())
        }
    }
}
