/*
 * Shows the user's groups in a RecyclerView split into three expandable, sorted sections
 * (favourites, groups the current user owns, and all others), with a toolbar, a group-count
 * summary and an empty-state view. The fragment owns the views and the lifecycle: it builds a new
 * GroupsAdapter in onCreateView, registers it with GroupController and PresenceManager in onStart,
 * unregisters it in onStop and drops it in onDestroyView. The adapter fills its sections from
 * GroupController, moves single groups between sections when group, favourite, contact or
 * view-model events arrive, and pushes the count and emptiness back to the fragment through a weak
 * reference. GroupSection keeps each section ordered by ContactComparator as items are added.
 * Expansion state of the sections is saved and restored under a key built from TAG.
 */
package com.norverex.android.gui.fragment.expandablelists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.BooleanResIds;
import com.norverex.android.DrawableIds;
import com.norverex.android.Layouts;
import com.norverex.android.MenuIds;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.gui.ContactEventBus;
import com.norverex.android.gui.activity.ActivityGroupProfileCreate;
import com.norverex.android.gui.dialog.FindGroupDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ContactComparator;
import com.norverex.android.gui.util.SectionedAdapter;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniView;
import com.norverex.android.listeners.ContactActionListener;
import com.norverex.android.listeners.ContactClickListener;
import com.norverex.android.listeners.ContactUpdateListener;
import com.norverex.android.listeners.FavoriteChangeListener;
import com.norverex.android.listeners.FragmentHost;
import com.norverex.android.listeners.OnMutedGroupUpdateListener;
import com.norverex.android.notification.alerts.GroupAlerts;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.GroupCreationController;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.group.GroupListener;
import shared.core.util.Logger;
import shared.core.util.model.GroupLoadResult;
import shared.ui.expandable.model.ExpandableSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;

