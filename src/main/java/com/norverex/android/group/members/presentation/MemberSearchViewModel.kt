/*
 * Member search view model that turns subscriber profiles into MemberViewState rows and reports
 * deselected member ids on a separate flow. The base class does the searching, and this class
 * supplies buildMember to shape each row.
 */
package com.norverex.android.group.members.presentation

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses.UserStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

open class MemberSearchViewModel(
    webSocketConnector: SocketConnection,
    subscriberRepo: PresenceProfileStorage,
    charmRepo: CharmRepo,
    ioDispatcher: CoroutineDispatcher,
) : AbstractSearchMembersViewModel<MemberListItem.MemberViewState>(
    webSocketConnector, subscriberRepo, charmRepo, ioDispatcher
), FilteredMemberListSource<MemberListItem.MemberViewState> {

    /**
     * CONFLATED keeps only the newest id, so trySend never waits; two deselects before a read
     * deliver only the second.
     */
    private val eventChannel = Channel<Long>(Channel.CONFLATED)

    /**
     * receiveAsFlow hands each id to one collector only.
     */
    override val filteredResultsFlow: Flow<Long> = eventChannel.receiveAsFlow()

    override fun deselectMember(memberId: Long) {
        eventChannel.trySend(memberId)
    }

    /**
     * Admin status always comes from the argument, and Charm.EMPTY maps to null so no charm is
     * shown. The favourite, contact and blocked flags keep their false defaults.
     */
    override fun buildMember(
        subscriber: Subscriber,
        charm: Charm?,
        groupAdminStatus: UserStatus
    ): MemberListItem.MemberViewState =
        MemberListItem.MemberViewState(
            id = subscriber.id,
            name = subscriber.name,
            avatarUrl = subscriberAvatar(subscriber),
            adminStatus = groupAdminStatus,
            tagline = subscriber.description,
            reputationLevel = SubscriberUtils.displayReputation(subscriber),
            privileges = subscriber.privileges,
            onlineState = subscriber.onlineState,
            charm = charm.takeUnless { it == Charm.EMPTY },
        )
}
