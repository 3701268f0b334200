/*
 * Shows the inbox as a RecyclerView backed by an InboxAdapter, under a toolbar holding a profile
 * view, a filter item and clean actions, with an empty-state view that forwards clicks to the host
 * activity. The view lifecycle drives the adapter: onCreateView builds it, onStart refreshes it
 * and adds it to ObserverRegistry, onStop removes it from that registry and from the conversation
 * and update controllers and releases it, and onDestroyView drops it. The filter (0 all, 1 groups,
 * 2 private) lives in a field, is pushed to the adapter, shown on the filter item and saved in a
 * private preferences file. The bulk actions snapshot the adapter's items and run
 * ConversationController calls on an AsyncTask, with a toast when the fragment is still attached.
 */
package com.norverex.android.gui.fragment.expandablelists;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.norverex.android.AppResources;
import com.norverex.android.R;
import com.norverex.android.base.model.message.InboxItem;
import com.norverex.android.gui.AvatarViewModel;
import com.norverex.android.gui.activity.ActivityChatStarter;
import com.norverex.android.gui.activity.ActivitySpamMessages;
import com.norverex.android.gui.fragment.TabFragmentListener;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniView;
import com.norverex.android.listener.InboxCallbacks;
import com.norverex.android.listener.InboxFilterable;
import com.norverex.android.listener.InboxHost;
import com.norverex.android.listener.InboxListener;
import com.norverex.android.listener.MutedGroupUpdateListener;
import com.norverex.android.provider.FilterActionProvider;
import com.norverex.android.util.AndroidUtil;
import com.norverex.android.util.ObserverRegistry;
import com.norverex.core.controller.conversation.ConversationController;
import com.norverex.core.controller.conversation.ConversationHandler;
import com.norverex.core.controller.update.UpdateController;

import common.log.core.Logger;
import dagger.android.support.AndroidSupportInjection;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * The fragment itself is passed to the adapter as its first two constructor arguments, so the
 * adapter calls back here through these interfaces.
 */
