/*
 * Lets the user pick a nickname and an avatar before joining a group. The avatar grid always
 * starts with a camera entry at index 0 and a device-gallery entry at index 1, followed by the
 * built-in avatars in shuffled order. That order is saved across recreation, so positions stay
 * stable. Camera and gallery images are copied into a private file, and the copy's URI is given to
 * the adapter. The positive button is enabled only when an avatar is selected and the nickname has
 * at least two characters. updateUserName hands the nickname and avatar URI to
 * RegistrationDialog$UpdateUserNameTask, which also reads groupName, groupPass and the calling
 * fragment's tag from this fragment.
 */
package com.norverex.android.gui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norverex.core.Logger;
import com.norverex.core.data.session.AppSession;
import com.norverex.android.ColorIds;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.R;
import com.norverex.android.gui.util.BaseDialogFragment;
import com.norverex.android.gui.util.TextInputFilters;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.TempImageFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RegistrationDialog extends BaseDialogFragment {

    /**
     * Also used as the log tag by both background tasks.
     */
    static final String TAG = RegistrationDialog.class.getSimpleName();

    AlertDialog dialog;
    Button positiveButton;
    EditText nicknameEdit;
    private GridView avatarGrid;
    AvatarAdapter avatarAdapter;

    private int[] avatarResIds;
    /**
     * -1 means nothing is selected, 0 the camera image, 1 the gallery image, and 2 or more the
     * built-in avatar at that adapter position.
     */
    int selectedAvatarIndex = -1;
    /**
     * The temporary file the camera writes into. It is deleted after each activity result, on
     * dismiss and when updateUserName runs.
     */
    private Uri cameraImageUri;
    /**
     * The camera and gallery fields hold private copies. A successful result in one branch sets
     * the other to null.
     */
    Uri cameraAvatarUri;
    Uri galleryAvatarUri;

    String groupName;

    String groupPass;

    /**
     * The calling fragment's tag is not read here. UpdateUserNameTask reads it from the arguments
     * to find the fragment that should join.
     */
    public static RegistrationDialog newInstance(String groupName, String groupPass, String callingFragmentTag) {
        RegistrationDialog fragment = new RegistrationDialog();
        Bundle args = new Bundle();
        args.putString("CALLING_FRAGMENT_TAG", callingFragmentTag);
        args.putString("GROUP_NAME", groupName);
        args.putString("GROUP_PASS", groupPass);
        fragment.setArguments(args);
        return fragment;
    }

    public RegistrationDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            groupName = args.getString("GROUP_NAME");
            groupPass = args.getString("GROUP_PASS");
        }

        // The list is rebuilt and reshuffled unless an earlier order was saved.
        avatarResIds = savedInstanceState != null ? savedInstanceState.getIntArray("avatarResIds") : null;
        if (avatarResIds == null) {
            avatarResIds = buildAvatarList();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(R.string.go, new PositiveClickListener(this));

        View root = getActivity().getLayoutInflater().inflate(LayoutIds.dialog_registration, null);
        TextView helloView = (TextView) root.findViewById(IdResources.dialog_register_hello);
        nicknameEdit = (EditText) root.findViewById(IdResources.dialog_register_nickname_edit);
        TextView nicknameDescV = (TextView) root.findViewById(IdResources.dialog_register_nickname_description);
        // The greeting and the nickname description are hidden in landscape and shown otherwise.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            helloView.setVisibility(View.GONE);
            nicknameDescV.setVisibility(View.GONE);
        } else {
            helloView.setVisibility(View.VISIBLE);
            nicknameDescV.setVisibility(View.VISIBLE);
        }

        avatarGrid = (GridView) root.findViewById(IdResources.dialog_register_avatar_gridview);
        avatarGrid.setDrawSelectorOnTop(true);
        // Input is capped at 128 characters. isNicknameValid only checks the lower bound.
        nicknameEdit.setFilters(new InputFilter[]{TextInputFilters.maxLengthFilter(128)});
        nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
        nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));
        avatarGrid.setOnItemClickListener(new AvatarItemClickListener(this));

        avatarAdapter = new AvatarAdapter(this,
                getActivity().getApplicationContext(), avatarResIds);
        avatarGrid.setAdapter(avatarAdapter);

        // Set on both the builder and the dialog, so Back and touches outside cannot close it.
        builder.setCancelable(false);
        builder.setView(root);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The current nickname is prefilled unless it equals the guest string.
        String nickname = AppSession.getInstance().getAccount().getNickname();
        if (!nickname.equals(getResources().getString(R.string.guest))) {
            nicknameEdit.setText(nickname);
        }

        // Restores only when both keys were saved; see onSaveInstanceState. Indices 0 and 1 also
        // push the saved URI back into the adapter. A built-in index needs only the index, because
        // avatarResIds keeps its order.
        if (savedInstanceState != null && savedInstanceState.getSerializable("avatarUri") != null
                && savedInstanceState.getSerializable("avatarSelectedInt") != null) {
            selectedAvatarIndex = savedInstanceState.getInt("avatarSelectedInt");
            if (selectedAvatarIndex == 0) {
                avatarAdapter.setCameraUri(Uri.parse(savedInstanceState.getString("avatarUri")));
            } else if (selectedAvatarIndex == 1) {
                avatarAdapter.setGalleryUri(Uri.parse(savedInstanceState.getString("avatarUri")));
            }
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's button exists only once the dialog is shown, so it is fetched here. For
        // example, the nickname "A" with any avatar keeps the button disabled, while "Al" with
        // avatar index 3 enables it.
        positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(!(selectedAvatarIndex == -1 || !isNicknameValid(getNickname())));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("avatarResIds", avatarResIds);
        // The URI and index are saved together, or neither is saved.
        if (selectedAvatarIndex != -1 && getSelectedAvatarUri() != null) {
            outState.putString("avatarUri", getSelectedAvatarUri().toString());
            outState.putInt("avatarSelectedInt", selectedAvatarIndex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (cameraImageUri != null) {
            deleteFile(cameraImageUri);
        }
        super.onDismiss(dialog);
    }

    private boolean isNicknameValid(CharSequence nickname) {
        int len = nickname.length();
        // Length 2 or more passes. Together with the 128 filter, valid lengths are 2 to 128.
        return (len >= 2);
    }

    /**
     * The 10 default ids are shuffled with a nanoTime seed, then the camera id is inserted at 0
     * and the device id at 1. That shifts the shuffled entries to positions 2 to 11, for 12
     * entries in all.
     */
    private int[] buildAvatarList() {
        int[] avatars = defaultAvatarIds();

        List<Integer> avatarList = new ArrayList<Integer>();
        for (int i : avatars) {
            avatarList.add(Integer.valueOf(i));
        }

        Collections.shuffle(avatarList, new Random(System.nanoTime()));

        //add camera and device options at beginning
        avatarList.add(0, Integer.valueOf(ColorIds.avatar_camera));
        avatarList.add(1, Integer.valueOf(ColorIds.avatar_device));

        int[] result = new int[avatarList.size()];
        for (int i = 0; i < avatarList.size(); i++) {
            result[i] = avatarList.get(i);
        }

        return result;
    }

    private int[] defaultAvatarIds() {
        return new int[] {
                ColorIds.avatar3,
                ColorIds.avatar4,
                ColorIds.avatar5,
                ColorIds.avatar6,
                ColorIds.avatar7,
                ColorIds.avatar8,
                ColorIds.avatar9,
                ColorIds.avatar10,
                ColorIds.avatar11,
                ColorIds.avatar12,
        };
    }

    /**
     * The temporary camera file is deleted before the task starts. The chosen avatar is a separate
     * private copy or a resource URI, so it is not affected.
     */
    final void updateUserName() {
        final String nickname = getNickname();

        Uri avatarUri = getSelectedAvatarUri();

        if (cameraImageUri != null) {
            deleteFile(cameraImageUri);
        }

        // The task gets the application context, held weakly, rather than the activity.
        DeviceUtils.executeTask(new RegistrationDialog$UpdateUserNameTask(this, getActivity().getApplicationContext(), nickname, avatarUri), (Void)null);
    }

    final String getNickname() {
        return nicknameEdit.getText().toString();
    }

    private Uri getSelectedAvatarUri() {
        Uri avatarUri = null;
        if (selectedAvatarIndex == 0) {
            avatarUri = avatarAdapter.getCameraUri();
        } else if (selectedAvatarIndex == 1) {
            avatarUri = avatarAdapter.getGalleryUri();
        } else if (selectedAvatarIndex != -1) {
            int selectedResId = (Integer) avatarAdapter.getItem(selectedAvatarIndex);
            avatarUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + selectedResId);
        }
        return avatarUri;
    }

    /**
     * Request code 13579 is matched in onActivityResult. The extra asks the camera app for the
     * front-facing camera.
     */
    final void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = createTemporaryImageUri();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        startActivityForResult(takePictureIntent, 13579);
    }

    /**
     * If the file cannot be created, the field is left as it was and that value is returned.
     */
    private Uri createTemporaryImageUri() {
        File imageFile = TempImageFiles.createTempImageFile(getActivity());

        if (imageFile == null) {
            Logger.error(TAG, "createTemporaryImage() Failed to create temporary image file.");
        } else {
            cameraImageUri = Uri.fromFile(imageFile);
            Logger.info(TAG, "createTemporaryImage() " + cameraImageUri);
        }
        return cameraImageUri;
    }

    private void deleteFile(Uri imageUri) {
        try {
            // The Android URI is turned into a java.net.URI so a File can be built from the file
            // path.
            File file = new File(new URI(imageUri.toString()));
            boolean deleted = file.delete();
            if (!deleted) {
                Logger.warn(TAG, "Couldn't delete file: " + file.getAbsolutePath());
            } else {
                Logger.info(TAG, "Deleted file: " + file.getAbsolutePath());
            }
            Logger.info(TAG, "deleteFile() " + imageUri + ", deleted? " + deleted);
        } catch (URISyntaxException e) {
            Logger.error(TAG, "deleteFile() Error trying to delete " + imageUri + ", " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        // Cleared whether or not the delete succeeded, so later callers see no pending temporary
        // file.
        cameraImageUri = null;
    }

    final void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 24680 is matched in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, null),
                24680);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Earlier custom images are cleared on every result. A success sets a new one, and a
        // cancel restores one through resetAvatarSelection.
        this.avatarAdapter.clearCustomImages();
        if (requestCode == 13579) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraImageUri != null) {
                    try {
                        Uri imageUri = cameraImageUri;
                        // The camera output is copied into the private file, because the temporary
                        // file is deleted at the end of this method.
                        cameraAvatarUri = copyGalleryImage(imageUri);
                    } catch (NullPointerException npex) {
                        cameraAvatarUri = null;
                    } catch (IndexOutOfBoundsException iobex) {
                        cameraAvatarUri = null;
                    }
                    // A null copy is passed too, so a failed copy leaves no camera image in the
                    // adapter.
                    this.avatarAdapter.setCameraUri(cameraAvatarUri);
                    galleryAvatarUri = null;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                resetAvatarSelection();
            }
            if (cameraAvatarUri != null) {
                this.avatarAdapter.notifyDataSetInvalidated();
                // A new image only enables the button. It never disables it here.
                if (positiveButton != null &&
                        !positiveButton.isEnabled() &&
                        isNicknameValid(getNickname())) {
                    positiveButton.setEnabled(true);
                }
            }
        } else if (requestCode == 24680) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        Uri imageUri = data.getData();
                        galleryAvatarUri = copyGalleryImage(imageUri);
                    } catch (NullPointerException npex) {
                        galleryAvatarUri = null;
                    } catch (IndexOutOfBoundsException ioobex) {
                        galleryAvatarUri = null;
                    }
                    // Setting the gallery image and clearing cameraAvatarUri keeps at most one
                    // custom image.
                    this.avatarAdapter.setGalleryUri(galleryAvatarUri);
                    cameraAvatarUri = null;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                resetAvatarSelection();
            }
            if (galleryAvatarUri != null) {
                this.avatarAdapter.notifyDataSetInvalidated();
                if (positiveButton != null &&
                        !positiveButton.isEnabled() &&
                        isNicknameValid(getNickname())) {
                    positiveButton.setEnabled(true);
                }
            }
        }

        // Runs after both branches, so the camera's temporary file never outlives the result.
        if (cameraImageUri != null) {
            deleteFile(cameraImageUri);
        }
    }

    /**
     * After a cancel, the earlier camera copy is reselected first, then the gallery copy, and
     * otherwise nothing is selected.
     */
    private void resetAvatarSelection() {
        if (cameraAvatarUri != null) {
            this.avatarAdapter.setCameraUri(cameraAvatarUri);
            selectedAvatarIndex = 0;
        } else if (galleryAvatarUri != null) {
            this.avatarAdapter.setGalleryUri(galleryAvatarUri);
            selectedAvatarIndex = 1;
        } else {
            selectedAvatarIndex = -1;
        }
        this.avatarAdapter.notifyDataSetChanged();
    }

    // Copies the image behind the given uri into the app's private files and returns the copy's uri.
    private Uri copyGalleryImage(Uri imageUri) {
        // Camera and gallery copies share this one file name, so each copy replaces the last. Null
        // is returned when reading or writing failed.
        File file = new File(getActivity().getFilesDir(), "unverifiedavatar");
        // One 1 KB buffer is reused for every read.
        byte[] buffer = new byte[1024]; //re-use byte array for IO
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(imageUri);
            out = new FileOutputStream(file);
            int len;
            // read returns -1 at end of stream, which stops the loop. Each pass writes only the
            // len bytes just read, so a final partial read of 300 bytes writes 300, not 1024.
            while ((len = in.read(buffer)) > 0) {
                out.write(Arrays.copyOfRange(buffer, 0, Math.max(0, len)));
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "File not found exception reading and storing gallery image data");
            return null;
        } catch (IOException e) {
            Logger.error(TAG, "IO Exception reading and storing gallery image data");
            return null;
        } finally {
            // Both streams are closed in finally, so the error returns above do not leave them
            // open.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IO Exception Closing Input Stream");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IO Exception Closing Output Stream");
                }
            }
        }
        return Uri.fromFile(file);
    }
}
