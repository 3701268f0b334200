/*
 * Loads contact avatars and message picture bitmaps for the views of one activity, and applies the
 * results on the thread of the handler created in the constructor. Binding a view records it as
 * pending. For pictures, a background handler then finds or builds the file, decodes it and posts
 * the result. For avatars, AvatarController calls onAvatarUpdate, and the data is decoded and
 * posted the same way. AvatarUpdateHandler takes each posted result and updates every pending view
 * still tied to that message or avatar key. Views whose picture failed show a help icon, and a
 * touch on them binds them again. The activity's pause and destroy callbacks must be forwarded so
 * requests are cancelled and all maps emptied.
 */
package com.norverex.android.gui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.android.gui.UriImage;
import com.norverex.android.provider.FileProvider;
import com.norverex.android.storage.DBMessageCollection;
import com.norverex.android.util.BitmapCache;
import com.norverex.core.Log;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.avatar.AvatarController;
import com.norverex.core.controller.avatar.AvatarListener;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.model.store.WebImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityAvatarUpdater implements AvatarListener{

    private static final String TAG = ActivityAvatarUpdater.class.getSimpleName();
    /**
     * Set to true, so every debug log and verbose log below is written.
     */
    private static final boolean DEBUG = true;
    /**
     * Image shown in place of a picture whose file could not be found, fetched or decoded.
     */
    private static final Integer IMAGE_NOT_FOUND_RESOURCE_ID = R.drawable.ic_menu_help;

    /**
     * Message codes for AvatarUpdateHandler. Code 1 carries the Long avatar key as obj, and codes
     * 2 and 3 carry the MessageData that was bound.
     */
    private static final int WHAT_ON_UPDATE_AVATAR = 1;
    private static final int WHAT_ON_UPDATE_THUMBNAIL = 2;
    private static final int WHAT_ON_UPDATE_IMAGE = 3;

    /**
     * A JPEG original smaller than this is used as its own thumbnail. A larger one is resized with
     * this as the byte limit.
     */
    private static final int MAX_THUMBNAIL_BYTES = 20 * 1024; // 20 KB
    /**
     * Avatar payloads larger than this (81920 bytes) are dropped without being decoded.
     */
    private static final int MAX_AVATAR_SIZE_IN_BYTE = 80 * 1024; // 80KB

    /**
     * Cached avatar support: -1 means not yet known, 1 means supported and 0 means not supported.
     * onActivityPause resets it to -1.
     */
    private int mSupported = -1;
    private AvatarController mController;
    /**
     * Weak, so the updater does not keep a finished activity in memory.
     */
    private WeakReference<Activity> mActivity;
    /**
     * The user's own contact, read once in the constructor. Its avatar is bound even when avatars
     * are not supported.
     */
    private Contactable mMe;

    /**
     * An AvatarUpdateHandler, bound to the Looper of the thread that constructs the updater. Every
     * view update runs there.
     */
    private Handler mHandler;
    /**
     * Stays null until setBackgroundHandler is called. While it is null, picture loads are never
     * started and bound views keep showing their progress bar.
     */
    private Handler backgroundHandler;

    /**
     * Maps each avatar view to the avatar key it waits for. It is a concurrent map because
     * onAvatarUpdate reads it as well as the binding code.
     */
    private ConcurrentHashMap<AvatarView, Long> mPendingAvatarViews;
    /**
     * Keyed by AssociatedViews, whose equality is its ImageView, so each ImageView waits for at
     * most one message at a time.
     */
    private HashMap<AssociatedViews, MessageData> mPendingThumbnailViews;
    private HashMap<AssociatedViews, MessageData> mPendingImageViews;

    /**
     * Decoded avatars waiting for the handler, stored by avatar key until updatePendingAvatarViews
     * removes them.
     */
    private ConcurrentHashMap<Long, Bitmap> mResultAvatarBitmaps;
    /**
     * Identity maps, so a result matches only the same MessageData instance that was bound, not an
     * equal one. The update methods also compare with ==.
     */
    private IdentityHashMap<MessageData, Bitmap> mResultThumbnailBitmaps;
    private IdentityHashMap<MessageData, Bitmap> mResultImageBitmaps;

    /**
     * Views currently showing the not-found image, each mapped to its message so a touch can retry
     * the load.
     */
    private HashMap<View, MessageData> mNotFoundThumbnailViews;
    private HashMap<View, MessageData> mNotFoundImageViews;

    /**
     * Implemented by views that show a contact avatar. The flags are bits that can be combined.
     */
    public interface AvatarView {
        int FLAG_NONE = 0x00000000;
        int FLAG_OVERLAY_UNREAD = 0x00000002;
        int FLAG_OVERLAY_PRESENCE = 0x00000004;
        int FLAG_SHOW_OFFLINE_AVATAR = 0x00000008;

        /**
         * Shows the unread and presence overlays, but no avatar for offline contacts.
         */
        int FLAGS_DEFAULT = FLAG_OVERLAY_UNREAD | FLAG_OVERLAY_PRESENCE;

        int FLAGS_SHOW_ALL = FLAG_OVERLAY_UNREAD | FLAG_OVERLAY_PRESENCE | FLAG_SHOW_OFFLINE_AVATAR;

        /**
         * Used when an avatar arrives, to check that the view still shows a contact with the same
         * avatar key.
         */
        Contactable getContactable();

        /**
         * Called by each avatar bindView call with whatever bitmap is available at once, which may
         * be null.
         */
        void setContactable(Contactable contactable, int flags, Bitmap avatar);

        /**
         * Called later, on the handler thread, when the decoded avatar for the view's current
         * contact arrives.
         */
        void updateAvatarDrawable(Bitmap avatar);
    }

    /**
     * All maps start empty. The handler and the own contact are fixed for the updater's lifetime.
     */
    public ActivityAvatarUpdater(Activity activity){
    	mActivity = new WeakReference<>(activity);
        mController = AvatarController.getInstance();
        mHandler = new AvatarUpdateHandler(this, mActivity);

        // Background loading stays off until setBackgroundHandler supplies a thread.
        backgroundHandler = null;

        mPendingAvatarViews = new ConcurrentHashMap<>();
        mPendingThumbnailViews = new HashMap<>();
        mPendingImageViews = new HashMap<>();
        mResultAvatarBitmaps = new ConcurrentHashMap<>();
        mResultThumbnailBitmaps = new IdentityHashMap<>();
        mResultImageBitmaps = new IdentityHashMap<>();

        mMe = MyAccountController.getInstance().getContactData();

        mNotFoundThumbnailViews = new HashMap<>();
        mNotFoundImageViews = new HashMap<>();
    }

    public static ActivityAvatarUpdater createDefaultAvatarUpdater(Activity activity) {
        return new ActivityAvatarUpdater(activity);
    }

    /**
     * Sets the thread on which files are located, generated or downloaded and then decoded. It
     * must be set before picture views are bound, or their loads never start.
     */
    public void setBackgroundHandler(Handler handler) {
        backgroundHandler = handler;
    }

    /**
     * Used for both thumbnails and full images. It stores the result, where null means failure,
     * and posts the message to the handler thread. A null stored here later makes the view show
     * the not-found image.
     */
    private void onThumbnailUpdate(MessageData messageData, Bitmap bitmap, boolean thumb) {
        if (thumb) {
            synchronized (mResultThumbnailBitmaps) {
                mResultThumbnailBitmaps.put(messageData, bitmap);
            }
            mHandler.obtainMessage(ActivityAvatarUpdater.WHAT_ON_UPDATE_THUMBNAIL, messageData).sendToTarget();
        } else {
            synchronized (mResultImageBitmaps) {
                mResultImageBitmaps.put(messageData, bitmap);
            }
            mHandler.obtainMessage(ActivityAvatarUpdater.WHAT_ON_UPDATE_IMAGE, messageData).sendToTarget();
        }
    }

    private static File getThumbnailFile(Context context, MessageData messageData, boolean createIfNotExist) {
        return getInternalFile(context, messageData, createIfNotExist, true);
    }

    /**
     * Resolves the local file for a message, fetching or generating it only when createIfNotExist
     * is true. It returns null for an unknown MIME type or a failed fetch. It also returns null
     * when the message has no stored file path. For a JPEG message the full image is the original
     * file and the thumbnail is a sibling ".thumb" file. For an image link the message text is a
     * URL, and the file is its cached copy.
     */
    private static File getInternalFile(Context context, MessageData messageData, boolean createIfNotExist, boolean thumbnail) {
        File result = null;
        File original = null;
        File internal = null;

        // A null message, or one with no database path, leaves original null. The method then logs
        // and returns null.
        if(messageData != null){
            // process original
            String filePath = DBMessageCollection.getFilePath(context, messageData);
            if(filePath != null){
                original = new File(filePath);
            }
        }

        if(original != null){
            // MIME types are compared exactly, so a different case or an added parameter falls
            // into the unknown-type branch.
            if(messageData.getMimeType().equals("image/jpeg")){
                // process image message
                if(!thumbnail){
                    return original;
                }

                // For example, /data/pic.jpg gives /data/pic.jpg.thumb.
                internal = new File(original.getAbsolutePath() + ".thumb");

                // An existing .thumb file is reused. With createIfNotExist false and no .thumb
                // file, the method returns that missing path, and callers then see exists() as
                // false.
                if(!internal.exists() && createIfNotExist){
                    // For example, a 15 KB original is below 20480 bytes, so it is returned as the
                    // thumbnail and no .thumb file is written.
                    if(original.length() < MAX_THUMBNAIL_BYTES){
                        internal = original;
                    }
                    else{
                        // generate thumbnail
                        if(createIfNotExist){
                            UriImage uriImage = new UriImage(context, Uri.fromFile(original));
                            // getDimension returns pixels as a float, which the cast truncates.
                            int maxSizeX = (int)context.getResources().getDimension(R.dimen.max_picture_message_width);
                            int maxSizeY = (int)context.getResources().getDimension(R.dimen.max_picture_message_height);
                            // The resized copy is written to the .thumb path within the pixel
                            // bounds and the 20 KB limit.
                            uriImage.createResizedImage(maxSizeX, maxSizeY, MAX_THUMBNAIL_BYTES, internal, UriImage.ResizeHint.DEFAULT);                            
                        }
                    }
                }
            }
            else if(messageData.getMimeType().equals("text/image_link")){
               // process image link
                String imageLocation = getMessageWebImageLocation(messageData);
                // Only URLs on a fixed set of hosts count as server images, over http or https
                // with an optional www prefix on some of them. Every other URL is fetched as a
                // plain web image.
                boolean fromServer = imageLocation.matches("(https?://(www.)?short.example|http://test.fs.example|https?://(www.)?chat.example).*");
                // Server thumbnails are cached under the location plus ".thumb". Web images have
                // no separate thumbnail, so thumbnail and full requests share one file.
                if(thumbnail && fromServer){
                    internal = FileProvider.getWebImageFile(context, imageLocation + ".thumb");
                }
                else{
                    internal = FileProvider.getWebImageFile(context, imageLocation);
                }
                    
                // The download runs only when creation was asked for and no cached copy exists
                // yet.
                if(createIfNotExist && !internal.exists()){
                    try{
                        Log.d(TAG, "Fetch image '" + imageLocation + "' from " + (fromServer ? "server" : "web"));
                        // fetch image
                        if(fromServer){
                            // The server is told whether a thumbnail is wanted. A false result is
                            // reported as null.
                            boolean success = MessageController.getInstance().loadImageFromServer(internal, imageLocation, thumbnail);
                            if(!success){
                                return null;
                            }
                        }
                        else{
                            WebImage webImage = WebImage.create(imageLocation);
                            // A null result from saving the web image counts as a failed fetch.
                            if(FileProvider.saveImageFromUrl(context, webImage) == null){
                                return null;
                            }
                        }
                    }catch(Exception e){
                        Log.w(TAG, "getInternalFile(...): " + e.toString());
                        return null;
                    }
                }
            }
            else{
                Log.w(TAG, "Unknown message type.");
                return null;
            }
        }
        else{
            Log.w(TAG, "Original filepath is null.");
        }

        // Reached only from the JPEG and image-link branches. With createIfNotExist false, the
        // file may not exist yet.
        result = internal;

        return result;
    }
    
    /**
     * Decodes the message bytes as UTF-8 to get the image URL. It returns null only if the UTF-8
     * charset is unavailable, which the Java platform always provides.
     */
    public static String getMessageWebImageLocation(MessageData messageData) {
        String imageLocation = null;
        try {
            imageLocation = new String(messageData.getMessageBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 not supported");
        }
        
        return imageLocation;
    }

    private static File getImageFile(Context context, MessageData messageData, boolean createIfNotExist) {
        return getInternalFile(context, messageData, createIfNotExist, false);
    }

    /**
     * Runs the load on the background handler after 200 ms on the first try and 400 ms on the
     * retry. A failed decode is retried once, and the second failure is reported as null. A null
     * file is reported as failure at once. If the file does not exist, only a log line is written,
     * and the view stays pending with its progress bar showing. Nothing happens while no
     * background handler is set.
     */
    private void updateViewOnBackground(final AssociatedViews av, final MessageData messageData, final boolean first, final boolean thumbnail) {
        if(backgroundHandler != null) {
            final int time;
            time = first ? 200 : 400;

            backgroundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    File file;
                    if(thumbnail) {
                        // Passing true lets this background step generate, download or fetch the
                        // file.
                        file = getThumbnailFile(av.imageView.getContext(), messageData, true);
                    } else {
                        file = getImageFile(av.imageView.getContext(), messageData, true);
                    }

                    if (file == null) {
                        onThumbnailUpdate(messageData, null, thumbnail);
                    } else if(file.exists()) {
                        // Use Bitmap cache
                        Bitmap bm = BitmapCache.getBitmapFromFile(av.imageView.getContext(), file.getAbsolutePath(), 3);
                        if (bm != null) {
                            onThumbnailUpdate(messageData, bm, thumbnail);
                        } else {
                            if (DEBUG) {
                                Log.w(TAG, "Failed to get thumbnail:" + file);
                            }

                            if (first) {
                                if (DEBUG) {
                                    Log.w(TAG, "Retry.");
                                }

                                // The retry passes first as false, so there are at most two decode
                                // attempts per bind.
                                updateViewOnBackground(av, messageData, false, thumbnail);
                            } else {
                                if (DEBUG) {
                                    Log.w(TAG, "Give up.");
                                }

                                onThumbnailUpdate(messageData, null, thumbnail);
                            }
                        }
                    } else {
                        if (DEBUG) {
                            Log.w(TAG, "File does not exist");
                        }
                    }
                }
            }, time);
        }
    }

    /**
     * Runs on the handler thread. It takes the bitmap out of the result map so each decoded avatar
     * is applied once. Every pending view whose current contact still yields this key is updated
     * and dropped from the pending map. Views now showing another contact stay pending.
     */
    private void updatePendingAvatarViews(Long avatarKey) {
        // TODO: handle view recycle
        Bitmap bitmap = mResultAvatarBitmaps.remove(avatarKey);
        if(bitmap != null) {
            synchronized (mPendingAvatarViews) {
                // If no view waits for this key, the bitmap is simply not used.
                if(mPendingAvatarViews.containsValue(avatarKey)) {
                    for(AvatarView avatarView : mPendingAvatarViews.keySet()) {
                        Contactable contactable = avatarView.getContactable();
                        if(contactable != null) {
                            // The key is derived again from the view's current contact, because
                            // the view may have been rebound to another contact after the request.
                            long currentKey = mController.getAvatarKey(contactable);
                            if(currentKey == avatarKey) {
                                if(DEBUG) {
                                    Log.v(TAG, "update avatar view - contact:" + avatarKey + ", view:" + avatarView);
                                }

                                avatarView.updateAvatarDrawable(bitmap);
                                // Removing while iterating is allowed here, because
                                // ConcurrentHashMap iterators are weakly consistent.
                                mPendingAvatarViews.remove(avatarView);
                            }
                        }
                    }
                } else {
                    if(DEBUG) {
                        Log.w(TAG, "update_avatar - recycle bitmap (view changed).." + bitmap);
                    }
                }
            }
        } else {
            Log.w(TAG, "onUpdateAvatar - bitmap is null");
        }
    }

    /**
     * Runs on the handler thread. It takes the result out under its own lock, then updates every
     * pending ImageView bound to this same message instance. A view gets the bitmap, or the
     * not-found image and a retry listener, and then leaves the pending map.
     */
    private void updatePendingThumbnailViews(MessageData messageData) {
        // TODO: handle view recycle
        Bitmap bitmap;
        synchronized (mResultThumbnailBitmaps) {
            bitmap = mResultThumbnailBitmaps.remove(messageData);
        }

        synchronized(mPendingThumbnailViews) {
            if(mPendingThumbnailViews.containsValue(messageData)) {
                // The keys are copied to an array so entries can be removed inside the loop
                // without a ConcurrentModificationException from the HashMap.
                AssociatedViews[] all= mPendingThumbnailViews.keySet().toArray(new AssociatedViews[mPendingThumbnailViews.size()]);
                boolean found = false;
                for(AssociatedViews viewEntry : all) {
                    // Compared by identity, to match the identity-keyed result map.
                    if(mPendingThumbnailViews.get(viewEntry) == messageData) {
                        if(DEBUG)
                            Log.d(TAG, "Update thumbnail view: " + viewEntry.imageView + " " + messageData);
                        found = true;
                        // The load has finished either way, so the progress bar is hidden before
                        // the image is chosen.
                        viewEntry.progressbar.setVisibility(View.GONE);

                        if (bitmap != null){
                            viewEntry.imageView.setImageBitmap(bitmap);
                        }
                        else{
                            // A null bitmap means the file could not be found, fetched or decoded.
                            viewEntry.imageView.setImageResource(IMAGE_NOT_FOUND_RESOURCE_ID);
                            // Remembered with its message so ViewNotFoundTouchListener can bind it
                            // again.
                            mNotFoundThumbnailViews.put(viewEntry.imageView, messageData);
                            viewEntry.imageView.setOnTouchListener(new ViewNotFoundTouchListener(viewEntry.progressbar));
                        }

                        mPendingThumbnailViews.remove(viewEntry);
                    }
                }
                if(!found)
                    Log.w(TAG, "Update thumbnail view not found for: " + messageData);
            }
            else{
                if(DEBUG) {
                    Log.w(TAG, "update thumbnail - recycle bitmap (view changed).." + bitmap);
                }
            }
        }
    }

    /**
     * Same flow as updatePendingThumbnailViews, but for full images and their own result, pending
     * and not-found maps.
     */
    private void updatePendingImageViews(MessageData messageData) {
        // TODO: handle view recycle
        Bitmap bitmap;
        synchronized (mResultImageBitmaps) {
            bitmap = mResultImageBitmaps.remove(messageData);
        }

        synchronized(mPendingImageViews) {
            if(mPendingImageViews.containsValue(messageData)) {
                AssociatedViews[] all= mPendingImageViews.keySet().toArray(new AssociatedViews[mPendingImageViews.size()]);
                boolean found = false;
                for(AssociatedViews viewEntry : all) {
                    // Compared by identity, as in the thumbnail case.
                    if(mPendingImageViews.get(viewEntry) == messageData) {
                        if(DEBUG)
                            Log.d(TAG, "Update image view: " + viewEntry.imageView + " " + messageData);
                        found = true;
                        viewEntry.progressbar.setVisibility(View.GONE);

                        if (bitmap != null){
                            viewEntry.imageView.setImageBitmap(bitmap);
                        }
                        else{
                            // A failed full image also gets the not-found image and a retry
                            // listener.
                            viewEntry.imageView.setImageResource(IMAGE_NOT_FOUND_RESOURCE_ID);
                            mNotFoundImageViews.put(viewEntry.imageView, messageData);
                            viewEntry.imageView.setOnTouchListener(new ViewNotFoundTouchListener(viewEntry.progressbar));
                        }

                        mPendingImageViews.remove(viewEntry);

                    }
                }
                if(!found)
                    Log.w(TAG, "Update image view not found for: " + messageData);
            }
            else{
                if(DEBUG) {
                    Log.w(TAG, "update image - recycle bitmap (view changed).." + bitmap);
                }
            }
        }
    }

    
    /**
     * Groups are always supported. For other contacts the answer is asked from the application
     * once and cached in mSupported. If the activity is gone, mSupported stays -1 and the result
     * is false, so the next call asks again.
     */
    private boolean isSupported(Contactable contactable) {
        boolean supported;
    	if(contactable != null && contactable.isGroup()) {
            // groups are always supported
            supported = true;
        } else {
            if(mSupported == -1) {
                Activity activity = mActivity.get();
                if(activity != null) {
                    mSupported = NorverexApplication.getInstance(activity).isAvatarSupported()? 1: 0;
                }
            }
            supported = mSupported == 1;
        }
    	
        return  supported;
    }
    
    /**
     * Cancels this listener's outstanding avatar requests and forgets the support state. Pending
     * views and results are kept across a plain pause, and are cleared only when the activity is
     * gone or finishing.
     */
    public void onActivityPause() {
        if(DEBUG) {
            Log.d(TAG, "onPause - pending avatar views:" + mPendingAvatarViews.size());
            Log.d(TAG, "onPause - pending thumbnail views:" + mPendingThumbnailViews.size());
        }
    
        // force the avatar support state to be queried again on resume
        mSupported = -1;
    
        AvatarController.getInstance().cancelAvatarRequests(this);
        
        Activity activity = mActivity.get();
        if(activity == null || activity.isFinishing()) {
            cleanUp();
        }
    }

    /**
     * Empties every pending, result and not-found map. Handler messages already queued then find
     * no pending view, and end with a log line.
     */
    private void cleanUp() {
        if(DEBUG) {
            Log.d(TAG, "cleanup - pending avatar views... " + mPendingAvatarViews.size());
            Log.d(TAG, "cleanup - pending thumbnail views... " + mPendingThumbnailViews.size());
            Log.d(TAG, "cleanup - pending image views... " + mPendingImageViews.size());
            Log.d(TAG, "cleanup - pending avatar bitmaps... " + mResultAvatarBitmaps.size());
            Log.d(TAG, "cleanup - pending thumbnail bitmaps... " + mResultThumbnailBitmaps.size());
            Log.d(TAG, "cleanup - pending image bitmaps... " + mResultImageBitmaps.size());
            Log.d(TAG, "cleanup - not found thumbnail views... " + mNotFoundThumbnailViews.size());
            Log.d(TAG, "cleanup - not found image views... " + mNotFoundImageViews.size());
        }

        mPendingAvatarViews.clear();

        synchronized(mPendingThumbnailViews) {
            mPendingThumbnailViews.clear();
        }

        synchronized (mPendingImageViews) {
            mPendingImageViews.clear();
        }

        mResultAvatarBitmaps.clear();
        synchronized (mResultThumbnailBitmaps) {
            mResultThumbnailBitmaps.clear();
        }
        synchronized (mResultImageBitmaps) {
            mResultImageBitmaps.clear();
        }

        synchronized(mNotFoundThumbnailViews) {
            mNotFoundThumbnailViews.clear();
        }

        synchronized(mNotFoundImageViews) {
            mNotFoundImageViews.clear();
        }
    }

    /**
     * Clears all state, then asks the runtime to collect garbage.
     */
    public void onActivityDestory() {
        cleanUp();
        
        System.gc();
    }
    
    /**
     * Binds a thumbnail by default.
     */
    public void bindView(ImageView view, MessageData messageData, ProgressBar mProgressbar) {
        bindView(view, messageData, true, mProgressbar);
    }
    
    /**
     * Shows the picture at once if BitmapCache already holds it. Otherwise it shows the progress
     * bar, records the view as pending and schedules a background load. Nothing happens when the
     * activity is gone.
     */
    public void bindView(ImageView view, MessageData messageData, boolean thumbnail, ProgressBar mProgressbar) {
        if(DEBUG) {
            Log.d(TAG, "Bind view" + (thumbnail ? " (Thumb): " : ": ") + view + " with " + messageData);
        }
    
        // a rebound view no longer belongs to the message it showed as not found
        if(mNotFoundThumbnailViews.remove(view) != null | mNotFoundImageViews.remove(view) != null) {
            view.setOnTouchListener(null);
        }

        // check thumbnail is available
        Activity activity = mActivity.get();
        if(activity != null) {
            File file;
            if(thumbnail) {
                // Passing false means this thread only looks for an existing file and never
                // generates or downloads one.
                file = getThumbnailFile(activity, messageData, false);
            } else {
                file = getImageFile(activity, messageData, false);
            }

            if(file != null && file.exists()) {
                // Only a bitmap that BitmapCache already holds is used here. Anything else goes
                // through the background path.
                Bitmap bm = BitmapCache.getBitmapFromCache(view.getContext(), file.getAbsolutePath(), 3);
                if(bm != null) {
                    mProgressbar.setVisibility(View.GONE);
                    view.setImageBitmap(bm);
                    
                    if(DEBUG) {
                        Log.v(TAG, "bindView from cache - ImageView:" + view.hashCode() + ", message:" + messageData);
                    }
                    
                    return;
                }
            }

            mProgressbar.setVisibility(View.VISIBLE);
            // Clears the previous picture so a reused view does not show another message while
            // loading.
            view.setImageBitmap(null);
            AssociatedViews av = new AssociatedViews();
            av.imageView = view;
            av.progressbar = mProgressbar;

            if(thumbnail) {
                synchronized (mPendingThumbnailViews) {
                    // HashMap.put on an equal key keeps the old key object. Removing first makes
                    // the new entry store the new progress bar.
                    mPendingThumbnailViews.remove(av);
                    mPendingThumbnailViews.put(av, messageData);
                }
            } else {
                synchronized (mPendingImageViews) {
                    mPendingImageViews.remove(av);
                    mPendingImageViews.put(av, messageData);
                }
            }

            // First attempt, with the shorter delay.
            updateViewOnBackground(av, messageData, true, thumbnail);
        }
    }
    
    /**
     * Uses 104 as the default width.
     */
    public void bindView(AvatarView avatarView, Contactable contactable, int flags) {
        bindView(avatarView, 104, contactable, flags);
    }
    
    /**
     * Rounds the width up to the next fixed avatar size. For example, a width of 60 gives 75, a
     * width of 200 gives 214, and zero or a negative width gives 32.
     */
    public void bindView(AvatarView avatarView, int width, Contactable contactable, int flags) {
    	int size;
    	if(width <= 32){
    		size = 32;
    	}
    	else if(width <= 45){
    		size = 45;
    	}
        else if(width <= 50) {
            size = 50;
    	}
        else if(width <= 52) {
            size = 52;
        }
        else if(width <= 75){
        	size = 75;
        }
        else if(width <= 100) {
            size = 100;
        }
        else if(width <= 104) {
            size = 104;
        }
        else if(width <= 144) {
            size = 144;
        }
        else if(width <= 150){
        	size = 150;
        }
        else{
        	size = 214;
        }
        
        Bitmap avatar = null;
        // A null contact, or an unsupported one that is not the user, gets a null avatar and is
        // not registered as pending.
        if(contactable != null && (isSupported(contactable) || contactable.equals(mMe))) {
        	Object wrapper = null;
        	// Online contacts always request an avatar. Offline contacts request one only when
        	// FLAG_SHOW_OFFLINE_AVATAR is set.
        	if(GuiUtility.isVisibleOnline(contactable)) {
                wrapper = mController.getAvatar(contactable, size, this);
            } else {
            	// Request the offline avatar only when the flag is set
            	if((flags & AvatarView.FLAG_SHOW_OFFLINE_AVATAR) > 0) {
                    wrapper = mController.getAvatar(contactable, size, this);
                }
            }
        	
            // Only a Bitmap return is used at once. Any other return leaves avatar null, and the
            // view waits for onAvatarUpdate.
            if(wrapper instanceof Bitmap) {
                avatar = (Bitmap)wrapper;
            }

            long avatarKey = mController.getAvatarKey(contactable);
            // Registered even when the avatar was already available or was not requested.
            // Rebinding a view replaces its previous key.
            mPendingAvatarViews.put(avatarView, avatarKey);
        }
        
        // Set contactable and bitmap together
        avatarView.setContactable(contactable, flags, avatar);
    }
    
    /**
     * Checks in order: the activity is alive, the data is not empty, some view waits for the key,
     * and the size is within 80 KB. For example, 90000 bytes is more than 81920, so that avatar is
     * skipped. It then decodes the bytes, stores the bitmap by key and posts it to the handler
     * thread.
     */
    @Override
    public void onAvatarUpdate(byte[] avatarData, long contactId, boolean group) {
        Activity activity = mActivity.get();
        if(activity == null || activity.isFinishing()) {
            Log.w(TAG, "ignore onAvatarUpdate: activity is finishing..");
            return;
        }

        if(avatarData == null || avatarData.length == 0) return;

        // The key must equal the one bindView stored from the contact, or the pending check below
        // drops the update.
        final Long hash = mController.getAvatarKey(contactId, group);
        if(!mPendingAvatarViews.containsValue(hash)) {
            Log.w(TAG, "onAvatarUpdate - the target view isn't available");
            return;
        }

        // skip decoding avatars that are too large
        if(avatarData.length > MAX_AVATAR_SIZE_IN_BYTE) {
            Log.w(TAG, "Skip decode - avatar size is too big:" + avatarData.length);
            return;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(avatarData, 0, avatarData.length);
            // decodeByteArray returns null for data it cannot decode, and then nothing is posted.
            if(bitmap != null) {
                if(DEBUG) {
                    Log.v(TAG, "bitmap size:" + bitmap.getWidth() + "x" + bitmap.getHeight());
                }

                mResultAvatarBitmaps.put(hash, bitmap);
                mHandler.obtainMessage(WHAT_ON_UPDATE_AVATAR, hash).sendToTarget();
            }
        } catch (OutOfMemoryError oom) {
            Log.w(TAG, "onAvatarUpdate - oom:" + oom);
            mResultAvatarBitmaps.remove(hash);
        }
    }
    
    /**
     * Static, and holds only weak references, so queued messages do not keep the updater or the
     * activity alive. Messages are dropped once either is gone or the activity is finishing.
     */
    private static class AvatarUpdateHandler extends Handler {
        
        private WeakReference<ActivityAvatarUpdater> mWeakReferenceActivityAvatarUpdater;
        private WeakReference<Activity> mWeakReferenceActivity;
        
        public AvatarUpdateHandler(ActivityAvatarUpdater activityAvatarUpdater, WeakReference<Activity> activity) {
            // To avoid possible memory leaks, don't hold a strong reference to the
            // ActivityAvatarUpdater. Use this weak reference for the onUpdateAvatar etc
            // to still get called back
            mWeakReferenceActivityAvatarUpdater = new WeakReference<>(activityAvatarUpdater);
            mWeakReferenceActivity = activity;
        }
        
        @Override
        public void handleMessage(Message msg) {
            ActivityAvatarUpdater editor = mWeakReferenceActivityAvatarUpdater.get();
            if(editor == null) {
                if(DEBUG) Log.d(TAG, "handleMessage(): nobody to handle this message any more: " + msg);
                return;
            }

            Activity activityRef = mWeakReferenceActivity.get();
            if(activityRef == null || activityRef.isFinishing()){
                return;
            }

            // Any other what value is ignored.
            switch(msg.what) {
                case WHAT_ON_UPDATE_AVATAR:
                    editor.updatePendingAvatarViews((Long)msg.obj);
                    break;

                case WHAT_ON_UPDATE_THUMBNAIL:
                    editor.updatePendingThumbnailViews((MessageData)msg.obj);
                    break;

                case WHAT_ON_UPDATE_IMAGE:
                    editor.updatePendingImageViews((MessageData)msg.obj);
                    break;
            }
        }

    }

    /**
     * Pairs an ImageView with its progress bar. Equality and hash use only the ImageView, so a
     * pending entry is found and replaced by view alone.
     */
    private class AssociatedViews {
        ImageView imageView;
        ProgressBar progressbar;

        @Override
        public boolean equals(Object o) {
            return imageView.equals(((AssociatedViews) o).imageView);
        }

        @Override
        public  int hashCode() {
            return imageView.hashCode();
        }
    }

    /**
     * Retries a failed load when the not-found image is touched. Only ACTION_DOWN is handled, and
     * the image map is checked before the thumbnail map.
     */
    public class  ViewNotFoundTouchListener implements View.OnTouchListener{
        private ProgressBar mProgressBar;

        public ViewNotFoundTouchListener(ProgressBar progressBar){
            mProgressBar = progressBar;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            MessageData messageData = null;
            boolean thumbnail = false;

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Removing the entry means only the first touch triggers a retry.
                    messageData =  mNotFoundImageViews .remove(v);
                    if(messageData != null){
                        thumbnail = false;
                        if(DEBUG)
                            Log.d(TAG, "ViewNotFoundTouchListener: Search image again!");
                    }
                    else{
                        messageData =  mNotFoundThumbnailViews .remove(v);
                        thumbnail = true;
                        if(messageData != null && DEBUG)
                            Log.d(TAG, "ViewNotFoundTouchListener: Search thumbnail again!");
                    }

                    if(messageData != null){
                        // Binding again shows the progress bar and schedules a new load. The event
                        // is consumed only in this case.
                        bindView((ImageView)v, messageData, thumbnail, mProgressBar);
                        result = true;
                    }
                    break;

                default:
            }

            return result;
        }
    }
}
