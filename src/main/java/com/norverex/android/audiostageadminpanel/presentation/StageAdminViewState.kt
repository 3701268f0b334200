/*
 * Immutable state of the stage admin screen, with a derived filter, a search flag and a
 * placeholder factory.
 */
package com.norverex.android.audiostageadminpanel.presentation

data class StageAdminViewState(
    val slots: List<SlotElement>,
    val selectedTab: StageAdminTab = StageAdminTab.REQUESTS,
    val searchTerm: String = "",
    val cue: String = "",
    val groupName: String = ""
) {
    /**
     * Returns true only for false inputs while the requests tab is selected.
     */
    public val requestsOnlyFilter: (Boolean) -> Boolean = { it : Boolean ->
            selectedTab == StageAdminTab.REQUESTS && !it
        }

    /**
     * A term made only of whitespace counts as no search.
     */
    public val hasSearchTerm: Boolean = searchTerm.isNotBlank()

    public companion object {
        public fun withEmptySlots(emptyStateLabel: String): StageAdminViewState {
            // Five placeholder slots that share one label.
            return StageAdminViewState(List(5) { EmptySlotElement(emptyStateLabel) });
        }
    }

    enum class StageAdminTab {
        REQUESTS,
        MEMBER_LIST
    }
}
