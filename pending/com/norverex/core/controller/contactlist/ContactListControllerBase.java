/*
 * Keeps a local contact store in step with contact and group messages from a JSwitchConnection,
 * and tells collection-wide listeners and per-contact observers about changes. Once setJswitch
 * registers the inner listeners, received contact details go through updateContacts. That path
 * merges each contact into the shared ContactCollection, adjusts its relationship count, sorts
 * results into new, updated and newly personal sets, notifies listeners, and then hands the batch
 * to the group controller. Invitation messages are kept in a table keyed by contact id until an
 * invite is answered. setContactCollection and setControllers must be called before updates
 * arrive, because the update paths use the collection and group controller directly. A sign-out
 * without a live session, or a new session that is not resuming, empties the collection.
 */
package com.norverex.core.controller.contactlist;

import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants.GroupAdminStatus;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.constants.OnlineConstants.OnlineStatus;
import com.norverex.core.controller.ControllerListenerManager;
import com.norverex.core.controller.ControllerListenerManager.ListenerAction;
import com.norverex.core.controller.ObserversManager;
import com.norverex.core.controller.ObserversManager.ObserverAction;
import com.norverex.core.controller.NorverexController;
import com.norverex.core.controller.account.MyAccountControllerBase;
import com.norverex.core.controller.group.GroupControllerBase;
import com.norverex.core.integration.ContactIntegrationListener;
import com.norverex.core.integration.GroupIntegrationListener;
import com.norverex.core.integration.LoginListener;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.HashtableEntry;
import com.norverex.core.model.contact.ContactCollection;
import com.norverex.core.model.contact.ContactCollection.ContactMatcher;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupContactsCollection.GroupContact;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.util.MemoryListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles updating of Contact/Friend data, including invites.
 */
public class ContactListControllerBase extends NorverexController implements MemoryListener
{
    /**
     * Serves both as the controller name passed to the superclass and as the tag on every log
     * line.
     */
    private static final String TAG = "ContactListController";

    /**
     * Receives collection-wide events: contacts received, joined, updated or removed, all contacts
     * removed, and invitations. Each notify method skips building an action when this manager has
     * no listeners.
     */
    private final ControllerListenerManager mControllerListeners = new ControllerListenerManager();

    /**
     * Observers are registered against an entry built from a contact id, so
     * notifyObserverContactUpdated reaches only those watching that id.
     */
    private ObserversManager mContactObservers = new ObserversManager();
    
    /**
     * Used by the invitation handler to tell whether an inviting contact is the signed-in account
     * itself. While it is null, invitations are not processed at all.
     */
    private MyAccountControllerBase mMyAccountController;

    /**
     * A single instance serves as both the contact-details listener and the group listener;
     * setJswitch registers it for both roles.
     */
    private final PrivateIntegrationListener mContactIntegrationListener = new PrivateIntegrationListener();

    /**
     * Stays null until setContactCollection is called. The getters return null or 0 in that case,
     * but the update and invitation paths call it without a check.
     */
    private ContactCollection mContactsCollection;

    /**
     * Set by setControllers. updateContacts passes every processed batch to it after storage has
     * been updated.
     */
    private GroupControllerBase mGroupController;

    /**
     * Only its logonNewSession reacts, clearing the collection when a session is not resumed.
     */
    private PrivateLoginListener mLoginListener = new PrivateLoginListener();

    /**
     * Holds invitation messages keyed by contact id. A message is stored only when it is non-null,
     * since a Hashtable cannot hold null values. Entries are removed when an invite is confirmed
     * or declined.
     */
    private Hashtable<Long, String> mInviteMessages = new Hashtable<Long, String>();
    
    public ContactListControllerBase()
    {
        super(TAG);
    }

    public synchronized void addContactListener(ContactListListener aListener)
    {
        mControllerListeners.addControllerListener(aListener);
    }

    public synchronized void removeContactListener(ContactListListener aListener)
    {
        mControllerListeners.removeControllerListener(aListener);
    }

    public synchronized void removeContactObserver(ContactableObserver aObserver)
    {
        mContactObservers.removeObserver(aObserver);
    }

    public synchronized void removeContactObserver(final ContactData aContact, final ContactableObserver aObserver)
    {
        // A null contact or null observer is ignored, which mirrors the checks in
        // addContactObserver.
        if(aContact != null && aObserver != null)
        {
            // Contacts with negative ids are never registered in addContactObserver, so there is
            // nothing to remove for them.
            if(aContact.getId() >= 0)
            {
                // The key is built from the id in the same way as in addContactObserver, so
                // removal finds the same registration.
                HashtableEntry entry = new HashtableEntry(aContact.getId());
                mContactObservers.removeObserver(entry, aObserver);
            }
        }
    }

