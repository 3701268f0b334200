/*
 * Routes protocol events to registries of listeners grouped by kind, forwarding each event to
 * every listener of the matching kind. Broadcast listeners are stored as keys that map to
 * themselves, which makes each registry a set. Custom and command response listeners are keyed by
 * packet id and fire once, because the notify method removes the entry before calling it. Login,
 * handshake and achievements events are dispatched while holding that map's own lock, which
 * Hashtable's synchronized methods also take, so other threads' adds and removes wait until the
 * round ends. Hashtable enumeration order is unspecified, so no listener is guaranteed to run
 * first.
 */
package com.norverex.core.integration.jswitch;

import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.ptab.UserAchievementsListener;
import com.norverex.core.integration.CommandResponseListener;
import com.norverex.core.integration.ContactIntegrationListener;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.GroupIntegrationListener;
import com.norverex.core.integration.HandshakeListener;
import com.norverex.core.integration.LoginListener;
import com.norverex.core.integration.MessageSink;
import com.norverex.core.integration.PersonalAccountListener;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.model.contact.AccountAddon;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.LocationAccessControl;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.util.ByteBufferArray;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class DataNotifier
{
	private final String TAG = "DataNotifier";

	/**
	 * Keyed by the listener itself, so adding the same listener twice keeps one entry and one
	 * callback per event; sameness follows the listener's equals and hashCode.
	 */
	private final Hashtable<LoginListener, LoginListener> mLoginListeners;
	private final Hashtable<PersonalAccountListener, PersonalAccountListener> mPersonalAccountListeners;
	private final Hashtable<ContactIntegrationListener, ContactIntegrationListener> mContactIntegrationListeners;
	private final Hashtable<GroupIntegrationListener, GroupIntegrationListener> mGroupIntegrationListeners;
	private final Hashtable<MessageSink, MessageSink> mMessageSinks;
	private final Hashtable<HandshakeListener, HandshakeListener> mHandshakeListeners;
	/**
	 * Holds one pending listener per packet id. Registering a second listener for the same id
	 * replaces the first, which is then never called from here.
	 */
	private final Hashtable<Long, CustomResponseListener> mCustomResponseListeners;
	/**
	 * Follows the same one-per-id rule and is consumed by notifyCommandResponseReceived.
	 */
	private final Hashtable<Long, CommandResponseListener> mCommandResponseListeners;
	private final Hashtable<UserAchievementsListener, UserAchievementsListener> mUserAchievementsListener;

	/**
	 * Last handshake progress that was forwarded, used to drop repeats. The state starts at -1, so
	 * the first call with any other state notifies, while a first call of (-1, 0) is dropped.
	 */
	private int mLastProgressPercent = 0;
	private int mLastProgressState = -1;

	DataNotifier()
	{
		mLoginListeners = new Hashtable<LoginListener, LoginListener>();
		mPersonalAccountListeners = new Hashtable<PersonalAccountListener, PersonalAccountListener>();
		mContactIntegrationListeners = new Hashtable<ContactIntegrationListener, ContactIntegrationListener>();
		mGroupIntegrationListeners = new Hashtable<GroupIntegrationListener, GroupIntegrationListener>();
		mMessageSinks = new Hashtable<MessageSink, MessageSink>();
		mHandshakeListeners = new Hashtable<HandshakeListener, HandshakeListener>();
		mCustomResponseListeners = new Hashtable<Long, CustomResponseListener>();
		mCommandResponseListeners = new Hashtable<Long, CommandResponseListener>();
		mUserAchievementsListener = new Hashtable<UserAchievementsListener, UserAchievementsListener>();
	}

	void addUserAchievementsListener(UserAchievementsListener listener)
	{
		if (listener != null)
		{
			mUserAchievementsListener.put(listener, listener);
		}
	}

	/**
	 * Use the id that the response packet will carry in getMesgId, since
	 * notifyCommandResponseReceived looks listeners up by that value.
	 */
	void addCommandResponseListener(long packetId, CommandResponseListener listener)
	{
		if (listener != null)
		{
			mCommandResponseListeners.put(packetId, listener);
		}
	}

	void addContactDetailsReceivedListener(ContactIntegrationListener listener)
	{
		if (listener != null)
		{
			mContactIntegrationListeners.put(listener, listener);
		}
	}

	void addGroupIntegrationListener(GroupIntegrationListener listener)
	{
		if (listener != null)
		{
			mGroupIntegrationListeners.put(listener, listener);
		}
	}

	/**
	 * Takes the same lock as handshake dispatch, so another thread adding a listener waits until
	 * the current notification round ends.
	 */
	void addHandshakeListener(HandshakeListener listener)
	{
		synchronized (mHandshakeListeners)
		{
			if (listener != null)
			{
				mHandshakeListeners.put(listener, listener);
			}
		}
	}

	void addPersonalAccountListener(PersonalAccountListener listener)
	{
		mPersonalAccountListeners.put(listener, listener);
	}

	void addLoginListener(LoginListener listener)
	{
		synchronized (mLoginListeners)
		{
			if (listener != null)
			{
				mLoginListeners.put(listener, listener);
			}
		}
	}

	/**
	 * After this, a response that arrives with that id finds no listener and is ignored.
	 */
	void removeCommandResponseListener(long packetId)
	{
		mCommandResponseListeners.remove(packetId);
	}

	void removeLoginListener(LoginListener listener)
	{
		synchronized (mLoginListeners)
		{
			if (listener != null)
			{
				mLoginListeners.remove(listener);
			}
		}
	}

	void addMessageSink(MessageSink listener)
	{
		if (listener != null)
		{
			mMessageSinks.put(listener, listener);
		}
	}

	/**
	 * A duplicate id replaces the earlier listener; notifyCustomResponse removes the entry when it
	 * fires.
	 */
	void addCustomResponseListener(long packetId, CustomResponseListener listener)
	{
		if (listener != null)
		{
			mCustomResponseListeners.put(packetId, listener);
		}
	}

	/**
	 * Passes the ids and status to every group listener unchanged; no filtering by group happens
	 * here.
	 */
	void notifyAdminStatusUpdated(long groupId, long sourceId, long targetId, GroupAdminConstants.GroupAdminStatus adminStatus)
	{
		Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().updateContactAdminStatus(groupId, sourceId, targetId, adminStatus);
		}
	}

	void notifyCommandResponseReceived(Packet responsePacket)
	{
		long packetId = responsePacket.getMesgId();
		// Removing before calling makes the listener fire once, and a response with no registered
		// id is dropped without notice.
		CommandResponseListener listener = mCommandResponseListeners.remove(packetId);
		if (listener != null)
		{
			listener.onCommandResponse(responsePacket);
		}
	}

	/**
	 * Every login event below follows this pattern of enumerating under the login map's lock.
	 */
	void notifyConnectionLost()
	{
		synchronized (mLoginListeners)
		{
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonConnectionLost();
			}
		}
	}

	void notifyContactDetailsReceived(ContactData contact)
	{
		// Wraps the single contact in a one-element vector so listeners get the same shape as the
		// batch overload; all listeners share this one vector.
		Vector<ContactData> contacts = new Vector<ContactData>(1);
		contacts.addElement(contact);
		Enumeration<ContactIntegrationListener> iter = mContactIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			ContactIntegrationListener nextContact = iter.nextElement();
			nextContact.contactDetailsReceived(contacts);
		}
	}
	
	void notifyContactDetailsReceived(Vector<ContactData> contacts) throws OutOfMemoryError
	{
		// Each listener gets the caller's vector itself in turn, so a change one listener makes is
		// visible to the listeners after it.
		Enumeration<ContactIntegrationListener> iter = mContactIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().contactDetailsReceived(contacts);
		}
	}

	void notifyContactInvitationReceived(ContactData contact, String inviteMessage)
	{
		Enumeration<ContactIntegrationListener> iter = mContactIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().contactInvitationReceived(contact, inviteMessage);
		}
	}

	void notifyEndOfMessageStored()
	{
		Enumeration<MessageSink> iter = mMessageSinks.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().onMessageEndOfMessageStored();
		}
	}

	void notifyGhosted()
	{
		synchronized (mLoginListeners)
		{
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonGhosted();
			}
		}
	}

	void notifyUserAchievementsUpdateReceived(long contactId, int achievementsVersion, String achievementsJSON)
	{
		synchronized (mUserAchievementsListener)
		{
			// values() is a live view; iterating it under the map's lock keeps other threads from
			// changing the map mid-loop.
			final Collection<UserAchievementsListener> values = mUserAchievementsListener.values();
			for (final UserAchievementsListener listener : values)
			{
				// Only this dispatcher catches exceptions per listener, so a listener that throws
				// is logged and the rest still run. In the other notify methods, an exception from
				// one listener ends the loop and reaches the caller.
				try
				{
					listener.onUserAchievementsUpdate(contactId, achievementsVersion, achievementsJSON);
				}
				catch (Exception e)
				{
					Log.e(TAG, "notifyUserAchievementsUpdateReceived(): "+e.getMessage());
				}
			}
		}
	}

	void notifyGroupContactJoined(GroupData group, GroupContactsCollection.GroupContact aGroupContact)
	{
		Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			GroupIntegrationListener nextGroup = iter.nextElement();
			nextGroup.groupContactJoined(group, aGroupContact);
		}
	}

	void notifyGroupContactLeft(GroupData group, long aContactId)
	{
		Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			GroupIntegrationListener nextGroup = iter.nextElement();
			nextGroup.groupContactLeft(group, aContactId);
		}
	}

	void notifyGroupContactsReceived(GroupData group, Vector<GroupContactsCollection.GroupContact> aGroupContacts)
	{
		Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			GroupIntegrationListener nextGroup = iter.nextElement();
			nextGroup.groupContactsReceived(group, aGroupContacts);
		}
	}

	void notifyGroupDetailsReceived(GroupData group)
	{
		Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			GroupIntegrationListener nextGroup = iter.nextElement();
			nextGroup.groupDetailsReceived(group);
		}
	}

	void notifyGroupLeft(long aGroupId)
	{
		if (mGroupIntegrationListeners.size() != 0)
		{
			Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().onGroupLeft(aGroupId);
			}
		}
	}

	void notifyGroupUpdated(GroupData group)
	{
		Enumeration<GroupIntegrationListener> iter = mGroupIntegrationListeners.elements();
		while (iter.hasMoreElements())
		{
			GroupIntegrationListener nextGroup = iter.nextElement();
			nextGroup.groupUpdated(group);
		}
	}

	/**
	 * Forwards only when the state or percent differs from the last values sent, and a percent of
	 * -1 means keep the previous value. If the last call was (2, 40), a call of (3, -1) reaches
	 * listeners as (3, 40) and both values are stored.
	 */
	void notifyHandshakeStatusChange(int state, int percentFinished)
	{
		// The comparison uses the raw percent, before a -1 is replaced.
		if ((mLastProgressState != state) || (percentFinished != mLastProgressPercent))
		{
			if (percentFinished == -1)
			{
				percentFinished = mLastProgressPercent;
			}
			mLastProgressState = state;
			mLastProgressPercent = percentFinished;
			synchronized (mHandshakeListeners)
			{
				Enumeration<HandshakeListener> iter = mHandshakeListeners.elements();
				while (iter.hasMoreElements())
				{
					HandshakeListener nextListener = iter.nextElement();
					nextListener.handshakeStatusChanged(state, percentFinished);
				}
			}
		}
	}

	void notifyLocationAccessReceived(LocationAccessControl accessControl)
	{
		Enumeration<PersonalAccountListener> iter = mPersonalAccountListeners.elements();
		while (iter.hasMoreElements())
		{
			PersonalAccountListener account = iter.nextElement();
			account.personalAccessControlReceived(accessControl);
		}
	}

	void notifyLogonFailed(String reason)
	{
		synchronized (mLoginListeners)
		{
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonFailed(reason);
			}
		}
	}

	void notifyLogonSuccess(OnlineConstants.OnlineStatus status)
	{
		// status must be non-null, because toString is called on it before any listener runs.
		Log.d(TAG, "notifyLogonSuccess: " + status.toString());
		synchronized (mLoginListeners)
		{
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonSuccess(status);
			}
		}
	}

	/**
	 * Packet numbers are forwarded as given, with no check of aPacketNumber against aTotalPackets.
	 */
	void notifyMessagePacketSent(MessageData aMessage, int aPacketNumber, int aTotalPackets)
	{
		Enumeration<MessageSink> iter = mMessageSinks.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().onMessagePacketSent(aMessage, aPacketNumber, aTotalPackets);
		}
	}

	void notifyMessageReceived(MessageData message)
	{
		Enumeration<MessageSink> iter = mMessageSinks.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().putMessage(message);
		}
	}

	void notifyMessageSendFailed(MessageData aMessage)
	{
		Enumeration<MessageSink> iter = mMessageSinks.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().onMessageSendFailed(aMessage);
		}
	}

	void notifyNewSession(boolean differentUser)
	{
		synchronized (mLoginListeners)
		{
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonNewSession(differentUser);
			}
		}
	}

	void notifyNewVersion(String newVersionURL, String changeInfomation, String message, boolean isCompulsoryUpgrade)
	{
		synchronized (mLoginListeners)
		{
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonNewVersion(newVersionURL, changeInfomation, message, isCompulsoryUpgrade);
			}
		}
	}

	void notifySignOut()
	{
		synchronized (mLoginListeners)
		{
			// The count is read under the same lock as the loop that follows.
			Log.d(TAG, "nofitfySignOut(): Notifying " + mLoginListeners.size() + " observers.");
			Enumeration<LoginListener> iter = mLoginListeners.elements();
			while (iter.hasMoreElements())
			{
				iter.nextElement().logonSignedOut();
			}
		}
	}

	void notifyCustomResponse(long packetId, ByteBufferArray dataBuffer)
	{
		// The entry is removed first, as with command responses, so a second response for the same
		// id is dropped. A null buffer reaches the listener as null; otherwise the listener gets
		// the array from toByteArray.
		CustomResponseListener listener = mCustomResponseListeners.remove(packetId);
		if (listener != null)
		{
			if (dataBuffer == null)
			{
				listener.dataReceived(null);
			}
			else
			{
				listener.dataReceived(dataBuffer.toByteArray());
			}
		}
	}

	void notifyCreditBalanceReceived(int aCreditAmount)
	{
		Enumeration<PersonalAccountListener> iter = mPersonalAccountListeners.elements();
		while (iter.hasMoreElements())
		{
			iter.nextElement().personalCreditBalanceReceived(aCreditAmount);
		}
	}

	void notifyPersonalContactDataReceived(ContactData cd)
	{
		Enumeration<PersonalAccountListener> iter = mPersonalAccountListeners.elements();
		while (iter.hasMoreElements())
		{
			PersonalAccountListener nextAccount = iter.nextElement();
			nextAccount.personalContactDataReceived(cd);
		}
	}

	/**
	 * This method is public, but the class is package-private, so code outside the package cannot
	 * name the type to call it.
	 */
	public void notifyNotificationPoke()
	{
		Enumeration<PersonalAccountListener> iter = mPersonalAccountListeners.elements();
		while (iter.hasMoreElements())
		{
			PersonalAccountListener nextAccount = iter.nextElement();
			nextAccount.personalNotificationPoke();
		}
	}

	public void notifyNotificationTimestamp(long lastUpdateTimestamp)
	{
		Enumeration<PersonalAccountListener> iter = mPersonalAccountListeners.elements();
		while (iter.hasMoreElements())
		{
			PersonalAccountListener nextAccount = iter.nextElement();
			nextAccount.personalNotificationLogonTimestamp(lastUpdateTimestamp);
		}
	}

	public void notifyAccountAddonReceived(AccountAddon membership)
	{
		Enumeration<PersonalAccountListener> iter = mPersonalAccountListeners.elements();
		while (iter.hasMoreElements())
		{
			PersonalAccountListener nextAccount = iter.nextElement();
			nextAccount.personalAddonDataReceived(membership);
		}
	}
}
