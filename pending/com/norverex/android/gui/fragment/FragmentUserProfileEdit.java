/*
 * Lets the signed-in user edit their nickname, status and profile details (name, about text, date
 * of birth, relationship status, interest flags, sex, language, websites) and pick a new avatar.
 * onCreate builds a working ContactProfile from saved state or the stored user, onStart copies it
 * into the widgets, and onStop and onSaveInstanceState copy the widgets back, so that profile
 * object carries the form across recreation. Images from the camera, gallery or image editor
 * arrive in onActivityResult, are held as pendingDialogState and handed to ImageDialogs in
 * onResume, whose onImageChosen sets avatarUri. UpdateUserProfileAsyncTask sends the profile under
 * an UpdateInProgressDialog and, if an avatar was chosen, chains AvatarUploadAsyncTask; both end
 * in refreshAfterUpload. Work that needs a resumed fragment is deferred through flags that
 * onResume checks.
 */
package com.norverex.android.gui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import core.lib.common.Logger;
import core.lib.common.net.client.GamepadClient;
import core.lib.common.net.client.GamepadResponse;
import core.lib.common.net.client.request.UpdateProfileRequest;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.norverex.android.Layouts;
import com.norverex.android.ResourceArrays;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.LoginCredentials;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.contact.ContactProfile;
import com.norverex.android.base.util.AccountManager;
import com.norverex.android.base.util.BooleanResult;
import com.norverex.android.gui.dialog.ImageDialogs;
import com.norverex.android.gui.upload.AvatarUploader;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.util.DateFormats;
import com.norverex.android.gui.util.FragmentBase;
import com.norverex.android.gui.util.TextLimits;
import com.norverex.android.gui.util.Toasts;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.preferences.PreferenceHelper;
import com.norverex.android.util.ActivityResults;
import com.norverex.android.util.AudioFiles;
import com.norverex.android.util.Languages;
import com.norverex.android.util.PermissionHelper;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.contact.ContactController;

import dagger.android.support.AndroidSupportInjection;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

@SuppressLint("ValidFragment")
public class FragmentUserProfileEdit extends BaseFragment implements ImageDialogs.Listener {
    /**
     * Shared empty array meaning "no websites", used so the profile's URL list is never left null.
     */
    protected static final String[] NO_STRINGS = new String[0];
    /**
     * Bundle keys written by onSaveInstanceState and read back by onCreate and restoreState;
     * renaming one without the other silently drops that value on recreation.
     */
    private static final String BUNDLE_ARG_IS_EDITED = "IS_EDITED";
    private static final String BUNDLE_ARG_USER_AVATAR_URI = "USER_AVATAR_URI";
    private static final String BUNDLE_ARG_OUTPUT_FILE = "ARG_OUTPUT_FILE";
    private static final String BUNDLE_ARG_OUTPUT_FILE_URI = "ARG_OUTPUT_FILE_URI";
    private static final String BUNDLE_ARG_OUTPUT_FILE_FROM_EDITED = "ARG_OUTPUT_FILE_FROM_EDITED";
    /**
     * Request codes matched in onActivityResult to tell which activity produced the image.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_GALLERY = 2;
    private static final int REQUEST_CODE_IMAGE_EDIT = 3;
    private static final String BUNDLE_ARG_NICKNAME = "NICKNAME";
    private static final String BUNDLE_ARG_STATUS = "STATUS";
    private static final String BUNDLE_ARG_NAME = "NAME";
    private static final String BUNDLE_ARG_ABOUT = "ABOUT";
    private static final String BUNDLE_ARG_DOB_DAY = "DOB_DAY";
    private static final String BUNDLE_ARG_DOB_MON = "DOB_MON";
    private static final String BUNDLE_ARG_DOB_YEAR = "DOB_YEAR";
    private static final String BUNDLE_ARG_REL_STATUS = "REL_STATUS";
    private static final String BUNDLE_ARG_AFTER = "AFTER";
    private static final String BUNDLE_ARG_SEX = "SEX";
    private static final String BUNDLE_ARG_LANGUAGE = "LANGUAGE";
    private static final String BUNDLE_ARG_URLS = "URLS";
    /**
     * Fragment tags that let showUpdateInProgress, the dismiss code and onResume find a dialog
     * again after the fragment or activity is recreated.
     */
    private static final String DFTAG_DATE_PICKER = "dfDatePicker";
    private static final String DFTAG_UPDATE_IN_PROGRESS = "dfUpdateInProgress";
    /**
     * Used both for logging and as the fragment tag that the nested dialog and task classes pass
     * to findFragmentByTag to reach this fragment.
     */
    private static final String TAG = "fUserProfileEdit";
    /**
     * Image chosen through ImageDialogs for upload; null means the current avatar is kept. It is
     * saved and restored under BUNDLE_ARG_USER_AVATAR_URI.
     */
    Uri avatarUri;
    /**
     * Source of the signed-in user in onCreate; the field names of the injected objects do not
     * match their types and are used as they stand.
     */
    @Inject
    AccountController contactController;
    @Inject
    ContactController sessionController;
    @Inject
    AccountManager contactCache;
    @Inject
    AnalyticsLogger photoAnalytics;
    /**
     * Whether the update progress dialog is to be dismissed in onResume().
     */
    private boolean dismissUpdatePending;
    /**
     * Whether to finish the upload handling in onResume().
     */
    private boolean refreshPending;
    /**
     * Editor output file created by onImageEditRequested; deleteTempImage resets it to null.
     */
    private File outputFile;
    /**
     * tempImageUri is a temporary image removed by deleteTempImage; editedImageUri is the latest
     * image from the camera, a gallery import or the image editor. Both survive recreation through
     * the bundle.
     */
    private Uri tempImageUri, editedImageUri;
    /**
     * True, when the last edited file comes from the image editor, false - if from the camera or gallery.
     */
    private boolean editedFromImageEditor;
    /**
     * Dialog state built in onActivityResult and shown by onResume, because the result can arrive
     * before the fragment is resumed; cleared once an image is chosen or the dialog is cancelled.
     */
    private Bundle pendingDialogState;
    /**
     * The signed-in user, or a placeholder with id -1 when none is available, set up in onCreate
     * and restoreState.
     */
    Contact contact;
    /**
     * Working copies of nickname and status; saveNameFields refreshes them from the widgets,
     * trimming only the nickname.
     */
    String nickname, status;
    /**
     * Working copy of the profile that the form edits; it is a fresh object, so the stored user's
     * profile is untouched until the update succeeds.
     */
    ContactProfile contactProfile;
    /**
     * True once an image was chosen, which makes onStart show avatarUri instead of loading the
     * stored avatar.
     */
    boolean avatarEdited = false;
    private AvatarViewCharmed avatarView;
    EditText nicknameEdit;
    private EditText statusEdit;
    private EditText nameEdit;
    CheckBox maleCheck, femaleCheck;
    private Spinner languageSpinner;
    private Spinner relationshipSpinner;
    private CheckBox friendshipCheck;
    private CheckBox datingCheck;
    private CheckBox relationshipCheck;
    private CheckBox networkingCheck;
    private EditText aboutEdit;
    EditText websiteEdit;
    LinearLayout websiteContainer;
    TextView dobText;

