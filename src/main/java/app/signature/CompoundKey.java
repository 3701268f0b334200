/*
 * Key that combines a text, a timestamp and a count; equality, hashing and the disk digest all use
 * these three values.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CompoundKey implements Key {
    private final int count;
    private final String text;
    private final long timestamp;

    public CompoundKey(String text2, long timestamp2, int count2) {
        // Null text becomes an empty string, so equals, hashCode and the digest never dereference
        // null.
        if (text2 == null) {
            text2 = "";
        }
        text = text2;
        timestamp = timestamp2;
        count = count2;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // 12 bytes hold the 8-byte timestamp followed by the 4-byte count, and the text bytes come
        // after them.
        messageDigest.update(ByteBuffer.allocate(12).putLong(timestamp).putInt(count).array());
        messageDigest.update(text.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CompoundKey compoundKey = (CompoundKey) obj;
        return timestamp == compoundKey.timestamp && count == compoundKey.count && text.equals(compoundKey.text);
    }

    @Override
    public int hashCode() {
        int hashCode = text.hashCode() * 31;
        long j = timestamp;
        // Folds the long by XOR of its high and low halves, then combines as ((text hash * 31) +
        // folded) * 31 + count.
        return ((hashCode + ((int) (j ^ (j >>> 32)))) * 31) + count;
    }
}
