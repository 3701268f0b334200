/*
 * Sends gamepad commands for a bot in the background and reports each outcome to a listener on the
 * main thread. executeCommand wraps a GamepadEvent in a GamepadCommandTask and runs it on a
 * shared, bounded thread pool. doInBackground hands the event's bot, name, id and data to
 * BotController, and onPostExecute turns the resulting GamepadResponse into a single onSuccess or
 * onFailure call. The caller chooses per call whether success means an OK response or a JSON body
 * with success set to true. The class also exposes a static host list and a static long-keyed
 * store accessed through storeValue and loadValue.
 */
package com.norverex.android.util;

import android.os.AsyncTask;

import core.common.base.Logger;
import core.common.base.network.response.GamepadResponse;
import core.common.base.data.store.StoreProduct;

import a.b.g.g.h_2;

import com.norverex.core.controller.bot.BotController;
import com.norverex.core.model.bots.Bot;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GamepadUtils {

    private static final String TAG = GamepadUtils.class.getSimpleName();
    private static final BlockingQueue<Runnable> workQueue;
    private static final ThreadFactory threadFactory;
    private static final Executor executor;
    /**
     * These pool sizes must stay above the static block, because static fields are initialized in
     * textual order and the block would otherwise see them as 0.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    private static final int maximumPoolSize = cpuCount * 2 + 1;

    static {
        workQueue = new LinkedBlockingQueue<Runnable>(128);
        threadFactory = new GamepadThreadFactory();
        // With 4 processors the pool keeps 5 core threads and grows toward 9 only once the
        // 128-slot queue is full, and threads beyond the core exit after 1 idle second. When all 9
        // threads are busy and the queue is full, the oldest queued task is dropped without
        // running, so its listener receives neither callback.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

        hosts = new String[]{
            "http://media.alpha-cdn.example",
            "http://bots.alpha-cdn.example",
            "http://media.beta-cdn.example",
            "http://bots.beta-cdn.example"
        };
    }

    public static final String[] hosts;
    private static final h_2<Long> responseCache = new h_2<>();

    public static void storeValue(long key, long data) {
        responseCache.c(key, Long.valueOf(data));
    }

    /**
     * Returns 0 when the lookup yields null, so a stored 0 and an absent key cannot be told apart.
     */
    public static long loadValue(long key) {
        Object data = responseCache.b(key);

        if (data != null) {
            return (Long) data;
        }

        return 0;
    }

    public interface ItemsCallback {
        void onItems(List<StoreProduct> items);
    }

    public interface GamepadCommandListener {
        /**
         * Invoked when the gamepad command succeeded. If parseJsonResponse is false in
         * executeCommand() the response was OK; if parseJsonResponse is true the response
         * JSON had success:boolean set to true.
         *
         * @param bot             Bot model containing information required to issue a reply back to the
         *                        bot
         * @param eventName       Name of the event in the gamepad
         * @param gamePadResponse response from the gamepad after sending message
         */
        void onSuccess(final Bot bot,
                       final String eventName,
                       final String gamePadResponse);

        /**
         * Invoked if the response was null or not OK, or, if parseJsonResponse is true, if the
         * response JSON could not be parsed or had success:boolean set to false.
         *
         * @param bot             Bot model containing information required to issue a reply back to the
         *                        bot
         * @param eventName       Name of the event in the gamepad
         * @param gamePadResponse error string from the gamepad response, or null
         */
        void onFailure(final Bot bot,
                       final String eventName,
                       final String gamePadResponse);
    }

    /**
     * Carries one command's event id, bot, event name and JSON payload to GamepadCommandTask. The
     * fields are set only by the constructor, since the class has no setters.
     */
    public static class GamepadEvent {

        private long eventId;

        private String eventName;

        private Bot bot;

        private JSONObject data;

        public GamepadEvent(final long eventId, final Bot bot, final String eventName, final JSONObject data) {
            this.bot = bot;
            this.eventId = eventId;
            this.eventName = eventName;
            this.data = data;
        }

        public JSONObject getData() {
            return this.data;
        }

        public String getEventName() {
            return eventName;
        }

        public Bot getBot() {
            return bot;
        }

        public long getEventId() {
            return eventId;
        }
    }

    public static class GamepadCommandTask extends AsyncTask<Void, Void, GamepadResponse> {
        private GamepadEvent request;
        private boolean parseJsonResponse;
        /**
         * Held weakly so that a pending task does not keep the listener alive. Once the listener
         * has been collected, results are only logged.
         */
        private WeakReference<GamepadCommandListener> listenerRef;

        public GamepadCommandTask(final GamepadEvent gamePadRequest, GamepadCommandListener listener, boolean parseJsonResponse) {
            request = gamePadRequest;
            this.parseJsonResponse = parseJsonResponse;
            listenerRef = new WeakReference<GamepadCommandListener>(listener);
        }

        /**
         * Runs off the main thread. A missing bot skips the send and returns null, which
         * onPostExecute then reports as a failure.
         */
        @Override
        protected GamepadResponse doInBackground(Void... voids) {
            Logger.log(TAG, "RequestGamepadTask Started with Event " + request.getEventName());
            GamepadResponse response = null;

            Bot bot = request.getBot();
            if (bot == null) {
                Logger.warn(TAG, "Gamepad Bot was not provided with the GamepadCommandTask data. Cannot emit gamepad message");
            } else {
                response = BotController.getInstance().sendGamepadCommand(bot.getId(), bot.getBotName(), request.getEventName(), request.getEventId(), request.getData());
            }

            return response;
        }

        /**
         * Runs on the main thread after doInBackground and makes at most one listener call. A null
         * response always fails. In JSON mode, a null body, an unparsable body or a success value
         * that is not true all fail, and errorString is passed on only in the last case. Otherwise
         * isOk alone decides. For example, in JSON mode the body {"success":true} calls onSuccess
         * with the whole body string.
         */
        @Override
        public void onPostExecute(GamepadResponse response) {
            GamepadCommandListener l = getListener();
            if (null == response) {
                Logger.log(TAG, "GamepadCommandTask Response was null");
                if (l != null) {
                    l.onFailure(request.getBot(), request.getEventName(), null);
                }
                return;
            }
            final String responseStr = response.getBody();
            if (parseJsonResponse) {
                if (null != responseStr) {
                    try {
                        JSONObject content = new JSONObject(responseStr);
                        // A missing success key counts as false, so a body without it is reported
                        // as a failure rather than an exception.
                        boolean success = content.optBoolean("success", false);
                        if (!success) {
                            Logger.log(TAG, "GamepadCommandTask Response was not successful");
                            if (l != null) {
                                final String error = content.optString("errorString", null);
                                l.onFailure(request.getBot(), request.getEventName(), error);
                            }
                        } else {
                            Logger.log(TAG, "GamepadCommandTask Response was successful");
                            if (l != null) {
                                l.onSuccess(request.getBot(), request.getEventName(), responseStr);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.warn(TAG, "Could not parse success boolean from GamepadCommandTask response");
                        if (l != null) {
                            l.onFailure(request.getBot(), request.getEventName(), null);
                        }
                    }
                } else {
                    Logger.log(TAG, "GamepadCommandTask Response body was null");
                    if (l != null) {
                        l.onFailure(request.getBot(), request.getEventName(), null);
                    }
                }
            } else {
                // In this mode the body is never inspected, so onSuccess may receive a null body.
                if (!response.isOk()) {
                    Logger.log(TAG, "GamepadCommandTask Response was not OK");
                    if (l != null) {
                        l.onFailure(request.getBot(), request.getEventName(), null);
                    }
                } else {
                    Logger.log(TAG, "GamepadCommandTask Response was successful");
                    if (l != null) {
                        l.onSuccess(request.getBot(), request.getEventName(), responseStr);
                    }
                }
            }
        }

        /**
         * Returns null with a warning when the listener has been collected, and each caller then
         * skips its callback.
         */
        private GamepadCommandListener getListener() {
            GamepadCommandListener listener = null;
            if (null != listenerRef) {
                listener = listenerRef.get();
            }
            if (null == listener) {
                Logger.warn(TAG, "Unable to retrieve Gamepad Command Response listener in GamepadUtils");
            }
            return listener;
        }
    }

    /**
     * Uses the shared pool instead of AsyncTask's default serial executor, so several commands can
     * run at once up to the pool limits. As with any AsyncTask, this should be started from the
     * main thread.
     */
    public static void executeCommand(GamepadEvent request, GamepadCommandListener listener, boolean parseJsonResponse) {
        new GamepadUtils.GamepadCommandTask(request, listener, parseJsonResponse).executeOnExecutor(executor);
    }
}
