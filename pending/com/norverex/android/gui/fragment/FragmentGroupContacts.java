/*
 * Shows the members of one group in an expandable list with online, offline and banned sections,
 * under an info box and avatar for the group itself. onCreate reads the group ID from the fragment
 * arguments, onCreateView builds the adapter, and each onResume rebinds the header, rebuilds the
 * lists and registers the adapter as a contact-list and group listener, which onPause undoes. The
 * adapter takes controller callbacks, moves them onto the UI thread and re-sorts contacts into
 * sections. A search action view writes lowercase text into mCurrentFilter and the adapter's
 * Filter, and a non-empty filter also stops live updates. Context menus and child clicks pass the
 * chosen contact or the group to shared menu helpers or to the host activity.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.activity.IFragmentControlledActivity;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.gui.util.MenuUtil;
import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.GroupAdminConstants.GroupAdminStatus;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.controller.contactlist.ContactListListener;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.group.GroupListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupContactsCollection.GroupContact;
import com.norverex.core.model.group.GroupData;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The host activity must implement IOnContactableSelectedListener, and the close and context-menu
 * paths also cast it to IFragmentControlledActivity and ActivityFragmentBase.
 */
public class FragmentGroupContacts extends SherlockFragment {
    protected static final String TAG = FragmentFriends.class.getSimpleName();

    /**
     * Inner, non-static adapter that reads the fragment's mGroup, mCurrentFilter, mAvatarUpdater
     * and mListAdapter, so it may only be built after onCreate has set mGroup. The same instance
     * is the list's data source and the listener and observer registered with both controllers.
     */
    public class GroupContactsListAdapter extends BaseExpandableListAdapter implements ContactListListener, GroupListener, ContactableObserver, Filterable {
        /**
         * Three section lists indexed by group position: 0 online, 1 offline, 2 banned. The order
         * must match mPresence and getGroupCount. sortContactIntoSection keeps each contact in at
         * most one section, and the outer Vector is the lock for every edit.
         */
        private Vector<Vector<ContactData>> mContactDatas = new Vector<>();
        /**
         * Header labels, in the same index order as mContactDatas.
         */
        private String[] mPresence;
        /**
         * Pixel padding worked out once from dp in the constructor and used by getGroupView.
         */
        private int mGeneralPadding;
        private int mLeftPadding;
        private int mAvatarSize;

        /**
         * Uses getString and getResources of the enclosing fragment, so the fragment must be
         * attached when this runs.
         */
        public GroupContactsListAdapter() {
            // Assemble presence status lists
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                mPresence = new String[] {getString(R.string.online).toUpperCase(),
                                            getString(R.string.offline).toUpperCase(),
                                            getString(R.string.banned).toUpperCase()};
            } else {
                mPresence = new String[] {getString(R.string.online),
                                            getString(R.string.offline),
                                            getString(R.string.banned)};
            }

            // Add vectors to the list of lists for ease of use
            mContactDatas.add(new Vector<ContactData>());
            // All three vectors must exist before refresh and sortContactIntoSection index
            // positions 0 to 2.
            mContactDatas.add(new Vector<ContactData>());
            mContactDatas.add(new Vector<ContactData>());