    /**
     * Languages sorted once in onCreate; spinner positions index this same list, so populateFields
     * and saveFormToContact depend on its order not changing while the view exists.
     */
    private List<Languages.Language> languages;

    /**
     * Removes the temporary image unless it is the chosen avatar. The check compares references,
     * so only the very Uri object held in avatarUri is spared. outputFile is cleared in every
     * case.
     */
    private void deleteTempImage() {
        if (tempImageUri != null && tempImageUri != avatarUri) {
            Logger.debug(TAG, "deleteLastAddedTemporaryImage() " + tempImageUri + " <> " + avatarUri);
            AudioFiles.deleteImage(tempImageUri);
            tempImageUri = null;
        }
        outputFile = null;
    }

    /**
     * Only images written by the image editor are deleted here, and only when their Uri has a
     * content scheme; camera and gallery images are left alone because editedFromImageEditor is
     * false for them.
     */
    final void deleteEditedPhoto() {
        if (editedImageUri != null && editedFromImageEditor) {
            Log.d(TAG, "deleteTemporaryEditedPhoto() called");
            // Whatever the scheme, editedImageUri is cleared below once it came from the editor,
            // so a non-content editor result is forgotten but not deleted.
            if (editedImageUri.getScheme().equals("content")) {
                getContext().getContentResolver().delete(editedImageUri, null, null);
            }
            editedImageUri = null;
        }
    }

    /**
     * A dialog can only be dismissed while resumed; otherwise the request is recorded in
     * dismissUpdatePending and carried out by onResume. If no dialog exists, nothing changes.
     */
    private void dismissUpdateInProgressDialog2() {
        final FragmentManager fm = getFragmentManager();
        final UpdateInProgressDialog dfUpdateInProgress = (UpdateInProgressDialog) fm.findFragmentByTag(DFTAG_UPDATE_IN_PROGRESS);

        if (dfUpdateInProgress != null) {
            if (dfUpdateInProgress.isResumed()) {
                dfUpdateInProgress.dismiss();
                dismissUpdatePending = false;
                Logger.debug(TAG, "dismissUpdateInProgressDialog() Dismissed");
            } else {
                Logger.debug(TAG, "dismissUpdateInProgressDialog() To be dismissed in onResume()");
                dismissUpdatePending = true;
            }
        }
    }

    /**
     * Profile with blank texts, no date of birth, zero flags and language -1; restoreState uses it
     * as the source of defaults when the user has no profile, and the -1 language makes it fall
     * back to the locale language.
     */
    private ContactProfile createEmptyContact() {
        final ContactProfile contactProfile = new ContactProfile();
        contactProfile.setName("");
        contactProfile.setAbout("");
        contactProfile.setDateOfBirth(0, 0, 0);
        contactProfile.setRelationshipStatus(0);
        contactProfile.setAfter(0);
        contactProfile.setSex(0);
        contactProfile.setLanguage(-1);
        contactProfile.setUrls(NO_STRINGS);
        return contactProfile;
    }

    /**
     * Final step after saving: clears the image preview directory, closes the progress dialog,
     * leaves the screen and deletes any editor output. When not resumed, the work is deferred
     * through refreshPending and onResume.
     */
    final void refreshAfterUpload() {
        if (isResumed()) {
            AudioFiles.deleteDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleApp/image preview"));
            dismissUpdateInProgressDialog2();
            // goBack runs before deleteEditedPhoto, so the edited photo is removed after the
            // screen has been asked to close.
            goBack();
            deleteEditedPhoto();
        } else {
            refreshPending = true;
        }
    }

    /**
     * Copies the working profile into the widgets; onStart calls it each time, so values saved by
     * onStop reappear after the screen returns.
     */
    private void populateFields() {
        nicknameEdit.setText(nickname);
        statusEdit.setText(status);
        nameEdit.setText(contactProfile.getName());
        aboutEdit.setText(contactProfile.getAbout());
        displayDob(contactProfile.getDobDay(), contactProfile.getDobMonth(), contactProfile.getDobYear());
        relationshipSpinner.setSelection(contactProfile.getRelationshipStatus());

        // Bit flags: 1 friendship, 2 dating, 4 relationship, 8 networking
        final int after = contactProfile.getAfter();
        if ((after & 2) != 0) {
            datingCheck.setChecked(true);
        }
        if ((after & 1) > 0) {
            friendshipCheck.setChecked(true);
        }
        if ((after & 8) > 0) {
            networkingCheck.setChecked(true);
        }
        if ((after & 4) > 0) {
            relationshipCheck.setChecked(true);
        }

        // 1 male, 2 female
        final int sex = contactProfile.getSex();
        if (sex == 1) {
            maleCheck.setChecked(true);
        } else if (sex == 2) {
            femaleCheck.setChecked(true);
        }

        // Maps the stored language id to its position in the sorted list; an id not present gives
        // -1 and the spinner keeps its current selection.
        final Languages.Language language = Languages.forId(contactProfile.getLanguage());
        final int pos = languages.indexOf(language);
        if (pos >= 0) {
            languageSpinner.setSelection(pos);
        }

        // Rows are rebuilt from scratch each time, so calling this repeatedly does not duplicate
        // website fields.
        websiteContainer.removeAllViews();
        for (String s : contactProfile.getUrls()) {
            addWebsiteField(s);
        }
    }

    /**
     * Offers three items in the order edit, take photo, choose photo; AvatarOptionClickListener
     * receives the chosen index, so changing the order changes what each item does.
     */
    final void showAvatarOptions() {
        final AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());

