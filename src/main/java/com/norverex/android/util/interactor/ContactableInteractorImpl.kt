/*
 * Loads a group or subscriber profile once, turning the repositories' callback API into a single
 * suspend result. A callbackFlow registers a ProfileCallback with the repo that matches the
 * identifier. The first loaded or updated profile is sent and the channel is closed, and
 * firstOrNull takes that value. If the profile is reported unavailable, the channel closes empty
 * and a placeholder built from the id is returned.
 */
package com.norverex.android.util.interactor

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull

class ContactableInteractorImpl(
    private val groupRepo: GroupRepo,
    private val subscriberRepo: PresenceProfileStorage
) : ContactableInteractor {
    /**
     * Keeps a reference to each pending callback while its request is open. The concurrent set
     * lets several getContactable calls run at once, and awaitClose removes each entry when its
     * flow ends.
     */
    private val activeListeners: MutableSet<ProfileCallback<*>> =
        Collections.newSetFromMap(ConcurrentHashMap<ProfileCallback<*>, Boolean>())

    override suspend fun getContactable(contactableIdentifier: ContactableIdentifier): Profile {
        val profile = callbackFlow<Profile> {
            val invokePresences = true
            // The group and subscriber branches differ only in which repo receives the request.
            val listener = if (contactableIdentifier.isGroup) {
                object : ProfileCallback<Profile> {
                    private fun emitProfile(profile: Profile) {
                        // Sending and then closing makes this the only value the flow emits. A
                        // later callback on the closed channel makes trySend fail quietly instead
                        // of throwing.
                        this@callbackFlow.trySend(profile)
                        channel.close()
                    }

                    override fun onProfileUnavailable(id: Long) {
                        // Closes with no profile sent for a failed request, so the placeholder is returned.
                        channel.close()
                    }

                    override fun onProfileLoaded(profile: Profile) = emitProfile(profile)

                    override fun onProfileUpdated(profile: Profile) = emitProfile(profile)
                }.also {
                    groupRepo.requestProfile(
                        contactableIdentifier.id,
                        it,
                        invokePresences
                    )
                }
            } else {
                object : ProfileCallback<Profile> {
                    private fun emitProfile(profile: Profile) {
                        this@callbackFlow.trySend(profile)
                        channel.close()
                    }

                    override fun onProfileUnavailable(id: Long) {
                        channel.close()
                    }

                    override fun onProfileLoaded(profile: Profile) = emitProfile(profile)

                    override fun onProfileUpdated(profile: Profile) = emitProfile(profile)
                }.also {
                    subscriberRepo.requestProfile(
                        contactableIdentifier.id,
                        it,
                        invokePresences
                    )
                }
            }

            activeListeners.add(listener)
            // awaitClose keeps the producer alive until a callback closes the channel or
            // firstOrNull stops collecting, and then it runs the cleanup.
            awaitClose {
                activeListeners.remove(listener)
            }
        }.firstOrNull()
        // Null here means the channel closed without sending a profile.
        return profile ?: createPlaceholderProfile(contactableIdentifier)
    }

    /**
     * Both placeholders pass an empty string as their second argument and take their label from
     * the id.
     */
    private fun createPlaceholderProfile(identifier: ContactableIdentifier): Profile =
        if (identifier.isGroup) {
            Group(identifier.id, "", ProfileIds.formatId(identifier.id))
        } else {
            Subscriber(identifier.id, "", name = SubscriberUtils.idLabel(identifier.id))
        }
}
