package com.norverex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norverex.android.base.connection.ack.BaseResultHandler;
import com.norverex.android.base.connection.request.VersionedRequest2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends media uploads (avatars, event images) to the server's upload path for the request
 * ({@code requestPath} under the current server) and hands the answer to the request's handler; a
 * failed call or an answer that is no JSON reaches it as its HTTP code, -1 without one.
 */
public class MultiMediaUploadService extends Service {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void sendUploadRequest(Context context, VersionedRequest2 request, final BaseResultHandler<?> handler) {
        Request post = new Request.Builder()
                .url(NorverexEnvironment.getInstance().pickV3Server() + request.getRequestPath())
                .post(RequestBody.create(request.getJsonBody().toString(), MediaType.get("application/json")))
                .build();
        CLIENT.newCall(post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(response.code(), response.body() == null ? null : response.body().string());
            }

            private void answer(int code, String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException | NullPointerException e) {
                    try {
                        json = new JSONObject().put("code", code);
                    } catch (JSONException never) {
                        throw new IllegalStateException(never);
                    }
                }
                handler.handleResults2(json);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
