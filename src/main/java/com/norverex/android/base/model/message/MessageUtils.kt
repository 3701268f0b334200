package com.norverex.android.base.model.message

/**
 * The span a link format covers in a message's text: start and end offsets, and whether it was
 * removed.
 */
abstract class MessageUtils {
    abstract val start: Int
    abstract val end: Int
    abstract val isRemoved: Boolean?
}
