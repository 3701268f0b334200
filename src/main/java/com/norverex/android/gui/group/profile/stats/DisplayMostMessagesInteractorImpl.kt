/*
 * Turns each group-stats emission into lists of displayable subscribers for the top-25 message
 * entries, then enriches them in stages. Profiles are fetched per subscriber id and gathered into
 * a growing map. Selected charms are then fetched per subscriber and gathered into a second map.
 * Two combine steps join these maps back onto the latest list, and the result merges the bare,
 * profile-filled and charm-filled lists. Because these flows are cold, each branch that is
 * collected runs its own collection of groupStatsFlow.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.GroupStats
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.scan

class DisplayMostMessagesInteractorImpl(
    private val gateway: GroupStatsDataSource
) : StatsFlowTransformer {

    @FlowPreview
    @ExperimentalCoroutinesApi
    override fun transform(groupStatsFlow: Flow<GroupStats>): Flow<List<DisplayableSubscriber>> {
        // Stats whose top25 is null emit nothing downstream.
        val messagesFlow = groupStatsFlow
            .mapNotNull { it.top25 }
        val messageSubscribers = messagesFlow
            .map { messages ->
                messages.filterNotNull().map {
                    // Placeholder entry until the profile arrives: subId 7 shows as nickname
                    // "[7]", with no charm and isBot false.
                    DisplayableSubscriber(
                        subId = it.subId,
                        nickname = "[${it.subId}]",
                        randomQuote = it.message,
                        lineCount = it.lineCount,
                        charmId = null,
                        charm = null,
                        isBot = false
                    )
                }
            }
        // we will define the charm stats in function of the subscriber stats
        val subscriberStatsFlow = messageSubscribers
            .flatMapLatest { latestMessages ->
                latestMessages.asFlow()
            }
            .flatMapMerge(50) { message ->
                gateway.getProfileStats(message.subId)
            }

        // Profile results with a null resource are dropped. The map keeps one entry per id, where
        // a later subscriber replaces an earlier one with the same id, so the map only grows.
        val subscriberMapFlow = subscriberStatsFlow
            .mapNotNull { it.resource }
            .scan(emptyMap<Long, Subscriber>()) { accumulated, nextSubscriber ->
                accumulated + (nextSubscriber.id to nextSubscriber)
            }


        // Skips scan's empty seed, so the combine below never re-emits an unchanged placeholder
        // list before any profile is known.
        val subscriberMapNonEmpty = subscriberMapFlow.filter {
            it.isNotEmpty()
        }

        // Each larger map restarts lookups for all its subscribers, and flatMapLatest cancels the
        // previous batch. Subscribers with no selected charm add nothing.
        val charmStatsFlow = subscriberMapNonEmpty.flatMapLatest { latestSubscriber ->
            latestSubscriber.values.asFlow()
        }.flatMapMerge(50) { subscriber ->
            subscriber.getSelectedCharmId()?.let { charmId -> gateway.getStatsById(charmId) }
                ?: emptyFlow()
        }

        val charmMapFlow = charmStatsFlow
            .scan(emptyMap<Int, Charm>()) { accumulated, nextCharm ->
                accumulated + (nextCharm.id to nextCharm)
            }

        val charmMapNonEmpty = charmMapFlow.filter {
            it.isNotEmpty()
        }

        // Emits once both sources have a value and again when either changes. Entries missing from
        // the map keep their placeholder fields.
        val subscribersLastFlow = combine(
            subscriberMapNonEmpty,
            messageSubscribers
        ) { subscribersMap, latestList ->
            latestList.map {
                val subscriber = subscribersMap[it.subId]
                if (subscriber != null) {
                    it.copy(
                        nickname = subscriber.name,
                        charmId = subscriber.getSelectedCharmId(),
                        isBot = SubscriberUtils.isBot(subscriber),
                        avatarIconInfo = subscriber.iconInfo
                    )
                } else {
                    it
                }
            }
        }

        // A charm is attached only when the subscriber has a charmId and that id is already in the
        // charm map.
        val charmFlow = combine(charmMapNonEmpty, subscribersLastFlow) { charmsMap, subscribers ->
            subscribers.map { subscriber ->
                val charm = subscriber.charmId?.let { charmId ->
                    charmsMap[charmId]
                }

                if (charm != null) {
                    subscriber.copy(charm = charm)
                } else {
                    subscriber
                }
            }

        }

        // The three sources run concurrently, so a collector may receive bare, profile-filled and
        // charm-filled lists in any interleaving.
        return merge(messageSubscribers, subscribersLastFlow, charmFlow)
    }
}
