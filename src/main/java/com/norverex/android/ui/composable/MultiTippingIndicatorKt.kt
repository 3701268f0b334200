/*
 * Draws a thin gradient bar that widens as a target instant approaches. The target comes from the
 * tipping view model's time flow. A coroutine effect polls the clock about every 10 ms and stores
 * the remaining milliseconds and a progress fraction in remembered state. The Canvas reads that
 * fraction to set its width.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.ui.theme.WolfBrushes
import java.time.Instant
import kotlinx.coroutines.delay

@Composable
fun MultiTippingIndicator(
    pageContainerDependency: PageContainerDependency,
    modifier: Modifier = Modifier
) {
    // Without a tipping view model there is no target to count down to, so nothing is drawn.
    if (pageContainerDependency.tippingPresentationViewModel == null) return

    val targetState = pageContainerDependency.tippingPresentationViewModel.timeFlow.collectAsState()
    var animatedMillis by remember { mutableStateOf(0L) }

    var progress by remember { mutableStateOf(0f) }

    // The effect is keyed on both the target and animatedMillis, so a new target instant
    // relaunches the polling.
    LaunchedEffect(targetState.value, animatedMillis) {
        // animate only while the timer end is still in the future
        if (targetState.value.isAfter(Instant.now())) {
            delay(10)
            while (true) {
                val currentTime = Instant.now()
                val durToGo = targetState.value.toEpochMilli() - currentTime.toEpochMilli()
                animatedMillis = durToGo
                // Progress is one minus the remaining time divided by 1200 ms. For example, with
                // 300 ms left it is 1 - 300/1200 = 0.75.
                progress = (1 - (animatedMillis.toFloat() / 1200))

                if (targetState.value.isAfter(Instant.now())) {
                    delay(10)
                } else {
                    // Polling stops once the target has passed, and progress keeps the last value
                    // it was given.
                    break
                }
            }
        }
    }

    Canvas(modifier = Modifier
        .fillMaxWidth(progress)
        .height(4.dp)
        .then(modifier)
    ) {
        // The rectangle fills the whole canvas, and the canvas width is progress times the
        // available width.
        drawRect(WolfBrushes.gradientBrush)
    }
}
