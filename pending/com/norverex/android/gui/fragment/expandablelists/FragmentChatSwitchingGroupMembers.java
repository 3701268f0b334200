/*
 * Shows the members of one group in a sectioned, searchable list with online, offline, bot and
 * banned sections. The fragment reads the group id from its arguments in onCreate and builds a
 * MembersAdapter in onCreateView. On each start it registers the adapter with the contact and
 * group controllers and starts a background load, and on stop it unregisters the adapter and
 * empties the sections. The load task resolves member contacts in batches and hands the resulting
 * map to the adapter, which sorts and places each contact. Controller callbacks are reposted to
 * the main looper before they touch sections or views, and the adapter holds the fragment only
 * through a weak reference.
 */
package com.norverex.android.gui.fragment.expandablelists;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.callbacks.ContactAddListener;
import com.norverex.android.callbacks.ContactListListener;
import com.norverex.android.callbacks.ContactableClickListener;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ContactComparator;
import com.norverex.android.gui.util.SectionedAdapter;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactListener;
import com.norverex.core.controller.contact.ContactManager;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.group.GroupListener;
import lib.core.common.Logger;
import lib.core.common.group.GroupLoadResult;
import lib.core.common.group.GroupMemberListener;
import lib.core.common.group.members.GroupMemberModel.GroupMemberInfo;
import lib.core.common.status.PresenceStatus;
import lib.sections.recycler.model.Section;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FragmentChatSwitchingGroupMembers extends BaseFragment implements ContactListListener, ContactAddListener {

    private static final String LOG_TAG = "fChatSwitchingGroupMembers";
    private static final String GROUP_ID = "GROUP_ID";
    /**
     * Created in onCreateView and set to null in onDestroyView, so lifecycle callbacks that can
     * run without a view check it for null first.
     */
    MembersAdapter adapter;
    private RecyclerView listView;
    private ProgressBar progressBar;
    private View emptyStateView;
    private Toolbar toolbar;
    /**
     * Assigned by setupSearch, which runs only when the group was found, so it stays null
     * otherwise and onPause guards on that.
     */
    private MenuItem searchItem;
    /**
     * Null when the argument id is missing or not positive, or when the controller has no such
     * group; the toolbar, menu and member load are then skipped.
     */
    private ContactError group;

    /**
     * Depends on toolbar already being assigned, which is why onCreateView calls it only inside
     * the group != null branch and after the toolbar lookup.
     */
    private void initMenu() {
        toolbar.inflateMenu(Menus.menu_group_member_filter);
        Menu menu = toolbar.getMenu();
        setupSearch(menu);
        UiUtils.tintMenu(getContext(), menu);
    }

    /**
     * The id is stored under GROUP_ID and read back in onCreate, where any value of 0 or below is
     * rejected as invalid.
     */
    public static FragmentChatSwitchingGroupMembers newInstance(long groupId) {
        FragmentChatSwitchingGroupMembers fragment = new FragmentChatSwitchingGroupMembers();
        Bundle bundle = new Bundle();
        bundle.putLong(GROUP_ID, groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return LOG_TAG;
    }


    @Override
    public void add(long contactId) {
        // Opens the add-contact dialog for the given contact, passing null as its third argument.
        AddContactDialog.show(getFragmentManager(), contactId, null);
    }

    /**
     * A negative size clears the subtitle. Any other value is formatted into the x_members string,
     * so 12 becomes that string with "12" filled in.
     */
    protected void setMemberCount(int size) {
        if (size < 0) {
            toolbar.setSubtitle(null);
        } else {
            toolbar.setSubtitle(getString(Strings.x_members, String.valueOf(size)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The -1 default means a missing bundle or key falls into the error branch below, as does
        // an explicit 0, because the check is strictly greater than zero.
        long groupId = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getLong(GROUP_ID, -1);
        }
        if (groupId > 0) {
            GroupController groupController = GroupController.getInstance();
            group = groupController.getGroup(groupId);
            if (group == null) {
                Logger.warn(LOG_TAG, "onCreate() Could not retrieve group data");
            }
        } else {
            Logger.error(LOG_TAG, "onCreate() invalid group id: " + groupId);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreateView()");
        // Inflated without a parent, so the fragment container supplies the layout params when the
        // view is attached.
        View v = inflater.inflate(Layouts.fragment_chat_switching_group_members, null);

        // Built before the group is known to be valid, so the adapter must tolerate a null group;
        // refreshMembers does nothing in that case.
        adapter = new MembersAdapter(this, group);

        progressBar = (ProgressBar) v.findViewById(ViewIds.chat_switching_progress_bar);
        listView = (RecyclerView) v.findViewById(ViewIds.chat_switching_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        emptyStateView = v.findViewById(ViewIds.chat_switching_empty_state);
        // Only a known group the user has not joined makes the empty state clickable, and the
        // click shows a toast explaining that joining is needed to see members.
        if (group != null && !GroupController.getInstance().isMember(group.getId())) {
            emptyStateView.setOnClickListener(v1 -> Toast.makeText(v1.getContext(), Strings.join_to_view_members, Toast.LENGTH_SHORT).show());
        }


        if (group != null) {
            // The toolbar is looked up only for a valid group, so setMemberCount and the search
            // menu depend on this branch having run.
            toolbar = (Toolbar) v.findViewById(ViewIds.pal8_fragment_toolbar);
            toolbar.setTitle(group.getName());
            UiUtils.tintToolbar(getContext(), toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            initMenu();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(LOG_TAG, "onDestroyView()");
        super.onDestroyView();
        // Dropping the adapter here makes the null checks in onPause and setUserVisibleHint skip
        // work once the view is gone.
        adapter = null;
    }

    @Override
    public void onPause() {
        Logger.debug(LOG_TAG, "onPause()");
        super.onPause();

        // Collapsing the search view also triggers its collapse listener, which stops any action
        // mode before the fragment leaves the foreground.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }

        // Any open selection action mode is closed so it does not outlive the visible screen.
        if (adapter != null) {
            adapter.stopActionMode();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.debug(LOG_TAG, "onStart()");
        super.onStart();
        // The adapter implements both listener interfaces, so it receives contact and group
        // changes from here until onStop; the refresh that follows starts a load only if none is
        // already running.
        ContactController.getInstance().addContactListener((ContactListener) adapter);
        GroupController.getInstance().addListener((GroupListener) adapter);
        // start loading group members
        adapter.refreshMembers();

    }

    @Override
    public void onStop() {
        Logger.debug(LOG_TAG, "onStop()");
        super.onStop();
        // Listeners are removed before the sections are cleared, so no further controller callback
        // repopulates the list after it is emptied.
        ContactManager c = ContactController.getInstance();
        c.removeContactListener(adapter);
        c.removeGroupMemberListener((GroupMemberListener) adapter);
        GroupController.getInstance().removeListener((GroupListener) adapter);
        // Members are cleared on every stop and loaded again in the next onStart, so the list is
        // rebuilt each time the screen returns.
        if (adapter != null) {
            adapter.clearMembers();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(LOG_TAG, "setUserVisibleHint(" + isVisibleToUser + ")");
        // When the page is hidden, for example in a pager, the selection action mode is closed so
        // it does not stay over another page.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.stopActionMode();
            }
        }
    }


    /**
     * Called from the adapter's updateEmptyState, so the list and the empty view are always
     * switched together, one visible and one gone.
     */
    private void setEmptyStateVisible(boolean needed) {
        if (needed) {
            listView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void confirmRemoveContact(long contactId) {
        // Delegates to the static confirmation dialog, which removes the contact only if the user
        // confirms.
        showRemoveContactDialog(getContext(), contactId);
    }

    /**
     * Every text change refilters the adapter, and an empty query restores the full member map
     * through filterMembers.
     */
    private void setupSearch(Menu menu) {
        searchItem = menu.findItem(ViewIds.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);


        // Both callbacks return true so the expand and collapse go ahead, and collapsing also
        // closes any selection action mode.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                adapter.stopActionMode();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change both call the same filter, so pressing search gives the
                // same result as typing.
                adapter.filterMembers(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filterMembers(newText);
                return true;
            }
        });
        // COLLAPSE_ACTION_VIEW lets the search field collapse back into the toolbar icon, which
        // fires the collapse listener above.
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
    }

    @Override
    public void updateContactFriend(boolean isContactFriend, long contactId) {
        // true adds the contact through the controller and false removes it; no confirmation
        // dialog is shown on this path.
        if (isContactFriend) {
            ContactController.getInstance().addContact(contactId);
        } else {
            ContactController.getInstance().removeContact(contactId);
        }
    }

    /**
     * Static so it can be shown from any context. Only the positive button removes the contact,
     * and the negative button has no listener, so it just dismisses the dialog.
     */
    public static void showRemoveContactDialog(final Context context, final long contactId) {
        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(Layouts.dialog_remove_contact, null, false);

        ((TextView) dialogView.findViewById(ViewIds.dialog_remove_contact_title)).setText(Strings.warning);
        ((TextView) dialogView.findViewById(ViewIds.dialog_remove_contact_description)).setText(Strings.contact_delete_confirm);

        AlertDialog.Builder builder = new AlertDialogBuilder(context);

        builder
                .setView(dialogView)
                .setPositiveButton(Strings.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ContactController.getInstance().removeContact(contactId);
                    }
                })
                .setNegativeButton(Strings.no, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A Vector that keeps its contacts in comparator order. Every insert goes through the
     * binary-search add, and index-based inserts and set throw. The section index takes part in
     * equality and the hash, so two empty sections at different indices are not equal.
     */
    static class MemberSection extends Vector<Contact> implements Section {

        private static final ContactComparator sDefaultComparator = new ContactComparator();
        /**
         * Starts with ContactComparator until setGroupContacts installs a NameComparator. Changing
         * it does not re-sort existing items, and setGroupContacts refills the sections right
         * after the change.
         */
        private Comparator<Contact> mComparator = sDefaultComparator;
        private int mIndex = -1;
        private int mTitleResId = 0;
        private boolean mInitiallyExpanded = false;

        public MemberSection(int index, int titleResId, boolean expanded) {
            mIndex = index;
            mTitleResId = titleResId;
            mInitiallyExpanded = expanded;
        }

        public void setComparator(Comparator<Contact> comparator) {
            mComparator = comparator;
        }

        /**
         * Each element is routed through the sorted add, so bulk inserts keep the order. It
         * returns true even for an empty collection.
         */
        @Override
        public synchronized boolean addAll(Collection<? extends Contact> c) {
            for (Contact contact : c) add(contact);
            return true;
        }

        @Override
        public synchronized Contact set(int location, Contact object) {
            // An arbitrary set would break the sorted order that binarySearch in add relies on.
            throw new UnsupportedOperationException("This list is sorted, so you cannot set specific item");
        }

        /**
         * Equal only for the exact same class, the same elements in the same order as compared by
         * Vector, and the same section index.
         */
        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            } else if (o == null || !MemberSection.class.equals(o.getClass())) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                MemberSection other = (MemberSection) o;
                return mIndex == other.mIndex;
            }
        }

        @Override
        public boolean isExpanded() {
            // Reports only the flag given at construction, which createSections sets to true for
            // the online section alone.
            return mInitiallyExpanded;
        }

        @Override
        public List<?> getItems() {
            return this;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        @Override
        public int hashCode() {
            // Combines the Vector element hash with the index, so it stays consistent with equals.
            return super.hashCode() * 31 + mIndex;
        }

        /**
         * binarySearch returns -(insertionPoint) - 1 on a miss. An empty list gives -1, so the
         * contact goes in at 0, and a result of -3 puts it at 2. A hit replaces the element the
         * comparator calls equal, so the section never holds two contacts that compare as 0. It
         * uses super.add and super.set because this class's own positional versions throw.
         */
        @Override
        public synchronized boolean add(Contact object) {
            int index = Collections.binarySearch(this, object, mComparator);
            if (index < 0) {
                super.add(-index - 1, object);
            } else {
                super.set(index, object);
            }
            return true;
        }

        @Override
        public synchronized boolean addAll(int location, Collection<? extends Contact> c) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }

        @Override
        public synchronized void add(int location, Contact object) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }
    }

    public static class GroupHeaderViewHolder extends SectionHeaderViewHolder {
        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ContactViewHolder extends ContactItemViewHolder {
        public ContactViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter over the four member sections that also listens for contact, group and member
     * changes. Listener callbacks post their work to the main looper, and sections are changed
     * only through placeInSection, unregisterContact and clearMembers.
     */
    static class MembersAdapter extends SectionedAdapter<Contact,  GroupHeaderViewHolder,ContactViewHolder> implements GroupMemberListener, GroupListener, ContactListener {

        /**
         * Weak so the adapter, which controllers keep as a listener, does not keep a destroyed
         * fragment alive. Every use checks get() or isFragmentActive.
         */
        WeakReference<FragmentChatSwitchingGroupMembers> fragmentRef;
        ContactError group;
        /**
         * The full loaded member set, mapping each contact to its member info. It is replaced as a
         * whole by setGroupContacts, and filtering and NameComparator read statuses from it.
         */
        private Map<Contact, GroupMemberInfo> groupContacts = new HashMap<>();
        /**
         * Non-null while a load is running. It is cleared in onPostExecute and onCancelled, and
         * refreshMembers refuses to start a second task while it is set.
         */
        private GroupMembersLoadTask loadTask;

        /**
         * A typed list of the same section objects the superclass holds, in the same 0 to 3 order
         * that placeInSection's index constants assume.
         */
        private List<MemberSection> sections;

        /**
         * The sections are created statically for the super constructor, because instance fields
         * cannot be set before super() returns. The typed list is built afterwards from the
         * superclass's copy.
         */
        public MembersAdapter(FragmentChatSwitchingGroupMembers fragment, ContactError group) {
            super((AppCompatActivity) fragment.getActivity(),
                    createSections()
            );

            fragmentRef = new WeakReference<>(fragment);
            this.group = group;
            buildSectionList();
        }

        /**
         * The order fixes the indices 0 online, 1 offline, 2 bots and 3 banned, and only online
         * starts expanded.
         */
        private static ArrayList<Section> createSections() {
            ArrayList<Section> sections = new ArrayList<>();
            sections.add(new MemberSection(0, Strings.online, true));
            sections.add(new MemberSection(1, Strings.offline, false));
            sections.add(new MemberSection(2, Strings.bots, false));
            sections.add(new MemberSection(3, Strings.banned, false));

            return sections;
        }

        private void buildSectionList() {
            sections = new ArrayList<>();
            // Each entry is cast back to MemberSection, which holds because createSections adds
            // only that type.
            for(Object section : allSections) {
                sections.add((MemberSection)section);
            }
        }

        /**
         * True only when the fragment is still referenced, added and not being removed, and its
         * activity exists and is not finishing. View work in the adapter and the load task is
         * gated on this.
         */
        final boolean isFragmentActive() {
            Fragment fragment = fragmentRef.get();
            boolean fragmentAvailable = fragment != null && fragment.isAdded() && !fragment.isRemoving();
            boolean activityAvailable = fragment!= null && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
            return fragmentAvailable && activityAvailable;
        }

        /**
         * The subtitle uses the group's own member count, not the number of loaded or filtered
         * contacts, so a search does not change it.
         */
        private void updateMemberCount() {
            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if(fragment != null) {
                fragment.setMemberCount(group.getMemberCount());
            }
        }

        /**
         * Counts items across all sections, so a filter with no matches also shows the empty
         * state.
         */
        private void updateEmptyState() {
            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if (fragment != null) {
                int size = getAllItems().size();
                fragment.setEmptyStateVisible(size == 0);
            }
        }

        /**
         * Posted to the main looper so the toolbar and visibility changes run on the UI thread
         * whatever thread signalled the change.
         */
        @Override
        public void onDataSetChanged() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMemberCount();
                    updateEmptyState();
                }
            });
        }

        /**
         * Returns null when the fragment is gone or detached. updateActionMode checks for that,
         * while the header binder calls getResources() on the result directly.
         */
        @Override
        protected Context getActivityContext() {
            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if (fragment == null) {
                Logger.warn(LOG_TAG, "Fragment is null");
                return null;
            } else if (!fragment.isAdded()) {
                Logger.warn(LOG_TAG, "Fragment is not added");
                return null;
            }
            return fragment.getContext();
        }

        @Override
        public ActionMode.Callback getActionModeCallback() {
            // Each call builds a new callback that wraps this adapter.
            return new BaseActionModeCallback(this, this);
        }

        /**
         * Sections are emptied from last to first. Removal notifications are sent only while the
         * fragment is active, otherwise the data is cleared silently, and an empty section is
         * notified with a count of 0.
         */
        public void clearMembers() {
            Logger.debug(LOG_TAG, "clean()");
            boolean isEnable = isFragmentActive();
            for(int i=sections.size()-1;i>=0;i--) {
                MemberSection section = sections.get(i);
                int oldItemCount = section.size();
                section.clear();
                if (isEnable) {
                    notifySectionItemRangeRemoved(section, 0, oldItemCount);
                }
            }
        }

        /**
         * Does nothing without a group. While a task is in flight, further calls, for example from
         * a quick stop and start, are skipped rather than queued.
         */
        public void refreshMembers() {
            Logger.debug(LOG_TAG, "refresh()");
            if (group != null) {
                if(loadTask != null) {
                    Logger.warn(LOG_TAG, "A task is already running, skip starting a new task");
                    return;
                }
                loadTask = new GroupMembersLoadTask(group.getId());
                loadTask.execute();
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void startActionMode(ActionMode.Callback callback) {
            super.startActionMode(callback);
        }

        @Override
        public void stopActionMode() {
            super.stopActionMode();
        }

        /**
         * Enforces single selection by unchecking every entry except the last. A list of three
         * selections leaves only the third checked before the base class updates the mode. The
         * title and the add or delete menu items then follow that last contact's friend state.
         */
        @Override
        public void updateActionMode(List<Contact> selectionList) {
            final int n = selectionList.size();
            if(n>1) {
                for(int i=0;i<n-1;i++) {
                    setItemChecked(selectionList.get(i), false);
                }
            }
            super.updateActionMode(selectionList);

            Logger.debug(LOG_TAG, "n = " + n);

            if (n == 0) {
                return;
            }

            // The last entry is the one still checked after the loop above, so it is the current
            // selection.
            Contact contact = selectionList.get(selectionList.size() - 1);

            setActionModeTitle(contact.getName(), null);
            if (groupContacts == null) {
                Logger.warn(LOG_TAG, "Group Contacts Map is null");
                return;
            }

            if (getActivityContext() == null) {
                Logger.warn(LOG_TAG, "Context is null");
                return;
            }

            ActionMode actionMode = getCurrentActionMode();

            // Without a live action mode there is no menu to adjust, so any leftover mode state is
            // stopped.
            if (actionMode == null) {
                stopActionMode();
                return;
            }

            boolean isFriend = contact.isFriend();
            Menu menu = actionMode.getMenu();
            // Exactly one of add or delete is visible: add for a non-friend and delete for a
            // friend.
            menu.findItem(ViewIds.action_add_contact).setVisible(!isFriend);
            menu.findItem(ViewIds.action_delete_contact).setVisible(isFriend);

        }

        /**
         * Copies the new data into the instance already stored in the section instead of replacing
         * it, so its position and map key stay the same. The contact is not moved to another
         * section even if its online state changed.
         */
        final synchronized void updateContact(Contact contact) {
            if (!isFragmentActive()) return;
            SectionedAdapter.SelectionPosition position = getItemPosition(contact);
            if(position != null) {
                MemberSection section = (MemberSection) position.section;
                Contact sectionContact = section.get(position.index);
                sectionContact.update(contact);
                notifySectionItemChanged(position.section, position.index);
            }
        }

        @Override
        public GroupHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Header rows use the group-item layout, attached to the parent only by the
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.chat_switching_chat_item_group, parent, false);
            return new GroupHeaderViewHolder(view);
        }

        @Override
        public ContactViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.palnav_contact_item, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void expandSection(int groupPosition) {
            super.expandSection(groupPosition);
            saveExpandStates("group_member_list_states");
        }

        /**
         * Insert and remove notifications re-check the empty state, so the empty view tracks the
         * item count across all sections.
         */
        @Override
        public void onSectionItemsRemoved(int groupPosition) {
            super.onSectionItemsRemoved(groupPosition);
            updateEmptyState();
        }

        @Override
        public void collapseSection(int groupPosition) {
            super.collapseSection(groupPosition);
            saveExpandStates("group_member_list_states");
        }

        @Override
        public void onSectionItemsInserted(int groupPosition) {
            super.onSectionItemsInserted(groupPosition);
            updateEmptyState();
        }

        /**
         * Drops the contact from the map and the subtitle, then from its section, and stops
         * listening to it. Later filters will not bring it back.
         */
        private void removeContact(Contact contact) {
            if (groupContacts != null) {
                groupContacts.remove(contact);
                updateMemberCount();
                unregisterContact(contact);
            }
        }

        /**
         * Title is the section's string resource followed by its current item count, so a section
         * with 5 contacts gets " (5)" appended.
         */
        @Override
        public void onBindHeaderViewHolder(GroupHeaderViewHolder holder, int groupPosition, Section section) {
            MemberSection custom = (MemberSection) section;
            holder.titleView.setText(getActivityContext().getResources().getString(custom.getTitleResId()) + " (" + section.getItems().size() + ")");
            holder.updateExpandIndicator();
        }

        /**
         * The list is rebuilt from scratch. Map iteration order does not matter because each
         * section sorts on insert. The saved expand states are restored after the sections are
         * refilled.
         */
        private void replaceAll(Map<Contact, GroupMemberInfo> contactMap) {
            clearMembers();
            for (Contact contact : contactMap.keySet()) {
                placeInSection(contact, contactMap.get(contact));
            }
            restoreExpandStates("group_member_list_states");
            updateMemberCount();
            updateEmptyState();
        }

        /**
         * A contact without member info in the map is shown with UNKNOWN status. The owner flag
         * compares the contact id with the group's owner id.
         */
        @Override
        public void onBindItemViewHolder(ContactViewHolder holder, int position, Object item) {
            super.onBindItemViewHolder(holder, position, item);
            Contact contact = (Contact) item;
            ContactableIdentifier contactIdentifier = new ContactableIdentifier(contact);

            boolean isGroupOwner = group.getOwnerId() == contact.getId();
            GroupMemberInfo memberInfo = groupContacts == null ? null : groupContacts.get(contact);
            holder.bind(contact, isGroupOwner, memberInfo == null ? PresenceStatus.UNKNOWN : memberInfo.getStatus());

            // Click handlers are bound only while the fragment is referenced. The row opens the
            // contact through ContactClickListener and the avatar through
            // ContactableClickListener.
            if (fragmentRef.get() != null) {
                final long contactId = contact.getId();
                bindItemClick(this, holder.itemContainer, contact, new ContactClickListener(this, contactId));
                bindItemClick(this, holder.getAvatarView(), contact, new ContactableClickListener(contactIdentifier));
            }
        }

        /**
         * The map is updated before placement so NameComparator can read this contact's status
         * while the section sorts it.
         */
        private void addGroupMember(Contact contact, GroupMemberInfo groupMemberInfo) {
            groupContacts.put(contact, groupMemberInfo);
            updateMemberCount();
            placeInSection(contact, groupMemberInfo);
        }

        /**
         * Stops listening for this contact and removes it from the first section that holds it.
         * addToSection relies on this so a contact is never in two sections.
         */
        private synchronized void unregisterContact(Contact contact) {
            ContactController.getInstance().removeContactListener(contact, this);
            for (int i = 0; i < sections.size(); i++) {
                MemberSection section = sections.get(i);
                int index = section.indexOf(contact);
                if (index >= 0) {
                    section.remove(index);
                    notifySectionItemRemoved(section, index);
                    return;
                }
            }
        }

        /**
         * Case-insensitive substring match on the name, or a plain substring match on the decimal
         * id, so "42" matches id 1423. The full map is never changed, and only the sections are
         * rebuilt from the matching subset.
         */
        public void filterMembers(CharSequence search) {

            if (groupContacts == null) {
                return;
            }

            // An empty or null query restores every loaded member.
            if (search == null || search.length() == 0) {
                replaceAll(groupContacts);
            } else {
                String searchString = search.toString().toLowerCase();
                HashMap<Contact, GroupMemberInfo> reducedContacts = new HashMap<>();
                for (Contact contact : groupContacts.keySet()) {
                    if (contact.getName().toLowerCase().contains(searchString)
                            || String.valueOf(contact.getId()).contains(searchString))
                        reducedContacts.put(contact, groupContacts.get(contact));
                }

                replaceAll(reducedContacts);
            }
        }

        /**
         * With no error the stored contact is refreshed in place. An error that matches this group
         * instead removes the contact from its section but keeps its map entry.
         */
        @Override
        public void onContactUpdated(final Contact object, ContactError error) {
            if (error == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateContact(object);
                    }
                });
            } else if (error.isSame(group)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        unregisterContact(object);
                    }
                });
            }
        }

        @Override
        public void onClear() {

        }


        @Override
        public void onGroupRemoved(ContactError group) {

        }

        @Override
        public void onGroupUpdated(ContactError group) {

        }

        @Override
        public void onMembersAdded(Vector<Contact> contacts) {

        }

        @Override
        public void onMembersRemoved(Vector<Contact> contacts) {

        }

        /**
         * Accepts additions with no error or for this group. Member info may be absent for a newly
         * added contact, and placeInSection then treats it as not banned.
         */
        @Override
        public void onContactsAdded(final Vector<Contact> contacts, final ContactError error) {
            if (error == null || error.isSame(group)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Contact contact : contacts) {
                            addGroupMember(contact, groupContacts.get(contact));
                        }
                    }
                });
            }
        }

        /**
         * Replaces the member map and gives every section the NameComparator before refilling, so
         * the owner comes first and presence orders the rest.
         */
        protected void setGroupContacts(Map<Contact, GroupMemberInfo> groupContacts) {
            this.groupContacts = groupContacts;

            Comparator comparator = new NameComparator();

            for (MemberSection section : sections) {
                section.setComparator(comparator);
            }
            replaceAll(groupContacts);
        }

        // section indices: 0 online, 1 offline, 2 bots, 3 banned
        private synchronized void placeInSection(Contact contact, GroupMemberInfo groupMemberInfo) {
            // Banned status wins over everything, then bot, then online, else offline, so a banned
            // bot goes to section 3 and an online bot to section 2.
            if (groupMemberInfo != null && groupMemberInfo.getStatus() == PresenceStatus.BANNED) {
                addToSection(contact, 3);
            } else if (contact.isBot()) {
                addToSection(contact, 2);
            } else if (contact.isOnline()) {
                addToSection(contact, 0);
            } else {
                addToSection(contact, 1);
            }
        }

        /**
         * Removing first means a contact that changed category moves rather than duplicates. The
         * insert notification uses the sorted index the section chose.
         */
        private void addToSection(Contact contact, int sectionIndex) {
            unregisterContact(contact);
            MemberSection section = sections.get(sectionIndex);
            section.add(contact);
            notifySectionItemInserted(section, section.indexOf(contact));
        }


        /**
         * Only the subtitle count is refreshed on group load, on the main looper.
         */
        @Override
        public void onGroupLoaded(final GroupLoadResult result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMemberCount();
                }
            });
        }

        @Override
        public void onGroupChanged(final ContactError group) {
            // Changes to other groups are ignored, and a matching change only refreshes the count.
            if (group.isSame(this.group)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMemberCount();
                    }
                });
            }
        }

        @Override
        public void onMembersLoaded(Vector<Contact> contacts, ContactError error) {
            // Applies only when the reported group matches this one. It refreshes contacts already
            // shown without adding new ones.
            if (error != null && error.isSame(group)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // update contact in section
                        for (Contact contact : contacts) {
                            updateContact(contact);
                        }
                    }
                });
            }
        }

        @Override
        public void onContactRemoved(final Contact object, ContactError error) {
            // Only removals reported for this group take effect, applied on the main looper.
            if (error.isSame(group)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeContact(object);
                    }
                });
            }
        }

        /**
         * The group owner sorts before everyone, then members are ordered by PresenceComparator on
         * their map status, with UNKNOWN used when info is missing, and ties are broken by
         * ContactComparator. Statuses are read at compare time, so a later status change does not
         * reorder an already placed contact.
         */
        class NameComparator implements Comparator<Contact> {
            private ContactComparator comparator = new ContactComparator();

            @Override
            public int compare(Contact lhs, Contact rhs) {


                if (group != null) {
                    // If both sides are the owner, lhs is checked first and wins, so the owner is
                    // never reported equal to itself here.
                    if (lhs.getId() == group.getOwnerId()) return -1;
                    if (rhs.getId() == group.getOwnerId()) return 1;
                }

                PresenceStatus leftStatus = PresenceStatus.UNKNOWN;
                PresenceStatus rightStatus = PresenceStatus.UNKNOWN;

                GroupMemberInfo leftMemberInfo = groupContacts.get(lhs);
                GroupMemberInfo rightMemberInfo = groupContacts.get(rhs);
                if (leftMemberInfo != null) {
                    leftStatus = leftMemberInfo.getStatus();
                }

                if (rightMemberInfo != null) {
                    rightStatus = rightMemberInfo.getStatus();
                }

                int comparison = PresenceStatus.PresenceComparator.compare(leftStatus, rightStatus);
                if (comparison == 0) {
                    comparison = comparator.compare(lhs, rhs);
                }

                return comparison;
            }
        }

        /**
         * Loads members off the UI thread. onPreExecute shows the progress bar, doInBackground
         * builds the contact map, and onPostExecute hides the bar and hands the map to the
         * adapter.
         */
        private class GroupMembersLoadTask extends AsyncTask<Void, Integer, Map<Contact, GroupMemberInfo>> {

            private long groupId;

            public GroupMembersLoadTask(long groupId) {
                this.groupId = groupId;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is the batch start offset and values[1] the batch size, as published
                // by doInBackground.
                Logger.debug(LOG_TAG, "onProgressUpdate() from: "+values[0] +", size: "+values[1]);
            }

            @Override
            protected void onPostExecute(Map<Contact, GroupMemberInfo> contactMap) {
                // Cleared before the active check so a later refresh can start even when this
                // result is discarded because the fragment went away.
                loadTask = null;
                if (isFragmentActive()) {
                    FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.VISIBLE);
                    setGroupContacts(contactMap);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The list and empty view are hidden while loading so neither shows stale data
                // under the progress bar.
                if (isFragmentActive()) {
                    FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    fragment.listView.setVisibility(View.GONE);
                    fragment.emptyStateView.setVisibility(View.GONE);
                }
            }

            @Override
            protected Map<Contact, GroupMemberInfo> doInBackground(Void... params) {
                // A null member vector counts as size 0, so the loop is skipped and an empty map
                // is returned.
                Map<Contact, GroupMemberInfo> contacts = new HashMap<>();
                GroupController g = GroupController.getInstance();
                Vector<GroupMemberInfo> results = g.getMembers(groupId);
                ContactManager c = ContactController.getInstance();
                int num = 0;

                int size = results == null ? 0 : results.size();
                // contacts are requested in batches of at most 100
                while (num < size && !isCancelled()) {
                    // The batch size is min(100, remaining). For 250 members the batches are 100,
                    // 100 and 50, starting at offsets 0, 100 and 200.
                    int n = Math.min(100, size - num);
                    Long[] ids = new Long[n];
                    for(int i =0;i<n;i++) {
                        ids[i] = results.get(num+i).getContactId();
                    }
                    // Cancellation is checked around the contact lookup, which is the slow step,
                    // so a cancelled task stops between batches.
                    if (isCancelled()) {
                        break;
                    }
                    Map<Long, Contact> memberContacts = c.getContacts(ids);
                    if (isCancelled()) {
                        break;
                    }
                    for(int i =0;i<n;i++) {
                        GroupMemberInfo groupMember = results.get(num+i);
                        Contact member = memberContacts.get(groupMember.getContactId());
                        // Members whose contact could not be resolved are left out of the map, so
                        // they never appear in any section.
                        if (member != null) {
                            contacts.put(member, groupMember);
                        }
                    }
                    publishProgress(new Integer[]{num,n});
                    num += n;
                }
                // A cancelled load returns an empty map so no partial data is used.
                if (isCancelled()) {
                    contacts.clear();
                }
                return contacts;
            }

            @Override
            protected void onCancelled(Map<Contact, GroupMemberInfo> contacts) {
                // No map is applied here. The progress bar is hidden and the empty state reflects
                // whatever the sections still hold.
                loadTask = null;
                if (isFragmentActive()) {
                    FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.VISIBLE);
                    updateEmptyState();
                }
            }
        }
    }
}
