/*
 * Clears all notifications on a background thread while the owning fragment shows a progress
 * dialog. Before running, the task stores itself in the fragment's clearTask field, and both the
 * finish and cancel paths set it back to null. On success it wipes the alert preferences and
 * refreshes the system notifications. On failure it shows an error toast.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.android.StringIds;
import com.norverex.android.notification.NotificationHelper;

class ClearNotificationsAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final FragmentNotifications fragment;


    ClearNotificationsAsyncTask(FragmentNotifications fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPreExecute() {
        fragment.clearTask = this;
        fragment.showProgressDialog();
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        AppSession manager = AppSession.getInstance();
        return manager.clearNotifications();
    }


    @Override
    public void onCancelled() {
        Logger.debug(FragmentNotifications.TAG, getClass().getSimpleName() + ".onCancelled()");
        fragment.clearTask = null;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        Logger.debug(FragmentNotifications.TAG, getClass().getSimpleName() + ".onPostExecute() " + result);
        fragment.clearTask = null;
        // The fragment may have been detached while the task ran. Without this check getActivity()
        // could return null and the dialog, preference and toast calls would fail.
        if (fragment.isAdded()) {
            fragment.dismissProgressDialog();
            FragmentActivity activity = fragment.getActivity();
            if (result) {
                SharedPreferences preferences = fragment.getActivity().getSharedPreferences("preference_notification_alerts", Context.MODE_PRIVATE);
                // This removes every key in the alerts preference file, not only selected entries.
                preferences.edit().clear().commit();

                NotificationHelper.getInstance(fragment.getActivity()).refresh(activity);
            } else {
                Toast.makeText(activity, StringIds.error_clear_notifications, Toast.LENGTH_LONG).show();
            }
        }
    }
}
