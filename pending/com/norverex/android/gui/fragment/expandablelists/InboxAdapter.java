/*
 * Shows the inbox as two sorted sections, favourites first and other chats second, and keeps them
 * in step with chat, contact, group and favourite events. Listener callbacks are posted to a
 * main-looper Handler, where updateItem and moveToSection pick each chat's section from its
 * favourite state, the hidden-contact setting and the sort mode, then send the matching insert,
 * move, change or remove notifications. Each ChatSection is a Vector kept ordered by binary-search
 * insertion, with a per-section name cache that its comparator reads. A single-thread scheduler
 * times row refreshes from message age, and an action-mode callback applies bulk actions to the
 * selected chats.
 */
package com.norverex.android.gui.fragment.expandablelists;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norverex.android.R;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.base.model.message.ChatMessageRequest;
import com.norverex.android.callbacks.ChatCallback;
import com.norverex.android.callbacks.ChatOpenCallback;
import com.norverex.android.callbacks.ContactCallbacks;
import com.norverex.android.callbacks.GroupCallbacks;
import com.norverex.android.callbacks.ListCallbacks;
import com.norverex.android.callbacks.ViewModelContract;
import com.norverex.android.data.alerts.AlertSettings;
import com.norverex.android.data.settings.SettingsStore;
import com.norverex.android.gui.AdapterRegistry;
import com.norverex.android.gui.util.SectionedAdapter;
import com.norverex.android.gui.util.TimeUtils;
import com.norverex.android.preferences.ChatPreferences;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.chat.ChatController;
import com.norverex.core.controller.chat.ChatMessenger;
import com.norverex.core.controller.chat.ControllerRegistry;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactController2;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.group.GroupManager;
import com.norverex.core.model.message.MessageData;
import common.core.base.Logger;
import common.core.base.model.GroupLoadResult;
import common.core.base.model.GroupMemberListener;
import common.ui.list.section.Section;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with AdapterRegistry only while attached to a RecyclerView, and listens for
 * contact changes only for the contact chats that moveToSection has inserted.
 */
