/*
 * Callback interface for contact list events: batches of a group's contacts received or updated,
 * single contacts joining or leaving a group, an incoming invitation with its message, and every
 * contact removed.
 */
package com.norverex.core.controller.contactlist;

import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;

import java.util.Vector;

public interface ContactListListener {

	void contactsReceived(Vector<ContactData> aContacts, GroupData aGroup);

	void contactListUpdated(Vector<ContactData> aContacts, GroupData aGroup);

	void contactJoined(ContactData aContact, GroupData aGroup);

	void contactRemoved(ContactData aContact, GroupData aGroup);

	void invitingContactReceived(ContactData aContact, String aMessage);

	void allContactsRemoved();

}
