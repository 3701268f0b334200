/*
 * Single-method callback that NewsFeedRepository accepts through addListener and removeListener.
 */
package com.norverex.android.base.model.newsfeed

interface FeedListener {
    fun onChanged()
}
