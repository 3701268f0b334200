/*
 * CharSequence helpers that strip the style prefix found by Message2.TextStyle.parse and turn
 * emoticons into Unicode through the shared EmoticonParser.
 */
package com.norverex.android.util

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.gui.util.EmoticonParser

fun CharSequence.removeMessagePrefix(): CharSequence {
    val prefix = Message2.TextStyle.parse(this)
    return prefix.removePrefix(this)
}

fun CharSequence.replaceEmoticons(): CharSequence {
    return EmoticonParser.getInstance().replaceWithUnicode(this)
}
