/*
 * Provides a Glide cache key built from the app's versionCode, so cached entries are distinguished
 * by app version. Keys are stored per package name in a concurrent map and built at most once per
 * package from the caller's view. If package info cannot be resolved, the key wraps a random UUID
 * instead.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
    /**
     * Keyed by package name, and entries are never removed.
     */
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap();

    private AppVersionSignature() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            // A null result makes getVersionString fall back to a random UUID.
            return null;
        }
    }

    private static String getVersionString(PackageInfo packageInfo) {
        // With the UUID fallback, the key is still cached, so it stays the same for later calls in
        // the same process.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    public static Key getCachedSignature(Context context) {
        String packageName = context.getPackageName();
        Key signature = signatureCache.get(packageName);
        if (signature != null) {
            return signature;
        }
        Key createSignature = createSignature(context);
        // putIfAbsent makes racing callers return the key that was stored first, even if each
        // built its own.
        Key putIfAbsent = signatureCache.putIfAbsent(packageName, createSignature);
        return putIfAbsent != null ? putIfAbsent : createSignature;
    }

    private static Key createSignature(Context context) {
        return new ObjectKey(getVersionString(getPackageInfo(context)));
    }
}
