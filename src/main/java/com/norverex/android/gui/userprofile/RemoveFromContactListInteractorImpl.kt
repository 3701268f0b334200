/*
 * Handles contact removal. canExecute combines the current user id with the target's contact
 * status. start turns the first result of that check into a confirmation or an unavailable
 * message. finish asks the gateway to remove the contact and turns a failure into a localized
 * error. In the code shown, only finish changes the contact list.
 */
package com.norverex.android.gui.userprofile

import com.norverex.android.StringResources
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.gui.chat.StringResolver
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class RemoveFromContactListInteractorImpl(
    private val contactListRepo: ContactListRepo,
    private val stringProvider: StringResolver,
    private val userProfileGateway: UserProfileGateway
) : RemoveFromContactListInteractor {

    override suspend fun finish(id: Long)
        = if (userProfileGateway.removeFromContactList(id)) {
            // A successful removal carries an empty message.
            InteractorResult.SuccessResult()
        } else {
            InteractorResult.ErrorResult(stringProvider.getString(StringResources.contact_remove_failed))
        }

    /**
     * Suspends until both sources in canExecute have emitted, then maps only that first value; for
     * example, current user 5 and target 5 gives the unavailable message.
     */
    override suspend fun start(id: Long): InteractorResult =
        canExecute(id).map { isSuccess ->
            if (isSuccess)
                InteractorResult.SuccessResult(stringProvider.getString(StringResources.contact_remove_confirm))
            else
                InteractorResult.ErrorResult(stringProvider.getString(StringResources.contact_remove_unavailable))
        }.first()

    // Only an existing contact other than the current user can be removed, once the current user is known
    override fun canExecute(id: Long)
        = combine(
            userProfileGateway.observeCurrentUserId(),
            contactListRepo.isSubscriberAContactFlow(id)
        ) { currentUserId, isContact ->
            currentUserId != -1L && isContact && id != currentUserId
        }
}