    public void requestExtendedProfile(long contactId)
    {
        // When no connection has been set, the query is simply not sent.
        JSwitchConnection jswitch = getJswitch();
    	if (jswitch != null)
    	{
    		jswitch.sendSubProfileQuery(contactId);
    	}
    }
    
    public synchronized void addContactObserver(final ContactData aContact, ContactableObserver aObserver)
    {
        if(aObserver != null && aContact != null)
        {
            // A negative id makes the registration a silent no-op, so an observer attached to such
            // a contact never receives updates.
            if(aContact.getId() >= 0)
            {
                HashtableEntry entry = new HashtableEntry(aContact.getId());
                mContactObservers.addObserver(entry, aObserver);
            }
        }
    }

    public void notifyObserverContactUpdated(final ContactData aContact)
    {
        if(aContact != null)
        {
            ObserverAction action = new ObserverAction()
            {
                @Override
                public boolean performAction(Object aListener)
                {
                    ((ContactableObserver) aListener).contactableUpdate(aContact);
                    return true;
                }
            };
            // Observers registered through addContactObserver under this contact's id receive
            // contactableUpdate with the same ContactData instance.
            HashtableEntry entry = new HashtableEntry(aContact.getId());
            mContactObservers.performObserverAction(entry, action);
        }
    }

    /**
     * Empties only the contact store. Listeners, observers and stored invite messages are left in
     * place.
     */
    private void clearAll()
    {
        if (mContactsCollection != null)
        {
            mContactsCollection.removeAll();
        }
    }

    public void inviteContact(long aContactId)
    {
        // Sends the invite with no message. This overload uses the connection without a null
        // check.
        getJswitch().sendAddPersonalContact(aContactId, null);
    }

    public void inviteContact(String aContactName)
    {
        inviteContact(aContactName, null);
    }

    public void inviteContact(String aContactName, String aMessage)
    {
        final JSwitchConnection jswitch = getJswitch();
        // A null or empty name sends nothing and only logs a warning.
        if (aContactName != null && aContactName.length() != 0)
        {
            // An empty message is sent as null, so the server sees no message for both null and
            // "".
            if (aMessage == null || aMessage.length() == 0)
            {
                jswitch.sendAddPersonalContact(aContactName, null);
            }
            else
            {
                jswitch.sendAddPersonalContact(aContactName, aMessage);
            }
        }
        else
        {
            Log.w(TAG, "Tried to invite a null contact!");
        }
    }

    public void inviteContact(long aContactId, String aMessage)
    {
        final JSwitchConnection jswitch = getJswitch();
        // As in the name-based overload, an empty message is sent as null.
        if (aMessage == null || aMessage.length() == 0)
        {
            jswitch.sendAddPersonalContact(aContactId, null);
        }
        else
        {
            jswitch.sendAddPersonalContact(aContactId, aMessage);
        }
    }

    /**
     * For every removed group member, looks up the stored contact and lowers its relationship
     * count. Members that are not stored are logged and skipped.
     */
    public void onGroupContactsRemoved(Vector<GroupContact> aGroupContacts)
    {
        if (aGroupContacts != null)
        {
            // group specific contact removed
            for (Enumeration<GroupContact> contactsEnum = aGroupContacts.elements(); contactsEnum.hasMoreElements();)
            {
                GroupContact groupContact = contactsEnum.nextElement();
                ContactData contact = getContact(groupContact.getContactID());
                if (contact == null)
                {
                    Log.w(TAG, "onGroupContactsRemoved: Missing contact ID:" + groupContact.getContactID());
                    continue;
                }
                // The collection is updated only while the count stays above zero. A contact at
                // zero or below remains in the store until purgeUnusedContacts removes it.
                if (contact.decrementRelationships() > 0)
                {
                    mContactsCollection.updateContact(contact);
                }
            }
        }
    }

    public Vector<ContactData> getPrivateContacts()
    {
        // Matches contacts flagged as personal, whatever their state bits. With no collection the
        // method returns null rather than an empty vector.
        class PrivateContactMatcher implements ContactMatcher
        {
            public boolean isMatching(ContactData aContact)
            {
                return aContact.isPersonalContact();
            }
        }

        return mContactsCollection != null ? mContactsCollection.searchContacts(new PrivateContactMatcher()) : null;
    }

    public int getTotalContactCount()
    {
        // Returns 0 rather than failing when no collection has been set.
        return mContactsCollection != null ? mContactsCollection.getTotalContactCount() : 0;
    }

    public Vector<ContactData> getInvitingContacts()
    {
        class InvitingContactMatcher implements ContactMatcher
        {
            public boolean isMatching(ContactData aContact)
            {
                // State bit 1 must be set, so a non-personal contact with further state bits
                // set is still listed as inviting.
                return !aContact.isPersonalContact() && (aContact.getState() & 1) != 0;
            }
        }

        // Returns null when no collection is set, like the other search methods.
        return mContactsCollection != null ? mContactsCollection.searchContacts(new InvitingContactMatcher()) : null;
    }

