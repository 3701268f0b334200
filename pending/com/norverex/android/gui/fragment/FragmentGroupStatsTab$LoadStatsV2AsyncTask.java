/*
 * Loads a group's cached statistics off the main thread and hands them to a listener. The
 * constructor stores the group id and a weak reference to the listener. doInBackground reads the
 * cached JSON for that id and parses it into GroupStats. onPostExecute, which AsyncTask runs on
 * the main thread, then passes the id and the result to the listener if it is still reachable.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;

import com.norverex.core.Log;
import com.norverex.core.controller.stats.StatsCache;
import com.norverex.android.base.listener.GroupStatsListener;
import com.norverex.android.base.model.GroupStats;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class FragmentGroupStatsTab$LoadStatsV2AsyncTask extends AsyncTask<Void, Void, GroupStats> {

    private static final String logTag = FragmentGroupStatsTab$LoadStatsV2AsyncTask.class.getSimpleName();

    private long groupId;

    /**
     * Weak so that a pending task does not keep the listener alive; once the listener is
     * collected, the result is dropped silently.
     */
    private WeakReference<GroupStatsListener> listenerRef;

    public FragmentGroupStatsTab$LoadStatsV2AsyncTask(long groupId, GroupStatsListener listener) {
        Log.debug(logTag, "create LoadStatsV2AsyncTask");
        this.groupId = groupId;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        Log.debug(logTag, "onPreExecute");
    }

    @Override
    protected GroupStats doInBackground(Void... params) {
        Log.debug(logTag, "doInBackground");
        // Stays null when nothing is cached for the group or parsing throws, so the listener gets
        // null in both cases.
        GroupStats stats = null;
        String statsJson = StatsCache.getInstance().getStatsJson(groupId);
        if (statsJson != null) {
            try {
                JSONObject o = new JSONObject(statsJson);
                stats = GroupStats.fromJson(o);
            } catch (JSONException e) {
                Log.error(logTag, "JSON Exception: " + e.getLocalizedMessage());
            }

        }
        return stats;
    }

    /**
     * After cancel(), AsyncTask calls this instead of onPostExecute, so a cancelled task never
     * notifies the listener.
     */
    @Override
    protected void onCancelled() {
        Log.debug(logTag, "onCancelled");
    }

    @Override
    protected void onPostExecute(GroupStats stats) {
        Log.debug(logTag, "onPostExecute: " + groupId + "; " + stats);
        Log.debug(logTag, "mStatsListenerWeakReference = " + listenerRef);
        // notify listeners
        if (listenerRef != null) {
            GroupStatsListener statsListener = listenerRef.get();
            Log.debug(logTag, "listener = " + statsListener);
            if (statsListener != null) {
                statsListener.onStatsLoaded(groupId, stats);
            }
        }
    }
}
