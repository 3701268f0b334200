/*
 * Gives short tactile feedback, either as a view's context-click haptic or as a 20 ms one-shot
 * vibration at the default amplitude. On API 31 and later the vibrator comes from VibratorManager.
 * Older releases use the deprecated vibrator service.
 */
package com.norverex.android.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import android.view.View

object HapticUtils {

    fun performHapticFeedback(view: View) {
        // FLAG_IGNORE_GLOBAL_SETTING asks for feedback even when the system haptic setting is
        // turned off.
        view.performHapticFeedback(
            HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
    }

    fun vibrateDevice(context: Context) {
        val vibrator =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    fun vibrateFromView(view: View) = vibrateDevice(view.context)

}
