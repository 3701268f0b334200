/*
 * Turns received DataMap trees into contact, group, add-on and access-control model objects, and
 * passes most of them to the DataNotifier set through setDataNotifier. parseSubProfile is the
 * entry point for a full profile map: it builds the user's own ContactData, then hands the
 * contacts, blocked, contact_add, group_sub and user_acl sub-maps to the other parse methods in
 * that order, and their results reach the notifier. parseContactUpdate is shared by the
 * contact-list, group-update and profile paths. Several parsers consult MemoryMonitor and skip,
 * drop or retry work when memory runs short, and during sign-in they also report handshake
 * progress.
 */
package com.norverex.core.integration.jswitch;

import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.integration.DataMap;
import com.norverex.core.model.contact.AccountAddon;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.ContactExtendedProfile;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.contact.LocationAccessControl;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.util.IDUtil;
import com.norverex.core.util.MemoryMonitor;
import com.norverex.core.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handle received datamap objects in jswitch and emit events to contact, group listeners.
 */
class DatamapHandler {

    private final String TAG = "DatamapHandler";

    /**
     * Receives every event this class emits; it stays null until setDataNotifier is called, so the
     * notifying parse methods need that call first.
     */
    private DataNotifier mDataNotifier;

    /**
     * Builds a ContactData carrying only the ID; parseContactsList uses it both for listed
     * contacts, which parseContactUpdate then fills, and for blocked IDs missing from the list,
     * which stay bare apart from the blocked flag.
     */
    private ContactData createContactContainer(long aContactId) {
        return new ContactData(aContactId);
    }

    /**
     * Pairs a contact from a contact_add map with the mesg text sent with that invitation;
     * parseSubProfile unpacks each pair into notifyContactInvitationReceived.
     */
    class ContactInvite {
        final ContactData mContact;
        final String mMessage;

        public ContactInvite(ContactData contactData, String message) {
            mContact = contactData;
            mMessage = message;
        }
    }

    /**
     * Returns null for a null map, otherwise one invite per key that IDUtil.parseId accepts; keys
     * that parse to -1 are skipped silently. The Vector starts at the map's size and grows by that
     * amount, so all entries fit without regrowing. Each key's value is expected to be a sub-map
     * holding name, mesg, nickname, status, rep and Icon-Id.
     */
    Vector<ContactInvite> parseContactAdd(DataMap contacts) {
        int size;
        long id;
        int i;
        String key;
        Vector<ContactInvite> contactPairs;
        DataMap contactInfo;

        if (contacts == null) {
            contactPairs = null;
        } else {
            size = contacts.size();
            contactPairs = new Vector<ContactInvite>(size, size);
            for (i = 0; i < size; i++) {
                key = contacts.getKeyAt(i);
                id = IDUtil.parseId(key);
                if (id != -1) {
                    ContactData contact = new ContactData(id);
                    contactInfo = contacts.getValueDataMap(key);
                    // rep and Icon-Id default to -1 when absent; unlike parseContactUpdate, these
                    // values are copied as read, so a -1 can reach the contact.
                    String name = contactInfo.getValueString("name");
                    String mesg = contactInfo.getValueString("mesg");
                    String nickname = contactInfo.getValueString("nickname");
                    String status = contactInfo.getValueString("status");
                    int reputation = contactInfo.getValueInt("rep", -1);
                    int iconId = contactInfo.getValueInt("Icon-Id", -1);

                    // Profile fields are copied only when a name was sent; otherwise the invite
                    // carries a ContactData holding just the ID, while the message is still
                    // attached when the pair is added below.
                    if (name != null) {
                        contact.setUsername(name);
                        contact.setNickName(nickname);
                        contact.setStatusMessage(status);
                        contact.setReputation(reputation);
                        contact.setIconId(iconId);
                        Log.v(TAG, new StringBuilder("handleContactAdd - ").append(contact.toString()).append(", ").append(
                                "Icon-Id").append(":").append(iconId).toString());
                    }
                    contactPairs.addElement(new ContactInvite(contact, mesg));
                }
            }
        }
        return contactPairs;
    }

