/*
 * Fetches a notification image on a background thread through a NotificationUtils instance and
 * sets it on an ImageView if the view still exists. The URL is fixed at construction, so any
 * arguments passed to execute are ignored.
 */
package com.norverex.android.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class NotificationUtils$GetNotificationImageTask extends AsyncTask<Object, Void, Bitmap> {

    private WeakReference<ImageView> imageViewRef;
    private String url = null;
    final NotificationUtils utils;

    public NotificationUtils$GetNotificationImageTask(NotificationUtils utils, ImageView imageView, String url) {
        super();
        this.utils = utils;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Object... args) {
        return loadImage(args);
    }

    protected Bitmap loadImage(Object... args) {
        Bitmap retval = null;
        final ImageView imageView = imageViewRef.get();
        // Loading is skipped when the view is gone, when the URL is null, or when the URL is the
        // literal text "null"; in each case the result is null.
        if ((imageView != null) && (url != null) && (!"null".equals(url))) {
            retval =  utils.loadNotificationBitmap(imageView.getContext(), url);
        }
        return retval;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showImage(result);
    }

    protected void showImage(Bitmap bitmap) {
        final ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            // A null bitmap leaves the view's current image in place.
            if (bitmap != null) imageView.setImageBitmap(bitmap);
        }
    }
}
