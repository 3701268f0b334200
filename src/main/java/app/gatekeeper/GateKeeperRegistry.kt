package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

/**
 * The Gate Keep Registry is responsible for storing a group of [GateKeeper]s for each application
 */
class GateKeeperRegistry {

    private val keepers = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Get the list of [GateKeeper]s for a given [appId]
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        // This is a fresh list, so later setGateKeepers calls don't alter one already returned; it
        // is null if appId was never set.
        return keepers[appId]?.entries?.let { list ->
            val newList = ArrayList<GateKeeper>(list.size)
            list.forEach {
                newList.add(it.value)
            }
            newList
        }
    }

    /**
     * Set the list of [GateKeeper]s for a given [appId]
     */
    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val mappedList = ConcurrentHashMap<String, GateKeeper>()
        // Duplicate names keep only the last entry, and the new map replaces any earlier one for
        // this appId rather than merging with it.
        gateKeeperList.forEach { gateKeeper ->
            mappedList[gateKeeper.name] = gateKeeper
        }
        keepers[appId] = mappedList
    }
}
