package com.norverex.android.experiences

import com.norverex.android.base.experiences.Experience

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Hands an experience to the controller, and tells the screen's [callback] which experiences are
 * shown and while it is busy handing one over.
 */
class ExperienceHolder @Inject constructor(private val controller: ExperienceController) {

    /** What the screen does when an experience is handed over. */
    class Callback(val webViewHandler: WebViewHandler, val onBusy: (Boolean) -> Unit)

    var callback: Callback? = null

    private val experiences = MutableStateFlow(emptyList<ExperienceModel>())

    fun load(experience: Experience) {
        val callback = callback
        callback?.onBusy?.invoke(true)
        try {
            experiences.value = listOf(experience)
            callback?.webViewHandler?.createWebView(experiences)
            controller.loadExperience(experience)
        } finally {
            callback?.onBusy?.invoke(false)
        }
    }
}
