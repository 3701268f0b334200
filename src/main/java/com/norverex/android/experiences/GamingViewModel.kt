package com.norverex.android.experiences

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the game screen shows over the experience: a subscriber's mini profile and the suggested
 * gaming channels of a page.
 */
class GamingViewModel : ViewModel() {

    private val overlay = OverlayState()

    fun overlayState(): OverlayState = overlay

    fun showMiniProfile(subscriberId: Long) {
        overlay.subscriber.value = subscriberId
        overlay.setProfileSheetVisible(true)
    }

    fun showSuggestedGamingChannels(pageName: String) {
        overlay.modal.pageName.value = pageName
        overlay.modal.setModalVisible(true)
    }

    class OverlayState {
        internal val subscriber = MutableStateFlow<Long?>(null)
        private val profileSheetVisible = MutableStateFlow(false)
        private val sheetExpanded = MutableStateFlow(false)
        internal val modal = ModalState()

        /** The subscriber whose mini profile is shown. */
        fun presentationState(): StateFlow<Long?> = subscriber

        fun profileSheetVisible(): StateFlow<Boolean> = profileSheetVisible

        /** Whether the profile sheet is opened to its full height. */
        fun bottomSheetState(): MutableStateFlow<Boolean> = sheetExpanded

        fun setProfileSheetVisible(visible: Boolean) {
            profileSheetVisible.value = visible
            if (!visible) {
                sheetExpanded.value = false
            }
        }

        fun modalState(): ModalState = modal
    }

    class ModalState {
        internal val pageName = MutableStateFlow("")
        private val modalVisible = MutableStateFlow(false)

        /** The page whose suggested channels are shown. */
        fun pageName(): StateFlow<String> = pageName

        fun modalVisible(): StateFlow<Boolean> = modalVisible

        fun setModalVisible(visible: Boolean) {
            modalVisible.value = visible
        }
    }
}
