/*
 * Shows a preview of one image, read from a URI in the fragment arguments, with send, edit and
 * cancel buttons. onCreate copies the arguments into fields that onCreateView and the button
 * handlers later read. Each button goes through onActionSelected, which finds the fragment
 * registered under the stored id and requires it to implement ImageEditHandler. It then calls the
 * matching callback and dismisses the dialog. Results reach the caller only through that handler,
 * never as a return value.
 */
package com.norverex.android.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norverex.android.R;
import com.norverex.android.gui.UriImage;
import com.norverex.core.Log;

/**
 * Dialog to confirm/edit/cancel sending images coming and options when sending them.
 */
public class PreImageSendingOptionsDialog extends DialogFragment {

    /** Fragment id of the main calling fragment */
    public static final String ARG_CALLING_FRAGMENT_ID = "CALLING_FRAGMENT_ID";
    /** Image location */
    public static final String ARG_IMAGE_LOCATION = "IMAGE_LOCATION";
    /** Whether the image is a temporary file */
    public static final String ARG_IS_TEMP_FILE = "IS_TEMP_FILE";

    /**
     * Log tag for every message from this dialog, taken from the class name.
     */
    protected static final String TAG = PreImageSendingOptionsDialog.class.getSimpleName();

    /**
     * Interface used by the parent fragment to reply to this one
     */
    public interface ImageEditHandler {
        /**
         * Cancel image sending
         */
        public void cancelImageSending();

        /**
         * Open image editing
         */
        public void callImageEditor(Uri aImageLocation, boolean aIsTempLocation);

        /**
         * Skip image editing and send directly
         */
        public void bypassImageEditor(Uri aImageLocation);
    }

    /**
     * Copied from the arguments in onCreate; -1 when absent, which makes the lookup in
     * onActionSelected fail.
     */
    private int mCallingFragmentId;
    /**
     * Null if the argument is missing; then no preview is loaded and only cancel goes through.
     */
    private Uri mImageLocation;
    private boolean mIsTemporaryFile;

    /** Just a constant index for the 3 options */
    private static final int ACTION_SEND = 0;

    /** Just a constant index for the 3 options */
    private static final int ACTION_EDIT = 1;

    /** Just a constant index for the 3 options */
    private static final int ACTION_CANCEL = 2;

    /**
     * Back presses and outside touches land here because onCreate makes the dialog cancelable;
     * this path closes the dialog without calling cancelImageSending on the handler.
     */
    @Override
    public void onCancel(DialogInterface aDialog) {
        super.onCancel(aDialog);
        dismiss();
    }

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        final Bundle args = getArguments();
        // Missing keys are only logged, not fatal: the reads below fall back to false, null and
        // -1. The log line shows which of the three keys were present, for example
        // true,false,true.
        if (!args.containsKey(ARG_CALLING_FRAGMENT_ID)
                || !args.containsKey(ARG_IMAGE_LOCATION)
                || !args.containsKey(ARG_IS_TEMP_FILE)) {
            Log.e(TAG, "onCreate() Missing arguments: " + args.containsKey(ARG_CALLING_FRAGMENT_ID)
                    + "," + args.containsKey(ARG_IMAGE_LOCATION)
                    + "," + args.containsKey(ARG_IS_TEMP_FILE));
        }

        mIsTemporaryFile = args.getBoolean(ARG_IS_TEMP_FILE);
        mImageLocation = args.getParcelable(ARG_IMAGE_LOCATION);
        mCallingFragmentId = args.getInt(ARG_CALLING_FRAGMENT_ID, -1);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(final Bundle aSavedInstanceState) {
        // The base DialogFragment builds the dialog itself, and only the title is added here.
        final Dialog dialog = super.onCreateDialog(aSavedInstanceState);
        if (dialog != null) {
            dialog.setTitle(R.string.preview);
        }
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer,
                             final Bundle aSavedInstanceState) {
        final View mainView = aInflater.inflate(
                R.layout.dialog_fragment_photo_preview, aContainer);

        // Image size: config dimensions. ideally the view should be measured to avoid loading more
        // pixels than necessary.
        if (mImageLocation != null) {
            final ImageView previewImage = (ImageView) mainView.findViewById(R.id.image_preview);
            final Resources resources = getResources();
            final int widthLimit = resources.getDimensionPixelSize(R.dimen.max_product_image_width);
            final int heightLimit = resources.getDimensionPixelSize(R.dimen.max_product_image_height);
            // A load failure is logged and leaves the preview empty, but the buttons below are
            // still wired, so the user can still send, edit or cancel.
            try {
                final Bitmap resizedBitmap = UriImage.loadOrientedBitmap(getActivity(), mImageLocation,
                        widthLimit, heightLimit, UriImage.Quality.BEST_SPEED);
                previewImage.setImageBitmap(resizedBitmap);
            } catch (Exception e) {
                Log.e(TAG, "Error loading image preview: " + e.getMessage());
            }
        }

        final Button cancelButton = (Button) mainView.findViewById(R.id.button_preview_cancel);
        final Button sendButton = (Button) mainView.findViewById(R.id.button_preview_send);
        final Button editButton = (Button) mainView.findViewById(R.id.button_preview_edit);

        // Each button only passes its ACTION_* index on; onActionSelected holds all routing and
        // the dismiss.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View aView) {
                onActionSelected(ACTION_CANCEL);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View aView) {
                onActionSelected(ACTION_SEND);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View aView) {
                onActionSelected(ACTION_EDIT);
            }
        });

        return mainView;
    }

    /**
     * Call the parent Fragment for the corresponding action that the user selected.
     * @param aAction An ACTION_* constant
     */
    private void onActionSelected(final int aAction) {
        final FragmentManager fragmentManager = getFragmentManager();
        // The caller is found by the stored id in this dialog's FragmentManager, so the calling
        // fragment must be in that manager and still attached when a button is tapped.
        final Fragment callingFragment = fragmentManager.findFragmentById(mCallingFragmentId);

        if (callingFragment == null) {
            Log.e(TAG, "No calling fragment found for id " + mCallingFragmentId);
            return;
        }

        // The type check runs before any cast below, so a caller without the interface gets a log
        // line instead of a ClassCastException, and the dialog stays open.
        if (!(callingFragment instanceof ImageEditHandler)) {
            Log.e(TAG, "Calling fragment (" + callingFragment.getClass().getName()
                    + ") doesn't implement " + ImageEditHandler.class.getName());
            return;
        }

        // A null location blocks every action except cancel. All three early returns skip
        // dismiss(), so the dialog stays open.
        if (mImageLocation == null && aAction != ACTION_CANCEL) {
            Log.e(TAG, "Image location is null");
            return;
        }

        // default shares the cancel branch, so any value other than ACTION_SEND or ACTION_EDIT
        // cancels; edit also passes mIsTemporaryFile through to the handler.
        switch (aAction) {
            case ACTION_SEND:
                Log.d(TAG, "onActionSelected(): send");
                ((ImageEditHandler) callingFragment).bypassImageEditor(mImageLocation);
                break;
            case ACTION_CANCEL:
            default:
                Log.d(TAG, "onActionSelected(): cancel");
                ((ImageEditHandler) callingFragment).cancelImageSending();
                break;
            case ACTION_EDIT:
                Log.d(TAG, "onActionSelected(): edit");
                ((ImageEditHandler) callingFragment).callImageEditor(mImageLocation,
                        mIsTemporaryFile);
                break;
        }
        // Reached only after a handler callback has run, so the dialog closes once per completed
        // action.
        dismiss();
    }
}
