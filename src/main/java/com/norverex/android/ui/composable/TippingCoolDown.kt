/*
 * Two composables count down to a given instant and hide themselves once it passes: one draws a
 * shrinking progress bar, the other shows the remaining time as text. Each keeps a running flag
 * and a remaining-milliseconds value in remembered state. A LaunchedEffect keyed on both values
 * recomputes the remaining time after a short delay, and each new value relaunches the effect, so
 * it polls like a loop. When time runs out the flag turns false, the content disappears, and the
 * end callback runs.
 */
package com.norverex.android.ui.composable

import android.text.format.DateUtils
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import com.norverex.android.R
import com.norverex.android.ui.theme.AppDimens
import java.time.Instant
import kotlinx.coroutines.delay

/**
 * Poll interval for both countdowns; smaller values redraw more often.
 */
private const val UPDATE_STEP_MILLIS = 10L

@Composable
fun CoolDownProgressBar(
    coolDownUntil: Instant,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = ContentAlpha.disabled),
    onCoolDownEnd: () -> Unit = {},
) {
    // Starts true even if the instant has already passed; the effect then clears it on its first
    // run.
    var isCooldownHappening by remember { mutableStateOf(true) }
    var cooldownRemainingMillis by remember {
        mutableStateOf(coolDownUntil.toEpochMilli() - Instant.now().toEpochMilli())
    }

    // Changing either key cancels and restarts this block, which is what repeats the
    // delay-and-recompute step.
    LaunchedEffect(isCooldownHappening, cooldownRemainingMillis) {
        if (!isCooldownHappening)
            onCoolDownEnd()
        else if (cooldownRemainingMillis <= 0L) {
            // Flipping the flag relaunches the effect, which then takes the first branch and calls
            // onCoolDownEnd.
            isCooldownHappening = false
        } else {
            delay(UPDATE_STEP_MILLIS)
            cooldownRemainingMillis = coolDownUntil.toEpochMilli() - Instant.now().toEpochMilli()
        }
    }

    if (isCooldownHappening) {
        LinearProgressIndicator(
            // Remaining time as a fraction of the full cool-down length from resources
            progress = cooldownRemainingMillis.toFloat() / integerResource(R.integer.tipping_cool_down_millis),
            modifier = Modifier
                .padding(AppDimens.Spacings.small)
                .then(modifier),
            color = color,
        )
    }
}

@Composable
fun CoolDownTimer(
    coolDownUntil: Instant,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = ContentAlpha.disabled),
    onTimerEnd: () -> Unit = {},
) {
    var isTimerRunning by remember { mutableStateOf(true) }
    var remainingTime by remember { mutableStateOf(coolDownUntil.toEpochMilli() - Instant.now().toEpochMilli()) }

    // Same self-relaunching loop as the progress bar, so onTimerEnd runs when the flag flips
    // false.
    LaunchedEffect(isTimerRunning, remainingTime) {
        if (!isTimerRunning)
            onTimerEnd()
        else if (remainingTime <= 0L) {
            isTimerRunning = false
        } else {
            delay(UPDATE_STEP_MILLIS)
            remainingTime = coolDownUntil.toEpochMilli() - Instant.now().toEpochMilli()
        }
    }

    if (isTimerRunning) {
        // Milliseconds are cut down to whole seconds, so 90500 ms becomes 90 s and shows as
        // "01:30".
        Text(
            text = DateUtils.formatElapsedTime(remainingTime / 1000L),
            modifier = Modifier.then(modifier),
            color = color,
        )
    }
}