    public Vector<ContactData> getBlockedContacts()
    {
        class BlockedContactMatcher implements ContactMatcher
        {
            public boolean isMatching(ContactData aContact)
            {
                // Selects on the blocked flag alone, so a blocked contact can also show up in the
                // private or inviting lists.
                return aContact.isBlocked() ;
            }
        }

        return mContactsCollection != null ? mContactsCollection.searchContacts(new BlockedContactMatcher()) : null;
    }

    /**
     * A new group member gains one relationship, is written back, and listeners receive
     * contactJoined. A member that is not already stored is logged and never added.
     */
    public void onGroupContactJoined(GroupData storedGroup, GroupContact aContact)
    {
        if (storedGroup != null && aContact != null)
        {
            // Get stored contact.
        	ContactData storedContact = mContactsCollection.getContact(aContact.getContactID());
            if (storedContact != null)
            {
                storedContact.incrementRelationships();
                mContactsCollection.updateContact(storedContact);
                notifyListenersContactJoined(storedContact, storedGroup);
            }
            else
            {
                Log.e(TAG, "onGroupContactsReceived - There is no stored contact with ID:" + aContact.getContactID() + " and bridge ID:" + storedGroup);
            }
        }
        else
        {
            Log.w(TAG, "onGroupContactJoined(): Null parameters.");
        }
    }

    /**
     * Every known member gains one relationship, and all of them are written back in a single
     * updateContacts call. Example: with three members of which one is unknown, two counts rise,
     * and listeners get one contactsReceived call holding those two contacts.
     */
    public void onGroupContactsReceived(GroupData aGroup, Vector<GroupContact> aGroupContacts)
    {
        if (aGroupContacts != null)
        {
            int size = aGroupContacts.size();
            if (size != 0)
            {
                Vector<ContactData> contactDatas = new Vector<ContactData>(size);

                // Get stored contacts.
                for (Enumeration<GroupContact> groupContactEnum = aGroupContacts.elements(); groupContactEnum.hasMoreElements();)
                {
                    GroupContact groupContact = groupContactEnum.nextElement();
                    ContactData storedContact = mContactsCollection.getContact(groupContact.getContactID());
                    if (storedContact != null)
                    {
                        storedContact.incrementRelationships();
                        contactDatas.addElement(storedContact);
                    }
                    else
                    {
                        Log.e(TAG, "onGroupContactsReceived - There is no stored contact with ID:" + groupContact.getContactID());
                    }
                }

                // No notification goes out when none of the members were found in the store.
                if (contactDatas.size() != 0)
                {
                    mContactsCollection.updateContacts(contactDatas);
                    notifyListenersContactsReceived(contactDatas, aGroup);
                }
            }
        }
    }

    /**
     * Notifies observers whether its a group contact or group specific contact
     * that is removed.   
     */
    public void notifyListenersContactRemovedFromGroup(final ContactData contact, final GroupData group)
    {
        // Sent with a null group both when a personal contact is removed and when an un-invited or
        // unblocked contact drops out of a batch.
        if(mControllerListeners.size() != 0)
        {
            ListenerAction action = new ListenerAction()
            {
                public boolean performAction(Object aListener)
                {
                    ((ContactListListener) aListener).contactRemoved(contact, group);
                    return true;
                }
            };
            mControllerListeners.performListenerAction(action);
        }
    }

    /**
     * Called with a null group for contacts arriving through contact details, and with the group
     * when members arrive through onGroupContactsReceived.
     */
    private void notifyListenersContactsReceived(final Vector<ContactData> contactDatas, final GroupData group)
    {
        if (mControllerListeners.size() != 0)
        {
            ListenerAction action = new ListenerAction()
            {
                public boolean performAction(Object aListener)
                {
                    ((ContactListListener) aListener).contactsReceived(contactDatas, group);
                    return true;
                }
            };
            mControllerListeners.performListenerAction(action);
        }
    }

    private void notifyListenersContactJoined(final ContactData storedContact, final GroupData storedGroup)
    {
        if (mControllerListeners.size() != 0)
        {
            ListenerAction action = new ListenerAction()
            {
                public boolean performAction(Object aListener)
                {
                    ((ContactListListener) aListener).contactJoined(storedContact, storedGroup);
                    return true;
                }
            };
            mControllerListeners.performListenerAction(action);
        }
    }

