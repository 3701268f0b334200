/*
 * Supplies the stage deck's music row view model. It matches DjDeckViewModel except for the title,
 * passing STAGE_DECK_TITLE and its dependencies to MusicRowViewModelImpl, where all of its
 * behaviour lives.
 */
package com.norverex.android.deck

import com.norverex.android.NorverexApplication
import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepoImpl
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.ui.deck.VolumeController
import com.norverex.android.util.CachingProxyHelper
import app.analytics.InfoSheetCallbacks
import com.norverex.android.StringResources
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Arguments reach the superclass in a different order than this constructor takes them.
 * scopeProvider and dispatcher move up to follow stageSessionOwner, so a change to either
 * parameter list must keep this mapping in step.
 */
class StageDeckViewModel(
    application: NorverexApplication,
    stageDataStore: StageDataStore,
    barVolume: VolumeController,
    stageSessionOwner: StageSessionOwner,
    djDeckTrackRepo: DjDeckTrackPickerRepoImpl,
    mediaProxy: CachingProxyHelper,
    audioStage: AudioStageInternal,
    analytics: InfoSheetCallbacks,
    scopeProvider: CoroutineScopeProvider,
    dispatcher: CoroutineDispatcher
) : MusicRowViewModelImpl(
    StringResources.STAGE_DECK_TITLE,
    application,
    stageDataStore,
    barVolume,
    stageSessionOwner,
    scopeProvider,
    dispatcher,
    djDeckTrackRepo,
    mediaProxy, audioStage, analytics
)
