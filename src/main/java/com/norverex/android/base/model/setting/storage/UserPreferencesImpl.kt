/*
 * Keeps an in-memory map of the current user's stored preferences, mirrored from a per-user
 * database table, and exposes typed getters and setters over it. refresh collects the login-state
 * stream, and on each change it cancels the previous table subscription and starts one for the new
 * user, replacing the map on every emission. Reads only consult the map, so they return defaults
 * until the first emission arrives. Writes and deletes capture the user id at call time, run the
 * database call on the IO dispatcher, and reach reads only through the table observation.
 */
package com.norverex.android.base.model.setting.storage

import android.app.Application

import com.norverex.android.base.R
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class UserPreferencesImpl(
    application: Application,
    private val loggedInUser: ProfileStateSource,
    private val userPreferencesDatabase: UserPreferencesDatabase,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) : UserPreferences {
    /**
     * Raw string values keyed by preference name for the current user, and an empty map while
     * logged out.
     */
    private val prefsFlow = MutableStateFlow<Map<String, String?>>(emptyMap())
    /**
     * Read once at construction and used as the fallback for the tipping haptic setting.
     */
    private val hapticDefault = application.resources.getBoolean(R.bool.haptic_feedback_default)
    private var reInitJob: Job? = null
    private var subscriptionJob: Job? = null

    override val isFirstGroupGuideTutorialSeen: Boolean
        get() = getBooleanPref(PREF_FIRST_GROUP_GUIDE_TUTORIAL_SEEN) ?: false

    override fun setFirstGroupGuideTutorialSeen(value: Boolean) =
        setBoolPref(PREF_FIRST_GROUP_GUIDE_TUTORIAL_SEEN, value)

    override fun clearFirstGroupGuideTutorialSeen() {
        deletePref(PREF_FIRST_GROUP_GUIDE_TUTORIAL_SEEN)
    }

    /**
     * Runs after the fields above are initialised because Kotlin runs initialisers in declaration
     * order, so moving this block higher would make refresh see unset jobs and map.
     */
    init {
        refresh()
    }

    override fun refresh() {
        val reInitJob = reInitJob
        // A job that is still active or has completed without cancellation is left alone, so
        // repeated calls do not start duplicate collectors.
        if (reInitJob == null || reInitJob.isCancelled) {
            this.reInitJob = loggedInUser.observeUpdates()
                .onEach { subscriber ->
                    if (subscriber == Subscriber.LOGGED_OUT_SUBSCRIBER) {
                        // No user logged in: stop the old user's subscription and drop the cached
                        // preferences
                        subscriptionJob?.cancelAndJoin()
                        prefsFlow.value = emptyMap()
                    } else {
                        // Waiting for the old subscription to finish stops a late emission for the
                        // previous user from overwriting the map after the switch.
                        subscriptionJob?.cancelAndJoin()
                        // Each emission replaces the whole map; rows [(theme_switch, "true")]
                        // become {theme_switch="true"}, and a repeated key keeps its last row's
                        // value.
                        subscriptionJob = userPreferencesDatabase.userPreferenceDao().observe(subscriber.id)
                            .onEach { prefs ->
                                prefsFlow.value = prefs.associate { it.prefKey to it.value }
                            }
                            .flowOn(ioDispatcher)
                            .launchIn(scopeProvider.scope)
                    }
                }
                .flowOn(ioDispatcher)
                .launchIn(scopeProvider.scope)
        }
    }

    override fun getDebugPageDiscoverOverride(): String? = getStringPref(PREF_DEBUG_PAGE_DISCOVER_OVERRIDE)

    override fun setDebugPageDiscoverOverride(value: String?) {
        // Null, empty or whitespace-only input removes the row instead of storing it.
        if (value.isNullOrBlank()) {
            deletePref(PREF_DEBUG_PAGE_DISCOVER_OVERRIDE)
        } else {
            setPref(PREF_DEBUG_PAGE_DISCOVER_OVERRIDE, value)
        }
    }

    /**
     * A stored "a,b" yields {"a", "b"}, and a missing value yields an empty set.
     */
    override fun getDebugPageNames(): Set<String> = getStringPref(PREF_DEBUG_PAGE_PICKER_NAMES)?.split(',')?.toSet().orEmpty()

    override fun setDebugPageNames(value: Set<String>) {
        // An empty set deletes the row rather than storing an empty string, which would read back
        // as a set holding one empty name.
        if (value.isEmpty()) {
            deletePref(PREF_DEBUG_PAGE_PICKER_NAMES)
        } else {
            setPref(PREF_DEBUG_PAGE_PICKER_NAMES, value.joinToString(","))
        }
    }

    override val isHapticDefault: Boolean get() = hapticDefault

    /**
     * Falls back to the resource default when the user has no stored value.
     */
    override var isTippingHapticFeedback: Boolean
        get() = getBooleanPref(PREF_TIPPING_HAPTIC_FEEDBACK) ?: isHapticDefault
        set(value) = setBoolPref(PREF_TIPPING_HAPTIC_FEEDBACK, value)

    override var isThemeSwitchOn: Boolean
        get() = getBooleanPref(PREF_THEME_SWITCH) ?: false
        set(value) = setBoolPref(PREF_THEME_SWITCH, value)

    override var isImageGalleryControlVisible: Boolean
        get() = getBooleanPref(PREF_IMAGE_GALLERY_CONTROL_VISIBLE) ?: true
        set(value) = setBoolPref(PREF_IMAGE_GALLERY_CONTROL_VISIBLE, value)

    override var isNewsFeedNotificationShown: Boolean
        get() = getBooleanPref(PREF_SHOWN_NEWS_FEED_NOTIFICATIONS) ?: false
        set(value) = setBoolPref(PREF_SHOWN_NEWS_FEED_NOTIFICATIONS, value)

    /**
     * Stored under the TipSetting key's id, in the same map and table as the named preferences.
     */
    override var isSendTips: Boolean
        get() = getBooleanFlag(TipSetting.SEND_TIPS) ?: false
        set(value) = setFlag(TipSetting.SEND_TIPS, value)

    /**
     * Deletes the row for every TipSetting value of the user logged in at call time.
     */
    override fun resetDisabledConfirmation() {
        val userId = loggedInUser.observeUpdates().value.id

        scopeProvider.scope.launch(ioDispatcher) {
            TipSetting.values().forEach { deleteFlag(userId, it) }
        }
    }

    private fun getStringPref(name: String) = prefsFlow.value[name]
    /**
     * Only "true", in any letter case, reads as true; any other stored string reads as false, and
     * a missing one gives null so callers apply their default.
     */
    private fun getBooleanPref(name: String) = getStringPref(name)?.toBoolean()
    private fun getBooleanFlag(key: PrefKey) = getBooleanPref(key.id)

    private suspend fun saveRaw(userId: Long, name: String, value: String) {
        userPreferencesDatabase.userPreferenceDao().upsert(userId, name, value)
    }

    private suspend fun deleteRaw(userId: Long, name: String) {
        userPreferencesDatabase.userPreferenceDao().delete(userId, name)
    }

    private suspend fun deleteFlag(userId: Long, key: PrefKey) {
        deleteRaw(userId, key.id)
    }

    private fun deletePref(name: String) {
        // The id is read before launching, so the delete targets the user current at call time
        // even if the login changes before the coroutine runs.
        val userId = loggedInUser.observeUpdates().value.id

        scopeProvider.scope.launch(ioDispatcher) {
            deleteRaw(userId, name)
        }
    }

    private fun setPref(name: String, value: String) {
        val userId = loggedInUser.observeUpdates().value.id

        scopeProvider.scope.launch(ioDispatcher) {
            saveRaw(userId, name, value)
        }
    }

    private fun setBoolPref(name: String, value: Boolean) = setPref(name, value.toString())

    private fun setFlag(key: PrefKey, value: Boolean) = setBoolPref(key.id, value)

    companion object {
        private const val PREF_TIPPING_HAPTIC_FEEDBACK = "tipping_haptic_feedback"
        private const val PREF_THEME_SWITCH = "theme_switch"
        private const val PREF_IMAGE_GALLERY_CONTROL_VISIBLE = "image_gallery_control_visible"
        private const val PREF_SHOWN_NEWS_FEED_NOTIFICATIONS = "shown_news_feed_notifications"
        private const val PREF_DEBUG_PAGE_PICKER_NAMES = "debug_page_picker_names"
        private const val PREF_DEBUG_PAGE_DISCOVER_OVERRIDE = "debug_page_picker_discover_override"
        private const val PREF_FIRST_GROUP_GUIDE_TUTORIAL_SEEN = "first_group_guide_tutorial_seen"
    }
}
