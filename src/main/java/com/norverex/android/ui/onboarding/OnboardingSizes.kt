/*
 * Groups the onboarding padding and image spacing values, taken from the app's theme dimensions.
 */
package com.norverex.android.ui.onboarding

import com.norverex.android.ui.theme.AppDimens

internal object OnboardingSizes {
    val verticalPadding = AppDimens.Spacings.medium
    val horizontalPadding = AppDimens.Spacings.small
    val imageSpacing = AppDimens.Gaps.medium
}
