/*
 * Builds and runs the form that creates a new group or edits an existing one, then reports the
 * server's result in a dialog. A caller opening it for editing passes a flag and a string array
 * laid out by createExtras; onCreate reads these, and onCreateView fills the spinners and restores
 * the saved values. Pressing the button checks the name and the terms checkbox, shows a progress
 * dialog and runs the GroupController call on an AsyncTask. When the call returns,
 * closeActiveDialog swaps the progress dialog for a result dialog on the UI thread, using the
 * shared mActiveDialog field.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.gui.util.GuiErrorNotification;
import com.norverex.android.gui.util.LocaleUtility;
import com.norverex.android.text.GroupNameInputFilter;
import com.norverex.android.util.ByteLengthInputFilter;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.group.GroupData;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

/**
 * One fragment serves both modes, and the mode is fixed in onCreate from the arguments; everything
 * later reads mEditing rather than the arguments.
 */
public class FragmentGroupCreate extends SherlockFragment {

    private static final String TAG = FragmentGroupCreate.class.getSimpleName();

    // Bundle arg keys
    public static final String BUNDLE_ARG_KEY_EDIT = "edit";

    /**
     * The entry level spinner gets MAX_GROUP_ENTRY_LEVEL + 1 = 16 rows: row 0 is "none" and rows 1
     * to 15 show their own number, so a row's position is the level itself.
     */
    private static final int MAX_GROUP_ENTRY_LEVEL = 15;

    // The indexes where the corresponding info can be found in the extras
    // array, which is a selection of values from a GroupData object
    private static int EXTRA_INDEX_NAME = 1;
    /**
     * Index 0 of the extras array holds the group id, which createExtras writes first;
     * onCreateView never reads it.
     */
    private static int EXTRA_INDEX_SHORT_DESCRIPTION = 2;
    private static int EXTRA_INDEX_LONG_DESCRIPTION = 3;
    private static int EXTRA_INDEX_CATEGORY_ID = 4;
    private static int EXTRA_INDEX_LANGUAGE_ID = 5;
    private static int EXTRA_INDEX_DISCOVERABLE = 6;
    private static int EXTRA_INDEX_MATURITY = 7;
    private static int EXTRA_INDEX_ENTRY_LEVEL = 8;


    private EditText mEditTextName;
    private EditText mEditTextDescription;
    private EditText mEditTextLongDescription;
    private Spinner mSpinnerGroupCategory;
    private Spinner mSpinnerLanguage;
    private Spinner mSpinnerMaturityCategory;
    private TextView mSubtextMaturity;
    private Spinner mSpinnerEntryLevel;
    private CheckBox mCheckBoxExDirectory;
    private CheckBox mCheckBoxTermsAndConditions;

    /**
     * Holds the progress dialog while a request runs, then the result dialog that
     * closeActiveDialog puts in its place, so a single field always points at the dialog to
     * dismiss next.
     */
    private DialogFragment mActiveDialog;

    // Group name cached when the create button is pressed
    private String mCreationGroupName;

    /**
     * True only when the arguments ask for edit mode and the extras array was found; a missing
     * array drops back to create mode.
     */
    private boolean mEditing;
    // Values to pre-populate when editing, taken from an existing group
    private String[] mGroupDataExtras;

    protected static final String DIALOG_GROUP_OPERATION_WAITING_TAG = "dialogGroupOperationWaiting";
    protected static final String DIALOG_GROUP_OPERATION_RESPONSE_TAG = "dialogGroupOperationResponse";

