/*
 * Marker interface that adds no members to the event list repository contract it extends.
 */
package com.norverex.android.gui.group.event.lineup.personal.repo

import com.norverex.android.gui.group.event.lineup.repo.EventListRepo

interface PersonalEventListRepo : EventListRepo {
}
