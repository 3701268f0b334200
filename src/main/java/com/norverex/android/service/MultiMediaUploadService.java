/*
 * Runs two upload paths over one shared OkHttpClient. Each start with a timestamp extra is handed
 * to the IO dispatcher, where upload finds the stored outbound message, resolves the upload URL by
 * blocking on the endpoint flow's first value, reads the message's media file, posts it as JSON
 * and records the outcome in the message store before stopping that start. The static
 * sendUploadRequest needs no service instance: it builds its URL from the same endpoint plus the
 * request's path, posts asynchronously and hands the handler a JSONObject.
 */
package com.norverex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.BaseResultHandler;
import com.norverex.android.base.connection.request.PostRequestMultiMediaMessageSend;
import com.norverex.android.base.connection.request.VersionedRequest2;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.MessageSendResponse;
import com.norverex.android.base.model.message2.Message2;
import com.norverex.android.base.model.message2.MessageStatus;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.util.message.MultiMediaMessageController;
import com.norverex.common.Logger;

import dagger.android.AndroidInjection;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Base64;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.flow.FlowKt;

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
 * ({@code requestPath} under the media upload endpoint's host, before its query) and hands the answer to the request's handler; a
 * failed call or an answer that is no JSON reaches it as its HTTP code, -1 without one.
 * <p>
 * Started for a chat's photo or voice message (MultiMediaMessageController, extras {@code chatId},
 * {@code chatIsGroup}, {@code timestamp}): the stored message's file goes to the server's media
 * upload endpoint (the welcome's {@code mmsUploadEndpoint}, or the chosen AWS host) as a
 * {@code send-message} request, its content Base64 in the data; the answer marks the message sent,
 * a failure marks it FAILED.
 */
public class MultiMediaUploadService extends Service {
    private static final String TAG = "MultiMediaUploadService";
    /**
     * One client for both paths, so starts and static calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    NotificationRepository notificationRepository;
    MultiMediaMessageController messageController;
    MessageStore messageStore;
    LoginController loginController;
    CoroutineScopeProvider scopeProvider;
    CoroutineDispatcher ioDispatcher;
    NorverexApplication application;

    @Override
    public void onCreate() {
        // Fills the injected fields before super.onCreate runs, so they are set before any start
        // command uses them.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without timestamp, has no message to find, so that start is
        // stopped at once; chatId falls back to -1 and chatIsGroup to false.
        if (intent != null && intent.hasExtra("timestamp")) {
            final MultiMediaUploadData upload = new MultiMediaUploadData(intent.getLongExtra("chatId", -1),
                    intent.getBooleanExtra("chatIsGroup", false), intent.getLongExtra("timestamp", -1));
            // upload blocks on the endpoint flow, on file reading and on the HTTP call, so it runs
            // on the IO dispatcher rather than the main thread.
            ioDispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> upload(upload, startId));
        } else {
            stopSelf(startId);
        }
        // START_NOT_STICKY: a killed service is not restarted just to receive a null intent.
        return START_NOT_STICKY;
    }

    private void upload(MultiMediaUploadData upload, int startId) {
        final long micros = upload.getTimestamp();
        // The timestamp extra is in microseconds; times 1000 gives nanoseconds from the epoch,
        // e.g. 2,500,000 µs becomes an Instant 2.5 s after the epoch, and multiplyExact throws
        // ArithmeticException rather than wrapping when the product leaves the long range.
        final Message2.Outbound message = messageStore.findMessageAt(new ContactableIdentifier(upload.getChatId(), upload.isGroup()),
                Instant.ofEpochSecond(0, Math.multiplyExact(micros, 1000L)));
        String url;
        try {
            // Blocks this IO thread until the upload URL flow emits; firstOrNull gives null if the
            // flow completes without a value.
            url = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> FlowKt.firstOrNull(new EndpointUrlHolder(application).observeMmsUploadUrl(), continuation));
        } catch (InterruptedException e) {
            url = null;
        }
        // When only the URL is missing, the found message is still marked FAILED; without a
        // message there is nothing to mark.
        if (message == null || url == null) {
            Logger.info(TAG, "upload() nothing to send: " + upload + ", endpoint " + url);
            if (message != null) messageStore.updateOutboundMessage(message, MessageStatus.FAILED, null);
            stopSelf(startId);
            return;
        }
        final PostRequestMultiMediaMessageSend request;
        try {
            // The stored message's data holds a file URI as text; a malformed URI, or one that is
            // not a file URI, throws IllegalArgumentException, caught below together with read
            // errors.
            final byte[] content = Files.readAllBytes(new File(URI.create(new String(message.getData()))).toPath());
            // The request carries a copy whose data is the file's Base64 and whose status is
            // SENDING; the stored message keeps its URI data.
            request = new PostRequestMultiMediaMessageSend(message.copy(message.getServerTimestamp(), message.getRecipient(),
                    message.getOriginator(), message.getMimeType(), Base64.getEncoder().encode(content), message.getMetadata(),
                    message.getEmbeds(), message.getEdited(), message.getFlightId(), message.getUuid(), MessageStatus.SENDING));
        } catch (IOException | IllegalArgumentException e) {
            Logger.error(TAG, "upload() unreadable media " + upload, e);
            messageStore.updateOutboundMessage(message, MessageStatus.FAILED, null);
            stopSelf(startId);
            return;
        }
        // The store is marked SENDING only after the media has been read, so a read failure goes
        // straight from the earlier state to FAILED.
        messageStore.updateOutboundMessage(message, MessageStatus.SENDING, null);
        Request post = new Request.Builder()
                .url(url)
                .post(RequestBody.create(request.getJsonBody().toString(), MediaType.get("application/json")))
                .build();
        // execute blocks this thread; try-with-resources closes the response on every path.
        try (Response response = CLIENT.newCall(post).execute()) {
            final JSONObject answer = new JSONObject(response.body().string());
            final JSONObject body = answer.optJSONObject("body");
            // The HTTP status is used only when the answer's JSON has no code field.
            final int code = answer.optInt("code", response.code());
            // Success needs both a success code and a body object; a body without uuid throws
            // JSONException, which the catch below turns into FAILED.
            if (ServerResponse.isSuccessCode(code) && body != null) {
                // The store's message is found by its own timestamp, as it was stored.
                messageController.onSendResponse(new ServerResponse<>(code, new MessageSendResponse(body.getString("uuid"),
                        body.optLong("timestamp", -1L), body.optBoolean("isSpam"))), new PostRequestMultiMediaMessageSend(message));
            } else {
                messageStore.updateOutboundMessage(message, MessageStatus.FAILED, null);
            }
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "upload() failed " + upload, e);
            messageStore.updateOutboundMessage(message, MessageStatus.FAILED, null);
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so uploads
        // started meanwhile keep it running.
        stopSelf(startId);
    }

    /** The AWS region of the upload identity pool: the SDK's default region, as no file names another. */
    public static com.amazonaws.regions.Regions getPoolId() {
        return com.amazonaws.regions.Regions.DEFAULT_REGION;
    }

    public static void sendUploadRequest(Context context, VersionedRequest2 request, final BaseResultHandler<?> handler) {
        // The upload API is the media upload endpoint's host (the AWS api service's server): the request's path goes before its query.
        String endpoint;
        try {
            // Blocks the caller until the endpoint flow's first value; an interrupt or an empty
            // flow leaves the endpoint null.
            endpoint = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> FlowKt.firstOrNull(new EndpointUrlHolder(context).observeMmsUploadUrl(), continuation));
        } catch (InterruptedException e) {
            endpoint = null;
        }
        final int query = endpoint == null ? -1 : endpoint.indexOf("/?");
        final String url = query < 0 ? endpoint + request.getRequestPath()
                : endpoint.substring(0, query) + request.getRequestPath() + endpoint.substring(query + 1);
        final Callback answer = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(response.code(), response.body() == null ? null : response.body().string());
            }

            // A body that parses is passed on as it is, whatever its HTTP status; only a null or
            // non-JSON body is replaced by an object holding just the code.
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
                // For an enqueued call this runs on OkHttp's callback thread, not on the caller's.
                handler.handleResults2(json);
            }
        };
        // With no endpoint nothing is posted and the handler is answered synchronously on the
        // calling thread with code -1.
        if (endpoint == null) {
            answer.onFailure(null, new IOException("no media upload endpoint"));
            return;
        }
        Request post = new Request.Builder()
                .url(url)
                .post(RequestBody.create(request.getJsonBody().toString(), MediaType.get("application/json")))
                .build();
        CLIENT.newCall(post).enqueue(answer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }
}
