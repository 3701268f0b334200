/*
 * Draws a contact or group avatar inside an AvatarContainer and decorates it with up to three
 * overlays: an unread badge on the left, a presence icon on the right and a tinted offline layer.
 * bindContactable is the entry point. It installs a default drawable or decodes the supplied
 * bytes, then turns each overlay on or off from the flag bits and the contactable's state. The
 * contactable and flags from the last bind are kept, so updateAvatar can swap in new bytes without
 * the caller passing them again. setImage, setScaleType and setIconBackgroundColor act directly on
 * whatever view the container currently holds.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norverex.core.Logger;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.contact.Contact;
import com.norverex.core.model.id.ContactID;
import com.norverex.android.AttrRes;
import com.norverex.android.ImageResources;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.gui.avatar.ContactableImageView;
import com.norverex.android.gui.avatar.PresenceHelper;
import com.norverex.android.gui.drawables.AvatarResources;
import com.norverex.android.preferences.MuteSettings;
import com.norverex.android.util.ErrorReporter;

public class ListImage extends ContactableImageView {

    @SuppressWarnings("hiding")
    static final String TAG = ListImage.class.getSimpleName();



    /**
     * Holder for the avatar view; every avatar change in this class goes through its
     * setAvatarView.
     */
    private AvatarContainer mainImage;
    private ImageView leftOverlay;
    private ImageView rightOverlay;
    private ImageView presenceOverlay;

    /**
     * Remembered from the last bindContactable call and reused by updateAvatar; null until the
     * first bind.
     */
    private ContactStore contactable;
    private int flags;

    public ListImage(final Context context) {
        super(context);
        initViews(context);
    }

    public ListImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the overlay layout into this view with attachToRoot true, so the findViewById
        // lookups below resolve against the inflated children and must come after this call.
        inflater.inflate(LayoutRes.list_image, this, true);

        mainImage = (AvatarContainer) findViewById(IdRes.main_image);

        leftOverlay = (ImageView) findViewById(IdRes.left_overlay);
        rightOverlay = (ImageView) findViewById(IdRes.right_overlay);
        presenceOverlay = (ImageView) findViewById(IdRes.presence_overlay);
        // The offline layer's colour is resolved from the theme once here; bindContactable only
        // toggles its visibility.
        presenceOverlay.setBackgroundColor(ThemeUtils.resolveAttribute(AttrRes.listAvatarOfflineOverlayColor, context));
    }

    /**
     * Installs a fresh ImageView in the container even when decoding fails, so a failed load
     * leaves an empty avatar instead of the previous one.
     */
    private void loadAvatarBytes(final AvatarContainer container, final byte[] bytes) {

        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        final ImageView imageView = new ImageView(getContext());
        try {
            // decodeByteArray returns null for data it cannot decode, which leaves the image empty
            // without throwing.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (final Exception ex) {
            Logger.error(TAG, "checkIfGifAndLoad() " + ex.getClass().getSimpleName() + ": " + ex.getMessage());
        } catch (final OutOfMemoryError e) {
            Logger.error(TAG, "checkIfGifAndLoad() OOM: " + e.getMessage());
            Logger.logThrowable(TAG, "checkIfGifAndLoad() OOM: ", e);


            ErrorReporter.report(getContext(), "avatar image", "loading avatar image", e);
            System.gc();
        }
        // Decoded avatars are fitted to the box, whereas default avatars use CENTER_INSIDE.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.setAvatarView(imageView);
    }

    public void clearAvatar() {
        mainImage.removeAllViews();
    }


    /**
     * Example: flags 6 sets both bits, but the unread badge still stays off for a muted
     * contactable, and even when enabled it appears only if the unread count is above zero.
     */
    @Override
    public void bindContactable(final ContactStore contactable, final int flags, final byte[] bytes) {
        // flag 2: unread overlay, flag 4: presence overlays
        final boolean showUnreadOverlay = (flags & 2) > 0
                && !MuteSettings.isMutedContactable(getContext(), new ContactID(contactable));
        final boolean showPresenceOverlay = (flags & 4) > 0;

        this.contactable = contactable;
        this.flags = flags;

        // Without bytes, a default drawable chosen for this contactable is used instead of
        // decoding.
        if (bytes == null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(AvatarResources.getDefaultAvatar(contactable));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mainImage.setAvatarView(imageView);
        } else {
            loadAvatarBytes(mainImage, bytes);
        }
        mainImage.setBackgroundColor(ThemeUtils.resolveAttribute(AttrRes.listAvatarBackgroundColor, getContext()));

        // presence filter
        if (showPresenceOverlay && !PresenceHelper.isOnline(contactable)) {
            presenceOverlay.setVisibility(View.VISIBLE);
            // bringToFront moves the offline layer to the end of its parent's child order, so it
            // is drawn over its siblings.
            presenceOverlay.bringToFront();
        } else {
            presenceOverlay.setVisibility(View.GONE);
        }


        // unread - show number of items
        if (showUnreadOverlay) {
            leftOverlay.setImageResource(ImageResources.new_message);
            leftOverlay.setBackgroundResource(0);
            // A null contactable counts as zero unread, so the badge image is set but stays
            // hidden.
            setLeftOverlayVisible((contactable != null ? contactable.getUnreadCount() : 0) > 0);
        } else {
            leftOverlay.setImageDrawable(null);
            leftOverlay.setBackgroundResource(0);
            setLeftOverlayVisible(false);
        }

        // presence overlay

        if (showPresenceOverlay) {
            // Groups get no presence icon; only a Contact is cast to read its presence.
            if (contactable != null && !contactable.isGroup()) {
                final int res = AvatarResources.getPresenceIcon(((Contact) contactable).getPresence());

                // A negative value from getPresenceIcon means no icon and clears the overlay.
                if (res < 0) {
                    rightOverlay.setImageDrawable(null);
                } else {
                    rightOverlay.setImageResource(res);
                }
            } else {
                rightOverlay.setImageDrawable(null);
            }
        } else {
            rightOverlay.setImageDrawable(null);
        }
    }

    public void setLeftOverlayVisible(final boolean visible) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout while it is hidden.
        leftOverlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateAvatar(final byte[] avatarBytes) {
        // Re-runs the whole bind with the stored contactable and flags, so the overlays are
        // recomputed from current state along with the new bytes.
        bindContactable(contactable, flags, avatarBytes);
    }

    @Override
    public ContactStore getContactable() {
        return contactable;
    }

    @Override
    public String toString() {
        return new StringBuilder(ListImage.class.getSimpleName()).append("[").append(hashCode()).append("]").toString();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setIconBackgroundColor(int color) {
        // Does nothing when the container holds no avatar yet.
        View v = mainImage.getAvatarView();
        if (v != null) {
            v.setBackgroundColor(color);
        }
    }

    public void setImage(int resID) {
        View v = mainImage.getAvatarView();
        ImageView imageView;
        // Reuses the current avatar when it is an ImageView; otherwise a new ImageView replaces
        // whatever the container held.
        if (v != null && v instanceof ImageView) {
            imageView = (ImageView)v;
        }else {
            imageView = new ImageView(getContext());
            mainImage.setAvatarView(imageView);
        }

        // Zero or negative IDs clear the image; the colour filter is cleared either way so no
        // earlier tint carries over.
        if (resID > 0) {
            imageView.setImageResource(resID);
        }else {
            imageView.setImageDrawable(null);
        }
        imageView.clearColorFilter();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        View v = mainImage.getAvatarView();
        // Only an ImageView avatar is changed; any other view is left as it is.
        if (v != null && v instanceof ImageView) {
            ImageView imageView =  (ImageView)v;
            imageView.setScaleType(scaleType);
        }
    }

}