    /**
     * Notifies observers that contacts already in the friend list were updated.
     */
    public void notifyListenersContactListUpdated(final Vector<ContactData> contactDatas, final GroupData group)
    {
        // updateContactsStorage calls this only with personal contacts that were already stored
        // and did not just become personal.
        if (mControllerListeners.size() != 0)
        {
            ListenerAction action = new ListenerAction()
            {
                public boolean performAction(Object aListener)
                {
                    ((ContactListListener) aListener).contactListUpdated(contactDatas, group);
                    return true;
                }
            };
            mControllerListeners.performListenerAction(action);
        }
    }

    /**
     * This is typically used on sign-out, in order to remove all references UI
     * Controllers currently hold relating to friends or groups.
     */
    private void notifyListenersAllContactsRemoved()
    {
        if (mControllerListeners.size() != 0)
        {
            ListenerAction action = new ListenerAction()
            {
                public boolean performAction(Object aListener)
                {
                    ((ContactListListener) aListener).allContactsRemoved();
                    return true;
                }
            };
            mControllerListeners.performListenerAction(action);
        }
    }

    private void notifyListenersInvitationReceived(final ContactData contact, final String message)
    {
        if (mControllerListeners.size() != 0)
        {
            ListenerAction action = new ListenerAction()
            {
                public boolean performAction(Object aListener)
                {
                    ((ContactListListener) aListener).invitingContactReceived(contact, message);
                    return true;
                }
            };
            mControllerListeners.performListenerAction(action);
        }
    }

    public void deletePersonalContact(ContactData aContact)
    {
        final JSwitchConnection jswitch = getJswitch();
        // Only asks the server to delete the contact. The local collection is not changed here.
        if (jswitch != null && aContact != null)
        {
            jswitch.sendDeletePersonalContact(aContact.getId());
        }
    }

    public ContactData getContact(long contactsId)
    {
        // Returns null both when no collection is set and when the id is unknown.
        return mContactsCollection == null ? null : mContactsCollection.getContact(contactsId);
    }

    // -------------------------------------------
    // Overridden Methods
    // -------------------------------------------

    @Override
    public void signedOut(boolean aSessionAlive)
    {
        // While the session is still alive, the contacts are kept. Listeners are told before the
        // store is emptied, so they drop their references while the contacts still exist.
        if (!aSessionAlive)
        {
            notifyListenersAllContactsRemoved();
            clearAll();
        }
    }

    /**
     * Reacts to nothing; low-memory handling is done in onLowMemoryMode.
     */
    protected void handleOutOfMemory()
    {
    }

    public void setContactCollection(ContactCollection contactCollection)
    {
        // Replaces the store reference outright. Contacts held in a previous collection are not
        // carried over.
        mContactsCollection = contactCollection;
    }

    public void confirmInviteRequest(ContactData contact, boolean accept)
    {
        // The contact must not be null here, because its id is read before sendInviteConfirmation
        // makes its own null check.
        this.mInviteMessages.remove(contact.getId());
        sendInviteConfirmation(contact, accept);
    }

    /**
     * Responds to a contact inviting you as a friend.
     * @param aAccept If true then accept the invite, otherwise decline it.
     */
    protected void sendInviteConfirmation(ContactData contact, boolean aAccept)
    {
        // A null contact sends nothing.
        if (contact != null)
        {
            long contactId = contact.getId();
            JSwitchConnection jswitch = getJswitch();
            if (aAccept)
            {
                this.mInviteMessages.remove(contactId);
                // Accepting also sends an add-personal-contact request back to the same id with a
                // fixed message, so the inviter is added in turn.
                jswitch.sendAcceptContactInvitation(contactId);
                jswitch.sendAddPersonalContact(contactId, "You added me - I'd like to add you too");
            }
            else
            {
                this.mInviteMessages.remove(contactId);
                // Declining sends only the decline. The stored message is removed in both
                // branches.
                jswitch.sendDeclineContactInvitation(contactId);
            }
        }
    }

    /**
     * @see com.norverex.core.controller.NorverexController#setJswitch(com.norverex.core.integration.jswitch.JSwitchConnection)
     */
    @Override
    public void setJswitch(JSwitchConnection aJswitch)
    {
        // The superclass is updated first, so getJswitch already returns the new connection when
        // its listeners are registered.
        super.setJswitch(aJswitch);
        // With a null connection, no listeners are added.
        if (aJswitch != null)
        {
            aJswitch.addContactDetailsReceivedListener(mContactIntegrationListener);
            aJswitch.addGroupIntegrationListener(mContactIntegrationListener);
            aJswitch.addLoginListener(mLoginListener);
        }
    }

    public void blockContact(long aContactId)
    {
        final JSwitchConnection jswitch = getJswitch();
        // Does nothing without a connection. The block state changes locally only when updated
        // contact details arrive.
        if (jswitch != null)
        {
            jswitch.sendBlockContact(aContactId);
        }
    }

