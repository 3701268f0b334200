/*
 * Shows the user's contacts and pending contact requests as six collapsible sections in a recycler
 * list, together with a toolbar, a total-count footer and an empty-state view. The fragment owns a
 * ContactAdapter whose sections refresh() fills from ContactController. While the fragment is
 * started, the adapter is registered with ContactController and PresenceManager, and it moves each
 * contact between sections as add, update, remove and presence events arrive, posting every change
 * to the main looper. After a rebuild or an expand or collapse, the adapter calls back into the
 * fragment to update the empty state and the count text. Group expand states are saved under one
 * bundle key and read back on view creation and on start.
 */
package com.norverex.android.gui.fragment.expandablelists;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.BooleanResIds;
import com.norverex.android.DrawableIds;
import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.error.ContactError;
import com.norverex.android.callbacks.ContactListListener;
import com.norverex.android.callbacks.ContactOptionsClickListener;
import com.norverex.android.callbacks.ContactableChangeListener;
import com.norverex.android.callbacks.FragmentHost;
import com.norverex.android.callbacks.OpenChatClickListener;
import com.norverex.android.callbacks.RestoreStateListener;
import com.norverex.android.gui.ContactEventBus;
import com.norverex.android.gui.activity.ActivityChatStarter;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ContactComparator;
import com.norverex.android.gui.util.SectionedAdapter;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniView;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.contacts.ContactController;
import com.norverex.core.controller.contacts.ContactController2;
import com.norverex.core.controller.contacts.ContactListener;
import com.norverex.core.controller.contacts.ContactRequestListener;

import dagger.android.support.AndroidSupportInjection;

import expandablelist.model.ExpandableGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;

import logging.Logger;
import logging.group.GroupLoadResult;
import logging.group.GroupMemberListener;

/**
 * Implements ContactListListener, so add, remove and updateContact requests for a contact id are
 * handled here.
 */
public class FragmentChatSwitchingTabContacts extends BaseFragment implements ContactListListener {

    private static final String TAG = "fChatSwitchingTabContacts";

    /**
     * Key under which the adapter saves and reads back section expand states; expandGroup and
     * collapseGroup pass the same text as a literal.
     */
    private static final String BUNDLE_STATES = "contact_list_states";

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    private ContactAdapter adapter;
    private RecyclerView recyclerView;
    private TotalCountView countView;
    private EmptyStateView emptyView;
    /**
     * Held weakly so the fragment does not keep the host activity alive. It stays null when the
     * attaching context is not a FragmentHost, and the empty-state click then does nothing.
     */
    private WeakReference<FragmentHost> hostRef;

