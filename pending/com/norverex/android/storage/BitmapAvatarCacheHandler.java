/*
 * Keeps up to 20 decoded avatar bitmaps in most-recently-used order, keyed by a long hash code,
 * with index 0 the newest. Lookups move a hit to the front, additions decode the bytes and insert
 * at the front, and replacements re-decode matching entries in place without changing their order.
 * Each method holds the vector's lock while it reads or changes the list.
 */
package com.norverex.android.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norverex.core.Log;
import com.norverex.core.controller.avatar.AvatarQuickCacheHandler;
import com.norverex.core.model.avatar.AvatarData;

import java.util.Vector;

/**
 * Avatar cache handler. Will automatically cache most-recent
 * avatar images to the heap as bitmaps.
 */
public class BitmapAvatarCacheHandler implements AvatarQuickCacheHandler {

    private static final String TAG = BitmapAvatarCacheHandler.class.getSimpleName();

    public class QuickCacheHolder {
        public long mHashCode;
        public Bitmap mAvatarImage;
    }

    private static final int QUICK_CACHE_SIZE = 20;

    private Vector<QuickCacheHolder> mCacheVector = new Vector<QuickCacheHolder>( QUICK_CACHE_SIZE );

    @Override
    public Object queryQuickCache(long aHashCode) {
        Bitmap result = null;
        synchronized( mCacheVector ) {
            for ( int i = 0; i < mCacheVector.size(); ++i ) {
                QuickCacheHolder holder = mCacheVector.elementAt( i );
                if ( holder.mHashCode == aHashCode ) {
                    // Removing and reinserting at 0 moves the hit to the front, e.g. a hit at
                    // index 5 shifts entries 0 to 4 down by one; the break right after keeps the
                    // loop from running over the changed list.
                    mCacheVector.remove( holder );
                    mCacheVector.insertElementAt( holder, 0 );
                    result = holder.mAvatarImage;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void addToQuickCache(AvatarData aAvatar) {
        byte[] data = aAvatar.getAvatarImage();
        if ( data != null && data.length != 0 ) {
            QuickCacheHolder addition = new QuickCacheHolder();
            try {
                Bitmap avatar = BitmapFactory.decodeByteArray(data, 0, data.length);

                addition.mHashCode = aAvatar.getHashCode();
                addition.mAvatarImage = avatar;

                synchronized( mCacheVector ) {
                    // With 20 entries the last one, index 19 and least recently used, is dropped
                    // before the insert. No check for an existing hash is made, so one hash can
                    // appear twice and lookups return the newer one.
                    if ( mCacheVector.size() > (QUICK_CACHE_SIZE - 1) ) {
                        mCacheVector.remove(QUICK_CACHE_SIZE - 1);
                    }
                    mCacheVector.insertElementAt(addition, 0);
                }
            } catch ( OutOfMemoryError oom ) {
                Log.e(TAG, "addToQuickCache - oom" + oom);
            }
        }
    }

    @Override
    public void replaceIfInCache(AvatarData aNewAvatarData) {
        byte[] data = aNewAvatarData.getAvatarImage();
        // A missing or empty image leaves any cached bitmap for that hash as it is.
        if ( data == null || data.length == 0 ) {
            return;
        }
        synchronized ( mCacheVector ) {
            // The loop does not stop at a match, so every entry with this hash is re-decoded.
            for (int i = 0; i < mCacheVector.size(); ++i) {
                QuickCacheHolder holder = mCacheVector.elementAt(i);
                if (holder.mHashCode == aNewAvatarData.getHashCode() ) {

                    try {
                        Bitmap avatar = BitmapFactory.decodeByteArray(data, 0, data.length);

                        holder.mHashCode = aNewAvatarData.getHashCode();
                        holder.mAvatarImage = avatar;
                    } catch ( OutOfMemoryError oom ) {
                        Log.e(TAG, "addToQuickCache - oom" + oom);
                    }
                }
            }
        }
    }

    @Override
    public void clearCache() {
        mCacheVector.clear();
    }
}
