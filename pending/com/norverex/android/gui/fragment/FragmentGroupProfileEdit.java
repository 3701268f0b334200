/*
 * Edits a group's profile: description, details, language, category, listing, password, entry
 * level, full-admin flag and avatar. onCreate loads the group named by the GROUP_ID argument and
 * copies its values into plain fields. Those fields, not the views, hold the edit state:
 * setRetainInstance keeps them across a rebuilt view, onStart writes them back into the views, and
 * the package's listener and task classes read and write them directly. New avatar images arrive
 * through onActivityResult, and up to two temporary capture files are tracked and deleted when the
 * fragment is destroyed. The save tasks record themselves in currentTask and end by calling
 * finishEdit.
 */
package com.norverex.android.gui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.core.Logger;
import com.norverex.core.constants.GroupCapabilities;
import com.norverex.core.controller.GroupEventBus;
import com.norverex.core.controller.account.AppSession;
import com.norverex.core.controller.group.GroupService;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.group.GroupInfo;
import com.norverex.core.model.group.GroupMembership;
import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.DimenIds;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.R;
import com.norverex.android.gui.util.TextInputFilters;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.util.ImageIntents;
import com.norverex.android.gui.util.Toaster;
import com.norverex.android.gui.widget.avatar.AvatarView;
import com.norverex.android.gui.widget.avatar.AvatarViewGroupItem;
import com.norverex.android.util.AvatarImageUtils;
import com.norverex.android.util.CategoryItem;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.LanguageItem;
import com.norverex.android.util.ProfileFieldFormatterFactory;
import com.norverex.android.util.TempImageFiles;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@SuppressLint("ValidFragment")
public class FragmentGroupProfileEdit extends Fragment {
    static final String TAG = FragmentGroupProfileEdit.class.getName();
    private AvatarLoader avatarLoader;
    private int avatarSize;
    GroupInfo group;

    private View lockedView;
    private View fieldsContainer;

    GroupService groupManager;

    /**
     * Set by each save task in onPreExecute and cleared on completion or cancel; null means no
     * save is running.
     */
    AsyncTask<?, ?, ?> currentTask;
    /**
     * File URIs of temporary capture images, oldest first, kept at two or fewer by
     * createTemporaryImage.
     */
    private List<Uri> temporaryImages;
    /**
     * Image chosen as the new avatar; when it is non-null, a successful profile save goes on to
     * upload it.
     */
    Uri avatarUri;
    private boolean avatarChanged;

    private AvatarViewGroupItem avatarView;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private EditText detailsEdit;

    TextView languageText;
    private RadioGroup listingGroup;
    RadioButton listedButton;
    RadioButton unlistedButton;
    TextView categoryText;
    private View passwordHeader;
    EditText passwordEdit;
    CheckBox passwordCheckbox;
    TextView entryLevelText;
    CheckBox fullAdminCheckbox;
    CheckBox guidelinesCheckbox;

    private TextView fullAdminTitle;
    TextView invisibleText;
    private CheckBox showMoreCheckbox;

    private Button cancelButton;
    private Button saveButton;

    String[] categoryNames;
    private String[] categoryIds;
    List<CategoryItem> categories;
    private SparseArray<LanguageItem> languages;
    private List<LanguageItem> languageList;
    String[] languageNames;
    List<Integer> languageIds;

    /**
     * Edit state, seeded from the group in onCreate and pushed into the views by populateFields.
     */
    String description;
    String details;
    int languageId;
    int categoryId;

    int entryLevel;
    boolean unlisted;
    boolean hasPassword;
    /**
     * Null until the user types a password; an empty string at save time means the password is
     * removed.
     */
    String password;
    boolean fullAdmin;
    boolean agreedToGuidelines;
    /**
     * Positions in languageIds and categoryIds, or -1 when the group's value is not listed.
     */
    int languageIndex;
    int categoryIndex;
    GroupEditProgressDialog progressDialog;

