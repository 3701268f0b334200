/*
 * Shared spacing sizes for personalization screens, one small, one large.
 */
package com.norverex.android.ui.personalization

import androidx.compose.ui.unit.dp

internal object PersonalizationDimens {
  val smallSpacing = 24.dp
  val largeSpacing = 96.dp
}
