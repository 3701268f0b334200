/*
 * Sends app events to Firebase Analytics, and some also to AdjustTracker, and keeps the Firebase
 * and Crashlytics user identity in step with the logged-in profile. Creating an instance has
 * effects: it sets collection on or off by build type, starts collecting profile updates through
 * refresh(), and registers a login listener. Login success sets user ids and logs login and
 * sign-up events, and logout logs an event and then clears user properties. Profile emissions pass
 * two filter flows, one for a known id and one for a known reputation, before updateUser writes
 * properties and may log a level-up. Most overrides build a Bundle from their arguments and log
 * one fixed event name.
 */
package com.norverex.android.util.analytics

import app.analytics.InfoSheetCallbacks
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.service.RemoteConfig
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import login.LoginListener
import java.util.Locale

/**
 * Implements InfoSheetCallbacks. loginController is a plain constructor parameter because it is
 * only needed in init to register the listener.
 */
class AnalyticsImpl(
    private val application: NorverexApplication,
    private val remoteConfig: RemoteConfig,
    loginController: LoginController,
    private val loggedInUser: ProfileStateSource,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
): InfoSheetCallbacks {

    /**
     * Reputation from the previous profile update, null before the first one. It is the baseline
     * for level-up detection, and it is compared only while the profile id stays the same.
     */
    private var lastReputation: Float? = null
    private val firebaseAnalytics =  FirebaseAnalytics.getInstance(application)
    /**
     * Read once from an integer resource and stored as a string. It is written to the BuildVersion
     * property both on update and on clear, so the property remains set after logout.
     */
    private val buildVersion = application.resources.getInteger(R.integer.version_code).toString()
    /**
     * False in debug builds and true otherwise. It is applied in init and restored at the end of
     * each property write.
     */
    private val collectionEnabled = if(NorverexApplication.isDebug()) {
        false
    } else {
        true
    }
    /**
     * A value of -1 means no profile has been applied. It is the same sentinel that
     * SubscriberFilterCollector drops, so the first real profile after a reset always counts as
     * new.
     */
    private var currentUserId = -1L
    /**
     * Job from refresh(). While it is non-null and not cancelled, a new refresh does nothing.
     */
    private var reInitJob: Job? = null
    /**
     * Registered in init and never removed here.
     */
    private val loginListener = object: LoginListener {
        // Logs the logout event before clearUserProperties removes the user id and properties.
        override fun onLogout() {
            logAccountLogout()
            clearUserProperties()
            profileCallback = null
        }

        // Sets both user ids straight from the login result without touching currentUserId. The
        // next profile emission therefore still counts as a new profile and triggers the remote
        // config fetch. The sign-up event is logged only for a new account.
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            FirebaseCrashlytics.getInstance().setUserId(loginResult.id.toString())
            firebaseAnalytics.setUserId(loginResult.id.toString())
            logAccountLogin()
            if (loginResult.isNew) {
                logSignUp(application, loginResult.loginType)
            }
        }

        // className comes from the companion object and serves as the log tag.
        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            Logger.debug(className, "onV3LogonResult() failure")
        }

        private var profileCallback: ProfileCallback<*>? = null
    }

    /**
     * Hand-written flow operator that behaves like filter on id. Each collect call wraps the
     * downstream collector in a fresh SubscriberFilterCollector.
     */
    private class SubscriberFilterFlow(
        private val source: Flow<Subscriber>
    ) : Flow<Subscriber> {
        override suspend fun collect(collector: FlowCollector<Subscriber>) {
            source.collect(SubscriberFilterCollector(collector))
        }

    }

    private class SubscriberFilterCollector(
        private val downstream: FlowCollector<Subscriber>
    ) : FlowCollector<Subscriber> {
        override suspend fun emit(value: Subscriber) {
            // Drops emissions carrying the -1 id sentinel, so logged-out placeholder profiles
            // never reach updateUser.
            if (value.id != -1L) {
                downstream.emit(value)
            }
        }

    }

    /**
     * Second filter stage, applied after the id filter in refresh().
     */
    private class ReputationFilterFlow(
        private val source: Flow<Subscriber>
    ) : Flow<Subscriber> {
        override suspend fun collect(collector: FlowCollector<Subscriber>) {
            source.collect(ReputationFilterCollector(collector))
        }

    }

    private class ReputationFilterCollector(
        private val downstream: FlowCollector<Subscriber>
    ) : FlowCollector<Subscriber> {
        override suspend fun emit(value: Subscriber) {
            // Drops profiles whose reputation equals Subscriber.noReputation, so updateUser never
            // compares against or stores that marker value.
            if (value.reputation != Subscriber.noReputation) {
                downstream.emit(value)
            }
        }

    }

    /**
     * Collection flags are set before refresh() starts the flow, so the first property writes
     * already see the chosen setting. The listener is added last.
     */
    init {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(collectionEnabled)
        firebaseAnalytics.setAnalyticsCollectionEnabled(collectionEnabled)
        refresh()
        loginController.addListener(loginListener)
    }

    /**
     * Uses the same bracket as updateUser: collection is switched on for the writes and then set
     * back to collectionEnabled. currentUserId returns to -1, while lastReputation is left as it
     * is.
     */
    private fun clearUserProperties() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        firebaseAnalytics.setUserId(null)
        currentUserId = -1L

        firebaseAnalytics.setUserProperty("Identifier", null)
        firebaseAnalytics.setUserProperty("IsPremium", null)
        firebaseAnalytics.setUserProperty("ReputationLevel", null)
        firebaseAnalytics.setUserProperty("Tag", null)
        firebaseAnalytics.setUserProperty("BuildVersion", buildVersion)

        firebaseAnalytics.setAnalyticsCollectionEnabled(collectionEnabled)
    }

    /**
     * Shared base bundle for the four info-sheet events, and each caller adds one extra key
     * through apply. mediaTypes is a list with one media type per page, in page order.
     */
    private fun buildInfoSheetBundle(infoSheet: InfoSheet): Bundle =
        bundleOf(
            "pageName" to infoSheet.trigger.triggerAttributes.pageName,
            "infoSheetName" to infoSheet.trigger.infoSheetName,
            "mediaTypes" to infoSheet.body.pages.map {
                it.getMediaType().mediaType
            },
            "mediaSize" to infoSheet.body.size,
            "locale" to infoSheet.locale,
            "mediaSkippable" to infoSheet.body.isDismissible()
        )

    /**
     * The checks run in the listed order and the first set bit wins. For example, 0x1040 has both
     * 0x1000 and 0x40 set and returns "Staff" because that check comes first. A value of 0 gives
     * "None". The result is used as the profile's tag.
     */
    private fun privilegeLabel(privileges: Int): String = when {
        privileges and 0x4000000 != 0 -> "Bot"
        privileges and 0x1000 != 0 -> "Staff"
        privileges and 0x800000 != 0 -> "Wolfstar Pro"
        privileges and 0x200000 != 0 -> "Wolfstar"
        privileges and 0x10000000 != 0 -> "Agent"
        privileges and 0x20000000 != 0 -> "Entertainer"
        privileges and 0x200 != 0 -> "Volunteer"
        privileges and 0x40 != 0 -> "Elite 1"
        privileges and 0x20000 != 0 -> "Elite 2"
        privileges and 0x400000 != 0 -> "Elite 3"
        privileges and 0x10 != 0 -> "Select 1"
        privileges and 0x400 != 0 -> "Select 2"
        else -> "None"
    }

    /**
     * Private one-argument overload. The public two-argument logEvent override below is a
     * different method that logs "dj_loop".
     */
    private fun logEvent(eventName: String) {
        firebaseAnalytics.logEvent(eventName, null)
    }

    private fun logEventWithBundle(eventName: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Stores every value as a string. If a key is repeated, the later pair overwrites the earlier
     * one in the Bundle. No pairs gives an empty bundle.
     */
    private fun logEventWithPairs(eventName: String, vararg pairs: Pair<String, String>) {
        val bundle = Bundle()
        pairs.forEach {
            bundle.putString(it.first, it.second)
        }
        logEventWithBundle(eventName, bundle)
    }

    /**
     * isNewProfile is taken before currentUserId is overwritten. Example with the same id:
     * lastReputation is 4.2 and the new reputation is 5.7, so "level_up" is logged with level 5
     * because toLong truncates. With a new id, no baseline, or a reputation that is equal or
     * lower, nothing is logged.
     */
    private fun updateUser(id: Long, name: String, tag: String, reputation: Float, isPremium: Boolean) {
        val isNewProfile = currentUserId != id
        currentUserId = id
        val userIdString = id.toString()

        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        if (!isNewProfile) {
            lastReputation?.let { reputationLevel ->
                if (reputationLevel < reputation) {
                    logEventWithBundle(
                        "level_up",
                        bundleOf("level" to reputation.toLong())
                    )
                }
            }
        }

        // Stored after the comparison, so the next update compares against this value. On a new
        // profile it only seeds the baseline.
        lastReputation = reputation

        // User ids are set only when the profile id changes. Custom keys and properties below are
        // rewritten on every update.
        if (isNewProfile) {
            FirebaseCrashlytics.getInstance().setUserId(userIdString)
            firebaseAnalytics.setUserId(userIdString)
        }

        FirebaseCrashlytics.getInstance().setCustomKey("Tag", tag)
        FirebaseCrashlytics.getInstance().setCustomKey("UserName", name)

        firebaseAnalytics.setUserProperty("Identifier", userIdString)
        // IsPremium is the string "True" or "False". ReputationLevel is truncated, so 5.7 becomes
        // "5".
        firebaseAnalytics.setUserProperty("IsPremium", if (isPremium) "True" else "False")
        firebaseAnalytics.setUserProperty(
            "ReputationLevel",
            reputation.toInt().toString()
        )
        firebaseAnalytics.setUserProperty("Tag", tag)
        firebaseAnalytics.setUserProperty("BuildVersion", buildVersion)

        // The forced remote config fetch runs only on a profile switch, after the new user id and
        // properties have been written.
        if (isNewProfile) {
            remoteConfig.forcedFetchWhenSwitchedUser()
        }

        firebaseAnalytics.setAnalyticsCollectionEnabled(collectionEnabled)
    }

    /**
     * Converts privileges to a label with privilegeLabel and premium status with SubscriberUtils
     * before passing them on.
     */
    private fun updateSubscriber(subscriber: Subscriber) {
        updateUser(
            subscriber.id,
            subscriber.name,
            privilegeLabel(subscriber.privileges),
            subscriber.reputation,
            SubscriberUtils.isPremium(subscriber)
        )
    }

    override fun hideInfoSheet(id: Long) {
        logEventWithPairs("user_profile_open", "subscriber_id" to id.toString())
    }

    override fun setQuery(module: String) {
        logEventWithBundle("dj_import", bundleOf("module" to module))
    }

    /**
     * Adds the page count on top of the shared info-sheet fields.
     */
    override fun updateInfoSheet(infoSheet: InfoSheet) {
        logEventWithBundle("infosheet_viewed",
            buildInfoSheetBundle(infoSheet).apply {
                putInt("pages", infoSheet.body.pages.size)

            }
        )
    }

    /**
     * A null version is logged as "not_found" so both keys are always present.
     */
    override fun saveDraft(chrome: String?, webview: String?) {
        logEventWithPairs("unsupported_webview",
            "chrome_version" to (chrome ?: "not_found"),
            "google_webview_version" to (webview ?: "not_found")
        )
    }

    override fun setHeading(location: String) {
        logEventWithPairs("Add_Contact", "add_contact_from" to location)
    }

    override fun removeItem(groupId: Long) {
        logEventWithPairs("fcg_close", "group_id" to groupId.toString())
    }

    override fun renameGroup(moduleName: String, status: String) {
        logEventWithBundle("dj_settings", bundleOf(
            "module_name" to moduleName,
            "status" to status
        ))
    }

    override fun showLoading() {
        logEvent("Create_Group")
    }

    /**
     * Implements the interface's two-argument logEvent. Overload resolution by argument count
     * keeps it apart from the private one-argument helper.
     */
    override fun logEvent(module: String, status: String) {
        logEventWithBundle("dj_loop", bundleOf(
            "module" to module,
            "status" to status
        ))
    }

    override fun filterBy(location: String) {
        logEventWithPairs("screen_view", "screen_name" to location)
    }

    override fun setLoading(status: Boolean) {
        // The boolean maps to "on" or "off".
        logEventWithPairs("popup_shows_toggle", "toggle_type" to if (status) "on" else "off")
    }

    fun saveNotes() {
        logEvent("dj_mute_others")
    }

    override fun onPause() {
        logEvent("Search_Unsuccessful")
    }

    override fun pinItem(groupId: Long) {
        logEventWithPairs("fcg_join", "group_id" to groupId.toString())
    }

    /**
     * Adds the given direction string to the shared info-sheet fields.
     */
    override fun bindInfoSheet(infoSheet: InfoSheet, direction: String) {
        logEventWithBundle("infosheet_interaction",
            buildInfoSheetBundle(infoSheet).apply {
                putString("direction", direction)
            })
    }

    override fun cancelRequest(notificationId: Long) {
        logEventWithPairs("notification_push_interact", "notification_id" to notificationId.toString())
    }

    override fun reportError(triggerLocation: String, roleName: String) {
        logEventWithPairs("cr_role_desc",
            "trigger_location" to triggerLocation,
            "channel_role" to roleName
        )
    }

    /**
     * Shares the "stage_toggle" event with joinGroup, and only state differs: "close" here and
     * "open" there.
     */
    override fun selectItem(groupId: Long) {
        logEventWithBundle("stage_toggle",
            bundleOf("group_id" to groupId.toString(), "state" to "close")
        )
    }

    override fun onResume() {
        logEvent("dj_drop_mic")
    }

    override fun onLockChanged(state: InfoSheetCallbacks.LockState) {
        logEventWithBundle("dj_ptt", bundleOf(
            "ptt_state" to state.text
        ))
    }

    /**
     * Collects profile updates in scopeProvider.scope. Because onEach comes before flowOn, the
     * filtering and updateSubscriber both run on ioDispatcher.
     */
    override fun refresh() {
        // Only a cancelled job lets a new collection start. A job that finished normally is not
        // cancelled, so it also causes an early return.
        reInitJob?.let {
            if (!it.isCancelled) {
                // Already observing profile updates
                return
            }
        }
        // Update the user properties whenever a logged-in profile with a known reputation is emitted
        reInitJob = loggedInUser.observeUpdates()
            .let(::SubscriberFilterFlow)
            .let(::ReputationFilterFlow)
            .onEach { updateSubscriber(it) }
            .flowOn(ioDispatcher)
            .launchIn(scopeProvider.scope)
    }

    override fun showEmpty() {
        logEventWithPairs("notification_banner", "banner_status" to "clicked")
    }

    override fun onBackPressed() {
        logEvent("Open_News_Feed")
    }

    override fun blockUser(userId: Long) {
        // page_id is stored as a Long, unlike the string ids in most other events.
        logEventWithBundle("page_load", Bundle().apply { putLong("page_id", userId) })
    }

    override fun retryLoad(id: Long) {
        logEventWithPairs("pages_live_event_join", "event_id" to id.toString())
    }

    override fun scrollToTop() {
        logEvent("credit_interest")
    }

    override fun showTitle(module: String) {
        logEventWithBundle("dj_file_select", bundleOf("module" to module))
    }

    /**
     * Always logs "notification_received". When popup is true it also logs a second event with
     * notification_type fixed to "popup".
     */
    override fun setName(id: Long, notificationType: String, popup: Boolean) {
        logEventWithPairs("notification_received",
            "notification_id" to id.toString(),
            "notification_type" to notificationType
        )
        if (popup) {
            logEventWithPairs("notification_popup_received",
                "notification_id" to id.toString(),
                "notification_type" to "popup"
            )
        }
    }

    /**
     * The id goes under "Group" when isNotification is true and under "UserID" otherwise, both in
     * the same "Open_Chat" event.
     */
    override fun setLocked(id: Long, isNotification: Boolean) {
        if (isNotification) {
            logEventWithPairs("Open_Chat","Group" to id.toString())
        } else {
            logEventWithPairs("Open_Chat","UserID" to id.toString())
        }
    }

    override fun finishView() {
        logEvent("interest_screen_viewed")
    }

    /**
     * mute_state holds the text of the MuteAction.
     */
    override fun onMuteChanged(state: InfoSheetCallbacks.MuteAction) {
        logEventWithBundle("dj_mute", bundleOf(
            "mute_state" to state.text
        ))
    }

    override fun reportUser(groupId: Long) {
        logEventWithPairs("leave_group", "group_id" to groupId.toString())
    }

    override fun applyAction(
        popupId: Long,
        groupId: Long,
        action: InfoSheetCallbacks.SheetAction,
        isSameGroup: Boolean
    ) {

        // The flag becomes "true" or "false" in lower case, unlike the capitalised values used
        // elsewhere.
        logEventWithPairs("popup_shows_interact",
            "popup_show_id_picked" to popupId.toString(),
            "group_id" to groupId.toString(),
            "popup_same_group" to (if (isSameGroup) "True" else "False").lowercase(Locale.US),
            "popup_action" to action.text
        )
    }

    /**
     * Ids are joined with commas, so [3, 7] becomes "3,7" and an empty list becomes "".
     */
    override fun addMembers(groupId: Long, recommendedShowIds: List<Long>) {
        logEventWithPairs("popup_shows_received",
            "current_show_id" to groupId.toString(),
            "popup_recommended_shows" to recommendedShowIds.joinToString(",")
        )
    }

    /**
     * listOfNotNull drops the sub-code pair when it is null. For example, (404, null) logs only
     * Response_Code, while (500, 12) logs both keys.
     */
    override fun onHttpError(httpResponseCode: Int, subCode: Int?) {
        val pairs = listOfNotNull(
            "Response_Code" to httpResponseCode.toString(),
            subCode?.let { "Response_Sub_Code" to it.toString() }
        )
        logEventWithPairs("Set_Avatar", *pairs.toTypedArray())
    }

    override fun trackEvent(triggerLocation: String, roleName: String) {
        logEventWithPairs("cr_role_open", "trigger_location" to triggerLocation, "channel_role" to roleName)
    }

    override fun storeTips(num: Int, transactionBreakdown: String) {
        logEventWithPairs("spend_virtual_currency",
            "item_name" to "tipping",
            "virtual_currency_name" to "credits",
            "credit_value" to num.toString(),
            "breakdown" to transactionBreakdown
        )
    }

    /**
     * Called from onLoginSuccess and sends both a Firebase event and an AdjustTracker event.
     */
    fun logAccountLogin() {
        logEvent("Account_Login")
        AdjustTracker.trackEvent("hdn1a1")
    }

    override fun logPageLoad(groupId: Long) {
        logEventWithPairs("fcg_page_load", "group_id" to groupId.toString())
    }

    /**
     * Logs "join_group" to Firebase with a string id and passes the raw Long to AdjustTracker.
     */
    override fun removeMember(groupId: Long) {
        logEventWithPairs("join_group", "group_id" to groupId.toString())
        AdjustTracker.trackEvent("k9in9q", "group_id" to groupId)
    }

    override fun openLink(productId: String) {
        AdjustTracker.trackEvent("x0gdga", "product_id" to productId)
    }

    /**
     * item_id is stored as a Long. search_string is added only when the query has non-whitespace
     * text. The expression body returns the Unit from logEventWithBundle.
     */
    override fun showSearchResults(
        source: InfoSheetCallbacks.SearchTab,
        itemId: Long,
        itemType: String,
        searchQuery: String
    ) = bundleOf(
        "source" to source.text,
        "item_id" to itemId,
        "item_type" to itemType

    ).apply {
        if (searchQuery.isNotBlank()) putString("search_string", searchQuery)
    }.let { logEventWithBundle("Search_Interact", it)
    }

    override fun openEntity(
        analyticsContext: String?,
        type: InfoSheetCallbacks.ContentType,
        sourceTab: InfoSheetCallbacks.TargetType?,
        url: String
    ) {
        // A null or blank context logs nothing. property_type is added only for COLLECTION content
        // with a non-null sourceTab. Any other combination uses the shorter key set.
        if (!analyticsContext.isNullOrBlank()) {
            if (type == InfoSheetCallbacks.ContentType.COLLECTION && sourceTab != null) {
                logEventWithPairs("element_interaction",
                    "analytics_context" to analyticsContext,
                    "element_type" to type.text,
                    "property_type" to sourceTab.text,
                    "url" to url
                )
            } else {
                logEventWithPairs("element_interaction",
                    "analytics_context" to analyticsContext,
                    "element_type" to type.text,
                    "url" to url
                )
            }
        }
    }

    override fun hideKeyboard() {
        logEvent("dj_stage_theme_picker")
    }

    override fun shareItem(groupId: Long) {
        logEventWithPairs("Set_Charm", "charm_id" to groupId.toString())
    }

    /**
     * button is stored as an Int and sfx_name as a string.
     */
    override fun showNotice(button: Int, soundName: String) {
        logEventWithBundle("dj_sfx", bundleOf(
            "button" to button,
            "sfx_name" to soundName
        ))
    }

    override fun muteGroup(groupId: Long) {
        logEventWithPairs("event_create", "group_id" to groupId.toString())
    }

    /**
     * Called from onLoginSuccess for new accounts. A null method is logged as an empty string.
     */
    fun logSignUp(context: Context, action: String?) {
        logEventWithPairs("sign_up", "method" to (action ?: ""))
        AdjustTracker.trackEvent("uidbhs")
    }

    override fun showToast(location: String) {
        logEventWithPairs("remove_contact", "remove_contact_from" to location)
    }

    override fun updateStatus(groupId: Long) {
        logEventWithPairs("fcg_move_page", "move_type" to "button")
    }

    /**
     * Uses the same event name as removeInfoSheet, and the two differ only in which call-to-action
     * label goes into buttonLabel.
     */
    override fun showInfoSheet(infoSheet: InfoSheet) {
        logEventWithBundle("cta_button_pressed",
            buildInfoSheetBundle(infoSheet).apply {
                putString("buttonLabel", infoSheet.callToAction.callToActionLabel)
            })
    }

    /**
     * Skipped when the context is null or blank. is_fullscreen is a real boolean in the bundle,
     * not a "True" or "False" string.
     */
    override fun onPlayerAction(analyticsContext: String?, action: InfoSheetCallbacks.PlayerAction, fromFullscreen: Boolean) {
        if (!analyticsContext.isNullOrBlank()) {
            val eventBundle = Bundle()
            eventBundle.putString("analytics_context", analyticsContext)
            eventBundle.putString("action", action.text)
            eventBundle.putBoolean("is_fullscreen", fromFullscreen)
            logEventWithBundle("pages_video_action", eventBundle)
        }
    }

    /**
     * notification_dismiss carries the isMuted flag as "True" or "False".
     */
    override fun setMuted(notificationId: Long, isMuted: Boolean) {
        logEventWithPairs("notification_popup_interact",
            "notification_id" to notificationId.toString(),
            "notification_type" to "popup",
            "notification_dismiss" to if (isMuted) "True" else "False"
        )
    }

    override fun setVisible(status: Boolean) {
        logEventWithPairs("system_notifications_change", "status" to if (status) "on" else "off")
    }

    /**
     * Overload of updateStatus that logs the same event name as storeTips with different keys.
     * Firebase gets strings, while AdjustTracker gets the raw Int and Long.
     */
    override fun updateStatus(id: Int, productName: String, itemCount: Long) {
        logEventWithPairs("spend_virtual_currency",
            "item_id" to id.toString(),
            "item_name" to productName,
            "virtual_currency_name" to "credits",
            "credit_value" to itemCount.toString()
        )
        AdjustTracker.trackEvent(
            "qtjs8k",
            "product_type_id" to id, "value" to itemCount
        )
    }

    /**
     * Logs to Firebase with a string group id and to AdjustTracker with the raw Long.
     */
    override fun deleteItem(int: Long) {
        logEventWithPairs("Occupy_Stage_Slot", "group_id" to int.toString())
        AdjustTracker.trackEvent("w6uwo8", "group_id" to int)
    }

    override fun setTabIndex(position: Int) {
        logEventWithPairs("product_interest", "item_id" to position.toString())
    }

    /**
     * Called from the login listener's onLogout, before properties are cleared.
     */
    fun logAccountLogout() {
        logEvent("Account_Logout")
    }

    override fun copyToClipboard(url: String) {
        logEventWithPairs("invalid_deeplink", "url" to url)
    }

    /**
     * Values keep their types in the bundle: two Longs, an Int and a String.
     */
    override fun sendMessage(int: Long, int2: Long, int3: Int, fromRequestList: String) {
        logEventWithBundle("stage_assign", bundleOf(
            "target_id" to int,
            "group_id" to int2,
            "mic_slot" to int3,
            "from_request" to fromRequestList
        ))
    }

    override fun openProfile(type: InfoSheetCallbacks.EntityType, sourcePageId: Long) {
        logEventWithPairs("share",
            "content_type" to type.text,
            "item_id" to sourcePageId.toString()
        )
    }

    /**
     * The "open" counterpart of selectItem's "close" in "stage_toggle".
     */
    override fun joinGroup(int: Long) {
        logEventWithBundle("stage_toggle",
            bundleOf("group_id" to int.toString(), "state" to "open")
        )
    }

    /**
     * Logs the next label from the call to action, where showInfoSheet logs the main label.
     */
    override fun removeInfoSheet(infoSheet: InfoSheet) {
        logEventWithBundle("cta_button_pressed",
            buildInfoSheetBundle(infoSheet).apply {
                putString("buttonLabel", infoSheet.callToAction.callToActionNextLabel)
            })
    }

    /**
     * group_id is stored as a Long here, while stage_toggle stores it as a string.
     */
    override fun leaveGroup(int: Long) {
        logEventWithBundle("stage_request", bundleOf(
            "group_id" to int
        ))
    }

    override fun setMuteState(groupId: Long, state: InfoSheetCallbacks.MuteAction) {
        logEventWithPairs("fcg_mute",
            "group_id" to groupId.toString(),
            "status" to state.text
        )
    }

    override fun setSortOrder(sortOrder: Int) {
        logEventWithPairs("Audio Unsubscribes", "Unneeded_Subscriptions" to sortOrder.toString())
    }

    /**
     * The boolean maps to "accepted" or "rejected".
     */
    override fun setRefreshing(refreshing: Boolean) {
        logEventWithPairs("system_status_notifications",
            "system_status" to if (refreshing) "accepted" else "rejected"
        )
    }

    fun navigateTo(module: String, filename: String) {
        logEventWithBundle("dj_play",
            bundleOf(
            "module" to module,
            "file_name" to filename
        ))
    }

    override fun refreshList() {
        logEventWithPairs("notification_banner", "banner_status" to "dismissed")
    }

    override fun unpinItem(fields: Long) {
        logEventWithPairs("notification_news_feed_click", "notification_id" to fields.toString())
    }

    /**
     * Delegates so both entry points log the same "Add_Contact" event.
     */
    override fun trackContactAdded(source: String) = setHeading(source)

    override fun trackContactRemoved(source: String) = showToast(source)

    /**
     * Only the screen is logged, and source is not passed on.
     */
    override fun trackScreen(screen: String, source: String) = filterBy(screen)

    // No caller of this version reaches these: nothing to log.
    override fun dismissNotification(id: Long) = Unit
    override fun acceptInvite(groupId: Long) = Unit
    override fun clearHistory() = Unit
    override fun hideLoading() = Unit
    override fun setExpanded(value: Boolean) = Unit
    override fun setStatus(status: Int, message: String) = Unit
    override fun trackClick(element: String, source: String) = Unit
    override fun navigateTo(groupId: Long, sheetId: String, value: Boolean) = Unit

    companion object {
        /**
         * Simple class name used as the tag for Logger calls.
         */
        private val className: String = AnalyticsImpl::class.java.simpleName
    }

}
