package com.norverex.android.gui.chat.audiostage.djdeck

/**
 * What the DJ deck dialog opens with: the group and the stage selected when it opened.
 */
data class DjDeckItem(val groupId: Long, val stageId: Long)
