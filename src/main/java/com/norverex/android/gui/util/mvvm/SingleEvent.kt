package com.norverex.android.gui.util.mvvm

/**
 * Used as a wrapper for data that represents an event.
 */
open class SingleEvent<out T>(private val content: T) {

    /**
     * Set on the first read, after which getContentIfNotHandled returns null but peekContent still
     * returns the content.
     */
    private var handled = false

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }

    fun isHandled() = handled

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
