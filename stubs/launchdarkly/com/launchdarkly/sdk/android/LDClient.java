package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.EvaluationDetail;
import com.launchdarkly.sdk.EvaluationReason;
import com.launchdarkly.sdk.LDContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for LaunchDarkly's Android client (com.launchdarkly:launchdarkly-android-client-sdk is not
 * served), written from the app's flag code: no flag service is reached. The flags are the operator's:
 * the JSON object in the file that the system property {@code launchdarkly.flags} names, each flag key
 * with its boolean value, the same for every environment and context. The file is read at init, again
 * on each identify and whenever it changes (looked at twice a second); the listeners of each flag whose
 * value changed are told. A flag the file holds reads its value (reason: fallthrough); any other, or
 * every flag with no file, reads the caller's default (reason: flag not found). One client per
 * environment (the primary key and each secondary key's name), made by the application's first init.
 */
public final class LDClient {
    private static final Map<String, LDClient> environments = new HashMap<>();
    private static final Map<String, Boolean> flags = new HashMap<>();
    private static long readAt = -1;
    private static ScheduledExecutorService watcher;
    private static Application initialized;

    private final Map<String, CopyOnWriteArrayList<FeatureFlagChangeListener>> listeners = new HashMap<>();
    private LDContext context;

    private LDClient(LDContext context) {
        this.context = context;
    }

    public static synchronized Future<LDClient> init(Application application, LDConfig config, LDContext context) {
        // One client a process, as the SDK keeps it: a later init of the same application gets the same clients
        if (application == initialized && environments.containsKey("default")) {
            return CompletableFuture.completedFuture(environments.get("default"));
        }
        initialized = application;
        LDClient primary = new LDClient(context);
        environments.clear();
        environments.put("default", primary);
        for (String environment : config.secondaryMobileKeys.keySet()) {
            environments.put(environment, new LDClient(context));
        }
        read();
        if (watcher == null) {
            watcher = Executors.newSingleThreadScheduledExecutor(task -> {
                Thread thread = new Thread(task, "launchdarkly-flags");
                thread.setDaemon(true);
                return thread;
            });
            watcher.scheduleWithFixedDelay(LDClient::readIfChanged, 500, 500, TimeUnit.MILLISECONDS);
        }
        return CompletableFuture.completedFuture(primary);
    }

    /** The client of a secondary environment, by its name in the configuration. */
    public static synchronized LDClient getForMobileKey(String environment) {
        LDClient client = environments.get(environment);
        if (client == null) {
            throw new IllegalStateException("No environment " + environment + " was configured");
        }
        return client;
    }

    private static File file() {
        String path = System.getProperty("launchdarkly.flags");
        return path == null ? null : new File(path);
    }

    private static void readIfChanged() {
        File file = file();
        long modified = file == null ? -1 : file.lastModified();
        boolean changed;
        synchronized (LDClient.class) {
            changed = modified != readAt;
        }
        if (changed) read();
    }

    /** Reads the operator's flags and tells each changed flag's listeners. */
    private static void read() {
        Map<String, Boolean> read = new HashMap<>();
        File file = file();
        long modified = file == null ? -1 : file.lastModified();
        if (file != null && file.isFile()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    read.put(key, json.getBoolean(key));
                }
            } catch (IOException | JSONException e) {
                return; // a file being written or not valid: the flags stay as they were
            }
        }
        Map<FeatureFlagChangeListener, String> changed = new HashMap<>();
        synchronized (LDClient.class) {
            readAt = modified;
            for (String key : union(flags, read)) {
                if (Objects.equals(flags.get(key), read.get(key))) continue;
                for (LDClient client : environments.values()) {
                    for (FeatureFlagChangeListener listener : client.listenersOf(key)) changed.put(listener, key);
                }
            }
            flags.clear();
            flags.putAll(read);
        }
        changed.forEach((listener, key) -> {
            try {
                listener.onFeatureFlagChange(key);
            } catch (RuntimeException e) {
                e.printStackTrace(); // one listener's fault neither stops the others nor the watch
            }
        });
    }

    private static Iterable<String> union(Map<String, Boolean> a, Map<String, Boolean> b) {
        Map<String, Boolean> keys = new HashMap<>(a);
        keys.putAll(b);
        return keys.keySet();
    }

    private synchronized Iterable<FeatureFlagChangeListener> listenersOf(String flagKey) {
        return new CopyOnWriteArrayList<>(listeners.getOrDefault(flagKey, new CopyOnWriteArrayList<>()));
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        synchronized (LDClient.class) {
            return flags.getOrDefault(flagKey, defaultValue);
        }
    }

    public EvaluationDetail<Boolean> boolVariationDetail(String flagKey, boolean defaultValue) {
        synchronized (LDClient.class) {
            Boolean value = flags.get(flagKey);
            return value != null ? EvaluationDetail.fromValue(value, 0, EvaluationReason.fallthrough())
                    : EvaluationDetail.fromValue(defaultValue, EvaluationDetail.NO_VARIATION,
                            EvaluationReason.error(EvaluationReason.ErrorKind.FLAG_NOT_FOUND));
        }
    }

    public synchronized void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        listeners.computeIfAbsent(flagKey, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public synchronized void unregisterFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        CopyOnWriteArrayList<FeatureFlagChangeListener> list = listeners.get(flagKey);
        if (list != null) {
            list.remove(listener);
        }
    }

    public Future<Void> identify(LDContext context) {
        synchronized (this) {
            this.context = context;
        }
        read();
        return CompletableFuture.completedFuture(null);
    }
}