    public void unblockContact(long aContactId)
    {
        final JSwitchConnection jswitch = getJswitch();
        // Same as blockContact: nothing is sent without a connection.
        if (jswitch != null)
        {
            jswitch.sendUnblockContact(aContactId);
        }
    }
    
    /**
     * A value of -1 marks state, relationship count and unread count as unset, and each is reset
     * to 0. A null online status becomes offline. Example: a contact received with state -1 and 2
     * relationships ends with state 0 and 2 relationships.
     */
    private void setContactDefaults(ContactData contact)
    {
        if (contact.getOnlineStatus() == null)
        {
            contact.setOnlineStatus(OnlineConstants.STATUS_OFFLINE);
        }
        if (contact.getState() == -1)
        {
            contact.setState(0);
        }
        if (contact.getNumberOfRelationships() == -1)
        {
            contact.setNumberOfRelationships(0);
        }
        if (contact.getNumUnreadMessages() == -1)
        {
            contact.setNumunreadMessages(0);
        }
    }
    
    /**
     * Edits the given vector in place. Each entry is replaced by the stored instance, and entries
     * that need no further handling are removed with i-- so that the element shifted into slot i
     * is checked next. After the call, the vector holds only handled contacts, which
     * updateContacts then passes to the group controller.
     */
    private void updateContactsStorage(Vector<ContactData> aContactDatas)
    {
        // Collected separately so new, updated and newly personal contacts can be stored and
        // announced in three batches after the loop.
        Vector<ContactData> newContacts = null;
        Vector<ContactData> updatedContacts = null;
        Vector<ContactData> becamePersonal = null;
        // These counts size the notification vectors and skip the filtering loops when they are
        // zero.
        int updatedPersonalContacts = 0;
        int receivedPersonalContacts = 0;
        
        //if it is personal contact do not add relationship - but if the state changes to
        // put contact as personal contact - then add relationship
        
        for (int i = 0; i < aContactDatas.size(); i++)
        {
            ContactData contact = aContactDatas.elementAt(i);
            ContactData storedContact = mContactsCollection.getContact(contact.getId());
            Log.v(TAG, "updateContactsStorage - received: " + contact.toString());
            if (storedContact != null)
            {
                Log.v(TAG, "updateContactsStorage - stored: " + storedContact.toString());
            }
            else
            {
                Log.v(TAG, "updateContactsStorage - not in collection.");
            }
            // True when the contact is already stored. This decides whether it lands in the new
            // batch or in one of the update batches.
            boolean bUpdateContact = storedContact != null;
            boolean incrementRelationsPersonal = false;
            boolean incrementRelationsBlocked = false;
            int contactState = contact.getState();
            // state bit 1: invite received
            if ((contactState & 1) != 0)
            {
                // A newly seen inviting contact gets defaults and one relationship if it is
                // already personal, and becomes the stored instance.
                if (!bUpdateContact)
                {
                    setContactDefaults(contact);
                    incrementRelationsPersonal = contact.isPersonalContact();
                    storedContact = contact;
                }
                else
                {
                    //if existing contact says it is not personal while the received contact is personal
                    //increment relationship because contact becomes personal
                    if (contact.isPersonalContact() && !storedContact.isPersonalContact())
                    {
                    	incrementRelationsPersonal = true;
                    }
                    else
                    {
                    	incrementRelationsPersonal = false;
                    }
                        
                    // When merge returns false the contact is dropped from the batch without any
                    // notification. Example: with a batch [A, B, C] where A fails to merge, A is
                    // removed, i becomes -1, the loop raises it to 0, and B is handled next.
                    if (!storedContact.merge(contact))
                    {
                        aContactDatas.removeElementAt(i--);
                        continue;
                    }
                }
            }
            // state bit 4: un-invite
            else if ((contactState & 4) != 0)
            {
                // A stored contact with no relationships left is reported as removed and dropped
                // from the batch, although it stays in the collection.
                if (bUpdateContact)
                {
                    if (storedContact.getNumberOfRelationships() <= 0)
                    {
                        notifyListenersContactRemovedFromGroup(storedContact, null);
                        aContactDatas.removeElementAt(i--);
                        continue;
                    }
                    // A stored contact that still has relationships keeps them but loses its state
                    // bits.
                    storedContact.setState(0);
                }
                else
                {
                    // An un-invited contact that is not yet stored is still added as a new
                    // contact, with defaults applied.
                    setContactDefaults(contact);
                    storedContact = contact;
                }
                //set personal to false when an un-invite is received
                storedContact.setPersonalContact(false);
            }
            else
            {
                if (!bUpdateContact)
                {
                    // A new contact gains one relationship for being personal and one for being
                    // blocked. Example: a contact arriving with a count of -1 that is both
                    // personal and blocked is set to 0 and then ends at 2.
                    setContactDefaults(contact);
                    incrementRelationsPersonal = contact.isPersonalContact();
                    incrementRelationsBlocked = contact.isBlocked();
                    storedContact = contact;
                }
                else
                {
                    //If blocked flag set to false.
                    if (contact.isBlockedSet() &&
                            (!contact.isBlocked() && storedContact.isBlocked()))
                    {
                        // At zero or below, the unblocked contact is reported as removed and
                        // dropped from the batch. Otherwise it falls through to the merge below.
                        if (storedContact.decrementRelationships() <= 0)
                        {
                            notifyListenersContactRemovedFromGroup(storedContact, null);
                            aContactDatas.removeElementAt(i--);
                            continue;
                        }
                    }
                    else
                    {
                        	// Only the change from not personal to personal adds a relationship. A
                        	// contact that was already personal gains nothing.
                        	if (contact.isPersonalContact() && !storedContact.isPersonalContact())
                            {
                            	incrementRelationsPersonal = true;
                            }
                        	else
                        	{
                        		incrementRelationsPersonal = false;
                        	}
                        // Only the change from not blocked to blocked adds a relationship.
                        if(contact.isBlocked() && !storedContact.isBlocked())
                        {
                            incrementRelationsBlocked = true;
                        }
                    }
                    // Both update sub-branches merge here. A false result drops the contact from
                    // the batch, just like the invite branch.
                    if(!storedContact.merge(contact))
                    {
                        aContactDatas.removeElementAt(i--);
                        continue;
                    }
                }
            }
            // Each contact gains at most two relationships per batch, one for each flag.
            if(incrementRelationsPersonal)
            {
                storedContact.incrementRelationships();
            }
            if(incrementRelationsBlocked)
            {
                storedContact.incrementRelationships();
            }
            // The batch then holds the stored instance, so later notifications and the group
            // controller see the merged data.
            aContactDatas.setElementAt(storedContact, i);
            if(!bUpdateContact)
            {
                if(newContacts == null)
                {
                    // The capacity is the number of entries still left in the batch, which bounds
                    // how many new contacts can follow.
                    newContacts = new Vector<ContactData>(aContactDatas.size()-i);
                }
                newContacts.addElement(storedContact);
                if(storedContact.isPersonalContact())
                {
                	receivedPersonalContacts++;
                }
            }
            else
            {
                //contacts that just became personal are reported as received, the rest as updated
            	if (!incrementRelationsPersonal)
            	{
	                if(updatedContacts == null)
	                {
	                    updatedContacts = new Vector<ContactData>(aContactDatas.size()-i);
	                }
	                updatedContacts.addElement(storedContact);
	                if (storedContact.isPersonalContact())
	                {
	                    ++updatedPersonalContacts;
	                }
            	}
            	else
            	{
            		// Contacts that just became personal are stored and announced apart from the
            		// other updates.
            		if (becamePersonal == null)
            		{
            			//construct vector with initial capacity = 10 and increment = 10
            			becamePersonal = new Vector<ContactData>(10, 10);
            		}
            		becamePersonal.addElement(storedContact);
            	}
                
                //give notification to the observers saying that specific contact updated.
                notifyObserverContactUpdated(storedContact);
            }
        }
        // The logged size already excludes every contact dropped during the loop.
        Log.d(TAG, "updateContactsStorage(): Received/Handled " + aContactDatas.size() + " contacts.");
        if(newContacts != null && newContacts.size() != 0)
        {
            // All new contacts are stored together, but only the personal ones are announced
            // through contactsReceived.
            mContactsCollection.putContacts(newContacts);
            Vector<ContactData> notifyNewContacts = null;
            if (receivedPersonalContacts > 0)
            {
                notifyNewContacts = new Vector<ContactData>(receivedPersonalContacts);
                for(Enumeration<ContactData> contactsEnum = newContacts.elements(); contactsEnum.hasMoreElements();)
                {
                    ContactData contactData = contactsEnum.nextElement();
                    // Skips null entries with an error log instead of failing the notification.
                    if(contactData == null)
                    {
                        Log.e(TAG, "Failed to store new contact.");
                        continue;
                    }
                    if(contactData.isPersonalContact())
                    {
                        notifyNewContacts.addElement(contactData);
                    }
                }
            }
            // Clearing newContacts does not affect notifyNewContacts, which is a separate vector
            // holding the same elements.
            newContacts.removeAllElements();
            if(notifyNewContacts != null)
            {
                notifyListenersContactsReceived(notifyNewContacts, null);
            }
        }
        // Updated contacts are all written back. Only the personal ones go to contactListUpdated,
        // while non-personal ones were reported only to their per-contact observers.
        if(updatedContacts != null && updatedContacts.size() != 0)
        {
            mContactsCollection.updateContacts(updatedContacts);
            if(updatedPersonalContacts > 0)
            {
                Vector<ContactData> notifyContactsVector = new Vector<ContactData>(updatedPersonalContacts);
                for(Enumeration<ContactData> contactsEnum = updatedContacts.elements(); contactsEnum.hasMoreElements();)
                {
                    ContactData contactData = contactsEnum.nextElement();
                    if(contactData.isPersonalContact())
                    {
                        notifyContactsVector.addElement(contactData);
                    }
                }
                updatedContacts.removeAllElements();
                if(notifyContactsVector != null)
                {
                    notifyListenersContactListUpdated(notifyContactsVector, null);
                }
            }
        }
        // Contacts that just became personal are written back and announced as received rather
        // than updated, so listeners see them as newly added friends.
        if(becamePersonal != null && becamePersonal.size() != 0)
        {
        	mContactsCollection.updateContacts(becamePersonal);
        	notifyListenersContactsReceived(becamePersonal, null);
        }
    }

