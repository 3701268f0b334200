/*
 * Holds the log tag used by the group audio fetcher's log calls.
 */
package com.norverex.android.base.repos.audiostage

object FetcherLogTag {
    val logTag = GroupAudioProfileServerFetcher::class.java.simpleName
}
