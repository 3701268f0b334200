/*
 * Declares lookups for subscribers, groups and charms, each as a one-shot read and as a Flow.
 * getSubscriber is the only one-shot lookup whose result is non-null. updateProfile takes an id, a
 * flag choosing group or subscriber, and a reason string.
 */
package com.norverex.android.gui.util

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow

interface ProfileCache {

    fun getSubscriber(subscriberId: Long): Subscriber
    fun getSubscriberFlow(subscriberId: Long): Flow<Subscriber?>

    fun getGroup(groupId: Long): Group?
    fun getGroupFlow(groupId: Long): Flow<Group?>

    fun getCharm(charmId: Int): Charm?
    fun getCharmFlow(charmId: Int): Flow<Charm?>

    fun updateProfile(id: Long, isGroup: Boolean, reason: String)

    val loggedInUser: ProfileStateSource

    val updates: Flow<UnitEvent>
}