    public void updateContacts(Vector<ContactData> aContactDatas)
    {
        // Storage runs first so the vector holds the merged stored instances, with dropped entries
        // removed, before the group controller sees it. mGroupController must already be set.
        updateContactsStorage(aContactDatas);
        mGroupController.notifyGroupsContactsUpdated(aContactDatas);
    }

    public void onLowMemoryMode()
    {
        class GroupContactMatcher implements ContactMatcher
        {
            public boolean isMatching(ContactData aContact)
            {
                // Removes every non-personal contact, and also personal contacts whose state
                // equals exactly 4. Example: a personal contact with state 5 is kept, and one with
                // state 4 is removed.
                return !aContact.isPersonalContact() || (aContact.isPersonalContact() && aContact.getState() == 4);
            }
        }
        mContactsCollection.removeContacts(new GroupContactMatcher());
    }

    public void purgeUnusedContacts()
    {
        mContactsCollection.removeContacts(new ContactMatcher()
        {
            public boolean isMatching(ContactData aContact)
            {
                // Removes contacts whose relationship count has fallen to zero or below, such as
                // those left by onGroupContactsRemoved.
                return aContact.getNumberOfRelationships() <= 0;
            }
        });
    }

    public void setControllers(MyAccountControllerBase accountController, GroupControllerBase groupController)
    {
        // Must be called before contact details or invitations arrive; otherwise invitations are
        // ignored and updateContacts cannot reach the group controller.
        mMyAccountController = accountController;
        mGroupController = groupController;
    }

