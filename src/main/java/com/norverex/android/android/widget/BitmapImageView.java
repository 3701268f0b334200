/*
 * Image view that reports each bitmap passed to setImageBitmap to at most one listener, after
 * ImageView has been given the bitmap.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BitmapImageView extends ImageView {

    public interface BitmapUpdatedListener {
        void onBitmapUpdated(BitmapImageView imageView, Bitmap bitmap);
    }

    private BitmapUpdatedListener bitmapUpdatedListener = null;

    public BitmapImageView(final Context context) {
        super(context);
    }

    public BitmapImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitmapImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Only this override notifies the listener, so images set through other ImageView setters
        // are not reported.
        if (bitmapUpdatedListener != null) {
            bitmapUpdatedListener.onBitmapUpdated(this, bitmap);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnBitmapUpdatedListener(final BitmapUpdatedListener listener) {
        bitmapUpdatedListener = listener;
    }
}
