package com.norverex.android.preferences

import android.view.View
import android.webkit.ConsoleMessage
import android.widget.FrameLayout

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.norverex.android.experiences.ExperienceEvent
import com.norverex.android.experiences.ExperienceMessage
import com.norverex.android.experiences.ExperienceModel

import java.time.Duration

/** The experience debug screen's texts, sizes and view placement. */

/** The URL an experience loads; null when it has no build. */
internal fun toUrl(experience: ExperienceModel): String? = experience.buildUrl

/** How long a URL the screen was given stays in its list. */
internal fun cacheDuration(): Duration = Duration.ofMinutes(5)

internal fun eventLabel(event: ExperienceEvent): String = event.javaClass.simpleName

internal fun messageText(message: ExperienceMessage): String = message.toString()

internal fun consoleText(message: ConsoleMessage): String =
    "${message.sourceId()}:${message.lineNumber()} ${message.message()}"

internal fun flagText(flag: String): String = flag

/** An event as shared: its kind and time, then its details. */
internal fun formatEvent(event: ExperienceEvent): String {
    val detail = when (event) {
        is ExperienceEvent.Error -> "${event.error.message}\n${event.detail}"
        is ExperienceEvent.Message -> "${messageText(event.message)}\n${event.body}"
        is ExperienceEvent.Info -> event.text
        is ExperienceEvent.Level -> "${event.value}\n${event.body}"
        is ExperienceEvent.Console -> consoleText(event.message)
        is ExperienceEvent.Flag -> "${flagText(event.flag)}\n${event.body}"
        is ExperienceEvent.Other -> event.value
    }
    return "${eventLabel(event)} ${event.timestamp}\n$detail"
}

/** Places this view in its frame: its size, gravity, side and top margins and bottom margin. */
internal fun View.position(width: Int, height: Int, gravity: Int, margin: Int, bottomMargin: Int) {
    layoutParams = FrameLayout.LayoutParams(width, height, gravity).apply {
        setMargins(margin, margin, margin, bottomMargin)
    }
}

internal object EventsDialogDefaults {
    val height = 480.dp
    val width = 320.dp
    val titleStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodyMedium
    val bodyStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodySmall
}

internal object SelectionDialogDimens {
    val height = 480.dp
    val width = 320.dp
    val iconSize = 32.dp
}

internal object ExperienceDebugDimens {
    val indicatorSize = 32.dp
}
