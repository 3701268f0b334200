package com.norverex.android.util.screenshot

import kotlinx.coroutines.flow.g_2

/**
 * The flow is null until one has been set.
 */
interface ScreenshotFlowSource {
    val screenshotFlow: g_2<*>?
}
