/*
 * Edits the logged-in user's own profile on one screen. The form is filled only after three things
 * are ready: the view, the basic profile (from a storage callback) and the extended profile (from
 * a server request, or rebuilt from saved state). Form values are copied back into cached fields
 * on pause, on state saving and before a save, so recreation restores the screen from the bundle
 * instead of refetching. Saving sends the cached values to an update command under a progress
 * dialog, then may upload a new avatar on a background task before the activity finishes. Camera,
 * gallery and editor results come back through onActivityResult and are offered in an options
 * dialog on the next resume.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.RequestSubscriberSubscribe;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileCallback;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.base.util.BooleanQueue;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.gui.util.AvatarImageLoader;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.gui.util.DismissibleFragment;
import com.norverex.android.gui.util.InputFilters;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.gui.task.MediaUploadHelper;
import com.norverex.android.ViewIds;
import com.norverex.android.LayoutIds;
import com.norverex.android.MenuRes;
import com.norverex.android.StringResources;
import com.norverex.android.ArrayResourceIds;
import com.norverex.android.common.SharedConstants;
import com.norverex.android.preferences.PreferenceHelper;
import com.norverex.android.util.FileDownloaderKt;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.ImageEditIntentFactoryKt;
import com.norverex.android.util.MediaFileUtils;
import com.norverex.android.util.PermissionUtils;
import com.norverex.android.util.UiHelper;
import com.norverex.android.util.WallpaperBlur;
import com.norverex.common.Logger;

import callback.ResponseCallback;

import profile.SubscriberProfileUpdateCommand;

import app.analytics.InfoSheetCallbacks;

import injection.FragmentInjector;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import kotlin.Unit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shows and saves the profile form. It implements ImageSendingOptionsDialog.ImageActionListener so
 * the options dialog can hand back a chosen image, ask for an edit, or report a cancelled edit.
 */
public class ProfileEditFragment extends BaseFragment implements ImageSendingOptionsDialog.ImageActionListener {

    /**
     * Serves both as the log tag and as the tag under which AvatarUploadTask, UpdateProgressDialog
     * and DatePickerFragment look this fragment up in a fragment manager; those lookups return
     * null if the fragment was added under another tag.
     */
    private static final String FRAGMENT_KEY = "fUserProfileEdit";

    /**
     * Bundle keys for the temporary image URIs and the editor-origin flag; onSaveInstanceState
     * writes them and restoreState reads them back.
     */
    private static final String ARG_OUTPUT_FILE = "ARG_OUTPUT_FILE";
    private static final String ARG_OUTPUT_FILE_URI = "ARG_OUTPUT_FILE_URI";
    private static final String ARG_OUTPUT_FILE_FROM_EDITED = "ARG_OUTPUT_FILE_FROM_EDITED";
    private static final String USER_AVATAR_URI = "USER_AVATAR_URI";
    /**
     * Argument key under which newInstance stores the subscriber id.
     */
    private static final String CONTACT_ID = "CONTACT_ID";

    /**
     * Bundle keys for the form values. onCreate checks for SEX to decide whether the extended
     * profile can be rebuilt from the bundle, and SEX is only written when subscriberExtended was
     * non-null at save time.
     */
    private static final String NICKNAME = "NICKNAME";
    private static final String STATUS = "STATUS";
    private static final String NAME = "NAME";
    private static final String ABOUT = "ABOUT";
    private static final String DATE_OF_BIRTH = "DATE_OF_BIRTH";
    private static final String REL_STATUS = "REL_STATUS";
    /**
     * Key for the looking-for bit mask built in readFieldsIntoSubscriber.
     */
    private static final String AFTER = "AFTER";
    private static final String SEX = "SEX";
    private static final String LANGUAGE = "LANGUAGE";
    private static final String URLS = "URLS";
    private static final String IS_EDITED = "IS_EDITED";
    /**
     * Passed wherever an empty URL list is needed, in restoreState and readFieldsIntoSubscriber,
     * so both paths use the same static instance.
     */
    private static final List<String> emptyUrls = new ArrayList<>();

    /**
     * All injected fields are set in onAttach before super.onAttach, so they already exist when
     * onCreate uses loginSession and profileStorage.
     */
    @Inject
    LoginController loginSession;

    @Inject
    PresenceProfileStorage profileStorage;
    @Inject
    AccountStore dataManager;

    @Inject
    SubscriberProfileUpdateCommand profileUpdateService;

    /**
     * Handed to AvatarUploadTask, which reports upload outcomes to it through onHttpError, with
     * 200 on success.
     */
    @Inject
    InfoSheetCallbacks uploadProgressListener;

    @Inject
    AvatarUtil avatarHelper;

    // Views
    private NestedScrollView scrollView;
    private AvatarViewCharmed avatarView;
    private TextView dateOfBirthView;
    private EditText nicknameInput;
    private EditText statusInput;
    private EditText nameInput;
    /**
     * The four looking-for boxes stand for bits of the lookingFor mask: friends 1, chat 2, dating
     * 4, relationship 8.
     */
    private CheckBox chatCheckBox;
    private CheckBox datingCheckBox;
    private CheckBox relationshipCheckBox;
    private CheckBox friendsCheckBox;
    /**
     * Male and female act as an exclusive pair through onMaleChecked and onFemaleChecked. Having
     * neither checked is stored as gender 0.
     */
    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    private Spinner relationshipSpinner;
    /**
     * The positions of this spinner index into languages, where position 0 is the null entry
     * meaning "not set".
     */
    private Spinner languageSpinner;
    private EditText aboutInput;
    /**
     * urlInput is the trailing free-entry field. Committed URLs move into urlContainer as separate
     * EditTexts, at most four of them.
     */
    private EditText urlInput;
    private LinearLayout urlContainer;

    /**
     * Built once in onCreate: every registry language, sorted, with null at index 0. The adapter,
     * populateFields and readFieldsIntoSubscriber all translate between these positions and
     * language ids.
     */
    private List<LanguageRegistry.Language> languages;

    /**
     * Saved and restored across recreation. deleteTemporaryImage deletes the file it points to and
     * then clears it.
     */
    private Uri outputFile;
    /**
     * Holds the latest candidate image: the camera output, the picked gallery URI, or the editor's
     * output. deleteEditedPhoto removes it only when outputFromEditor says it came from the
     * editor.
     */
    private Uri editedPhotoUri;
    private boolean outputFromEditor;
    /**
     * The new avatar chosen through the options dialog. If it is non-null after a successful
     * profile update, AvatarUploadTask uploads it. avatarEdited makes populateFields show it
     * instead of the server avatar.
     */
    private Uri avatarUri;
    private boolean avatarEdited = false;
    /**
     * Cached basic-profile text kept apart from subscriber, so edits survive recreation.
     * cacheSubscriberDetails fills it from subscriber only when nickname is empty, and
     * readFieldsIntoSubscriber refreshes it from the inputs.
     */
    private String nickname;
    private String status;
    /**
     * Each of these two arrives by its own path. tryPopulateFields needs both, plus viewCreated,
     * before it fills the form.
     */
    private Subscriber subscriber = null;
    private Subscriber.Extended subscriberExtended = null;
    /**
     * Set at the end of onCreateView. A profile that arrives earlier is held until onCreateView's
     * own tryPopulateFields call fills the form.
     */
    private boolean viewCreated = false;

    // Permission request codes
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Passed to PermissionUtils.requestPermissions2. handleDiscardedMessage reads the code back
     * from a message bundle, and for the camera and gallery codes it restarts the action that was
     * waiting.
     */
    private static final int REQUEST_CODE_GALLERY = 101;
    private static final int REQUEST_CODE_EDIT = 103;

