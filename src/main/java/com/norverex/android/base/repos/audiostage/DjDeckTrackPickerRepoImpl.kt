/*
 * Collection of the DAO's track stream starts at construction. Saved tracks therefore reach
 * tracksState through the database stream, not directly from saveTracks.
 */
package com.norverex.android.base.repos.audiostage

import com.norverex.android.base.sounds.TracksDatabase
import com.norverex.android.base.sounds.DjDeckTrack
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Mirrors the stored tracks into [tracksState] and saves new tracks.
 */
class DjDeckTrackPickerRepoImpl(
    private val tracksDatabase: TracksDatabase,
    scopeProvider: CoroutineScopeProvider,
    ioDispatcher: CoroutineDispatcher
) : DjDeckTrackPickerRepo {

    private var collectJob: Job

    val tracksState = MutableStateFlow(listOf<DjDeckTrack>())

    init {
        // Launched on ioDispatcher in the provided scope, so collection lasts as long as that
        // scope or until this job is cancelled. Until the first emission, tracksState holds an
        // empty list.
        collectJob = scopeProvider.scope.launch(ioDispatcher) {
            tracksDatabase.tracksDao.observeTracks().collect { tracksState.value = it }
        }
    }

    override suspend fun saveTracks(tracks: List<DjDeckTrack>) {
        tracksDatabase.tracksDao.count()
        tracks.size
        // The insert changes the stored tracks. tracksState then picks them up through the collect
        // in init.
        tracksDatabase.tracksDao.insertTracks(tracks)
    }
}
