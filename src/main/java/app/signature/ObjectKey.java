/*
 * Wraps a non-null object as a key, with equality and hashing delegated to that object.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object obj) {
        // Null is rejected when the key is built.
        object = Preconditions.checkNotNull(obj);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest uses only toString(), so two unequal objects with the same string give the
        // same disk key.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + '}';
    }
}
