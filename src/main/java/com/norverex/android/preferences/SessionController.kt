package com.norverex.android.preferences

import androidx.lifecycle.ViewModel

import com.norverex.android.base.experiences.ExperienceContext
import com.norverex.android.base.experiences.ExperienceViewSize
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.experiences.ExperienceController

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import session.ExperienceSession

/**
 * The experience debug screen's session state: the context the next experience runs in, the
 * session running here, and whether its web view shows.
 */
class SessionController @Inject constructor(private val controller: ExperienceController) : ViewModel() {

    val typeState = MutableStateFlow(ExperienceContext.Type.Global)
    val contextIdState = MutableStateFlow(0L)
    val searchState = MutableStateFlow("")
    val selectedIndexState = MutableStateFlow(-1)
    val overrideChatState = MutableStateFlow(false)
    val webViewState = WebViewState()

    private val messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** Short notes for the screen to show. */
    val messages: Flow<String> = messageFlow

    private val local = MutableStateFlow<ExperienceSession?>(null)

    /** The session this device runs, null while no experience is loaded. */
    val localSession: StateFlow<ExperienceSession?> = local

    private val remote = MutableStateFlow(StatefulResource<ExperienceSession?>(ResourceState.SUCCESS, null))

    /** The server's session; the client has no request for it, so it stays empty. */
    val remoteSession: StateFlow<StatefulResource<ExperienceSession?>> = remote

    fun refreshLocalSession() {
        local.value = controller.experience?.let { experience ->
            ExperienceSession(
                token = "",
                context = ExperienceContext.create(typeState.value, contextIdState.value),
                experience = experience,
                screenState = controller.size ?: ExperienceViewSize.Partial,
                platform = PLATFORM,
            )
        }
    }

    fun refreshRemoteSession() {
        remote.value = StatefulResource(ResourceState.SUCCESS, remote.value.resource)
    }

    /** Loads the current experience again. */
    suspend fun reload() {
        val experience = controller.experience
        if (experience == null) {
            messageFlow.emit("No experience loaded")
            return
        }
        controller.loadExperience(experience)
        messageFlow.emit("Reloaded ${experience.buildUrl}")
    }

    /** Whether the experience's web view shows. */
    class WebViewState {
        private val showingState = MutableStateFlow(false)

        val showing: StateFlow<Boolean> = showingState

        fun setShowing(showing: Boolean) {
            showingState.value = showing
        }
    }

    companion object {
        private const val PLATFORM = "android"
    }
}
