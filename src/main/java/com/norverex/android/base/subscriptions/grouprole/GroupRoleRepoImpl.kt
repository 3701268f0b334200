/*
 * Exposes group roles as flows by joining role lists from the network with role profiles kept in a
 * local database, and sends role assign and unassign requests. Each observe method gets a set of
 * role IDs, starts invalidateRolesInDatabase for them, and then switches to a database observation
 * of those IDs. Because of that switch, the flow emits again once refreshed profiles are saved.
 * invalidateRolesInDatabase picks which IDs need a profile request, and updateRolesInDatabase
 * writes the response back. Assign and unassign run on the provided scope and report their result
 * through callbacks.
 */
package com.norverex.android.base.subscriptions.grouprole

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.model.grouprole.GroupRoleSubscriberSummarySDO
import com.norverex.android.base.model.grouprole.GroupRoleSummarySDO
import com.norverex.android.base.model.message.network.IntIdETag
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.LanguageRegistry
import group.role.data.GroupRoleSubscribers
import group.role.data.GroupRoleSummary
import group.role.data.SubscriberRoleSummary
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The interactors are shared by all methods, so cancelling one of them when a flow closes also
 * affects the other flows that use it.
 */
class GroupRoleRepoImpl(
    private val getGroupRoleInteractor: GetGroupRoleInteractor,
    private val getGroupRoleProfilesInteractor: GetGroupRoleProfilesInteractor,
    private val groupRoleDBInteractor: GroupRoleLocalSource,
    private val getGroupRoleSubscriberInteractor: GroupRoleSubscriberSummaryFlowInteractor,
    private val groupRoleSubscriberAssignInteractor: GroupRoleSubscriberAssignInteractor,
    private val groupRoleSubscriberUnassignInteractor: GroupRoleSubscriberUnassignInteractor,
    private val groupRoleSubscriberSummaryInteractor: GetGroupRoleSubscriberSummaryInteractor,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) : GroupRoleRepository{

    /**
     * Applies a profiles response in two groups. Still-valid entries go to removeRoles as validity
     * updates, and hashed entries are converted to entities and saved. Elements of other types are
     * ignored, and an empty group makes no database call.
     */
    private fun updateRolesInDatabase(roles: List<Any>) {
        roles.filterIsInstance<GroupRole.GroupRoleStillValid>()
            .map { role -> role.toGroupRoleValidityUpdate() }
            .takeIf { it.isNotEmpty() }
            ?.let { toUpdate ->
                groupRoleDBInteractor.removeRoles(toUpdate)
            }

        roles.filterIsInstance<GroupRole.GroupRoleSdoHashed>()
            .map { role -> role.toGroupRoleEntity() }
            .takeIf { it.isNotEmpty() }
            ?.let { toUpdate ->
                groupRoleDBInteractor.saveRoles(toUpdate)
            }
    }

    /**
     * The request result is sent only once, and a failure sends null, which filterNotNull drops,
     * so nothing is emitted. flatMapLatest then follows the database rows for the returned IDs. A
     * role with no stored row is left out until its profile is saved.
     */
    override fun observeGroupRoles(groupId: Long): Flow<List<GroupRoleSummary>> {
        return combine(
            callbackFlow<List<GroupRoleSummarySDO>?> {
                getGroupRoleInteractor.makeRequest(groupId)
                    .onSuccess {
                        send(it)
                        val roleIds = it.map { role -> role.roleId }
                        // Launched as a child of the callbackFlow, so the summaries are emitted
                        // without waiting for the profile refresh.
                        launch {
                            invalidateRolesInDatabase(roleIds)
                        }
                    }.onFailure {
                        send(null)
                    }

                // Runs when the collector stops and cancels any requests still running on these
                // interactors.
                awaitClose {
                    getGroupRoleInteractor.cancel()
                    getGroupRoleProfilesInteractor.cancel()
                    getGroupRoleSubscriberInteractor.cancel()
                }
            }.filterNotNull()
                .flatMapLatest { roles ->
                    val ids = roles.map { it.roleId }
                    groupRoleDBInteractor.observeRoles(ids)
                        .map { roleEntities ->
                            roleEntities.associateBy { it.id }
                        }
                        .map{ mappedRoles ->
                            roles
                                .mapNotNull { subscription ->
                                    mappedRoles[subscription.roleId]?.run {
                                        GroupRoleSummary(subscription.maxSeats, this.toGroupRole(), subscription.subscriberIdList)
                                    }
                                }
                        }
                },
            getGroupRoleSubscriberInteractor.observeSummaries(groupId)
        ) { roleSummary, updatedSubscribers ->
            // Replace the subscriber lists with the latest known assignments, if any
            if (updatedSubscribers != null) {
                // combine emits only after both sources have emitted at least once. For example,
                // if the map is {4 to [10, 11]}, role 4 gets [10, 11], and a role 5 that is not a
                // key gets an empty list rather than its fetched list.
                roleSummary.map { summary ->
                    val updatedAssignments = updatedSubscribers[summary.role.id]
                        ?: emptyList()
                    summary.copy(subscriberIdList = updatedAssignments)
                }
            } else {
                roleSummary
            }
        }
    }

    override fun observeGroupMembers(groupId: Long): Flow<List<GroupRoleSubscribers>> {
        return getGroupRoleSubscriberInteractor.observeSummaries(groupId)
            .filterNotNull()
            .onEach{ subscribers ->
                coroutineScope {
                    launch {
                        invalidateRolesInDatabase(subscribers.keys.toList())
                    }
                }
            }
            .flatMapLatest { subscribers ->
                val roleIds = subscribers.keys.toList()
                // Results follow the map's entry order, and keys with no stored role are dropped.
                groupRoleDBInteractor.observeRoles(roleIds)
                    .map { roleEntities ->
                        roleEntities.map { it.toGroupRole() }
                    }
                    .map { mappedRoles ->
                        subscribers.entries.mapNotNull { entry ->
                            mappedRoles.firstOrNull { role -> role.id == entry.key }
                                ?.let { role ->
                                    GroupRoleSubscribers(role, entry.value)
                                }
                        }
                    }
            }
    }

    override fun requestRoleChange(
        groupId: Long,
        subscriberId: Long,
        roleId: Int,
        onUnassignSuccess: () -> Unit,
        onUnassignFailure: () -> Unit
    ) {
        // Only an unassign request is sent here, and both callbacks are called inside a coroutine
        // on scopeProvider.scope.
        scopeProvider.scope.launch {
            groupRoleSubscriberUnassignInteractor.makeRequest(groupId, roleId, subscriberId)
                .onSuccess {
                    onUnassignSuccess()
                }.onFailure {
                    onUnassignFailure()
                }
        }
    }

    override fun observeSubscriberRoles(groupId: Long): Flow<List<SubscriberRoleSummary>> {
        // Works like the role request in observeGroupRoles: a failure produces no emission, and
        // roles missing from the database are skipped until they are saved.
        return callbackFlow<List<GroupRoleSubscriberSummarySDO>?> {
            groupRoleSubscriberSummaryInteractor.makeRequest(groupId)
                .onSuccess {
                    send(it)
                    val roleIds = it.map { role -> role.roleId }
                    launch {
                        invalidateRolesInDatabase(roleIds)
                    }
                }.onFailure {
                    send(null)
                }
            // Stops the summary request and any profile request still running when collection
            // ends.
            awaitClose {
                groupRoleSubscriberSummaryInteractor.cancel()
                getGroupRoleProfilesInteractor.cancel()
            }
        }.filterNotNull()
            .flatMapLatest { roles ->
                val ids = roles.map { it.roleId }
                groupRoleDBInteractor.observeRoles(ids)
                    .map { roleEntities ->
                        roleEntities.associateBy { it.id }
                    }
                    .map{ mappedRoles ->
                        roles
                            .mapNotNull { subscribedRole ->
                                mappedRoles[subscribedRole.roleId]?.let {
                                    SubscriberRoleSummary(it.toGroupRole(), subscribedRole.groupIdList)
                                }
                            }
                    }
            }
    }

    override fun assignRole(
        groupId: Long,
        roleId: Int,
        subscriberId: Long,
        targetSubscriberId: Long?,
        onAssignSuccess: () -> Unit,
        onAssignFailure: (Int) -> Unit
    ) {
        scopeProvider.scope.launch {
            // With a target, the subscriber ID is sent third and the target fourth; for example,
            // subscriber 3 and target 7 send (3, 7). Without a target, the call sends (null, 3).
            groupRoleSubscriberAssignInteractor.makeRequest(
                groupId,
                roleId,
                if (targetSubscriberId != null) subscriberId else null,
                targetSubscriberId ?: subscriberId
            ).onSuccess {
                onAssignSuccess()
            }.onFailure {
                // The failure is expected to carry a GroupRoleAssignException, whose response code
                // is passed to the callback.
                onAssignFailure((it as GroupRoleAssignException).responseCode)
            }
        }
    }

    // Requests profiles for roles that are missing, expired or stored in another language
    suspend fun invalidateRolesInDatabase(roles: List<Int>): Unit = withContext(ioDispatcher) {
        // Runs on ioDispatcher, and all expiry checks use this single timestamp.
        val now = Instant.now()
        // Takes one snapshot of the stored rows instead of observing them.
        val dbRolesInvalid = groupRoleDBInteractor.observeRoles(roles).first()
        val languageId = LanguageRegistry.getDefaultLanguage().id
        // A role is current only if its expiry is later than now and it was stored in the current
        // default language; current roles get no request.
        val validRoleIds = dbRolesInvalid.filter { it.validUntil.isAfter(now) && it.languageId == languageId }.associate { it.id to it.eTag }
        // This keeps rows that expired before now or were stored in another language. A row whose
        // expiry equals now is in neither map, so it is requested with an empty ETag.
        val expiredETags = dbRolesInvalid.filterNot { !it.validUntil.isBefore(now) && it.languageId == languageId }.associate { it.id to it.eTag }
        // IDs with no stored row also get an empty ETag, and a blank or null stored ETag is
        // replaced by an empty one. If no ID needs a request, no request is made.
        roles.mapNotNull { roleId ->
            (if (validRoleIds.containsKey(roleId))
                null
            else if (expiredETags.containsKey(roleId))
                IntIdETag(roleId, expiredETags[roleId].let { eTag -> if (!eTag.isNullOrBlank()) ETag(eTag) else ETag.getEmpty() })
            else
                IntIdETag(roleId, ETag.getEmpty())).takeIf { it != null }
        }.takeIf { it.isNotEmpty() }?.let { toUpdate ->
            getGroupRoleProfilesInteractor.makeRequest(toUpdate, languageId)
                .onSuccess {
                    // A failed request leaves the database unchanged and is not reported to the
                    // caller.
                    updateRolesInDatabase(it)
                }
        }
    }
}
