/*
 * Hosts the create-group form. It builds the language and category choices, picks a default
 * language from the signed-in profile or the device, gates and validates input, and manages avatar
 * images from picked content, temporary files and a crop editor. The instance is retained across
 * activity recreation, so runningTask, progressDialog, avatarUri and temporaryImages outlive any
 * one view. Group creation runs in CreateGroupAsyncTask, which reads the form fields and calls
 * back into finishAndClose and the dialog helpers. Temporary image files are deleted when the
 * fragment is destroyed.
 */
package com.norverex.android.gui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.DimenIds;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.StringIds;
import com.norverex.android.gui.util.ActivityLifecycleHelper;
import com.norverex.android.gui.util.ImageIntents;
import com.norverex.android.gui.util.TextInputFilters;
import com.norverex.android.gui.util.Toaster;
import com.norverex.android.gui.widget.avatar.AvatarViewGroupItem;
import com.norverex.android.util.AvatarLoader;
import com.norverex.android.util.CategoryItem;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.LanguageItem;
import com.norverex.android.util.TempImageFiles;
import com.norverex.core.Logger;
import com.norverex.core.controller.ResultListener;
import com.norverex.core.controller.account.AppSession;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.contact.ContactProfile;
import com.norverex.core.model.group.GroupInfo;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Implements ResultListener so the create task can pass it to GroupEventBus.requestGroupInfo; the
 * reply is handled in onResult.
 */
@SuppressLint("ValidFragment")
public class FragmentCreateGroup extends Fragment implements ResultListener {

    static final String TAG = FragmentCreateGroup.class.getName();

    private ActivityLifecycleHelper lifecycleHelper;

    private AvatarViewGroupItem avatarView;
    /**
     * Null means no avatar chosen: onStart then shows the theme's default group avatar, and a
     * successful create closes the screen without an avatar step.
     */
    Uri avatarUri;

    /**
     * Files from createTemporaryImage2, oldest first, capped at two there; request code 2 reads
     * the newest one, and onDestroy deletes them all.
     */
    private List<Uri> temporaryImages;

    EditText nameField;
    EditText descriptionField;
    EditText detailsField;
    TextView languageView;
    RadioButton listedRadio;
    TextView categoryView;
    TextView entryLevelView;
    CheckBox fullAdminCheck;
    private CheckBox guidelinesCheck;
    private Button cancelButton;
    private Button saveButton;

    private List<LanguageItem> languages;
    /**
     * -1 means no language chosen, which validateForm rejects; languageIndex is its position in
     * languages and languageIds.
     */
    int languageId;
    String[] languageNames;
    int languageIndex;
    List<Integer> languageIds;
    private SparseArray<LanguageItem> languagesById;

    private LinkedList<CategoryItem> categories;
    /**
     * Parsed from categoryIds; position 0 is the unspecified entry with id 0.
     */
    int categoryId;
    String[] categoryNames;
    String[] categoryIds;
    int categoryIndex;

    int entryLevel;

    ProgressDialogFragment progressDialog;

    /**
     * Each task sets this in onPreExecute and clears it when it finishes or is cancelled.
     */
    AsyncTask<?, ?, ?> runningTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        lifecycleHelper = ActivityLifecycleHelper.create(getActivity());

        // Keeps this instance, and any running task's reference to it, across activity recreation,
        // so onCreate is not rerun then.
        setRetainInstance(true);
        temporaryImages = new ArrayList<Uri>();
        avatarUri = null;

        // Both must run first: the language lookup below reads languageIds and the category
        // default reads categoryIds.
        initLanguages();
        initCategories();

        // Language
        languageIndex = 0;
        languageId = -1;
        int profileLanguageId = -1;
        AccountInfo accountInfo = AppSession.getInstance().getAccountInfo();
        // Without an account no default is looked up and languageId stays -1, shown as
        // unspecified.
        if (accountInfo != null) {
            ContactProfile particpantProfile = accountInfo.getProfile();
            if (particpantProfile != null) {
                profileLanguageId = particpantProfile.getLanguageId();
            }

            // A negative or missing profile language falls back to the device default.
            if (profileLanguageId < 0) {
                profileLanguageId = DeviceUtils.getDefaultLanguageId();
            }

            // Only positive ids are searched; e.g. id 7 found at position 3 sets languageId 7 and
            // languageIndex 3, while an id not in the list leaves languageId at -1.
            if (profileLanguageId > 0) {
                int i = 0;
                for (Integer languageId : languageIds) {
                    if (languageId == profileLanguageId) {
                        this.languageId = languageId;
                        this.languageIndex = i;
                        break;
                    }
                    i++;
                }
            }
        }

