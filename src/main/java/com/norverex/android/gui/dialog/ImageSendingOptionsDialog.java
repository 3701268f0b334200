/*
 * Previews an image that is waiting to be sent, with Send and Cancel buttons and an optional edit
 * action in the toolbar. Callers build the arguments with createArguments. show() then replaces
 * any instance under the same tag and sets the caller as the target fragment. onCreate copies the
 * arguments into fields, and onCreateView loads the preview and wires the buttons. Every choice
 * goes through handleAction, which finds the target as an ImageActionListener, calls one of its
 * methods and dismisses the dialog.
 */
package com.norverex.android.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.norverex.android.DimenResources;
import com.norverex.android.MenuRes;
import com.norverex.android.ResourceIds;
import com.norverex.android.ResourceIds3;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.message2.MimeType;
import com.norverex.android.gui.UriImage;
import com.norverex.android.util.PermissionUtils;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import java.io.File;

import injection.FragmentInjector;

public class ImageSendingOptionsDialog extends DialogFragment {

    private static final String TAG = "dfImageSendingOptionsDialog";

    /**
     * Argument keys shared by createArguments, isFromCamera and onCreate.
     */
    private static final String IMAGE_LOCATION = "IMAGE_LOCATION";
    private static final String MIME_TYPE = "MIME_TYPE";
    private static final String IS_FROM_CAMERA = "IS_FROM_CAMERA";
    private static final String EDITABLE = "EDITABLE";
    private static final String TITLE_ID = "TITLE_ID";
    private static final String SUBTITLE = "SUBTITLE";

    /**
     * Action codes passed to handleAction. Any other value is treated as cancel.
     */
    private static final int ACTION_SEND = 0;
    private static final int ACTION_EDIT = 1;
    private static final int ACTION_CANCEL = 2;

    private Uri imageUri;
    private int titleResId;
    private CharSequence subtitle;
    private String mimeType;
    private boolean editable;
    private Toolbar toolbar;

    /**
     * Show the dialog, replacing any instance already present in the FragmentManager
     *
     */
    public static void show(FragmentManager fragmentManager, Bundle arguments, Fragment targetFragment) {

        // The removal and the new show run in one transaction, so at most one instance exists
        // under TAG after it commits.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Remove any dialog already showing
        final Fragment existingDialog = fragmentManager.findFragmentByTag(TAG);
        if (existingDialog != null) {
            transaction.remove(existingDialog);
        }

        final ImageSendingOptionsDialog fragment = new ImageSendingOptionsDialog();
        fragment.setArguments(arguments);
        // handleAction finds its listener through the target fragment. Request code 0 is not read
        // by this class.
        fragment.setTargetFragment(targetFragment, 0);
        fragment.show(transaction, TAG);
    }

    private void handleAction(int optionId) {

        final ImageActionListener listener;
        final Fragment targetFragment = getTargetFragment();
        // A target that does not implement ImageActionListener is treated the same as no target:
        // the dialog closes without reporting anything.
        if (targetFragment instanceof ImageActionListener) {
            listener = (ImageActionListener) targetFragment;
        } else {
            listener = null;
        }

        if (listener == null) {
            Logger.info(TAG, "No image edit handler set");
            dismiss();
            return;
        }

        // Without an image there is nothing to send or edit, so any action is reported as a
        // cancel.
        if (imageUri == null) {
            Logger.info(TAG, "Image location is null");
            listener.onEditCancelled();
            dismiss();
            return;
        }

        switch (optionId) {

            case ACTION_EDIT:
                Logger.debug(TAG, "onActionSelected(): edit");

                final FragmentActivity activity = requireActivity();
                if (activity == null) {
                    dismiss();
                    return;
                }

                // 103 is the request code of the permission request
                if (!PermissionUtils.requestPermissions2(activity, 103)) {
                    // If requestPermissions2 returns false, the dialog stays open and editImage is
                    // not called, so no edit happens from this tap.
                    return;
                }

                listener.editImage(imageUri);
                break;

            case ACTION_CANCEL:
            default:
                Logger.debug(TAG, "onActionSelected(): cancel");

                listener.onEditCancelled();
                break;

            case ACTION_SEND:

                Logger.debug(TAG, "onActionSelected(): send");

                // Editable images go to sendEditableImage without a MIME type. Others are sent
                // with the MIME type from the arguments, which defaults to MimeType.UNKNOWN.
                if (!editable) {
                    listener.sendImage(imageUri, mimeType);
                } else {
                    listener.sendEditableImage(imageUri);
                }
        }

        // Reached after send, after cancel, and after an edit that passed the permission check.
        dismiss();
    }

    /**
     * Runs the text through EmojiCompat only when its data has loaded; otherwise the input is
     * returned unchanged.
     */
    private CharSequence emojify(CharSequence input) {
        final EmojiCompat instance = EmojiCompat.get();
        int emojiCompatState = instance.getLoadState();
        CharSequence output = input;
        // 1: emoji data loaded successfully
        if (emojiCompatState == 1) {
            output = EmojiCompat.get().process(input);
        }
        return output;
    }