    // Activity request codes
    private static final int REQUEST_CODE_IMAGE = 1;
    /**
     * startActivityForResult codes that onActivityResult dispatches on to find where the resulting
     * image is.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 2;
    private static final int REQUEST_CODE_IMAGE_EDIT = 3;

    /**
     * updateDialogPending is set when the progress dialog could not be dismissed because it was
     * not resumed. finishPending is set when finishIfReady ran while this fragment was not
     * resumed. onResume handles both.
     */
    private boolean updateDialogPending;
    private boolean finishPending;
    private UserProfileEditViewModel profileViewModel;
    /**
     * Arguments for the image options dialog. onActivityResult builds them and onResume shows
     * them. They are cleared by sendEditableImage, by onEditCancelled, and by a cancelled capture
     * or pick.
     */
    private Bundle pendingImageResult;

    /**
     * Receives the basic profile from profileStorage. Both handlers that do work set the field to
     * null once they have handled their result.
     */
    private ProfileCallback subscriberCallback = new ProfileCallback<Subscriber>() {

        @Override
        public void onProfileUnavailable(long id) {
            // Without the user's own profile there is nothing to edit, so the whole activity is
            // closed.
            Logger.fatal(FRAGMENT_KEY, "Failed to retrieve Profile: " + id);
            subscriberCallback = null;
            closeActivity();
        }

        @Override
        public void onProfileUpdated(Subscriber subscriber) {
            // Our profile updated
            ProfileEditFragment.this.subscriber = subscriber;
            // The form fills only if the extended profile and the view are also ready. Otherwise
            // whichever of the three arrives last triggers the fill.
            tryPopulateFields();
            subscriberCallback = null;
        }

        @Override
        public void onProfileLoaded(Subscriber subscriber) {
        }
    };
    /**
     * Receives the extended profile requested in onCreate and passes it on to
     * onProfileRequestResult.
     */
    private ResponseCallback<Subscriber.Extended, RequestSubscriberSubscribe> responseCallback = (response, request) -> onProfileRequestResult(response, request);
    /**
     * Spinner adapter over languages in which a null item stands for "not set". The closed spinner
     * shows each language's name in the device locale, while the drop-down rows show each
     * language's native name.
     */
    private static class LanguageAdapter
            extends ArrayAdapter<LanguageRegistry.Language>
    {
        public LanguageAdapter(Context context, List<LanguageRegistry.Language> languages)
        {
            super(context, android.R.layout.simple_spinner_item, languages);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            final LanguageRegistry.Language lg = getItem(position);
            // Inflates only when the spinner offers no view to reuse. A recycled view is cast to
            // the TextView that one of these methods inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            final TextView tv = (TextView)convertView;
            final String name = lg == null ? getContext().getString(StringResources.language_not_set) : lg.getNativeName();
            // A null name writes empty text, so a recycled row never keeps the previous row's
            // label.
            if (name != null) {
                tv.setText(name);
            } else {
                tv.setText("");
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final LanguageRegistry.Language lg = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            final TextView tv = (TextView)convertView;
            // Unlike the drop-down rows, the selected item is labelled in the device's own locale.
            final String name = lg == null
                    ? getContext().getString(StringResources.language_not_set)
                    : lg.getDisplayNameIn(UiHelper.getDeviceLocale());
            if (name != null) {
                tv.setText(name);
            } else {
                tv.setText("");
            }
            return convertView;
        }
    }

    /**
     * On success the extended profile is stored and the form is tried. Any failure closes the
     * activity, because the form cannot be shown without this data.
     */
    private void onProfileRequestResult(ServerResponse<Subscriber.Extended> response, RequestSubscriberSubscribe request) {
        if (response.isSuccess()) {
            subscriberExtended = response.getData();

            tryPopulateFields();
        } else {
            closeActivity();
        }
    }

    @Override
    public void sendImage(Uri uri, String contentType) {
        sendEditableImage(uri);
    }

    /**
     * Called from every point where one of the three prerequisites arrives, and does work only on
     * the last of them. Nickname and status come from subscriber only when the cached nickname is
     * empty, so text restored from the bundle is not overwritten. populateFields is routed through
     * ActivityUtils.runOnFragmentUiThread because it writes to views.
     */
    private void tryPopulateFields() {
        if (subscriber != null && subscriberExtended != null && viewCreated) {
            if (TextUtils.isEmpty(nickname)) {
                cacheSubscriberDetails();
            }
            ActivityUtils.runOnFragmentUiThread(this, this::populateFields);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection precedes super.onAttach so the injected fields exist by the time onCreate
        // runs.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and carries the avatar-type event that
        // populateFields observes.
        profileViewModel = new ViewModelProvider(this).get(UserProfileEditViewModelImpl.class);

        // Sorted languages, with a leading "not set" entry
        Collections.sort(languages = LanguageRegistry.getAll(), LanguageRegistry.comparator());
        languages.add(0, null);

        final long subscriberId = loginSession.getUserId();
        // A user id of -1 means nobody is logged in. The activity closes before any subscription
        // or request is made.
        if (subscriberId == -1L) {
            closeActivity();
            return;
        }
        // The basic profile always comes through the callback. The extended profile is requested
        // on a fresh start or when the bundle holds none; otherwise it is rebuilt from the bundle.
        profileStorage.subscribe(subscriberId, subscriberCallback);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // restoreState always builds a Subscriber.Extended, filled with defaults if keys are
        // missing. When SEX is absent that object is discarded and the real profile is fetched, so
        // defaults never reach the form.
        if (savedInstanceState == null || !savedInstanceState.containsKey(SEX)) {
            subscriberExtended = null;
            profileStorage.requestExtendedProfile(subscriberId, responseCallback);
        }
        // Both flags start false on every create, including after recreation.
        updateDialogPending = false;
        finishPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up and wires every input. It then marks the view ready and tries to fill the form,
        // which completes only if both profiles are already present.
        View view = inflater.inflate(LayoutIds.fragment_user_profile_edit, container, false);

        Toolbar toolbar = view.findViewById(ViewIds.toolbar);
        UiHelper.setDefaultAndroidxToolbarNavigationIcon(getContext(), toolbar);
        toolbar.setTitle(StringResources.edit_profile);
        // The navigation button closes through finishIfReady without saving, so unsaved edits are
        // dropped.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(MenuRes.user_profile_edit);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
        UiHelper.tintMenu(getContext(), toolbar.getMenu());

        scrollView = view.findViewById(ViewIds.scroll_view);

        this.avatarView = view.findViewById(ViewIds.avatar_view);
        // Only the inner image is clickable. A click hides the keyboard and asks the view model
        // for the avatar's type, which later opens the image source dialog.
        this.avatarView.getAvatarImageView().setOnClickListener(this::onAvatarClicked);
        this.nicknameInput = view.findViewById(ViewIds.nickname_input);

        this.dateOfBirthView = view.findViewById(ViewIds.date_of_birth);
        final ImageView dateOfBirthClear = view.findViewById(ViewIds.date_of_birth_clear);

        this.statusInput = view.findViewById(ViewIds.status_input);
        this.nameInput = view.findViewById(ViewIds.full_name_input);

        this.maleCheckBox = view.findViewById(ViewIds.gender_male);
        this.femaleCheckBox = view.findViewById(ViewIds.gender_female);
        this.languageSpinner = view.findViewById(ViewIds.language_spinner);

        // The adapter receives the same languages list that selection and reading use, so spinner
        // positions and list indices always agree.
        LanguageAdapter languageAdapter = new LanguageAdapter(getContext(), languages);

        // Apply the adapter to the spinner
        this.languageSpinner.setAdapter(languageAdapter);

        this.relationshipSpinner = view.findViewById(ViewIds.relationship_spinner);
        // The relationship status is stored as the spinner position itself. populateFields selects
        // getRelationship() and readFieldsIntoSubscriber writes the selected position back, so the
        // order of relationship_status defines the stored values.
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getContext(), ArrayResourceIds.relationship_status, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.relationshipSpinner.setAdapter(adapter);

        this.friendsCheckBox = view.findViewById(ViewIds.looking_for_friends);
        this.chatCheckBox = view.findViewById(ViewIds.looking_for_chat);
        this.datingCheckBox = view.findViewById(ViewIds.looking_for_dating);
        this.relationshipCheckBox = view.findViewById(ViewIds.looking_for_relationship);
        this.aboutInput = view.findViewById(ViewIds.about_input);
        this.urlInput = view.findViewById(ViewIds.url_input);
        this.urlContainer = view.findViewById(ViewIds.url_container);

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard when the form opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Limits the nickname to 128 bytes as counted by InputFilters.createByteLimitFilter, not
        // to 128 characters.
        this.nicknameInput.setFilters(new InputFilter[]{InputFilters.createByteLimitFilter(128)
        });
        this.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error that validateNickname sets once the text reaches 2 characters.
                // This check does not trim, so " a" clears the error here but still fails the
                // trimmed check on save.
                if (s.length() >= 2) {
                    nicknameInput.setError(null);
                }
            }
        });
        this.statusInput.setFilters(new InputFilter[]{InputFilters.createByteLimitFilter(128)});

