package com.norverex.android.deck

import android.net.Uri
import androidx.compose.material.z0_2
import androidx.lifecycle.j0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Observables come in mixed types: StateFlow for tracks, plain Flow for errors, queue and events,
 * and j0_2 for the rest. Collectors must handle each kind separately.
 */
interface DeckViewModel {
    /**
     * Nullable, so callers must handle a deck that has no push-to-talk controller.
     */
    val pttController: PttController?
    val playbackController: DeckPlayback
    val audioSource: DeckTrackSource

    val moduleConfig: DeckControlsViewModel
    val deckController: DeckController
    /**
     * This has the same type as deckController. The two may be separate instances.
     */
    val deckPanel: DeckController

    fun observeTracks(): StateFlow<List<DeckTracksDisplayItem>>
    fun setMuted(enabled: Boolean)
    fun setVolume(volume: Float)
    fun setTheme(mode: z0_2)

    fun observeTitle(): j0_2<String>

    fun setBackgroundImage(file: Uri)
    fun observeBackground(): j0_2<Uri>

    fun reset()
    fun observeIsLocked(): j0_2<Boolean?>
    fun observeProgress(): j0_2<Float?>
    fun observeSelectedTrack(): j0_2<DeckTracksDisplayItem?>
    fun setSearchQuery(query: String)
    fun observeErrors(): Flow<String>
    fun observeQueue(): Flow<List<String>>
    fun refresh()

    fun setImageUri(uri: Uri)
    fun observeEvents(): Flow<String?>
    fun observeConnected(): j0_2<Boolean?>
    fun setModuleOrder(slots: List<DeckControlsViewModel.DeckSlot>)
    fun clearSelection()
}
