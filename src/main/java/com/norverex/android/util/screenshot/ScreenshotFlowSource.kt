package com.norverex.android.util.screenshot

import kotlinx.coroutines.flow.Flow

/**
 * The flow is null until one has been set.
 */
interface ScreenshotFlowSource {
    val screenshotFlow: Flow<*>?
}