        // Enter and D-pad centre, like the Done action below, commit the typed URL into
        // urlContainer. Both consume the event even when the field is empty, so no newline or
        // default action follows.
        this.urlInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // key press event:
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // If the input is not empty, add this url as an urlInput configuration field
                    if (urlInput.getText().toString().length() != 0) {
                        addUrlField(urlInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        this.urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // If the input is not empty, add this url as an urlInput configuration field
                    if (urlInput.getText().toString().length() != 0) {
                        addUrlField(urlInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        // Runs on every focus change, gained or lost, so a URL that was typed and left behind is
        // still moved into the list.
        this.urlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (urlInput.getText().toString().length() != 0) {
                    addUrlField(urlInput.getText().toString());
                }
            }
        });

        this.dateOfBirthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Clearing works through clearDateOfBirth, which also empties the cached date.
        dateOfBirthClear.setOnClickListener(this::clearDateOfBirth);

        // Checking either box unchecks the other. Unchecking does nothing, so the user can clear
        // both and store gender 0.
        this.maleCheckBox.setOnCheckedChangeListener(this::onMaleChecked);
        this.femaleCheckBox.setOnCheckedChangeListener(this::onFemaleChecked);

        // From here on, tryPopulateFields calls from the profile callbacks can fill the form.
        viewCreated = true;
        tryPopulateFields();

        return view;
    }

    private void onNavigationClick(View view) {
        finishIfReady();
    }

    /**
     * Save is the only item handled. Any other id is logged and reported as not consumed.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (item.getItemId() == ViewIds.action_save) {
            saveProfile();
            return true;
        } else {
            Logger.fatal(FRAGMENT_KEY, "menu item unknown? " + itemId);
            return false;
        }
    }

    private void onAvatarClicked(View view) {
        UiHelper.hideSoftInput(getActivity(), view.getWindowToken());
        showSubscriberInfo();
    }

    /**
     * Empties both the shown text and the cached date, so a later save sends no date. Does nothing
     * if the text is already empty.
     */
    private void clearDateOfBirth(View btn) {
        if (dateOfBirthView.getText().length() != 0) {
            dateOfBirthView.setText(null);
            if (subscriberExtended != null) {
                subscriberExtended.setDateOfBirth(null);
            }
        }
    }

    /**
     * setChecked(false) on the other box re-enters its listener with checked false, which returns
     * at once, so the pair cannot loop.
     */
    private void onMaleChecked(CompoundButton cb, boolean checked) {
        if (checked) {
            maleCheckBox.setChecked(true);
            femaleCheckBox.setChecked(false);
        }
    }

