/*
 * Shows the members of one group, whose id comes from the arguments bundle, as a sorted list split
 * into four sections: online, offline, bots and banned. On each start the adapter registers with
 * the contact and group managers and starts a background task that fetches the group's members and
 * resolves their contacts in batches; the result becomes the adapter's contact-to-member map, from
 * which every section is filled. Most manager callbacks are posted to the main looper and then
 * change the map and sections only while the fragment is still added and its activity is not
 * finishing. A search field filters the shown rows by name without touching the map, and a
 * contextual action mode lets exactly one selected member be added as a contact or deleted. On
 * stop the listeners are removed and every section is emptied, so the next start rebuilds the list
 * from a fresh load.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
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

import com.a.a.b.a_2;
import com.norverex.android.R;
import com.norverex.android.base.model.ContactableIdentifierParcelable;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.Group;
import com.norverex.android.callbacks.ChatHost;
import com.norverex.android.callbacks.ContactActionHost;
import com.norverex.android.callbacks.ContactListener;
import com.norverex.android.callbacks.ContactMenuHandler;
import com.norverex.android.callbacks.MembershipListener;
import com.norverex.android.gui.alert.ConfirmDialog;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.dialog.ContactActionDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ContactListAdapter;
import com.norverex.android.gui.util.NameComparator;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.util.SearchViewUtil;
import com.norverex.core.AppLogger;
import com.norverex.core.managers.contacts.ContactEventListener;
import com.norverex.core.managers.contacts.ContactManager;
import com.norverex.core.managers.groups.GroupEventListener;
import com.norverex.core.managers.groups.GroupManager;
import com.norverex.core.model.ChangeEvent;
import com.norverex.core.model.ModelListener;
import com.norverex.core.model.groups.members.GroupMember;
import com.norverex.core.presence.Presence;
import com.norverex.core.presence.Presence.PresenceLevel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment listing the members of a group
 */