    public String getInvitingContactMessage(ContactData contact)
    {
        // Returns null when the invitation carried no message, or once the invite has been
        // answered.
        String message = this.mInviteMessages.get(contact.getId());

        return message;
    }

    /**
     * Turns connection callbacks into calls on the outer controller. Only contact details,
     * invitations and a contact leaving with no group are acted on.
     */
    private class PrivateIntegrationListener implements ContactIntegrationListener, GroupIntegrationListener
    {
        // -------------------------------------------
        // Group Integration Listener Methods
        // -------------------------------------------

        /**
         * @see com.norverex.core.integration.GroupIntegrationListener#groupContactsReceived(com.norverex.core.model.group.GroupData, Vector)
         */
        public void groupContactsReceived(GroupData aGroup, Vector<GroupContact> aGroupContacts)
        {
            // Ignore
        }

        /**
         * Leaving a group does not change relationship counts here; member removal goes through
         * onGroupContactsRemoved.
         */
        public void onGroupLeft(long aGroupId)
        {
            // Ignore
        }

        // -------------------------------------------
        // Contact Integration Listener Methods
        // -------------------------------------------

        /**
         * @see com.norverex.core.integration.ContactIntegrationListener#contactDetailsReceived(Vector)
         */
        public void contactDetailsReceived(Vector<ContactData> aContacts)
        {
            // All received contact details take the full merge-and-notify path in updateContacts.
            updateContacts(aContacts);
        }