public class FragmentChatSwitchingTabInbox extends BaseFragment
        implements InboxListener, InboxCallbacks, InboxFilterable, InboxAdapter.Callbacks, TabFragmentListener {

    /**
     * Also names the private SharedPreferences file that holds the saved filter, so changing it
     * makes earlier saved filters unreachable.
     */
    private static final String LOG_TAG = "fChatSwitchingTabInbox";

    /**
     * Filled by AndroidSupportInjection in onAttach, and used in onCreateView by the profile view
     * and by every adapter recreateAdapter builds.
     */
    @Inject
    androidx.lifecycle.x.b_2 viewModelFactory;

    private InboxAdapter inboxAdapter;
    // The list that inbox adapter uses to hold all the items for the inbox
    private RecyclerView inboxList;
    private EmptyStateView emptyStateView;
    /**
     * Held weakly so the fragment does not keep the activity alive; each stays null when the
     * attached context does not implement that interface, so readers must check both the reference
     * and get().
     */
    private WeakReference<InboxHost> hostListener;
    private WeakReference<MutedGroupUpdateListener> mutedGroupUpdateListener;

    private Toolbar toolbar;
    private MenuItem filterMenuItem;
    /**
     * Read from the default preference "enableFilterToggle" in onCreateView; when true the filter
     * item cycles on tap instead of getting the FilterActionProvider.
     */
    private boolean filterToggleEnabled;

    /**
     * Only 0, 1 and 2 get a title and icon in setFilter; onCreateView resets this to 0 before
     * applying the saved value.
     */
    private int filter = 0;
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
    }

    /**
     * Uses commit, so the saved filter is removed synchronously before this returns, for every
     * instance that reads this file.
     */
    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    /**
     * Returns true for each handled item id; any other id, or the filter item while toggling is
     * off, returns false so the click is left to other handling.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.item_inbox_clean_mark_read) {
                markAllAsRead();
                return true;
            }
            if (id == R.id.item_inbox_clean_clear_all) {
                clearAllChats();
                return true;
            }
            if (id == R.id.item_inbox_filter && filterToggleEnabled) {
                // Cycle through no filter -> group -> private -> no filter
                int newFilter = 2;
                if (filter == 0) {
                    newFilter = 1;
                } else if (filter != 1) {
                    newFilter = 0;
                }
                setFilter(newFilter);
                return true;
            }
            if (id == R.id.item_filter_inbox_radio_no_filter) {
                setFilter(0);
                return true;
            }
            if (id == R.id.item_filter_inbox_radio_group) {
                setFilter(1);
                return true;
            }
            if (id == R.id.item_filter_inbox_radio_private) {
                setFilter(2);
                return true;
            }
            if (id == R.id.item_search) {
                final Intent searchIntent = new Intent(getContext(), ActivityChatStarter.class);
                // Started from the activity, so the result for request code 7710 goes to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(searchIntent, 7710);
                return true;
            }
            if (id == R.id.item_spam_filter_messages) {
                ActivitySpamMessages.start(getActivity());
                return true;
            }
            return false;
        }
    };

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Returns null, after logging an error, when onAttach never saw a MutedGroupUpdateListener or
     * the activity has been collected.
     */
    private MutedGroupUpdateListener getMutedGroupUpdateListener() {
        MutedGroupUpdateListener onMutedGroupUpdateListener = null;
        if (mutedGroupUpdateListener != null) {
            onMutedGroupUpdateListener = mutedGroupUpdateListener.get();
        }
        if (onMutedGroupUpdateListener == null) {
            Logger.error(LOG_TAG, "getOnMutedGroupUpdateListener() no listener set");
        }
        return onMutedGroupUpdateListener;
    }

    private SharedPreferences getPreferences() {
        return getPreferences(getActivity());
    }

    /**
     * Rebuilds the adapter's items, reapplies the states saved under "inbox_list_states", then
     * refreshes, keeping the list at the position read before the rebuild. Does nothing while no
     * adapter exists, before onCreateView or after onDestroyView.
     */
    private void refreshAdapter() {
        if (inboxAdapter != null) {
            Crashlytics.log("Inbox - refreshing adapter");
            // remember position for later.
            int position = ((LinearLayoutManager) inboxList.getLayoutManager()).H();
            inboxAdapter.updateItems();
            inboxAdapter.applySavedStates("inbox_list_states");
            inboxAdapter.refresh();
            inboxList.i(position);
        }
    }

    /**
     * Runs from onCreateView and at the end of every setFilter, so each step must be safe to
     * repeat: listeners are simply replaced and the provider is set again.
     */
    private void setupToolbar() {
        final Menu menu = toolbar.getMenu();
        filterMenuItem = menu.findItem(R.id.item_inbox_filter);
        // Only use the action provider if we are not using sub menus (toggle)
        if (!filterToggleEnabled && !filterMenuItem.hasSubMenu()) {
            final ActionProvider actionProvider =
                    new FilterActionProvider(getContext(), R.menu.menu_inbox_filter);
            filterMenuItem.setActionProvider(actionProvider);
        }

        // The long-press action comes from a default preference compared against two string
        // resources; when it is unset no long-press listener is added, and when it matches neither
        // value the long press returns false.
        final String cleanPref = PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getString("longPressCleanPref", null);
        if (cleanPref != null) {
            final View itemClean = toolbar.findViewById(R.id.item_inbox_clean);
            if (itemClean != null) {
                itemClean.setOnLongClickListener(v -> {
                    if (cleanPref.equals(getString(AppResources.mark_all_as_read_value))) {
                        markAllAsRead();
                        return true;
                    }
                    if (cleanPref.equals(getString(AppResources.clear_all_chats_value))) {
                        clearAllChats();
                        return true;
                    }
                    return false;
                });
            }
        }

        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        // Menu icons are tinted again on each call, after the filter item may have been given a
        // new icon.
        AndroidUtil.tintMenuIcons(getContext(), menu);
    }

    @Override
    public void refreshInbox() {
        refreshAdapter();
    }

    @Override
    public void scrollToFirstVisible() {
        // get first visible
        int pos = ((LinearLayoutManager) inboxList.getLayoutManager()).G();
        inboxList.i(pos);

    }

    /**
     * Returns at once when the current items are empty, without refreshing them. Otherwise it
     * refreshes, copies the items into an array and hands that snapshot to the task, so the
     * background thread never touches the adapter's list. Unlike the group and private tasks, it
     * clears every item whatever its type.
     */
    public void clearAllChats() {
        if (inboxAdapter.getItems().isEmpty()) {
            return;
        }
        inboxAdapter.updateItems();
        final List<InboxItem> items = inboxAdapter.getItems();
        if (!items.isEmpty()) {
            new AsyncTask<InboxItem, Void, Void>() {
                @Override
                protected Void doInBackground(InboxItem... params) {
                    final Context context = getContext();
                    if (context != null) {
                        // One clear time is recorded for all items before any conversation is
                        // cleared; when the fragment is already detached, the conversations are
                        // still cleared but no time is recorded.
                        AndroidUtil.setChatClearTime(context, params, System.currentTimeMillis());
                    }
                    final ConversationHandler controller = ConversationController.getInstance();
                    for (InboxItem inboxItem : params) {
                        controller.clearConversation(inboxItem.getContactableIdentifier(), true);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The toast is skipped when the fragment has been detached during the
                    // background work.
                    if (getContext() != null) {
                        Toast.makeText(FragmentChatSwitchingTabInbox.this.getContext(),
                                       AppResources.all_chats_cleared,
                                       Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }.execute(items.toArray(new InboxItem[items.size()]));
        }
    }

    /**
     * Unlike clearAllChats, it refreshes the items before the empty check, so a stale empty list
     * does not block the action.
     */
    public void markAllAsRead() {
        inboxAdapter.updateItems();
        final List<InboxItem> items = inboxAdapter.getItems();
        if (!items.isEmpty()) {
            new AsyncTask<InboxItem, Void, Void>() {
                @Override
                protected Void doInBackground(InboxItem... params) {
                    final ConversationHandler controller = ConversationController.getInstance();
                    for (InboxItem ii : params) {
                        controller.markConversationRead(ii.getContactableIdentifier());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (getContext() != null) {
                        Toast.makeText(FragmentChatSwitchingTabInbox.this.getContext(),
                                       AppResources.all_chats_marked_read,
                                       Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }.execute(items.toArray(new InboxItem[items.size()]));
        }
    }

    /**
     * The old adapter's conversation listener is removed first, so the controller keeps no
     * listener from an adapter that is no longer shown. The new adapter may get a null muted-group
     * listener, see getMutedGroupUpdateListener.
     */
    void recreateAdapter() {
        if (inboxAdapter != null) {
            ConversationController.getInstance().removeConversationListener(inboxAdapter.getConversationListener());
            inboxAdapter = null;
        }
        final InboxAdapter adapter = new InboxAdapter(this, this, viewModelFactory);
        adapter.setMutedGroupUpdateListener(getMutedGroupUpdateListener());

        inboxAdapter = adapter;
        inboxList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, as dagger-android expects for fragments, so
        // viewModelFactory is set before any view is built.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);

        if (context instanceof InboxHost) {
            hostListener = new WeakReference<>((InboxHost)context);
        }
        if (context instanceof MutedGroupUpdateListener) {
            mutedGroupUpdateListener = new WeakReference<>((MutedGroupUpdateListener)context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_chat_switching_tab_main, container, false);

        // Redraw the list when the width of the layout changes
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only horizontal edge shifts above 10 pixels redraw the list; for example right
                // going from 1080 to 1920 differs by 840 and redraws, while height changes never
                // do.
                if (Math.abs(oldLeft-left) > 10 || Math.abs(oldRight-right) > 10) {
                    // Refresh inbox.
                    inboxAdapter.notifyDataSetChanged();
                }
            }
        });


        toolbar = rootView.findViewById(R.id.palnav_tab_list_toolbar);
        // The profile view takes LinearLayout parameters so it spans the toolbar's width at its
        // own height before being added.
        final ProfileMiniView profile = ProfileMiniView.inflate(inflater, (ViewGroup) rootView);
        profile.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        profile.bind(this, viewModelFactory);
        toolbar.addView(profile);

        // The menu must be inflated before setupToolbar, which looks up the filter item in it.
        toolbar.inflateMenu(R.menu.menu_tab_inbox);
        setupToolbar();

        // On tablet layouts the toolbar is padded down by the status bar height so its content is
        // not drawn under the status bar.
        if (getResources().getBoolean(R.bool.tablet_layout_enabled)) {
            int top = AndroidUtil.getStatusBarHeight(getContext());
            toolbar.setPadding(0, top, 0, 0);
        }

        // The list and its layout manager must exist before recreateAdapter, which sets the
        // adapter on it, and refreshAdapter reads the layout manager as a LinearLayoutManager.
        inboxList = rootView.findViewById(R.id.chat_switching_list);
        inboxList.setHasFixedSize(true);
        inboxList.setLayoutManager(new LinearLayoutManager(getContext()));

        recreateAdapter();

        emptyStateView = rootView.findViewById(R.id.chat_switching_empty_state);
        emptyStateView.setHeroImage(R.drawable.ic_speech_96dp);
        emptyStateView.setTitle(AppResources.inbox_empty_state_title);
        emptyStateView.setDetails(AppResources.inbox_empty_state_summary);
        emptyStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostListener != null) {
                    final InboxHost inboxHost = hostListener.get();
                    if (inboxHost != null) {
                        inboxHost.onEmptyStateClicked();
                    }
                }
            }
        });
        // Reset so that setFilter below sees a change for any saved non-zero value; a saved 0
        // skips the update branch and only reruns setupToolbar.
        filter = 0;

        // Read before setFilter, whose setupToolbar call then decides with this value whether to
        // attach the action provider.
        filterToggleEnabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("enableFilterToggle", false);
        setFilter(getPreferences().getInt("filter", 0));

        // Adapter state is restored after the filter is applied, so the restored state is applied
        // to the filtered list.
        if (savedInstanceState != null) {
            inboxAdapter.onRestoreInstanceState(savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Registrations were already undone in onStop; clearing these fields makes the null checks in
     * refreshAdapter, setEmptyStateVisible, onSaveInstanceState and setFilter skip their work
     * until the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        Logger.debug(LOG_TAG, "onDestroyView()");
        super.onDestroyView();
        // Null references need to be set to avoid memory leaks
        inboxAdapter = null;
        inboxList = null;
        emptyStateView = null;
    }

    @Override
    public void onPause() {
        Logger.debug(LOG_TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when there is no view and so no adapter, which leaves no adapter state in the
        // bundle.
        if (inboxAdapter != null) {
            inboxAdapter.onSaveInstanceState(outState);
        }
    }

    /**
     * Relies on onCreateView having created the adapter; only the ObserverRegistry registration is
     * made here, after the refresh.
     */
    @Override
    public void onStart() {
        Logger.debug(LOG_TAG, "onStart()");
        super.onStart();

        refreshAdapter();

        ObserverRegistry.getInstance().addObserver(inboxAdapter);
        inboxAdapter.setAvatarState(AvatarViewModel.getInstance().getState());
    }

    /**
     * The action mode is ended before the adapter is detached from the registry and both
     * controllers and then released.
     */
    @Override
    public void onStop() {
        Logger.debug(LOG_TAG, "onStop()");

        super.onStop();

        if (inboxAdapter != null) {
            inboxAdapter.stopActionMode();
            ObserverRegistry.getInstance().removeObserver(inboxAdapter);
            ConversationController.getInstance().removeConversationListener(inboxAdapter.getConversationListener());
            UpdateController.getInstance().removeListener(inboxAdapter);
            inboxAdapter.release();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the adapter state and reapplies the saved "inbox_list_states"; both are skipped
        // when there is nothing saved or no adapter.
        if (savedInstanceState != null && inboxAdapter != null) {
            inboxAdapter.onRestoreInstanceState(savedInstanceState);
            inboxAdapter.applySavedStates("inbox_list_states");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(LOG_TAG, "setUserVisibleHint(" + isVisibleToUser + ")");
        // Hiding the tab ends any action mode the adapter has open; becoming visible changes
        // nothing here.
        if (!isVisibleToUser && inboxAdapter != null) {
            inboxAdapter.stopActionMode();
        }
    }

    /**
     * Shows either the list or the empty state, never both, and does nothing once the views are
     * released.
     */
    void setEmptyStateVisible(final boolean isVisible) {
        if (emptyStateView != null && inboxList != null) {
            if (isVisible) {
                inboxList.setVisibility(View.GONE);
                emptyStateView.setVisibility(View.VISIBLE);
            } else {
                inboxList.setVisibility(View.VISIBLE);
                emptyStateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFilter(final int newFilter) {
        Logger.debug(LOG_TAG, "Setting Inbox Filter. Current Filter: " + filter + ", Filter to set: " + newFilter);
        // Only a changed value updates the adapter, the filter item and the saved preference;
        // setupToolbar still runs in every case.
        if (filter != newFilter) {
            // Set the filter on the adapter
            filter = newFilter;
            if (inboxAdapter != null) {
                inboxAdapter.setFilter(filter);
            }

            // Set the filter icon / text
            if (filterMenuItem != null) {
                final int appResource;
                final int drawRes;
                // Icons are resolved from theme attributes, so they follow the current theme.
                if (filter == 0) {
                    appResource = AppResources.filter_inbox_all;
                    drawRes = AndroidUtil.resolveAttributeResourceId(R.attr.iconFilter, getContext());
                } else if (filter == 1) {
                    appResource = AppResources.filter_inbox_groups;
                    drawRes = AndroidUtil.resolveAttributeResourceId(R.attr.iconFilterGroup, getContext());
                } else if (filter == 2) {
                    appResource = AppResources.filter_inbox_contacts;
                    drawRes = AndroidUtil.resolveAttributeResourceId(R.attr.iconFilterPrivate, getContext());
                } else {
                    appResource = AppResources.no_filter;
                    drawRes = -1;
                }

                Drawable drawable = ContextCompat.getDrawable(getContext(), drawRes);
                filterMenuItem.setIcon(drawable);
                filterMenuItem.setTitle(getResources().getString(appResource));
                AndroidUtil.tintMenuItemIcon(getContext(), filterMenuItem);
            }

            //set the preference for future instances
            getPreferences().edit().putInt("filter", filter).apply();
        }
        // setupToolbar because menu is recreated. If we have a sub menu we need to set
        // the check box again
        setupToolbar();
    }
}
