package com.norverex.android.gui.bindingadapter

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Get a scale for a certain image density
 */
fun getDensityScale(context: Context): Int {
    val density = context.resources.displayMetrics.densityDpi
    val crashlytics = FirebaseCrashlytics.getInstance()
    // Below 120 dpi the value is reported but treated as 1x. For example, 240 dpi gives 2 and 480
    // and above gives 4. Above 640 dpi is reported but still gives 4.
    return when {
        // This approximates @1x scale
        density < 120 -> {
            crashlytics.recordException(
                BindingException("Unknown density: $density")
            )
            1
        }
        // @1x scale
        density < 213 -> 1
        // @2x scale
        density < 320 -> 2
        // @3x scale
        density < 480 -> 3
        // @4x scale - This approximates @4x scale
        else -> {
            if (density > 640) {
                crashlytics.recordException(
                    BindingException("Unknown density: $density")
                )
            }
            4
        }
    }
}

/**
 * Get a suffix for an image name based on the current density
 */
fun getDensitySuffix(context: Context): String {
    val density = context.resources.displayMetrics.densityDpi
    val crashlytics = FirebaseCrashlytics.getInstance()
    // These thresholds must match getDensityScale. At 1x there is no suffix.
    return when {
        // This approximates @1x scale
        density < 120 -> {
            crashlytics.recordException(
                BindingException("Unknown density: $density")
            )
            ""
        }
        // @1x scale
        density < 213 -> ""
        // @2x scale
        density < 320 -> "@2x"
        // @3x scale
        density < 480 -> "@3x"
        else -> {
            // @4x scale - This approximates @4x scale
            if (density > 640) {
                crashlytics.recordException(
                    BindingException("Unknown density: $density")
                )
            }
            "@4x"
        }
    }
}

/**
 * Insert a suffix after the image name but before the extension
 */
fun String.insertSizeSuffix(imageSize: String): String {
    return substringBeforeLast('.') + imageSize + "." + substringAfterLast('.')
}
