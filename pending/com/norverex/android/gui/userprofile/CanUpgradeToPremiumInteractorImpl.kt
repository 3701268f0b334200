package com.norverex.android.gui.userprofile

import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class CanUpgradeToPremiumInteractorImpl(
    private val subscriberRepo: PresenceProfileStorage
): CanUpgradeToPremiumInteractor {

    override fun observeCanUpgrade(id: Long): Flow<Boolean>
        = subscriberRepo.getProfile(id).map {
            val subscriber = it.resource
            // A missing profile counts as not upgradable, so false is emitted until the profile
            // loads.
            subscriber != null && !SubscriberUtils.isPremium(subscriber)
        }
}