final class InboxAdapter extends SectionedAdapter<ChatMessageRequest, InboxAdapter.HeaderViewHolder,
        InboxAdapter.ChatViewHolder> implements ControllerRegistry.Listener, ContactCallbacks, GroupMemberListener,
        GroupCallbacks, ViewModelContract {

    private static final String TAG = "InboxAdapter";

    /**
     * Sorts newer timestamps first and puts chats without message data last. Two chats that
     * compareTimestamps reports as equal are ordered by NameComparator using the cached names.
     */
    static class MessageComparator implements Comparator<ChatMessageRequest> {

        private NameComparator nameComparator;

        /**
         * The map is the owning section's name cache and is not copied here, so comparisons always
         * see the names cached at the moment of the call.
         */
        public MessageComparator(Map<ContactableIdentifier, String> names) {
            nameComparator = new NameComparator(names);
        }

        @Override
        public int compare(ChatMessageRequest lhs, ChatMessageRequest rhs) {
            int result = 0;
            MessageData leftMessage = lhs.getMessageData();
            MessageData rightMessage = rhs.getMessageData();
            // When both sides lack message data, result stays 0, so add() treats the two as the
            // same slot.
            if (leftMessage != null && rightMessage != null) {
                result = compareTimestamps(leftMessage.getTimestampSeconds(), rightMessage.getTimestampSeconds());
                if (result == 0) {
                    result = nameComparator.compare(lhs, rhs);
                }
            } else if (leftMessage != null || rightMessage != null) {
                // nulls last
                if (leftMessage == null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        /**
         * When both timestamps count as recent, they compare equal so the name decides. Otherwise
         * the larger value comes first: lhs 200 and rhs 100, neither recent, gives -1, so 200
         * sorts ahead.
         */
        public int compareTimestamps(long lhs, long rhs) {
            int result;
            boolean hasTimestamp1 = TimeUtils.isRecent(lhs);
            boolean hasTimestamp2 = TimeUtils.isRecent(rhs);

            if (hasTimestamp1 && hasTimestamp2) {
                result = 0;
            } else if (lhs > rhs) {
                result = -1;
            } else if (lhs < rhs) {
                result = 1;
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * Orders by cached name ignoring case, then groups before contacts, then by ascending id. An
     * entry with no cached name goes last, and two entries without names compare equal.
     */
    private static class NameComparator implements Comparator<ChatMessageRequest> {

        private Map<ContactableIdentifier, String> names;

        private NameComparator(Map<ContactableIdentifier, String> names) {
            this.names = names;
        }

        @Override
        public int compare(ChatMessageRequest lhs, ChatMessageRequest rhs) {
            int result = 0;
            ContactableIdentifier leftContact = lhs.getContactableIdentifier();
            ContactableIdentifier rightContact = rhs.getContactableIdentifier();

            String leftName = null != leftContact ? names.get(leftContact) : null;
            String rightName = null != rightContact ? names.get(rightContact) : null;

            if (leftName != null && rightName != null) {
                result = leftName.compareToIgnoreCase(rightName);
                if (result == 0) {
                    // Example: a group named "Team" with id 5 against a contact named "team" with
                    // id 2 has equal names ignoring case, so the group wins with -1.
                    if (leftContact.isGroup() && !rightContact.isGroup()) {
                        result = -1;
                    } else if (!leftContact.isGroup() && rightContact.isGroup()) {
                        result = 1;
                    } else {
                        // When kind and name match, the lower id comes first. An equal id gives 0,
                        // which makes add() replace the existing element rather than insert a
                        // duplicate.
                        if (leftContact.getId() < rightContact.getId()) {
                            result = -1;
                        } else if (leftContact.getId() > rightContact.getId()) {
                            result = 1;
                        }
                    }
                }
            } else if (leftName != null || rightName != null) {
                // nulls last
                if (leftName == null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }
    }

    /**
     * A Vector that stays sorted by MessageComparator. Every removal path drops the removed chat's
     * name from the cache before the element goes, and positional add and set throw so the order
     * cannot be broken.
     */
    private static class ChatSection extends Vector<ChatMessageRequest> implements Section {
        private int mIndex;

        private boolean mInitiallyExpanded;

        private int mTitleResId;

        private MessageComparator mComparator;

        /**
         * Name snapshot per identifier, shared with mComparator. It is written on add and on each
         * notifySectionItemChanged through cacheNameAt, so a chat's name sort key changes only at
         * those points.
         */
        private Map<ContactableIdentifier, String> mLastUpdatedName = new HashMap<ContactableIdentifier, String>();

        private ChatSection(int index, int titleResId, boolean initiallyExpanded) {
            super();
            mComparator = new MessageComparator(mLastUpdatedName);
            mIndex = index;
            mTitleResId = titleResId;
            mInitiallyExpanded = initiallyExpanded;
        }

        @Override
        public List<?> getItems() {
            return this;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return mInitiallyExpanded;
        }

        int getIndex() {
            return mIndex;
        }

        int getTitleResId() {
            return mTitleResId;
        }

        /**
         * resolveContact falls back to a placeholder instead of returning null, so a name entry is
         * always stored. If that name is null, NameComparator sorts the chat after the named ones.
         */
        public void cacheName(ChatMessageRequest chat) {
            ContactableIdentifier contactId = chat.getContactableIdentifier();
            GroupLoadResult result = resolveContact(contactId);
            mLastUpdatedName.put(contactId, result.getName());
        }

        public void cacheNameAt(int position) {
            ChatMessageRequest chat = get(position);
            cacheName(chat);
        }

        /**
         * The name is forgotten before super.remove because forgetNameAt reads the element at i,
         * and after removal that index holds a different chat.
         */
        @Override
        public synchronized ChatMessageRequest remove(int i) {
            forgetNameAt(i);
            return super.remove(i);
        }

        @Override
        public synchronized boolean remove(Object o) {
            forgetName((ChatMessageRequest) o);
            return super.remove(o);
        }

        @Override
        public synchronized boolean removeAll(Collection<?> c) {
            for (Object o : c) {
                ChatMessageRequest chat = (ChatMessageRequest) o;
                forgetName(chat);
            }
            return super.removeAll(c);
        }

        @Override
        public synchronized void removeAllElements() {
            clearNames();
            super.removeAllElements();
        }

        @Override
        public synchronized boolean removeElement(Object o) {
            forgetName((ChatMessageRequest) o);
            return super.removeElement(o);
        }

        @Override
        public synchronized void removeElementAt(int index) {
            forgetNameAt(index);
            super.removeElementAt(index);
        }

        /**
         * Only indices still inside the list are looked up, so an out-of-range request is left for
         * super.removeRange to report instead of failing in get().
         */
        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            int count = size();
            for (int i = fromIndex; i < toIndex; i++) {
                if (i < count) {
                    forgetNameAt(i);
                }
            }
            super.removeRange(fromIndex, toIndex);
        }

        /**
         * Add an item to the correct position in the list
         * (sorted by timestamp, and then by name)
         */
        @Override
        public synchronized boolean add(ChatMessageRequest chat) {
            cacheName(chat);
            int index = Collections.binarySearch(this, chat, mComparator);
            if (index < 0) {
                // not found
                super.add(-index - 1, chat);
            } else {
                // found - replace
                super.set(index, chat);
            }
            return true;
        }

        /**
         * Add chats to their correct positions
         */
        @Override
        public synchronized boolean addAll(Collection<? extends ChatMessageRequest> collection) {
            // Each chat goes through add, so it lands in its sorted place or replaces an equal
            // entry. The result is true even when nothing grew.
            for (ChatMessageRequest chat : collection) {
                add(chat);
            }
            return true;
        }

        /**
         * set would bypass the comparator and could leave the list unsorted, so it always throws.
         */
        @Override
        public synchronized ChatMessageRequest set(int index, ChatMessageRequest chat) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot set specific item");
        }

        /**
         * Positional insertion is refused for the same reason; use add(chat) to let the comparator
         * place the chat.
         */
        @Override
        public synchronized void add(int index, ChatMessageRequest chat) {
            throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
        }

        /**
         * Re-sorts one chat whose sort key may have changed and returns its new index. It uses
         * super.remove so the chat's cached name survives, because the binary search needs that
         * name to place it again.
         */
        public synchronized int moveItem(int index) {
            // removes the member at the requested index
            ChatMessageRequest chat = super.remove(index);
            // The search runs over the list without the moved chat, so a negative result gives the
            // insertion point directly.
            int newIndex = Collections.binarySearch(this, chat, mComparator);
            if (newIndex < 0) {
                newIndex = -newIndex - 1;
                super.add(newIndex, chat);
            } else {
                // we found this chat in our sorted list, even though it was just removed!
                Logger.e(TAG, "Should not reach here - found removed element: " + chat.toString());
                Logger.e(TAG, String.format("(index=%d, pos=%d)", index, newIndex));
                // An equal key here means another entry compares equal to the moved chat, so that
                // entry is overwritten at newIdx.
                super.set(newIndex, chat);
            }
            return newIndex;
        }

        @Override
        public void clear() {
            clearNames();
            super.clear();
        }

        /**
         * Vector equality alone would make two empty sections equal. Comparing mIndex keeps
         * favourites and chats apart for the contains and indexOf calls on the adapter's section
         * list.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            ChatSection that = (ChatSection) o;
            return mIndex == that.mIndex;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + mIndex;
            return result;
        }

        private void forgetName(ChatMessageRequest chat) {
            ContactableIdentifier contactId = chat.getContactableIdentifier();
            mLastUpdatedName.remove(contactId);
        }

        private void forgetNameAt(int i) {
            ChatMessageRequest chat = get(i);
            ContactableIdentifier contactId = chat.getContactableIdentifier();
            mLastUpdatedName.remove(contactId);
        }

        private void clearNames() {
            mLastUpdatedName.clear();
        }
    }

    /**
     * Typed list of both sections by index: 0 is favourites and 1 is chats. It keeps both sections
     * even after refresh drops empty ones from getSections(), so moveToSection can always find its
     * target through sections.get(sectionId).
     */
    private List<ChatSection> sections;

    /**
     * Held weakly so the adapter does not keep the fragment reachable. Every use checks for null
     * first.
     */
    private WeakReference<Fragment> fragmentRef;

    private WeakReference<ListListener> listener;

    private WeakReference<ListCallbacks> listRef;

    /**
     * One worker thread that only times row refreshes. Each task posts its UI work back to
     * mainHandler. The field is null after shutdownScheduler until resetScheduler runs.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    private final Handler mainHandler;

    private SettingsStore settingsStore = SingletonProvider.get(SettingsStore.class);

    /**
     * Read and cleared under the adapter lock in resolvePending.
     */
    private ContactableIdentifier pendingIdentifier = null;

    /**
     * Filter applied in moveToSection: 0 keeps every chat, 1 keeps only groups, 2 keeps only
     * contacts, and any other value removes every chat it handles.
     */
    private int sortMode = 0;

    /**
     * The order here matches each section's index, which is how sections.get(sectionId) and the
     * favourite flag map to a section. Both sections start expanded.
     */
    private static ArrayList<Section> createDefaultSections() {
        final ArrayList<Section> sections = new ArrayList<>();
        sections.add(new ChatSection(0, R.string.favourites, true));
        sections.add(new ChatSection(1, R.string.inbox_chats_section_title, true));
        return sections;
    }

    /**
     * The fragment must already be attached to an AppCompatActivity: the cast in the super call
     * needs it, and observeGroups throws IllegalStateException without an activity. loadSections
     * runs after super so that sectionList is filled.
     */
    InboxAdapter(Fragment fragment, ListListener listener, ViewModelProvider.Factory groupViewModelFactory) {
        super(((AppCompatActivity) fragment.getActivity()), createDefaultSections());
        fragmentRef = new WeakReference<>(fragment);
        this.listener = new WeakReference<>(listener);
        loadSections();
        mainHandler = new Handler(Looper.getMainLooper());
        observeGroups(fragment, groupViewModelFactory);
    }

    /**
     * Copies the superclass's sectionList into a typed list. Because the list is copied, later
     * removals from getSections() leave it untouched.
     */
    private void loadSections() {
        sections = new ArrayList<>();
        for (Object section : sectionList) {
            sections.add((ChatSection) section);
        }
    }

    /**
     * True only when the fragment still exists, is not being removed, and its activity is present
     * and not finishing. Deferred runnables check this before touching the list.
     */
    private boolean isFragmentAlive() {
        Fragment fragment = fragmentRef.get();
        boolean notSuspended = fragment != null && !fragment.isRemoving();
        boolean notDead = fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
        return notSuspended && notDead;
    }

    /**
     * Finds the first section holding the chat by equals. It stops the contact listener, removes
     * the chat and notifies that row. It does nothing if the chat is absent.
     */
    private void removeFromSections(ChatMessageRequest chat) {
        for (int i = 0; i < sections.size(); i++) {
            ChatSection section = sections.get(i);
            int index = section.indexOf(chat);
            if (index >= 0) {
                stopObserving(chat);
                section.remove(index);
                notifySectionItemRemoved(section, index);
                return;
            }
        }
    }

    /**
     * Only rebinds and refreshes the cached name. The row is not re-sorted here; the moveItem
     * posted by the next bind does that.
     */
    private void refreshItem(ChatMessageRequest chat) {
        SelectionPosition pair = getItemPosition(chat);
        if (pair != null) {
            notifySectionItemChanged(pair.section, pair.index);
        }
    }

    /**
     * Favourites go to section 0 and all other chats to section 1. moveToSection then applies the
     * hidden and sort-mode filters.
     */
    private void updateItem(ChatMessageRequest chat) {
        ContactableIdentifier key = chat.getContactableIdentifier();
        moveToSection(chat, !PresenceManager.getInstance().isFavourite(key) ? 1 : 0);
    }

    /**
     * Never returns null. A missing group becomes a ContactError built from the id, and a missing
     * contact becomes a bare Contact with that id, so callers such as cacheName can read a name
     * safely.
     */
    public static GroupLoadResult resolveContact(ContactableIdentifier contactID) {
        GroupLoadResult contactOrGroup;
        if (contactID.isGroup()) {
            contactOrGroup = GroupController.getInstance().getGroup(contactID.getId());
            if (contactOrGroup == null) {
                contactOrGroup = new ContactError(contactID.getId(), null);
            }
        } else {
            contactOrGroup = ContactController.getInstance().getContact(contactID.getId(), true);
            if (contactOrGroup == null) {
                contactOrGroup = new Contact(contactID.getId());
            }
        }
        return contactOrGroup;
    }

    /* Factory Methods */

    @Override
    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_switching_chat_item_group, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public ChatViewHolder createItemViewHolder(ViewGroup parent) {
        View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.palnav_chat_item, parent, false);
        return new ChatViewHolder(inflated);
    }

    /* Binding Methods */

    @Override
    public void bindHeaderViewHolder(HeaderViewHolder vh, int index, Section section) {
        ChatSection chatSection = (ChatSection) section;
        vh.titleView.setText(chatSection.getTitleResId());
        vh.updateState();
    }

    @Override
    public void bindItemViewHolder(final ChatViewHolder viewHolder, int sectionIndex, Object object) {
        super.bindItemViewHolder(viewHolder, sectionIndex, object);
        final ChatMessageRequest chat = (ChatMessageRequest) object;
        final ContactableIdentifier contactableIdentifier = chat.getContactableIdentifier();

        viewHolder.bind(chat);

        final Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                setClickHandler(this, viewHolder.contentView, chat, new ChatOpenCallback(activity,
                        contactableIdentifier, "Chats List"));
            }

            if (activity != null) {
                setClickHandler(this, viewHolder.getIconView(), chat, new ChatCallback(contactableIdentifier));
            }
        }
        scheduleItemUpdate(viewHolder, chat);
    }

    /**
     * First posts a re-sort of the bound chat to the main thread, since its key may have changed
     * since it was placed. Then, if TimeUtils gives a positive delay, it schedules a rebind after
     * that delay. That rebind calls this method again, so time-based labels keep refreshing until
     * the delay reaches 0. The holder keeps only the latest future, so a recycled holder never
     * refreshes a stale chat.
     */
    private void scheduleItemUpdate(final ChatViewHolder viewHolder, final ChatMessageRequest chat) {
        cancelScheduledUpdate(viewHolder);
        mainHandler.post(() -> {
            if (isFragmentAlive()) {
                final SelectionPosition pair = getItemPosition(chat);
                if (pair != null) {
                    final ChatSection section = (ChatSection) pair.section;
                    final int from = pair.index;
                    final int to = section.moveItem(from);
                    // pair.index equals from, so only a real change of position is reported as a
                    // move.
                    if (to != from) {
                        notifySectionItemMoved(pair.section, pair.index, to);
                    }
                }
            }
        });

        // delay before the item is refreshed
        final long delay = TimeUtils.getUpdateDelay(chat.getMessageData().getTimestampSeconds());
        if (delay > 0) {
            // shutdownScheduler leaves the field null, so the executor is recreated lazily on the
            // first bind that needs a timer.
            if (scheduler == null) {
                resetScheduler();
            }
            ScheduledFuture<?> future = scheduler.schedule(
                    () -> mainHandler.post(() -> {
                        if (isFragmentAlive()) {
                            final SelectionPosition pair = getItemPosition(chat);
                            if (pair != null) {
                                notifySectionItemChanged(pair.section, pair.index);
                            }
                        }
                    }),
                    delay,
                    TimeUnit.MILLISECONDS
            );

            viewHolder.setPending(future);
        }
    }

    private void cancelScheduledUpdate(ChatViewHolder viewHolder) {
        viewHolder.cancelPending();
    }

    /**
     * Move a chat to the appropriate section based on whether or not it has a contact's favorite status.
     *
     * @param chat      the chat
     * @param sectionId the section id
     */
    private void moveToSection(ChatMessageRequest chat, int sectionId) {
        if (sectionId != 0 && sectionId != 1) {
            return;
        }
        final ContactableIdentifier contactId = chat.getContactableIdentifier();
        // Only contacts can be hidden. Groups skip this check, and hidden contacts still show when
        // the show-hidden-chats preference is on.
        if (!contactId.isGroup()) {// is contact and not a group
            if (settingsStore.isContactHidden(contactId.getId())
                    && !ChatPreferences.isShowHiddenChats(getContext())) {
                removeFromSections(chat);
                return;
            }
        }
        // ensure the user chose to show the section that this chat is in
        if (sortMode != 0
                && (sortMode != 1 || !contactId.isGroup())
                && (sortMode != 2 || contactId.isGroup())) {
            // Example: with sortMode 1, a contact chat meets all three conditions and is removed,
            // while a group fails the second condition and is kept.
            removeFromSections(chat);
        } else {
            SelectionPosition pair = getItemPosition(chat);
            ChatSection targetSection = null != pair ? (ChatSection) pair.section : null;
            // if this chat is already in the correct section (not removed)
            if (pair != null && targetSection.getIndex() == sectionId) {
                int idx = targetSection.indexOf(chat);
                targetSection.remove(chat);
                targetSection.add(chat);
                int newIdx = targetSection.indexOf(chat);
                if (idx != newIdx) {
                    notifySectionItemMoved(targetSection, idx, newIdx);
                }
                notifySectionItemChanged(targetSection, newIdx);
            } else { // it needs to be added | moved to correct section
                // remove, then add
                removeFromSections(chat);
                targetSection = sections.get(sectionId);
                // refresh drops empty sections from the adapter's list; the target goes back in
                // its place (favourites first) before the chat is added to it.
                if (!getSections().contains(targetSection)) {
                    // Favourites return at position 0. Chats return at 1 when favourites is shown,
                    // or at min(1, 0) = 0 when the adapter's section list is empty.
                    int position = Math.min(sectionId, getSections().size());
                    ((List<Section>) getSections()).add(position, targetSection);
                    notifySectionInserted(position);
                }
                targetSection.add(chat);
                notifySectionItemInserted(targetSection, targetSection.indexOf(chat));
                // Observation starts only on this path, and only for contacts.
                startObserving(chat);
            }
        }
    }

    /**
     * The name is cached again before notifying, so later comparisons use the current name. index
     * must be valid in the section, or cacheNameAt's get throws.
     */
    @Override
    public void notifySectionItemChanged(Section section, int index) {
        ChatSection chatSection = (ChatSection) section;
        chatSection.cacheNameAt(index);
        super.notifySectionItemChanged(section, index);
    }

    /**
     * Only contacts are observed here. Group changes arrive through the group-id LiveData set up
     * in observeGroups.
     */
    private void startObserving(ChatMessageRequest chat) {
        ContactableIdentifier contactId = chat.getContactableIdentifier();
        if (contactId != null && !contactId.isGroup()) {
            ContactController.getInstance().addContactListener(contactId.getId(), this);
        }
    }

    private void stopObserving(ChatMessageRequest chat) {
        ContactableIdentifier contactId = chat.getContactableIdentifier();
        if (contactId != null && !contactId.isGroup()) {
            ContactController.getInstance().removeContactListener(contactId.getId(), this);
        }
    }

    /**
     * Counts sections, not chats: the list is empty once refresh has dropped every empty section.
     * The fragment must be an EmptyStateFragment, or the cast throws ClassCastException.
     */
    private void updateEmptyState() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            int totalCount = getSections().size();
            ((EmptyStateFragment) fragment).setEmpty(totalCount == 0);
        }
    }

    @Override
    public void notifySectionInserted(int count) {
        super.notifySectionInserted(count);
        updateEmptyState();
    }

    @Override
    public void notifySectionRemoved(int position) {
        super.notifySectionRemoved(position);
        updateEmptyState();
    }

    /**
     * Expand and collapse states are saved under the same key each time, so they persist after
     * every toggle.
     */
    @Override
    public void onSectionCollapsed(int position) {
        super.onSectionCollapsed(position);
        saveSectionStates("inbox_list_states");
    }

    @Override
    public void onSectionExpanded(int position) {
        super.onSectionExpanded(position);
        saveSectionStates("inbox_list_states");
    }

    /**
     * Uses the fragment's context while it is added. Otherwise it logs why and falls back to the
     * superclass's context, which callers still check for null.
     */
    @Override
    protected Context getContext() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            return fragment.getContext();
        } else if (fragment == null) {
            Logger.e(TAG, "Fragment is null");
        } else if (!fragment.isAdded()) {
            Logger.e(TAG, "Fragment is not added");
        }
        return super.getContext();
    }

    /**
     * Chat events are posted rather than run directly, so section changes happen on the main
     * thread in the order the events arrived.
     */
    @Override
    public void onChatsReloaded() {
        // full refresh
        postToMain(this::refresh);
    }

    @Override
    public void onChatChanged(ChatMessageRequest chat) {
        postToMain(() -> refreshItem(chat));
    }

    @Override
    public void onMessageReceived(ChatMessageRequest chat) {
        postToMain(() -> updateItem(chat));
    }

    @Override
    public void onChatAdded(ChatMessageRequest chat) {
        postToMain(() -> updateItem(chat));
    }

    @Override
    public void onChatRemoved(ChatMessageRequest chat) {
        postToMain(() -> removeFromSections(chat));
    }

    /**
     * Finds the chat by identifier on the main thread. added true sends it to favourites (0), and
     * false sends it back to chats (1).
     */
    @Override
    public void onFavouriteChanged(ContactableIdentifier identifier, boolean added) {
        mainHandler.post(() -> {
            SelectionPosition pair = findPositionForIdentifier(identifier);
            if (pair != null) {
                ChatSection section = (ChatSection) pair.section;
                ChatMessageRequest chat = section.get(pair.index);
                moveToSection(chat, !added ? 1 : 0);
            }
        });
    }

    /**
     * Matches the row by an identifier built from the result and only rebinds it. The rebind
     * refreshes the cached name, and the moveItem posted by bindItemViewHolder then places the
     * chat by its new name.
     */
    @Override
    public void onContactableUpdated(GroupLoadResult result) {
        mainHandler.post(() -> {
            SelectionPosition pair = findPositionForContact(result);
            if (pair != null) {
                notifySectionItemChanged(pair.section, pair.index);
            }
        });
    }

    @Override
    public ActionMode.Callback getActionModeCallback() {
        return new ActionModeCallback(this);
    }

    @Override
    public String getId() {
        // TAG followed by the hex form of hashCode().
        return TAG + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Synchronized on the adapter and a no-op once the fragment is gone. It rebinds the row for
     * pendingIdentifier if present, clears it either way, and passes ContactableIdentifier.class
     * only to the first resolver.
     */
    public void resolvePending(ViewModelContract.Resolver<?>... resolvers) {
        synchronized (this) {
            if (!isFragmentAlive()) {
                return;
            }
            if (pendingIdentifier != null) {
                SelectionPosition pair = findPositionForIdentifier(pendingIdentifier);
                pendingIdentifier = null;
                if (pair != null) {
                    notifySectionItemChanged(pair.section, pair.index);
                }
            }
            if (resolvers != null && resolvers.length > 0) {
                resolvers[0].resolve(ContactableIdentifier.class);
            }
        }
    }

    @Override
    public void onChatsCleared() {
        // Clears every section's items but leaves the sections themselves in the adapter's list.
        postToMain(this::removeAllItems);
    }

    @Override
    public void onChatUpdated(ChatMessageRequest chat) {
        postToMain(() -> updateItem(chat));
    }

    /**
     * Inner class, so its actions read the adapter's selection and call moveToSection and the
     * notify methods directly.
     */
    private class ActionModeCallback extends BaseActionModeCallback {

        private ActionModeCallback(SectionedAdapter<?, ?, ?> adapter) {
            super(adapter);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Logger.d(TAG, "onCreateActionMode()");
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_chat_switching_inbox_contextual, menu);
            return true;
        }

        /**
         * A null context returns false without stopping the mode. Every other outcome stops action
         * mode: known actions return true and unknown ids return false.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Logger.d(TAG, "onActionItemClicked()");
            boolean resultDone = false;

            final Context context = getContext();
            if (null == context) {
                Logger.e(TAG, "Context is null");
                return resultDone;
            }

            List<ChatMessageRequest> selectedItems = getSelectedItems();
            int action = item.getItemId();
            if (action == R.id.action_favorite) {
                markFavorite(selectedItems);
            } else if (action == R.id.action_unfavorite) {
                unfavorite(selectedItems);
            } else if (action == R.id.action_alert_on) {
                setAlerts(selectedItems, true);
            } else if (action == R.id.action_alert_off) {
                setAlerts(selectedItems, false);
            } else if (action == R.id.action_block) {
                blockContacts(selectedItems);
            } else if (action == R.id.action_unblock) {
                unblockAll(selectedItems);
            } else if (action == R.id.action_read) {
                markRead(selectedItems);
            } else if (action == R.id.action_clear) {
                clearChats(context, selectedItems);
            } else {
                // unknown
                resultDone = false;
                stopActionMode();
                return resultDone;
            }

            resultDone = true;
            stopActionMode();
            return resultDone;
        }

        /**
         * The selection is copied before use. The history clear gets the current time in
         * milliseconds, and then each chat is cleared through the messenger with true.
         */
        private void clearChats(Context context, List<ChatMessageRequest> selectedItems) {
            ChatMessageRequest[] messages = selectedItems.toArray(new ChatMessageRequest[selectedItems.size()]);
            UiUtils.clearChatHistory(context, Arrays.asList(messages), System.currentTimeMillis());
            final ChatMessenger messenger = ChatController.getInstance();
            for (ChatMessageRequest chat : messages) {
                messenger.clearChat(chat.getContactableIdentifier(), true);
            }
        }

        /**
         * Groups are logged and not blocked, but a favourite is removed whatever its kind. Each
         * row is then rebound in place; it is not moved out of favourites here.
         */
        private void blockContacts(List<ChatMessageRequest> selectedItems) {
            for (ChatMessageRequest chat : selectedItems) {
                ContactableIdentifier contactId = chat.getContactableIdentifier();
                if (!contactId.isGroup()) {
                    ContactController.getInstance().blockContact(contactId.getId());
                } else {
                    Logger.e(TAG, "group in contact operation: " + chat.getContactableIdentifier().getId());
                }

                if (PresenceManager.getInstance().isFavourite(contactId)) {
                    PresenceManager.getInstance().removeFavourite(contactId);

                }
                SelectionPosition pair = getItemPosition(chat);
                if (pair != null) {
                    notifySectionItemChanged(pair.section, pair.index);
                }
            }
        }

        private void unblockAll(List<ChatMessageRequest> selectedItems) {
            for (ChatMessageRequest chat : selectedItems) {
                ContactableIdentifier contactId = chat.getContactableIdentifier();
                if (!contactId.isGroup()) {
                    ContactController.getInstance().unblockContact(contactId.getId());
                } else {
                    Logger.e(TAG, "group in contact operation: " + chat.getContactableIdentifier().getId());
                }
                SelectionPosition pair = getItemPosition(chat);
                if (pair != null) {
                    notifySectionItemChanged(pair.section, pair.index);
                }
            }
        }

        /**
         * Runs the markRead calls off the main thread. The array is copied first because the
         * lambda runs after this method returns.
         */
        private void markRead(List<ChatMessageRequest> selectedItems) {
            final ChatMessageRequest[] selectedChats = selectedItems.toArray(new ChatMessageRequest[selectedItems.size()]);
            AsyncTask.execute(() -> {
                final ChatMessenger messenger = ChatController.getInstance();
                for (ChatMessageRequest chat : selectedChats) {
                    messenger.markRead(chat.getContactableIdentifier());
                }
            });
        }

        /**
         * Each chat becomes a favourite and moves to section 0. The ListListener is told once,
         * after the loop, if it is still reachable.
         */
        private void markFavorite(List<ChatMessageRequest> selectedItems) {

            for (ChatMessageRequest chat : selectedItems) {
                PresenceManager.getInstance().addFavourite(chat.getContactableIdentifier());
                moveToSection(chat, 0);
            }
            if (listener.get() != null) {
                listener.get().onDataChanged();
            }

        }

        private void unfavorite(List<ChatMessageRequest> selectedItems) {
            for (ChatMessageRequest chat : selectedItems) {
                PresenceManager.getInstance().removeFavourite(chat.getContactableIdentifier());
                moveToSection(chat, 1);
            }
        }

        /**
         * Only groups are collected and rebound, while contacts are logged and skipped.
         * ListCallbacks hears of the change before AlertSettings receives the collected ids, which
         * may be an empty list.
         */
        private void setAlerts(List<ChatMessageRequest> chats, boolean alerting) {
            SelectionPosition pair = null;
            List<Long> groupIds = new ArrayList<>();
            for (ChatMessageRequest chat : chats) {
                ContactableIdentifier contactId = chat.getContactableIdentifier();
                if (contactId.isGroup()) {
                    groupIds.add(contactId.getId());
                    pair = getItemPosition(chat);
                    if (pair != null) {
                        notifySectionItemChanged(pair.section, pair.index);
                    }
                } else {
                    Logger.e(TAG, "contact in group operation: " + chat.getContactableIdentifier().getId());
                }

            }
            if (listRef != null) {
                ListCallbacks callbacks = listRef.get();
                if (callbacks != null) {
                    callbacks.onAlertsChanged();
                }
            }
            AlertSettings.setAlertsEnabled(groupIds, alerting);

        }
    }

    /**
     * Holds at most one pending refresh. setPending cancels the previous one, and cancel(false)
     * lets a refresh that is already running finish.
     */
    static class ChatViewHolder extends ChatItemViewHolder {

        private ScheduledFuture<?> pendingFuture;

        private ChatViewHolder(View inflated) {
            super(inflated);
        }

        void cancelPending() {
            ScheduledFuture<?> future = pendingFuture;
            if (future != null) {
                future.cancel(false);
                pendingFuture = null;
            }
        }

        void setPending(ScheduledFuture<?> future) {
            cancelPending();
            this.pendingFuture = future;
        }
    }

    static class HeaderViewHolder extends HeaderItemViewHolder {

        private HeaderViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        AdapterRegistry.getInstance().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        AdapterRegistry.getInstance().unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Sets each contextual action's visibility from flags folded over the selection. Every flag
     * starts true, so an empty selection leaves all of them true. Example: one blocked contact
     * makes noneAreContacts and allAreBlocked true and noneAreBlocked false, so unblock shows
     * while block and favourite hide.
     */
    @Override
    public void updateActionMode(List<ChatMessageRequest> selectedItems) {
        super.updateActionMode(selectedItems);

        final Context context = getContext();
        if (context == null) {
            Logger.e(TAG, "Context is null");
            return;
        }

        ActionMode mode = getCurrentActionMode();
        if (null == mode) {
            stopActionMode();
            return;
        }

        ContactController2 contactController = ContactController.getInstance();
        GroupManager groupController = GroupController.getInstance();

        boolean allAreFavorite = true;
        boolean noneAreFavorite = true;
        boolean allAreContacts = true;
        boolean noneAreContacts = true;
        boolean allAreBlocked = true;
        boolean noneAreBlocked = true;

        boolean allHaveAlertsOn = true;
        boolean allHaveAlertsOff = true;
        boolean allAreBlachListed = true;

        for (ChatMessageRequest chat : getSelectedItems()) {
            ContactableIdentifier contactId = chat.getContactableIdentifier();
            long id = contactId.getId();

            boolean isFavourite = PresenceManager.getInstance().isFavourite(contactId);
            boolean isGroup = contactId.isGroup();
            // isMuted is true only for a group whose AlertSettings.isAlertEnabled is true.
            // Contacts are always false.
            boolean isMuted = isGroup ? AlertSettings.isAlertEnabled(id) : false;
            ContactError group = isGroup ? groupController.getCachedGroup(id) : null;
            Contact contact = isGroup ? null : contactController.getCachedContact(id);
            boolean isBlocked = contact != null && contact.isBlocked();
            // Counts as isContact when the group is cached, or the contact is cached, is a contact
            // and is not blocked.
            boolean isContact = group != null || (contact != null && contact.isContact() && !contact.isBlocked());

            allAreFavorite &= isFavourite;
            noneAreFavorite &= !isFavourite;
            // allAreContacts stays true only when every selected chat is a group, and
            // noneAreContacts only when none is.
            allAreContacts &= isGroup;
            noneAreContacts &= !isGroup;
            allAreBlocked &= isBlocked;
            noneAreBlocked &= !isBlocked;

            allHaveAlertsOn &= isMuted;
            allHaveAlertsOff &= !isMuted;
            allAreBlachListed &= isContact;
        }

        MenuItem action;
        Menu menu = mode.getMenu();
        action = menu.findItem(R.id.action_favorite);
        action.setVisible(noneAreBlocked && noneAreFavorite && allAreBlachListed);
        action = menu.findItem(R.id.action_unfavorite);
        action.setVisible(allAreFavorite && allAreBlachListed);
        action = menu.findItem(R.id.action_alert_on);
        // Alert actions need every selected chat to be a group. Alert on also needs none of them
        // to have isMuted true, and alert off needs all of them to.
        action.setVisible(allAreContacts && allHaveAlertsOff);
        action = menu.findItem(R.id.action_alert_off);
        action.setVisible(allAreContacts && allHaveAlertsOn);
        action = menu.findItem(R.id.action_block);
        action.setVisible(noneAreContacts && noneAreBlocked);
        action = menu.findItem(R.id.action_unblock);
        action.setVisible(noneAreContacts && allAreBlocked);
        action = menu.findItem(R.id.action_read);
        // Read is always hidden and clear is always shown, whatever the selection.
        action.setVisible(false);
        action = menu.findItem(R.id.action_clear);
        action.setVisible(true);

        UiUtils.tintMenu(getContext(), menu);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Cancelling here stops a timer from refreshing a row that is no longer on screen. The next
     * bind schedules a new one.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // cancel the pending update for the holder that is going away
        if (holder instanceof ChatViewHolder) {
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            cancelScheduledUpdate(chatViewHolder);
        }
    }

    interface ListListener {
        void onDataChanged();
    }

    /**
     * Fetches the filtered chats, places each through updateItem, and crosses it off a snapshot of
     * the current items by equals. Chats left in the snapshot are removed, then sections that
     * became empty are dropped from the adapter's list. They stay in the typed list, so
     * moveToSection can bring them back.
     */
    public void refresh() {
        Logger.d(TAG, "refresh()");
        final Context ctx = getContext();
        if (ctx == null) {
            Logger.e(TAG, "No context available");
            return;
        }
        List<ChatMessageRequest> oldItems = getAllMessages();
        List<ChatMessageRequest> newItems = ChatController.getInstance().getChats(this, UiUtils.getChatFilter(ctx));
        if (newItems != null && newItems.size() > 0) {
            for (ChatMessageRequest chat : newItems) {
                updateItem(chat);
                oldItems.remove(chat);
            }
        }
        for (ChatMessageRequest removedChat : oldItems) {
            removeFromSections(removedChat);
        }

        final List<? extends Section> sections = getSections();
        final ListIterator<? extends Section> sectionIterator = sections.listIterator();
        while (sectionIterator.hasNext()) {
            final Section section = sectionIterator.next();
            if (section.getItems().isEmpty()) {
                // The position is read before removal because notifySectionRemoved needs it.
                // ChatSection.equals compares mIndex, so an empty favourites section is never
                // mistaken for an empty chats section.
                int indexOfEmpty = sections.indexOf(section);
                sectionIterator.remove();
                notifySectionRemoved(indexOfEmpty);
            }
        }
        updateEmptyState();
    }

    /**
     * Returns a new list, favourites first, so callers such as refresh can change it without
     * touching the sections.
     */
    public List<ChatMessageRequest> getAllMessages() {
        ArrayList<ChatMessageRequest> contacts = new ArrayList<>();
        for (ChatSection section : sections) {
            contacts.addAll(section);
        }
        return contacts;
    }

    /**
     * Linear scan that returns the first chat whose identifier equals the given one, or null.
     */
    private SelectionPosition findPositionForIdentifier(ContactableIdentifier identifier) {
        for (ChatSection section : sections) {
            for (int i = 0; i < section.size(); i++) {
                ChatMessageRequest chat = section.get(i);
                if (chat.getContactableIdentifier().equals(identifier)) {
                    SelectionPosition pair = new SelectionPosition();
                    pair.section = section;
                    pair.index = i;
                    return pair;
                }
            }
        }
        return null;
    }

    /**
     * Like findPositionForIdentifier, but builds the identifier from the loaded contact or group
     * on each comparison.
     */
    private SelectionPosition findPositionForContact(GroupLoadResult contact) {
        for (ChatSection section : sections) {
            for (int i = 0; i < section.size(); i++) {
                ChatMessageRequest chat = section.get(i);
                if (chat.getContactableIdentifier().equals(new ContactableIdentifier(contact))) {
                    SelectionPosition pair = new SelectionPosition();
                    pair.section = section;
                    pair.index = i;
                    return pair;
                }
            }
        }
        return null;
    }

    /**
     * Listeners are removed while the chats can still be read. After clear, the whole range is
     * reported as removed.
     */
    private void removeAllItems() {
        for (ChatSection section : sections) {
            int numRemoved = section.size();
            for (int i = 0; i < numRemoved; i++) {
                ChatMessageRequest chat = section.get(i);
                stopObserving(chat);
            }
            section.clear();
            notifySectionItemRangeRemoved(section, 0, numRemoved);
        }
    }

    /**
     * Reset the background scheduler
     */
    public synchronized void resetScheduler() {
        shutdownScheduler();
        scheduler = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * Stop the background scheduler.
     */
    public synchronized void shutdownScheduler() {
        // shutdownNow drops queued tasks. scheduleItemUpdate builds a fresh executor the next time
        // it needs one.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    void setListCallbacks(ListCallbacks callbacks) {
        listRef = new WeakReference<>(callbacks);
    }

    @Override
    public synchronized void onSortModeChanged(int mode) {
        sortMode = mode;
        refresh();
    }

    /**
     * Uses an activity-scoped ViewModel, while the observation follows the fragment's lifecycle.
     * Each chat whose numeric id is in the list is placed again, whether it is a group or a
     * contact, and a null list is ignored.
     */
    private void observeGroups(Fragment fragment, ViewModelProvider.Factory groupViewModelFactory) {
        FragmentActivity activity = fragment.getActivity();
        if (null != activity) {
            ViewModelProviders.of(activity, groupViewModelFactory)
                    .get(GroupsListViewModel.class)
                    .getGroupIdsLiveData()
                    .observe(fragment, groupIds -> {
                        if (null != groupIds) {
                            for (ChatMessageRequest chat : getAllMessages()) {
                                if (groupIds.contains(chat.getContactableIdentifier().getId())) {
                                    updateItem(chat);
                                }
                            }
                        }
                    });
        } else {
            throw new IllegalStateException("Trying to create activity-scoped ViewModel while activity not attached");
        }
    }

    /**
     * All listener callbacks that change the sections go through here so they run on the main
     * looper.
     */
    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
