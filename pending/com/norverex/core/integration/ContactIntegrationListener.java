package com.norverex.core.integration;

import com.norverex.core.model.contact.ContactData;

import java.util.Vector;

/**
 * Interface for event listeners concerning contact integration operations.
 * 
 */
public interface ContactIntegrationListener {

    public void contactInvitationReceived(ContactData contactData, String message);

    public void contactDetailsReceived(Vector<ContactData> listContactData);
}