public class FragmentChatSwitchingGroupMembers extends BaseFragment implements ContactListener,
                                                                               MembershipListener
{

    /**
     * Created in onCreateView, registered with the managers in onStart and set to null in
     * onDestroyView, so code that can run outside the view's lifetime must check it for null.
     */
    private MembersAdapter adapter;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private View emptyView;

    /**
     * Holds the attached context only when it implements ChatHost; otherwise it stays null. The
     * weak reference keeps the fragment from holding the activity alive.
     */
    private WeakReference<ChatHost> host;

    /**
     * Resolved once in onCreate and shared with the adapter. It stays null when the id is missing,
     * not positive or unknown, and then the toolbar, search and member load are all skipped.
     */
    private Group group;

    /**
     * Assigned only when the group is known, and updateMemberCount writes its subtitle.
     */
    private Toolbar toolbar;

    /**
     * Null until setupSearch runs, which only happens for a known group; onPause checks for null
     * before using it.
     */
    private MenuItem searchMenuItem;

    public FragmentChatSwitchingGroupMembers()
    {
    }

    /**
     * Create new FragmentChatSwitchingGroupMembers instance.
     *
     * @param groupId - identifier of the group
     * @return new FragmentChatSwitchingGroupMembers object
     */
    public static FragmentChatSwitchingGroupMembers newInstance(long groupId)
    {
        FragmentChatSwitchingGroupMembers instance = new FragmentChatSwitchingGroupMembers();

        Bundle arguments = new Bundle();
        // onCreate reads this same key with a default of -1 and treats any id at or below zero as
        // invalid.
        arguments.putLong("GROUP_ID", groupId);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public String getScreenName()
    {
        // The same string is used as the log tag throughout this class and its adapter.
        return "fChatSwitchingGroupMembers";
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A context that does not implement ChatHost leaves the field untouched rather than
        // failing the attach.
        if (context instanceof ChatHost) {
            host = new WeakReference<>((ChatHost)context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onCreate()");
        super.onCreate(savedInstanceState);

        // The -1 default sends a missing bundle or missing key into the error branch: no arguments
        // gives groupId -1, an error is logged and group stays null.
        long groupId = -1;
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("GROUP_ID", -1);
        }
        if (groupId > 0)
        {
            // The lookup can return null; group then stays null, so refresh starts no load and
            // onCreateView skips the toolbar setup.
            group = GroupManager.getInstance().getGroup(groupId);
            if (group == null)
            {
                AppLogger.warn("fChatSwitchingGroupMembers",
                            "onCreate() Could not retrieve group data" );
            }
        }
        else
        {
            AppLogger.error("fChatSwitchingGroupMembers",
                        "onCreate() invalid group id: " + groupId );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onCreateView()");

        View v = inflater.inflate(R.layout.fragment_chat_switching_group_members, null);
        // The group must already be resolved here, because the adapter keeps this reference. Its
        // constructor casts the hosting activity to AppCompatActivity, so the fragment has to be
        // hosted by one.
        adapter = new MembersAdapter(this, group);
        progressBar = (ProgressBar) v.findViewById(R.id.chat_switching_progress_bar);

        recyclerView = (RecyclerView) v.findViewById(R.id.chat_switching_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyView = v.findViewById(R.id.chat_switching_empty_screen);
        EmptyStateView emptyState = (EmptyStateView) v.findViewById(R.id.chat_switching_empty_state);
        // Only for a known group that has not been joined does tapping the empty state show a
        // toast asking the user to join.
        if (group != null && !GroupManager.getInstance().isJoined(group.getId())) {
            emptyState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), R.string.join_to_view_members, Toast.LENGTH_SHORT).show();
                }
            });
        }

        // With a null group the toolbar field stays null and no search item is created.
        if (group != null) {
            toolbar = (Toolbar) v.findViewById(R.id.fragment_group_member_toolbar);
            toolbar.setTitle(group.getName());
            toolbar.setNavigationIcon(R.drawable.norverex_ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = getActivity();
                    // Skips the back action when there is no activity or it is already finishing.
                    if (activity != null && !activity.isFinishing()) {
                        activity.onBackPressed();
                    }
                }
            });

            setupSearch();
        }

        return v;
    }

    /**
     * A negative count clears the subtitle; otherwise, for example, 12 is formatted into the
     * x_members string as "12". The adapter passes the size of its full member map, so the
     * subtitle shows the total even while a search filter hides rows.
     */
    protected void updateMemberCount(int count) {
        if (count < 0) {
            toolbar.setSubtitle(null);
        } else {
            toolbar.setSubtitle(getString(R.string.x_members, String.valueOf(count)));
        }
    }

    private void setupSearch() {
        // Inflate and configure the SearchView.
        toolbar.a(R.menu.menu_search_filter);
        // The search item id must exist in the menu just added to the toolbar, or the lookup
        // returns null.
        searchMenuItem = toolbar.getMenu().findItem(R.id.menu_search);

        // The SearchView is built in code and attached as the menu item's action view at the end
        // of this method.
        final SearchView searchView = SearchViewUtil.createSearchView(getActivity());

        searchView.setIconifiedByDefault(true);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean a(MenuItem menuItem) {
                // Returns true unconditionally.
                return true;
            }

            // Clears the query when the search view is closed
            @Override
            public boolean b(MenuItem menuItem) {
                // An empty query gives applyFilter empty text, which repopulates every section
                // from the whole member map.
                searchView.setQuery("", true);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean a(String query) {
                return false;
            }

            // Filters the member list by the typed text
            @Override
            public boolean b(String query) {
                // Matching is case-insensitive because applyFilter also compares lower-cased names
                // against a lower-cased filter.
                query = query.toLowerCase();
                adapter.applyFilter(query);
                return false;
            }
        });

        MenuItemCompat.a(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The SearchView becomes the item's action view only after its listeners are set.
        MenuItemCompat.setActionView(searchMenuItem, searchView);
    }

    @Override
    public boolean collapseSearch() {
        if (MenuItemCompat.d(searchMenuItem)) {
            MenuItemCompat.c(searchMenuItem);
            return true;
        }
        return false;
    }

    @Override
    public void onStart()
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onStart()");
        super.onStart();
        // These registrations are paired with the removals in onStop. refresh then starts the
        // background load, and does nothing when a previous load task has not finished yet.
        ContactManager.getInstance().addListener(adapter);
        GroupManager.getInstance().addListener(adapter);
        adapter.refresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.debug("fChatSwitchingGroupMembers",
                    "setUserVisibleHint(" + isVisibleToUser + ")");

        // Hiding the page drops any selection; the null check covers calls made before
        // onCreateView or after onDestroyView.
        if (!isVisibleToUser && adapter != null)
        {
            adapter.clearSelection();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onPause()");
        super.onPause();
        if (searchMenuItem != null && MenuItemCompat.d(searchMenuItem)) {
            MenuItemCompat.c(searchMenuItem);
        }
        // Pausing drops the selection so a contextual action mode does not outlive the visible
        // page.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onStop()
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onStop()");
        super.onStop();

        ContactManager contactManager = ContactManager.getInstance();
        // Mirrors the registrations made in onStart, so the adapter gets no manager callbacks
        // while stopped.
        contactManager.removeListener(adapter);
        contactManager.removeModelListener(adapter);
        GroupManager.getInstance().removeListener(adapter);

        // Emptying every section here means the reload in the next onStart starts from an empty
        // list rather than adding to stale rows.
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onDestroyView()
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onDestroyView()");
        super.onDestroyView();

        // The adapter is dropped together with the view; setUserVisibleHint and onPause guard
        // against the null that follows.
        adapter = null;
    }

    @Override
    public void onDestroy()
    {
        AppLogger.debug("fChatSwitchingGroupMembers", "onDestroy()");
        super.onDestroy();
    }

    /**
     * Called by the adapter with true when no section holds any item, swapping the list for the
     * empty screen.
     */
    private void showEmptyState(boolean show)
    {
        if (show)
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubscriptionToggled(boolean subscribe, long contactId)
    {
        if (subscribe) {
            // Subscription changes are passed straight to the contact manager by contact id.
            ContactManager.getInstance().subscribe(contactId);
        } else {
            ContactManager.getInstance().unsubscribe(contactId);
        }
    }

    @Override
    public void onAddContactClicked(Contact contact)
    {
        // Opens the add-contact dialog for the contact's id with no extra argument.
        AddContactDialog.show(getFragmentManager(), contact.getId(), null);
    }

    @Override
    public void onRemoveContactClicked(Contact contact)
    {
        // Uses the shared confirmation dialog without a callback, so confirming only deletes the
        // contact.
        showRemoveContactDialog(getContext(), contact, null);
    }

    public static class MemberViewHolder extends ItemViewHolderBase
    {

        public MemberViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public static class GroupViewHolder extends GroupViewHolderBase
    {

        public GroupViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Keeps the full member map and four sorted sections. Every change to the map goes through
     * populate, putMember or removeMember, which also keep the sections and the fragment's count
     * in step.
     */
    private static class MembersAdapter extends ContactListAdapter<GroupViewHolder, MemberViewHolder>
            implements ContactEventListener, GroupEventListener, ModelListener
    {
        /**
         * The adapter is handed to the manager singletons as a listener, so it reaches the
         * fragment only through a weak reference and re-reads it, handling null, at each use.
         */
        private WeakReference<FragmentChatSwitchingGroupMembers> fragmentRef;

        /**
         * Full, unfiltered mapping from each resolved contact to its group member record. It is
         * null until the first load finishes; the comparator reads presence levels from it and the
         * toolbar count uses its size.
         */
        private Map<Contact, GroupMember> contactMap;

        private Group group;

        private String filterText = null;

        /**
         * Typed view of the base class's section list, holding the same objects in the same order,
         * so an index here is also the section id used by addToSection.
         */
        private List<SortedMemberList> sections;

        /**
         * Non-null while a load is running; it is cleared in onPostExecute or onCancelled, and
         * refresh refuses to start a second load while it is set.
         */
        private GroupMembersLoadTask loadTask;

        public MembersAdapter(FragmentChatSwitchingGroupMembers fragment, Group group)
        {
            // createSections is static because the sections must exist before the base constructor
            // runs, and no instance fields are set yet at that point.
            super ((AppCompatActivity) fragment.getActivity(), createSections());

            fragmentRef = new WeakReference<>(fragment);
            this.group = group;

            buildSections();
        }

        private static ArrayList<a_2> createSections()
        {
            ArrayList<a_2> sections = new ArrayList<>();
            // This order fixes the indices addToSection uses: 0 online, 1 offline, 2 bots, 3
            // banned. Only the online section is given true for the expandable flag.
            sections.add(new SortedMemberList(0, R.string.online, true));
            sections.add(new SortedMemberList(1, R.string.offline, false));
            sections.add(new SortedMemberList(2, R.string.bots, false));
            sections.add(new SortedMemberList(3, R.string.banned, false));
            return sections;
        }

        private void buildSections()
        {
            sections = new ArrayList<>();
            // The cast holds because createSections adds only SortedMemberList objects.
            for (a_2 section : groups) {
                sections.add((SortedMemberList)section);
            }
        }

        @Override
        protected Context getHostContext()
        {
            // Returns null when the fragment has been collected or is not added; each caller logs
            // and skips its work in that case.
            Context context = null;

            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if (fragment == null)
            {
                AppLogger.warn("fChatSwitchingGroupMembers",
                            "Fragment is null");
            }
            else if (!fragment.isAdded())
            {
                AppLogger.warn("fChatSwitchingGroupMembers",
                            "Fragment is not added");
            }
            else
            {
                context = fragment.getContext();
            }

            return context;
        }

        private boolean isFragmentActive()
        {
            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();

            // Both conditions must hold: the fragment is added and not being removed, and its
            // activity exists and is not finishing. A fragment still added to a finishing
            // activity, for example, counts as inactive.
            boolean isAdded = fragment != null && fragment.isAdded() &&
                              !fragment.isRemoving();

            boolean isActive = fragment != null && fragment.getActivity() != null &&
                               !fragment.getActivity().isFinishing();

            return isAdded && isActive;
        }

        @Override
        public ActionMode.Callback createActionModeCallback()
        {
            return new ContactListAdapter.ActionModeCallback(this)
            {
                // Called when the action mode is created: inflates the contextual menu
                @Override
                public boolean a(ActionMode mode,
                                            Menu menu)
                {
                    AppLogger.debug("fChatSwitchingGroupMembers",
                                "onCreateActionMode()");
                    // The contextual menu supplies the add and delete actions whose visibility
                    // setItems switches.
                    mode.getMenuInflater().inflate(R.menu.menu_chat_switching_group_members_contextual, menu);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode,
                                             MenuItem item)
                {
                    AppLogger.debug("fChatSwitchingGroupMembers",
                                "onActionItemClicked()");

                    boolean result = false;
                    // Without a host context no action runs and false is returned, with the
                    // selection left as it is.
                    Context context = MembersAdapter.this.getHostContext();

                    if (context == null)
                    {
                        AppLogger.warn("fChatSwitchingGroupMembers",
                                    "Context is null");
                    }
                    else
                    {
                        final List contacts = MembersAdapter.this.getSelectedItems();
                        // Actions need exactly one selected contact; with zero or several selected
                        // it logs and returns false without clearing the selection.
                        if (contacts.size() != 1)
                        {
                            AppLogger.warn("fChatSwitchingGroupMembers",
                                        "Selected item count is not 1: " + contacts.size());
                        }
                        else
                        {
                            final Contact contact = (Contact) contacts.get(0);
                            int itemId = item.getItemId();

                            if (itemId == R.id.action_add_contact)
                            {
                                // The fragment is re-read from the weak reference at click time,
                                // since it may have been collected since the action mode started.
                                Fragment fragment = fragmentRef.get();
                                if (fragment != null)
                                {
                                    AddContactDialog.show(fragment.getFragmentManager(), contact.getId(), null);
                                    result = true;
                                }
                                else
                                {
                                    AppLogger.warn("fChatSwitchingGroupMembers",
                                                "No fragment");
                                }
                            }
                            else if (itemId == R.id.action_delete_contact)
                            {
                                // Deletion happens only when the user confirms; the cancel side
                                // gets no listener.
                                ConfirmDialog.create(context, R.string.warning, R.string.contact_delete_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ContactManager.getInstance().deleteContact(contact);
                                        dialog.dismiss();
                                    }
                                }, null).show();

                                // The action counts as handled once the dialog is shown, whether
                                // or not the user later confirms.
                                result = true;
                            }

                            // The selection is cleared after any single-selection click, including
                            // item ids that match neither action and so return false.
                            MembersAdapter.this.clearSelection();
                        }
                    }

                    return result;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode)
                {
                    super.onDestroyActionMode(mode);
                }
            };
        }

        @Override
        public void setActionModeCallback(ActionMode.Callback callback)
        {
            super.setActionModeCallback(callback);
        }

        @Override
        public void clearSelection()
        {
            super.clearSelection();
        }

        @Override
        public void setItems(List contacts)
        {
            // Every entry but the last is marked unselected before the list reaches the base
            // class. With three selected contacts A, B and C, A and B are deselected and C names
            // the action mode and chooses the menu items.
            int n = contacts.size();
            if (n > 1)
            {
                for (int i = 0; i < n-1; ++i)
                    setItemSelected(contacts.get(i), false);
            }
            super.setItems(contacts);

            AppLogger.debug("fChatSwitchingGroupMembers",
                        "n = " + n);
            // An empty list just goes to the base class; the title and menu are left alone.
            if (n != 0)
            {
                Contact contact = (Contact)contacts.get(contacts.size()-1);
                setActionModeTitle(contact.getName(), null);
                if (contactMap == null)
                {
                    AppLogger.warn("fChatSwitchingGroupMembers",
                                "Group Contacts Map is null");
                }
                else
                {
                    Context context = getHostContext();
                    if (context == null)
                    {
                        AppLogger.warn("fChatSwitchingGroupMembers",
                                    "Context is null");
                    }
                    else
                    {
                        ActionMode mode = getActionMode();
                        // When no action mode exists the selection is cleared instead of updating
                        // menu items.
                        if (mode == null)
                        {
                            clearSelection();
                        }
                        else
                        {
                            // Exactly one of the two actions is shown: add for a contact who is
                            // not yet a contact of the user, delete for one who is.
                            boolean isFriend = contact.isContact();
                            Menu menu = mode.getMenu();
                            menu.findItem(R.id.action_add_contact).setVisible(!isFriend);
                            menu.findItem(R.id.action_delete_contact).setVisible(isFriend);
                        }
                    }
                }
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView)
        {
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public GroupViewHolder a(ViewGroup parent)
        {
            // Inflates the GroupViewHolder layout without attaching it, since the RecyclerView
            // attaches rows itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_switching_chat_item_group_default_theme, parent, false);
            return new GroupViewHolder(v);
        }

        @Override
        public MemberViewHolder b(ViewGroup parent)
        {
            // Inflates the MemberViewHolder layout the same way, without attaching it to the
            // parent.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_switching_chat_item_default_theme, parent, false);
            return new MemberViewHolder(v);
        }

        @Override
        public void a(GroupViewHolder holder, int position, a_2 section)
        {
            SortedMemberList sortedMembers = (SortedMemberList)section;
            // The count is the section's current size, so while a filter is active it counts only
            // the matching members in that section.
            holder.titleView.setText(sortedMembers.getSectionTitle());
            holder.countView.setText(String.valueOf(sortedMembers.size()));
            holder.countView.setVisibility(View.VISIBLE);
            holder.enableExpansion();
        }

        @Override
        public void a(final MemberViewHolder holder, int position, Object item)
        {
            super.a(holder, position, item);

            Contact contact = (Contact) item;
            final ContactableIdentifierParcelable contactId = new ContactableIdentifierParcelable(contact);

            // The owner flag compares the contact id with the group's owner id. Presence comes
            // from the member record in contactMap, or Presence.DEFAULT while no map has been
            // loaded.
            holder.bind(contact, group.getOwnerId() == contact.getId(), contactMap == null ? Presence.DEFAULT : contactMap.get(contact).getPresenceLevel());

            final FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if (fragment != null)
            {
                // The id is captured now so the click handler does not hold on to the bound
                // contact object.
                final long senderId = contact.getId();

                attachClickHandler(this, holder.itemLayout, contact, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The fragment is looked up again when clicked, because the row can
                        // outlive it.
                        Fragment frag = fragmentRef.get();
                        if (frag != null)
                        {
                            // Opens the contact action dialog with this group's id and the tapped
                            // member's id, passing true for both flags.
                            ContactActionDialog.show(frag.getFragmentManager(), frag, group.getId(), senderId,
                                                  true, true);
                        }
                        else
                        {
                            AppLogger.warn("fChatSwitchingGroupMembers", "No fragment");
                        }
                    }
                });

                FragmentActivity activity = fragment.getActivity();
                // The overflow menu handler is attached only when the activity implements
                // ContactActionHost; otherwise that view gets no handler here.
                if (activity instanceof ContactActionHost)
                {
                    ContactActionHost host = (ContactActionHost)activity;
                    attachClickHandler(this, holder.getMenuView(), contact, new ContactMenuHandler(host, contactId, false));
                }
            }
        }

        @Override
        public void onItemChanged(int position)
        {
            super.onItemChanged(position);
            // Saves under the same key that populate restores, so expansion state survives a
            // repopulate.
            saveListState("group_member_list_states");
        }

        @Override
        public void onItemRemoved(int position)
        {
            super.onItemRemoved(position);
            saveListState("group_member_list_states");
        }

        public void refresh()
        {
            AppLogger.debug("fChatSwitchingGroupMembers", "refresh()");
            // Does nothing for a null group, and starts at most one load at a time, because
            // loadTask is cleared only when the task finishes or is cancelled.
            if (group != null) {
                if (loadTask != null)
                {
                    AppLogger.warn("fChatSwitchingGroupMembers",
                                "A task is already running, skip starting a new task");
                }
                else
                {
                    loadTask = new GroupMembersLoadTask(group.getId());
                    loadTask.execute();
                }
            }
        }

        public void applyFilter(CharSequence filterText)
        {
            // Does nothing before the first load. Otherwise it builds a new map of the matching
            // entries and repopulates from it, leaving contactMap untouched; for example the
            // filter "ann" keeps a contact named "Joanna" because it is a case-insensitive
            // substring match.
            if (contactMap != null) {
                if (filterText != null && filterText.length() != 0) {

                    String filter = filterText.toString().toLowerCase();

                    Map<Contact, GroupMember> inputMap = new HashMap<>();
                    for (Contact contact : contactMap.keySet()) {
                        if (contact.getName().toLowerCase().contains(filter)) {
                            inputMap.put(contact, contactMap.get(contact));
                        }
                    }
                    populate(inputMap);

                } else {
                    populate(contactMap);
                }
            }
        }

        protected void setContacts(Map<Contact, GroupMember> members)
        {
            contactMap = members;

            // The member comparator replaces the default name comparator only once a map exists,
            // because it reads presence levels from contactMap.
            MemberComparator comparator = new MemberComparator();
            for (SortedMemberList list : sections) {
                list.setComparator(comparator);
            }

            populate(contactMap);
        }

        private void populate(Map<Contact, GroupMember> map)
        {
            // Clearing first means each addToSection starts from empty sections; list state is
            // restored, and the count and empty screen are updated, only after every contact is
            // placed.
            clear();
            for (Contact contact : map.keySet()) {
                addToSection(contact, map.get(contact));
            }
            restoreListState("group_member_list_states");
            updateFragmentCount();
            updateEmptyState();
        }

        private void updateFragmentCount() {
            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if (fragment != null) {
                // Uses the full map's size, so the count ignores any active filter.
                fragment.updateMemberCount(contactMap.size());
            }
        }

        private void putMember(Contact c, GroupMember m)
        {
            // The map is updated before the contact is placed, so the comparator sees the new
            // member record when sorting the insert.
            contactMap.put(c, m);
            updateFragmentCount();
            addToSection(c, m);
        }

        private void removeMember(Contact c)
        {
            // The map entry goes first so the count updates before the row is removed.
            contactMap.remove(c);
            updateFragmentCount();
            removeFromSections(c);
        }

        public void clear()
        {
            AppLogger.debug("fChatSwitchingGroupMembers", "clean()");

            boolean isFragmentActive = isFragmentActive();

            // Each section's size is taken before clearing so the removal notice covers positions
            // 0 to size. Notices are sent only while the fragment is active, but the sections are
            // emptied either way.
            for (int i = sections.size()-1; i >= 0; i--)
            {
                SortedMemberList sectionItems = sections.get(i);
                int size = sectionItems.size();

                sectionItems.clear();

                if (isFragmentActive)
                {
                    notifyChildrenRemoved(sectionItems, 0, size);
                }
            }
        }

        private synchronized void updateContact(Contact c)
        {
            if (isFragmentActive())
            {
                // The stored instance is updated in place and its row refreshed; its position is
                // not recomputed, so a change to its sort key or section does not move the row.
                ItemPosition pos = findPosition(c);
                if (pos != null)
                {
                    Contact cc = ((SortedMemberList)pos.group).get(pos.index);
                    cc.updateFrom(c);
                    notifyChildChanged(pos.group, pos.index);
                }
            }
        }

        private synchronized void addToSection(Contact c, GroupMember m)
        {
            // Placement is checked in priority order: a banned member record, then contact type 1
            // for bots, then online, else offline. An online contact of type 1, for example, lands
            // in the bots section.
            if (m != null && m.getPresenceLevel() == Presence.BANNED) {
                moveToSection(c, 3);
            }
            else if (c.getType() == 1)
            {
                moveToSection(c, 2);
            }
            else if (c.isOnline())
            {
                moveToSection(c, 0);
            }
            else
            {
                moveToSection(c, 1);
            }
        }

        private void moveToSection(Contact c, int pos)
        {
            // Removing first keeps a contact in at most one section, so calling this for a contact
            // already shown moves it instead of duplicating it.
            removeFromSections(c);
            final SortedMemberList sectionItems = sections.get(pos);
            sectionItems.add(c);
            // The index is looked up after the sorted insert, so the notice names the row's real
            // position.
            notifyChildInserted(sectionItems, sectionItems.indexOf(c));
        }

        private synchronized void removeFromSections(Contact c)
        {
            // Unregisters this adapter as a listener on the contact before its row is dropped.
            ContactManager.getInstance().removeContactListener(c, this);

            // Stops at the first match, since moveToSection keeps each contact in at most one
            // section.
            for (int i = 0; i < sections.size(); i++)
            {
                SortedMemberList sectionItems = sections.get(i);

                int ind = sectionItems.indexOf(c);
                if (ind >= 0)
                {
                    sectionItems.remove(ind);
                    notifyChildRemoved(sectionItems, ind);
                    break;
                }
            }
        }

        private void updateEmptyState() {
            FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
            if (fragment != null) {
                // The empty screen depends on the items of all sections together, so one non-empty
                // section keeps the list visible.
                int size = getAllItems().size();
                fragment.showEmptyState(size == 0);
            }
        }

        @Override
        public void onSectionItemsAdded(int sectionId)
        {
            super.onSectionItemsAdded(sectionId);
            updateEmptyState();
        }

        @Override
        public void onSectionItemsRemoved(int sectionId) {
            super.onSectionItemsRemoved(sectionId);
            updateEmptyState();
        }

        class MemberComparator implements Comparator {

            private NameComparator nameComparator;

            MemberComparator() {
                nameComparator = new NameComparator();
            }

            @Override
            public int compare(Object lhs, Object rhs)
            {
                return compareMembers((Contact)lhs, (Contact)rhs);
            }

            public int compareMembers(Contact lhs, Contact rhs)
            {
                // The owner check applies only when a group is known, and it runs before presence
                // so the owner sorts ahead of everyone.
                if (group != null)
                {
                    // Put the group owner at the top of the list
                    if (lhs.getId() == group.getOwnerId())
                    {
                        return -1;
                    }
                    else if (rhs.getId() == group.getOwnerId())
                    {
                        return 1;
                    }
                }

                // First compare by presence level
                PresenceLevel presenceLevelLhs = Presence.DEFAULT;
                PresenceLevel presenceLevelRhs = Presence.DEFAULT;

                // Contacts without a member record in the map are compared as Presence.DEFAULT.
                GroupMember m = contactMap.get(lhs);
                if (m != null)
                {
                    presenceLevelLhs = m.getPresenceLevel();
                }
                m = contactMap.get(rhs);
                if (m != null) {
                    presenceLevelRhs = m.getPresenceLevel();
                }

                // Presence level decides first; the name comparator only separates members of
                // equal presence.
                int result = PresenceLevel.compare(presenceLevelLhs, presenceLevelRhs);

                // A result of 0 here makes SortedMemberList.add replace the existing entry only when
                // it equals the new one, and insert a second one otherwise.
                if (result == 0)
                    result = nameComparator.compare(lhs, rhs);

                return result;
            }
        };

        @Override
        public void onMemberUpdated(final ChangeEvent objectChanged)
        {
            (new Handler(Looper.getMainLooper())).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isFragmentActive())
                    {
                        Contact contact = (Contact)objectChanged;
                        updateContact(contact);
                    }
                }
            });
        }

        @Override
        public void onGroupUpdated(final Group group)
        {
            // Events for other groups are ignored. The adapter's group is the fragment's own
            // object, so updating it in place also updates what the fragment holds.
            if (group.isSameGroup(MembersAdapter.this.group))
            {
                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MembersAdapter.this.group.updateFrom(group);
                    }
                });
            }
        }

        @Override
        public void onGroupJoined(Group group)
        {

        }

        @Override
        public void onGroupLeft(Group group)
        {

        }

        @Override
        public void onCleared()
        {

        }

        @Override
        public void onGroupTopicChanged(String s)
        {

        }

        @Override
        public void onGroupNameChanged(String s)
        {

        }

        @Override
        public void onGroupSettingChanged(String s, int i)
        {
        }

        @Override
        public void onRefreshRequested()
        {
            (new Handler(Looper.getMainLooper())).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The sections are cleared even when the fragment is inactive, but a reload
                    // starts only when it is active.
                    clear();
                    if (isFragmentActive())
                    {
                        refresh();
                    }
                }
            });
        }

        @Override
        public void onMemberStateChanged(final Contact contact, final Group changedGroup)
        {
            // A null group means a change to the contact itself, which refreshes its row. A change
            // in this group removes the member. Changes in other groups are ignored.
            if (changedGroup == null)
            {
                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isFragmentActive())
                        {
                            updateContact(contact);
                        }
                    }
                });
            }
            else if (changedGroup.isSameGroup(group))
            {
                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isFragmentActive())
                        {
                            removeMember(contact);
                        }
                    }
                });
            }
        }

        @Override
        public void onMembersLoaded(Vector<Contact> contacts)
        {

        }

        @Override
        public void onMembersAdded(final Vector<Contact> contacts, final Group changedGroup)
        {
            // Member additions with a null group or another group's id are ignored here.
            if (changedGroup != null && changedGroup.isSameGroup(group))
            {
                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isFragmentActive())
                        {
                            List<Contact> cs = new ArrayList<>();
                            for (Contact c : contacts)
                            {
                                // Contacts already shown are skipped, and new ones without a
                                // member record from the group manager are not added.
                                if (findPosition(c) == null)
                                {
                                    GroupMember m = GroupManager.getInstance().getMember(changedGroup.getId(), c.getId());
                                    if (m != null)
                                    {
                                        putMember(c, m);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onMembersRemoved(Vector<Contact> contacts)
        {

        }

        @Override
        public void onMembersUpdated(final Vector<Contact> contacts, final Group changedGroup)
        {
            // A null group is handled as if it were this group.
            if (changedGroup == null || changedGroup.isSameGroup(MembersAdapter.this.group))
            {
                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isFragmentActive())
                        {
                            for (Contact cc : contacts)
                            {
                                ItemPosition pos = findPosition(cc);
                                if (pos != null)
                                {
                                    // The shown instance is updated in place, and putMember then
                                    // runs the section placement again through moveToSection.
                                    Contact c = ((SortedMemberList)pos.group).get(pos.index);
                                    c.updateFrom(cc);

                                    GroupMember m = GroupManager.getInstance().getMember(group.getId(), cc.getId());
                                    if (m != null)
                                    {
                                        putMember(cc, m);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onMemberChanged(final Contact contact, final Group changedGroup)
        {
            // Only members not yet listed are added, and only when the group manager returns a
            // member record for them.
            if (changedGroup.isSameGroup(MembersAdapter.this.group))
            {
                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run() {

                        if (isFragmentActive())
                        {
                            ItemPosition pos = findPosition(contact);
                            if (pos == null)
                            {
                                GroupMember m = GroupManager.getInstance().getMember(group.getId(), contact.getId());
                                if (m != null)
                                {
                                    putMember(contact, m);
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Loads the member map off the main thread. Its pre and post callbacks switch the progress
         * bar and list, and clear loadTask so refresh can run again.
         */
        private class GroupMembersLoadTask extends AsyncTask<Void, Integer, Map<Contact, GroupMember>>
        {
            private long groupId;

            public GroupMembersLoadTask(long groupId)
            {
                this.groupId = groupId;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                // While loading, the progress bar replaces both the list and the empty screen, but
                // only if the fragment is active.
                if (isFragmentActive())
                {
                    FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                // Logs the start index and size of each batch reported from doInBackground.
                AppLogger.debug("fChatSwitchingGroupMembers",
                            "onProgressUpdate() from: " + values[0] + ", size: " + values[1]);
            }

            @Override
            protected Map<Contact, GroupMember> doInBackground(Void... params)
            {
                Map<Contact, GroupMember> contactsMap = new HashMap<>();

                GroupManager mgr = GroupManager.getInstance();

                // A null member list skips the loop, so an empty map is returned.
                Vector<GroupMember> members = mgr.getMembers(groupId);
                ContactManager contactMgr = ContactManager.getInstance();

                // Resolves the members' contacts in batches of up to 100
                for (int i = 0; members != null && i < members.size() && !isCancelled(); )
                {
                    // Batches hold at most 100 members: 250 members give batches of 100, 100 and
                    // 50, reported as progress (0, 100), (100, 100) and (200, 50).
                    final int size = Math.min(100, members.size() - i);

                    Long[] ids = new Long[size];
                    for (int j = 0; j < size; j++)
                    {
                        GroupMember m = members.get(i+j);
                        ids[j] = m.getContactId();
                    }

                    // Cancellation is checked both before and after the contact lookup, so a
                    // cancel stops the work at the next batch boundary.
                    if (isCancelled())
                    {
                        break;
                    }

                    Map<Long, Contact> map = contactMgr.getContacts(ids);
                    if (isCancelled())
                    {
                        break;
                    }

                    for (int j = 0; j < size; j++)
                    {
                        GroupMember m = members.get(i + j);

                        Contact c = map.get(m.getContactId());
                        // Members whose contact is not resolved are left out, so the map can be
                        // smaller than the member list.
                        if (c != null)
                        {
                            contactsMap.put(c, m);
                        }
                    }

                    publishProgress(i, size);

                    i += size;
                }

                if (isCancelled())
                {
                    // A cancelled load returns an empty map rather than a partial one.
                    contactsMap.clear();
                }

                return contactsMap;
            }

            @Override
            protected void onCancelled(Map<Contact, GroupMember> result)
            {
                // Clearing the task lets a later refresh start a new load.
                loadTask = null;

                if (isFragmentActive())
                {
                    FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    // After a cancel the list is shown again and the empty screen follows the
                    // current section contents.
                    updateEmptyState();
                }
            }

            @Override
            protected void onPostExecute(Map<Contact, GroupMember> result)
            {
                loadTask = null;

                if (isFragmentActive())
                {
                    FragmentChatSwitchingGroupMembers fragment = fragmentRef.get();
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);

                    // The map is applied only while the fragment is active; otherwise the loaded
                    // result is dropped.
                    setContacts(result);
                }
            }
        }
    }

    /**
     * A Vector of contacts kept in order by its comparator. Every insert goes through add, and
     * inserting or setting at a chosen index throws, so callers cannot break the order.
     */
    private static class SortedMemberList extends Vector<Contact> implements a_2
    {
        /**
         * The name order is used until setContacts installs the member comparator.
         */
        private static final NameComparator defaultComparator = new NameComparator();

        private int sectionId;

        private int sectionTitle;

        private boolean expandable;

        /**
         * Changing the comparator does not re-sort items already in the list; setContacts installs
         * it before populate clears and refills each section.
         */
        private Comparator<Contact> comparator = defaultComparator;

        public SortedMemberList(int sectionId, int sectionTitleId, boolean expandable)
        {
            super();

            this.sectionId = sectionId;

            this.sectionTitle = sectionTitleId;

            this.expandable = expandable;
        }

        public void setComparator(Comparator<Contact> comparator)
        {
            this.comparator = comparator;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            if (!super.equals(o))
                return false;

            // Two sections are equal only if they have the same class, the same elements in order,
            // and the same section id.
            SortedMemberList that = (SortedMemberList) o;

            return sectionId == that.sectionId;

        }

        @Override
        public int hashCode()
        {
            int result = super.hashCode();

            // Mixes in the section id to match equals: an empty list hashes to 1, so section 2
            // hashes to 31 * 1 + 2 = 33.
            result = 31 * result + sectionId;

            return result;
        }

        public int getSectionTitle()
        {
            return sectionTitle;
        }

        @Override
        public List<?> a()
        {
            // Returns the list itself, so the caller sees live contents.
            return this;
        }

        @Override
        public boolean b()
        {
            // Reports the expandable flag given at construction, which only the online section
            // sets.
            return expandable;
        }

        @Override
        public synchronized boolean add(Contact contact)
        {
            // The list must already be sorted by the current comparator for this search to be
            // valid. An element equal to the new one is replaced. A different element the
            // comparator ranks equal is kept alongside it.
            int ind = Collections.binarySearch(this, contact, comparator);
            if (ind < 0)
            {
                // A miss returns minus the insertion point minus one, so a result of -3 means
                // inserting at index 2.
                super.add(-ind - 1, contact);
            }
            else if (get(ind).equals(contact)) {
                super.set(ind, contact);
            }
            else {
                super.add(ind, contact);
            }
            // Always reports true, since every path stores the contact.
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized boolean addAll(Collection collection)
        {
            for (Object c : collection)
            {
                // Each element goes through add, so a bulk insert still lands in sorted order.
                add((Contact)c);
            }
            return true;
        }

        @Override
        public synchronized Contact set(int index, Contact object)
        {
            // The sorted add calls super.set and super.add directly, so these throwing overrides
            // block only outside callers.
            throw new UnsupportedOperationException("This list is sorted, so you cannot set specific item");
        }

        @Override
        public synchronized void add(int index, Contact object)
        {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }

        @Override
        public synchronized boolean addAll(int location, Collection collection)
        {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }
    }

    /**
     * Builds the confirmation dialog from a custom layout. Yes deletes the contact through the
     * contact manager and then informs the callback if one is given; no only closes the dialog.
     */
    public static void showRemoveContactDialog(Context context, final Contact contact, final ContactRemoveCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_remove_contact, null, false);

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_remove_contact_title);
        titleTextView.setText(R.string.warning);
        TextView descriptionTextView = (TextView) dialogView.findViewById(R.id.dialog_remove_contact_description);
        descriptionTextView.setText(R.string.contact_delete_confirm);

        new AlertDialog.Builder(context).setView(dialogView)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContactManager.getInstance().deleteContact(contact);
                        if (callback != null){
                            callback.onContactConfirmed(contact);
                        }

                    }
                })
                .setNegativeButton(R.string.no, null)
                .create()
                .show();
    }

    /**
     * Informed only after the user confirms and deleteContact has been called.
     */
    public interface ContactRemoveCallback {
        void onContactConfirmed(Contact contact);
    }

}
