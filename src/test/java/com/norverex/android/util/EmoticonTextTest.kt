/*
 * Checks both emoticon paths: replaceEmoticons swaps codes for emoji characters inside the string,
 * while EmoticonParser.replaceWithImages attaches one ImageSpan per code.
 */
package com.norverex.android.util

import android.app.Application
import android.text.style.ImageSpan
import com.norverex.android.gui.util.EmoticonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Emoticon codes in message text: turned to emojis where one exists, or drawn as their images. */
@RunWith(RobolectricTestRunner::class)
class EmoticonTextTest {
    @Test
    fun codesBecomeEmojisOrImages() {
        // The trailing "$1" must come out unchanged.
        assertEquals("hi \uD83D\uDE42 and \uD83D\uDE10 $1", "hi :) and :-| $1".replaceEmoticons().toString())

        val app = RuntimeEnvironment.getApplication() as Application
        val drawn = EmoticonParser.getInstance().replaceWithImages(app.resources, "a :) b :-)")
        // Both ":)" and ":-)" are drawn, giving two spans.
        assertEquals(2, drawn.getSpans(0, drawn.length, ImageSpan::class.java).size)
    }
}
