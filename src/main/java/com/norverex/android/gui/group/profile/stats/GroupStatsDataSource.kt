/*
 * Contract for reading stats as flows: a Charm looked up by Int id, and a profile's Subscriber
 * wrapped in StatefulResource looked up by Long profile id.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.Flow

interface GroupStatsDataSource {
    fun getStatsById(id: Int) : Flow<Charm>
    fun getProfileStats(profileId: Long): Flow<StatefulResource<Subscriber>>
}
