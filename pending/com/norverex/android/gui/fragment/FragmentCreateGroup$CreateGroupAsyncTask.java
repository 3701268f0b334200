/*
 * Creates a group on a background thread from the values in the create-group form. onPreExecute
 * runs on the UI thread: it registers the task as runningTask, shows the progress dialog and
 * copies the trimmed name, description, details, full-admin flag and listed choice into fields, so
 * doInBackground never reads views. doInBackground passes those values, plus the fragment's
 * language, category and entry level, to GroupService. onCreateResult then continues to the avatar
 * step, closes the screen, or shows an error dialog chosen by the return code.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;

import com.norverex.android.StringIds;
import com.norverex.android.gui.dialog.ErrorDialogs;
import com.norverex.core.Logger;
import com.norverex.core.controller.GroupEventBus;
import com.norverex.core.controller.group.GroupService;
import com.norverex.core.model.group.GroupInfo;

class FragmentCreateGroup$CreateGroupAsyncTask extends AsyncTask<Void, Void, Integer> {

        private String groupName;
        private String groupDescription;
        private String groupDetails;
        private boolean fullAdmin;
        private boolean listed;
        final FragmentCreateGroup fragment;
        
        FragmentCreateGroup$CreateGroupAsyncTask(FragmentCreateGroup fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            fragment.runningTask = this;
            fragment.showProgressDialog();
            
            groupName = fragment.nameField.getText().toString().trim();
            groupDescription = fragment.descriptionField.getText().toString();
            groupDetails = fragment.detailsField.getText().toString();
            fullAdmin = fragment.fullAdminCheck.isChecked();
            listed = fragment.listedRadio.isChecked(); 
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return createGroup(params);
        }
        
        protected Integer createGroup(Void... params) {
            // The inverse of the listed radio is passed, so picking the unlisted option sends true
            // in that slot.
            int returnCode = GroupService.getInstance().createGroup(groupName, groupDescription, groupDetails,
                fragment.languageId, fragment.categoryId, fragment.entryLevel, fullAdmin, !listed);
            Logger.debug(FragmentCreateGroup.TAG, getClass().getSimpleName() + ".doInBackground() Return code: " + returnCode);
            return returnCode;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            onCreateResult(result);
        }
        
        @Override
        public void onCancelled() {
            Logger.debug(FragmentCreateGroup.TAG, getClass().getSimpleName() + ".onCancelled()");
            fragment.runningTask = null;
        }

        protected void onCreateResult(final Integer returnCode) {
            fragment.runningTask = null;
            // runningTask is cleared even when detached, but nothing is shown or closed once the
            // fragment has left its activity.
            if (fragment.isAdded()) {
                // Zero is success. With an avatar picked, the new group is requested from
                // GroupEventBus by its trimmed name with id -1, passing this fragment as listener,
                // and the progress dialog stays open; without an avatar the screen closes at once.
                if (returnCode == 0) {
                    if (fragment.avatarUri != null) {
                        GroupInfo newGroup = new GroupInfo(-1L, fragment.nameField.getText().toString().trim());
                        GroupEventBus.getInstance().requestGroupInfo(newGroup, fragment);
                    } else {
                        fragment.finishAndClose();
                    }
                } else {
                    // 9001 and 6000 each get their own message string and every other non-zero
                    // code the generic one; the progress dialog is dismissed only on these error
                    // paths.
                    switch (returnCode) {
                        case 9001: {
                            ErrorDialogs.create(
                                StringIds.error,
                                StringIds.group_create_error_already_exists)
                                .show(fragment.getFragmentManager(), FragmentCreateGroup.TAG);
                        }
                        break;
    
                        case 6000: {
                            ErrorDialogs.create(
                                StringIds.error,
                                StringIds.group_create_error_banned_name_6000)
                                .show(fragment.getFragmentManager(), FragmentCreateGroup.TAG);
                        }
                        break;
    
                        default: {
                            ErrorDialogs.create(
                                StringIds.error,
                                StringIds.group_create_error_generic)
                                .show(fragment.getFragmentManager(), FragmentCreateGroup.TAG);
                        }
                    }
    
                    fragment.dismissProgressDialog();
                }
            }
        }
    }
