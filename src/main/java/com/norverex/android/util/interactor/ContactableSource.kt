/*
 * Declares two suspend operations keyed by a contactable identifier: one returns its Profile, the
 * other subscribes to it.
 */
package com.norverex.android.util.interactor

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Profile

interface ContactableSource {
    suspend fun getContactable(contactableIdentifier: ContactableIdentifier): Profile
    suspend fun subscribeContactable(contactableIdentifier: ContactableIdentifier)
}
