/*
 * Holds the experience debug screen's list state. On creation and on every refresh, it reads the
 * URL to load and the saved URLs from the debug controller and republishes them as read-only
 * flows. selectedIndex is left for the screen to write, and -1 means nothing is selected.
 */
package com.norverex.android.preferences

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel

import com.norverex.android.base.experiences.Experience
import com.norverex.android.experiences.ExperienceDebugController
import com.norverex.android.experiences.ExperienceEntry
import com.norverex.android.experiences.ExperienceModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The debug screen's list: the experience loaded and every URL saved, one selected.
 */
class ExperienceDebugViewModel(application: Application) : AndroidViewModel(application) {

    private val debugController = ExperienceDebugController(application)

    private val experienceList = MutableStateFlow(emptyList<ExperienceModel>())
    private val entryList = MutableStateFlow(emptyList<ExperienceEntry>())

    val experiences: StateFlow<List<ExperienceModel>> = experienceList
    val entries: StateFlow<List<ExperienceEntry>> = entryList
    val selectedIndex = MutableStateFlow(-1)

    init {
        // The first read happens at construction, so the flows hold real data before the screen
        // collects them.
        refreshServerSession()
    }

    /** Reads the URL to load and the saved ones again. */
    fun refreshServerSession() {
        val current = debugController.loadUrl()
        experienceList.value = listOf(Experience.fromUrl(current))
        // Each entry is labelled with its URL's host. A URL with no host is labelled with the
        // whole URL. The entry is flagged when it equals the URL being loaded.
        entryList.value = debugController.savedUrls().map { url ->
            ExperienceEntry(url, Uri.parse(url).host ?: url, url == current)
        }
    }
}