        categoryIndex = 0;
        // Position 0 is the entry initCategories prepends, so the default category id is 0.
        categoryId = Integer.parseInt(categoryIds[categoryIndex]);

        entryLevel = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        View view = inflater.inflate(LayoutIds.fragment_group_profile_edit, null);

        avatarView = (AvatarViewGroupItem) view.findViewById(IdResources.group_avatar);
        avatarView.setOnClickListener(new AvatarClickListener(this));

        cancelButton = (Button) view.findViewById(IdResources.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        saveButton = (Button) view.findViewById(IdResources.save);
        saveButton.setOnClickListener(new SaveClickListener(this));

        nameField = (EditText) view.findViewById(IdResources.group_name);
        Bundle arguments = getArguments();
        // The argument is applied before NameTextWatcher is attached, so pre-filling does not go
        // through the watcher.
        if (arguments != null && arguments.containsKey("default_group_name")) {
            nameField.setText(arguments.getString("default_group_name"));
        }
        nameField.addTextChangedListener(new NameTextWatcher(this));
        nameField.setOnFocusChangeListener(new NameFocusListener(this));

        descriptionField = (EditText) view.findViewById(IdResources.group_description);

        detailsField = (EditText) view.findViewById(IdResources.group_details);

        languageView = (TextView) view.findViewById(IdResources.group_language);
        languageView.setOnClickListener(new LanguageClickListener(this));

        RadioGroup listingRadioGroup = (RadioGroup) view.findViewById(IdResources.group_listing);
        listedRadio = (RadioButton) listingRadioGroup.findViewById(IdResources.listed);

        categoryView = (TextView) view.findViewById(IdResources.group_category);
        categoryView.setOnClickListener(new CategoryClickListener(this));

        entryLevelView = (TextView) view.findViewById(IdResources.group_entry_level);
        entryLevelView.setOnClickListener(new EntryLevelClickListener(this));

        fullAdminCheck = (CheckBox) view.findViewById(IdResources.full_admin);

        TextView invisibleView = (TextView) view.findViewById(IdResources.invisible);
        CheckBox showMoreCheck = (CheckBox) view.findViewById(IdResources.show_more);
        showMoreCheck.setOnCheckedChangeListener(new InvisibleCheckListener(this, invisibleView));

        guidelinesCheck = (CheckBox) view.findViewById(IdResources.agree_to_guidelines);
        guidelinesCheck.setOnCheckedChangeListener(new GuidelinesCheckListener(this));

        nameField.setFilters(new InputFilter[] { TextInputFilters.createNameFilter(), TextInputFilters.createLengthFilter(50) });
        descriptionField.setFilters(new InputFilter[] { TextInputFilters.createLengthFilter(50) });
        detailsField.setFilters(new InputFilter[] { TextInputFilters.createLengthFilter(1024) });

        // A known language shows its locale-specific name from languageName; -1 shows the
        // unspecified string.
        if (languageId != -1) {
            languageView.setText(languageName(languageIndex));
        } else {
            languageView.setText(StringIds.unspecified);
        }

        categoryView.setText(categoryNames[categoryIndex]);

        entryLevelView.setText(formatEntryLevel(entryLevel));

        // Sets the starting save state from any pre-filled name.
        updateSaveButton();

        return view;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart()");
        super.onStart();
        // Runs on every start, so a view recreated around the retained instance gets the chosen or
        // default avatar again.
        if (avatarUri != null) {
            showAvatar(avatarUri);
        } else {
            showAvatar(DeviceUtils.getResourceUri(getActivity(),
                    DeviceUtils.resolveAttribute(AppPreferenceKeys.iconDefaultGroupAvatar, getActivity())));
        }
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();

        FragmentActivity activity = getActivity();
        if (lifecycleHelper != null) {
            lifecycleHelper.resume(activity);
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause()");
        super.onPause();

        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();

        if (lifecycleHelper != null) {
            lifecycleHelper.release();
            lifecycleHelper = null;
        }

        // Keeps the dialog from outliving the fragment; every temporary file is removed, including
        // one in use as avatarUri.
        dismissProgressDialog();
        deleteTemporaryImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult() request: " + requestCode + ", result: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 takes the newest temporary file and asks the editor to save its result;
        // request 1 takes the URI in the returned intent; request 3 is the crop editor started by
        // startImageEditor and sets the avatar directly.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri imageUri = null;
                boolean saveImage = false;
                switch (requestCode) {
                    case 2: {
                        // Requires at least one temporary file to have been created before this
                        // request.
                        imageUri = temporaryImages.get(temporaryImages.size() - 1);
                        saveImage = true;
                    }
                    break;
                    case 1: {
                        if (data != null) {
                            imageUri = data.getData();
                        }
                    }
                    break;
                    case 3: {
                        if (data != null) {
                            avatarUri = ImageIntents.getCroppedImageUri(data);
                            showAvatar(avatarUri);
                        }
                    }
                    break;
                }

                if (imageUri != null) {
                    // Below API 14, or where cropping is unsupported, the picked image becomes the
                    // avatar as is; otherwise it goes to the crop editor and comes back under
                    // request 3.
                    if (DeviceUtils.isApiLevelBelow(14) || ImageIntents.isCropUnsupported(getActivity())) {
                        avatarUri = imageUri;
                        showAvatar(avatarUri);
                    } else {
                        startImageEditor(imageUri, saveImage);
                    }
                }
                break;

            case Activity.RESULT_CANCELED:
                // A cancel on any request drops the newest temporary file unless it is the current
                // avatar.
                deleteLastTemporaryImage();
                break;
        }
    }

