/*
 * Read-only access to an optional flow of optional screenshot bitmaps.
 */
package com.norverex.android.util.screenshot

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow

interface ScreenshotFlowSource {
    val screenshotFlow: Flow<ImageBitmap?>?
}