    /**
     * Not cancelable, so the user can't dismiss it while the background call runs;
     * closeActiveDialog is what removes it.
     */
    public static class GroupOperationOngoingDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog d = new ProgressDialog(getActivity());
            d.setCancelable(false);
            d.setMessage(getString(R.string.please_wait));
            return d;
        }
    }

    /**
     * Shows the result of a create or modify call; the OK button either closes just this dialog or
     * finishes the hosting activity.
     */
    public static class GroupOperationResponseDialog extends DialogFragment {

        int mTitleResId;
        int mMessageId;
        /**
         * True for a successful result, so that OK ends the whole screen instead of returning to
         * the form.
         */
        boolean mClosesParentOnOk;
        int mReturnCode;

        public GroupOperationResponseDialog(int titleResId, int messageId, int returnCode) {
            this(titleResId, messageId, false, returnCode);
        }

        /**
         * Both ids are string resources; the shorter constructor passes false, so the form stays
         * open.
         */
        public GroupOperationResponseDialog(int titleResId, int messageId, boolean closesParentOnOk, int returnCode) {
            mTitleResId = titleResId;
            mMessageId = messageId;
            mClosesParentOnOk = closesParentOnOk;
            mReturnCode = returnCode;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = getString(mMessageId);
            return new AlertDialog.Builder(getActivity())
            .setTitle(mTitleResId)
            .setMessage(message)
            .setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Close the parent activity if so desired, otherwise just the dialog
                            if (mClosesParentOnOk) {
                                // Finishing the activity also removes this dialog, so dismiss() is
                                // only needed in the other branch.
                                getActivity().finish();
                            } else {
                                dismiss();
                            }
                        }
                    }
                    )
                    .create();
        }
    }

    /**
     * Packs a group into the string array that edit mode expects, in the order of the EXTRA_INDEX
     * constants; numbers and booleans become their text through + "", so discoverable true becomes
     * "true" and language 3 becomes "3".
     */
    public static String[] createExtras(GroupData groupData) {
        // Take the first category (if available) from the group's category list
        int category = -1;
        Vector<Integer> cats = groupData.getCategories();
        if (cats != null) {
            // Locking the Vector keeps the size check and elementAt(0) together, so another thread
            // can't empty the list between them.
            synchronized (cats) {
                if (cats.size() > 0) {
                    category = cats.elementAt(0);
                }
            }
        }

        // The category is -1 when the group has no categories; onCreateView then finds no matching
        // entry and leaves "unspecified" selected.
        return new String[] { groupData.getId()+"",
                groupData.getGroupName(),
                groupData.getGroupDescription(),
                groupData.getLongDescription(),
                category+"",
                groupData.getLanguageId()+"",
                groupData.isDiscoverable()+"",
                groupData.getMaturity()+"",
                groupData.getEntryLevel()+""};
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment stays in create mode with no extras.
        Bundle args = getArguments();
        mEditing = false;
        mGroupDataExtras = null;
        if (args != null) {
            mEditing = args.getBoolean(BUNDLE_ARG_KEY_EDIT);
            if (mEditing) {
                // Try get data from arguments
                mGroupDataExtras = args.getStringArray("GROUP_DATA_STRING_ARRAY");
                if (mGroupDataExtras == null) {
                    // Falling back to create mode keeps onCreateView from reading a null array; a
                    // toast tells the user something went wrong.
                    Log.e(TAG, "Couldn't retrieve group data!");
                    mEditing = false;
                    GuiErrorNotification.showToast(getSherlockActivity(), R.string.error);
                } else {
                    Log.d(TAG, "Group data extras: " + mGroupDataExtras);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's root parameters aren't applied
        // against the container.
        View mainView = inflater.inflate(R.layout.fragment_create_or_edit_group, null);

        // Cache views
        mEditTextName = (EditText) mainView.findViewById(R.id.editText_group_name);
        mEditTextDescription = (EditText) mainView.findViewById(R.id.editText_short_description);
        mEditTextLongDescription = (EditText) mainView.findViewById(R.id.editText_detailed_description);
        mSpinnerGroupCategory = (Spinner) mainView.findViewById(R.id.spinner_category);
        mSpinnerLanguage = (Spinner) mainView.findViewById(R.id.spinner_language);
        mSpinnerMaturityCategory = (Spinner) mainView.findViewById(R.id.spinner_maturity);
        mSubtextMaturity = (TextView) mainView.findViewById(R.id.subtext_maturity);
        mSpinnerEntryLevel = (Spinner) mainView.findViewById(R.id.spinner_entry_level);
        mCheckBoxExDirectory = (CheckBox) mainView.findViewById(R.id.checkBox_ex_directory);
        mCheckBoxTermsAndConditions = (CheckBox) mainView.findViewById(R.id.checkBox_terms);

        // Apply filters
        mEditTextName.setFilters(new InputFilter[] { new GroupNameInputFilter(), new ByteLengthInputFilter(50)});
        mEditTextDescription.setFilters(new InputFilter[] { new ByteLengthInputFilter(50)});
        mEditTextLongDescription.setFilters(new InputFilter[] {new ByteLengthInputFilter(1024)});

        // Retrieve arrays of values
        final Resources r = getResources();
        LinkedList<LocaleUtility.Language> languages = LocaleUtility.getInstance(r).getLanguages();
        LinkedList<Generic.GroupCategory> groupCategories = Generic.getGroupCategories(r);
        LinkedList<Generic.GroupCategory> groupMaturityCategories = Generic.getGroupMaturityCategories(r);
        // add the "unspecified"/"none" case to the top of the spinners
        languages.addFirst(LocaleUtility.getInstance(r).new Language(0, getString(R.string.unspecified)));
        groupCategories.addFirst(new Generic.GroupCategory(0, getString(R.string.unspecified)));

        // Set values in lists and adapters
        Object[] languageArray = languages.toArray();
        Object[] groupCategoriesArray = groupCategories.toArray();
        Object[] maturityCategoriesArray = groupMaturityCategories.toArray();
        // With MAX_GROUP_ENTRY_LEVEL 15 this gives 16 slots, filled "none", "1", ... "15".
        String[] entryLevelArray = new String[MAX_GROUP_ENTRY_LEVEL+1];
        entryLevelArray[0] = getString(R.string.none);
        for (int i = 1; i < entryLevelArray.length; i++) {
            entryLevelArray[i] = i + "";
        }

        int spinnerRes = android.R.layout.simple_spinner_item;
        int dropdownRes = android.R.layout.simple_spinner_dropdown_item;
        ArrayAdapter<Object> groupCategoryAdapter = new ArrayAdapter<Object>(getActivity(), spinnerRes, groupCategoriesArray);
        ArrayAdapter<Object> languageAdapter = new ArrayAdapter<Object>(getActivity(), spinnerRes, languageArray);
        ArrayAdapter<Object> maturityCategoryAdapter = new ArrayAdapter<Object>(getActivity(), spinnerRes, maturityCategoriesArray);
        ArrayAdapter<String> entryLevelAdapter = new ArrayAdapter<String>(getActivity(), spinnerRes, entryLevelArray);
        groupCategoryAdapter.setDropDownViewResource(dropdownRes);
        languageAdapter.setDropDownViewResource(dropdownRes);
        maturityCategoryAdapter.setDropDownViewResource(dropdownRes);
        entryLevelAdapter.setDropDownViewResource(dropdownRes);
        mSpinnerGroupCategory.setAdapter(groupCategoryAdapter);
        mSpinnerLanguage.setAdapter(languageAdapter);
        mSpinnerMaturityCategory.setAdapter(maturityCategoryAdapter);
        mSpinnerEntryLevel.setAdapter(entryLevelAdapter);

        // Set default language based on device language code
        String displayLang = Locale.getDefault().getLanguage();
        LocaleUtility.Language lang = LocaleUtility.getInstance(r).matchLanguage(displayLang);
        if (lang != null) {
            Log.d(TAG, "Language code " + displayLang + " matched to id " + lang.getLanguageCode());
            // indexOf runs on the same list that already holds the "unspecified" entry, so the
            // index lines up with the adapter positions.
            mSpinnerLanguage.setSelection(languages.indexOf(lang));
        }

        mSpinnerGroupCategory.setSelection(0);
        mSpinnerMaturityCategory.setSelection(0);
        // The subtext is set by hand here because the listener below is only attached afterwards.
        mSubtextMaturity.setText(((Generic.GroupCategory) mSpinnerMaturityCategory.getSelectedItem()).getDescription());
        mSpinnerEntryLevel.setSelection(0);

        // Show the description of the selected maturity category underneath the spinner
        mSpinnerMaturityCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSubtextMaturity.setText(((Generic.GroupCategory) mSpinnerMaturityCategory.getSelectedItem()).getDescription());
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The same button serves for "Create group" and "Save"
        Button button;
        button = (Button) mainView.findViewById(R.id.button_create_or_edit_group);

        // If editing, all these values are included in the arguments
        if (mEditing && mGroupDataExtras != null) {
            // Any parse failure or missing array slot aborts the rest of the restore and is only
            // logged; fields set before it keep their values, and the button still becomes Save.
            try {
                mainView.clearFocus();

                mEditTextName.setText(mGroupDataExtras[EXTRA_INDEX_NAME]);
                // The name is shown but locked, since onClick passes it to modifyGroup to identify
                // the group being edited.
                mEditTextName.setEnabled(false);
                mEditTextName.setFocusable(false);
                mEditTextDescription.setText(mGroupDataExtras[EXTRA_INDEX_SHORT_DESCRIPTION]);
                mEditTextLongDescription.setText(mGroupDataExtras[EXTRA_INDEX_LONG_DESCRIPTION]);

                // The saved id is matched against the list entries, so the selected object is one
                // that is really in the adapter, and getPosition can find it by equality.
                int savedCategoryId = Integer.parseInt(mGroupDataExtras[EXTRA_INDEX_CATEGORY_ID]);
                Generic.GroupCategory selectedCategory = null;
                for (Generic.GroupCategory cat : groupCategories) {
                    if (cat.getId() == savedCategoryId) {
                        selectedCategory = cat;
                        break;
                    }
                }
                if (selectedCategory != null) {
                    // Set this value in the category spinner
                    int index = groupCategoryAdapter.getPosition(selectedCategory);
                    if (index >= 0) {
                        mSpinnerGroupCategory.setSelection(index);
                    }
                }

                // Same for the language spinner
                int savedLanguageId = Integer.parseInt(mGroupDataExtras[EXTRA_INDEX_LANGUAGE_ID]);
                LocaleUtility.Language selectedLanguage = null;
                // This loop has no break, so if two languages share a code the last one wins; a
                // code that matches nothing keeps the device-based default.
                for (LocaleUtility.Language language : languages) {
                    if (language.getLanguageCode() == savedLanguageId) {
                        selectedLanguage = language;
                    }
                }
                if (selectedLanguage != null) {
                    int index = languageAdapter.getPosition(selectedLanguage);
                    if (index >= 0) {
                        mSpinnerLanguage.setSelection(index);
                    }
                }

                // Maturity spinner
                int savedMaturityLevel = Integer.parseInt(mGroupDataExtras[EXTRA_INDEX_MATURITY]);
                Generic.GroupCategory selectedMaturity = null;
                for (Generic.GroupCategory maturity : groupMaturityCategories) {
                    if (maturity.getId() == savedMaturityLevel) {
                        selectedMaturity = maturity;
                        break;
                    }
                }
                if (selectedMaturity != null) {
                    // Set this value in the maturity spinner
                    int index = maturityCategoryAdapter.getPosition(selectedMaturity);
                    if (index >= 0) {
                        mSpinnerMaturityCategory.setSelection(index);
                    }
                }

                // Entry level
                int level = Generic.getLevel(Integer.parseInt(mGroupDataExtras[EXTRA_INDEX_ENTRY_LEVEL]));
                // Only levels 0 to 15 are restored. Any other value is logged and leaves the
                // "none" selection set earlier.
                if (level >= 0 && level <= MAX_GROUP_ENTRY_LEVEL) {
                    mSpinnerEntryLevel.setSelection(level);
                } else {
                    Log.e(TAG, "Entry level out of bounds: " + level);
                }

                // The checkbox means "ex-directory", the opposite of discoverable: a stored "true"
                // leaves it unchecked, and anything but "true" (ignoring case) checks it.
                mCheckBoxExDirectory.setChecked(!(Boolean.parseBoolean(mGroupDataExtras[EXTRA_INDEX_DISCOVERABLE])));

            } catch (Exception e) {
                Log.e(TAG, "Error populating group information: " + e.getMessage());
            }
            button.setText(R.string.save);
        } else {
            button.setText(R.string.create_group);
        }

        // The listener keeps its own copy of the mode, taken from mEditing at this point.
        button.setOnClickListener(new OnCreateOrEditGroupClickListener(mEditing));

        // Set listener to open the browser with the URL to the Terms and Conditions
        View.OnClickListener termsOcl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = getString(R.string.default_url_terms);

                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                i.setData(u);

                try {
                    startActivity(i);
                }
                catch (ActivityNotFoundException ex) {
                    Toast toast = Toast.makeText(
                            FragmentGroupCreate.this.getActivity(),
                            FragmentGroupCreate.this.getString(R.string.browser_not_found),
                            Toast.LENGTH_SHORT
                            );
                    toast.show();
                }
            }
        };


        Button buttonViewTerms = (Button) mainView.findViewById(R.id.button_view_terms);
        buttonViewTerms.setOnClickListener(termsOcl);


        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The result dialog is found by its tag instead of through mActiveDialog, because the fragment
     * manager tracks it even after the field has moved on.
     */
    @Override
    public void onPause() {
        super.onPause();

        // On pausing, dismiss the response dialog if open
        DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_GROUP_OPERATION_RESPONSE_TAG);
        if (prev != null) {
            prev.dismiss();
        }
    }

    /**
     * Called from doInBackground on a worker thread; the dialog work is posted to the UI thread
     * because fragment transactions and dismiss must run there. It does nothing when no activity
     * is attached.
     */
    protected void closeActiveDialog(final int returnCode){
        Activity a = getActivity();
        if (a != null){
            a.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mActiveDialog != null) {
                        mActiveDialog.dismiss();
                    }

                    // Replace with final dialog showing the result,
                    // closing the activity on OK when successful
                    if (returnCode == 0) {
                        mActiveDialog = new FragmentGroupCreate.GroupOperationResponseDialog(R.string.success, R.string.all_done, true, returnCode);
                        mActiveDialog.show(getFragmentManager(), DIALOG_GROUP_OPERATION_RESPONSE_TAG);
                    } else {
                        mActiveDialog = new FragmentGroupCreate.GroupOperationResponseDialog(R.string.error, R.string.error, false, returnCode);
                        mActiveDialog.show(getFragmentManager(), DIALOG_GROUP_OPERATION_RESPONSE_TAG);
                    }
                }
            });
        }
    }


    /**
     * Validates the form, then starts createGroup or modifyGroup in the background, depending on
     * the mode given at construction.
     */
    private class OnCreateOrEditGroupClickListener implements View.OnClickListener {

        private boolean mEditingGroup;

        public OnCreateOrEditGroupClickListener(boolean editing) {
            mEditingGroup = editing;
        }

        @Override
        public void onClick(View v) {

            // Check if group name is empty, if so notify and send focus there
            final String groupName = mEditTextName.getText().toString().trim();
            // The name is trimmed first, so a name of only spaces counts as empty and gets the
            // error.
            if (TextUtils.isEmpty(groupName)) {
                mEditTextName.setError(getString(R.string.required));
                mEditTextName.requestFocus();
            } else {
                // createTask reads this field when it runs, not the local groupName.
                mCreationGroupName = groupName;
                final String shortDescription = mEditTextDescription.getText().toString().trim();
                final String longDescription = mEditTextLongDescription.getText().toString().trim();
                Generic.GroupCategory category = (Generic.GroupCategory) mSpinnerGroupCategory.getSelectedItem();
                LocaleUtility.Language language = (LocaleUtility.Language) mSpinnerLanguage.getSelectedItem();
                Generic.GroupCategory maturity = (Generic.GroupCategory) mSpinnerMaturityCategory.getSelectedItem();
                final int categoryId = category.getId();
                final int languageId = language.getLanguageCode();
                final int adult = maturity.getId();
                // The spinner position is sent as the level, so "none" sends 0 and the row "7"
                // sends 7.
                final int entryLevel = mSpinnerEntryLevel.getSelectedItemPosition();
                final boolean isExDirectory = mCheckBoxExDirectory.isChecked();

                // Check if the checkbox is checked, if not notify and send focus there
                if (!mCheckBoxTermsAndConditions.isChecked()) {
                    mCheckBoxTermsAndConditions.setError(getString(R.string.required));
                    mCheckBoxTermsAndConditions.requestFocus();
                } else {

                    // Launch async task to request creation or modification of the group
                    final GroupController groupController = GroupController.getInstance();

                    // With no controller only a log entry is written: no dialog appears and the
                    // user sees no response.
                    if (groupController == null) {
                        Log.e(TAG, "Group controller not set.");
                    } else {
                        // The progress dialog goes up before the task starts, so mActiveDialog is
                        // set by the time closeActiveDialog runs.
                        mActiveDialog = new GroupOperationOngoingDialog();
                        mActiveDialog.show(getFragmentManager(), DIALOG_GROUP_OPERATION_WAITING_TAG);

                        if (mEditingGroup) {
                            // Call modifyGroup()
                            AsyncTask<Void, Void, Void> editTask = new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // -1 is kept when modifyGroup throws; the finally block still
                                    // replaces the progress dialog, and the exception then leaves
                                    // doInBackground.
                                    int returnCode = -1;
                                    try {
                                        returnCode = groupController.modifyGroup(groupName, shortDescription, longDescription, languageId, categoryId, adult, entryLevel, isExDirectory, null);
                                    } finally {
                                        closeActiveDialog(returnCode);
                                    }
                                    return null;
                                }
                            };
                            Generic.executeAsyncTask(editTask, null);
                        } else {
                            // Call createGroup()
                            AsyncTask<Void, Void, Void> createTask = new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Same pattern as the edit task: a default of -1 and a finally
                                    // block, so the progress dialog is always replaced whether
                                    // createGroup returns or throws.
                                    int returnCode = -1;
                                    try {
                                        // Unlike modifyGroup, createGroup gets no trailing
                                        // argument, and its name comes from mCreationGroupName.
                                        returnCode = groupController.createGroup(mCreationGroupName, shortDescription, longDescription, languageId, categoryId, adult, entryLevel, isExDirectory);
                                    } finally {
                                        closeActiveDialog(returnCode);
                                    }
                                    return null;
                                }
                            };
                            Generic.executeAsyncTask(createTask, null);
                        }
                    }
                }
            }
        }
    }
}
