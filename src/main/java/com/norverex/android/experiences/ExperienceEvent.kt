package com.norverex.android.experiences

import android.webkit.ConsoleMessage

import java.time.Instant

/**
 * What happened in an experience's web view, in the order the debug screen lists it.
 */
sealed class ExperienceEvent {

    /** When the event happened. */
    val timestamp: Instant = Instant.now()

    /** The page failed: [detail] is what it was loading or sent. */
    class Error(val error: Throwable, val detail: String) : ExperienceEvent()

    /** A message sent to the page, with the JSON it got. */
    class Message(val message: ExperienceMessage, val body: String) : ExperienceEvent()

    class Info(val text: String) : ExperienceEvent()

    class Level(val value: Int, val body: String) : ExperienceEvent()

    /** A line the page logged to its console. */
    class Console(val message: ConsoleMessage) : ExperienceEvent()

    class Flag(val flag: String, val body: String) : ExperienceEvent()

    /** A message the page posted: its type and value. */
    class Other(val value: String) : ExperienceEvent()
}
