/*
 * Exposes DialogQueueLayout's simple class name as a shared tag string.
 */
package com.norverex.android.gui.widget

object DialogQueueLayoutTags {

    val tag = DialogQueueLayout::class.java.simpleName
}