    /**
     * Default Constructor
     */
    public FragmentGroupProfileEdit() {
    }

    // Accessors for the listener and task classes of this screen
    static void dispatchGroupUpdate(FragmentGroupProfileEdit fragment, GroupInfo group) {
        fragment.pushGroupUpdate(group);
    }

    static String languageNameOf(FragmentGroupProfileEdit fragment, int language) {
        return fragment.languageName(language);
    }

    static String entryLevelLabelOf(FragmentGroupProfileEdit fragment, int level) {
        return fragment.entryLevelLabel(level);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // -1 means the argument is missing and aborts the screen; 0 or another id the lookup
        // cannot resolve falls back to a blank GroupInfo with that id and an empty name.
        long gid = args.getLong("GROUP_ID", -1);
        if (gid == -1) {
            throw new InvalidParameterException("No group id provided in intent extras!");
        }
        groupManager = GroupService.getInstance();
        if (gid > 0) {
            group = groupManager.getGroup(gid);
        }
        if (group == null) {
            group = new GroupInfo(gid, "");
        }

        avatarLoader = AvatarLoader.create(getActivity());
        avatarSize = DeviceUtils.getAttrDimension(AppPreferenceKeys.editProfileAvatarSize, getActivity());
        // Keeps this instance and its fields across configuration changes, so this seeding runs
        // once per edit session.
        setRetainInstance(true);

        // The lists must exist before languageIndex and categoryIndex are computed at the end of
        // this method.
        initLanguages();
        initCategories();
        entryLevel = 0;
        temporaryImages = new ArrayList<Uri>();
        avatarUri = null;

        description = group.getDescription();
        details = group.getDetails();
        languageId = group.getLanguage();

        Boolean isListed = group.isListed();
        // A null listing flag counts as not listed, so unlisted becomes true.
        unlisted = !(isListed == null ? false : isListed);

        // Only the first category is edited; a group with none maps to 0, the Unspecified entry.
        Vector<Integer> cats = group.getCategories();
        if(cats == null || cats.isEmpty()) {
            categoryId = 0;
        } else {
            categoryId = cats.firstElement();
        }

        password = null;
        hasPassword = group.hasPassword();
        entryLevel = DeviceUtils.entryLevelToInt(group.getEntryLevel());
        fullAdmin = group.isFullAdmin();
        agreedToGuidelines = false;

        // we haven't changed the avatar yet
        avatarChanged = false;
        languageIndex = languageIds.indexOf(languageId);
        if (categoryId == 0) {
            categoryIndex = 0;
        } else {
            // Category ids are held as strings, so the id is converted first; category 7 is looked
            // up as "7".
            categoryIndex = Arrays.asList(categoryIds).indexOf(String.valueOf(categoryId));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        final View rootView = inflater.inflate(LayoutIds.fragment_group_profile_edit, null);
        final ScrollView scrollView = (ScrollView) rootView.findViewById(IdResources.group_profile_edit_scrollview);
        lockedView = rootView.findViewById(IdResources.group_profile_edit_locked_view);
        fieldsContainer = rootView.findViewById(IdResources.group_profile_edit_fields_container);

        avatarView = (AvatarViewGroupItem) rootView.findViewById(IdResources.group_avatar);
        avatarView.setOnClickListener(new GroupEditAvatarClickListener(this));

        cancelButton = (Button) rootView.findViewById(IdResources.cancel);
        cancelButton.setOnClickListener(new GroupEditCancelClickListener(this));

        saveButton = (Button) rootView.findViewById(IdResources.save);
        saveButton.setOnClickListener(new GroupEditSaveClickListener(this, scrollView));

        nameEdit = (EditText) rootView.findViewById(IdResources.group_name);
        // The group name is shown but never editable here.
        nameEdit.setEnabled(false);

        descriptionEdit = (EditText) rootView.findViewById(IdResources.group_description);
        descriptionEdit.setFilters(new InputFilter[] { TextInputFilters.maxLength(50) });
        descriptionEdit.addTextChangedListener(new GroupEditDescriptionWatcher(this));

        detailsEdit = (EditText) rootView.findViewById(IdResources.group_details);
        detailsEdit.setFilters(new InputFilter[] { TextInputFilters.maxLength(1024) });
        detailsEdit.addTextChangedListener(new GroupEditDetailsWatcher(this));

        languageText = (TextView) rootView.findViewById(IdResources.group_language);
        languageText.setOnClickListener(new GroupEditLanguageClickListener(this));

        listingGroup = (RadioGroup) rootView.findViewById(IdResources.group_listing);
        listedButton = (RadioButton) rootView.findViewById(IdResources.listed);
        unlistedButton = (RadioButton) rootView.findViewById(IdResources.unlisted);
        listingGroup.setOnCheckedChangeListener(new GroupEditListingChangeListener(this));

        categoryText = (TextView) rootView.findViewById(IdResources.group_category);
        categoryText.setOnClickListener(new GroupEditCategoryClickListener(this));

        passwordHeader = rootView.findViewById(IdResources.group_password_header);
        passwordEdit = (EditText) rootView.findViewById(IdResources.group_password_edittext);
        passwordEdit.setFilters(new InputFilter[] { TextInputFilters.maxLength(20) });
        // A protected group gets the saved-password hint, so the field can stay empty without
        // implying there is no password.
        if (group.hasPassword()) {
            passwordEdit.setHint(R.string.saved_password);
        } else {
            passwordEdit.setHint(R.string.field_password);
        }
        passwordEdit.addTextChangedListener(new GroupEditPasswordWatcher(this));

        passwordCheckbox = (CheckBox) passwordHeader.findViewById(IdResources.group_password_checkbox);
        passwordCheckbox.setOnClickListener(new GroupEditPasswordCheckboxClickListener(this));
        // The password views start hidden; populateFields shows them only to the owner when
        // passwords are allowed.
        passwordHeader.setVisibility(View.GONE);
        passwordEdit.setVisibility(View.GONE);

        entryLevelText = (TextView) rootView.findViewById(IdResources.group_entry_level);
        entryLevelText.setOnClickListener(new GroupEditEntryLevelClickListener(this));

        fullAdminCheckbox = (CheckBox) rootView.findViewById(IdResources.full_admin);
        fullAdminCheckbox.setOnClickListener(new GroupEditFullAdminClickListener(this));

        guidelinesCheckbox = (CheckBox) rootView.findViewById(IdResources.agree_to_guidelines);
        guidelinesCheckbox.setOnCheckedChangeListener(new GroupEditGuidelinesChangeListener(this));

        fullAdminTitle = (TextView) rootView.findViewById(IdResources.full_admin_title);

        invisibleText = (TextView) rootView.findViewById(IdResources.invisible);

        showMoreCheckbox = (CheckBox) rootView.findViewById(IdResources.show_more);
        showMoreCheckbox.setOnCheckedChangeListener(new GroupEditShowMoreChangeListener(this));
        return rootView;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart()");
        super.onStart();
        // The stored avatar is reloaded unless the user picked a new one, in which case the picked
        // image is drawn again into the rebuilt view.
        if (!avatarChanged) {
            avatarLoader.load(avatarView.getBindableAvatarView(), avatarSize, avatarSize, group, AvatarView.GROUP);
        } else if (avatarUri != null) {
            showAvatar(avatarUri);
        }
        // Views are refilled from the retained fields on every start, so edits made before the
        // view was rebuilt reappear.
        populateFields();  // set description etc
        GroupEventBus.getInstance().subscribe(group, new GroupEditGroupUpdateListener(this));
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();
        if (avatarLoader != null) {
            avatarLoader.resume(getActivity());
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause()");
        DeviceUtils.hideKeyboard(getActivity(), getView().getWindowToken());
        super.onPause();
        if (avatarLoader != null) {
            avatarLoader.pause();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();
        if (avatarLoader != null) {
            avatarLoader.release();
            avatarLoader = null;
        }
        deleteTemporaryImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri pickedUri = null;
            boolean isTempFile = false;
            // Request 1 reads the picked URI from the result data, 2 uses the most recently
            // created temporary capture file, and 3 is the result of the editor started by
            // startImageEditor.
            switch (requestCode) {
                case 1:
                    pickedUri = data == null ? null : data.getData();
                    break;
                case 2:
                    isTempFile = true;
                    // Relies on createTemporaryImage having added the capture target before
                    // request 2 was started.
                    pickedUri = temporaryImages.get(temporaryImages.size() - 1);
                    break;
                case 3:
                    if (data != null) {
                        Uri fileUri = ImageIntents.getEditedImageUri(data);
                        avatarUri = fileUri;
                        showAvatar(fileUri);
                        avatarChanged = true;
                    }
                    break;
            }
            if (pickedUri != null) {
                // From ICE_CREAM_SANDWICH on, or when ImageIntents says to skip it, no editor
                // runs; otherwise the editor's output returns as request 3.
                if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH) || ImageIntents.shouldSkipImageEditor(getActivity())) {
                    // use image "as-is":
                    avatarUri = pickedUri;
                    showAvatar(avatarUri);
                    avatarChanged = true;
                } else {
                    // launch image editor activity:
                    startImageEditor(pickedUri, isTempFile);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // last temp image wasn't used, delete immediately:
            deleteLastTemporaryImage();
        }
    }

    public void startImageEditor(Uri srcImage, boolean isTempFile) {
        Intent intent = ImageIntents.createImageEditorIntent(getActivity(), srcImage, isTempFile);
        // A null intent means no editor could be set up, so the user only sees an error toast and
        // the avatar stays as it was.
        if (intent != null) {
            // show image editor with activity result notification
            startActivityForResult(intent, 3);
        } else {
            Toaster.showToast(getActivity(), R.string.image_editor_start_error, Toast.LENGTH_LONG);
        }
    }

    private void pushGroupUpdate(GroupInfo group){
        GroupEventBus.getInstance().publishGroupUpdate(group);
    }

    private String entryLevelLabel(int level) {
        // Level 0 shows the no-entry-level text; any other level shows its number, so 3 becomes
        // "3".
        if (level == 0) {
            return getString(R.string.group_edit_no_entry_level_required);
        }
        return String.valueOf(level);
    }
    private String languageName(int language) {
        // Indexes languageList by position, so callers must pass a list index, not a language id.
        return languageList.get(language).getDisplayName(DeviceUtils.getCurrentLocale());
    }

    private void initLanguages() {
        // Builds parallel views of one list: languageNames[i] and languageIds.get(i) describe
        // languageList.get(i), and languages maps each id to its item.
        languages = new SparseArray<LanguageItem>();
        languageList = DeviceUtils.getLanguages(getResources());
        languageNames = new String[languageList.size()];
        languageIds = new ArrayList<Integer>();
        int pos = 0;
        for(LanguageItem lang : languageList) {
            languages.put(lang.getId(), lang);
            languageNames[pos] = lang.getName();
            languageIds.add(lang.getId());
            pos++;
        }
    }

    private void initCategories() {
        int pos;
        // The category list is reused and cleared if it already exists, so a repeated call does
        // not duplicate entries.
        if (categories == null) {
            categories = new ArrayList<CategoryItem>();
        } else {
            categories.clear();
        }
        pos = 0;
        // Unspecified, with id 0, is always at index 0, which lets category 0 and index 0 stand
        // for the same choice.
        categories.add(new CategoryItem(0, getString(R.string.unspecified)));
        for (CategoryItem item : DeviceUtils.getCategories(getResources())) {
            categories.add(item);
        }
        categoryNames = new String[categories.size()];
        categoryIds = new String[categories.size()];
        for (CategoryItem category : categories) {
            categoryNames[pos] = category.getName();
            categoryIds[pos] = "" + category.getId();
            pos++;
        }
    }

    final void finishEdit() {
        // Does nothing once detached; otherwise it hides the keyboard and progress and then
        // triggers back navigation to close the screen.
        if (isAdded()) {
            Activity activity = getActivity();
            DeviceUtils.hideKeyboard(activity, getView().getWindowToken());
            hideProgress();
            activity.onBackPressed();
        }
    }

    final void showProgress() {
        // One dialog is reused until hideProgress clears it.
        if (progressDialog == null) {
            progressDialog = new GroupEditProgressDialog(this, R.string.group_profile_updating);
        }
        progressDialog.show(getFragmentManager(), GroupEditProgressDialog.class.getSimpleName());
    }

    final void hideProgress() {
        // The reference is kept while the dialog is not attached, so a later showProgress reuses
        // that same dialog.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void updateEditableState() {
        // A locked group hides the fields and the save button and shows the locked notice.
        if (group.isLocked()) {
            lockedView.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            fieldsContainer.setVisibility(View.GONE);
            descriptionEdit.setEnabled(false);
        } else {
            lockedView.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            fieldsContainer.setVisibility(View.VISIBLE);
            descriptionEdit.setEnabled(true);
        }
    }

    private void populateFields() {
        updateEditableState();
        nameEdit.setText(group.getName());
        descriptionEdit.setText(description);
        detailsEdit.setText(details);
        // -1 means no language was ever set; an id unknown to the formatter shows as unspecified.
        if (languageId != -1) {
            LanguageItem lang = ProfileFieldFormatterFactory.findLanguage(languageId);
            if (lang != null) {
                languageText.setText(lang.getDisplayName(DeviceUtils.getCurrentLocale()));
            } else {
                languageText.setText(getString(R.string.unspecified));
            }
        } else {
            languageText.setText(getString(R.string.lang_not_set));
        }
        // A locked listing forces the unlisted choice and disables the listed button.
        if (group.isListingLocked()) {
            listingGroup.setEnabled(false);
            listedButton.setEnabled(false);
            unlistedButton.setChecked(true);
        } else {
            listingGroup.setEnabled(true);
            if (unlisted) {
                listingGroup.check(IdResources.unlisted);
            } else {
                listingGroup.check(IdResources.listed);
            }
        }
        // A category missing from the list (index -1) is shown as the first entry, Unspecified.
        categoryText.setText(categoryNames[categoryIndex < 0 ? 0 : categoryIndex]);
        boolean isOwner = isCurrentUserOwner();
        // The password section appears only for the owner of a group that allows passwords.
        if (isOwner && group.isPasswordAllowed()) {
            passwordHeader.setVisibility(View.VISIBLE);
            // With protection off, any typed password is dropped so it cannot be sent later.
            if (!hasPassword) {
                passwordEdit.setVisibility(View.GONE);
                password = null;
            } else {
                passwordEdit.setVisibility(View.VISIBLE);
            }
            passwordEdit.setText(password);
            passwordCheckbox.setChecked(hasPassword);
            passwordEdit.setEnabled(hasPassword);
        } else {
            passwordHeader.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
        }
        entryLevelText.setText(entryLevelLabel(entryLevel));
        // Only the owner sees and can change the full-admin flag.
        if (isOwner) {
            fullAdminCheckbox.setVisibility(View.VISIBLE);
            fullAdminTitle.setVisibility(View.VISIBLE);
            fullAdminCheckbox.setChecked(fullAdmin);
        } else {
            fullAdminCheckbox.setVisibility(View.GONE);
            fullAdminTitle.setVisibility(View.GONE);
        }
        guidelinesCheckbox.setChecked(agreedToGuidelines);
    }

    private void showAvatar(final Uri uri) {
        final FragmentActivity activity = getActivity();
        final int size = getResources().getDimensionPixelSize(DimenIds.avatar_panel_size);
        AvatarImageUtils.showLocalAvatar(activity, avatarView, group, uri, size);
    }

    final boolean canEditGroup() {
        // True only for an unlocked group when the signed-in account is its owner or holds the
        // ADMIN capability in it; false if no account is signed in.
        if (group != null && !group.isLocked()) {
            long ownerId = group.getOwnerId();
            AccountInfo account = AppSession.getInstance().getAccount();
            if (account != null) {
                long accountId = account.getId();
                if (accountId == ownerId) {
                    return true;
                }
                GroupMembership member = groupManager.getMembership(group.getId(), accountId);
                if (member != null && GroupCapabilities.ADMIN.equals(member.getCapability())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCurrentUserOwner() {
        if (group != null) {
            AccountInfo account = AppSession.getInstance().getAccount();
            // Ownership is a plain id match between the group's owner and the signed-in account.
            if (account != null && group.getOwnerId() == account.getId()) {
                return true;
            }
        }
        return false;
    }

    // == temporary image handling

    private void deleteTemporaryImages() {
        Logger.debug(TAG, "deleteTemporaryImageStorage()");
        // Deletes every tracked file, then empties the list so later calls have nothing left to
        // delete.
        if (!temporaryImages.isEmpty()) {
            for (Uri file : temporaryImages) {
                deleteTemporaryFile(file);
            }
            temporaryImages.clear();
        }
    }

    final Uri createTemporaryImage() {
        File outputFile = TempImageFiles.createTempImageFile(getActivity());
        Uri imageUri;
        if (outputFile == null) {
            Logger.error(TAG, "createTemporaryImage() Failed to create temporary image file.");
            imageUri = null;
        } else {
            imageUri = Uri.fromFile(outputFile);
            Logger.debug(TAG, "createTemporaryImage() " + imageUri);

            // limit to 2 most recent temporary images
            temporaryImages.add(imageUri);
            // When a third image is added, the oldest one is removed from the list and its file is
            // deleted.
            if (temporaryImages.size() > 2) {
                Uri cachedFile = temporaryImages.remove(0);
                deleteTemporaryFile(cachedFile);
            }
        }
        return imageUri;
    }

    private void deleteLastTemporaryImage() {
        // After a cancelled capture the newest temporary image is deleted, unless it is the
        // current avatar, which must survive for the upload.
        if (!temporaryImages.isEmpty()) {
            final Uri lastUri = temporaryImages.get(temporaryImages.size()-1);
            final Uri currentUri = avatarUri;
            if (!lastUri.equals(currentUri)) {
                Logger.debug(TAG, "deleteLastAddedTemporaryImage() " + lastUri + " <> " + currentUri);
                deleteTemporaryFile(lastUri);
                temporaryImages.remove(temporaryImages.size()-1);
            }
        }
    }

    private void deleteTemporaryFile(Uri file) {
        try {
            // Converts the Android Uri into a java.net.URI to build a File; a URI that fails to
            // parse is only logged.
            File localFile = new File(new URI(file.toString()));
            boolean deleted = localFile.delete();
            // A failed delete is only logged and does not stop the caller.
            if (!deleted) {
                Logger.warn(TAG, "Couldn't delete file: " + localFile.getAbsolutePath());
            } else {
                Logger.debug(TAG, "Deleted file: " + localFile.getAbsolutePath());
            }
            Logger.debug(TAG, "deleteFile() " + file + ", deleted? " + deleted);
        } catch (URISyntaxException e) {
            Logger.error(TAG, "deleteFile() Error trying to delete " + file + ", " + e.getClass().getSimpleName() + ": "
                    + e.getMessage());
        }
    }
}
