package com.norverex.android.util.interactor

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Profile

/**
 * Provides a set of functions for the retrieving of Contactable Objects (Groups or Subscribers)
 */
interface ContactableInteractor {
    /**
     * Retrieves a contactable object.
     *
     * If a contactable object cannot be found for the given ID, a placeholder is returned
     */
    suspend fun getContactable(contactableIdentifier: ContactableIdentifier): Profile
}