    private void showAddContactDialog() {
        AddContactDialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Called at the end of refreshCounts and of onStart, so the footer follows both the list
     * contents and the scroll extent.
     */
    final void updateCountVisibility() {

        if (recyclerView.canScrollVertically(2)) {
            // At least one item is hidden
            countView.setVisibility(View.GONE);
        } else {
            // All items are visible
            countView.setAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.fade_in));
            countView.animate();
            countView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void add(long mContactId) {
        // Opens the add dialog for this contact id through the fragment's own manager, whereas
        // showAddContactDialog uses the activity's manager.
        AddContactDialog.show(getFragmentManager(), mContactId, null);
    }

    @Override
    public void remove(long mContactId) {
        showRemoveContactDialog(getContext(), mContactId);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so that viewModelFactory is set before onCreateView
        // hands it to the profile view.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof FragmentHost) {
            this.hostRef = new WeakReference<>((FragmentHost) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The adapter is created once and outlives view recreation. Its constructor casts
        // getActivity() to AppCompatActivity, so the fragment must be hosted by one.
        adapter = new ContactAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView()");
        View view = inflater.inflate(Layouts.fragment_chat_switching_tab_main, null);

        Toolbar toolbar = view.findViewById(ViewIds.palnav_tab_list_toolbar);

        ProfileMiniView profile = ProfileMiniView.inflate(inflater, (ViewGroup) view);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        profile.setLayoutParams(layoutParams);
        profile.bindFragment(this, viewModelFactory);
        toolbar.addView(profile);

        // On tablet layouts the toolbar is padded down by the status bar height so its content
        // sits below the status bar.
        if (getResources().getBoolean(BooleanResIds.tablet_layout_enabled)) {
            int statusBarHeight = UiUtils.getStatusBarHeight(getContext());
            toolbar.setPadding(0, statusBarHeight, 0, 0);
        }

        setupToolbar(toolbar);

        recyclerView = view.findViewById(ViewIds.chat_switching_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        countView = view.findViewById(ViewIds.chat_switching_summary);

        recyclerView.a(new SummaryScrollListener(this));

        emptyView = view.findViewById(ViewIds.chat_switching_empty_state);
        emptyView.setHeroImage(DrawableIds.ic_user_account_filled_96dp);
        emptyView.setTitle(Strings.contacts_empty_state_title);
        emptyView.setDetails(Strings.contacts_empty_state_summary);
        emptyView.setOnClickListener((v) -> {
            FragmentHost host;

            if (hostRef != null && (host = hostRef.get()) != null) {
                host.onAddContactRequested();
            }
        });

        // Saved adapter state is restored first; then the expand state of each section is read
        // back under BUNDLE_STATES.
        if (savedInstanceState != null) {
            adapter.restoreInstanceState(savedInstanceState);
        }

        adapter.restoreGroupStates(BUNDLE_STATES);

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        super.onDestroy();
        // Dropping the adapter here is why onPause, onSaveInstanceState, setUserVisibleHint and
        // onViewStateRestored test it for null.
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause()");
        super.onPause();
        if (adapter != null) {
            // Ends any open selection action mode when the fragment pauses, as setUserVisibleHint
            // does when the tab is hidden.
            adapter.stopActionMode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null)
            adapter.saveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart()");
        super.onStart();

        // Listeners are added here and removed in onStop, so controller events reach the adapter
        // only while the fragment is started.
        final ContactController2 contactController = ContactController.getInstance();
        contactController.addContactListener(adapter);
        contactController.addContactRequestListener(adapter);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The value read here before the rebuild is passed back to the recycler view once refresh
        // has refilled the sections.
        int firstVisibleItem = layoutManager.I();

        // onStop emptied every section, so refresh clears them again and refills them from
        // ContactController before the expand states are reapplied.
        adapter.refresh();
        adapter.restoreGroupStates(BUNDLE_STATES);

        recyclerView.i(firstVisibleItem);

        // Restored states from the event bus are applied after the rebuild, so a pending selection
        // can be found among the refilled sections.
        adapter.applyRestoredStates(ContactEventBus.getInstance().getRestoredStates());

        updateCountVisibility();

        PresenceManager.getInstance().addListener(adapter);
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop()");
        super.onStop();

        PresenceManager.getInstance().removeListener(adapter);

        final ContactController2 contactController = ContactController.getInstance();
        contactController.removeContactListener(adapter);
        contactController.removeContactRequestListener(adapter);
        contactController.removeGroupMemberListener(adapter);

        if (adapter != null) {
            // Sections are emptied while the fragment is stopped; onStart rebuilds them from
            // scratch.
            adapter.clearSections();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Repeats the restore from onCreateView once view state is restored; it is skipped when
        // there is no bundle or the adapter has already been dropped.
        if (savedInstanceState != null && adapter != null) {
            adapter.restoreInstanceState(savedInstanceState);
            adapter.restoreGroupStates(BUNDLE_STATES);
        }
    }

    /**
     * Any open selection action mode is ended when the tab is hidden. The adapter is null before
     * onCreate and after onDestroy, which is why it is checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint(" + isVisibleToUser + ")");
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.stopActionMode();
            }
        }
    }

    /**
     * Exactly one of the list and the empty-state view is visible afterwards.
     */
    private void updateEmptyState(boolean showEmpty) {
        if (showEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar(final Toolbar toolbar) {
        toolbar.inflateMenu(Menus.menu_tab_contacts);
        // Add opens the add dialog. Search launches ActivityChatStarter through the activity, so
        // the result for request code 7710 goes to the activity's onActivityResult rather than to
        // this fragment. Any other item returns false, leaving it unhandled here.
        toolbar.setOnMenuItemClickListener((item) -> {
            if (item.getItemId() == ViewIds.item_contacts_add) {
                showAddContactDialog();
                return true;
            } else if (item.getItemId() == ViewIds.item_contacts_search) {
                Intent intent = new Intent(getContext(), ActivityChatStarter.class);
                getActivity().startActivityForResult(intent, 7710);
                return true;
            }
            return false;
        });

        UiUtils.tintMenu(getContext(), toolbar.getMenu());
    }

    @Override
    public void updateContact(boolean mAddCallback, long mContactId) {
        // true asks ContactController to add the contact and false asks it to remove it.
        if (mAddCallback) {
            ContactController.getInstance().addContact(mContactId);
        } else {
            ContactController.getInstance().removeContact(mContactId);
        }
    }

    /**
     * Static so it can be called with only a Context. The Strings.yes choice is given a
     * RemoveContactClickListener carrying the id, and the Strings.no choice gets a null listener.
     */
    public static void showRemoveContactDialog(Context context, long mContactId) {
        View content = LayoutInflater.from(context).inflate(Layouts.dialog_remove_contact, null, false);
        ((TextView) content.findViewById(ViewIds.dialog_remove_contact_title)).setText(Strings.warning);
        ((TextView) content.findViewById(ViewIds.dialog_remove_contact_description)).setText(Strings.contact_delete_confirm);

        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.b(content);
        builder.c(Strings.yes, new RemoveContactClickListener(mContactId));
        builder.a(Strings.no, null);
        builder.a().show();
    }

    static class ContactAdapter extends SectionedAdapter<Contact, GroupHeaderViewHolder, ContactItemViewHolder> implements GroupMemberListener, ContactListener, ContactRequestListener, ContactableChangeListener, RestoreStateListener {

        /**
         * Typed view of the base adapter's groups, filled by collectSections. Positions 0 to 5
         * follow the order built in createSections, and addToSections relies on those positions.
         */
        private List<ContactSection> sections;
        private WeakReference<Fragment> fragmentRef;
        /**
         * Identifier waiting to be selected once the sections contain it; applyRestoredStates
         * consumes it and clears it.
         */
        ContactableIdentifier pendingIdentifier = null;

        @Override
        public void onReset() {

        }

        public ContactAdapter(Fragment fragment) {
            // The base adapter receives the six section groups; collectSections then copies them
            // out of its groups field so this class can use them as ContactSection.
            super((AppCompatActivity) fragment.getActivity(), createSections());

            sections = new ArrayList<>();
            fragmentRef = new WeakReference<>(fragment);

            collectSections();
        }

        /**
         * The order is fixed: 0 favourites, 1 requests, 2 online, 3 offline, 4 bots, 5 blocked.
         * Only the request section starts collapsed.
         */
        private static ArrayList<ExpandableGroup> createSections() {
            ArrayList<ExpandableGroup> sections = new ArrayList<>();
            sections.add(new ContactSection(0, Strings.favourites, true));
            sections.add(new ContactSection(1, Strings.contacts_request_section_title, false));
            sections.add(new ContactSection(2, Strings.online, true));
            sections.add(new ContactSection(3, Strings.offline, true));
            sections.add(new ContactSection(4, Strings.bots, true));
            sections.add(new ContactSection(5, Strings.contacts_blocked_section_title, true));
            return sections;
        }

        private void collectSections() {
            sections = new ArrayList<>();
            for (Object section : groups) {
                sections.add((ContactSection) section);
            }
        }

        /**
         * True only when the fragment is still referenced and not being removed, and its activity
         * exists and is not finishing. clearSections and applyRestoredStates do nothing otherwise.
         */
        private boolean isAttached() {
            Fragment fragment = fragmentRef.get();
            boolean fragmentAttached = fragment != null && !fragment.isRemoving();
            boolean activityAttached = fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
            return fragmentAttached && activityAttached;
        }

        /**
         * Recomputes the empty state and the footer from the current sections. For example, 3
         * favourites and 5 offline contacts give totalItems 8, which is formatted into the
         * x_contacts string. Without a context the count text is skipped, but the empty state and
         * the footer visibility are still updated.
         */
        final void refreshCounts() {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {

                boolean isEmpty = getAllItems().size() == 0;

                FragmentChatSwitchingTabContacts fragmentContactList = (FragmentChatSwitchingTabContacts) fragment;
                Context context = fragmentContactList.getContext();

                int totalItems = 0;
                for (ContactSection section : sections) {
                    totalItems += section.getItems().size();
                }

                fragmentContactList.updateEmptyState(isEmpty);

                if (context != null) {
                    fragmentContactList.countView.setImageResource(UiUtils.resolveAttr(Attr.iconContacts, context));
                    fragmentContactList.countView.setText(String.format(context.getString(Strings.x_contacts), String.valueOf(totalItems)));
                }
                fragmentContactList.updateCountVisibility();
            }
        }

        @Override
        protected Context getContext() {
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                Logger.error(TAG, "Fragment is null");
                return null;
            }
            // Returns null both when the fragment has been collected and when it is not added, so
            // callers such as updateActionMode check the result.
            if (!fragment.isAdded()) {
                Logger.error(TAG, "Fragment is not added");
                return null;
            }
            return fragment.getContext();
        }

        @Override
        public a.b.h.g.b_2.a_2 getActionModeCallback() {
            return new ContactActionModeCallback(this, this);
        }

        public void clearSections() {
            Logger.info(TAG, "clean()");

            if (isAttached()) {
                // Sections are cleared from last to first. Each clear is followed by a removal
                // notice for the section's whole former range, starting at 0 and spanning count
                // rows, so every vanished row is reported.
                for (int i = sections.size() - 1; i >= 0; i--) {
                    ContactSection section = sections.get(i);
                    int count = section.size();
                    section.clear();
                    notifyItemsRemoved(section, 0, count);
                }
            }
        }

        public void refresh() {
            Logger.info(TAG, "refresh()");

            clearSections();

            // Contacts are added first and requests after them. addToSections keeps each contact
            // in one section, so a contact present in both lists ends up where the later call
            // places it.
            List<Contact> contacts = ContactController.getInstance().getContacts();

            if (contacts != null) {
                for (Contact contact : contacts) {
                    addToSections(contact);
                }
            }

            List<Contact> contactRequests = ContactController.getInstance().getContactRequests();

            if (contactRequests != null && contactRequests.size() > 0) {
                for (Contact contact : contactRequests) {
                    addToSections(contact);
                }
            }

            refreshCounts();
        }

        /*==============================================================================================================================================================================
         * Manage events
         *==============================================================================================================================================================================*/

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The adapter listens on ContactEventBus only while a recycler view holds it; on
            // detach it unregisters before calling super.
            ContactEventBus.getInstance().register(this);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            ContactEventBus.getInstance().unregister(this);
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onContactsAdded(Vector<Contact> contacts, ContactError mError) {
            // Each contact event follows the same pattern. It is ignored unless the fragment is
            // still added, events carrying an error are dropped, and section changes are posted to
            // the main looper so that list changes and adapter notices run on the UI thread.
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (mError == null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (Contact contact : contacts) {
                            addToSections(contact);
                        }
                    });
                }
            }
        }

        @Override
        public void onContactAdded(Contact contact, ContactError mError) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (mError == null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        addToSections(contact);
                    });
                }
            }
        }

        @Override
        public void onContactsUpdated(Vector<Contact> contacts, ContactError mError) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (mError == null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (Contact contact : contacts) {
                            addToSections(contact);
                        }
                    });
                }
            }
        }

        @Override
        public void onContactUpdated(Contact contact, ContactError mError) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (mError == null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        addToSections(contact);
                    });
                }
            }
        }

        @Override
        public void onContactRemoved(Contact contact, String reason) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                // Removal events carry no error argument, so only the fragment check gates them.
                new Handler(Looper.getMainLooper()).post(() -> {
                    removeFromSections(contact);
                });
            }
        }

        @Override
        public void onContactRequestsReceived(Vector<Contact> contacts) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (Contact contact : contacts) {
                        addToSections(contact);
                    }
                });
            }
        }

        @Override
        public void onContactRequestsRemoved(Vector<Contact> contacts) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (Contact contact : contacts) {
                        removeFromSections(contact);
                    }
                });
            }
        }

        @Override
        public void onContactRequestRemoved(Contact contact) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    removeFromSections(contact);
                });
            }
        }

        @Override
        public void onGroupMembersLoaded(GroupLoadResult groupLoadResult) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                // Group member results are handed to GroupMembersLoadedRunnable on the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new GroupMembersLoadedRunnable(this, groupLoadResult));
            }
        }

        /**
         * Removing first keeps a contact in at most one section and lets a changed contact move
         * between sections. The sorted add chooses its position, which indexOf then finds for the
         * insert notice.
         */
        private void insertIntoSection(Contact contact, int sectionIndex) {
            removeFromSections(contact);
            ContactSection section = sections.get(sectionIndex);
            section.add(contact);
            notifyItemInserted(section, section.indexOf(contact));
        }

        /**
         * Branch order sets priority. A pending request goes to section 1 and a bot to section 4
         * regardless of anything else. A favourite that is not blocked goes to 0 even when online,
         * so an online favourite appears only under favourites. Other non-blocked contacts split
         * into 2 (online) or 3 (offline). A blocked favourite falls through to 5. Anything else is
         * taken out of the list.
         */
        private synchronized void addToSections(Contact contact) {
            ContactController.getInstance().addListener(contact, this);
            if (contact.isPendingRequest()) {
                insertIntoSection(contact, 1);
            } else if (contact.isBot()) {
                insertIntoSection(contact, 4);
            } else if (PresenceManager.getInstance().isFavourite(contact) && !contact.isBlocked()) {
                insertIntoSection(contact, 0);
            } else if (contact.isContact() && !contact.isBlocked()) {
                if (contact.isOnline()) {
                    insertIntoSection(contact, 2);
                } else {
                    insertIntoSection(contact, 3);
                }
            } else if (contact.isBot()) {
                insertIntoSection(contact, 4);
            } else if (contact.isBlocked()) {
                insertIntoSection(contact, 5);
            } else {
                removeFromSections(contact);
            }
        }

        /**
         * Stops at the first section holding the contact, which is enough because
         * insertIntoSection removes a contact before placing it.
         */
        private synchronized void removeFromSections(Contact contact) {
            ContactController.getInstance().removeListener(contact, this);
            for (int s = 0; s < sections.size(); s++) {
                ContactSection section = sections.get(s);
                int index = section.indexOf(contact);

                if (index >= 0) {
                    section.remove(index);
                    notifyItemRemoved(section, index);
                    return;
                }
            }
        }

        @Override
        public void onContactableChanged(ContactableIdentifier identifier, boolean isAvailable) {
            // Group identifiers are ignored. For a contact, the current object is fetched from
            // ContactController and re-placed by removing and adding it, then counts are
            // refreshed, all on the main looper.
            if (!identifier.isGroup()) {
                Contact contact = ContactController.getInstance().getContact(identifier.getId());
                new Handler(Looper.getMainLooper()).post(() -> {
                    removeFromSections(contact);
                    addToSections(contact);
                    refreshCounts();
                });
            }
        }

        @Override
        public void onGroupExpanded(int sectionIndex) {
            // Counts are refreshed after an expand or collapse because the change in visible rows
            // can change whether the list scrolls, and so whether the footer shows.
            super.onGroupExpanded(sectionIndex);
            refreshCounts();
        }

        @Override
        public void onGroupCollapsed(int sectionIndex) {
            super.onGroupCollapsed(sectionIndex);
            refreshCounts();
        }

        @Override
        public GroupHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent) {
            View groupContainer = LayoutInflater.from(parent.getContext()).inflate(Layouts.chat_switching_chat_item_group, parent, false);
            GroupHeaderViewHolder groupHeaderViewHolder = new GroupHeaderViewHolder(groupContainer);
            return groupHeaderViewHolder;
        }

        @Override
        public ContactItemViewHolder onCreateChildViewHolder(ViewGroup parent) {
            View chatWrapper = LayoutInflater.from(parent.getContext()).inflate(Layouts.palnav_contact_item, parent, false);
            return new ContactItemViewHolder(chatWrapper);
        }

        @Override
        public void onBindGroupViewHolder(GroupHeaderViewHolder holder, int sectionId, ExpandableGroup section) {
            ContactSection contactSection = (ContactSection) section;
            // The header shows the section title followed by its size, for example a title with 4
            // contacts ends in " (4)".
            holder.titleText.setText(getContext().getResources().getString(contactSection.getTitleResId())
                    + " (" + contactSection.getItems().size() + ")");
            holder.refreshExpandState();
        }

        @Override
        public void onBindChildViewHolder(ContactItemViewHolder item, int id, Object itemData) {
            super.onBindChildViewHolder(item, id, itemData);

            Contact contact = (Contact) itemData;
            final ContactableIdentifier identifier = new ContactableIdentifier(contact);

            item.bind(contact);

            // Click and options listeners are attached only while the fragment and its activity
            // exist; the open-chat listener is given the label "Contacts".
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                FragmentActivity activity = fragment.getActivity();

                if (activity != null) {
                    setItemListener(this, item.clickTarget, contact, new OpenChatClickListener(activity, identifier, "Contacts"));
                    setItemListener(this, item.menuTarget(), contact, new ContactOptionsClickListener(identifier));
                }
            }
        }

        @Override
        public void collapseGroup(int sectionIndex) {
            super.collapseGroup(sectionIndex);

            // The literal matches BUNDLE_STATES, so the states saved here are the ones the
            // fragment restores in onCreateView and onStart.
            saveGroupStates("contact_list_states");
        }

        @Override
        public void expandGroup(int sectionId) {
            super.expandGroup(sectionId);

            saveGroupStates("contact_list_states");
        }

        public void applyRestoredStates(RestoreStateListener.RestoredState<?>... finished) {
            // Runs under the adapter lock, as addToSections and removeFromSections do, so the
            // lookup works on sections that those methods are not changing at the same time.
            synchronized (this) {
                if (isAttached()) {
                    // Handle pending selection
                    if (pendingIdentifier != null) {
                        SectionedAdapter.SelectionPosition position = findPosition(pendingIdentifier);
                        // The pending identifier is cleared whether or not it was found, so an
                        // absent contact is not retried on a later call.
                        pendingIdentifier = null;
                        if (position != null) {
                            selectItem(position.section, position.index);
                        }
                    }

                    if (finished != null && finished.length > 0) {
                        finished[0].getValues(ContactableIdentifier.class);
                    }
                }
            }
        }

        /**
         * Linear scan in section order, then index order. Returns the first contact whose
         * identifier equals the given one, or null.
         */
        private SectionedAdapter.SelectionPosition findPosition(ContactableIdentifier identifier) {
            for (ContactSection section : sections) {
                for (int i = 0; i < section.size(); i++) {
                    Contact contact = section.get(i);
                    if (new ContactableIdentifier(contact).equals(identifier)) {
                        SectionedAdapter.SelectionPosition position = new SectionedAdapter.SelectionPosition();
                        position.section = section;
                        position.index = i;
                        return position;
                    }
                }
            }
            return null;
        }

        @Override
        public void updateActionMode(List<Contact> selectedItems) {
            super.updateActionMode(selectedItems);
            if (getContext() == null) {
                Logger.error(TAG, "Context is null");
                return;
            }

            a.b.h.g.b_2 mode = getCurrentActionMode();
            if (mode == null) {
                stopActionMode();
                return;
            }

            // Each flag starts true and is ANDed over every selected contact, so it stays true
            // only if all of them qualify. With one pending request and one favourite contact
            // selected, mContactRequestVisible fails on the favourite, every non-request flag
            // fails on the request, and remove needs a single selection, so all seven items are
            // hidden.
            boolean mContactRequestVisible = true;
            boolean mUnfavoriteVisible = true;
            boolean submenuFavoriteVisible = true;
            boolean mUnblockVisible = true;
            boolean mBlockVisible = true;
            boolean mConnectedVisible = true;

            for (Contact selectedContact : getSelectedItems()) {
                selectedContact.getId();
                boolean pendingContactRequest = selectedContact.isPendingRequest();
                boolean mFavorite = PresenceManager.getInstance().isFavourite(selectedContact);
                boolean mBlocked = selectedContact.isBlocked();
                boolean isConnected = selectedContact.isContact();

                mContactRequestVisible &= pendingContactRequest;
                mUnfavoriteVisible &= !pendingContactRequest && mFavorite;
                submenuFavoriteVisible &= !pendingContactRequest && !mFavorite;
                mUnblockVisible &= !pendingContactRequest && mBlocked;
                mBlockVisible &= !pendingContactRequest && !mBlocked;
                mConnectedVisible &= isConnected;
            }

            Menu menu = mode.c();

            menu.findItem(ViewIds.action_accept).setVisible(mContactRequestVisible);
            menu.findItem(ViewIds.action_decline).setVisible(mContactRequestVisible);

            // Block shows for an all-request selection, or when every selected contact is a
            // non-request that is neither favourite nor blocked.
            menu.findItem(ViewIds.action_block).setVisible(mContactRequestVisible || submenuFavoriteVisible && mBlockVisible);
            menu.findItem(ViewIds.action_unblock).setVisible(mUnblockVisible);

            menu.findItem(ViewIds.action_favorite).setVisible(mBlockVisible && submenuFavoriteVisible);
            menu.findItem(ViewIds.action_unfavorite).setVisible(mUnfavoriteVisible);

            // Remove needs exactly one selected, connected contact that is not a pending request.
            // One offline contact shows it; two selected contacts never do.
            menu.findItem(ViewIds.action_remove).setVisible(!mContactRequestVisible && selectedItems.size() == 1 && mConnectedVisible);

            UiUtils.tintMenu(getContext(), menu);
        }
    }

    /**
     * Named view holder types used as the adapter's generic parameters; they add nothing to their
     * bases.
     */
    public static class ContactItemViewHolder extends ContactViewHolder {
        public ContactItemViewHolder(View container) {
            super(container);
        }
    }

    public static class GroupHeaderViewHolder extends SectionHeaderViewHolder {
        public GroupHeaderViewHolder(View container) {
            super(container);
        }
    }

    /**
     * Sorted section list. Every insert goes through add, which keeps the ContactComparator order,
     * and the index-based set and add overloads throw so callers cannot break that order.
     */
    private static class ContactSection extends Vector<Contact> implements ExpandableGroup {

        /**
         * Shared by all sections; binarySearch in add assumes the list is already in this
         * comparator's order.
         */
        private static ContactComparator comparator = new ContactComparator();

        /**
         * Position of the section. It is used only in equals and hashCode, so sections with equal
         * contents still differ.
         */
        private int mIndex;
        private int mTitleResId;
        private boolean mInitiallyExpanded;

        public ContactSection(int index, int titleResId, boolean initiallyExpanded) {
            mIndex = index;
            mTitleResId = titleResId;
            mInitiallyExpanded = initiallyExpanded;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return mInitiallyExpanded;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        // Get top level items
        @Override
        public List<?> getItems() {
            // Returns the section itself, so the base adapter reads the live contents without a
            // copy.
            return this;
        }

        @Override
        public synchronized boolean add(Contact contact) {

            // A non-negative result means the comparator found an equal contact, which is replaced
            // in place through Vector's own set, not the throwing override. A negative result is
            // minus the insertion point minus one: with [A, C] and B, binarySearch returns -2 and
            // B is inserted at index 1.
            int index = Collections.binarySearch(this, contact, comparator);

            if (index < 0) {
                super.add(-index - 1, contact);
            } else {
                super.set(index, contact);
            }

            // Reports true even when an existing entry was replaced and the size did not grow.
            return true;
        }

        @Override
        public synchronized boolean addAll(Collection<? extends Contact> c) {
            // Each element goes through the sorted add; the method returns true even for an empty
            // collection.
            for (Contact contact : c) {
                this.add(contact);
            }
            return true;
        }

        @Override
        public synchronized Contact set(int index, Contact contact) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot set specific item");
        }

        @Override
        public synchronized boolean addAll(int index, Collection<? extends Contact> c) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }

        @Override
        public synchronized void add(int index, Contact contact) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }

        @Override
        public int hashCode() {
            // Mixes the section index into Vector's content hash. Empty sections 0 and 1 hash to
            // 31 and 32.
            return super.hashCode() * 31 + mIndex;
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            // Contents must match and so must mIndex, so two empty sections with different indexes
            // are not equal.
            if (!super.equals(obj)) {
                return false;
            }

            return mIndex == ((ContactSection) obj).mIndex;
        }
    }
}
