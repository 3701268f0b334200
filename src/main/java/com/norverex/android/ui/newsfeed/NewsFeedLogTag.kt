/*
 * Supplies a log tag from PopupViewModel's simple class name.
 */
package com.norverex.android.ui.newsfeed

internal object NewsFeedLogTag {
    val tag = PopupViewModel::class.java.simpleName
}
