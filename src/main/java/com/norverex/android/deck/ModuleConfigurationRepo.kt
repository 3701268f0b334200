/*
 * Stores the order and visibility of the deck's five slots in the sound database, one set per
 * logged-in profile, and streams them back. getModuleOrder follows profile updates through
 * SubscriberFilterFlow and, for each profile, rewrites the defaults when the stored row count is
 * off. It then hands on that profile's rows through ModuleOrderMapFlow, sorted by their order
 * field and turned back into slot/visible pairs. saveModuleOrder takes the opposite path, storing
 * each pair's list position as its order.
 */
package com.norverex.android.deck

import com.norverex.android.base.sounds.DjDeckEntity
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest

class ModuleOrderRepo(
    private val loggedInUser: ProfileStateSource,
    database: SoundDatabase,
) {
    private val djRepo = database.getDjDeckDao()

    /**
     * flatMapLatest drops the previous profile's database stream as soon as a new profile arrives,
     * so rows of two profiles never interleave.
     */
    fun getModuleOrder(): Flow<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>> =
        SubscriberFilterFlow(loggedInUser.observeUpdates())
            .flatMapLatest { subscriber ->
                flow {
                    val id = subscriber.id
                    val size = djRepo.countDjDecks(id)
                    // A profile with no rows (count 0), or any count other than 5, gets the
                    // defaults written before its rows are observed. saveModuleOrder reads the
                    // profile's current id itself rather than using this subscriber's id.
                    if (size != defaultModules.size) {
                        saveModuleOrder(defaultModules)
                    }
                    emitAll(ModuleOrderMapFlow(djRepo.observeDjDecks(id)))
                }
            }

    suspend fun saveModuleOrder(modules: List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>) {
        val id = loggedInUser.observeUpdates().value.id
        // -1 is the same id that SubscriberFilterFlow drops; with it, nothing is written.
        if (id == -1L) return

        // Order is the list position, so the defaults store Music1 as 0 through Master as 4.
        val dbModules = modules.mapIndexed { index, (slot, visible) ->
            DjDeckEntity(
                djDeckRow = slot.name,
                userId = id,
                visible = visible,
                order = index
            )
        }

        djRepo.insertDjDecks(dbModules)
    }

    companion object {
        /**
         * Only Mic and Master start visible, and the size of this list, 5, is the count
         * getModuleOrder checks against.
         */
        val defaultModules: List<Pair<DeckControlsViewModel.DeckSlot, Boolean>> = listOf(
            DeckControlsViewModel.DeckSlot.Music1 to false,
            DeckControlsViewModel.DeckSlot.Music2 to false,
            DeckControlsViewModel.DeckSlot.Sounds to false,
            DeckControlsViewModel.DeckSlot.Mic to true,
            DeckControlsViewModel.DeckSlot.Master to true
        )
    }
}

private class SubscriberFilterFlow(
    private val flow: Flow<Subscriber>
) : Flow<Subscriber> {

    override suspend fun collect(collector: FlowCollector<Subscriber>) {
        flow.collect(
            SubscriberFilterCollector(collector)
        )
    }

    /** @see ModuleOrderRepo.getModuleOrder */
    private class SubscriberFilterCollector(
        private val collector: FlowCollector<Subscriber>
    ) : FlowCollector<Subscriber> {

        override suspend fun emit(value: Subscriber) {
            // only pass on subscribers that have an id
            if (value.id != -1L) {
                collector.emit(value)
            }
        }
    }
}

private class ModuleOrderMapFlow(
    private val flow: Flow<List<DjDeckEntity>>
) : Flow<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>> {

    override suspend fun collect(collector: FlowCollector<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>>) {
        flow.collect(
            ModuleOrderMapCollector(collector)
        )
    }

    /** @see ModuleOrderRepo.getModuleOrder */
    private class ModuleOrderMapCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<List<DjDeckEntity>> {

        override suspend fun emit(value: List<DjDeckEntity>) {
            // Sorts ascending by order. DeckSlot.valueOf throws if a stored row name is not a slot
            // name.
            val sortedValue = value.sortedWith(ModuleOrderComparator())
            val defaultModuleOrder = sortedValue.map { dbModule ->
                DeckControlsViewModel.DeckSlot.valueOf(dbModule.djDeckRow) to dbModule.visible
            }

            collector.emit(defaultModuleOrder as T)
        }
    }
}

private class ModuleOrderComparator : Comparator<DjDeckEntity> {
    override fun compare(
        o1: DjDeckEntity,
        o2: DjDeckEntity
    ): Int {
        return compareValues(o1.order, o2.order)
    }
}