    private void setupToolbar(View rootView) {
        toolbar = rootView.findViewById(ViewIds.toolbarId);
        // Every menu item click is handled as edit, whatever item was tapped.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ImageSendingOptionsDialog.this.handleAction(ACTION_EDIT);
                return true;
            }
        });
        toolbar.inflateMenu(MenuRes.toolbarMenu);

        CharSequence title;
        if (subtitle == null) {
            title = getString(StringResources.imageSendingDefaultTitle);
        } else {
            // With a subtitle, expandTemplate fills the template's first and second values (^1 and
            // ^2) with the default title and the emojified subtitle.
            title = TextUtils.expandTemplate(getString(StringResources.titleWithSubtitleTemplate),
                    getString(StringResources.imageSendingDefaultTitle), emojify(subtitle));
        }
        toolbar.setTitle(title);

        // The edit item shows only when the image is editable. Tinting runs afterwards, over the
        // whole menu.
        toolbar.getMenu().findItem(ViewIds.editMenuItemId).setVisible(editable);
        UiHelper.tintMenu(getContext(), toolbar.getMenu());
    }

    /**
     * Builds the arguments read back in onCreate. A null mimeType is omitted, so the dialog falls back
     * to MimeType.UNKNOWN. A null subtitle leaves only the default title.
     */
    public static Bundle createArguments(Uri imageUri, String mimeType, @StringRes int titleId, String subtitle, boolean fromCamera, boolean isEditable) {

        final Bundle arguments = new Bundle();
        arguments.putParcelable(IMAGE_LOCATION, imageUri);
        if (mimeType != null) {
            arguments.putString(MIME_TYPE, mimeType);
        }
        // fromCamera is read back only through isFromCamera. EDITABLE is always written, so the
        // onCreate default of true applies only to bundles built some other way.
        arguments.putBoolean(IS_FROM_CAMERA, fromCamera);
        arguments.putBoolean(EDITABLE, isEditable);
        arguments.putInt(TITLE_ID, titleId);
        arguments.putString(SUBTITLE, subtitle);

        return arguments;
    }

    public static Bundle createArgumentsFromFile(File file, String mimeType, String subtitle, boolean fromCamera, boolean isEditable) {
        // Wraps the file as a file Uri and uses the default sending title.
        return createArguments(Uri.fromFile(file), mimeType, StringResources.imageSendingDefaultTitle, subtitle, fromCamera,
                isEditable);
    }

    public static boolean isFromCamera(Bundle arguments) {
        // Returns false when the key is absent.
        return arguments.getBoolean(IS_FROM_CAMERA, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final FragmentActivity activity = requireActivity();
        if (activity == null) {
            Logger.fatal(TAG, "Activity is null");
            return null;
        }

        final View rootView = inflater.inflate(ResourceIds3.imageSendingOptionsLayout, container);

        setupToolbar(rootView);

        // A null image leaves the preview empty. The buttons are still wired, and any tap then
        // reports a cancel.
        if (imageUri != null) {

            final ImageView imageView = rootView.findViewById(ViewIds.previewImageId);

            // Non-editable images are loaded by Glide, scoped to the image view. Editable ones are
            // decoded here through UriImage.loadOrientedBitmap, using the preview width and height
            // from the dimension resources and BEST_SPEED quality.
            if (!editable) {

                Glide.with(imageView)
                    .load(imageUri)
                    .into(imageView);

            } else {

                final Resources resources = getResources();
                final int previewWidth = resources.getDimensionPixelSize(DimenResources.previewWidth);
                final int previewHeight = resources.getDimensionPixelSize(DimenResources.previewHeight);

                try {

                    final Bitmap previewImage = UriImage.loadOrientedBitmap(activity, imageUri, previewWidth,
                            previewHeight, UriImage.Quality.BEST_SPEED);
                    imageView.setImageBitmap(previewImage);

                } catch (Exception e) {
                    // A failed decode is only logged, so the dialog still opens with an empty
                    // preview.
                    Logger.info(TAG, "Error loading image preview: " + e.getMessage());
                }
            }
        }

        // Get button references
        final Button cancelButton = rootView.findViewById(ViewIds.cancelButtonId);
        final Button sendButton = rootView.findViewById(ViewIds.sendButtonId);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSendingOptionsDialog.this.handleAction(ACTION_CANCEL);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSendingOptionsDialog.this.handleAction(ACTION_SEND);
            }
        });

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // onCreate runs before this, so titleResId already holds the value from the arguments.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            dialog.setTitle(titleResId);
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // A back press or outside touch is reported to the listener as a cancel, through the same
        // path as the Cancel button.
        handleAction(ACTION_CANCEL);
        dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, so injected members are set before any later
        // lifecycle step.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme attribute is resolved against the current context to find the style resource.
        setStyle(STYLE_NO_TITLE, UiHelper.getThemeResource(ResourceIds.imageSendingOptionsTheme, requireContext()));

        final Bundle arguments = requireArguments();
        // Missing keys are only logged. The reads below then fall back to null or -1.
        if (!arguments.containsKey(IMAGE_LOCATION) || !arguments.containsKey(TITLE_ID)) {
            Logger.info(TAG, "onCreate() Missing arguments: " + arguments.containsKey(IMAGE_LOCATION) + ","
                    + arguments.containsKey(TITLE_ID));
        }

        imageUri = arguments.getParcelable(IMAGE_LOCATION);
        titleResId = arguments.getInt(TITLE_ID, -1);
        subtitle = arguments.getCharSequence(SUBTITLE);
        mimeType = arguments.getString(MIME_TYPE, MimeType.UNKNOWN.getValue());
        // A bundle without EDITABLE is treated as editable: it shows the edit item and sends
        // through sendEditableImage.
        editable = arguments.getBoolean(EDITABLE, true);

        setCancelable(true);
    }

    /**
     * Interface for communicating the outcome of the image edit dialog.
     */
    public interface ImageActionListener {

        /**
         * Send the image at the given location with its MIME type.
         */
        void sendImage(Uri imageUri, String mimeType);

        /**
         * Called instead of sendImage when the image is editable. No MIME type is passed.
         */
        void sendEditableImage(Uri imageUri);

        /**
         * Edit the image at the given location.
         */
        void editImage(Uri imageUri);

        /**
         * Cancel the image message this dialog is associated with.
         */
        void onEditCancelled();
    }
}