        /**
         * @see com.norverex.core.integration.ContactIntegrationListener#contactInvitationReceived(ContactData,
         *      String)
         */
        public void contactInvitationReceived(ContactData aContact, String aMessage)
        {
            // A null contact is ignored without logging.
            if (aContact != null)
            {
                Log.d(TAG, "contactInvitationReceived - " + aContact.toString() + ", Message:" + aMessage);
                // Check if we know them.
                ContactData storedContact = mContactsCollection.getContact(aContact.getId());

                // If we have our account details then continue processing...
                if (mMyAccountController != null)
                {
                    // If there is a message...
                    if (aMessage != null)
                    {
                        // Store it for later processing.
                        mInviteMessages.put(aContact.getId(), aMessage);
                    }

                    // If the contact is not a contact ...
                    if (storedContact == null)
                    {
                        // Add them to the contact collection.
                        storedContact = aContact;
                        // An unknown inviter gets defaults and then state exactly 1, replacing any
                        // received state, so it shows as inviting whenever it is not personal.
                        setContactDefaults(storedContact);
                        storedContact.setState(1);
                        // The instance returned by the collection is the one passed to listeners.
                        storedContact = mContactsCollection.putContact(storedContact);

                        // Notify listeners.
                        notifyListenersInvitationReceived(storedContact, aMessage);
                    }
                    else
                    // If the contact is a contact ... i.e. we know them…
                    {
                        // Update them.
                        storedContact.merge(aContact);
                        
                        // Check if it is our account
                        ContactData accContact = mMyAccountController.getContactData();
                        // When the account has no contact data yet, the inviter is never treated
                        // as the account itself.
                        boolean isMine = false;
                        if (accContact != null)
                        {
                            isMine = accContact.equals(storedContact);
                        }
                        
                        // if its not my account and the contact is not a personal contact...
                        if (!isMine  && !storedContact.isPersonalContact())
                        {
                            // Set its state to invite received.
                            storedContact.setState(storedContact.getState() | 1);

                            // Update the store.
                            mContactsCollection.updateContact(storedContact);

                            // The stored instance, with its merged data, is sent to listeners
                            // along with the message.
                            notifyListenersInvitationReceived(storedContact, aMessage);
                        }
                        else
                        {
                            // Auto accept.
                            Log.d(TAG, "auto accept");
                            JSwitchConnection jswitch = getJswitch();
                            // The account itself, or a contact that is already personal, is
                            // accepted automatically and listeners are not told about it.
                            jswitch.sendAcceptContactInvitation(storedContact.getId());
                        }
                    }
                }
            }
        }

        public void groupContactJoined(GroupData aGroup, GroupContact aContact)
        {
            // NOOP
        }

        public void groupContactLeft(GroupData aGroup, long aContactId)
        {
            // Only a removal with no group is handled, which means leaving the personal contact
            // list. Leaving a real group is ignored here.
            if (aGroup == null)
            {
                // It's being removed from our contact list!
                ContactData contactData = getContact(aContactId);
                if (contactData == null)
                {
                    Log.d(TAG, "PrivateIntegrationListener.groupContactRemoved - no private contact with id:" + aContactId);
                }
                else
                {
                    // Personal status and all state bits are cleared before the count is lowered.
                    contactData.setPersonalContact(false);
                    contactData.setState(0);
                    if (contactData.decrementRelationships() > 0)
                    {
                        mContactsCollection.updateContact(contactData);
                    }
                    // Listeners are told about the removal whatever the count is, while the
                    // collection is written back only when the count stays positive.
                    notifyListenersContactRemovedFromGroup(contactData, null);
                }
            }
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.GroupIntegrationListener#groupDetailsReceived(com.norverex.core.model.group.GroupData)
         */
        public void groupDetailsReceived(GroupData aGroup)
        {
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.GroupIntegrationListener#groupUpdated(com.norverex.core.model.group.GroupData)
         */
        public void groupUpdated(GroupData aGroup)
        {
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.GroupIntegrationListener#updateContactAdminStatus(long, long, long, com.norverex.core.constants.GroupAdminConstants.GroupAdminStatus)
         */
        public void updateContactAdminStatus(long groupId, long sourceId, long targetId, GroupAdminStatus adminStatus)
        {
        }
    }

    /**
     * Login callbacks other than logonNewSession are left empty.
     */
    private class PrivateLoginListener implements LoginListener
    {
        /* (non-Javadoc)
         * @see com.norverex.core.integration.LoginListener#logonConnectionLost()
         */
        public void logonConnectionLost()
        {
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.LoginListener#logonFailed(java.lang.String)
         */
        public void logonFailed(String aErrorMessage)
        {
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.LoginListener#logonGhosted()
         */
        public void logonGhosted()
        {
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.LoginListener#logonNewSession(boolean)
         */
        public void logonNewSession(boolean aIsResuming)
        {
            // A resumed session keeps the contacts. A fresh session empties the collection without
            // notifying listeners, unlike signedOut.
            if (!aIsResuming)
            {
                clearAll();
            }
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.LoginListener#logonNewVersion(java.lang.String, java.lang.String, java.lang.String, boolean)
         */
        public void logonNewVersion(String aVersion, String aUrl, String aDescription, boolean aMandatory)
        {
        }

        /* (non-Javadoc)
         * @see com.norverex.core.integration.LoginListener#logonSignedOut()
         */
        public void logonSignedOut()
        {
        }

        /**
         * @see com.norverex.core.integration.LoginListener#logonSuccess(com.norverex.core.constants.OnlineConstants.OnlineStatus)
         */
        public void logonSuccess(OnlineStatus aStatus)
        {
        }
    }
}
