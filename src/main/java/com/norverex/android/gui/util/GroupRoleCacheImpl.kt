/*
 * Caches group roles per group, fed by one repository flow per group that starts on first request
 * and stays hot in the given scope. Each emission rewrites a shared table keyed by group and role
 * id, drops that group's stale roles and sets a dirty flag. A ticking loop turns the flag into at
 * most one invalidation event per tick. getGroupRole reads the table synchronously, while
 * observeGroupRole follows a per-group map from subscriber id to role.
 */
package com.norverex.android.gui.util

import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository
import com.norverex.android.gui.util.mvvm.UnitEvent
import group.role.data.GroupRoleSubscribers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Implementation of the GroupRoleSource interface
 * this will be marked as dirty as items arrive,
 * and [roles] emits on the next tick after that
 */
internal class GroupRoleCacheImpl(
    private val coroutineScope: CoroutineScope,
    private val invalidateTickMillis: Long,
    val groupRoleRepo: GroupRoleRepository,
    private val ioDispatcher: CoroutineDispatcher
) : GroupRoleSource {

    /**
     * Every repository emission sets this flag and the ticker clears it, so several emissions
     * within one tick produce a single event.
     */
    private val dirty = AtomicBoolean(false)

    /**
     * This is a rendezvous channel: the ticker's send suspends until a collector takes the event,
     * and each event reaches only one collector.
     */
    private val invalidationChannel = Channel<UnitEvent>()

    override fun observeRoles(): Flow<UnitEvent> = invalidationChannel.receiveAsFlow()

    // roles mapped onto group and role
    private val rolesByContext = ConcurrentHashMap<GroupRoleContext, GroupRoleSubscribers>(3, 0.9f, 1)

    init {
        coroutineScope.launch(ioDispatcher) {
            while (true) {
                delay(invalidateTickMillis)
                // getAndSet clears the flag atomically, so an emission that arrives during send
                // sets it again and is reported on a later tick.
                if (dirty.getAndSet(false)) {
                    invalidationChannel.send(UnitEvent())
                }
            }
        }
    }

    private fun markDirty() {
        dirty.set(true)
    }

    private val flowsByGroup: ConcurrentHashMap<Long, Flow<Map<Long, GroupRole>?>> = ConcurrentHashMap(1, 0.9f, 1)

    private fun roleFlowForGroup(groupId: Long): Flow<Map<Long, GroupRole>?> {
        // computeIfAbsent keeps one flow per group id, so repeated calls share a single repository
        // subscription.
        return flowsByGroup.computeIfAbsent(groupId) {
            val roles = groupRoleRepo.observeGroupMembers(groupId)
                .onEach {
                    it.forEach { context ->
                        rolesByContext[GroupRoleContext(groupId, context.role.id)] = context
                    }
                    // remove old roles that no longer exist
                    val roleIds = it.map { g -> g.role.id }

                    // This loops over a filtered copy of the group's entries, and compute
                    // returning null deletes the key. For example, with roles 1 and 2 cached, an
                    // emission listing only role 1 removes (group, 2).
                    for ((key, _) in rolesByContext.filter { (k, _) -> k.groupId == groupId }) {
                        rolesByContext.compute(key) { k, v ->
                            // filter out
                            if (k.roleId in roleIds) {
                                v
                            } else {
                                null
                            }
                        }
                    }

                    markDirty()
                }

            // stateIn with Eagerly starts collecting at once in coroutineScope and holds null
            // until the repository first emits.
            roles.map {
                buildMap<Long, GroupRole> {
                    for (context in it) {
                        for (userId in context.subscriberIdList) {
                            // A subscriber listed under several roles keeps the role put last.
                            put(userId, context.role)
                        }
                    }
                }
            }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
        }
    }

    override fun getGroupRole(
        subscriberId: Long,
        groupId: Long
    ): GroupRole? {
        // ensure that it has cache
        roleFlowForGroup(groupId)
        // filter on groupId and subscriber
        val contentsForGroup = rolesByContext.filter {
            // Until the group's flow has emitted, the table has no entries for it, so the first
            // call for a group returns null.
            groupId == it.key.groupId && subscriberId in it.value.subscriberIdList
        }

        // A subscriber found under two roles of one group gets one of them.
        return when (contentsForGroup.size) {
            0 -> null
            else -> contentsForGroup.values.first().role
        }
    }

    override fun observeGroupRole(
        subscriberId: Long,
        groupId: Long
    ): Flow<GroupRole?> {
        // This emits null until the group's first emission, then the subscriber's role, or null if
        // the subscriber is absent.
        val roleForGroup = roleFlowForGroup(groupId).distinctUntilChanged()
        return roleForGroup.map {
            it?.get(subscriberId)
        }
    }

    private data class GroupRoleContext(
        val groupId: Long,
        val roleId: Int
    )
}