        builder.setItems(new String[]{getString(Strings.edit), getString(Strings.take_photo), getString(Strings.choose_photo)},
                new AvatarOptionClickListener(this));
        builder.b(Strings.cancel, new AvatarOptionsCancelListener(this));
        final AlertDialog dialog = builder.a();
        dialog.show();
    }

    /**
     * The stored month is 1-based and DatePickerDialog expects 0-based, hence the minus one. With
     * no date set, day is 0, so the picker falls back to its own default date.
     */
    final void showDatePicker() {
        UiUtils.hideKeyboard(this.getActivity(), this.getView().getWindowToken());

        final DialogFragment newFragment = DatePickerFragment.newInstance(contactProfile.getDobDay(), contactProfile.getDobMonth() - 1, contactProfile.getDobYear());
        newFragment.show(getFragmentManager(), DFTAG_DATE_PICKER);
    }

    /**
     * Date dialog that validates the chosen age and hands the date back to the edit fragment,
     * which it finds by tag, since a reference held across recreation would go stale.
     */
    public static class DatePickerFragment extends FragmentBase implements DatePickerDialog.OnDateSetListener {
        private DatePickerDialog dialog;

        /**
         * Month is 0-based here, as DatePickerDialog uses it; a day of 0 means no date is set.
         */
        public static DatePickerFragment newInstance(int day, int month, int year) {
            final DatePickerFragment frag = new DatePickerFragment();
            final Bundle args = new Bundle();
            args.putInt("DAY", day);
            args.putInt("MONTH", month);
            args.putInt("YEAR", year);
            frag.setArguments(args);
            return frag;
        }

        /**
         * Month m is 0-based; setDateOfBirth converts it. If this dialog is detached or the edit
         * fragment cannot be found by TAG, the date is dropped.
         */
        private void pushDateToEdit(int d, int m, int y) {
            final FragmentUserProfileEdit edit;
            final FragmentManager fm = getFragmentManager();
            if (fm != null) {
                edit = (FragmentUserProfileEdit) fm.findFragmentByTag(TAG);
            } else {
                edit = null;
            }
            if (edit != null) {
                edit.setDateOfBirth(d, m, y);
            }
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final Bundle arg = this.getArguments();
            int d = arg.getInt("DAY");
            int m = arg.getInt("MONTH");
            int y = arg.getInt("YEAR");
            // No stored date: start the picker on today's day and month twelve years back, the
            // minimum age accepted in onDateSet.
            if (d == 0) {
                GregorianCalendar cal = new GregorianCalendar(Locale.getDefault());
                cal.setTime(new Date());
                d = cal.get(java.util.Calendar.DAY_OF_MONTH);
                m = cal.get(java.util.Calendar.MONTH);
                y = cal.get(Calendar.YEAR) - 12;
            }

            dialog = new PlainDatePickerDialog(this.getActivity(), this, y, m, d);

            return dialog;
        }

        /**
         * Computes the age in whole years and accepts only 12 to 100 inclusive. Example: with
         * today's month before the birth month, age is the year difference minus one, so someone
         * born in a later month of the year twelve years ago counts as 11 and gets the minimum-age
         * toast.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            GregorianCalendar cal = new GregorianCalendar();
            int nowYear = cal.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH);
            int nowDay = cal.get(Calendar.DAY_OF_MONTH);
            int age = nowYear - year;
            // Birthday not yet reached this year: month before it, or same month with an earlier
            // day.
            if (nowMonth < month || nowMonth == month && nowDay < dayOfMonth) {
                --age;
            }

            if (age >= 12) {
                if (age <= 100) {
                    pushDateToEdit(dayOfMonth, month, year);
                } else {
                    Toast.makeText(this.getActivity(), Strings.invalid_age, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this.getActivity(), String.format(getString(Strings.age_must_be_at_least_x), String.valueOf(12)), Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Thin DatePickerDialog subclass; onDateChanged passes straight through to the superclass.
         */
        class PlainDatePickerDialog extends DatePickerDialog {
            public PlainDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
                super(context, callBack, year, monthOfYear, dayOfMonth);
            }

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                super.onDateChanged(view, year, month, day);
            }
        }
    }

    /**
     * Reuses a progress dialog that already exists under its tag, so a second call, or one after
     * recreation, does not stack a new dialog on top.
     */
    final UpdateInProgressDialog showUpdateInProgress() {
        final FragmentManager fm = getFragmentManager();
        UpdateInProgressDialog result = (UpdateInProgressDialog) fm.findFragmentByTag(DFTAG_UPDATE_IN_PROGRESS);
        if (result == null) {
            result = UpdateInProgressDialog.newInstance(getString(Strings.user_profile_updating));
            result.show(fm, DFTAG_UPDATE_IN_PROGRESS);
        }
        return result;
    }

    /**
     * Drops any earlier temporary image first; the picked image comes back in onActivityResult
     * under REQUEST_CODE_GALLERY, where it is imported into local storage.
     */
    final void pickImage() {
        deleteTempImage();
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, null), REQUEST_CODE_GALLERY);
    }

    /**
     * Moves the text into a new editable row and clears the entry field, so the same URL is not
     * counted twice by saveFormToContact, which reads both the rows and the entry field.
     */
    protected void addWebsiteField(String text) {
        final EditText et = (EditText) getActivity().getLayoutInflater().inflate(Layouts.user_profile_website_item, null);
        et.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        et.setText(text);
        et.addTextChangedListener(new WebsiteTextWatcher(this, et));
        websiteContainer.addView(et);
        websiteEdit.setText("");
    }

    /**
     * Leaves the screen through the activity's back handling instead of removing the fragment
     * directly.
     */
    final void goBack() {
        Logger.debug(TAG, "onbackpressed()");
        getActivity().onBackPressed();
    }

    /**
     * Copies the widgets into the working profile; onStop and onSaveInstanceState call it so edits
     * survive leaving the screen and recreation.
     */
    final void saveFormToContact() {
        contactProfile.setName(nameEdit.getText().toString());
        contactProfile.setAbout(aboutEdit.getText().toString());
        contactProfile.setRelationshipStatus(relationshipSpinner.getSelectedItemPosition());

        // Bit flags: 1 friendship, 2 dating, 4 relationship, 8 networking
        int after = 0;
        if (friendshipCheck.isChecked()) {
            after |= 1;
        }
        if (datingCheck.isChecked()) {
            after |= 2;
        }
        if (relationshipCheck.isChecked()) {
            after |= 4;
        }
        if (networkingCheck.isChecked()) {
            after |= 8;
        }
        contactProfile.setAfter(after);

        // 1 male, 2 female, 0 not set
        if (maleCheck.isChecked()) {
            contactProfile.setSex(1);
        } else if (femaleCheck.isChecked()) {
            contactProfile.setSex(2);
        } else {
            contactProfile.setSex(0);
        }
        // An out-of-range position, for example -1 with nothing selected, keeps the language
        // already stored.
        final int pos = languageSpinner.getSelectedItemPosition();
        if (pos >= 0 && pos < languages.size()) {
            final Languages.Language language = languages.get(pos);
            contactProfile.setLanguage(language.getId());
        }

        // Example: rows "a.com" and " b.com " plus " c.com " still typed in the entry field give
        // ["a.com", "b.com", "c.com"]. Rows are trimmed but not filtered, so an emptied row adds
        // an empty string, while an empty entry field adds nothing.
        final List<String> websites = new ArrayList<String>();

        final String and_maybe = websiteEdit.getText().toString().trim();
        for (int i = 0, n = websiteContainer.getChildCount(); i < n; ++i) {
            websites.add(((EditText) websiteContainer.getChildAt(i)).getText().toString().trim());
        }
        if (!TextUtils.isEmpty(and_maybe)) {
            websites.add(and_maybe);
        }
        if (!websites.isEmpty()) {
            contactProfile.setUrls(websites.toArray(new String[websites.size()]));
        } else {
            contactProfile.setUrls(NO_STRINGS);
        }
    }

    /**
     * Only the nickname is trimmed; the status keeps its spaces.
     */
    final void saveNameFields() {
        this.nickname = nicknameEdit.getText().toString().trim();
        this.status = statusEdit.getText().toString();
    }

    /**
     * ImageDialogs was dismissed without a choice: forget the pending state so onResume does not
     * show it again, and drop the temporary image.
     */
    @Override
    public void onImageDialogCancelled() {
        pendingDialogState = null;
        deleteTempImage();
    }

    /**
     * Records the new image and builds pendingDialogState so that onResume shows ImageDialogs for
     * it; the dialog is not shown here because the fragment may not be resumed yet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri resultUri = null;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA: // camera
                    // The camera wrote into the Uri given as EXTRA_OUTPUT in startImageCapture3,
                    // so that Uri is the result.
                    resultUri = editedImageUri;
                    break;
                case REQUEST_CODE_GALLERY: // gallery
                    if (data != null) {
                        // The previous editor output is deleted before the gallery image is
                        // imported; the import is flagged as not from the editor, so later
                        // deleteEditedPhoto calls keep it.
                        deleteEditedPhoto();
                        final Context context = getContext();
                        resultUri = editedImageUri = AudioFiles.importPickedImage(context, data);
                        editedFromImageEditor = false;
                    }
                    break;
                case REQUEST_CODE_IMAGE_EDIT:
                    if (data != null && data.getData() != null) {
                        // The editor's output Uri is read before deleteEditedPhoto runs, which
                        // removes the previous editor output, if any, before the new one replaces
                        // it.
                        resultUri = (Uri) data.getParcelableExtra("extra-output-uri");
                        deleteEditedPhoto();
                        editedImageUri = resultUri;
                        editedFromImageEditor = true;
                    }
                    // No output Uri: fall back to the image that was sent for editing. The error
                    // toast appears only when the editor returned data but no usable Uri.
                    if (resultUri == null) {
                        resultUri = editedImageUri;
                        if (data != null) {
                            Logger.debug(TAG, "handleActivityResult() REQUEST_CODE_IMAGE_EDIT Failed!");
                            photoAnalytics.h();
                            Toasts.show(getActivity(), Strings.image_editor_result_error, Toast.LENGTH_LONG);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Built for every successful result, including request codes not handled above, in
            // which case resultUri stays null.
            pendingDialogState = ActivityResults.createDialogState(requestCode, resultUri);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled camera or gallery pick discards the temporary image and any pending
            // dialog; a cancelled editor keeps the image that was being edited.
            if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY) {
                deleteTempImage();
                pendingDialogState = null;
            } else if (requestCode == REQUEST_CODE_IMAGE_EDIT) {
                photoAnalytics.j();
            }
        }
    }

    /**
     * The closed spinner shows each language's name in the UI language, the drop-down list shows
     * its display name; a null name shows as empty text. Recycled views are reused when given.
     */
    private static class LanguageAdapter extends ArrayAdapter<Languages.Language> {
        public LanguageAdapter(Context context, List<Languages.Language> objects) {
            super(context, android.R.layout.simple_spinner_item, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            final Languages.Language item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            final TextView tv = (TextView) convertView;
            final String translated = item.getDisplayName();
            if (translated != null) {
                tv.setText(translated);
            } else {
                tv.setText("");
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Languages.Language item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            final TextView tv = (TextView) convertView;
            final String translated = item.getNameInLanguage(UiUtils.getUiLanguage());
            if (translated != null) {
                tv.setText(translated);
            } else {
                tv.setText("");
            }
            return convertView;
        }
    }

    /**
     * Sends nickname, status and profile to the server off the main thread, updates the locally
     * stored user on success, and then either finishes the screen or starts the avatar upload. It
     * reaches the fragment only through the progress dialog's fragment manager, so it works after
     * the fragment is recreated.
     */
    static class UpdateUserProfileAsyncTask extends AsyncTask<Void, Void, GamepadResponse> {
        private Contact savedContact;
        private UpdateInProgressDialog dialog;
        private String nickname, status;
        private ContactProfile profile;
        private Uri avatarUri;
        private AccountController accountController;
        private ContactController contactStore;
        private AccountManager contactCache;

        /**
         * Registers itself on the progress dialog so the dialog holds the running task;
         * onCancelled and onPostExecute clear that link again.
         */
        public UpdateUserProfileAsyncTask(UpdateInProgressDialog dialog,
                                          String nickname, String status, ContactProfile profile,
                                          Uri avatarUri, AccountController accountController, ContactController contactStore, AccountManager contactCache) {
            this.dialog = dialog;
            this.dialog.setTask(this);
            this.nickname = nickname;
            this.status = status;
            this.profile = profile;
            this.avatarUri = avatarUri;
            this.accountController = accountController;
            this.contactStore = contactStore;
            this.contactCache = contactCache;
        }

        @Override
        protected GamepadResponse doInBackground(Void... params) {
            GamepadResponse r = null;
            final GamepadClient gamepadClient = accountController.getClient();
            // Without a client no request is sent and null is returned, which onPostExecute
            // reports as a failed update.
            if (gamepadClient != null) {
                UpdateProfileRequest req = new UpdateProfileRequest(nickname, status, profile);
                r = gamepadClient.send(req);
                Logger.debug(TAG, UpdateUserProfileAsyncTask.class.getSimpleName() + ": Response: " + r);
                // Update the local contact
                final Contact contact = accountController.getUser();
                // The local user is changed only after the server accepted the update. An existing
                // profile is updated in place with copyFrom, so other holders of that profile
                // object see the new values.
                if (r != null && r.isSuccess() && contact != null) {
                    contact.setNickname(this.nickname);
                    contact.setStatus(this.status);
                    final ContactProfile contactProfile = contact.getProfile();
                    if (contactProfile == null) {
                        contact.setProfile(this.profile);
                    } else {
                        contactProfile.copyFrom(this.profile);
                    }
                    // Stores the contact and then tells listeners it changed; savedContact is kept
                    // so onPostExecute can update the stored credentials on the main thread.
                    contactStore.saveContact(contact);
                    contactStore.notifyContactChanged(contact);
                    savedContact = contact;
                }
            }
            return r;
        }

        @Override
        public void onCancelled() {
            Logger.debug(TAG, UpdateUserProfileAsyncTask.class.getSimpleName() + ".onCancelled()");
            this.dialog.setTask(null);
        }

        /**
         * Runs on the main thread. The toast, credential and preference updates happen only while
         * the fragment is attached, but the avatar upload below starts whenever the profile update
         * succeeded and an avatar was chosen.
         */
        @Override
        public void onPostExecute(final GamepadResponse gamepadResponse) {
            this.dialog.setTask(null);

            final FragmentUserProfileEdit edit = this.getFragment();
            if (edit != null && edit.isAdded()) {
                final Activity activity = edit.getActivity();
                if (gamepadResponse == null || !gamepadResponse.isSuccess()) {
                    Toast.makeText(activity, Strings.user_profile_update_error, Toast.LENGTH_LONG).show();
                    edit.dismissUpdateInProgressDialog2();
                } else {
                    Toast.makeText(activity, Strings.user_profile_update_success, Toast.LENGTH_SHORT).show();
                    if (savedContact != null) {
                        // Keeps the nickname in the stored login credentials in step with the new
                        // profile, when credentials exist for this user id.
                        final LoginCredentials loginCredentials = contactCache.getCredentials(savedContact.getId());
                        if (loginCredentials != null) {
                            loginCredentials.setNickname(savedContact.getNickname());
                            contactCache.saveCredentials(loginCredentials);
                        }
                    }

                    PreferenceHelper.refresh(activity.getApplicationContext());
                    // With an avatar pending, the progress dialog stays open and the screen stays
                    // until AvatarUploadAsyncTask calls refreshAfterUpload.
                    if (this.avatarUri == null) {
                        edit.refreshAfterUpload();
                    }
                }
            }
            if (gamepadResponse != null && gamepadResponse.isSuccess() && this.avatarUri != null) {
                UiUtils.executeTask(new AvatarUploadAsyncTask(this.dialog, this.avatarUri), null);
            }
        }

        /**
         * Null when the progress dialog is no longer attached, since its fragment manager is then
         * null.
         */
        private FragmentUserProfileEdit getFragment() {
            final FragmentManager fm = dialog.getFragmentManager();
            return fm != null ? (FragmentUserProfileEdit) fm.findFragmentByTag(TAG) : null;
        }
    }

    /**
     * Second step of saving: uploads the chosen avatar while the same progress dialog stays open,
     * then finishes the screen. It finds the fragment through the dialog's fragment manager by
     * TAG.
     */
    static class AvatarUploadAsyncTask extends AsyncTask<Void, Void, Boolean> {
        UpdateInProgressDialog dialog;
        private Uri avatarUri;

        public AvatarUploadAsyncTask(UpdateInProgressDialog dialog, Uri avatarUri) {
            this.dialog = dialog;
            this.dialog.setTask(this);
            this.avatarUri = avatarUri;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            Logger.debug(TAG, AvatarUploadAsyncTask.class.getSimpleName() + ".onCancelled()");
            this.dialog.setTask(null);
        }

        /**
         * Runs r on the UI thread only while the progress dialog is attached, so nothing touches a
         * dialog that is gone.
         */
        void runIfAdded(Runnable r) {
            if (dialog.isAdded()) {
                dialog.getActivity().runOnUiThread(r);
            }
        }

        private FragmentUserProfileEdit getFragment() {
            final FragmentManager fm = dialog.getFragmentManager();
            return fm != null ? (FragmentUserProfileEdit) fm.findFragmentByTag(TAG) : null;
        }

        /**
         * Runs off the main thread. Without an attached fragment or with a finishing activity it
         * returns false. Otherwise it returns whatever the BooleanResult holds once
         * AvatarUploader.upload returns, with the two progress texts fetched beforehand.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            final FragmentUserProfileEdit fragment = getFragment();
            if (fragment != null) {
                final Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    final String uploadProgress = activity.getString(Strings.uploading);
                    final String resizing = activity.getString(Strings.resizing_image);
                    final BooleanResult result = new BooleanResult();
                    AvatarUploader.upload(activity, this.avatarUri, true,
                            new AvatarUploadCallback(this, uploadProgress, result, resizing));
                    return result.getValue();
                }
            }
            return Boolean.FALSE;
        }

        /**
         * refreshAfterUpload is called whether or not the upload succeeded; the result is only
         * logged.
         */
        @Override
        public void onPostExecute(final Boolean success) {
            this.dialog.setTask(null);
            Logger.debug(TAG, AvatarUploadAsyncTask.class.getSimpleName() + ": Avatar upload " + success);
            final FragmentUserProfileEdit edit = this.getFragment();
            if (edit != null && edit.isAdded()) {
                edit.refreshAfterUpload();
            }
        }
    }

    /**
     * Progress dialog the user cannot dismiss by back press or outside touch. Its message lives in
     * the arguments so a recreated dialog shows the latest text, and it holds the running task for
     * its cancel button's listener.
     */
    public static class UpdateInProgressDialog extends FragmentBase {
        AsyncTask<?, ?, ?> task;

        public UpdateInProgressDialog() {
            setCancelable(false);
        }

        public static UpdateInProgressDialog newInstance(String state) {
            UpdateInProgressDialog frag = new UpdateInProgressDialog();
            Bundle args = new Bundle();
            args.putString("message", state);
            frag.setArguments(args);
            return frag;
        }

        /**
         * The message is written to the arguments as well as to the live dialog, so it survives
         * recreation. This expects the dialog to be showing.
         */
        public void updateMessage(String msg) {
            this.getArguments().putString("message", msg);
            final AlertDialog dialog = ((AlertDialog) getDialog());
            dialog.setMessage(msg);
        }

        /**
         * The text comes from the arguments; the cancel button is wired to
         * UpdateCancelClickListener, which gets this dialog and through it the task set by
         * setTask.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());

            builder.a(getArguments().getString("message"));
            builder.c(Strings.please_wait);
            builder.a(Strings.cancel, new UpdateCancelClickListener(this));
            builder.a(false);
            return builder.a();
        }

        public void setTask(AsyncTask<?, ?, ?> task) {
            this.task = task;
        }
    }

    /**
     * Stored months are 1-based, Calendar months 0-based. Example: day 5, month 3 shows the 5th of
     * March in the locale's date format. A day of 0 means no date and shows an empty field.
     */
    private void displayDob(int d, int m, int y) {
        String dateStr = "";
        if (d != 0) {

            final Calendar cal = Calendar.getInstance();
            cal.set(y, m - 1, d);
            final Date d1 = cal.getTime();
            dateStr = DateFormats.getDateFormat(FragmentUserProfileEdit.this.getActivity(), false).format(d1);
        }
        dobText.setText(dateStr);
    }

    /**
     * Injection comes before super.onAttach, so contactController and the other fields are set
     * before onCreate reads them.
     */
    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * Builds the form state: sorted languages, then the image Uris and their origin flag from
     * saved state, then the profile fields through restoreState. The pending flags start false
     * because deferred dismiss or refresh requests from a previous instance are not kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = contactController.getUser();
        languages = Languages.getAll();
        Collections.sort(languages, Languages.getComparator());

        if (savedInstanceState != null) {
            String file = savedInstanceState.getString(BUNDLE_ARG_OUTPUT_FILE, null);
            if (file != null) {
                tempImageUri = Uri.parse(file);
            }
            file = savedInstanceState.getString(BUNDLE_ARG_OUTPUT_FILE_URI, null);
            if (file != null) {
                editedImageUri = Uri.parse(file);
            }
            editedFromImageEditor = savedInstanceState.getBoolean(BUNDLE_ARG_OUTPUT_FILE_FROM_EDITED, false);
        }
        restoreState(savedInstanceState);

        dismissUpdatePending = false;
        refreshPending = false;
    }

    /**
     * Inflates the form, finds the widgets and attaches the listener classes, each given this
     * fragment. Values are not filled here; onStart does that through populateFields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(Layouts.fragment_user_profile_edit, null);
        Toolbar toolBar = result.findViewById(ViewIds.fragment_contact_edit_toolbar);
        UiUtils.styleToolbar(getContext(), toolBar);
        toolBar.setTitle(Strings.contact_edit_profile);
        toolBar.setNavigationOnClickListener(new NavigationClickListener(this));
        final NestedScrollView scrollView = (NestedScrollView) result.findViewById(ViewIds.user_profile_edit_scrollview);

        avatarView = (AvatarViewCharmed) result.findViewById(ViewIds.user_avatar);
        avatarView.setOnClickListener(new AvatarClickListener(this));

        final Button cancelButton = result.findViewById(ViewIds.cancel);
        final Button saveButton = result.findViewById(ViewIds.save);

        nicknameEdit = result.findViewById(ViewIds.user_nickname);
        dobText = result.findViewById(ViewIds.date_of_birth);
        final ImageView removeDobButton = result.findViewById(ViewIds.remove_date_of_birth);
        statusEdit = result.findViewById(ViewIds.user_status);
        nameEdit = result.findViewById(ViewIds.user_name);
        maleCheck = result.findViewById(ViewIds.user_male);
        femaleCheck = result.findViewById(ViewIds.user_female);
        languageSpinner = result.findViewById(ViewIds.user_language);
        LanguageAdapter languageAdapter = new LanguageAdapter(getContext(), languages);
        languageSpinner.setAdapter(languageAdapter);

        relationshipSpinner = result.findViewById(ViewIds.relationship_status);
        final ArrayAdapter<CharSequence> relationshipStatusAdapter = ArrayAdapter
                .createFromResource(getContext(), ResourceArrays.user_profile_relationship_status, android.R.layout.simple_spinner_item);
        relationshipStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationshipSpinner.setAdapter(relationshipStatusAdapter);

        friendshipCheck = result.findViewById(ViewIds.friendship);
        datingCheck = result.findViewById(ViewIds.dating);
        relationshipCheck = result.findViewById(ViewIds.relationship);
        networkingCheck = result.findViewById(ViewIds.networking);
        aboutEdit = result.findViewById(ViewIds.about_me);
        websiteEdit = result.findViewById(ViewIds.user_websites);
        websiteContainer = result.findViewById(ViewIds.website_holder);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open on entry; onPause and showDatePicker hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Nickname and status are limited to 128 characters while typing.
        nicknameEdit.setFilters(new InputFilter[]{TextLimits.lengthFilter(128)});

        nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
        statusEdit.setFilters(new InputFilter[]{TextLimits.lengthFilter(128)});

        websiteEdit.setOnKeyListener(new WebsiteKeyListener(this));
        websiteEdit.setOnEditorActionListener(new WebsiteEditorActionListener(this));
        websiteEdit.setOnFocusChangeListener(new WebsiteFocusChangeListener(this));
        dobText.setOnClickListener(new DateOfBirthClickListener(this));

        maleCheck.setOnCheckedChangeListener(new MaleCheckedChangeListener(this));
        femaleCheck.setOnCheckedChangeListener(new FemaleCheckedChangeListener(this));
        removeDobButton.setOnClickListener(new RemoveDateOfBirthClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this, scrollView));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the keyboard while the view still exists, before the superclass pause.
     */
    @Override
    public void onPause() {
        // Close keyboard
        UiUtils.hideKeyboard(getActivity(), getView().getWindowToken());

        super.onPause();
    }

    /**
     * Carries out work deferred while the fragment was not resumed: a requested dialog dismissal,
     * the ImageDialogs prompt for a returned image, and the post-upload refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dismissUpdatePending) {
            dismissUpdatePending = false;
            final DialogFragment dfUpdateInProgress = (UpdateInProgressDialog) getFragmentManager().findFragmentByTag(DFTAG_UPDATE_IN_PROGRESS);

            if (dfUpdateInProgress != null) {
                dfUpdateInProgress.dismiss();
            }
        }

        // Image request could not be processed in onActivityResult, process it now
        if (pendingDialogState != null) {
            ImageDialogs.show(getFragmentManager(), pendingDialogState, this);
        }

        if (refreshPending) {
            refreshPending = false;
            // Posted to the view's queue so it runs after the resume pass has finished, not during
            // it.
            getView().post(new RefreshRunnable(this));
        }
    }

    /**
     * Reads the widgets into the working profile first so the bundle holds what is on screen, then
     * writes every profile field under the keys restoreState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Update contact
        saveNameFields();
        saveFormToContact();

        if (tempImageUri != null) {
            outState.putString(BUNDLE_ARG_OUTPUT_FILE, tempImageUri.toString());
        }

        if (editedImageUri != null) {
            outState.putString(BUNDLE_ARG_OUTPUT_FILE_URI, editedImageUri.toString());
        }
        outState.putBoolean(BUNDLE_ARG_OUTPUT_FILE_FROM_EDITED, editedFromImageEditor);

        if (avatarUri != null) {
            outState.putString(BUNDLE_ARG_USER_AVATAR_URI, avatarUri.toString());
        }

        outState.putString(BUNDLE_ARG_NICKNAME, nickname);
        outState.putString(BUNDLE_ARG_STATUS, status);
        outState.putString(BUNDLE_ARG_NAME, contactProfile.getName());
        outState.putString(BUNDLE_ARG_ABOUT, contactProfile.getAbout());
        outState.putInt(BUNDLE_ARG_DOB_DAY, contactProfile.getDobDay());
        outState.putInt(BUNDLE_ARG_DOB_MON, contactProfile.getDobMonth());
        outState.putInt(BUNDLE_ARG_DOB_YEAR, contactProfile.getDobYear());
        outState.putInt(BUNDLE_ARG_REL_STATUS, contactProfile.getRelationshipStatus());
        outState.putInt(BUNDLE_ARG_AFTER, contactProfile.getAfter());
        outState.putInt(BUNDLE_ARG_SEX, contactProfile.getSex());
        outState.putInt(BUNDLE_ARG_LANGUAGE, contactProfile.getLanguage());
        outState.putStringArray(BUNDLE_ARG_URLS, contactProfile.getUrls());
        outState.putBoolean(BUNDLE_ARG_IS_EDITED, avatarEdited);
    }

    /**
     * Shows either the stored avatar and charms or the chosen image, then fills the form. Because
     * onStop saved the widgets into contactProfile, this round trip keeps edits made before the
     * screen was hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Load the avatar
        if (!avatarEdited) {
            AvatarLoader.loadAvatar(avatarView.getAvatarImageView(), contact, false);
            AvatarLoader.loadCharms(avatarView, contact);
        } else {
            if (avatarUri != null) {
                showAvatar(avatarUri);
            }
        }

        // Fill in the form
        populateFields();
    }

    /**
     * Saves the form on each stop so onStart can restore it. Only when the activity is finishing
     * are the preview directory and editor output deleted, since they are still needed if the
     * screen comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveNameFields();
        saveFormToContact();
        if (getActivity().isFinishing()) {
            AudioFiles.deleteDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleApp/image preview"));
            deleteEditedPhoto();
        }
    }

    private void showAvatar(Uri avatarUri) {
        AvatarLoader.loadAvatarFromUri(avatarView.getAvatarImageView(), avatarUri, false);
    }

    /**
     * The form is filled from contactController.getUser() in onCreate; the id is placed in the
     * arguments under CONTACT_ID.
     */
    public static FragmentUserProfileEdit newInstance(final long contactId) {
        final FragmentUserProfileEdit frag = new FragmentUserProfileEdit();
        final Bundle arg = new Bundle();
        arg.putLong("CONTACT_ID", contactId);
        frag.setArguments(arg);
        return frag;
    }

    /**
     * Called from ImageDialogs with the image to use; marking the avatar as edited makes onStart
     * and onSaveInstanceState keep this Uri across stops and recreation.
     */
    @Override
    public void onImageChosen(Uri imageUri) {
        // Prevent re-displaying the dialog
        if (pendingDialogState != null) {
            pendingDialogState = null;
        }

        avatarUri = imageUri;
        showAvatar(avatarUri);

        avatarEdited = true;
    }

    private String[] orEmptyUrls(String[] urls) {
        if(urls != null) {
            return urls;
        }
        return NO_STRINGS;
    }

    private String orEmptyString(String str) {
        if(str != null) {
            return str;
        }
        return "";
    }

    /**
     * Clamps negative values to zero, for example -3 becomes 0.
     */
    private int nonNegative(int i) {
        if(i >= 0) {
            return i;
        } else {
            return 0;
        }
    }

    /**
     * Each value comes from the bundle if present, otherwise from the user's profile or the empty
     * profile; with no saved state an empty bundle is used so every value takes its default. The
     * result is normalized into the fresh contactProfile.
     */
    private void restoreState(final Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState : new Bundle();

        if (contact == null) {
            contact = new Contact(-1L);
        }
        nickname = state.getString(BUNDLE_ARG_NICKNAME, contact.getNickname());
        status = state.getString(BUNDLE_ARG_STATUS, contact.getStatus());
        contactProfile = new ContactProfile();
        final ContactProfile profile = contact.getProfile();
        final ContactProfile profileToUse = profile != null ? profile : createEmptyContact();

        final String name = state.getString(BUNDLE_ARG_NAME, profileToUse.getName());
        final String about = state.getString(BUNDLE_ARG_ABOUT, profileToUse.getAbout());
        final int dobDay = state.getInt(BUNDLE_ARG_DOB_DAY, profileToUse.getDobDay());
        final int dobMonth = state.getInt(BUNDLE_ARG_DOB_MON, profileToUse.getDobMonth());
        final int dobYear = state.getInt(BUNDLE_ARG_DOB_YEAR, profileToUse.getDobYear());
        final int relationshipStatus = state.getInt(BUNDLE_ARG_REL_STATUS, profileToUse.getRelationshipStatus());
        final int after = state.getInt(BUNDLE_ARG_AFTER, profileToUse.getAfter());
        final int sex = state.getInt(BUNDLE_ARG_SEX, profileToUse.getSex());
        int language = state.getInt(BUNDLE_ARG_LANGUAGE, profileToUse.getLanguage());
        String[] urls = state.getStringArray(BUNDLE_ARG_URLS);
        if(urls == null) {
            urls = profileToUse.getUrls();
        }

        contactProfile.setName(orEmptyString(name));
        contactProfile.setAbout(orEmptyString(about));
        // A date of birth is kept only when day, month and year are all positive; any zero or
        // negative part clears the whole date.
        if(dobDay > 0 && dobMonth > 0 && dobYear > 0) {
            contactProfile.setDateOfBirth(dobDay, dobMonth, dobYear);
        } else {
            contactProfile.clearDateOfBirth();
        }
        contactProfile.setRelationshipStatus(nonNegative(relationshipStatus));
        contactProfile.setAfter(nonNegative(after));
        contactProfile.setSex(nonNegative(sex));
        // Fall back to the language of the locale
        if (language <= 0) {
            language = UiUtils.getLocaleLanguageId();
        }
        Languages.Language lang = language > 0 ? Languages.forId(language) : null;
        if (lang == null) {
            lang = Languages.DEFAULT;
        }
        contactProfile.setLanguage(lang.getId());
        contactProfile.setUrls(orEmptyUrls(urls));

        // The avatar Uri and edited flag come only from the bundle, so a fresh start always begins
        // with the stored avatar.
        avatarUri = null;
        final String file = state.getString(BUNDLE_ARG_USER_AVATAR_URI, null);
        if (file != null) {
            avatarUri =  Uri.parse(file);
        }
        avatarEdited = state.getBoolean(BUNDLE_ARG_IS_EDITED, false);
    }

    /**
     * Called by DatePickerFragment with a 0-based month; it is stored 1-based and converted back
     * for Calendar. Example: picker month 11 is stored as 12 and shown through Calendar month 11,
     * which is December.
     */
    private void setDateOfBirth(int d, int m, int y) {
        contactProfile.setDateOfBirth(d, m + 1, y);
        final Calendar cal = Calendar.getInstance();
        cal.set(contactProfile.getDobYear(), contactProfile.getDobMonth() - 1, contactProfile.getDobDay());
        final Date d1 = cal.getTime();
        dobText.setText(DateFormats.getDateFormat(FragmentUserProfileEdit.this.getActivity(), false).format(d1));
    }

    /**
     * Only message 700 is handled. Its bundle carries the permission request code and whether it
     * was granted; with a grant the camera or gallery flow starts, otherwise the denial is shown.
     * Nothing happens once the fragment has no activity.
     */
    @Override
    protected void handleMessageInFragment(Message message) {
        Logger.debug(TAG, "handleMessageInFragment() " + message.what);
        switch (message.what) {
            case 700:
                final Bundle data = message.getData();
                if (data != null) {
                    final int requestCode = data.getInt("REQUEST_CODE", -1);
                    // Permission results for the camera (101) and the gallery (102)
                    if (101 == requestCode || 102 == requestCode) {
                        final boolean granted = data.getBoolean("PERMISSIONS_GRANTED", false);
                        Logger.debug(TAG, "handleMessageInFragment() " + requestCode + ", " + granted);
                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        if (granted) {
                            if (101 == requestCode) {
                                startImageCapture3(activity);
                            } else if (102 == requestCode) {
                                pickImage();
                            }
                        } else {
                            Logger.warn(TAG, "handleMessageInFragment() Permission not granted: " + requestCode);
                            PermissionHelper.showPermissionDenied(activity, requestCode);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called from ImageDialogs to edit imageUri in the Adobe image editor. The editor is started
     * only when an output file could be created; the result comes back under
     * REQUEST_CODE_IMAGE_EDIT.
     */
    @Override
    public void onImageEditRequested(Uri imageUri) {
        outputFile = AudioFiles.createEditorOutputFile();

        final Intent imageEditorIntent;
        if (outputFile != null) {
            imageEditorIntent = new AdobeImageIntent.Builder(getActivity())
                    .setData(imageUri)
                    .build();
        } else {
            imageEditorIntent = null;
        }

        if (imageEditorIntent != null) {
            startActivityForResult(imageEditorIntent, REQUEST_CODE_IMAGE_EDIT);
        } else {
            Toasts.show(getActivity(), Strings.image_editor_start_error, Toast.LENGTH_LONG);
        }
    }

    /**
     * Prepares a file for the camera and starts capture with it as EXTRA_OUTPUT; onActivityResult
     * then takes editedImageUri as the result. If the file cannot be created, an error toast is
     * shown and the previous image is kept.
     */
    private void startImageCapture3(Context context) {
        final File fImage = AudioFiles.createCameraFile();
        if (fImage == null) {
            Logger.error(TAG, "Failed to create temporary image file for the camera.");
            Toast.makeText(context, context.getString(Strings.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The previous editor output is deleted first, and the camera file is flagged as not from
        // the editor, so deleteEditedPhoto will not remove it.
        deleteEditedPhoto();
        editedImageUri = Uri.fromFile(fImage);
        editedFromImageEditor = false;

        try {
            if (false) {
                throw (URISyntaxException) null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                editedImageUri = UiUtils.toSharedUri(context, editedImageUri);
            }
            final Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, editedImageUri);
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } catch (URISyntaxException ex) {
            Logger.error(TAG, "startImageCapture() " + ex.getClass().getSimpleName() + ": " + ex.getMessage());
        }
    }

    /**
     * The lookups by TAG in DatePickerFragment and both tasks find this fragment only when it was
     * added under this tag.
     */
    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
