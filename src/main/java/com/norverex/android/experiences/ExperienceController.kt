package com.norverex.android.experiences

import android.app.Activity
import android.webkit.ConsoleMessage

import com.norverex.android.base.experiences.Experience
import com.norverex.android.base.experiences.ExperienceViewSize
import com.norverex.common.Logger

import javax.inject.Inject

/**
 * Runs one experience at a time for the screen attached to it: has the screen build the view, loads
 * the experience's game into it, and passes the experience's requests on to the screen's handle.
 */
class ExperienceController @Inject constructor() {

    private var activity: Activity? = null
    private var handle: ExperienceHandle? = null
    private var view: ExperienceView? = null
    /** The experience last loaded. */
    var experience: Experience? = null
        private set

    /** The size the experience last asked for. */
    var size: ExperienceViewSize? = null
        private set

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun onViewAttached(handle: ExperienceHandle, view: ExperienceView?) {
        this.handle = handle
        this.view = view
    }

    fun register(handle: ExperienceHandle, view: ExperienceView?) = onViewAttached(handle, view)

    fun onViewDetached(handle: ExperienceHandle, view: ExperienceView?) {
        if (this.handle === handle && (view == null || this.view === view)) {
            this.handle = null
            this.view = null
        }
    }

    fun loadExperience(experience: Experience) {
        this.experience = experience
        val handle = handle ?: return
        val url = experience.gameUrl()
        if (url == null) {
            Logger.warn(TAG, "Experience ${experience.id} has no active build")
            this.view = null
            handle.callback.onDestroy()
            return
        }
        val view = view ?: handle.callback.onCreate(this) ?: return
        this.view = view
        handle.onBusy(true)
        view.load(url)
    }

    fun resume(view: ExperienceView?) {
        view?.resume()
    }

    fun stop(view: ExperienceView?) {
        view?.pause()
    }

    fun pause(view: ExperienceView?) = stop(view)

    /** Ends the open experience: the screen lets its view go, and the next load builds a new one. */
    fun close(view: ExperienceView) {
        if (this.view === view) {
            this.view = null
        }
        handle?.callback?.onDestroy()
    }

    fun onBackPressed(view: ExperienceView) {
        if (!view.back()) {
            handle?.closeHandler?.close()
        }
    }

    fun destroy() {
        activity = null
        handle = null
        view = null
        experience = null
    }

    fun release() = destroy()

    /** A line the page logged. */
    fun onConsoleMessage(message: ConsoleMessage) {
        handle?.webViewLogCallback?.invoke(message)
    }

    fun onPageLoaded() {
        handle?.onBusy?.invoke(false)
    }

    /** The game could not be loaded: the experience ends. */
    fun onLoadFailed() {
        val handle = handle ?: return
        handle.onBusy(false)
        this.view = null
        handle.callback.onDestroy()
    }

    fun onSizeRequested(size: ExperienceViewSize) {
        this.size = size
        handle?.callback?.onBoundingDimensionsChange(size)
    }

    /** A request the experience sends from its page. */
    fun onMessage(type: String, value: String) {
        val handle = handle ?: return
        when (type) {
            "close" -> handle.closeHandler.close()
            "busy" -> handle.onBusy(value.toBoolean())
            "profile" -> value.toLongOrNull()?.takeIf { handle.isResumed() }?.let(handle.showMiniProfile)
            "channels" -> if (handle.isResumed()) handle.showSuggestedChannels(value)
            else -> Logger.warn(TAG, "Unknown experience message $type")
        }
    }

    companion object {
        private const val TAG = "ExperienceController"
    }
}
