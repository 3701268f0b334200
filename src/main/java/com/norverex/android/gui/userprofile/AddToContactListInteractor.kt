/*
 * Checks whether a subscriber can be added as a contact, and adds them.
 */
package com.norverex.android.gui.userprofile

import kotlinx.coroutines.flow.Flow

interface AddToContactListInteractor {
    fun canExecute(subscriberId: Long): Flow<Boolean>
    suspend fun execute(id: Long): InteractorResult
}