            // Fills the sections at once, so the list already has data when setAdapter is called
            // in onCreateView.
            refresh();
            // For example, 8 dp at density 2.0 gives 16 px, and the int cast drops any fraction.
            mGeneralPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, FragmentGroupContacts.this.getActivity().getResources().getDisplayMetrics());
            // Left indent of the header row, for example 36 dp at density 1.5 gives 54 px.
            mLeftPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, FragmentGroupContacts.this.getActivity().getResources().getDisplayMetrics());
            mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);
        }

        public void allContactsRemoved() {
            // No need to handle - could be contact we're not interested in reported.
        }

        /**
         * Observer callback for each contact registered through addContactObserver. The cast is
         * sound only because every registration here passes a ContactData. A presence or ban
         * change moves the contact to its new section and then re-sorts.
         */
        @SuppressWarnings("boxing")
        public void contactableUpdate(final Contactable contactable) {
            // A detached fragment has no activity, so the update is dropped and the next refresh
            // picks up the change.
            Activity activity = FragmentGroupContacts.this.getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // This must be run on the UI thread as part of this fragment.
                        // If we are not running a filter then re-sort the contact.
                        if(mCurrentFilter.length() == 0){
                            sortContactIntoSection((ContactData) contactable, null);
                            sort();
                            notifyDataSetChanged();
                        }
                    }
                });
            }

        }

        /**
         * Called when someone joins a group. Only joins to this fragment's group matter. The
         * observer is registered first so that later status changes reach contactableUpdate. While
         * a filter is active the new member appears only after the next filter pass or refresh.
         */
        public void contactJoined(final ContactData storedContact, final GroupData storedGroup) {
            Activity activity = FragmentGroupContacts.this.getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // This must be run on the UI thread as part of this fragment.
                        // If group belong to this fragment and we are not running a filter then add contact.
                        if (storedGroup.equals(mGroup) && mCurrentFilter.length() == 0) {
                            ContactListController.getInstance().addContactObserver(storedContact, mListAdapter);
                            sortContactIntoSection(storedContact, null);
                            sort();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        public void contactListUpdated(Vector contactDatas, GroupData group) {
            // No need to handle - could be contacts we're not interested in reported.
        }

        /**
         * A null group is ignored. Otherwise the contact is taken out of every section by equals,
         * since its section is not tracked.
         */
        public void contactRemoved(final ContactData data, final GroupData group) {
            if(group != null) {
                Activity activity = FragmentGroupContacts.this.getActivity();
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if(group.equals(mGroup)){
                                // Same lock that sort, clearLists and sortContactIntoSection use.
                                synchronized(mContactDatas) {
                                    // If contact was present in any group, remove it.
                                    for(Vector<ContactData> v : mContactDatas) {
                                        v.remove(data);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        public void contactsReceived(Vector contactDatas, GroupData group) {
            // No need to handle - could be contacts we're not interested in reported.
        }

        /**
         * Positions come from the list view. An out-of-range pair throws from Vector.elementAt.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return mContactDatas.get(groupPosition).elementAt(childPosition);
        }

        /**
         * Child IDs are only positions, so they change when sorting moves a row. hasStableIds
         * returns false for this reason.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return mContactDatas.get(groupPosition).size();
        }

        /**
         * Recycled rows keep the old contact's text and spans, so the info box is blanked before
         * the new contact is written into it.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if(convertView == null) {
                convertView = FragmentGroupContacts.this.getActivity().getLayoutInflater().inflate(R.layout.info_item_3lines_info_boxes, null);
            }


            ThreeLineInfoBox infobox = (ThreeLineInfoBox) convertView.findViewById(R.id.threeLineInfoBox);
            infobox.blankInfoBoxes();

            ContactData c = mContactDatas.get(groupPosition).elementAt(childPosition);
            // The tag links the row view to its contact.
            convertView.setTag(c);
            infobox.setInfoBoxContactContactable(c);

            // Set spannable only if we're filtering
            if(mCurrentFilter.length() != 0) {
                String contactName = c.getDisplayName();
                TextView contactNameView = (TextView) convertView.findViewById(R.id.TextFirstLine);

                int startPos = contactName.toLowerCase().indexOf(mCurrentFilter, 0);
                if(startPos != -1) {
                    // Set the span with the filter text highlighted.
                    Spannable spannable = (Spannable) contactNameView.getText();
                    Resources resources = FragmentGroupContacts.this.getResources();
                    BackgroundColorSpan span = new BackgroundColorSpan(resources.getColor(R.color.text_match_highlight));
                    spannable.setSpan(span, startPos, startPos + mCurrentFilter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            // A null group contact means the member record is gone, and the row then shows a
            // normal member tab.
            GroupContact groupContact = GroupController.getInstance().getGroupContact(mGroup.getId(), c.getId());

            GroupAdminStatus adminStatus = null;
            if (groupContact == null) {
                adminStatus = GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER;
        } else {
            adminStatus = groupContact.getAdminStatus();
        }

            // The owner flag compares the contact ID with the group's owner ID.
            infobox.setInfoBoxAdminTab(adminStatus, c.getId() == mGroup.getOwnerId(), null);


            ListImage listImage = (ListImage)convertView.findViewById(R.id.list_image);
            // FIT_XY stretches the avatar to fill the row image, unlike the header avatar, which
            // uses FIT_CENTER.
            listImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // Setup avatar updater context and load in the image
            mAvatarUpdater.bindView(listImage, mAvatarSize, c, 14);

            return convertView;
        }

        /**
         * Built once in getFilter and reused for every search.
         */
        private Filter filter;

        /**
         * Returns the filter matching group members by display name
         *
         * @return the member filter
         */
        public Filter getFilter() {
            // Android's Filter runs performFiltering on a worker thread and publishResults on the
            // UI thread, so only publishResults touches the section lists.
            if (filter != null) {
                return filter;
            }

            return filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // contactDataVector will hold all contacts passing the filtering, so they can be added to the list
                    Vector<ContactData> contactDataVector = new Vector<>();

                    // values is set before the loop, so a group with no matching members still
                    // publishes an empty vector rather than null.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = contactDataVector;

                    // For each ID in the group contact collection
                    Vector<GroupContact> contacts = GroupController.getInstance().getGroupContacts(mGroup.getId());
                    // The search always starts from the controller's full member list, not from
                    // the rows on screen, so a shorter query widens the results again.
                    for (GroupContact groupContactData : contacts)
                    {
                        // Get stored contact to determine it's name
                        ContactData contactData = ContactListController.getInstance().getContact(groupContactData.getContactID());

                        if (contactData != null)
                        {
                            // If the contact matches our requirements (contains the constraint string)
                            String name = contactData.getDisplayName().toLowerCase();
                            // contains is case-sensitive, so matching relies on callers passing
                            // lowercase text. For example "jo" matches "John" through "john", and
                            // an empty query keeps every member.
                            String match = constraint.toString();

                            if (match.length() == 0 || name.contains(match))
                            {
                                contactDataVector.add(contactData);
                            }
                        }
                        else
                        {
                            // Members with no stored contact are logged and left out of the
                            // results.
                            Log.e(TAG, "performFiltering() - There is no stored contact with ID:" + groupContactData.getContactID());
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // The sections are emptied and rebuilt from the results. Each result is
                    // re-sectioned with a fresh group-contact lookup, so a result whose member
                    // record has gone is dropped with a warning.
                    GroupContactsListAdapter.this.clearLists();

                    @SuppressWarnings("unchecked")
                    Vector<ContactData> contacts = (Vector<ContactData>)results.values;
                    if(contacts != null) {
                        for (ContactData contactData : contacts)
                        {
                            // Filtered contacts are observed as well, so status changes reach
                            // contactableUpdate once the filter is cleared.
                            ContactListController.getInstance().addContactObserver(contactData, mListAdapter);
                            sortContactIntoSection(contactData, null);
                        }
                    }

                    // Results are ordered with the same owner, admin level and name rules as the
                    // full list.
                    sort();

                    GroupContactsListAdapter.this.notifyDataSetChanged();
                }
            };
        }

        /**
         * Empties the three vectors but keeps them, so the indexes 0 to 2 stay valid.
         */
        private void clearLists() {
            // Clear up the current data
            synchronized(mContactDatas) {
                for(Vector<ContactData> vc : mContactDatas) {
                    vc.clear();
                }
            }
        }

        /**
         * The header value is its label string from mPresence.
         */
        public Object getGroup(int groupPosition) {
            return mPresence[groupPosition];
        }

        /**
         * This works only because banned is the last section. Returning 2 drops index 2 and leaves
         * online and offline in place.
         */
        public int getGroupCount() {
            // Hide the banned section when it has no members
            return mContactDatas.get(2).size() == 0 ? 2 : 3;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Builds the header row in code the first time: a label on the left and a member count on
         * the right. Both are found again by their android.R IDs when a row is recycled.
         */
        @SuppressWarnings("deprecation")
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if(convertView == null) {
                LinearLayout view = new LinearLayout(FragmentGroupContacts.this.getActivity());

                LayoutParams params = new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);

                // Width 0 with weight 1 on both text views splits the row into two equal halves.
                // Both views share this one params object.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                TextView t = new TextView(FragmentGroupContacts.this.getActivity());
                t.setId(android.R.id.text1);
                t.setLayoutParams(textParams);
                t.setGravity(Gravity.LEFT);
                // The single-argument setTextSize uses scaled pixels, so this is 11 sp.
                t.setTextSize(11);
                view.addView(t);
                TextView t1 = new TextView(FragmentGroupContacts.this.getActivity());
                t1.setId(android.R.id.text2);
                t1.setLayoutParams(textParams);
                t1.setTextSize(11);
                t1.setGravity(Gravity.RIGHT);
                view.addView(t1);

                view.setPadding(mLeftPadding, mGeneralPadding,
                                mGeneralPadding, mGeneralPadding);

                convertView = view;
            }

            TextView presenceView = (TextView) convertView.findViewById(android.R.id.text1);
            presenceView.setText(mPresence[groupPosition]);

            TextView membersView = (TextView) convertView.findViewById(android.R.id.text2);
            // x_members is a format string filled with the section size; for example 3 members in
            // the online section gives that string with 3 in it.
            String membersText = String.format(getString(R.string.x_members), mContactDatas.get(groupPosition).size());

            // Show the member count in upper case on newer platforms
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            {
                // Follows the same API 14 rule as the labels built in the constructor.
                membersText = membersText.toUpperCase();
            }

            membersView.setText(membersText);

            return convertView;
        }

        public boolean hasStableIds() {
            return false;
        }

        public void invitingContactReceived(ContactData contact, String message) {
            // No need to handle.
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Rebuilds all three sections from the controller's member collection and ignores any
         * search in progress. The group contact already in hand is passed on, so
         * sortContactIntoSection skips a second lookup.
         */
        public void refresh()
        {
            clearLists();

            // Add member to correct list
            Vector<GroupContact> contacts = GroupController.getInstance().getGroupContacts(mGroup.getId());

            // A null collection means the controller does not know the group, so the host activity
            // is closed. The empty lists are still sorted and notified below.
            if(contacts != null) {
                for (GroupContact groupContactData : contacts)
                {
                    ContactData c = ContactListController.getInstance().getContact(groupContactData.getContactID());

                    // Null check
                    if(c != null) {
                        // Registers each shown contact as observed so its later changes reach
                        // contactableUpdate.
                        ContactListController.getInstance().addContactObserver(c, mListAdapter);
                        sortContactIntoSection(c, groupContactData);
                    }
                }

            } else {
                // Error no group close activity
                Activity activity = FragmentGroupContacts.this.getActivity();
                if(activity != null) {
                    activity.finish();
                }
            }

            // Sort the data sets
            sort();
            notifyDataSetChanged();
        }

        /**
         * Sorts each section in place with a comparator that puts the owner first, then orders by
         * admin status as defined by GroupAdminStatus.compare, then by display name ignoring case.
         * Each comparison looks up both members in GroupController.
         */
        private void sort() {
            // Sort each vector
            synchronized(mContactDatas) {
                for(Vector<ContactData> v : mContactDatas) {
                    Collections.sort(v, new Comparator<ContactData>(){
                        public int compare(ContactData lhs,
                                            ContactData rhs) {
                            // Sort owner first, then by admin level, then by name ignoring case
                            int result = 0;
                            // The owner check comes before the admin check, so the owner leads the
                            // section whatever their admin status.
                            if(lhs.getId() == mGroup.getOwnerId()) {
                                result = -1;
                            } else if(rhs.getId() == mGroup.getOwnerId()) {
                                result = 1;
                            } else {
                                GroupAdminStatus lhsAdminStatus;
                                GroupAdminStatus rhsAdminStatus;

                                // Null accounts for users who have left
                                GroupContact lhsGroupContact = GroupController.getInstance().getGroupContact(mGroup.getId(), lhs.getId());
                                GroupContact rhsGroupContact = GroupController.getInstance().getGroupContact(mGroup.getId(), rhs.getId());
                                if (lhsGroupContact != null)
                                {
                                    lhsAdminStatus = lhsGroupContact.getAdminStatus();
                                }
                                else
                                {
                                    lhsAdminStatus = GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER;
                                }

                                if (rhsGroupContact != null)
                                {
                                    rhsAdminStatus = rhsGroupContact.getAdminStatus();
                                }
                                else
                                {
                                    rhsAdminStatus = GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER;
                                }


                                // Ties in admin status fall through to the name comparison below.
                                result = GroupAdminStatus.compare(lhsAdminStatus, rhsAdminStatus);
                                if(result == 0) {
                                    String contactName1 = lhs.getDisplayName();
                                    String contactName2 = rhs.getDisplayName();
                                    result = nullSafeStringComparator(contactName1, contactName2);
                                }
                            }
                            return result;
                        }

                        // Orders a null name before any non-null one. For example null against
                        // "Ann" gives -1, and "ann" against "Bob" gives a negative value.
                        public int nullSafeStringComparator(String one, String two) {
                            // Compares ignoring case, a null name is ordered first.
                            int result = 0;

                            // XOR is true when exactly one name is null.
                            if ((one == null) ^ (two == null)) {
                              // Either of one or two is null, but not both
                              result = (one == null) ? -1 : 1;
                            } else if (one == null && two == null) {
                              // Both are null
                              result = 0;
                            } else {
                              // Neither is null
                              result = one.compareToIgnoreCase(two);
                            }

                            return result;
                        }
                    });
                }
            }
        }

        /**
         * Places a contact in exactly one section and removes it from the other two. Bans come
         * first, so a banned member who is online still shows as banned. Contacts already present
         * are not added again. A null groupContact is looked up from the controller.
         */
        private void sortContactIntoSection(ContactData c, GroupContact groupContact) {
            if(groupContact == null) {
                groupContact = GroupController.getInstance().getGroupContact(mGroup.getId(), c.getId());
            }

            // If null contact has left
            if(groupContact != null) {
                synchronized(mContactDatas) {
                    // Banned, online or offline
                    if(groupContact.getAdminStatus() == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER) {

                        // Add banned
                        if(!mContactDatas.get(2).contains(c)) {
                            mContactDatas.get(2).add(c);
                        }

                        // Safe remove from other lists
                        mContactDatas.get(0).remove(c);
                        mContactDatas.get(1).remove(c);
                    } else if (!(c.getOnlineStatus().equals(OnlineConstants.STATUS_OFFLINE))  &&
                            !(c.getOnlineStatus().equals(OnlineConstants.STATUS_INVISIBLE))) {

                        // Add online
                        if(!mContactDatas.get(0).contains(c)) {
                            mContactDatas.get(0).add(c);
                        }

                        // Safe remove from other lists
                        mContactDatas.get(1).remove(c);
                        mContactDatas.get(2).remove(c);
                    } else {

                        if(!mContactDatas.get(1).contains(c)) {
                            mContactDatas.get(1).add(c);
                        }

                        // Safe remove from other lists
                        mContactDatas.get(0).remove(c);
                        mContactDatas.get(2).remove(c);
                    }
                }
            } else {
                // A member with no group record is treated as having left and is not shown.
                Log.w(TAG, "Member was not found in group!!!");
            }
        }

        /**
         * Redraws the group info box and avatar when this fragment's group changes. It reads
         * mGroup rather than the passed object, relying on the two being equal.
         */
        public void groupUpdated(final GroupData group) {
            // Only handle group if they are meant for this fragment
            if(group.equals(mGroup)) {
                Activity activity = FragmentGroupContacts.this.getActivity();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Any change in group object should be handled
                        mGroupInfoBox.blankInfoBoxes();
                        mGroupInfoBox.setInfoBoxGroupContactable(mGroup);

                        // Reuses the current avatar updater to reload the header image.
                        mAvatarUpdater.bindView(mAvatar, mGroup, 6);
                    }
                });
            }
        }

        public void groupReceived(GroupData group) {
            // No need to handle - could be group we're not interested in reported.
        }

        /**
         * Removing the shown group closes the whole host activity.
         */
        public void groupRemoved(final GroupData group) {
            if(group.equals(mGroup)) {
                Activity activity = FragmentGroupContacts.this.getActivity();
                if(activity != null){ // Guard against a detached fragment
                    activity.finish();
                }
            }
        }

        public void groupSubscribeFailed(String groupName, final int statusCode) {
            // No need to handle - could be group we're not interested in reported.
        }

        /**
         * Closes the host activity whichever groups were removed.
         */
        public void allGroupsRemoved() {
            Activity activity = FragmentGroupContacts.this.getActivity();
            if(activity != null){ // Guard against a detached fragment
                activity.finish();
            }
        }

        public void protectedGroupJoined(String groupName) {
            // Do not handle
        }

    };

    /**
     * Set in onAttach and used for child clicks and info box clicks.
     */
    private IOnContactableSelectedListener mActivityCallbackListener;

    private ExpandableListView mList;
    private ListImage mAvatar;
    private int mAvatarSize;

    private GroupContactsListAdapter mListAdapter;
    private GroupData mGroup;
    private ThreeLineInfoBox mGroupInfoBox;

    /**
     * Contact whose row opened the last context menu. It is kept because onContextItemSelected
     * does not look up the position again.
     */
    private ContactData mContextMenuContactData;
    /**
     * Menu info saved when the context menu opens, for items that come back without their own
     * info.
     */
    private ContextMenuInfo lastMenuInfo = null;
    /**
     * Created again on every onResume and released in onDestroy.
     */
    private ActivityAvatarUpdater mAvatarUpdater = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //Make sure that container activity implements the callback interface
        try {
            // A host that does not implement the interface fails at once with a message naming the
            // activity.
            mActivityCallbackListener = (IOnContactableSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnContactableSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain the instance of this fragment
        setRetainInstance(true);

        // Get information from fragment calling Activity and determine if we are required to create this screen
        long groupID = -1;
        // Without arguments, or without a GROUP_ID key, the ID stays at the -1 sentinel.
        Bundle args = getArguments();
        if(args != null) {
            groupID = args.getLong("GROUP_ID", -1);
        }

        // Attempt to find group
        if(groupID == -1) {
            Log.w(TAG, "Group arguments not set.");
            //Close child fragment
            ((IFragmentControlledActivity)getActivity()).onFragmentCloseRequested();
            // Create a dummy group to avoid null
            mGroup = new GroupData(-1, "Not found");
        } else {
            // Setup data
            mGroup = GroupController.getInstance().getGroup(groupID);
        }

        // Also covers a valid ID that the controller no longer knows.
        if(mGroup == null){
            Log.w(TAG, "Group was not found in controller!!!");
            //Close child fragment
            ((IFragmentControlledActivity)getActivity()).onFragmentCloseRequested();
            // Create a dummy group to avoid null
            mGroup = new GroupData(-1, "Not found");
        }

        // Get the list item height from resources
        mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);

        // Allow fragment menu
        setHasOptionsMenu(true);
    }

    /**
     * Two views are registered: the member list and the group info box. A child row gets a menu
     * for that contact in this group. A section header gets none. The info box, whose menu info is
     * not list info, gets the group menu.
     */
    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v , menuInfo);
        // Saved so that onContextItemSelected can fall back to it.
        lastMenuInfo = menuInfo;

        MenuInflater menuInflater = getActivity().getMenuInflater();

        if(menuInfo instanceof ExpandableListContextMenuInfo) {
            ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);

            int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

            // Only create a context menu for child items
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                mContextMenuContactData = (ContactData)mListAdapter.getChild(group, child);
                MenuUtil.buildContextMenu(menuInflater, menu, mContextMenuContactData, mGroup, null);
            }
        } else {
            MenuUtil.buildContextMenu(menuInflater, menu, mGroup, null, null);
        }


    }

    /**
     * Drops the saved menu info once the menu closes.
     */
    public void onContextMenuClosed(Menu menu) {
        lastMenuInfo = null;
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        ContextMenuInfo menuInfo = item.getMenuInfo();

        // Fall back to the menu info stored when the menu was created
        if(menuInfo == null){
            menuInfo = lastMenuInfo;
        }

        if(menuInfo instanceof ExpandableListContextMenuInfo) {
            ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);

            // Only respond to child item else ignore
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                // Acts on the contact saved when the menu was built, passing the host activity's
                // UI handler.
                MenuUtil.handleContextMenuAction(getActivity(), item.getItemId(), mContextMenuContactData, mGroup, ((ActivityFragmentBase)getActivity()).getUiHandler());
            }
        } else {
           // Menu info that is not list info came from the info box, so the action applies to the
           // group.
           MenuUtil.handleContextMenuAction(getActivity(), item.getItemId(), mGroup, null, ((ActivityFragmentBase)getActivity()).getUiHandler());
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Lowercase search text, where empty means no search. The adapter reads it to highlight
     * matches and to hold back live updates while a search is active.
     */
    private String mCurrentFilter = "";

    /**
     * Uses a SearchView above API 10 and an inflated EditText layout on older versions. Both paths
     * lowercase the text and store it in mCurrentFilter before filtering, so getChildView
     * highlights the same string the filter matched.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_contacts_fragment, menu);

        View searchActionView;

        final EditText searchBox;
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            final SearchView searchView = new SearchView(getActivity());
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getString(R.string.search_members));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Returning false keeps the default submit handling, and filtering already happens
                // as the text changes.
                public boolean onQueryTextSubmit(String query) {
                    // We will just filter on the fly, to avoid all the filter button tapping
                    return false;
                }
                public boolean onQueryTextChange(java.lang.String newText) {
                    String constraint = newText.toLowerCase();
                    // Set before filter() so that rows drawn from the results see the matching
                    // text.
                    mCurrentFilter = constraint;
                    mListAdapter.getFilter().filter(constraint);
                    return false;
                };
            });
            searchActionView = searchView;
            // A null searchBox marks the SearchView branch, and the check further down relies on
            // it.
            searchBox = null;
        } else {
            // Add search actionbar menu item
            LinearLayout searchEditlayout = (LinearLayout)getLayoutInflater(null).inflate(R.layout.collapsible_edittext, null);
            searchBox = (EditText)searchEditlayout.findViewById(R.id.edit_text_search);

            searchBox.setHint(getString(R.string.search_members));
            searchBox.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    String constraint = s.toString().toLowerCase();
                    mCurrentFilter = constraint;
                    mListAdapter.getFilter().filter(constraint);
                }

                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {}

                public void afterTextChanged(Editable s) {}
            });

            // Adjust buttons accordingly
            ImageButton searchButton = (ImageButton)searchEditlayout.findViewById(R.id.button_search);
            // Filtering runs on each keystroke, so the search button stays disabled.
            searchButton.setEnabled(false);

            searchActionView = (View)searchEditlayout;
        }

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);


        searchMenuItem.setActionView(searchActionView);

        // The collapse flag lets the search view expand from and collapse back into the menu item.
        searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);


        if(searchBox != null) {
            final EditText ebox = searchBox; // To be available to inner

            // legacy search edittext search
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Do not care
                    return true;
                }

                // Collapsing hides the keyboard, then clears the text. Clearing fires
                // onTextChanged with an empty filter, which brings the full member list back.
                public boolean onMenuItemActionCollapse(MenuItem item) {
                 // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ebox.getWindowToken(), 0);

                    // Clear old query
                    ebox.setText("");
                    ebox.clearFocus();

                    // Give the focus back to the general list
                    mList.requestFocus();
                    return true;
                }
            });
        } else {
            final SearchView sView = (SearchView) searchActionView;

            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Do not care
                    return true;
                }

                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Clear old query
                    sView.setQuery("", true);
                    return true;
                }
            });

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the views only when a container is given and returns null otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup mainView = null;

        // Create the required layout
        if(container != null) {
            mainView = (ViewGroup)inflater.inflate(R.layout.fragment_group_contacts, null);

            mGroupInfoBox = (ThreeLineInfoBox)mainView.findViewById(R.id.threeLineInfoBox);
            mGroupInfoBox.blankInfoBoxes();

            final View infoBoxMain = mainView.findViewById(R.id.info_box_main);

            infoBoxMain.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mActivityCallbackListener.onContactableSelected(mGroup);
                }
            });
            // Registering the info box gives it the group context menu, since its menu info is not
            // list info.
            FragmentGroupContacts.this.registerForContextMenu(infoBoxMain);

            mAvatar = (ListImage)mainView.findViewById(R.id.list_image);
            mAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);

            mList = (ExpandableListView)mainView.findViewById(R.id.list);
            // A cache hint of 0 is transparent.
            mList.setCacheColorHint(0);
            mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
            // Copy the divider for the group
            mList.setChildDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
            // Dividers are 1 px high for both groups and children.
            mList.setDividerHeight(1);

            registerForContextMenu(mList);

            // Get group indicator
            final int GROUP_INDICATOR_ATTR = ThemeManager.getThemeAttr(R.attr.listGroupIndicator, getActivity());
            mList.setGroupIndicator(getResources().getDrawable(GROUP_INDICATOR_ATTR));

            // Create the list adapter and events
            mListAdapter = new GroupContactsListAdapter();
            mList.setAdapter(mListAdapter);
            // Only the online section starts out expanded.
            mList.expandGroup(0);


            mList.setOnChildClickListener(new OnChildClickListener() {
                // Returning true marks the click as handled. A null child is ignored.
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    Contactable c = (Contactable) mListAdapter.getChild(groupPosition, childPosition);
                    if(c != null) {
                        Log.d(TAG, "Chat selected for contactable '" + c.getDisplayName() + "'");
                        mActivityCallbackListener.onContactableSelected(c);
                    }

                    return true;
                }
            });

        }

        return mainView;
    }

    /**
     * Undoes the registrations made in onResume, so a paused fragment gets no controller
     * callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Ensure we are no longer listening
        GroupController.getInstance().removeGroupListener(mListAdapter);
        ContactListController.getInstance().removeContactListener(mListAdapter);
        ContactListController.getInstance().removeContactObserver(mListAdapter);

    }

    /**
     * Releases the avatar updater, and the null guard covers an updater that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mAvatarUpdater != null){
            mAvatarUpdater.onActivityDestory();
            mAvatarUpdater = null;
        }
    }

    /**
     * Header, avatar, lists and listeners are all set up here, so each return to the screen shows
     * the controllers' current data.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Ensure that all listeners are active
        mGroupInfoBox.blankInfoBoxes();
        mGroupInfoBox.setInfoBoxGroupContactable(mGroup);

        // Bind the updater to the fragment
        if(mAvatarUpdater != null){
            mAvatarUpdater.onActivityDestory();
        }
        mAvatarUpdater = new ActivityAvatarUpdater(getActivity());
        // Setup avatar updater context and load in the image
        mAvatarUpdater.bindView(mAvatar, mAvatarSize, mGroup, 6);

        // Create new list from current data
        mListAdapter.refresh();

        // Add listener
        ContactListController.getInstance().addContactListener(mListAdapter);
        GroupController.getInstance().addGroupListener(mListAdapter);


    }

}
