/*
 * Holds a settable screenshot flow in a ViewModel, so it outlives configuration changes.
 */
package com.norverex.android.util.screenshot

import androidx.lifecycle.ViewModel
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow

class ScreenshotFlowHolder : ViewModel(), ScreenshotFlowSource {
    override var screenshotFlow: Flow<ImageBitmap?>? = null
}
