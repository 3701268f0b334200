/*
 * Decides whether a subscriber may be added to contacts, then performs the add and returns the
 * outcome as a result with a user-facing message.
 */
package com.norverex.android.gui.userprofile

import com.norverex.android.StringResources
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.gui.chat.StringResolver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class AddToContactListInteractorImpl(
    private val contactListRepo: ContactListRepo,
    private val stringProvider: StringResolver,
    private val userProfileGateway: UserProfileGateway
) : AddToContactListInteractor {

    override fun canExecute(subscriberId: Long): Flow<Boolean> {
        return combine (
            userProfileGateway.observeCurrentUserId(),
            contactListRepo.isSubscriberAContactFlow(subscriberId),
        ) { loggedInUserId,isContact ->
            loggedInUserId != -1L && isContact.not() && subscriberId != loggedInUserId
        }
    }

    override suspend fun execute(id: Long): InteractorResult {
        // The contact check runs again at execution time, so a subscriber who is already a contact
        // gets an error message without calling the gateway.
        if (contactListRepo.isSubscriberAContact(id)) {
            return InteractorResult.ErrorResult(stringProvider.getString(StringResources.alreadyInContactList))
        }
        return if (userProfileGateway.addToContactList(id)) {
            InteractorResult.SuccessResult(stringProvider.getString(StringResources.addedToContactList))
        } else {
            InteractorResult.ErrorResult(stringProvider.getString(StringResources.addToContactListFailed))
        }
    }
}
