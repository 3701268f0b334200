/*
 * Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf is not served; see README,
 * Stand-ins): the call is enqueued as it is; nothing is measured (the avatar download).
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
