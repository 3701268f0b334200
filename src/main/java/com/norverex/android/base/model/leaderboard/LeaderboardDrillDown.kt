/*
 * Models the detailed ranked list for one leaderboard kind as a sealed set of three result shapes,
 * each with its own entry type.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep

@Keep
sealed class LeaderboardDrillDown {

    /**
     * Each subclass narrows this to its own entry type, so callers can read entries without
     * knowing the kind.
     */
    abstract val leaderboard: Collection<Any>

    @Keep
    data class Subscriber(
        override val leaderboard: Collection<SubscriberEntry>,
        val current: SubscriberEntry?
    ) : LeaderboardDrillDown()

    @Keep
    data class Group(
        override val leaderboard: Collection<GroupEntry>,
        val current: GroupEntry?
    ) : LeaderboardDrillDown()

    /**
     * Unlike the other two, it carries no current entry.
     */
    @Keep
    data class Charm(
        override val leaderboard: Collection<CharmEntry>
    ) : LeaderboardDrillDown()

    @Keep
    data class SubscriberEntry(
        val subscriber: IntermediateResult,
        val rank: Int,
        val credits: Int
    )

    @Keep
    data class GroupEntry(
        val group: IntermediateResult?,
        val rank: Int,
        val credits: Int
    )

    @Keep
    data class CharmEntry(
        val charmId: Long,
        val rank: Int,
        val credits: Int
    )
}