    /**
     * Fills data in place from one contact map. Each field is read with a -1 or null default and
     * written only when present, so a partial update leaves earlier values untouched; for example
     * a map holding only status changes just the status message. The extended profile is parsed
     * first when user_data.ext exists, and the location is handled last by parseUserLocation.
     */
    void parseContactUpdate(ContactData data, DataMap contactInfo) {
        String status = contactInfo.getValueString("status");
        // OnlineConstants.get receives -1 when online-status is missing, and its result is applied
        // further down only if it is non-null.
        OnlineConstants.OnlineStatus onlineStatus = OnlineConstants.get(contactInfo.getValueInt("online-status", -1));
        int deviceType = contactInfo.getValueInt("device-type", -1);
        int state = contactInfo.getValueInt("state", -1);
        String nickname = contactInfo.getValueString("nickname");
        int privileges = contactInfo.getValueInt("privileges", -1);
        int reputation = contactInfo.getValueInt("rep", -1);
        int iconId = contactInfo.getValueInt("Icon-Id", -1);


        DataMap extProfile = contactInfo.getValueDataMap("user_data.ext");
        // user_acl.ext is read alongside the extended profile and handed to parseExtendedProfile
        // with it; it may be null.
        DataMap userDataExtAcl = contactInfo.getValueDataMap("user_acl.ext");

        if (extProfile != null) {
            parseExtendedProfile(data, extProfile, userDataExtAcl);
        }

        // -1 and null mean the value wasn't sent, so don't overwrite the ContactData with them
        if (iconId != -1)
            data.setIconId(iconId);
        if (privileges != -1) {
            data.setPriviliges(privileges);
        }
        if (reputation != -1)
            data.setReputation(reputation);
        if (status != null)
            data.setStatusMessage(status);
        if (onlineStatus != null)
            data.setOnlineStatus(onlineStatus);
        if (deviceType != -1)
            data.setDeviceType(deviceType);
        if (nickname != null)
            data.setNickName(nickname);
        if (state != -1)
            data.setState(state);
        // CONTACT is read twice: any value other than -1 sets the personal-contact flag, true only
        // for 1, so 0 clears it and a missing key leaves it as it was.
        if (contactInfo.getValueInt("CONTACT", -1) != -1)
            data.setPersonalContact(contactInfo.getValueInt("CONTACT", -1) == 1);

        // Called even when user_data.loc is absent; parseUserLocation then changes nothing, while
        // an empty map clears the contact's location.
        DataMap userDataLoc = contactInfo.getValueDataMap("user_data.loc");
        parseUserLocation(data, userDataLoc);
    }

