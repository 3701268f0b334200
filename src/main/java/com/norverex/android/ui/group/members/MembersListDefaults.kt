/*
 * Shared horizontal padding for member list rows, taken from the medium spacing.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.PaddingValues
import com.norverex.android.ui.theme.AppDimens

val defaultPadding: PaddingValues =
    PaddingValues(horizontal = AppDimens.Spacings.medium)