    private void onFemaleChecked(CompoundButton cb, boolean checked) {
        if (checked) {
            maleCheckBox.setChecked(false);
            femaleCheckBox.setChecked(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the inputs into the cached fields on every pause, so values survive a trip to the
     * camera, gallery or editor.
     */
    @Override
    public void onPause() {
        UiHelper.hideSoftInput(getActivity(), getView().getWindowToken());
        readFieldsIntoSubscriber();
        super.onPause();
    }

    /**
     * In order, it closes a progress dialog whose dismissal was deferred, shows the options dialog
     * for a waiting image result, then schedules a deferred finish.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Dismiss the progress dialog that could not be dismissed while the state was saved.
        if (updateDialogPending) {
            updateDialogPending = false;
            UpdateProgressDialog dialogFragment = (UpdateProgressDialog) getParentFragmentManager().findFragmentByTag(UpdateProgressDialog.TAG);
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
        // The options dialog for an image result is shown here, once the fragment is resumed. The
        // bundle stays set until the dialog reports a sent image or a cancelled edit.
        if (pendingImageResult != null) {
            ImageSendingOptionsDialog.show(getParentFragmentManager(), pendingImageResult, this);
        }
        if (finishPending) {
            finishPending = false;
            // Posted so that the deferred close runs after onResume has returned.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    finishIfReady();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        readFieldsIntoSubscriber();

        if (outputFile != null) {
            outState.putString(ARG_OUTPUT_FILE, outputFile.toString());
        }

        if (editedPhotoUri != null) {
            outState.putString(ARG_OUTPUT_FILE_URI, editedPhotoUri.toString());
        }

        outState.putBoolean(ARG_OUTPUT_FILE_FROM_EDITED, outputFromEditor);

        if (avatarUri != null) {
            outState.putString(USER_AVATAR_URI, avatarUri.toString());
        }

        outState.putString(NICKNAME, nickname);
        outState.putString(STATUS, status);

        if (subscriberExtended != null) {
            outState.putString(NAME, subscriberExtended.getFullName());
            outState.putString(ABOUT, subscriberExtended.getAbout());

            if (subscriberExtended.getDateOfBirth() != null) {
                // Stored as epoch milliseconds. A null date omits the key, and restoreState reads
                // that as no date.
                outState.putLong(DATE_OF_BIRTH, subscriberExtended.getDateOfBirth().getTime());
            }

            outState.putInt(REL_STATUS, subscriberExtended.getRelationship());
            outState.putInt(AFTER, subscriberExtended.getLookingFor());
            outState.putInt(SEX, subscriberExtended.getGender());
            outState.putInt(LANGUAGE, subscriberExtended.getLanguage());

            // A null URL list omits the key. restoreState then substitutes emptyUrls.
            if (subscriberExtended.getUrls() != null) {
                String[] urls = subscriberExtended.getUrls().toArray(new String[]{});
                outState.putStringArray(URLS, urls);
            }
        }

        outState.putBoolean(IS_EDITED, avatarEdited);
    }

    /**
     * Rebuilds every cached value from the bundle, including a fresh Subscriber.Extended with
     * defaults for absent keys. onCreate may discard that object and refetch.
     */
    private void restoreState(Bundle savedInstanceState) {
        final String fileName = savedInstanceState.getString(ARG_OUTPUT_FILE, null);
        if (fileName != null) {
            outputFile = Uri.parse(fileName);
        }

        final String fileNameUri = savedInstanceState.getString(ARG_OUTPUT_FILE_URI, null);
        if (fileNameUri != null) {
            editedPhotoUri = Uri.parse(fileNameUri);
        }

        outputFromEditor = savedInstanceState.getBoolean(ARG_OUTPUT_FILE_FROM_EDITED, false);

        // A missing nickname becomes "", and that empty value makes tryPopulateFields reload both
        // nickname and status from subscriber.
        nickname = savedInstanceState.getString(NICKNAME, "");
        status = savedInstanceState.getString(STATUS, "");

        String name = savedInstanceState.getString(NAME, "");
        String about = savedInstanceState.getString(ABOUT, "");
        // -1 marks an absent date, since onSaveInstanceState omits the key when the date is null.
        long dobLong = savedInstanceState.getLong(DATE_OF_BIRTH, -1L);
        Date dob = null;
        if (dobLong != -1) {
            dob = new Date(dobLong);
        }
        int relationship = savedInstanceState.getInt(REL_STATUS, 0);
        int lookingFor = savedInstanceState.getInt(AFTER, 0);
        int sex = savedInstanceState.getInt(SEX, 0);
        int language = savedInstanceState.getInt(LANGUAGE, 0);
        String[] urls = savedInstanceState.getStringArray(URLS);

        // A stored language of 0 or less, such as -1 for "not set", is replaced by the device
        // language. If that id is unknown as well, English is used. So "not set" comes back from
        // recreation as a concrete language.
        if (language <= 0) {
            language = UiHelper.getDeviceLanguageId();
        }

        LanguageRegistry.Language lg = null;
        if (language > 0) {
            lg = LanguageRegistry.forId(language);
        }
        if (lg == null) {
            lg = LanguageRegistry.Language.ENGLISH;
        }

        // Generate SubscriberExtended object based on what was in the bundle
        subscriberExtended =
                new Subscriber.Extended(
                        lg.getId(),
                        name,
                        urls == null ? emptyUrls : Arrays.asList(urls),
                        -1,
                        about,
                        -1,
                        lookingFor,
                        sex,
                        relationship,
                        dob);

        // Reset before reading, so a bundle without USER_AVATAR_URI leaves no avatar pending.
        avatarUri = null;
        String avatarUriStr = savedInstanceState.getString(USER_AVATAR_URI, null);
        if (avatarUriStr != null) {
            avatarUri = Uri.parse(avatarUriStr);
        }

        avatarEdited = savedInstanceState.getBoolean(IS_EDITED, false);

        // Called only from onCreate, where viewCreated is still false, so it fills nothing.
        // onCreateView does the fill later.
        tryPopulateFields();
    }

    @Override
    public void sendEditableImage(Uri uri) {
        if (pendingImageResult != null) {
            pendingImageResult = null;
        }
        avatarUri = uri;
        showAvatar(uri);
        avatarEdited = true;
    }

    private void showAvatar(final Uri uri) {
        AvatarImageLoader.loadUri(avatarView.getAvatarImageView(), uri);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only clean up when the screen is being closed
        if (getActivity().isFinishing()) {
            // The URIs survive recreation through the state saved in onSaveInstanceState, so the files are deleted
            // only here and in finishIfReady.
            MediaFileUtils.deleteFileOrDirectory(MediaFileUtils.getPreviewDirectory(requireContext()));
            deleteEditedPhoto();
        }
    }

    @Override
    public void onEditCancelled() {
        pendingImageResult = null;
        deleteTemporaryImage();
    }

    @Override
    protected void handleDiscardedMessage(Message msg) {
        Logger.debug(FRAGMENT_KEY, "handleMessageInFragment() " + msg.what);
        if (msg.what == SharedConstants.MAX_ITEMS) {
            final Bundle bundle = msg.getData();
            if (bundle != null) {
                final int requestCode = bundle.getInt("REQUEST_CODE", -1);
                switch (requestCode) {
                    case REQUEST_CODE_CAMERA:
                    case REQUEST_CODE_GALLERY:
                        final boolean permissionGranted = bundle.getBoolean("PERMISSIONS_GRANTED", false);
                        Logger.debug(FRAGMENT_KEY, "handleMessageInFragment() " + requestCode + ", " + permissionGranted);
                        final FragmentActivity activity = getActivity();
                        // The fragment may already be detached when the result arrives. The action
                        // then stops here.
                        if (activity == null) {
                            return;
                        }

                        if (permissionGranted) {
                            switch (requestCode) {
                                case REQUEST_CODE_CAMERA:
                                    startImageCapture(activity);
                                    break;
                                case REQUEST_CODE_GALLERY:
                                    startImagePick();
                                    break;
                            }
                        } else {
                            Logger.fatal(FRAGMENT_KEY, "handleMessageInFragment() Permission not granted: " + requestCode);
                            PermissionUtils.showMissingPermissionToast(activity, requestCode);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public String getKey() {
        return FRAGMENT_KEY;
    }

    /**
     * A null or already finishing activity is left alone, so repeated calls from several failure
     * paths do nothing extra.
     */
    private void closeActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Hands a file request for the avatar URL to the view model. The view model later publishes
     * the image type, which the observer set up in populateFields passes to showImageSourceDialog.
     * Nothing happens before the basic profile has loaded.
     */
    private void showSubscriberInfo() {
        if (subscriber != null) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                profileViewModel.requestAvatarImageType(GlideHelper.getGlideForActivity(activity)
                        .asFile()
                        .load(profileViewModel.getAvatarUrl(requireContext(), subscriber))
                );
            }
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin event observer. The Edit choice is left out for
     * GIF avatars and when there is no avatar URL. Because && binds before ||, the test reads
     * (type non-empty and GIF) or no URL. For example, a null type with a URL gives three choices.
     */
    private Unit showImageSourceDialog(String mimeType) {
        if (subscriber != null) {
            final String sourceUrl = profileViewModel.getAvatarUrl(requireContext(), subscriber);
            Activity activity = getActivity();
            if (activity != null) {
                final AlertDialog.Builder builder = new ThemedDialogBuilder(activity);
                final String arr[];
                // Animated avatars and missing avatars cannot be edited
                if (!TextUtils.isEmpty(mimeType) && mimeType.equalsIgnoreCase("image/gif") || sourceUrl == null) {
                    arr = new String[]{getString(StringResources.take_photo), getString(StringResources.choose_from_gallery)};
                } else {
                    arr = new String[]{getString(StringResources.edit_photo), getString(StringResources.take_photo),
                            getString(StringResources.choose_from_gallery)};
                }
                // The listener receives the array so it can match the chosen label, because
                // positions shift when Edit is absent.
                DialogInterface.OnClickListener profileSelectCallback = (dialog, which) -> onImageSourceChosen(arr, activity, sourceUrl, dialog, which);
                builder.setItems(arr, profileSelectCallback)
                        .setNegativeButton(StringResources.cancel, ProfileEditFragment::dismissDialog);
                builder.create().show();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Identifies the choice by its label rather than its index, so index 0 can mean Edit in one
     * layout and Take photo in the other. An action starts at once only when requestPermissions2
     * returns true. handleDiscardedMessage handles the camera and gallery request codes when their
     * permission results come back.
     */
    private void onImageSourceChosen(String arr[], Activity activity, String sourceUrl, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (arr[which].equals(getString(StringResources.edit_photo))) {
            if (PermissionUtils.requestPermissions2(activity, REQUEST_CODE_EDIT)) {
                // Edits the newly chosen avatar if there is one, otherwise the server avatar URL.
                // With neither, editImage gets null and shows the editor error.
                final Uri replaceUri = avatarEdited ? avatarUri : (sourceUrl != null ? Uri.parse(sourceUrl) : null);
                editImage(replaceUri);
            }
        } else if (arr[which].equals(getString(StringResources.take_photo))) {
            if (PermissionUtils.requestPermissions2(activity, REQUEST_CODE_CAMERA)) {
                startImageCapture(activity);
            }
        } else {
            if (PermissionUtils.requestPermissions2(activity, REQUEST_CODE_GALLERY)) {
                startImagePick();
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Deletes the file behind outputFile and clears it. The != is a reference comparison, so the
     * file is kept only when outputFile is the same Uri object as avatarUri.
     */
    private void deleteTemporaryImage() {
        if (outputFile != null) {
            if (outputFile != avatarUri) {
                Logger.debug(FRAGMENT_KEY, "deleteLastAddedTemporaryImage() " + outputFile + " <> " + avatarUri);
                MediaFileUtils.deleteFile2(outputFile);
                outputFile = null;
            }
        }
    }

    /**
     * Deletes only editor output: camera files and picked gallery images have outputFromEditor
     * false and are kept. Only content URIs are deleted, through the content resolver, but the
     * field is cleared for any scheme once the flag holds.
     */
    private void deleteEditedPhoto() {
        if (editedPhotoUri != null && outputFromEditor) {
            Logger.debug(FRAGMENT_KEY, "deleteTemporaryEditedPhoto() called");

            if (editedPhotoUri.getScheme().equals("content")) {
                getContext().getContentResolver().delete(editedPhotoUri, null, null);
            }

            editedPhotoUri = null;
        }
    }

    /**
     * While isResumed() is false, the close is deferred to onResume through finishPending.
     */
    private void finishIfReady() {
        // Deletes the preview directory, closes the progress dialog, finishes the activity and
        // deletes editor output. Callers are navigation, a save without an avatar, a successful
        // upload, the rejection dialog and the progress dialog's Cancel button.
        if (isResumed()) {
            Context ctx = requireContext();
            MediaFileUtils.deleteFileOrDirectory(MediaFileUtils.getPreviewDirectory(ctx));
            dismissUpdateDialog();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            deleteEditedPhoto();
        } else {
            // Delay closing until we restore via onResume()
            finishPending = true;
        }
    }

    /**
     * A missing dialog is a no-op. While oldFragment.isResumed() is false, dismissal waits for onResume through
     * updateDialogPending.
     */
    private void dismissUpdateDialog() {
        // Looked up by tag in the parent manager, so it finds the dialog that
        // getOrCreateUpdateDialog showed, even from another instance of this fragment.
        UpdateProgressDialog oldFragment = (UpdateProgressDialog) getParentFragmentManager().findFragmentByTag(UpdateProgressDialog.TAG);
        if (oldFragment != null) {
            if (oldFragment.isResumed()) {
                oldFragment.dismiss();
                updateDialogPending = false;
                Logger.debug(FRAGMENT_KEY, "dismissUpdateInProgressDialog() Dismissed");
            } else {
                // Dismissed later in onResume()
                Logger.debug(FRAGMENT_KEY, "dismissUpdateInProgressDialog() To be dismissed in onResume()");
                updateDialogPending = true;
            }
        }
    }

    /**
     * Stores the id as an argument. onCreate itself takes the id from loginSession.
     */
    public static ProfileEditFragment newInstance(long subscriberId) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle args = new Bundle();
        args.putLong(CONTACT_ID, subscriberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void editImage(Uri imageUri) {
        final Context context = getContext();
        if (context == null || imageUri == null) {
            Logger.info(FRAGMENT_KEY, "callImageEditor(): Unable to start image editor context/imageLocation is null");
            showImageEditorError();
            return;
        }
        final String outputPath = MediaFileUtils.copyUriToFilePath(context, imageUri);
        if (outputPath == null) {
            Logger.info(FRAGMENT_KEY, "callImageEditor(): Unable to start image editor, outputPath is null");
            showImageEditorError();
            return;
        }
        final String imageUrl = imageUri.toString();
        if (!imageUrl.regionMatches(true, 0, "http", 0, 4)) {
            startImageEditor(imageUri, context, outputPath);
            return;
        }
        // Remote images are downloaded first
        getOrCreateUpdateDialog();
        // On success the response is saved to an image file, which is shared under this app's
        // package name plus ".provider" before the editor opens. Every outcome, failure included,
        // dismisses the progress dialog.
        FileDownloaderKt.enqueueDownload(imageUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(FRAGMENT_KEY, "onFailure()", e);
                dismissUpdateDialog();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    final File result = MediaFileUtils.saveResponseToImageFile(response, context);
                    final String fileProviderName = context.getPackageName() + ".provider";
                    startImageEditor(FileProvider.getUriForFile(context, fileProviderName, result), context, outputPath);
                    dismissUpdateDialog();
                } else {
                    Logger.info(FRAGMENT_KEY, "File Download Failed: " + response);
                    // Only the failed response is closed here. The successful one goes to
                    // saveResponseToImageFile.
                    response.close();
                    dismissUpdateDialog();
                }
            }
        });
    }

    /**
     * Starts the image editor intent, or shows an error if there are no image editors to handle it.
     *
     * @param imageUri     The URI of the original image.
     * @param context      An active Context.
     * @param outputPath   The file path to write the edited image to.
     */
    private void startImageEditor(
            final Uri imageUri,
            final Context context,
            final String outputPath) {
        try {
            final Intent intent = ImageEditIntentFactoryKt.createImageEditIntent(context, imageUri, outputPath);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_EDIT);
        } catch (Exception e) {
            Logger.error(FRAGMENT_KEY, "callImageEditor(): Unable to start image editor", e);
            showImageEditorError();
        }
    }

    /**
     * Writes every cached value into the inputs. It runs through tryPopulateFields and expects
     * subscriber and subscriberExtended to be non-null.
     */
    private void populateFields() {
        // Bound to the view lifecycle, so the image source dialog is only offered while this view
        // exists.
        EventObserverKt.observeEvent(profileViewModel.getAvatarImageType(), getViewLifecycleOwner(),
                mimeType -> showImageSourceDialog(mimeType));

        // The server avatar and its charm show unless the user picked a new avatar, which is then
        // shown from avatarUri.
        if (!avatarEdited) {
            AvatarImageLoader.loadSubscriber(avatarView.getAvatarImageView(), subscriber, false);
            avatarHelper.applyCharm(avatarView, subscriber);
        } else {
            if (avatarUri != null) {
                showAvatar(avatarUri);
            }
        }
        nicknameInput.setText(nickname);
        statusInput.setText(status);

        nameInput.setText(subscriberExtended.getFullName());
        aboutInput.setText(subscriberExtended.getAbout());

        final Date dob = subscriberExtended.getDateOfBirth();
        final DateFormat dobFormat = DateFormatUtils.buildDateFormat(dateOfBirthView.getContext(), false);
        // UTC matches the midnight-GMT instant that updateDateOfBirth stores, so the shown day
        // does not shift with the device zone. In a zone behind GMT, local formatting would show
        // midnight GMT on the 5th as the 4th.
        dobFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String dobStr = (dob != null)
                ? dobFormat.format(dob)
                : "";

        dateOfBirthView.setText(dobStr);

        // The stored relationship value is used directly as the spinner position.
        relationshipSpinner.setSelection(subscriberExtended.getRelationship());

        // Each set bit checks its box; clear bits leave a box as it is. For example, lookingFor 5
        // (1|4) checks friends and dating.
        final int lookingFor = subscriberExtended.getLookingFor();
        if ((lookingFor & 2) != 0) {
            this.chatCheckBox.setChecked(true);
        }

        if ((lookingFor & 1) > 0) {
            this.friendsCheckBox.setChecked(true);
        }

        if ((lookingFor & 8) > 0) {
            this.relationshipCheckBox.setChecked(true);
        }

        if ((lookingFor & 4) > 0) {
            this.datingCheckBox.setChecked(true);
        }

        // 1 checks male and 2 checks female. Any other value leaves both boxes as they are.
        final int gender = subscriberExtended.getGender();
        if (gender == 1) {
            maleCheckBox.setChecked(true);
        } else if (gender == 2) {
            femaleCheckBox.setChecked(true);
        }

        // -1 maps to null, which indexOf finds at position 0, "not set". A language that is not in
        // the list gives index -1 and leaves the selection unchanged.
        final int subcriberLg = subscriberExtended.getLanguage();
        final LanguageRegistry.Language subscriberLanguage =
                (subcriberLg == -1)
                        ? null
                        : LanguageRegistry.forId(subcriberLg);
        final int idx = languages.indexOf(subscriberLanguage);
        if (idx >= 0) {
            this.languageSpinner.setSelection(idx);
        }

        // Old URL fields are removed first, so a repeated fill does not duplicate rows. The first
        // four URLs become fields. With exactly five, the fifth is set into urlInput after the
        // loop, because each addUrlField call empties urlInput. For example, 3 URLs give 3 fields,
        // and 5 give 4 fields plus the last in urlInput.
        this.urlContainer.removeAllViews();
        List<String> urls = subscriberExtended.getUrls();
        if (urls != null) {
            final int cnt = urls.size();
            for (int i = 0; i < cnt && i < 4; i++) {
                addUrlField(urls.get(i));
            }
            if (cnt == 5) {
                this.urlInput.setText(urls.get(cnt - 1));
            }
        }
    }

    /*
     * Adds a url field to the container, up to 4 fields.
     */
    private void addUrlField(String urlStr) {
        final Context ctx = getContext();
        if (urlContainer.getChildCount() < 4 && ctx != null) {
            final EditText editText = (EditText) LayoutInflater.from(ctx)
                    .inflate(LayoutIds.profile_url_field, urlContainer, false);
            editText.setText(urlStr);
            editText.addTextChangedListener(new TextWatcher() {
                int viewCount = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying a URL field removes it. The freed slot is then taken by any text in
                    // urlInput. viewCount is read before removal, so the first/last test refers to
                    // the old layout. For example, emptying the middle of three fields moves focus
                    // to the first, with the cursor at its end.
                    if (s.length() == 0) {
                        viewCount = urlContainer.getChildCount();
                        final int viewIndex = urlContainer.indexOfChild(editText);
                        urlContainer.removeView(editText);
                        final String urlInputStr = urlInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(urlInputStr)) {
                            addUrlField(urlInputStr);
                        }

                        if (viewIndex != -1) {
                            final boolean isFirst = viewIndex == 0;
                            final boolean isLast = viewIndex == viewCount - 1;

                            if (isFirst && isLast) {
                                // If this was the only item, focus on the urlInput field at the bottom
                                urlInput.requestFocus();
                            } else {
                                // After removal, the field that followed the first one now sits at
                                // index 0, so it receives focus.
                                if (isFirst) {
                                    // If this is the first item, then just focus on the corresponding field by index
                                    urlContainer.getChildAt(viewIndex).requestFocus();
                                } else {
                                    // Else just focus on the previous field
                                    View previousChild = urlContainer.getChildAt(viewIndex - 1);
                                    previousChild.requestFocus();
                                    if (previousChild instanceof EditText) {
                                        EditText previousEditText = (EditText) previousChild;
                                        previousEditText.setSelection(previousEditText.length());
                                    }
                                }

                            }
                        }
                    }
                }
            });
            urlContainer.addView(editText);
            urlInput.setText("");
        }
    }

    /**
     * Checks the nickname and needs the basic profile. It then copies the inputs into the cache,
     * shows the progress dialog and submits. The listener either starts the avatar upload, keeping
     * the dialog, or finishes straight away.
     */
    private void saveProfile() {
        if (!validateNickname()) {
            return;
        }
        if (subscriber == null) {
            return;
        }
        readFieldsIntoSubscriber();

        final UpdateProgressDialog progressDialog = getOrCreateUpdateDialog();

        // Category ids are passed on unchanged from the loaded subscriber, since no input on this
        // form sets them.
        profileUpdateService.updateSubscriber(
                subscriber.getId(),
                nickname, status, subscriber.getCategoryIds(), subscriberExtended,
                new SubscriberProfileUpdateCommand.UpdateListener() {
                    private void finishFromUi() {
                        finishIfReady();
                    }

                    @Override
                    public void onSuccess(
                            Subscriber subscriber,
                            Subscriber.Extended subscriberExtended) {
                        // Update our cached state.
                        nickname = subscriber.getName();
                        status = subscriber.getDescription();
                        ProfileEditFragment.this.subscriberExtended = subscriberExtended;

                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        ToastHelper.show(activity, StringResources.profile_update_success, Toast.LENGTH_SHORT);
                        PreferenceHelper.incrementUserProfileEditCount(activity);

                        // With a new avatar, the progress dialog stays up and AvatarUploadTask
                        // decides whether to finish. Without one, the result is set to OK and the
                        // close runs on the UI thread.
                        if (avatarUri != null) {
                            UiHelper.executeParallel(new AvatarUploadTask(progressDialog, avatarUri, uploadProgressListener), null);
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            activity.runOnUiThread(this::finishFromUi);
                        }
                    }

                    @Override
                    public void onError() {
                        // The screen stays open with the user's edits, so saving can be tried
                        // again. The activity result is set to cancelled.
                        ToastHelper.show(getActivity(), StringResources.profile_update_failed, Toast.LENGTH_LONG);
                        dismissUpdateDialog();
                        final FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_CANCELED);
                        }
                    }
                }
        );
    }

    /**
     * The trimmed nickname must have at least 2 characters; for example, " a " trims to "a" and
     * fails. On failure the field shows an error and takes focus, and the scroll view moves to its
     * bottom edge.
     */
    private boolean validateNickname() {
        if (nicknameInput.getText().toString().trim().length() < 2) {
            nicknameInput.setError(getString(StringResources.nickname_too_short));
            nicknameInput.requestFocus();
            scrollView.scrollTo(0, nicknameInput.getBottom());
            return false;
        }
        return true;
    }

    /**
     * Needs the extended profile for its current date. The picker reports back by finding this
     * fragment under FRAGMENT_KEY and calling setDateOfBirthField.
     */
    private void showDatePicker() {
        if (subscriberExtended != null) {
            UiHelper.hideSoftInput(getActivity(), getView().getWindowToken());
            DatePickerFragment.newInstance(subscriberExtended.getDateOfBirth())
                    .show(getParentFragmentManager(), DatePickerFragment.DATE_TIME_PICKER_FRAGMENT_TAG);
        }
    }

    private void showImageEditorError() {
        if (getActivity() != null) {
            ToastHelper.show(getActivity(), StringResources.image_editor_unavailable, Toast.LENGTH_LONG);
        }
    }

    /**
     * Reuses a dialog that is already shown under its tag, so a download and a save, or two saves,
     * share one dialog instead of stacking two.
     */
    private UpdateProgressDialog getOrCreateUpdateDialog() {
        final FragmentManager fm = getParentFragmentManager();
        UpdateProgressDialog oldFragment = (UpdateProgressDialog) fm.findFragmentByTag(UpdateProgressDialog.TAG);
        if (oldFragment == null) {
            final String closeStr = getString(StringResources.profile_updating);
            oldFragment = UpdateProgressDialog.newInstance(closeStr);
            oldFragment.show(fm, UpdateProgressDialog.TAG);
        }
        return oldFragment;
    }

    /**
     * Creates the output file first and does not open the camera without one. The file URI is
     * converted by UiHelper.getFileProviderUriFromFileUri2 before it is passed as EXTRA_OUTPUT.
     * onActivityResult reads the photo back from editedPhotoUri.
     */
    private void startImageCapture(Context ctx) {
        final File tempFile = MediaFileUtils.createTempImageFile(ctx);
        if (tempFile == null) {
            Logger.info(FRAGMENT_KEY, "Failed to create temporary image file for the camera.");
            Toast.makeText(ctx, ctx.getString(StringResources.camera_file_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes any previous editor output, unless it is the current avatar, before
        // editedPhotoUri is reused for the camera file.
        if (avatarUri == null || !avatarUri.equals(editedPhotoUri)) {
            deleteEditedPhoto();
        }
        editedPhotoUri = Uri.fromFile(tempFile);
        // A camera file is not editor output, so deleteEditedPhoto leaves it alone.
        outputFromEditor = false;

        try {
            editedPhotoUri = UiHelper.getFileProviderUriFromFileUri2(ctx, editedPhotoUri);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, editedPhotoUri);

            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } catch (URISyntaxException e) {
            // If the conversion fails, the camera is not started and editedPhotoUri keeps the
            // file: URI.
            Logger.info(FRAGMENT_KEY, "startImageCapture() " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Deletes any temporary image before opening a chooser that accepts every image type.
     */
    private void startImagePick() {
        deleteTemporaryImage();
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_IMAGE_PICKER);
    }

    /**
     * Handles only RESULT_OK and RESULT_CANCELED. For OK, the request code decides where the image
     * URI comes from, and the result is stored for onResume to offer. The arguments are built even
     * when uri stays null, as with a gallery result that carries no data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case FragmentActivity.RESULT_OK:
                Uri uri = null;
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE: {
                        // The camera wrote to editedPhotoUri
                        uri = editedPhotoUri;
                        break;
                    }
                    case REQUEST_CODE_IMAGE_PICKER:
                        if (data != null) {
                            if (avatarUri == null || !avatarUri.equals(editedPhotoUri)) {
                                deleteEditedPhoto();
                            }
                            // A new pick first removes any earlier editor output that is not the
                            // current avatar; the picked image itself is never deleted.
                            editedPhotoUri = uri = MediaFileUtils.getIntentFileUri(getContext(), data);
                            outputFromEditor = false;
                        }
                        break;
                    case REQUEST_CODE_IMAGE_EDIT: {
                        if (data != null) {
                            // The editor returns its output path and whether anything changed. If
                            // nothing changed or the path is missing, the current editedPhotoUri
                            // is used and a failure toast is shown.
                            final String imagePath = data.getStringExtra("output_path");
                            final boolean isEdited = data.getBooleanExtra("is_image_edited", false);
                            final FragmentActivity activity = getActivity();
                            if (activity != null) {
                                if (isEdited && imagePath != null) {
                                    // The edited file is shared under the package's ".provider"
                                    // authority. outputFromEditor lets deleteEditedPhoto remove it
                                    // later.
                                    uri = FileProvider.getUriForFile(
                                            activity,
                                            activity.getPackageName() + ".provider",
                                            new File(imagePath));
                                    editedPhotoUri = uri;
                                    outputFromEditor = true;
                                } else {
                                    uri = editedPhotoUri;
                                    Logger.debug(FRAGMENT_KEY, "onActivityResult() REQUEST_CODE_IMAGE_EDIT Failed!");
                                    ToastHelper.show(activity, StringResources.image_edit_failed, Toast.LENGTH_LONG);
                                }
                            } else {
                                Logger.info(FRAGMENT_KEY, "onActivityResult(): activity instance is null");
                            }
                        }
                        break;
                    }
                }
                // The options dialog is shown in onResume()
                pendingImageResult = WallpaperBlur.createCropArguments(requestCode, uri, null);
                break;
            case FragmentActivity.RESULT_CANCELED:
                // Delete the temporary image if a capture or pick was cancelled.
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE:
                    case REQUEST_CODE_IMAGE_PICKER:
                        deleteTemporaryImage();
                        pendingImageResult = null;
                        break;
                }
                break;
        }
    }

    /**
     * Static, so it holds no reference to the fragment. Each time it needs the fragment, it looks
     * it up under FRAGMENT_KEY through the dialog's manager. The background thread blocks on a
     * BooleanQueue until an upload callback puts a result, while UI updates are posted through the
     * dialog's activity.
     */
    private static class AvatarUploadTask extends AsyncTask<Void, Void, Boolean> {

        private Uri uri;
        private InfoSheetCallbacks progressListener;
        private UpdateProgressDialog dialog;

        public AvatarUploadTask(
                UpdateProgressDialog dialog,
                Uri uri,
                InfoSheetCallbacks progressListener) {
            this.dialog = dialog;
            // Registers with the dialog so its Cancel button can cancel this task.
            this.dialog.setTask(this);
            this.uri = uri;
            this.progressListener = progressListener;
        }

        private ProfileEditFragment getProfileFragment() {
            final FragmentManager fm = dialog.getParentFragmentManager();
            return (fm != null) ? (ProfileEditFragment) fm.findFragmentByTag(FRAGMENT_KEY) : null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final Fragment fragment = getProfileFragment();
            final FragmentActivity activity = (fragment != null) ? fragment.getActivity() : null;
            // If the screen is already gone, it reports true without uploading, and onPostExecute
            // then tries to finish.
            if (activity == null || activity.isFinishing()) {
                return true;
            }

            final String title = activity.getString(StringResources.avatar_upload_started);
            final String message = activity.getString(StringResources.avatar_upload_in_progress);
            final BooleanQueue resultQueue = new BooleanQueue();
            // Start notices update the dialog text. onProgress, onTooLarge and onSuccess each put
            // one result into resultQueue, which take() below waits for.
            MediaUploadHelper.uploadNewAvatar(
                    activity, this.uri, true,
                    new MediaUploadHelper.UploadCallback() {
                        @Override
                        public void onUploadStart() {
                            runOnUiThread(() -> showUploadTitle(title));
                        }

                        @Override
                        public void onStart() {
                            runOnUiThread(() -> showUploadMessage(message));
                        }


                        @Override
                        public void onProgress(int percent, Integer result) {
                            // Passes percent and result to onHttpError, shows the error UI for
                            // percent, then puts false to end the background wait.
                            progressListener.onHttpError(percent, result);
                            runOnUiThread(() -> showErrorDialog(percent));
                            resultQueue.put(false);
                        }

                        @Override
                        public void onTooLarge() {
                            runOnUiThread(() -> showTooLargeToast());
                            resultQueue.put(false);
                        }

                        @Override
                        public void onSuccess() {
                            // Success is reported to the listener as 200 with a null result, and
                            // true ends the wait.
                            progressListener.onHttpError(200, null);
                            resultQueue.put(true);
                        }

                        private void showTooLargeToast() {
                            if (dialog.isAdded()) {
                                Toast.makeText(dialog.getActivity(), StringResources.image_too_large, Toast.LENGTH_LONG).show();
                            }
                        }

                        private void showErrorDialog(int errorCode) {
                            final FragmentActivity activity = dialog.getActivity();
                            // A 406 gets a rejection dialog. Other codes only get a short toast,
                            // and only while dialog.isAdded() holds.
                            if (activity != null && errorCode == 406) {
                                new ThemedDialogBuilder(activity)
                                        .setTitle(StringResources.avatar_rejected_title)
                                        .setMessage(StringResources.avatar_rejected_message)
                                        .setPositiveButton(
                                                StringResources.ok,
                                                (dialogInterface, which) -> {
                                                    onRetryClicked(dialogInterface, which);
                                                })
                                        .show();
                            } else if (dialog.isAdded()) {
                                Toast.makeText(activity, StringResources.avatar_upload_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        private void showUploadMessage(String message) {
                            dialog.showMessage(message);
                        }

                        private void showUploadTitle(String title) {
                            dialog.showMessage(title);
                        }

                        // Closing the rejection dialog also finishes the edit screen, through the
                        // fragment looked up by tag.
                        private void onRetryClicked(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            getProfileFragment().finishIfReady();
                        }
                    });
            // Blocks until the first result is put, then hands it to onPostExecute.
            return resultQueue.take();
        }


        /**
         * Posts only while dialog.isAdded() holds; otherwise the UI update is dropped. The queued
         * result still reaches the background thread either way.
         */
        void runOnUiThread(Runnable runnable) {
            if (dialog.isAdded()) {
                dialog.getActivity().runOnUiThread(runnable);
            }
        }

        @Override
        public void onCancelled() {
            Logger.debug(FRAGMENT_KEY, this.getClass().getSimpleName() + ".onCancelled()");
            dialog.setTask(null);
        }

        @Override
        public void onPostExecute(Boolean result) {
            dialog.setTask(null);
            Logger.debug(FRAGMENT_KEY, AvatarUploadTask.class.getSimpleName() + ": Avatar upload " + result);

            final ProfileEditFragment fragment = getProfileFragment();
            if (result && fragment != null && fragment.isAdded()) {
                fragment.finishIfReady();
            } else if (fragment != null && fragment.isAdded()) {
                fragment.dismissUpdateDialog();
            }
        }
    }

    /**
     * Non-cancelable progress dialog shared by saving, downloading and uploading. The message
     * lives in the arguments so a recreated dialog shows it. Cancel stops an attached task and
     * closes the edit screen.
     */
    public static class UpdateProgressDialog extends DismissibleFragment {

        public static final String TAG = "dfUpdateInProgress";
        private AsyncTask task;

        public UpdateProgressDialog() {
            // Set in the constructor, so back presses and outside touches cannot dismiss the
            // dialog.
            setCancelable(false);
        }

        public static UpdateProgressDialog newInstance(String message) {
            UpdateProgressDialog frag = new UpdateProgressDialog();
            Bundle args = new Bundle();
            args.putString("message", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new ThemedDialogBuilder(getActivity())
                    .setMessage(getArguments().getString("message"))
                    .setTitle(StringResources.please_wait)
                    .setNegativeButton(
                            StringResources.cancel, (dialog, which) -> {
                                dialog.dismiss();
                                // cancel(false) does not interrupt a running doInBackground. The
                                // task then ends in onCancelled instead of onPostExecute.
                                if (task != null) {
                                    task.cancel(false);
                                    task = null;
                                }
                                final ProfileEditFragment fragment = (ProfileEditFragment) getParentFragmentManager().findFragmentByTag(FRAGMENT_KEY);
                                if (fragment != null) {
                                    fragment.finishIfReady();
                                }
                            })
                    .setCancelable(false)
                    .create();
        }

        public void setTask(AsyncTask atask) {
            task = atask;
        }

        /**
         * Writes to the arguments first, so a recreated dialog shows the latest text, then updates
         * the live dialog.
         */
        public void showMessage(String message) {
            getArguments().putString("message", message);
            ((AlertDialog) getDialog()).setMessage(message);
        }
    }

    /**
     * Copies the inputs into the cache. Nickname and URLs are trimmed, while status, name and
     * about are kept as typed.
     */
    private void readFieldsIntoSubscriber() {
        this.nickname = nicknameInput.getText().toString().trim();
        this.status = statusInput.getText().toString();

        // Before the extended profile arrives, only nickname and status are kept.
        if (subscriberExtended == null) {
            return;
        }

        this.subscriberExtended.setFullName(nameInput.getText().toString());
        this.subscriberExtended.setAbout(aboutInput.getText().toString());
        this.subscriberExtended.setRelationship(relationshipSpinner.getSelectedItemPosition());

        // Builds the looking-for mask from the four boxes. For example, chat and relationship
        // checked give 2|8 = 10.
        int after = 0;
        if (this.friendsCheckBox.isChecked()) {
            after |= 1;
        }

        if (this.chatCheckBox.isChecked()) {
            after |= 2;
        }

        if (this.datingCheckBox.isChecked()) {
            after |= 4;
        }

        if (this.relationshipCheckBox.isChecked()) {
            after |= 8;
        }

        this.subscriberExtended.setLookingFor(after);

        // Male wins if both boxes were somehow checked. Neither checked stores 0.
        if (this.maleCheckBox.isChecked()) {
            this.subscriberExtended.setGender(1);
        } else if (this.femaleCheckBox.isChecked()) {
            this.subscriberExtended.setGender(2);
        } else {
            this.subscriberExtended.setGender(0);
        }

        final int selectedLanguagePosition = languageSpinner.getSelectedItemPosition();
        // A position of -1 (no selection) is skipped, leaving the stored language unchanged.
        // Position 0 maps through the null entry to -1.
        if (selectedLanguagePosition >= 0 && selectedLanguagePosition < languages.size()) {
            final LanguageRegistry.Language selectedLanguage = languages.get(selectedLanguagePosition);
            final int langId = (selectedLanguage == null) ? -1 : selectedLanguage.getId();
            this.subscriberExtended.setLanguage(langId);
        }

        // The URLs are the container fields in order, followed by a non-empty urlInput. For
        // example, two fields plus text in urlInput give three URLs.
        List<String> urls = new ArrayList<>();
        int childCount = this.urlContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            EditText et = (EditText) urlContainer.getChildAt(i);
            urls.add(et.getText().toString().trim());
        }

        String lastUrlInput = this.urlInput.getText().toString().trim();
        if (!TextUtils.isEmpty(lastUrlInput)) {
            urls.add(lastUrlInput);
        }

        if (!urls.isEmpty()) {
            this.subscriberExtended.setUrls(urls);
        } else {
            this.subscriberExtended.setUrls(emptyUrls);
        }
    }

    /**
     * A dialog fragment for the date of birth. It finds the edit fragment under FRAGMENT_KEY
     * rather than holding a reference to it.
     */
    public static class DatePickerFragment extends DismissibleFragment
            implements DatePickerDialog.OnDateSetListener {
        private static final String DOB = "DOB";
        /**
         * Tag under which showDatePicker adds this dialog.
         */
        private static final String DATE_TIME_PICKER_FRAGMENT_TAG = "dfDatePicker";
        private DatePickerDialog datePickerDialog;

        /**
         * Without a date, no arguments are set, and onCreateDialog then uses the 18-year default.
         */
        public static DatePickerFragment newInstance(Date dob) {
            // Without a date no arguments are set. onCreateDialog then sees no DOB and uses the
            // 18-year default.
            DatePickerFragment frag = new DatePickerFragment();
            if (dob != null) {
                Bundle args = new Bundle();
                args.putLong(DOB, dob.getTime());
                frag.setArguments(args);
            }
            return frag;
        }

        /**
         * Builds midnight GMT on the picked day with zero offsets. Its parameters come in day,
         * month, year order, with a 0-based month. For example, day 5, month 2 becomes midnight
         * GMT on the 5th of the third month.
         */
        private void updateDateOfBirth(int day, int month, int year) {
            FragmentManager fm = getParentFragmentManager();
            ProfileEditFragment fragment = (fm != null) ? (ProfileEditFragment) fm.findFragmentByTag(FRAGMENT_KEY) : null;
            if (fragment != null) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.DST_OFFSET, 0);
                cal.set(Calendar.ZONE_OFFSET, 0);

                fragment.setDateOfBirthField(cal.getTime());
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            // -1 stands for no stored date, whether the arguments are absent or lack DOB.
            long dob = -1;
            if (args != null) {
                dob = args.getLong(DOB, -1);
            }
            final Calendar cal = new GregorianCalendar();
            int year;
            if (dob == -1) {
                // Default to 18 years ago.
                year = cal.get(Calendar.YEAR) - 18;
            } else {
                // Read in GMT, as updateDateOfBirth builds it, so the picker opens on the stored day.
                cal.setTimeZone(TimeZone.getTimeZone("GMT"));
                cal.setTime(new Date(dob));
                year = cal.get(Calendar.YEAR);
            }
            // In the default case, month and day come from today, so the picker opens on today's
            // date 18 years back.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new SimpleDatePickerDialog(getActivity(), this, year, month, day);

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            final Calendar cal = new GregorianCalendar();
            final int currentYear = cal.get(Calendar.YEAR);
            final int currentMonth = cal.get(Calendar.MONTH);
            final int currentDay = cal.get(Calendar.DAY_OF_MONTH);

            int age = currentYear - year;
            if (currentMonth < monthOfYear || (currentMonth == monthOfYear && currentDay < dayOfMonth)) {
                age--;
            }

            if (age < 18) {
                Toast.makeText(getActivity(), String.format(getString(StringResources.minimum_age_required), String.valueOf(18)), Toast.LENGTH_LONG).show();
                return;
            }

            if (age > 100) {
                Toast.makeText(getActivity(), StringResources.invalid_date_of_birth, Toast.LENGTH_LONG).show();
                return;
            }

            updateDateOfBirth(dayOfMonth, monthOfYear, year);
        }

        static class SimpleDatePickerDialog extends DatePickerDialog {

            SimpleDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
                super(context, listener, year, month, day);
            }

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                super.onDateChanged(view, year, month, day);
            }
        }
    }

    /**
     * Always updates the shown text, in UTC to match the stored midnight-GMT instant. The cache is
     * updated only if the extended profile is present.
     */
    private void setDateOfBirthField(Date dateObj) {
        if (subscriberExtended != null) {
            subscriberExtended.setDateOfBirth(dateObj);
        }
        final DateFormat df = DateFormatUtils.buildDateFormat(dateOfBirthView.getContext(), false);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.dateOfBirthView.setText(df.format(dateObj));
    }

    /**
     * Takes nickname and status from the loaded basic profile. tryPopulateFields calls it only
     * when the cached nickname is empty.
     */
    private void cacheSubscriberDetails() {
        nickname = subscriber.getName();
        status = subscriber.getDescription();
    }
}
