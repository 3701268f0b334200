package com.norverex.core.controller.account;

import com.norverex.core.model.contact.ContactData;

/**
 * This interface is for notifying objects that My Contact has completed it's initialization.
 *
 */
public interface MyContactDataInitializedListener {

    /**
     * Invoked once My Contact has completed it's initialization.
     *
     * @param aMeContact My Contact.
     */
    void contactDataInitialized(ContactData aMeContact);
}
