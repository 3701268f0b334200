/*
 * Maps the observed profile for an id to a flow of upgrade eligibility, which is true only when a
 * subscriber is present and is not already premium.
 */
package com.norverex.android.gui.userprofile

import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class CanUpgradeToPremiumInteractorImpl(
    private val subscriberRepo: PresenceProfileStorage
): CanUpgradeToPremiumInteractor {

    override fun observeCanUpgrade(id: Long): Flow<Boolean>
        = subscriberRepo.observeProfile(id, false).map {
            // Reads the subscriber from the StatefulResource, so a missing subscriber gives false.
            val subscriber = (it as StatefulResource<*>).resource as Subscriber?
            subscriber != null && !SubscriberUtils.isPremium(subscriber)
        }
}