    /**
     * The length is counted before trimming, so a name of two spaces and a letter enables save
     * while a two-letter name does not.
     */
    final void updateSaveButton() {
        String groupName = nameField.getText().toString();
        boolean enabled = !TextUtils.isEmpty(groupName) && groupName.length() >= 3;
        saveButton.setEnabled(enabled);
        if (enabled) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks every rule instead of stopping at the first, setting an error on each failing view;
     * focus goes to the first failure, guidelines before language.
     */
    final boolean validateForm() {
        boolean result = true;

        if (!guidelinesCheck.isChecked()) {
            result = false;
            String error = getString(StringIds.guidelines_not_accepted);
            guidelinesCheck.setError(error);
            guidelinesCheck.requestFocus();
        }

        if (languageId == -1) {
            languageView.setError(getString(StringIds.group_create_language_not_specified));
            if (result) {
                languageView.requestFocus();
            }
            result = false;
        }

        return result;
    }

    /**
     * 0 shows the no-entry-level string; any other level shows its number, e.g. 5 shows 5.
     */
    private String formatEntryLevel(int entryLevel) {
        return (entryLevel == 0) ? getString(StringIds.group_edit_no_entry_level_required) : String.valueOf(entryLevel);
    }

    /**
     * The index refers to the same position in languages, languageIds and languageNames.
     */
    private String languageName(int languageIndex) {
        LanguageItem language = languages.get(languageIndex);
        return language.getName(DeviceUtils.getLocale());
    }

    /**
     * Builds an id lookup, display names and ids from DeviceUtils.getLanguages in list order, so
     * position i means the same language in each.
     */
    private void initLanguages() {
        languagesById = new SparseArray<LanguageItem>();
        languages = DeviceUtils.getLanguages(getResources());
        languageNames = new String[languages.size()];
        languageIds = new ArrayList<Integer>();
        int i = 0;
        for (LanguageItem language : languages) {
            languagesById.put(language.getId(), language);
            languageNames[i] = language.getDisplayName();
            languageIds.add(language.getId());
            i++;
        }
    }

    /**
     * Prepends an unspecified entry with id 0, so the arrays are one longer than the loaded list;
     * ids are kept as strings and parsed back in onCreate.
     */
    private void initCategories() {
        categories = new LinkedList<CategoryItem>();
        categories.addAll(DeviceUtils.getCategories(getResources()));
        categories.addFirst(new CategoryItem(0, getString(StringIds.unspecified)));

        int i = 0;
        categoryNames = new String[categories.size()];
        categoryIds = new String[categories.size()];
        for (CategoryItem category : categories) {
            categoryNames[i] = category.getName();
            categoryIds[i] = "" + category.getId();
            i++;
        }
    }

    /**
     * Hides the keyboard and the progress dialog, then leaves through the activity's back
     * handling; nothing happens when detached.
     */
    final void finishAndClose() {
        if (isAdded()) {
            Activity activity = getActivity();
            DeviceUtils.hideKeyboard(activity, getView().getWindowToken());
            dismissProgressDialog();
            activity.onBackPressed();
        }
    }

    /**
     * Loads the image at the avatar_panel_size dimension, converted to pixels.
     */
    private void showAvatar(Uri uri) {
        FragmentActivity activity = getActivity();
        Resources resources = getResources();
        int avatarSize = resources.getDimensionPixelSize(DimenIds.avatar_panel_size);
        AvatarLoader.load(activity, avatarView, null, uri, avatarSize);
    }

    /**
     * Reuses the existing dialog object if one is held and shows it again.
     */
    final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment(this, StringIds.group_profile_creating);
        }
        progressDialog.show(getFragmentManager(), ProgressDialogFragment.class.getSimpleName());
    }

    /**
     * Only an added dialog is dismissed and cleared; one that is not added keeps its reference.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The result comes back to onActivityResult under request 3; a null intent means no editor
     * could be started, and a long toast is shown instead.
     */
    public void startImageEditor(Uri imageUri, boolean createTemporaryImage) {
        Intent imageEditIntent = ImageIntents.createCropIntent(getActivity(), imageUri, createTemporaryImage);
        if (imageEditIntent != null) {
            startActivityForResult(imageEditIntent, 3);
        } else {
            Toaster.show(getActivity(), StringIds.image_editor_start_error, Toast.LENGTH_LONG);
        }
    }

    private void deleteTemporaryImages() {
        Logger.debug(TAG, "deleteTemporaryImageStorage()");
        if (!temporaryImages.isEmpty()) {
            for (Uri tmpUri : temporaryImages) {
                deleteImageFile(tmpUri);
            }
            temporaryImages.clear();
        }
    }

    /**
     * Returns null when the file cannot be created. Each new file is appended, and past two the
     * oldest is removed and deleted, e.g. after a third file the list holds the second and third.
     */
    final Uri createTemporaryImage2() {
        Uri uri = null;
        // Create a temporary image file
        File image = TempImageFiles.create(getActivity());

        if (image == null) {
            Logger.error(TAG, "createTemporaryImage() Failed to create temporary image file.");
        } else {
            uri = Uri.fromFile(image);
            Logger.debug(TAG, "createTemporaryImage() " + uri);
            temporaryImages.add(uri);

            // Keep the temporary image buffer no greater than 2
            if (temporaryImages.size() > 2) {
                deleteImageFile(temporaryImages.remove(0));
            }
        }
        return uri;
    }

    /**
     * The newest file is kept when it is the current avatar, so a cancelled pick cannot delete the
     * image being shown.
     */
    private void deleteLastTemporaryImage() {
        if (!temporaryImages.isEmpty()) {
            Uri lastImage = temporaryImages.get(temporaryImages.size() - 1);
            if (!lastImage.equals(avatarUri)) {
                Logger.debug(TAG, "deleteLastAddedTemporaryImage() " + lastImage + " <> " + avatarUri);
                deleteImageFile(lastImage);
                temporaryImages.remove(temporaryImages.size() - 1);
            }
        }
    }

    /**
     * Converts the Android Uri to a java.net.URI so that File can be built from it; a failed
     * delete only logs a warning.
     */
    private void deleteImageFile(Uri uri) {
        try {
            URI mmsUri = new URI(uri.toString());
            File imgFile = new File(mmsUri);
            boolean deleted = imgFile.delete();
            if (!deleted) {
                Logger.warn(TAG, "Couldn't delete file: " + imgFile.getAbsolutePath());
            } else {
                Logger.debug(TAG, "Deleted file: " + imgFile.getAbsolutePath());
            }
            Logger.debug(TAG, "deleteFile() " + uri + ", deleted? " + deleted);
        } catch (URISyntaxException exception) {
            Logger.error(TAG,
                "deleteFile() Error trying to delete " + uri + ", " + exception.getClass().getSimpleName()
                    + ": " + exception.getMessage());
        }
    }

    /**
     * Posts the groups to GroupResultRunnable on the UI thread whichever thread calls; the success
     * flag is not read, and nothing happens once detached.
     */
    @Override
    public void onResult(Vector<GroupInfo> groups, boolean success) {
        if (isAdded()) {
            Activity activity = getActivity();
            activity.runOnUiThread(new GroupResultRunnable(this, groups));
        }
    }

}
