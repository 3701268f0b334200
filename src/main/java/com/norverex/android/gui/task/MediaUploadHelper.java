/*
 * Turns an image Uri into a size-limited byte array and sends it as an upload request: either the
 * user's own avatar, a group avatar or an event cover image. Each public entry point reports
 * onStart and then resizes the image. If no bytes come back, it reports onProgress(-1, null). If
 * the result is over the byte limit, it reports onTooLarge. Otherwise startUpload reports
 * onUploadStart, wraps the request in a CallbackResultHandler and hands it to
 * MultiMediaUploadService. The later result arrives through that handler as onSuccess or
 * onProgress. When deleteAfterUpload is set, the source file is removed on every path, right away
 * on local failure or only once the upload returns a result.
 */
package com.norverex.android.gui.task;

import android.content.Context;
import android.net.Uri;

import com.norverex.android.base.connection.ack.CallbackResultHandler;
import com.norverex.android.base.connection.request.PostRequestGroupAvatarUpload;
import com.norverex.android.base.connection.request.PostRequestGroupEventImageUpload;
import com.norverex.android.base.connection.request.SubscriberAvatarUploadRequest;
import com.norverex.android.base.connection.request.VersionedRequest2;
import com.norverex.android.base.profiles.ContactableAvatarSizes;
import com.norverex.android.gui.UriImage;
import com.norverex.android.service.MultiMediaUploadService;
import com.norverex.common.Logger;

import java.io.File;

public class MediaUploadHelper {
    private static final String TAG = "a";

    /**
     * Order of calls: onStart, then either onTooLarge, onProgress(-1, null), or onUploadStart
     * followed by onSuccess or onProgress. onProgress carries the failure response type and
     * reason.
     */
    public interface UploadCallback {
        void onProgress(int progress, Integer reason);

        void onSuccess();

        void onUploadStart();

        void onStart();

        void onTooLarge();
    }


    /**
     * Package-visible entry used by the result callback inside startUpload to remove the source
     * file.
     */
    static void deleteFile(Uri imageFile) {
        deleteFileIfExists(imageFile);
    }

    /**
     * A null Uri or a Uri without a path is ignored, as is a file that does not exist; the outcome
     * of delete() is only logged and never passed to the caller.
     */
    private static void deleteFileIfExists(Uri imageFile) {
        if ((imageFile != null) && (imageFile.getPath() != null)) {
            final File file = new File(imageFile.getPath());
            if (file.exists()) {
                final boolean deleted = file.delete();
                Logger.debug(TAG, "delete file:" + file.getPath() + ", result:" + deleted);
            }
        }
    }

    private static void uploadBytes(Context context, long groupId, byte[] bytes, final UploadCallback callback, final Uri imageFile, final boolean deleteAfterUpload) {
        // A group id of -1 means the user's own avatar
        startUpload(context, (groupId == -1)
                        ? new SubscriberAvatarUploadRequest(bytes)
                        : new PostRequestGroupAvatarUpload(groupId, bytes),
                callback, imageFile, deleteAfterUpload);
    }

    /**
     * Cleanup runs from the result callback rather than right after sending, so the source file
     * stays on disk until the upload returns success or failure.
     */
    private static void startUpload(Context context, final VersionedRequest2 pr2, final UploadCallback callback, final Uri imageFile, final boolean deleteAfterUpload) {
        if (callback != null) callback.onUploadStart();

        final CallbackResultHandler callbackResultHandler = new CallbackResultHandler(pr2, new CallbackResultHandler.ResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
                cleanUp();
            }

            @Override
            public void onFailure(int responseType, Integer reason) {
                if (callback != null) callback.onProgress(responseType, reason);
                cleanUp();
            }

            private void cleanUp() {
                if (deleteAfterUpload) MediaUploadHelper.deleteFile(imageFile);
            }
        });
        MultiMediaUploadService.sendUploadRequest(context, pr2, callbackResultHandler);
    }


    /**
     * Example: if loadThumbnail returns 120000 bytes, that is over 102400, so onTooLarge fires and
     * nothing is sent; 80000 bytes go on to uploadBytes; a null or empty array gives
     * onProgress(-1, null).
     */
    private static void resizeAndUploadAvatar(Context context, Uri imageFile, long groupId, boolean deleteAfterUpload, UploadCallback callback) {
        if (callback != null) callback.onStart();
        final UriImage image = new UriImage(context, imageFile);
        // Avatars are limited to 100 KB
        final byte[] bytes = image.loadThumbnail(context, ContactableAvatarSizes.Size2.Companion.getMax().getPx(), 102400, UriImage.Quality.BEST_QUALITY);
        if ((bytes != null) && (bytes.length > 0)) {
            // The limit passed to loadThumbnail is checked again here, because the result can
            // still exceed it.
            if (bytes.length > 102400) {
                Logger.info(TAG, "uploadAvatar() Image too big after resizing: " + bytes.length + " bytes (max 102400)");
                if (callback != null) callback.onTooLarge();
                if (deleteAfterUpload) deleteFileIfExists(imageFile);
            } else {
                uploadBytes(context, groupId, bytes, callback, imageFile, deleteAfterUpload);
            }
        } else {
            // error resizing image into memory
            if (callback != null) callback.onProgress(-1, null);
            if (deleteAfterUpload) deleteFileIfExists(imageFile);
        }
    }

    /**
     * Forwards groupID unchanged; passing -1 would upload the user's own avatar rather than a
     * group's.
     */
    public static void uploadAvatar2(Context context, Uri imageFile, long groupID, boolean deleteAfterUpload, UploadCallback callback) {
        resizeAndUploadAvatar(context, imageFile, groupID, deleteAfterUpload, callback);
    }

    /**
     * The request sent here carries only eventId and the bytes; 291840 is 285 × 1024.
     */
    public static void uploadCoverImage(Context context, long groupId, long eventId, Uri imageFile, boolean deleteAfterUpload, UploadCallback callback) {
        if (callback != null) callback.onStart();

        // Cover images are resized to 720x405 and limited to 285 KB
        final byte[] bytes = UriImage.loadResizedBytes(context, imageFile, 720, 405, 291840, UriImage.Quality.BEST_QUALITY);
        if ((bytes != null) && (bytes.length > 0)) {
            if (bytes.length > 291840) {
                Logger.info(TAG, "uploadAvatar() Image too big after resizing: " + bytes.length + " bytes (max 291840)");
                if (callback != null) callback.onTooLarge();
                if (deleteAfterUpload) deleteFileIfExists(imageFile);
            } else {
                startUpload(context, new PostRequestGroupEventImageUpload(eventId, bytes), callback, imageFile, deleteAfterUpload);
            }
        } else {
            // error resizing image into memory
            if (callback != null) callback.onProgress(-1, null);
            if (deleteAfterUpload) deleteFileIfExists(imageFile);
        }
    }

    /**
     * Fixes the group id at -1, so uploadBytes builds a SubscriberAvatarUploadRequest.
     */
    public static void uploadNewAvatar(Context context, Uri imageFile, boolean deleteAfterUpload, UploadCallback callback) {
        resizeAndUploadAvatar(context, imageFile, -1, deleteAfterUpload, callback);
    }
}
