package com.norverex.android.util.interactor

import androidx.core.app.Person
import com.norverex.android.base.model.ContactableIdentifier

/**
 * The people that notifications and shortcuts show for a chat: a [Person] with its name, key and
 * avatar, and the chat's display name.
 */
interface PersonInteractor {
    suspend fun createPerson(identifier: ContactableIdentifier): Person

    suspend fun getDisplayName(contactableIdentifier: ContactableIdentifier): String
}
