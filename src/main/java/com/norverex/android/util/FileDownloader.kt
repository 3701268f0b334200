/*
 * Queues an asynchronous GET for the URL on a new OkHttpClient through Firebase Performance
 * monitoring. The callback receives the response or the failure.
 */
package com.norverex.android.util

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

fun enqueueDownload(
    downloadUrl: String,
    callback: Callback
) {
    val request = Request.Builder()
        .url(downloadUrl)
        .build()
    FirebasePerfOkHttpClient.enqueue(
        OkHttpClient().newCall(request),
        callback
    )
}
