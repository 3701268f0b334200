/*
 * Shows a chat's image messages in a full-screen gallery hosted by a fragment that has no view
 * container of its own. show() and newInstance() pack the messages and a starting index into the
 * fragment's arguments, which loadArguments() unpacks into an ordered id list and an id-to-message
 * map. onStart() builds and shows an ImageViewer over those ids, and its change listener keeps
 * position on the visible image. That same position drives the overlay's save button and is kept
 * across state saves.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.open.mooc.component.imageviewe.listener.ImageViewerListener;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ImageMessageUtil;
import com.norverex.android.gui.widget.ImageViewer;
import com.norverex.android.util.PermissionsHelper;
import com.norverex.android.util.UiUtils;

import core.util.logging.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentChatImageGallery extends BaseFragment {

    /**
     * Doubles as the fragment-manager tag, so show() can find and replace a gallery that is
     * already shown.
     */
    private static final String TAG = "fChatImageGallery";

    private static final String ARGUMENT_IMAGE_MESSAGES = "imageMessages";
    private static final String ARGUMENT_POSITION = "position";

    private ImageViewer imageViewer;
    private OverlayView overlayView;

    private int position;

    /**
     * Holds the ids in display order; the viewer's positions index into this list.
     */
    private List<String> imageIds = new ArrayList<>();
    /**
     * Maps each id to its message. With duplicate ids both entries stay in imageIds but the map
     * keeps only the last message, so both positions resolve to that one.
     */
    HashMap<String, ImageMessageUtil.ImageMessage> imageMessagesById;

    public FragmentChatImageGallery() {
    }

    /**
     * Rebuilds both collections from scratch each time. A missing message list leaves them empty
     * rather than null. It also creates the overlay here, because onStart() needs it before the
     * viewer is shown.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        List<ImageMessageUtil.ImageMessage> imageMessages = arguments.getParcelableArrayList(ARGUMENT_IMAGE_MESSAGES);
        imageIds = new ArrayList<>();
        imageMessagesById = new HashMap<>();
        if (imageMessages != null) {

            for (ImageMessageUtil.ImageMessage imageMessage : imageMessages) {
                imageIds.add(imageMessage.id);
                imageMessagesById.put(imageMessage.id, imageMessage);
            }
        }

        position = arguments.getInt(ARGUMENT_POSITION);

        overlayView = new OverlayView(getContext());
    }

    /**
     * Saves the image at the current position only when the permission check passes; otherwise it
     * returns without saving.
     */
    public void saveCurrentImage() {
        if (!PermissionsHelper.checkPermission(getActivity(), 115)) {
            return;
        }
        ImageMessageUtil.ImageMessage imageMessage = imageMessagesById.get(imageIds.get(position));
        new SaveImageAsyncTask(getContext()).execute(imageMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are loaded first so that a saved position, if present, overrides the starting
        // position from the arguments.
        loadArguments();
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(ARGUMENT_POSITION, position);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stores the position that the image change listener last set, so recreation reopens on
        // the image being viewed.
        savedInstanceState.putInt(ARGUMENT_POSITION, position);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh viewer is built on every start, because onStop() dismisses the previous one.
        ImageViewer.Builder<String> imageViewerBuilder = new ImageViewer.Builder<>(getContext(), imageIds);
        imageViewerBuilder.setImageLoader(GalleryImageLoader.INSTANCE);

        imageViewerBuilder.setImageListener(new GalleryImageListener(this));
        imageViewerBuilder.setStartPosition(position);
        imageViewerBuilder.setOverlayView(overlayView);
        imageViewerBuilder.setStatusBarHidden(false);
        // Keeps the fragment's position in step with swipes, for saving and for state restore.
        imageViewerBuilder.setImageChangeListener((position) -> {
            FragmentChatImageGallery.this.position = position;
        });
        // Removes this fragment when the viewer is dismissed, unless the activity is gone or
        // finishing. It clears the reference so onStop() does not dismiss it again.
        imageViewerBuilder.setOnDismissListener(() -> {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.d();
            }
            imageViewer = null;
        });
        imageViewer = imageViewerBuilder.show();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The null check skips dismissal once the dismiss listener has already cleared the viewer.
        if (imageViewer != null) {
            imageViewer.onDismiss();
        }
    }

    /**
     * Shows the image gallery, removing any gallery already shown.
     *
     * @param fragmentManager The fragment manager
     * @param imageIds        A list of image messages to display
     * @param position        The offset into the image message list to begin from
     */
    public static void show(FragmentManager fragmentManager, List<ImageMessageUtil.ImageMessage> imageIds, int position) {
        // A null manager makes this a no-op. Removing the old gallery and adding the new one
        // happen in one transaction, so at most one gallery carries the tag.
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment previcousDialog = fragmentManager.findFragmentByTag(TAG);
            if (previcousDialog != null) {
                fragmentTransaction.remove(previcousDialog);
            }

            fragmentTransaction.add(FragmentChatImageGallery.newInstance(imageIds, position), TAG);
            fragmentTransaction.commit();
        }
    }

    public static FragmentChatImageGallery newInstance(List<ImageMessageUtil.ImageMessage> imageIds, int position) {
        FragmentChatImageGallery fragment = new FragmentChatImageGallery();

        Bundle arguments = new Bundle();
        // Copies the list because the bundle needs an ArrayList.
        arguments.putParcelableArrayList(ARGUMENT_IMAGE_MESSAGES, new ArrayList<>(imageIds));
        arguments.putInt(ARGUMENT_POSITION, position);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Static and holding only a weak context, so a pending save keeps neither the fragment nor the
     * context alive.
     */
    private static class SaveImageAsyncTask extends AsyncTask<ImageMessageUtil.ImageMessage, Object, File> {

        WeakReference<Context> contextRef;

        SaveImageAsyncTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected File doInBackground(ImageMessageUtil.ImageMessage... imageMessages) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            // Only the first message passed to execute() is saved.
            return ImageMessageUtil.saveImage(context, imageMessages[0], false);
        }

        @Override
        protected void onPostExecute(File file) {
            // A context collected during the save, or a null file, is only logged, and no
            // notification is shown.
            Context context = contextRef.get();
            if (context == null) {
                Logger.e(TAG, "context is null");
                return;
            }

            if (file != null) {
                UiUtils.notifyImageSaved(context, file.getPath(), true);
            } else {
                Logger.e(TAG, "file is null");
            }
        }
    }

    /**
     * Non-static, so the save button can call the enclosing fragment's saveCurrentImage().
     */
    private class OverlayView extends FrameLayout {

        private FloatingActionButton saveButton;

        public OverlayView(Context context) {
            super(context);

            setUpViews();
        }

        private void setUpViews() {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Inflates the overlay layout directly into this frame, which fills the viewer.
            View rootView = inflate(getContext(), Layouts.image_message_gallery_overlay_view, this);
            saveButton = rootView.findViewById(ViewIds.button_save);
            saveButton.setOnClickListener(v -> saveCurrentImage());

            int visibility = VISIBLE;
            saveButton.setVisibility(visibility);
        }
    }

    interface GalleryViewerListener extends ImageViewerListener {
    }
}
