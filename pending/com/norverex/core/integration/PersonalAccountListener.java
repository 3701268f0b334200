/*
 * Callbacks that deliver the user's own account data: contact details, location access control,
 * add-on data, credit balance, a notification poke with no payload, and a logon timestamp.
 */
package com.norverex.core.integration;

import com.norverex.core.model.contact.AccountAddon;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.LocationAccessControl;

public interface PersonalAccountListener {

	void personalContactDataReceived(ContactData aContactData);

	void personalAccessControlReceived(LocationAccessControl aAccessControl);

	void personalAddonDataReceived(AccountAddon aAccountData);

	void personalCreditBalanceReceived(int aCredit);
	
	void personalNotificationPoke();
	
	/** Received when a timestamp packet is sent by the server. */
	void personalNotificationLogonTimestamp(long aTimestamp);
}
