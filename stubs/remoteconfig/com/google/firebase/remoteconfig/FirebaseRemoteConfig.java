/*
 * Stand-in for Firebase Remote Config (firebase-config is not served, and there is no Firebase
 * project to fetch from). The values are the operator's: the JSON object in the file that the system
 * property remoteconfig.values names, each key with its value (a string, or any JSON value, kept as
 * its text). A fetch reads the file as it is then (it fails where the property names none or the file
 * can't be read); an activation makes the values fetched last the ones read. With no file, every
 * fetch fails, no key is set and each value is the default one.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo(this);
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long fetchTimeMillis = -1L;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    FirebaseRemoteConfigSettings getSettings() {
        return settings;
    }

    synchronized long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Fetches, then activates what was fetched; true where that changed the values read. */
    public synchronized Task<Boolean> fetchAndActivate() {
        try {
            read();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        try {
            read();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    private void read() throws Exception {
        String path = System.getProperty("remoteconfig.values");
        if (path == null) throw new Exception("No remote config server");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.get(key).toString());
        }
        fetched = values;
        fetchTimeMillis = System.currentTimeMillis();
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) if (key.startsWith(prefix)) keys.add(key);
        return keys;
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(active.getOrDefault(key, ""));
    }
}
