/*
 * Shows the session's uncleared notifications in a list, sorted by NotificationComparator, and
 * offers a menu action that clears them all after a confirmation dialog. The fragment retains its
 * instance across activity recreation. It registers as a notification listener in onCreate and
 * unregisters in onDestroy, and it rebuilds its list whenever the session reports a change.
 * Clearing runs in a separate task, which sets clearTask and calls showProgressDialog and
 * dismissProgressDialog. The activity is held weakly and is used as a listener only if it
 * implements AchievementsListener.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.notification.Notification2;
import com.norverex.core.model.notification.NotificationListener;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.MenuIds;
import com.norverex.android.StringIds;
import com.norverex.android.callbacks.ActionBarHost;
import com.norverex.android.callbacks.AchievementsListener;
import com.norverex.android.gui.dialog.ConfirmationDialog;
import com.norverex.android.gui.util.ProgressDialogFragment;
import com.norverex.android.notification.NotificationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FragmentNotifications extends Fragment implements NotificationListener {

    static final String TAG = FragmentNotifications.class.getSimpleName();

    private ListView listView;
    private RelativeLayout emptyView;

    /**
     * loadNotifications refills this list in place rather than replacing it, so any holder of this
     * instance sees the new contents.
     */
    List<Notification2> notifications;
    private NotificationsAdapter adapter;

    private AppSession notificationManager;
    /**
     * The activity is held weakly so the retained fragment does not keep a destroyed activity
     * alive. Once the activity is collected, getListener returns null.
     */
    private WeakReference<AchievementsListener> listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves any earlier reference
        // unchanged.
        if (activity != null && activity instanceof AchievementsListener) {
            listener = new WeakReference<AchievementsListener>((AchievementsListener) activity);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded list, the adapter and a running clear task across
        // activity recreation, so this method runs only once per fragment.
        setRetainInstance(true);
        notificationManager = AppSession.getInstance();
        notifications = new ArrayList<Notification2>();
        // The list loads before the adapter exists. loadNotifications therefore skips
        // notifyDataSetChanged while adapter is still null.
        loadNotifications();
        adapter = new NotificationsAdapter(this);
        notificationManager.addNotificationListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_notifications, null);
        listView = (ListView) view.findViewById(IdResources.notifications_list);
        listView.setAdapter(adapter);
        emptyView = (RelativeLayout) view.findViewById(IdResources.notifications_empty_template);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof ActionBarHost) {
            ((ActionBarHost)fragmentActivity).setActionBarTitle(getResources().getString(StringIds.notifications), null);
        }
        adapter.notifyDataSetChanged();
        
        NotificationHelper.getInstance(fragmentActivity).refresh(fragmentActivity);

    }


    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity fragmentActivity = getActivity();
        NotificationHelper.getInstance(fragmentActivity).refresh(fragmentActivity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager.removeNotificationListener(this);
        // This closes a dialog left open by an unfinished clear task, so the dialog does not
        // outlive the fragment.
        dismissProgressDialog();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_notifications, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdResources.menu_clear_all) {
            // When the list is empty, the menu item does nothing and no confirmation is shown.
            if (!notifications.isEmpty()) {
                ConfirmationDialog.show(getFragmentManager(), this, StringIds.confirm, StringIds.clear_notifications_confirmation, new ClearNotificationsConfirmListener(this));
            }

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onNotificationsChanged() {
        // The reload is posted to the UI thread because it changes the list behind the adapter.
        // When the fragment is not added there is no activity to post to, so the change is
        // ignored.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNotifications();
                }
            });
        }
    }

    @Override
    public void onNotificationReceived(Notification2 notification) {
    }

    /**
     * Rebuilds the list from the session, keeping only notifications not marked cleared, then
     * sorts it. For example, three session notifications with one cleared give a two-item list.
     */
    final void loadNotifications() {
        notifications.clear();

        Collection<Notification2> unread = notificationManager.getNotifications();

        for (Notification2 notification : unread) {
            if (!notification.isCleared()) {
                notifications.add(notification);
            }
        }

        Collections.sort(notifications, new NotificationComparator(this));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * At any time exactly one of the list and the empty template is visible.
     */
    private void showEmptyState(boolean emptyVisible) {
        if (emptyVisible) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * An existing dialog instance is reused; otherwise a new one bound to this fragment is
     * created.
     */
    final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ClearNotificationsProgressDialog(this);
        }
        progressDialog.show(getFragmentManager(), ProgressDialogFragment.class.getSimpleName());
    }


    /**
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity has
     * saved its state. The reference is cleared in every case, so the next show creates a fresh
     * dialog.
     */
    final void dismissProgressDialog() {
        if ((progressDialog != null) && (progressDialog.isAdded())) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }


    /**
     * The clear task sets this while it runs and resets it to null when it finishes or is
     * cancelled.
     */
    AsyncTask<?, ?, ?> clearTask;
    private ProgressDialogFragment progressDialog;


    /**
     * Returns the hosting activity as listener. It returns null, with a warning, when none was
     * attached or the activity has been collected.
     */
    final AchievementsListener getListener() {
        AchievementsListener listener = null;
        if (this.listener != null) {
            listener = this.listener.get();
        }
        if (listener == null) {
            Logger.warn(TAG, "getOnGoToAchievementsListener() no listener set.");
        }
        return listener;
    }
}
