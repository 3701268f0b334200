/*
 * Turns a flow of group statistics into ranked fun-fact lists that fill in more detail as related
 * data arrives. Each stats emission is first mapped to placeholder facts. The subscriber ids in
 * those facts drive profile lookups through the gateway, and each subscriber's selected charm id
 * drives a charm lookup. Loaded profiles and charms accumulate in maps that are combined back into
 * the facts. The returned flow merges the placeholder, profile-filled and charm-filled lists, so
 * collectors see progressively richer versions of the same list.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.StringResources
import com.norverex.android.base.model.GroupStats
import com.norverex.android.base.model.StatsItemTop
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.Subscriber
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

class DisplayFunFactsInteractorImpl(
    private val gateway: GroupStatsDataSource
) : StatsFlowMapper {

    override fun map(groupStatsFlow: Flow<GroupStats>): Flow<List<DisplayableFunFact>> {
        val funFacts = groupStatsFlow
            .map { toDisplayFacts(it.categoryMap) }

        // Because of flatMapLatest, a new stats emission cancels the previous round's unfinished
        // per-fact emission. The gateway requests themselves run concurrently through
        // flatMapMerge.
        val profileStats = funFacts
            .flatMapLatest { facts -> facts.asFlow() }
            .flatMapMerge { gateway.getProfileStats(it.subId) }

        // Keys profiles by subscriber id, so repeated lookups for a subscriber who appears in
        // several facts overwrite each other instead of duplicating. Dropping the initial empty
        // map keeps the combine below from emitting before any profile has loaded.
        val subscriberFlow = profileStats
            .mapNotNull { it.resource }
            .scan(mapOf<Long, Subscriber>()) { accumulated, entry ->
                accumulated + (entry.id to entry)
            }.filter { it.isNotEmpty() }

        // Facts whose subscriber has not loaded yet pass through unchanged and keep their
        // placeholder nickname.
        val profileResolvedFacts = combine(subscriberFlow, funFacts) { subscribers, facts ->
            facts.map { fact ->
                subscribers[fact.subId]
                    ?.let {
                        fact.copy(
                            nickname = it.name,
                            charmId = it.getSelectedCharmId(),
                            avatarIconInfo = it.iconInfo
                        )
                    } ?: fact
            }
        }

        // Subscribers without a selected charm contribute an empty flow, so only charms that are
        // actually selected are fetched and accumulated by id.
        val charmFlow = subscriberFlow
            .flatMapLatest { it.values.asFlow() }
            .flatMapMerge { sub ->
                sub.getSelectedCharmId()
                    ?.let { gateway.getStatsById(it) } ?: emptyFlow()
            }
            .scan(mapOf<Int, Charm>()) { charms, charm ->
                charms + (charm.id to charm)
            }
            .filter { it.isNotEmpty() }

        // Emits the placeholder list right away, then the enriched lists as profiles and charms
        // arrive.
        return merge(
            funFacts,
            profileResolvedFacts,
            combine(charmFlow, profileResolvedFacts) { charms, facts ->
                facts.map {
                    // A fact is left as it is when it has no charm id or when that charm is not
                    // loaded yet.
                    it.charmId
                        ?.let { id ->
                            charms[id]
                        }
                        ?.let { charm ->
                            it.copy(charm = charm)
                        } ?: it
                }
            }
        )
    }

    /**
     * Output order follows funFactsResIdsPrioritised, not the incoming map. Types that are missing
     * from the stats are skipped.
     */
    private fun toDisplayFacts(funFacts: LinkedHashMap<Int, List<StatsItemTop>>): List<DisplayableFunFact> {
        return funFactsResIdsPrioritised
            .keys
            .mapNotNull { type ->
                val entries = funFacts[type] ?: return@mapNotNull null
                // This lookup always finds a value, because type is taken from that map's own
                // keys.
                val resIds: Array<Int> = funFactsResIdsPrioritised[type]!!
                // Caps the entries at the number of strings for the type. For example, five
                // MOST_SMACKS entries with two strings yield two facts, and one entry yields one.
                val length: Int =
                    if (entries.size < resIds.size) entries.size
                    else resIds.size

                (0 until length)
                    .map {
                        val entry = entries[it]
                        DisplayableFunFact(
                            subId = entry.subId,
                            // Placeholder until the subscriber profile is loaded
                            nickname = "[${entry.subId}]",
                            value = entry.value,
                            percentage = entry.percentage,
                            randomQuote = entry.randomQuote,
                            stringResId = resIds[it],
                            charmId = null,
                            charm = null,
                            false
                        )
                    }
            }
            .flatten()
    }

    companion object {
        /**
         * These values are the category keys read from GroupStats.categoryMap.
         */
        const val MOST_HOUND_DOGS = 0
        const val MOST_SMACKS = 3
        const val MOST_POKES = 4
        const val MOST_TOUCHED_CROTCHES = 6
        const val EVIL_BEDTIME = 1
        const val EVIL_LUNCHTIME = 2

        // Display order of the fun fact types, with one string per ranked entry
        private val funFactsResIdsPrioritised =
            linkedMapOf(
                MOST_SMACKS to arrayOf(
                    StringResources.funFactMostSmacksFirst,
                    StringResources.funFactMostSmacksSecond
                ),
                MOST_HOUND_DOGS to arrayOf(StringResources.funFactMostHoundDogs),
                MOST_TOUCHED_CROTCHES to arrayOf(StringResources.funFactMostTouchedCrotches),
                MOST_POKES to arrayOf(StringResources.funFactMostPokes),
                EVIL_BEDTIME to arrayOf(StringResources.funFactEvilBedtime),
                EVIL_LUNCHTIME to arrayOf(StringResources.funFactEvilLunchtime)
            )
    }

}
