/*
 * Key that pairs the cached app version key with the night-mode bits of the current configuration,
 * so entries cached under different UI modes are kept apart. Both parts are used in equality,
 * hashing and the digest.
 */
package app.signature;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements Key {
    private final int uiMode;
    private final Key wrappedKey;

    private UiModeSignature(int uiMode, Key wrappedKey) {
        this.uiMode = uiMode;
        this.wrappedKey = wrappedKey;
    }

    /**
     * The wrapped key comes from AppVersionSignature's per-package cache, so all signatures for a
     * package share one version key.
     */
    public static Key create(Context context) {
        Key cachedSignature = AppVersionSignature.getCachedSignature(context);
        // Keep only the night-mode bits of the configuration.
        return new UiModeSignature(context.getResources().getConfiguration().uiMode & 48, cachedSignature);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UiModeSignature) && uiMode == ((UiModeSignature) obj).uiMode && wrappedKey.equals(((UiModeSignature) obj).wrappedKey);
    }

    @Override
    public int hashCode() {
        // Combines the wrapped key's hash with uiMode using Glide's hashing helper.
        return Util.hashCode(wrappedKey, uiMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrappedKey.updateDiskCacheKey(messageDigest);
        // The wrapped key's digest goes first, followed by the 4-byte uiMode, so changing this
        // order changes every disk key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }
}
