/*
 * Fetches a group's invite URL off the main thread for the owning FragmentGroupProfile.
 * onPreExecute marks the invite state in progress and registers the task as inviteUrlTask.
 * Finishing or cancelling clears that reference, and only a still-added fragment gets the result,
 * through updateShare2.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;

import com.norverex.core.controller.account.AppSession;

class FragmentGroupProfile$GetGroupInviteUrlAsyncTask extends AsyncTask<Void, Void, String> {

    final FragmentGroupProfile fragment;
    private long groupId;

    public FragmentGroupProfile$GetGroupInviteUrlAsyncTask(FragmentGroupProfile context, long groupId) {
        this.fragment = context;
        this.groupId = groupId;
    }

    @Override
    protected void onPreExecute() {
        fragment.inviteUrlState = FragmentGroupProfile.INVITE_STATE_IN_PROGRESS;
        fragment.inviteUrlTask = this;
    }

    @Override
    protected String doInBackground(Void... params) {
        String inviteUrl;

        AppSession appSession = AppSession.getInstance();
        inviteUrl = appSession.getGroupInviteUrl(groupId);

        // Strip surrounding quotes
        if (inviteUrl != null && inviteUrl.length() >= 2 && inviteUrl.startsWith("\"") && inviteUrl.endsWith("\"")) {
            // The length check stops a single quote character, which both starts and ends with a
            // quote, from being cut; a value of "abc" with its quotes becomes abc.
            inviteUrl = inviteUrl.substring(1, inviteUrl.length() - 1);
        }

        return inviteUrl;
    }

    @Override
    protected void onCancelled() {
        fragment.inviteUrlState = FragmentGroupProfile.INVITE_STATE_NOT_ATTEMPTED;
        fragment.inviteUrlTask = null;
    }

    @Override
    protected void onPostExecute(String inviteUrl) {
        onInviteUrlLoaded(inviteUrl);
    }

    protected void onInviteUrlLoaded(String inviteUrl) {
        fragment.inviteUrlTask = null;
        if (fragment.isAdded()) {
            fragment.updateShare2(inviteUrl);
        }
    }

}
