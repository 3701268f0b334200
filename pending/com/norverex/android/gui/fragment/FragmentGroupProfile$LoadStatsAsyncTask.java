/*
 * Loads a group's statistics in the background for FragmentGroupProfile. onPreExecute marks
 * statsLoadState in progress and stores the task as statsTask. Cancelling resets the state to not
 * attempted, and finishing clears statsTask before passing the result to a still-added fragment.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;

class FragmentGroupProfile$LoadStatsAsyncTask extends AsyncTask<Void, Void, GroupStats> {

    final FragmentGroupProfile fragment;
    private long groupId;

    public FragmentGroupProfile$LoadStatsAsyncTask(FragmentGroupProfile context, long groupId) {
        this.fragment = context;
        this.groupId = groupId;
    }

    @Override
    protected void onPreExecute() {
        fragment.statsLoadState = FragmentGroupProfile.LOAD_STATE_IN_PROGRESS;
        fragment.statsTask = this;
    }

    @Override
    protected GroupStats doInBackground(Void... params) {
        String jsonStats = fragment.groupManager.getGroupStats(groupId);
        // A null JSON string gives a null result, which the fragment records as a failure and
        // answers by hiding the stats cards.
        if (jsonStats != null) {
            return new GroupStats(fragment, jsonStats);
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        fragment.statsLoadState = FragmentGroupProfile.LOAD_STATE_NOT_ATTEMPTED;
        fragment.statsTask = null;
    }

    @Override
    protected void onPostExecute(GroupStats groupStats) {
        onStatsLoaded(groupStats);
    }

    protected void onStatsLoaded(GroupStats groupStats) {
        fragment.statsTask = null;
        if (fragment.isAdded()) {
            fragment.onStatsLoaded(groupStats);
        }
    }

}
