/*
 * Loads bitmaps for notifications, first through BitmapLoader, and otherwise by downloading the
 * image with FileProvider and then reading it back through BitmapLoader. setNotificationImage
 * tries the loader synchronously on the calling thread. If that finds nothing, it starts a
 * GetNotificationImageTask, which calls loadNotificationBitmap in the background on the shared
 * instance.
 */
package com.norverex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norverex.core.Logger;
import com.norverex.core.data.images.WebImageUrl;
import com.norverex.core.data.notifications.Notification;
import com.norverex.android.provider.FileProvider;

public class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getSimpleName();

    private static NotificationUtils instance;
    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static NotificationUtils getInstance() {
        if (instance == null) {
            instance = new NotificationUtils();
        }
        return instance;
    }



    /**
     * The method is synchronized on the instance, so background loads started by several tasks run
     * one at a time. It returns null when the image is neither readable from the loader nor
     * downloadable.
     */
    public synchronized Bitmap loadNotificationBitmap(Context context, String imageUrl) {
        Bitmap retval = getCachedBitmap(context, imageUrl);
        if (retval == null) {
            if ((imageUrl != null) && (!"".equals(imageUrl.trim()))) {
                Logger.debug(TAG, "Download image: '" + imageUrl + "'");
                WebImageUrl webImage = WebImageUrl.fromUrl(imageUrl);
                if (webImage != null) {
                    try {
                        Object cachedObject = FileProvider.downloadWebImage(context, webImage);
                        if (cachedObject != null) {
                            // The bitmap is read back only when the download returned a non-null
                            // object; otherwise retval stays null.
                            retval = BitmapLoader.loadBitmap(context, imageUrl, 5);
                        }
                    } catch (Exception e) {
                        // Any exception thrown by the download or the decode is logged, and the
                        // method returns null instead of propagating it.
                        Logger.warn(TAG, "getNotificationBitmap() " + e.getClass().getName() + ": " + e.getMessage());
                    }
                } else {
                    Logger.warn(TAG, "getNotificationBitmap() Could not create web image from " + imageUrl);
                }
            } else {
                Logger.debug(TAG, "Notification: " + imageUrl + " has no image");
            }
        }
        return retval;
    }

    public Bitmap getCachedBitmap(Context context, String imageUrl) {
        if ((imageUrl != null) && (!"".equals(imageUrl.trim()))) {
            return BitmapLoader.loadBitmap(context, imageUrl, 6);
        }
        return null;
    }

    public void setNotificationImage(ImageView imageView, Notification notification) {
        Bitmap image = BitmapLoader.loadBitmap(imageView.getContext(), notification.getImageUrl(), 6);
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            // The view is updated later, from the task's onPostExecute, and only if the background
            // load yields a bitmap.
            new NotificationUtils$GetNotificationImageTask(instance, imageView, notification.getImageUrl()).execute();
        }
    }

}
