package com.norverex.android.gui.chat.audiostage

/**
 * Temporary placeholder of pending/com/norverex/android/gui/chat/audiostage/RecommendationsInteractor.kt
 * (GUIDE §3): only the three setters the stage's core calls, which record the stage's state, while the
 * real interactor waits for P14's page requests (`TopicPageRequest`, page layout acks) and P16's
 * `SettingsViewModel`; it shows no recommendation popup. The commit that brings the real one in deletes it.
 */
class RecommendationsInteractor {
    private var selectedGroup: Long? = null
    private var allSlotsEmpty = false
    private var userBroadcasting = false

    fun setSelectedGroup(currentGroup: Long?) {
        selectedGroup = currentGroup
    }

    fun setAllSlotsEmpty(allSlotsEmpty: Boolean) {
        this.allSlotsEmpty = allSlotsEmpty
    }

    fun setUserBroadcasting(userIsBroadcasting: Boolean) {
        userBroadcasting = userIsBroadcasting
    }
}