public class FragmentChatSwitchingTabGroups extends BaseFragment implements
        GroupCreationController.Listener
{
    /**
     * Serves as the screen name, the log tag and the prefix of the list-state key, so the key is
     * always "fChatSwitchingTabGroupsgroup_list_states".
     */
    private static final String TAG = "fChatSwitchingTabGroups";
    /**
     * Created anew in each onCreateView and set to null in onDestroyView, which is why onPause,
     * onSaveInstanceState, onViewStateRestored and setUserVisibleHint check it for null first.
     */
    private GroupsAdapter adapter;
    /**
     * Held weakly so the fragment does not keep its host activity alive; set in onAttach only when
     * the context implements FragmentHost, otherwise it stays null.
     */
    private WeakReference<FragmentHost> callbacks;
    /**
     * Set in onAttach only when the context implements OnMutedGroupUpdateListener; read through
     * getMutedGroupListener.
     */
    private WeakReference<OnMutedGroupUpdateListener> mutedGroupListener;

    private RecyclerView recyclerView;
    private TotalCountView summaryView;
    private EmptyStateView emptyStateView;

    /**
     * Filled by dependency injection when the fragment attaches, and handed both to the adapter,
     * for its view model, and to the profile mini view.
     */
    @Inject
    android.arch.lifecycle.D.b_2 viewModelFactory;

    /**
     * Opens group creation from the tab menu; no request code is used here, so its result does not
     * arrive in onActivityResult.
     */
    final void openCreateGroup()
    {
        ActivityGroupProfileCreate.start(getContext(), null);
    }

    @Override
    public String getScreenName()
    {
        return TAG;
    }

    /**
     * Returns null, and logs an error, both when no listener was captured in onAttach and when the
     * weakly held one has been collected.
     */
    private OnMutedGroupUpdateListener getMutedGroupListener()
    {
        OnMutedGroupUpdateListener listener = mutedGroupListener != null
                ? mutedGroupListener.get()
                : null;

        if (listener == null)
            Logger.error(TAG, "getOnMutedGroupUpdateListener() no listener set");

        return listener;
    }

    /**
     * Shows the find-group dialog under the fragment-manager tag "dfFindGroup".
     */
    final void showFindGroupDialog()
    {
        FindGroupDialog.newInstance()
                .show(getFragmentManager(), "dfFindGroup");
    }

    /**
     * Shows the summary only when the list has reached its bottom (it cannot scroll further down)
     * and the adapter holds a nonzero group count; in every other case it is hidden. The fade-in
     * is applied only on the GONE to VISIBLE change, so repeated calls while it is already shown
     * do not restart the animation.
     */
    private void updateSummaryVisibility()
    {
        final int groupsCount = adapter.getGroupCount();
        boolean canScrollDown = recyclerView.canScrollVertically(2);

        if (!canScrollDown && groupsCount != 0) {
            if (summaryView.getVisibility() == View.GONE) {
                summaryView.setAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.fade_in));
                summaryView.setVisibility(View.VISIBLE);
            }
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point so code holding only a fragment reference, such as the runnable posted
     * from GroupsAdapter.onSectionExpanded, can rerun the summary check.
     */
    static void refreshSummary(FragmentChatSwitchingTabGroups fg)
    {
        fg.updateSummaryVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, "Activity Result with request code: " + requestCode);

        // Only request code 7791 with RESULT_OK reloads the groups; any other code or a cancelled
        // result leaves the list unchanged.
        switch (requestCode)
        {
            case 7791:
                if (resultCode == Activity.RESULT_OK) {
                    adapter.refreshGroups();
                }

                break;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        dagger.android.support.a_2.a(this);
        super.onAttach(context);

        // Each host interface is captured separately, so a context may supply either one, both or
        // neither.
        if (context instanceof FragmentHost) {
            callbacks = new WeakReference<>((FragmentHost)context);
        }

        if (context instanceof OnMutedGroupUpdateListener) {
            mutedGroupListener = new WeakReference<>((OnMutedGroupUpdateListener)context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreateView()");

        // The adapter must exist before the view is wired, because the RecyclerView, the muted
        // listener and the state restore below all use it.
        adapter = new GroupsAdapter(this, viewModelFactory);

        final View view = inflater.inflate(Layouts.fragment_chat_switching_tab_main, null);
        final Toolbar toolbar = view.findViewById(ViewIds.palnav_tab_list_toolbar);
        // The profile mini view is inflated against the fragment's root view, then given
        // full-width layout params and placed inside the toolbar.
        ProfileMiniView profileMiniView = ProfileMiniView.inflate(inflater, (ViewGroup)view);
        profileMiniView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        profileMiniView.bindFragment(this, viewModelFactory);
        toolbar.addView(profileMiniView);

        // If there is no tablet layout then we cover the status bar
        // with the left-side toolbar.
        if (getResources().getBoolean(BooleanResIds.tablet_layout_enabled))
            toolbar.setPadding(0, UiUtils.getStatusBarHeight(getContext()), 0, 0);

        setupToolbar(toolbar);

        recyclerView = view.findViewById(ViewIds.chat_switching_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        android.support.v4.view.y.c(recyclerView, false);
        // Passes the listener captured in onAttach, which may be null; the adapter stores it in a
        // WeakReference either way.
        adapter.setMutedGroupListener(getMutedGroupListener());

        summaryView = view.findViewById(ViewIds.chat_switching_summary);
        // The summary icon comes from the current theme's iconGroups attribute, so it follows
        // theme changes.
        summaryView.setImageResource(UiUtils.getThemeResourceId(Attr.iconGroups, getContext()));
        recyclerView.a(new SummaryScrollListener(this));

        emptyStateView = view.findViewById(ViewIds.chat_switching_empty_state);
        emptyStateView.setHeroImage(DrawableIds.ic_people_filled_96dp);
        emptyStateView.setTitle(Strings.groups_empty_state_title);
        emptyStateView.setDetails(Strings.groups_empty_state_summary);
        // Forwards the click only if the host is still alive; with no host it does nothing.
        emptyStateView.setOnClickListener(v -> {
                    FragmentHost listener = callbacks != null
                            ? callbacks.get()
                            : null;

                    if (listener != null)
                        listener.onEmptyStateClicked();
                }
        );

        // Instance state is restored before the list state so the saved expansion key is applied
        // to an adapter already holding its saved state.
        if (savedInstanceState != null)
        {
            adapter.onRestoreInstanceState(savedInstanceState);
        }

        adapter.restoreListState(TAG + "group_list_states");

        return view;
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(TAG, "onDestroy()");

        super.onDestroy();
    }

    /**
     * Nulls the adapter together with the views it depends on; the next onCreateView builds a
     * fresh one.
     */
    @Override
    public void onDestroyView()
    {
        Logger.debug(TAG, "onDestroyView()");

        super.onDestroyView();

        adapter = null;
    }

    @Override
    public void onPause()
    {
        Logger.debug(TAG, "onPause()");

        // Ends any open selection so it does not carry over when the fragment comes back.
        super.onPause();

        if (adapter != null)
            adapter.stopActionMode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (adapter != null)
            adapter.onSaveInstanceState(outState);
    }

    /**
     * Registration here pairs with the removal in onStop, so the adapter receives group and
     * presence events only while the fragment is started.
     */
    @Override
    public void onStart()
    {
        Logger.debug(TAG, "onStart()");

        super.onStart();

        GroupController.getInstance().addListener(adapter);
        PresenceManager.getInstance().addListener(adapter);

        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = llm.I();

        adapter.refreshGroups(); // Refresh groups clears the all section which means the list state is reset.
        // Re-apply the list the state for this adapter.
        adapter.restoreListState(TAG + "group_list_states");
        recyclerView.i(pos);

        // Hands the event bus's current updates to the adapter, which marks at most the first
        // identified item as changed.
        adapter.onContactsUpdated(ContactEventBus.getInstance().getUpdates());

        // Runs after the refresh so the check uses the count that refreshGroups just stored.
        updateSummaryVisibility();
    }

    @Override
    public void onStop()
    {
        Logger.debug(TAG, "onStop()");

        super.onStop();

        // Removes the adapter from both sources in the reverse order of onStart, stopping event
        // delivery while the fragment is not visible.
        PresenceManager.getInstance().removeListener(adapter);
        GroupController.getInstance().removeListener(adapter);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        // Restores only when there is saved state and the adapter still exists, then reapplies the
        // expansion key on top of it.
        if (savedInstanceState != null && adapter != null)
        {
            adapter.onRestoreInstanceState(savedInstanceState);
            adapter.restoreListState(TAG + "group_list_states");
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);

        Logger.debug(TAG, "setUserVisibleHint(" + visible + ")");

        // Leaving the tab, not only pausing, ends any open selection mode.
        if (!visible && adapter != null)
            adapter.stopActionMode();
    }

    /**
     * The list and the empty-state view are always shown exclusively: exactly one of them is
     * VISIBLE.
     */
    private void setEmptyStateVisible(boolean visible)
    {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }
    }

    /**
     * The menu is tinted after it is inflated, because tinting acts on the items already in the
     * toolbar menu.
     */
    private void setupToolbar(final Toolbar toolbar)
    {
        toolbar.inflateMenu(MenuIds.menu_tab_groups);
        toolbar.setOnMenuItemClickListener(new TabMenuClickListener(this));
        UiUtils.tintMenu(getContext(), toolbar.getMenu());
    }

    @Override
    public void onGroupsCreated(Vector<ContactError> created, boolean invited)
    {
        // The callback can arrive after the fragment has left its activity; the early return
        // avoids using a null activity below.
        if (!isAdded())
            return;

        final Activity activity = getActivity();

        // A null or empty result counts as failure; otherwise only the first created group is
        // passed on, even when several were created.
        if (created == null || created.isEmpty())
        {
            // The runnables are sent to the UI thread because the callback may run on another
            // thread.
            activity.runOnUiThread(new GroupNotCreatedRunnable(this));
        }
        else
        {
            final ContactError group = created.elementAt(0);

            activity.runOnUiThread(new GroupCreatedRunnable(this, group));
        }
    }

    // CHAT ITEM VIEW HOLDER
    public static class ChatItemViewHolder extends ContactViewHolder {
        public ChatItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // GROUP VIEW HOLDER
    public static class GroupViewHolder extends ParentItemViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A section that is also its own list of groups, kept sorted by the shared ContactComparator.
     * Every public insertion route either goes through add(ContactError) or throws, so the binary
     * search in add can rely on the list being sorted.
     */
    static class GroupSection extends Vector<ContactError> implements ExpandableSection {

        private static ContactComparator comparator = new ContactComparator();

        private int mIndex;
        private int mTitleResId;
        private boolean mInitiallyExpanded;

        public GroupSection(int index, int titleResId, boolean initiallyExpanded) {
            this.mIndex = index;
            this.mTitleResId = titleResId;
            this.mInitiallyExpanded = initiallyExpanded;
        }

        @Override
        public synchronized boolean add(ContactError groupItem) {
            // binarySearch is valid only because every insertion keeps the order. A negative
            // result encodes the insertion point: pos = -3 gives index 2.
            int pos = Collections.binarySearch(this, groupItem, comparator);

            if (pos < 0) {
                int index = -pos-1;
                super.add(index, groupItem);
            } else {
                // A group that compares equal to one already present replaces it instead of being
                // added twice. The super calls reach Vector directly, bypassing this class's
                // throwing overrides of set and indexed add.
                super.set(pos, groupItem);
            }

            return true;
        }

        @Override
        public synchronized boolean addAll(Collection<? extends ContactError> collection)
        {
            // Each item is inserted one by one so each lands in sorted position; the method always
            // reports true, even for an empty collection.
            for (ContactError g : collection) {
                add(g);
            }

            return true;
        }

        /**
         * Refused because writing an arbitrary position could break the sort order that
         * binarySearch needs.
         */
        @Override
        public synchronized ContactError set(int location, ContactError object) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot set specific item");
        }

        @Override
        public boolean isInitiallyExpanded() {
            return mInitiallyExpanded;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        @Override
        public List<?> getChildItems() {
            // The section itself is the child list, so removals and adds on the section are what
            // the adapter sees.
            return this;
        }

        @Override
        public synchronized boolean addAll(int location, Collection<? extends ContactError> collection)
        {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }

        @Override
        public synchronized void add(int index, ContactError object)
        {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }
    }

    // ADAPTER
    static class GroupsAdapter
            extends SectionedAdapter<ContactError, GroupViewHolder, ChatItemViewHolder>
            implements
            GroupListener,
            FavoriteChangeListener,
            ContactUpdateListener
    {

        /**
         * Typed view of the sections the base adapter was built with: index 0 favourites, 1 my
         * groups, 2 other groups. refreshGroups and updateItemSection rely on these fixed indices.
         */
        List<GroupSection> sections;
        /**
         * Weak so the adapter does not keep a destroyed fragment alive; every use checks for null
         * or for isAdded first.
         */
        WeakReference<FragmentChatSwitchingTabGroups> fragmentRef;

        /**
         * Taken from the controller's total group count in updateGroupCount, not from the section
         * sizes.
         */
        private int groupCount;

        /**
         * Set and cleared within onContactsUpdated; it only carries an identifier from the first
         * update to the position lookup.
         */
        ContactableIdentifier pendingIdentifier = null;

        WeakReference<OnMutedGroupUpdateListener> mutedListener;

        /**
         * All three sections start expanded; the order here fixes the indices used throughout the
         * adapter.
         */
        private static ArrayList<ExpandableSection> createSections()
        {
            ArrayList<ExpandableSection> sections = new ArrayList<>();

            sections.add(new GroupSection(0, Strings.favourites, true));
            sections.add(new GroupSection(1, Strings.my_groups, true));
            sections.add(new GroupSection(2, Strings.other_groups, true));

            return sections;
        }

        /**
         * Copies the groups into a new list so callers can change the sections while iterating, as
         * the view-model observer does through updateItemSection.
         */
        private List<ContactError> getAllGroups()
        {
            final ArrayList<ContactError> groups = new ArrayList<>();

            for(GroupSection section : sections)
            {
                groups.addAll(section);
            }

            return groups;
        }

        /**
         * Must run after the super constructor has stored the sections, since it casts each entry
         * of the inherited parentItems back to GroupSection.
         */
        private void buildSectionList()
        {
            sections = new ArrayList<>();

            for (Object sec : parentItems)
                sections.add((GroupSection)sec);
        }

        /**
         * True only while the fragment is referenced, not being removed, and its activity exists
         * and is not finishing; clearSections and onContactsUpdated skip all work otherwise.
         */
        private boolean isFragmentActive()
        {
            Fragment fragment = fragmentRef.get();

            boolean is_added = fragment != null && !fragment.isRemoving();

            boolean activity_exists =  fragment != null
                    && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing();

            return is_added && activity_exists;
        }

        /**
         * Does nothing unless the fragment is attached. The empty state follows the adapter's item
         * list, while the summary text uses the controller's group count, e.g. 4 groups gives
         * Strings.x_groups formatted with "4".
         */
        final void updateGroupCount()
        {
            FragmentChatSwitchingTabGroups fragment  = fragmentRef.get();
            if(fragment != null && fragment.isAdded())
            {
                boolean isGroupEmpty = getItemList().size() == 0;
                fragment.setEmptyStateVisible(isGroupEmpty);

                GroupController controller = GroupController.getInstance();
                groupCount = controller.getGroups().length;
                fragment.summaryView.setText(fragment.getString(Strings.x_groups, String.valueOf(groupCount)));
            }
        }

        // ADAPTER
        private GroupsAdapter(FragmentChatSwitchingTabGroups fragment, android.arch.lifecycle.D.b_2 viewModelFactory)
        {
            // The activity is cast to the type the base adapter needs, and the three sections from
            // createSections are given to it before anything else runs.
            super((android.support.v7.app.m)fragment.getActivity(), createSections());

            fragmentRef = new WeakReference<>(fragment);

            buildSectionList();

            // Observation is set up in the constructor, so the constructor throws if the fragment
            // has no activity yet.
            observeViewModel(fragment, viewModelFactory);
        }

        /**
         * Returns null, with a log line, whenever the fragment is gone or detached; the callers
         * refreshGroups, updateActionMode and updateItemSection stop on null.
         */
        @Override
        protected Context getContext() {
            Context context = null;
            Fragment fragment = fragmentRef.get();

            if (fragment == null)
                Logger.error(TAG, "Fragment is null");
            else if (!fragment.isAdded())
                Logger.error(TAG, "Fragment is not added");
            else
                context = fragment.getContext();

            return context;
        }

        /**
         * A new callback is made on each call, bound to this adapter.
         */
        @Override
        public a.b.h.g.b_2.a_2 getActionModeCallback() {
            return new GroupsActionModeCallback(this, this);
        }

        public void clearSections()
        {
            Logger.debug(TAG, "clean()");

            if (!isFragmentActive()) {
                return;
            }

            // Each section's size is read before clear() so the removal notice covers the items
            // that were actually there; a section that was already empty sends a removal of zero
            // items.
            int index = sections.size();
            for (int g = index - 1; g >= 0 ; --g)
            {
                GroupSection gs = sections.get(g);
                int count = gs.size();
                gs.clear();
                notifySectionItemsRemoved(gs, 0, count);
            }
        }

        int getGroupCount(){
            return groupCount;
        }

        /**
         * Rebuilds all three sections from GroupController and notifies the insertions, then
         * updates the empty state and the count. With no groups, only the count update runs, which
         * shows the empty state.
         */
        public void refreshGroups()
        {
            Logger.debug(TAG, "refresh()");

            clearSections();

            if(getContext() == null){
                Logger.error(TAG, "No context available");
                return;
            }

            GroupController gc = GroupController.getInstance();
            ContactError[] groups = gc.getGroups();

            if(groups != null && groups.length > 0)
            {
                GroupSection Section0 = sections.get(0);
                GroupSection Section1 = sections.get(1);
                GroupSection Section2 = sections.get(2);
                for(ContactError g : groups)
                {

                    // Checks run in this order, so a favourite that the user owns goes to
                    // favourites, not to my groups; every group lands in exactly one section.
                    if(PresenceManager.getInstance().isFavorite((GroupLoadResult) g))
                            Section0.add(g);
                    else if(g.getOwnerId() == AccountController.getInstance().getUserId())
                            Section1.add(g);
                    else
                            Section2.add(g);
                }


                // Insertions are reported per section after all groups are sorted in, so each
                // notice covers the final contents from position 0.
                for(int i=0;i< sections.size();i++)
                {
                    GroupSection section = sections.get(i);
                    notifySectionItemsInserted(section, 0, section.size());
                }
            }

            updateGroupCount();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Registration pairs with the unregister in onDetachedFromRecyclerView, so the bus
            // holds the adapter only while it is attached to a list.
            ContactEventBus.getInstance().register(this);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            ContactEventBus.getInstance().unregister(this);
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void updateActionMode(List<ContactError> selectedItems)
        {
            super.updateActionMode(selectedItems);

            Context context = getContext();

            if(context == null) {
                Logger.error(TAG, "Context is null");
                return;
            }

            a.b.h.g.b_2 actionMode = getCurrentActionMode();
            // Without a current action mode there is no menu to update, so selection mode is
            // stopped instead.
            if (actionMode == null)
            {
                stopActionMode();
                return;
            }

            // Each flag starts true and is ANDed over the selection, so an action shows only when
            // it applies to every selected group. Example: one favourite and one non-favourite
            // selected gives canFavorite false and canUnfavorite false, so both items are hidden.
            boolean canAlertOn = true, canAlertOff = true;
            boolean canFavorite = true, canUnfavorite = true;
            boolean canLeave = true;

            Iterator<ContactError> groups = getSelectedItems().iterator();

            while (groups.hasNext())
            {
                GroupLoadResult group = groups.next();
                long groupId = group.getId();
                boolean isFavorite = PresenceManager.getInstance().isFavorite(group);
                boolean isEnabled = GroupAlerts.isEnabled(groupId);

                canFavorite &= !isFavorite;
                canUnfavorite &= isFavorite;
                canAlertOn &= !isEnabled;
                canAlertOff &= isEnabled;
            }

            // Apply to menu.
            Menu menu = actionMode.c();

            menu.findItem(ViewIds.action_alert_on).setVisible(canAlertOn);
            menu.findItem(ViewIds.action_alert_off).setVisible(canAlertOff);
            menu.findItem(ViewIds.action_favorite).setVisible(canFavorite);
            menu.findItem(ViewIds.action_unfavorite).setVisible(canUnfavorite);
            // We can only leave on group at a time.
            menu.findItem(ViewIds.action_leave).setVisible(selectedItems.size() == 1 && canLeave);

            // Apply colour.
            UiUtils.tintMenu(getContext(), menu);
        }

        /**
         * Moves one group to the section it now belongs in. An existing copy is removed first and
         * updated from the new data, so the instance already in the list is kept rather than
         * replaced.
         */
        final void updateItemSection(ContactError g)
        {
            Context context = getContext();
            if(context == null) return;

            ContactError oldContact = null;

            // Stops at the first section holding the group; indexOf uses the group's equals, not
            // the comparator.
            for(int i=0;i< sections.size();i++) {
                GroupSection section = sections.get(i);

                int pos = section.indexOf(g);
                if(pos >= 0)
                {
                    oldContact = section.remove(pos);
                    notifySectionItemRemoved(section, pos);
                    break;
                }
            }

            if(oldContact != null) {
                oldContact.update(g);
                g = oldContact;
            }

            if(PresenceManager.getInstance().isFavorite((GroupLoadResult) g))
            {
                GroupSection section0 = sections.get(0);
                section0.add(g);
                notifySectionItemInserted(section0, section0.indexOf(g));
            }
            else if(g.getOwnerId() == AccountController.getInstance().getUserId())
            {
                GroupSection section1 = sections.get(1);
                section1.add(g);
                notifySectionItemInserted(section1, section1.indexOf(g));
            }
            else if(GroupController.getInstance().hasGroup(g.getId()))
            {
                GroupSection section2 = sections.get(2);
                section2.add(g);
                notifySectionItemInserted(section2, section2.indexOf(g));
            }
        }

        /**
         * Item additions and removals both refresh the count and the empty state.
         */
        @Override
        public void onItemRemoved(int position)
        {
            super.onItemRemoved(position);

            updateGroupCount();

        }

        @Override
        public ChatItemViewHolder onCreateChildViewHolder(ViewGroup parent)
        {
            Logger.debug(TAG, "onCreateChildViewHolder()");
            // Inflated with parent and attachToRoot false, which RecyclerView requires for its
            // item views.
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(Layouts.palnav_contact_item, parent, false);
            return new ChatItemViewHolder(itemLayout);
        }

        @Override
        public GroupViewHolder onCreateParentViewHolder(ViewGroup parent)
        {
            Logger.debug(TAG, "onCreateParentViewHolder()");
            View v = LayoutInflater.from(parent.getContext()).inflate(Layouts.chat_switching_chat_item_group, parent, false);
            return new GroupViewHolder(v);
        }

        public void setMutedGroupListener(OnMutedGroupUpdateListener listener)
        {
            // The listener is wrapped even when it is null, so the reference itself is never null
            // after this call.
            mutedListener = new WeakReference<>(listener);
        }

        @Override
        public void onSectionExpanded(int section)
        {
            super.onSectionExpanded(section);

            // Expansion and collapse both save the state under the same key that onCreateView and
            // onStart restore.
            saveListState(FragmentChatSwitchingTabGroups.TAG + "group_list_states");

            final FragmentChatSwitchingTabGroups fragment = fragmentRef.get();

            if (!fragment.isAdded())
                return;

            // The summary check is posted rather than run here so it happens after the expansion
            // has been handled.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> refreshSummary(fragment));

        }

        @Override
        public void onSectionCollapsed(int section)
        {
            super.onSectionCollapsed(section);

            saveListState(FragmentChatSwitchingTabGroups.TAG + "group_list_states");
        }

        private void observeViewModel(Fragment fragment, android.arch.lifecycle.D.b_2 viewModelFactory) {
            android.support.v4.app.p activity = fragment.getActivity();
            if (activity == null) {
                throw new IllegalStateException("Trying to create activity-scoped ViewModel while activity not attached");
            }

            // The view model is obtained for the activity, so other fragments of that activity
            // share it. The lambda ignores a null list; otherwise each shown group whose id is in
            // the list is re-sorted through updateItemSection.
            android.arch.lifecycle.E.a(activity, viewModelFactory).a(GroupsListViewModel.class).getGroupIdsLiveData().a(fragment, ids -> {
                if (ids == null) return;

                for (ContactError group : getAllGroups()) {
                    if (ids.contains(group.getId())) {
                        updateItemSection(group);
                    }
                }
            });
        }

        @Override
        public void onGroupUpdated(ContactError group)
        {
            // Events for a detached fragment are dropped; otherwise the work is posted to the main
            // looper, since the controller may call from another thread.
            Fragment fragment = fragmentRef.get();
            if(fragment==null || !fragment.isAdded()){
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new GroupUpdatedRunnable(this, group));
        }

        /**
         * A reset is not handled; the next onStart rebuilds the list through refreshGroups.
         */
        @Override
        public void onGroupsReset() {}

        @Override
        public void onGroupLeft(ContactError group)
        {
            Fragment fragment = fragmentRef.get();
            if(fragment==null || !fragment.isAdded()){
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new GroupLeftRunnable(this, group));
        }

        /**
         * The old position is read before the removal, so the removal notice refers to the index
         * the group held.
         */
        private void moveItemToSection(ContactError group, int newSectionIndex)
        {
            SelectionPosition position = getItemPosition(group);

            ((GroupSection) position.section).remove(group);
            notifySectionItemRemoved(position.section, position.index);

            GroupSection newSection = sections.get(newSectionIndex);
            newSection.add(group);
            notifySectionItemInserted(newSection, newSection.indexOf(group));
        }

        @Override
        public void onItemAdded(int position)
        {
            super.onItemAdded(position);

            updateGroupCount();
        }

        @Override
        public void onBindParentViewHolder(GroupViewHolder holder, int section, ExpandableSection groupSection)
        {
            Logger.debug(TAG, "onBindParentViewHolder()");

            // Section headers show the title chosen in createSections, then refresh their own
            // state.
            GroupSection s = (GroupSection)groupSection;
            holder.titleView.setText(s.getTitleResId());
            holder.refreshState();
        }

        @Override
        public void onBindChildViewHolder(ChatItemViewHolder holder, int section, Object group)
        {
            super.onBindChildViewHolder(holder, section, group);

            Logger.debug(TAG, "onBindChildViewHolder()");


            ContactError g = (ContactError)group;
            final ContactableIdentifier identifier = new ContactableIdentifier(g);
            holder.bind(g);

            // The view is bound first; click and action listeners are attached only while the
            // fragment and its activity exist, so a row bound after detach has none.
            FragmentChatSwitchingTabGroups fragment = fragmentRef.get();
            if(fragment == null) return;
            Activity activity = fragment.getActivity();
            if(activity == null) return;


            setItemListener(this, holder.itemContainer, g, new ContactClickListener(activity, identifier, "Groups"));

            setItemListener(this, holder.getActionView(), g, new ContactActionListener(identifier));
        }

        /**
         * Linear scan over every section, matching by ContactableIdentifier; returns the first
         * match, or null when the identifier is in no section.
         */
        private SelectionPosition findItemPosition(ContactableIdentifier identifier)
        {
            SelectionPosition position = null;

            for (GroupSection g : sections)
            {
                for (int index = 0; index < g.size(); index++)
                {
                    ContactError c = g.get(index);
                    if (new ContactableIdentifier(c).equals(identifier))
                    {
                        position = new SelectionPosition();
                        position.section = g;
                        position.index = index;
                        return position;
                    }
                }
            }

            return position;
        }

        @Override
        public void onGroupJoined(ContactError group)
        {
            Fragment fragment = fragmentRef.get();
            if(fragment==null || !fragment.isAdded())
            {
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new GroupJoinedRunnable(this, group));
        }

        @Override
        public void onFavoriteChanged(ContactableIdentifier groupIdentifier, boolean newFavoriteState)
        {
            // Only group identifiers are handled; the group is looked up again from the controller
            // and the move is posted to the main looper.
            if (groupIdentifier.isGroup())
            {
                final ContactError group = GroupController.getInstance().getGroup(groupIdentifier.getId());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new FavoriteChangedRunnable(this, group));
            }
        }

        /**
         * Synchronized on the adapter so overlapping calls do not share pendingIdentifier. Only
         * updates[0] is read; an identifier not in any section changes nothing.
         */
        public void onContactsUpdated(ContactUpdateListener.Update<?>... updates)
        {
            synchronized (this) {
                if (!isFragmentActive()) {
                    return;
                }

                if (updates != null && updates.length > 0)
                {
                    pendingIdentifier = (ContactableIdentifier) updates[0].getData(ContactableIdentifier.class);
                }

                if (pendingIdentifier != null)
                {
                    SelectionPosition position = findItemPosition(pendingIdentifier);
                    pendingIdentifier = null;

                    if (position != null)
                    {
                        notifySectionItemChanged(position.section, position.index);
                    }
                }
            }
        }
    }

}
