/*
 * Combines group, optional event, stage availability, broadcaster list and message preview into
 * one immutable state.
 */
package com.norverex.android.firstgroup.presentation

data class ViewState(
    val group: GroupViewState,
    val event: EventViewState?,
    val stageAvailable: Boolean,
    val broadcasters: List<Broadcaster>,
    val preview: PreviewViewState,
) {
    companion object {
        /**
         * Shared by every empty() call; it has no event, no stage and no broadcasters, and reuses
         * the shared empty group and preview.
         */
        private val EMPTY = ViewState(
            group = GroupViewState.empty(),
            event = null,
            stageAvailable = false,
            broadcasters = emptyList(),
            preview = PreviewViewState.empty()
        )

        fun empty() = EMPTY
    }
}
