package com.norverex.android.deck

import com.norverex.android.base.sounds.DjDeckTrack
import kotlinx.coroutines.flow.FlowCollector

/**
 * This class is a [FlowCollector] bound to a [MusicRowViewModelImpl] instance.
 * @param musicRow the row model to update.
 * @param expanded selects the alternative name and category of each track.
 * @property emit Maps values from the received list of [DjDeckTrack] into a list of [DeckTracksDisplayItem] objects
 * then stores them into [observeLevels()][MusicRowViewModelImpl.observeLevels] `value`.
 */
internal class BottomBarContent(
    private val musicRow: MusicRowViewModelImpl,
    private val expanded: Boolean
) : FlowCollector<List<DjDeckTrack>> {

    override suspend fun emit(value: List<DjDeckTrack>) {
        // Replaces the whole list on each emission, so an empty track list clears the display.
        musicRow.observeLevels().value = value.map {
            // When expanded, the Ar name and category are used; id and url are the same in both
            // branches.
            if (expanded) {
                DeckTracksDisplayItem(
                    audioId = it.identifier,
                    audioName = it.longNameAr,
                    audioGroup = it.categoryAr,
                    audioSource = it.url
                )
            } else {
                DeckTracksDisplayItem(it.identifier, it.longName, it.category, it.url)
            }
        }
    }
}
