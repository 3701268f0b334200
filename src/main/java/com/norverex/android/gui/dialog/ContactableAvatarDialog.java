/*
 * Shows a contact's or group's avatar alone in a frameless square dialog sized from the screen.
 * show() packs the profile id and the group flag into arguments. onCreateDialog reads them back,
 * builds the window and an ImageView, and registers a ProfileCallback with either groupStorage or
 * subscriberStorage; that callback's loaded and updated events redraw the image. onAttach injects
 * both storages before the fragment reaches onCreateDialog, and onDetach drops the callback
 * reference. A tap on the image closes the dialog.
 */
package com.norverex.android.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norverex.android.DimenResources;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.gui.util.AvatarImageLoader;

import injection.FragmentInjector;

import java.security.InvalidParameterException;

public class ContactableAvatarDialog extends DialogFragment {
    /**
     * The same string serves as the lookup key and as the show tag in show(); the duplicate check
     * holds only while both uses stay identical.
     */
    private static final String TAG = "ContactableAvatarDialog";

    /**
     * Package-visible so ContactableAvatarDialogMembersInjector can assign it during onAttach;
     * onCreateDialog uses it when isGroup is false.
     */
    PresenceProfileStorage subscriberStorage;
    /**
     * Package-visible for the same injector; onCreateDialog uses it when isGroup is true.
     */
    GroupRepo groupStorage;

    /**
     * Declared as a raw ProfileCallback because it holds either a Group or a Subscriber callback.
     * It is set in onCreateDialog and cleared in onDetach.
     */
    private ProfileCallback avatarListener;

    /**
     * Ignores the clicked view, so a tap anywhere on the avatar closes the dialog.
     */
    private static void dismissDialog(final Dialog dialog, final View v) {
        dialog.dismiss();
    }

    /**
     * A new dialog is built and shown only when fm.findFragmentByTag(TAG) returns null. The same TAG is then
     * passed to dialog.show.
     */
    public static void show(FragmentManager fm, Profile contactable) {
        if (fm.findFragmentByTag(TAG) == null) {
            ContactableAvatarDialog dialog = new ContactableAvatarDialog();
            Bundle args = new ContactableAvatarDialogArgs.Builder(
                    contactable.getId(),
                    contactable.isGroup()
            ).build().toBundle();
            dialog.setArguments(args);
            dialog.show(fm, TAG);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops this field's reference to the anonymous callback, which captures both this
        // fragment and the ImageView.
        avatarListener = null;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        ContactableAvatarDialogArgs args = ContactableAvatarDialogArgs.fromBundle(requireArguments());
        // A missing key has already made fromBundle throw, so this check only catches an explicit
        // id of -1.
        if (args.getContactableId() == -1) {
            throw new InvalidParameterException("No Contactable provided");
        }

        Dialog dialog = new Dialog(requireActivity());
        // Has to come before addContentView below, because Android rejects feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background leaves only the image visible, with no dialog panel around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Full display size in pixels. For example, a 1080 by 1920 screen with a 48 px inset gives
        // a square of min(1080, 1920) - 48 = 1032 px.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Square avatar sized to the smaller screen side minus an inset
        int actualSize = Math.min(width, height) - getResources().getDimensionPixelSize(DimenResources.avatar_dialog_inset);

        final ImageView avatarView = new ImageView(requireActivity());

        // The isGroup flag alone picks both the storage and the callback type; the id is looked up
        // only in the storage it picks.
        if (args.isGroup()) {
            avatarListener = new ProfileCallback<Group>() {
                private void bindGroupAvatar(final ImageView v, final Group group) {
                    AvatarImageLoader.loadGroupAvatar(v, group);
                }

                // Left empty: the ImageView keeps what it shows, which is nothing if no load came
                // first.
                @Override
                public void onProfileUnavailable(long contactableId) {

                }

                @Override
                public void onProfileLoaded(Group group) {
                    // Binding goes through ActivityUtils.runOnFragmentUiThread with this fragment
                    // rather than touching the ImageView directly inside the callback.
                    ActivityUtils.runOnFragmentUiThread(ContactableAvatarDialog.this, () -> bindGroupAvatar(avatarView, group));

                }

                @Override
                public void onProfileUpdated(Group group) {
                    // Updates reuse the same bind, so later profile changes replace the avatar
                    // already shown.
                    ActivityUtils.runOnFragmentUiThread(ContactableAvatarDialog.this, () -> bindGroupAvatar(avatarView, group));
                }
            };
            groupStorage.subscribe(args.getContactableId(), avatarListener);
        } else {
            avatarListener = new ProfileCallback<Subscriber>() {
                private void bindSubscriberAvatar(final ImageView v, final Subscriber subscriber) {
                    AvatarImageLoader.loadSubscriberAvatar(v, subscriber);
                }

                // Left empty, as in the group branch: the current image stays as it is.
                @Override
                public void onProfileUnavailable(long contactableId) {

                }

                @Override
                public void onProfileLoaded(Subscriber subscriber) {
                    ActivityUtils.runOnFragmentUiThread(ContactableAvatarDialog.this, () -> bindSubscriberAvatar(avatarView, subscriber));

                }

                @Override
                public void onProfileUpdated(Subscriber subscriber) {
                    ActivityUtils.runOnFragmentUiThread(ContactableAvatarDialog.this, () -> bindSubscriberAvatar(avatarView, subscriber));
                }
            };
            subscriberStorage.subscribe(args.getContactableId(), avatarListener);
        }

        // FIT_XY stretches the image to fill the square, so a non-square avatar is distorted
        // rather than cropped.
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setOnClickListener((v) -> dismissDialog(dialog, v));

        // Both sides are actualSize, so the view stays square whatever the image's own
        // proportions.
        dialog.addContentView(avatarView, new ViewGroup.LayoutParams(actualSize, actualSize));

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so both storages are set by the time
        // onCreateDialog subscribes.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }
}