    /**
     * Converts the contact list and blocked list into ContactData objects and delivers them
     * through notifyContactDetailsReceived in batches of up to 32. A blocked ID found in the list
     * marks that contact blocked; blocked IDs left over are appended as bare blocked contacts
     * after the loop. A null contacts map does nothing, even if a blocked list was given.
     */
    void parseContactsList(DataMap contacts, DataMap aBlockedContacts, boolean isInSigninState) {
        if (contacts != null) {
            // Initial capacity 32 with increment 32; the batch check below compares size to
            // capacity, so a batch is sent each time 32 contacts have been gathered.
            Vector<ContactData> contactVector = new Vector<ContactData>(32, 32);
            // Keyed and valued by the same ID, so a duplicate blocked ID collapses to one entry
            // and remove() both tests membership and marks the ID as handled.
            Hashtable<Long, Long> blockedVector = new Hashtable<Long, Long>();

            int i;

            // create a list of blocked contacts
            if (aBlockedContacts != null) {
                for (i = 0; i < aBlockedContacts.size(); i++) {
                    try {
                        // Blocked keys are parsed with Long.parseLong rather than IDUtil.parseId,
                        // so a non-numeric key throws, is logged and skipped, and the remaining
                        // keys are still read.
                        long blockedId = Long.parseLong(aBlockedContacts.getKeyAt(i));
                        blockedVector.put(blockedId, blockedId);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Couldn't parse blocked contact's identifier.", e);
                    }
                }
            }

            final int size = contacts.size();
            for (i = 0; i < size; ++i) {
                if (isInSigninState) {
                    // Handshake stage 2 spans progress 11 to 90: with size 100, i = 0 gives 11 and
                    // i = 99 gives (int) 79.2 + 11 = 90. The division only happens inside the
                    // loop, so an empty list never divides by zero.
                    final float percentComplete = ((float) i / (float) size) * 80.0f;
                    int progress = (int) percentComplete + 11;
                    mDataNotifier.notifyHandshakeStatusChange(2, progress);
                }

                try {
                    final long id = IDUtil.parseId(contacts.getKeyAt(i));

                    if (id != -1) {
                        DataMap contactInfo = contacts.getValueDataMapAt(i);

                        // When memory is low, only personal contacts get a contact object
                        if (((!MemoryMonitor.getInstance().isMemoryLimited()) && MemoryMonitor.getInstance().isAvailableMemory()) ||
                                (contactInfo.getValueInt("CONTACT", -1) != -1)) {
                            // The full object is built when memory is neither limited nor short;
                            // otherwise only maps carrying a CONTACT value pass, and the rest are
                            // skipped without being delivered. A skipped ID that is also blocked
                            // stays in the table and is later added as a bare blocked contact.
                            ContactData data = createContactContainer(id);

                            parseContactUpdate(data, contactInfo);

                            if (blockedVector != null && blockedVector.size() > 0) {
                                // Removing the ID here keeps it out of the leftover pass below,
                                // which would otherwise add a second, bare copy of the same
                                // blocked contact.
                                if (blockedVector.remove(new Long(id)) != null) {
                                    data.setBlocked(true);
                                }
                            }

                            contactVector.addElement(data);

                            // Send a batch of contact update events to the controllers.
                            if (contactVector.size() == contactVector.capacity()) {
                                // The same Vector object is cleared right after this call returns
                                // and then refilled with the next batch.
                                mDataNotifier.notifyContactDetailsReceived(contactVector);
                                contactVector.removeAllElements();
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // When memory is already limited the error is rethrown to the caller;
                    // otherwise MemoryMonitor is queried again and i is stepped back so the same
                    // contact is parsed on the next pass.
                    if (MemoryMonitor.getInstance().isMemoryLimited())
                        throw e;
                    else {
                        MemoryMonitor.getInstance().isAvailableMemory();
                        i--; // try again with more memory
                    }
                }
            }

            // size counts every entry in the contacts map, including ones skipped for invalid IDs
            // or low memory.
            Log.d(TAG, "handleDataMapContactsList: Parsed/Handled " + size + " contacts for bridge.");

            // Add any blocked contacts who weren't in the contact list
            Enumeration<Long> blockedEnum = blockedVector.elements();
            while (blockedEnum.hasMoreElements()) {
                // Blocked IDs that never appeared in the contact list, or were skipped above,
                // still reach the listeners as ContactData objects holding only the ID and the
                // blocked flag.
                ContactData contact = createContactContainer(blockedEnum.nextElement());
                contact.setBlocked(true);

                contactVector.addElement(contact);
            }
            blockedVector.clear();

            // Send the remaining batch of contact update events to the controllers.
            if (contactVector.size() != 0)
                mDataNotifier.notifyContactDetailsReceived(contactVector);
        }
    }

    /**
     * Builds one GroupData per valid key of group_sub, marks it subscribed, fills properties from
     * non-numeric keys and members from numeric keys, then sends notifyGroupDetailsReceived and,
     * if any members were kept, notifyGroupContactsReceived. An OutOfMemoryError retries the
     * current group unless memory is limited, in which case the remaining groups are dropped.
     */
    void parseGroupSub(DataMap subGroup, boolean isInSigninState) {
        /* For each group in the group_sub datamap, the key is the group ID. The group's own
         * datamap holds its properties under non-numeric keys (name, desc, Icon-Id, owner,
         * attributes) and its members under numeric keys (the contact IDs).
         */

        GroupData gd = null;
        long groupId;
        MemoryMonitor memMonitor = MemoryMonitor.getInstance();

        // The result only drives this warning; parsing continues either way.
        if (!memMonitor.isAvailableMemory())
            Log.w(TAG, "handleGroupSub(): Out of memory parsing groups.");
        final int size = subGroup.size();

        // Loop through each group that is in the group_sub datamap
        for (int i = 0; i < size; ++i) {
            if (isInSigninState) {
                // Handshake stage 3 spans 91 to 95: with 10 groups, i = 0 gives 91 and i = 9 gives
                // (int) 4.5 + 91 = 95.
                final float percentComplete = ((float) i / (float) size) * 5.0f;
                int progress = (int) percentComplete + 91;
                mDataNotifier.notifyHandshakeStatusChange(3, progress);
            }

            try {
                // Get group ID
                groupId = IDUtil.parseId(subGroup.getKeyAt(i));

                // If valid:
                if (groupId != -1) {
                    // Create an instance of GroupData
                    DataMap singleGroup = subGroup.getValueDataMapAt(i);
                    // The name comes straight from the name key and may be null if that key is
                    // absent.
                    gd = new GroupData(groupId, singleGroup.getValueString("name"));

                    // All of the groups in group_sub are sub'd, hard code that boolean
                    gd.setIsSubscribed(new Boolean(true));

                    Log.d(TAG, "Parsing group datamap '" + gd.getGroupName() + "'");

                    int groupMemberCount = -1; // Stays -1 when no members are listed.
                    Vector<GroupContactsCollection.GroupContact> groupContacts = null;
                    int datamapSize = singleGroup.size();
                    // Sized to the whole group map, which also counts property keys, so the
                    // capacity covers every member key.
                    groupContacts = new Vector<GroupContactsCollection.GroupContact>(datamapSize);

                    // Parse that group's datamap into its variables
                    for (int currKey = 0; currKey < datamapSize; currKey++) {
                        String groupKey = singleGroup.getKeyAt(currKey);

                        // Non-numeric keys are group properties, numeric keys are members
                        if (!StringUtil.isNumeric(groupKey)) {
                            // NB. Group name is already stored.
                            if (!groupKey.equalsIgnoreCase("name")) {
                                if (groupKey.equalsIgnoreCase("desc")) {
                                    String desc = singleGroup.getValueString("desc");
                                    gd.setGroupDescription(desc);
                                    Log.d(TAG, "  -> Description set (main): " + desc);
                                } else if (groupKey.equalsIgnoreCase("Icon-Id")) {
                                    // The plain Icon-Id key and attribute type 8 both call
                                    // setIconId, so whichever is read later in map order wins.
                                    int iconId = singleGroup.getValueInt("Icon-Id", -1);
                                    gd.setIconId(iconId);
                                    Log.d(TAG, "  -> Icon set (main): " + iconId);
                                } else if (groupKey.equalsIgnoreCase("owner")) {
                                    // owner falls back to -1 when absent and is stored as is.
                                    long owner = singleGroup.getValueLong("owner", -1);
                                    gd.setOwnerId(owner);
                                    Log.d(TAG, "  -> Owner set (main): " + owner);
                                } else if (groupKey.equalsIgnoreCase("attributes")) {
                                    // Latitude and longitude come as separate attributes, so keep them
                                    // until all attributes are read and build the Location at the end.

                                    double latitude = 1000.0;
                                    // Both start at the 1000.0 sentinel, outside any valid
                                    // coordinate, so a real 0.0 can be told apart from a missing
                                    // value.
                                    double longitude = 1000.0;

                                    // Get the "attributes" sub-object
                                    DataMap attr = singleGroup.getValueDataMap("attributes");

                                    // Loop through the attributes
                                    if (attr != null) {
                                        // Each attribute is a sub-map with an attribute_type
                                        // number and a data value whose type depends on that
                                        // number.
                                        for (int j = 0; j < attr.size(); ++j) {
                                            try {
                                                // A NumberFormatException while reading one
                                                // attribute is caught below and skips only that
                                                // attribute; the loop goes on with the next.
                                                DataMap attrMap = attr.getValueDataMapAt(j);
                                                int attributeKey = attrMap.getValueInt("attribute_type", -1);
                                                switch (attributeKey) {
                                                    case 1:
                                                        String longDesc = attrMap.getValueString("data");
                                                        gd.setLongDescription(longDesc);
                                                        Log.d(TAG, "  -> Long description set (attr): " + longDesc);
                                                        break;
                                                    case 3: {
                                                        // Discoverability is true only for data 1; missing
                                                        // data defaults to 0 and reads as false.
                                                        boolean discoverability = (attrMap.getValueInt("data", 0) == 1) ? true : false;
                                                        gd.setDiscoverability(discoverability);
                                                        Log.d(TAG, "  -> Discoverability set (attr): " + discoverability);
                                                        break;
                                                    }
                                                    case 5: {
                                                        int languageId = attrMap.getValueInt("data", -1);
                                                        gd.setLanguageId(languageId);
                                                        Log.d(TAG, "  -> Language ID set (attr): " + languageId);
                                                        break;
                                                    }
                                                    case 9:
                                                        // Latitude and longitude are only kept here; the
                                                        // Location is built after the loop once both are
                                                        // known.
                                                        latitude = attrMap.getValueDouble("data", 1000.0);
                                                        break;

                                                    case 10:
                                                        longitude = attrMap.getValueDouble("data", 1000.0);
                                                        break;

                                                    case 8: {
                                                        int iconId = attrMap.getValueInt("data", -1);
                                                        gd.setIconId(iconId);
                                                        Log.d(TAG, "  -> Icon set (attr): " + iconId);
                                                        break;
                                                    }

                                                    case 11: {
                                                        // Premium mapping: 1 means premium but not official,
                                                        // 2 means premium and official, and anything else,
                                                        // including a missing value (-1), clears both flags.
                                                        int isPremium = attrMap.getValueInt("data", -1);
                                                        if (isPremium == 1) {
                                                            gd.setIsPremium(new Boolean(true));
                                                            Log.d(TAG, "  -> Premium flag set. (attr)");
                                                            gd.setIsOfficial(new Boolean(false));
                                                            Log.d(TAG, "  -> Official flag unset. (attr)");
                                                        } else if (isPremium == 2) {
                                                            gd.setIsPremium(new Boolean(true));
                                                            Log.d(TAG, "  -> Premium flag set. (attr)");
                                                            gd.setIsOfficial(new Boolean(true));
                                                            Log.d(TAG, "  -> Official flag set. (attr)");
                                                        } else {
                                                            gd.setIsPremium(new Boolean(false));
                                                            Log.d(TAG, "  -> Premium flag unset. (attr)");
                                                            gd.setIsOfficial(new Boolean(false));
                                                            Log.d(TAG, "  -> Official flag unset. (attr)");
                                                        }
                                                        break;
                                                    }

                                                    case 15: {
                                                        String tag;
                                                        // Tags 1 to 5 come from types 15 to 19 and are
                                                        // written only when data is present, so a missing
                                                        // value keeps whatever the GroupData already holds.
                                                        if ((tag = attrMap.getValueString("data")) != null) {
                                                            gd.setTag1(tag);
                                                            Log.d(TAG, "  -> Set tag 1 (attr): " + tag);
                                                        }
                                                        break;
                                                    }

                                                    case 16: {
                                                        String tag;
                                                        if ((tag = attrMap.getValueString("data")) != null) {
                                                            gd.setTag2(tag);
                                                            Log.d(TAG, "  -> Set tag 2 (attr): " + tag);
                                                        }
                                                        break;
                                                    }

                                                    case 17: {
                                                        String tag;
                                                        if ((tag = attrMap.getValueString("data")) != null) {
                                                            gd.setTag3(tag);
                                                            Log.d(TAG, "  -> Set tag 3 (attr): " + tag);
                                                        }
                                                        break;
                                                    }

                                                    case 18: {
                                                        String tag;
                                                        if ((tag = attrMap.getValueString("data")) != null) {
                                                            gd.setTag4(tag);
                                                            Log.d(TAG, "  -> Set tag 4 (attr): " + tag);
                                                        }
                                                        break;
                                                    }

                                                    case 19: {
                                                        String tag;
                                                        if ((tag = attrMap.getValueString("data")) != null) {
                                                            gd.setTag5(tag);
                                                            Log.d(TAG, "  -> Set tag 5 (attr): " + tag);
                                                        }
                                                        break;
                                                    }

                                                    case 20: {
                                                        Integer category;
                                                        // The int result is boxed into category and unboxed
                                                        // for the -1 test; categories 1 to 5 come from types
                                                        // 20 to 24 and are written only when present.
                                                        if ((category = attrMap.getValueInt("data", -1)) != -1) {
                                                            gd.setCategory1(category);
                                                            Log.d(TAG, "  -> Set category 1 (attr): " + category);
                                                        }
                                                        break;
                                                    }

                                                    case 21: {
                                                        Integer category;
                                                        if ((category = attrMap.getValueInt("data", -1)) != -1) {
                                                            gd.setCategory2(category);
                                                            Log.d(TAG, "  -> Set category 2 (attr): " + category);
                                                        }
                                                        break;
                                                    }

                                                    case 22: {
                                                        Integer category;
                                                        if ((category = attrMap.getValueInt("data", -1)) != -1) {
                                                            gd.setCategory3(category);
                                                            Log.d(TAG, "  -> Set category 3 (attr): " + category);
                                                        }
                                                        break;
                                                    }

                                                    case 23: {
                                                        Integer category;
                                                        if ((category = attrMap.getValueInt("data", -1)) != -1) {
                                                            gd.setCategory4(category);
                                                            Log.d(TAG, "  -> Set category 4 (attr): " + category);
                                                        }
                                                        break;
                                                    }

                                                    case 24: {
                                                        Integer category;
                                                        if ((category = attrMap.getValueInt("data", -1)) != -1) {
                                                            gd.setCategory5(category);
                                                            Log.d(TAG, "  -> Set category 5 (attr): " + category);
                                                        }
                                                        break;
                                                    }

                                                    case 25: {
                                                        // Entry level here and adult under type 13 default
                                                        // to 0 when data is missing, and are written
                                                        // whenever their attribute appears.
                                                        int entryLevel = attrMap.getValueInt("data", 0);
                                                        gd.setEntryLevel(entryLevel);
                                                        Log.d(TAG, "  -> Entry level set (attr): " + entryLevel);
                                                        break;
                                                    }

                                                    case 13: {
                                                        int adult = attrMap.getValueInt("data", 0);
                                                        gd.setAdult(adult);
                                                        Log.d(TAG, "  -> Adult set (attr): " + adult);
                                                        break;
                                                    }

                                                    // Known attribute types that are ignored here
                                                    case 0:
                                                    case 2:
                                                    case 4:
                                                    case 6:
                                                    case 7:
                                                    case 12:
                                                    case 14:
                                                        break;

                                                    default:
                                                        // An unrecognised type is only logged; it changes
                                                        // nothing on the group.
                                                        Log.w(TAG, "Unhandled attribute: " + attributeKey);
                                                        break;
                                                }
                                            } catch (java.lang.NumberFormatException e) {
                                                Log.e(TAG, "Group attrbute key couldn't be parsed as a value.");
                                            }
                                        }

                                        // 1000.0 marks a coordinate that wasn't received
                                        if (latitude != 1000.0 && longitude != 1000.0) {
                                            // Location takes longitude before latitude, the same
                                            // order parseUserLocation uses; the text fields are
                                            // null, accuracy is -1.0 and the last argument is 0.0.
                                            gd.setLocation(new Location(null, longitude, latitude, null, -1.0, null, null, null, 0.0));
                                            Log.d(TAG, "  -> Location set (attr): " + latitude + ", " + longitude);
                                        }
                                    }
                                } else {
                                    // Unknown property keys are logged and ignored.
                                    Log.w(TAG, "Unknown key type: " + groupKey);
                                }
                            } // NB. else groupKey.equalsIgnoreCase( "name" ) - Already stored
                        } else {
                            /*
                             *  groupKey is numeric:
                             *
                             *  1. Parse as user ID
                             *  2. Parse capabilities from data of userId key
                             *  3. Add created user to the group's contacts
                             */
                            if (groupMemberCount == -1)
                                groupMemberCount = 0;
                            // Every numeric key counts toward the member count, even when low
                            // memory stops the member object from being built, so the count can
                            // exceed the members delivered.
                            groupMemberCount++;
                            // Member objects are built only while memory is available and not
                            // limited.
                            if (memMonitor.isAvailableMemory() && !memMonitor.isMemoryLimited()) {
                                long contactId = Long.parseLong(groupKey);
                                DataMap contactMap = singleGroup.getValueDataMapAt(currKey);
                                GroupAdminConstants.GroupAdminStatus adminStatus = GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER;

                                if (contactMap != null) {
                                    String adminFlag = contactMap.getValueString("capabilities");
                                    if (adminFlag != null && adminFlag.length() > 0) {
                                        // capabilities is a numeric string turned into an admin
                                        // status by GroupAdminConstants.get; a non-numeric value
                                        // throws NumberFormatException out of this method, because
                                        // only OutOfMemoryError is caught around each group.
                                        // Missing or empty capabilities leave the member as a
                                        // normal member.
                                        adminStatus = GroupAdminConstants.get(Integer.parseInt(adminFlag));
                                    }
                                }

                                GroupContactsCollection.GroupContact groupContact = new GroupContactsCollection.GroupContact(contactId);
                                groupContact.setAdminStatus(adminStatus);
                                groupContacts.addElement(groupContact);
                            } else if (groupContacts.size() == 0) {
                                // Ignore missing group members after first low memory event
                            } else {
                                // When memory runs short after some members were gathered, all of
                                // them are discarded, so the group is sent without a member list
                                // rather than a partial one; later members then fall into the
                                // empty-list branch while memory stays short.
                                Log.w(TAG, "Memory limitation in group '" + gd.getDisplayName() + "', will not be loaded.");
                                groupContacts.removeAllElements();
                            }
                        }
                    }

                    // Announce group detail and group contact event
                    gd.setMemberCount(groupMemberCount);
                    // Details are sent for each valid group ID that finishes parsing, with member
                    // count -1 when no numeric keys were seen; members follow only if at least one
                    // was kept.
                    mDataNotifier.notifyGroupDetailsReceived(gd);
                    if (groupContacts.size() > 0) {
                        mDataNotifier.notifyGroupContactsReceived(gd, groupContacts);
                    }
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "Out of memory parsing groups. Exception handle attempt.");
                // If memory is already limited, the method returns and no later groups are parsed;
                // otherwise the monitor is queried again and the same group is tried once more.
                if (memMonitor.isMemoryLimited()) {
                    Log.d(TAG, "Not enough memory was freed to parse even group names.");
                    return;
                } else {
                    memMonitor.isAvailableMemory();
                    i--;    // try again with more memory.
                }
            }
        }
    }

    /**
     * Handles one group change map: an optional new description, an optional contact profile, and
     * a join or leave event for contact-id. Nothing is done while memory is limited. The GroupData
     * built here is a fresh object carrying only the ID, the name if sent, and the fields set
     * below.
     */
    void parseGroupUpdate(DataMap map) {
        GroupContactsCollection.GroupContact contact;
        GroupData targetGroup;
        long groupId;
        int type;

        if (MemoryMonitor.getInstance().isMemoryLimited())
            return;

        groupId = map.getValueLong("group-id", -1);
        // group-id defaults to -1, so a missing key is reported as invalid here too.
        if (groupId < 0) {
            Log.w(TAG, "handleDataMapGroupUpdate(): Invalid group ID - less than 0.");
        } else {
            targetGroup = new GroupData(groupId, map.getValueString("name"));

            // Process group description change
            String groupDes = map.getValueString("desc");
            if (groupDes != null) {
                targetGroup.setGroupDescription(groupDes);
                // notifyGroupUpdated fires only for a description change.
                mDataNotifier.notifyGroupUpdated(targetGroup);
            }

            // The contact and join or leave handling below needs a contact-id that IDUtil.parseId
            // accepts; without one, only the description change can take effect.
            long contactId = IDUtil.parseId(map.getValueString("contact-id"));

            if (contactId != -1) {
                DataMap contactData = map.getValueDataMap("contacts");

                if (contactData != null) {
                    // Only the first entry of contacts is parsed; further entries are logged and
                    // ignored.
                    DataMap contactInfo = contactData.getValueDataMapAt(0);
                    if (contactInfo != null) {
                        if (contactData.size() > 1)
                            Log.w(TAG, "handleDataMapGroupUpdate(): > 1 contact provided in datamap");
                        ContactData targetContact = new ContactData(contactId);

                        parseContactUpdate(targetContact, contactInfo);
                        Log.d(TAG, "handleDataMapGroupUpdate(): Received contact: " + targetContact.getDisplayName());

                        // The contact's details are sent before the join or leave event, so
                        // listeners receive the updated profile first.
                        mDataNotifier.notifyContactDetailsReceived(targetContact);
                    }
                }
                // Process status update
                type = map.getValueInt("type", -1);
                switch (type) {
                    // Joined group.
                    case 0:
                        // A joined event carries the group with member count 1, the single contact
                        // being added.
                        targetGroup.setMemberCount(1);
                        contact = new GroupContactsCollection.GroupContact(contactId);
                        mDataNotifier.notifyGroupContactJoined(targetGroup, contact);
                        break;
                    // Left group.
                    case 1:
                        // A left event passes just the contact ID, not a GroupContact.
                        mDataNotifier.notifyGroupContactLeft(targetGroup, contactId);
                        break;

                    default:
                        // Any other type, including a missing one (-1), is logged and no event is
                        // sent.
                        Log.w(TAG, "handleDataMapGroupUpdate(): Wrong GROUP_UPDATE type: " + type);
                }
            }
        }
    }


    /**
     * Entry point for a full profile map. When sub-id is positive it builds the user's own
     * ContactData, with one relationship and no unread messages before parseContactUpdate fills
     * the rest, and returns it; otherwise it returns null. The add-on, contact, invite, group and
     * ACL sub-maps are then handled in that fixed order whether or not sub-id was present, each
     * skipped when absent.
     */
    ContactData parseSubProfile(DataMap map, boolean isInSigninState) {
        DataMap mapData;
        ContactData contactData = null;
        int i;

        // Parse user profile info
        if (map.getValueLong("sub-id", -1) > 0) {
            ContactData data = new ContactData(map.getValueLong("sub-id", -1));
            data.setNumberOfRelationships(1);
            data.setNumunreadMessages(0);
            parseContactUpdate(data, map);

            // nt is reported only when positive; a missing key reads as 0 and sends nothing.
            long lastNotificationTime = map.getValueLong("nt", 0);
            if (lastNotificationTime > 0) {
                mDataNotifier.notifyNotificationTimestamp(lastNotificationTime);
            }
            contactData = data;
        }

        // Parse any add-ons
        DataMap addonMap = map.getValueDataMap("addons");
        if (addonMap != null) {
            // Add-ons are reported one event each, in map order.
            Vector<AccountAddon> addons = parseAddons(addonMap);

            for (i = 0; i < addons.size(); i++)
                mDataNotifier.notifyAccountAddonReceived(addons.get(i));
        }

        // Parse contacts
        mapData = map.getValueDataMap("contacts");

        // Parse contacts together with the blocked list
        if (mapData != null) {
            DataMap blocked_contacts = map.getValueDataMap("blocked");
            // The blocked map is passed even when null; parseContactsList then marks no one
            // blocked.
            parseContactsList(mapData, blocked_contacts, isInSigninState);
        }

        // Parse contact_adds
        mapData = map.getValueDataMap("contact_add");
        if (mapData != null) {
            // Each invite becomes one notifyContactInvitationReceived call, with the mesg text as
            // the message.
            Vector<ContactInvite> invites = parseContactAdd(mapData);

            if (invites != null) {
                for (i = 0; i < invites.size(); i++) {
                    ContactInvite pair = invites.elementAt(i);
                    mDataNotifier.notifyContactInvitationReceived(pair.mContact, pair.mMessage);
                }
            }
        }

        // Parse groups
        mapData = map.getValueDataMap("group_sub");
        if (mapData != null)
            parseGroupSub(mapData, isInSigninState);

        // Access controls
        mapData = map.getValueDataMap("user_acl");

        if (mapData != null) {
            // parseUserAcl returns null when user_acl has no loc map, and then no access event is
            // sent.
            LocationAccessControl acl = parseUserAcl(mapData);
            if (acl != null) {
                mDataNotifier.notifyLocationAccessReceived(acl);
            }
        }

        return contactData;
    }

    /**
     * Turns a map of add-on ID to expiry into AccountAddon objects in map order. Keys that aren't
     * integers are logged and skipped. The expiry defaults to 0 when missing, and only values of
     * -1 or below are dropped: for keys 7 to 1200, x to 5 and 9 to -1, the result holds one
     * add-on, ID 7 with expiry 1200.
     */
    Vector<AccountAddon> parseAddons(DataMap map) {
        int key;
        Vector<AccountAddon> accountAddon = new Vector<AccountAddon>();

        for (int i = 0; i < map.size(); i++) {
            String keyString = map.getKeyAt(i);

            try {
                key = Integer.valueOf(keyString);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Addon key is not an integer!");
                continue;
            }

            long expiry = map.getValueLong(keyString, 0);
            if (expiry > -1) {
                Log.d(TAG, "Got addon " + key + " with expiry " + expiry);
                accountAddon.add(new AccountAddon(key, expiry));
            }
        }

        return accountAddon;
    }


    /**
     * Builds a new ContactExtendedProfile from user_data.ext and replaces the contact's whole
     * extended profile with it. Unlike parseContactUpdate, absent fields are not skipped: they are
     * stored as null or -1, so a partial map clears earlier values.
     */
    void parseExtendedProfile(ContactData data, DataMap userDataExt, DataMap extAcl) {
        DataMap urlMap;
        double locLat, locLon, locAccuracy;

        String[] tags = null;
        String[] urls = null;
        String name1 = userDataExt.getValueString("name1");
        String name2 = userDataExt.getValueString("name2");
        String name3 = userDataExt.getValueString("name3");
        String about = userDataExt.getValueString("about");
        int sex = userDataExt.getValueInt("sex", -1);
        int relationStatus = userDataExt.getValueInt("relstatus", -1);
        int after = userDataExt.getValueInt("after", -1);
        int utcOffset = userDataExt.getValueInt("utc_offset", -1);
        int dobDay = userDataExt.getValueInt("dob_d", -1);
        int dobMonth = userDataExt.getValueInt("dob_m", -1);
        int dobYear = userDataExt.getValueInt("dob_y", -1);
        int dobFlag = userDataExt.getValueInt("dob_flags", -1);
        int spokenLang = userDataExt.getValueInt("lang", -1);
        int optOut = userDataExt.getValueInt("optout", -1);

        urlMap = userDataExt.getValueDataMap("urls");
        if (urlMap != null) {
            // URLs and tags keep map order; the keys themselves are dropped, and each array stays
            // null when its map is absent.
            urls = new String[urlMap.size()];
            for (int i = 0; i < urlMap.size(); i++) {
                urls[i] = urlMap.getValueString(urlMap.getKeyAt(i));
            }
        }

        DataMap tagMap = userDataExt.getValueDataMap("tags");
        if (tagMap != null) {
            tags = new String[tagMap.size()];
            for (int i = 0; i < tagMap.size(); i++) {
                tags[i] = tagMap.getValueString(tagMap.getKeyAt(i));
            }
        }

        Location homeLocation = null;
        DataMap locationMap = userDataExt.getValueDataMap("home.loc");
        if (locationMap != null) {
            String locName = locationMap.getValueString("name");
            String locCountry = locationMap.getValueString("country");

            // 1000.0 is arbitary, but 0.0 is valid value for coordinates
            locLat = locationMap.getValueDouble("lat", 1000.0);
            locLon = locationMap.getValueDouble("lon", 1000.0);

            // The home location is built even when lat or lon is missing, in which case the 1000.0
            // sentinel is stored as that coordinate; accuracy defaults to -1.0.
            locAccuracy = locationMap.getValueDouble("accuracy", -1.0);

            // locName fills both the name and area arguments, source and local name are passed as
            // empty strings, and the last argument is 0.0.
            homeLocation = new Location("", locLon, locLat, locName,
                    locAccuracy, "", locName, locCountry, 0.0);
        }

        boolean optOutBool = false;
        // Search opt-out is true only for optout 1; a missing value or any other number means
        // false.
        if (optOut == 1) {
            optOutBool = true;
        }

        ContactExtendedProfile extProfile = new ContactExtendedProfile();
        extProfile.setFirstName(name1);
        extProfile.setMiddleName(name2);
        extProfile.setSurname(name3);
        extProfile.setAbout(about);
        extProfile.setUrls(urls);
        extProfile.setTags(tags);
        extProfile.setUtcOffset(utcOffset);
        extProfile.setSex(sex);
        extProfile.setRelationshipStatus(relationStatus);
        extProfile.setAfter(after);
        // Day, month and year are passed as read, so any part may be -1 when missing.
        extProfile.setDateOfBirth(dobDay, dobMonth, dobYear);
        extProfile.setDateOfBirthFlag(dobFlag);
        extProfile.setHomeLocation(homeLocation);
        extProfile.setSpokenLanguage(spokenLang);
        extProfile.setSearchOptOut(optOutBool);

        data.setExtendedProfile(extProfile);
    }

    /**
     * Carries one received avatar: the username and bridge ID it belongs to, its checksum, and the
     * raw image bytes.
     */
    class ContactIcon {
        final String mUserName;
        final String mChecksum;
        final byte[] mAvatarPayload;
        final int mBridgeId;

        public ContactIcon(String username, int bridgeId, String checksum, byte[] payload) {
            mUserName = username;
            mChecksum = checksum;
            mAvatarPayload = payload;
            mBridgeId = bridgeId;
        }
    }

    /**
     * Reads username, bridgeid (default -1) and checksum by key, but takes the avatar bytes by
     * position from the last entry, so the map must hold at least one entry and the payload must
     * come last.
     */
    ContactIcon parseIcon(DataMap map) {
        final String userName = map.getValueString("username");
        final int bridgeId = map.getValueInt("bridgeid", -1);
        final String checksum = map.getValueString("checksum");
        // The avatar bytes are the last value in the datamap
        final byte [] avatarPayload = map.getValueAt(map.size()-1).toByteArray();
        Log.d(TAG, "handleIconDataMap: Received avatar for '" + userName+
                    "' on bridge " + bridgeId +
                    " containing no. of bytes " + avatarPayload.length +
                    " checksum=" + checksum);

        return new ContactIcon(userName, bridgeId, checksum, avatarPayload);
    }

    /**
     * Returns null when the ACL map has no loc entry; otherwise the location access level comes
     * from key a, with 14 used when a is missing.
     */
    LocationAccessControl parseUserAcl(DataMap acl) {
        DataMap loc = acl.getValueDataMap("loc");

        if (loc == null)
            return null;

        LocationAccessControl result = new LocationAccessControl(loc.getValueInt("a", 14));
        return result;
    }

    /**
     * A null map leaves the contact's location alone and an empty map clears it to null. Otherwise
     * a Location is stored in both branches: with real coordinates when both lon and lat are
     * present, or with the 1000.0 sentinel for both and accuracy -1 when either is missing,
     * keeping source, names, country and time either way.
     */
    void parseUserLocation(ContactData data, DataMap loc) {
        if (loc != null) {
            if (loc.isEmpty()) {
                data.setLocation(null);
            } else {
                String lonStr = loc.getValueString("lon");
                String latStr = loc.getValueString("lat");

                // Presence is tested through the string form, then the same keys are read again as
                // doubles for the Location.
                if (lonStr != null && latStr != null) {

                    Location location = new Location(loc.getValueString("src"),
                            loc.getValueDouble("lon", 1000.0), loc.getValueDouble("lat", 1000.0),
                            loc.getValueString("name"), loc.getValueDouble("accuracy", -1),
                            loc.getValueString("localname"), loc.getValueString("area"),
                            loc.getValueString("country"), loc.getValueDouble("time", -1));
                    data.setLocation(location);
                } else {
                    Location location = new Location(loc.getValueString("src"), 1000.0, 1000.0,
                            loc.getValueString("name"), -1, loc.getValueString("localname"),
                            loc.getValueString("area"), loc.getValueString("country"), loc.getValueDouble("time", -1));
                    data.setLocation(location);
                }
            }
        }
    }


    /**
     * Must be called before parsing, since the parse methods send every event through this field.
     */
    public void setDataNotifier(DataNotifier d) {
        mDataNotifier = d;
    }
}
