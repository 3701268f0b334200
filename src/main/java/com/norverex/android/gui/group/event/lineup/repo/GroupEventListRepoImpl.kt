/*
 * Turns a raw list of group events into a sectioned display list with Today, This week, This
 * month, Next month and Later headers, leaving subclasses to fetch the events and build the items.
 * start loads the saved section filters, then launches one coroutine that asks the subclass for
 * events and polls every 50 ms. publishEvents and markRefreshNeeded only set a flag; the poll loop
 * rebuilds events and eventCount when that flag is set or a minute has passed. toggleFilter flips
 * and persists one section's expanded state and requests a rebuild.
 */
package com.norverex.android.gui.group.event.lineup.repo

import android.app.Application
import app.event.EventStoreFactory
import app.preferences.BooleanPreferenceStore
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import lineupitems.HeaderItem
import lineupitems.ListItem
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

abstract class GroupEventListRepoImpl(
    appContext: Application,
    private val preferenceFactory: EventStoreFactory,
    private val coroutineDispatcher: CoroutineDispatcher
) : EventListRepo {

    /**
     * Assigned only in loadFilterPreferences during start, so calling toggleFilter before start
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var preference: BooleanPreferenceStore
    /**
     * Wall-clock time of the last rebuild; it stays null until the first build, so the periodic
     * check cannot fire before then.
     */
    private var lastRefreshMillis: Long? = null
    /**
     * Makes start run once; later calls are ignored even with a different groupId.
     */
    private var started = false

    protected fun markRefreshNeeded() {
        refreshRequested.set(true)
    }

    /**
     * Replaces the whole raw list; the display list is rebuilt on the next poll tick, not here.
     */
    protected fun publishEvents(groupEvents: List<GroupEvent>) {
        rawEvents.value = groupEvents
        markRefreshNeeded()
    }

    private val rawEvents = MutableStateFlow(emptyList<GroupEvent>())
    /**
     * Starts true so the first poll tick builds a list even before any events arrive.
     */
    private val refreshRequested = AtomicBoolean(true)

    /**
     * Number of events that have not ended yet, including those in collapsed sections.
     */
    override val eventCount = MutableStateFlow(0)

    override val events = MutableStateFlow<List<ListItem>>(emptyList())

    /**
     * Expanded state of each section; true until loadFilterPreferences overwrites it from the
     * store for the start id.
     */
    private var showToday = true
    private var showThisWeek = true
    private var showThisMonth = true
    private var showNextMonth = true
    private var showLater = true

    /**
     * Base headers without counts; buildDisplayList inserts these as markers and replaces them
     * with copies that carry expanded and count.
     */
    private val todayHeader = HeaderItem(
        headerId = HEADER_ID_TODAY,
        name = appContext.getString(StringResources.eventsHeaderToday),
        clickable = true
    )
    private val thisWeekHeader = HeaderItem(
        headerId = HEADER_ID_THIS_WEEK,
        name = appContext.getString(StringResources.eventsHeaderThisWeek),
        clickable = true
    )
    private val thisMonthHeader = HeaderItem(
        headerId = HEADER_ID_THIS_MONTH,
        name = appContext.getString(StringResources.eventsHeaderThisMonth),
        clickable = true
    )
    private val nextMonthHeader = HeaderItem(
        headerId = HEADER_ID_NEXT_MONTH,
        name = appContext.getString(StringResources.eventsHeaderNextMonth),
        clickable = true
    )
    private val laterHeader = HeaderItem(
        headerId = HEADER_ID_LATER,
        name = appContext.getString(StringResources.eventsHeaderLater),
        clickable = true
    )

    abstract fun CoroutineScope.requestGroupEvents(groupId: Long)

    /**
     * Header ids double as the preference keys, so the values read here are the ones toggleFilter
     * writes.
     */
    private fun loadFilterPreferences(filterId: Long) {
        preference = preferenceFactory.storeFor(filterId)
        showToday = preference.getBoolean(HEADER_ID_TODAY)
        showThisWeek = preference.getBoolean(HEADER_ID_THIS_WEEK)
        showThisMonth = preference.getBoolean(HEADER_ID_THIS_MONTH)
        showNextMonth = preference.getBoolean(HEADER_ID_NEXT_MONTH)
        showLater = preference.getBoolean(HEADER_ID_LATER)
    }

    /**
     * The boundary is the next occurrence of the locale's first weekday at midnight, strictly
     * after today. For example, with Monday first, a Wednesday gives the coming Monday 00:00, and
     * a Monday gives the Monday a week later.
     */
    private fun ZonedDateTime.startsBeforeNextWeek(event: GroupEvent): Boolean {
        val nextWeek = with(
            TemporalAdjusters.next(
                WeekFields.of(Locale.getDefault()).firstDayOfWeek
            )
        )

        val nextWeekInstant = nextWeek.truncatedTo(ChronoUnit.DAYS).toInstant()
        return event.startsAt.isBefore(nextWeekInstant)
    }

    /**
     * Boundary two months ahead: from 15 March, plusMonths gives 15 April and firstDayOfNextMonth
     * gives 1 May, so this covers events up to the end of April.
     */
    private fun ZonedDateTime.startsBeforeFollowingMonth(event: GroupEvent): Boolean {
        val nextMonth = plusMonths(1).with(
            TemporalAdjusters.firstDayOfNextMonth()
        )

        val nextMonthInstant = nextMonth.truncatedTo(ChronoUnit.DAYS).toInstant()
        return event.startsAt.isBefore(nextMonthInstant)
    }

    /**
     * Boundary at the first of next month at midnight, for example 1 April 00:00 when now is in
     * March.
     */
    private fun ZonedDateTime.startsBeforeNextMonth(event: GroupEvent): Boolean {
        val nextMonth = with(
            TemporalAdjusters.firstDayOfNextMonth()
        )

        val nextMonthInstant = nextMonth.truncatedTo(ChronoUnit.DAYS).toInstant()
        return event.startsAt.isBefore(nextMonthInstant)
    }

    /**
     * Boundary at midnight tomorrow in now's zone.
     */
    private fun ZonedDateTime.startsBeforeTomorrow(event: GroupEvent): Boolean {
        val tomorrowInstant = plusDays(1).truncatedTo(ChronoUnit.DAYS).toInstant()
        return event.startsAt.isBefore(tomorrowInstant)
    }

    abstract fun CoroutineScope.createLiveItem(event: GroupEvent): ListItem

    private fun markRefreshed() {
        lastRefreshMillis = System.currentTimeMillis()
    }

    /**
     * An interval counts as due when it is equal to or longer than the given value; it is never
     * due before the first refresh.
     */
    private fun isRefreshDue(intervalMs: Long) = lastRefreshMillis?.let { System.currentTimeMillis() - it >= intervalMs } ?: false

    /**
     * Builds the display list from the raw events. Items are appended in input order, and each
     * header is inserted where its section's first event appears, so the sections stay together
     * only when the input is ordered by start time.
     */
    private fun CoroutineScope.buildDisplayList(
        groupEvents: List<GroupEvent>
    ): List<ListItem> {
        val list = mutableListOf<ListItem>()
        // One snapshot of now is used for every boundary, so all events in one build are bucketed
        // against the same moment.
        val now = ZonedDateTime.now()
        val nowInstant = now.toInstant()

        var eventCount = 0
        var todayHeaderIndex = -1
        var thisWeekHeaderIndex = -1
        var thisMonthHeaderIndex = -1
        var nextMonthHeaderIndex = -1
        var laterHeaderIndex = -1

        var todayCount = 0
        var thisWeekCount = 0
        var thisMonthCount = 0
        var nextMonthCount = 0
        var laterCount = 0

        // Events whose end is not after now are skipped entirely: they are not counted and add no
        // header.
        groupEvents.forEach { event ->
            if (event.endsAt.isAfter(nowInstant)) {
                eventCount++

                when {
                    // Branches run in order of increasing boundary, so each event falls into the
                    // earliest section whose boundary it starts before. An event that began
                    // yesterday and is still running lands in Today.
                    now.startsBeforeTomorrow(event) -> {
                        // The header is added even when the section is collapsed, so a collapsed
                        // section still shows its header and count.
                        if (todayHeaderIndex == -1) {
                            list.add(todayHeader)
                            todayHeaderIndex = list.lastIndex
                        }
                        if (showToday) {
                            // Events that have already started are shown as live
                            if (event.startsAt.isBefore(nowInstant) && !event.isRemoved) {
                                list.add(createLiveItem(event))
                            } else {
                                list.add(createEventItem(event))
                            }
                        }
                        // Counted whether or not the section is expanded, so the header reports
                        // the section size either way.
                        todayCount++
                    }
                    now.startsBeforeNextWeek(event) -> {
                        if (thisWeekHeaderIndex == -1) {
                            list.add(thisWeekHeader)
                            thisWeekHeaderIndex = list.lastIndex
                        }
                        if (showThisWeek) {
                            list.add(createEventItem(event))
                        }
                        thisWeekCount++
                    }
                    now.startsBeforeNextMonth(event) -> {
                        if (thisMonthHeaderIndex == -1) {
                            list.add(thisMonthHeader)
                            thisMonthHeaderIndex = list.lastIndex
                        }
                        if (showThisMonth) {
                            list.add(createEventItem(event))
                        }
                        thisMonthCount++
                    }
                    now.startsBeforeFollowingMonth(event) -> {
                        if (nextMonthHeaderIndex == -1) {
                            list.add(nextMonthHeader)
                            nextMonthHeaderIndex = list.lastIndex
                        }
                        if (showNextMonth) {
                            list.add(createEventItem(event))
                        }
                        nextMonthCount++
                    }
                    else -> {
                        if (laterHeaderIndex == -1) {
                            list.add(laterHeader)
                            laterHeaderIndex = list.lastIndex
                        }
                        if (showLater) {
                            list.add(createEventItem(event))
                        }
                        laterCount++
                    }
                }
            }
        }

        // Replace the header placeholders with their final state and counts
        if (todayHeaderIndex != -1) {
            list[todayHeaderIndex] = todayHeader.copy(
                expanded = showToday,
                count = todayCount
            )
        }
        if (thisWeekHeaderIndex != -1) {
            list[thisWeekHeaderIndex] = thisWeekHeader.copy(
                expanded = showThisWeek,
                count = thisWeekCount
            )
        }
        if (thisMonthHeaderIndex != -1) {
            list[thisMonthHeaderIndex] = thisMonthHeader.copy(
                expanded = showThisMonth,
                count = thisMonthCount
            )
        }
        if (nextMonthHeaderIndex != -1) {
            list[nextMonthHeaderIndex] = nextMonthHeader.copy(
                expanded = showNextMonth,
                count = nextMonthCount
            )
        }
        if (laterHeaderIndex != -1) {
            list[laterHeaderIndex] = laterHeader.copy(
                expanded = showLater,
                count = laterCount
            )
        }

        // Qualified because the local eventCount shadows the property.
        this@GroupEventListRepoImpl.eventCount.value = eventCount
        return list
    }

    // Rebuilds the list when requested, and at least once a minute
    private fun CoroutineScope.refreshIfDue() {
        // getAndSet clears the flag before the build, so a request that arrives during the build
        // triggers another build on the next tick. The minute-based rebuild moves events between
        // sections and drops ended ones as time passes.
        if (refreshRequested.getAndSet(false) || isRefreshDue(60000)) {
            events.value = buildDisplayList(rawEvents.value)
            markRefreshed()
        }
    }

    companion object {
        /**
         * Used as the header ids, the filter ids accepted by toggleFilter, and the preference
         * keys.
         */
        private const val HEADER_ID_TODAY = -1L
        private const val HEADER_ID_THIS_WEEK = -2L
        private const val HEADER_ID_THIS_MONTH = -3L
        private const val HEADER_ID_NEXT_MONTH = -4L
        private const val HEADER_ID_LATER = -5L
    }

    abstract fun CoroutineScope.createEventItem(event: GroupEvent): ListItem

    /**
     * Ids that match no header are ignored. A matching id flips the flag, stores the new value
     * under the same id, and requests a rebuild.
     */
    override fun toggleFilter(filterId: Long) {
        if (filterId == HEADER_ID_TODAY) {
            showToday = !showToday
            preference.setBoolean(filterId, showToday)
            markRefreshNeeded()
        } else if (filterId == HEADER_ID_THIS_WEEK) {
            showThisWeek = !showThisWeek
            preference.setBoolean(filterId, showThisWeek)
            markRefreshNeeded()
        } else if (filterId == HEADER_ID_THIS_MONTH) {
            showThisMonth = !showThisMonth
            preference.setBoolean(filterId, showThisMonth)
            markRefreshNeeded()
        } else if (filterId == HEADER_ID_NEXT_MONTH) {
            showNextMonth = !showNextMonth
            preference.setBoolean(filterId, showNextMonth)
            markRefreshNeeded()
        } else if (filterId == HEADER_ID_LATER) {
            showLater = !showLater
            preference.setBoolean(filterId, showLater)
            markRefreshNeeded()
        }
    }

    /**
     * groupId selects both the filter preference store and the events the subclass requests.
     */
    override fun start(scope: CoroutineScope, groupId: Long) {
        if (!started) {
            started = true
            loadFilterPreferences(groupId)
            scope.launch(coroutineDispatcher) {
                // Runs with this coroutine as the receiver, so collections the subclass launches
                // here end when this loop's scope is cancelled.
                requestGroupEvents(groupId)
                // Poll for pending refreshes
                while(true) {
                    refreshIfDue()
                    // The loop has no exit of its own and stops only when the coroutine is
                    // cancelled at this delay.
                    delay(50)
                }
            }
        }
    }

}
