/*
 * Backs the stage theme dialog by loading a group's available stages as a list and, when a
 * different stage is picked, rewriting that group's audio profile with the new stage id.
 * initWithParams must run first, and until it does, selections are ignored. Each accepted
 * selection reads the stored profile once, sends an update with a shared callback and sets the
 * deck's current track. The callback's event tells the view that the change was answered.
 */
package com.norverex.android.gui.chat.audiostage.djdeck

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import audio.AudioCommands
import callback.ResponseCallback
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.connection.request.RequestGroupAudioProfileUpdate
import com.norverex.android.deck.DjDeckViewModelImpl
import com.norverex.android.gui.group.change.stages.AvailableStages
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import group.role.ui.RoleItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class StageThemeSelectionViewModelImpl(
    application: Application,
    private var availableStagesRepo: AvailableStages,
    private val audioCommands: AudioCommands,
    private val globalToast: GlobalToast,
    private val audioProfileRepo: GroupAudioRepository,
    private val deckViewModel: DjDeckViewModelImpl,
) : AndroidViewModel(application), DjDeckViewModel {

    /**
     * This is set by the first initWithParams call, and later calls leave it unchanged.
     */
    private var currentParams: DjDeckItem? = null

    /**
     * This stays null until the first accepted selection, and until then a pick is compared
     * against the stage id from the params.
     */
    private var lastSelectedStageId: Long? = null

    override fun initWithParams(params: DjDeckItem) {
        if (currentParams == null) {
            currentParams = params
            // Starting the repository in viewModelScope ties its work to the lifetime of this view
            // model.
            availableStagesRepo.start(params.groupId, viewModelScope)
        }
    }

    /**
     * The fragment observes this and dismisses itself on each event.
     */
    override val events: MutableLiveData<UnitEvent> = MutableLiveData()

    override val themes: LiveData<List<RoleItem>> =
        availableStagesRepo.stages.asLiveData(viewModelScope.coroutineContext)

    override fun onPositionSelected(position: Int) {
        val params = currentParams ?: return
        val selectedStageId = themes.value?.get(position)?.id
        // For example, with params.stageId 5 and no earlier pick, choosing id 5 does nothing,
        // choosing 7 goes ahead, and choosing 7 again after that is ignored.
        if (selectedStageId == null || selectedStageId == (lastSelectedStageId ?: params.stageId)) return
        lastSelectedStageId = selectedStageId

        Logger.debug(LOG_TAG, "User selected new theme with ID $selectedStageId")
        viewModelScope.launch {
            // Only the first emission is taken, and if it carries no profile, no update is sent
            // and no event is posted.
            audioProfileRepo.getItem(params.groupId)
                .asFlow()
                .map { it.resource?.profile }
                .first()
                ?.let { profile: GroupAudioProfile ->
                    val stageId = if (selectedStageId > 0) selectedStageId else null
                    val updatedProfile = profile.copy(stageId = stageId)
                    audioCommands.updateGroupAudioProfile(
                        params.groupId,
                        updatedProfile,
                        responseCallback
                    )
                    deckViewModel.masterViewModel.setCurrentTrackId(selectedStageId)
                }
        }
    }

    override fun onPositionChanged(position: Int) {
    }

    /**
     * A failure shows a toast, and the event is sent either way (posted: answers come on the socket's thread).
     */
    private val responseCallback = ResponseCallback<Boolean, RequestGroupAudioProfileUpdate> { response, _ ->
        if (!response.isSuccess) {
            globalToast.showToast(getApplication<Application>().getString(StringResources.errorStageChange))
        }
        events.postValue(UnitEvent())
    }

    companion object {
        /**
         * This tag labels the debug log written for each accepted selection.
         */
        private val LOG_TAG = StageThemeSelectionViewModelImpl::class.java.simpleName
    }
}
