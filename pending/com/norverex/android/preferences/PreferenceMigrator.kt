/*
 * Brings the app's stored settings up to preference version 58, starting from whatever version was
 * last saved. upgradePreference reads the saved version, treats 0 as a fresh install, does nothing
 * at 58 or above, and otherwise runs numbered steps 25 through 58 in ascending order. Each step
 * runs only when the current version is below its number, then saves that number at once. A run
 * that stops part way therefore resumes after the last finished step. Steps delete obsolete keys,
 * files and databases, or move values from SharedPreferences into the various DataStore classes,
 * and some later steps read values that earlier steps wrote.
 */
package com.norverex.android.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import chatfilter.ChatFilter
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.notification.v2.storage.NotificationPreferenceStore
import com.norverex.android.base.util.AccountStore
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.chat.presentation.ChatTextSize
import com.norverex.android.datastore.AccountDataStore
import com.norverex.android.datastore.ContactDataStore
import com.norverex.android.datastore.GroupDataStore
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.notification.NotificationHelper
import com.norverex.common.Logger
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * This class is used to migrate the preference from old version to newer version.
 * Each time there's a change in preferences such as adding or removing a field,
 * the preference version must be increased and the migrate function added in [upgradePreference].
 */
class PreferenceMigrator(
    private val application: Application,
    serverSelection: ServerSelection,
    accountManager: AccountStore,
    favoritesManager: FavoriteManager,
    private val loginController: LoginController,
    private val userPreferences: UserPreferences,
    private val settingsDataStore: SettingsDataStore,
    private val androidNotificationDataStore: NotificationPreferenceStore,
    private val androidNotificationHelper: NotificationHelper,
    private val stageDataStore: StageDataStore,
    private val contactsListDataStore: ContactDataStore,
    private val groupsListDataStore: GroupDataStore,
    private val chatsDataStore: AccountDataStore,
    private val scopeProvider: CoroutineScopeProvider,
) : BasePreferenceMigrator(application, serverSelection, accountManager, favoritesManager) {

    /**
     * Holds most of the legacy keys that the steps read and remove. upgradePreference creates one
     * shared editor on it, so a removal staged on that editor by one step is written when any
     * later step calls editor.apply().
     */
    private val defaultPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    /**
     * A separate private preference file. Only steps 44 and 51 touch it, with their own editors,
     * and step 51 reads the CONTENT_LANGUAGE value that step 44 may have written.
     */
    private val norverexPreferences = application.getSharedPreferences(
        "NORVEREX_PREFS",
        Context.MODE_PRIVATE
    )

    /**
     * @see BasePreferenceMigrator
     */
    override fun runAsync(block: Runnable) {
        // Starts the block in the provider's coroutine scope and returns right away, so the caller
        // does not wait for the block to finish.
        scopeProvider.scope.launch {
            block.run()
        }
    }

    override fun saveVersion(version: Int) {
        // Every place that records progress goes through here, so the version lives in
        // SettingsDataStore and not in SharedPreferences.
        settingsDataStore.setPreferenceVersion(version)
    }

    @Suppress("IfThenToElvis", "BlockingMethodInNonBlockingContext", "RedundantSuppression")
    private fun getStoredPreferenceVersion(): Int {
        // First try to get version from DataStore
        var version = runBlocking {
            // Blocks the calling thread until the DataStore emits its first value, so the version
            // is known before any step runs.
            settingsDataStore.preferenceVersion.first()
        }

        // A value of 0 or less means DataStore holds no version yet. The value then comes from the
        // old "preferenceVersion" key, or 0 if that key is missing. For example, DataStore 0 and a
        // stored key of 40 gives 40: 40 is saved to DataStore and the old key is deleted. The next
        // call then reads 40 straight from DataStore.
        if (version <= 0) {
            // If not found, check SharedPreferences (for migrated versions)
            version = defaultPreferences.getInt("preferenceVersion", 0)
            // Runs even when the fallback read gives 0, and saving happens before the old key is
            // removed, so the version is not lost between the two stores.
            saveVersion(version)
            defaultPreferences.edit().remove("preferenceVersion").apply()
        }

        return version
    }

    /**
     * Upgrading is done by checking different version number. Each version number migrates preference from previous one.
     * Thus, the version number must be increased when there's a change in preference.
     */
    @Suppress("ComplexMethod", "LongMethod", "MagicNumber", "NestedBlockDepth")
    fun upgradePreference() {
        // The target 58 is written out as a literal here, in the fresh-install branch, in the
        // up-to-date check and in the bound that migrate enforces. Raising the target means
        // updating every one of them together with the new step.
        Logger.debug(TAG, "Upgrading preference to version: 58")
        // version is a local var that the nested migrate helper captures and advances as each step
        // finishes.
        var version = getStoredPreferenceVersion()
        Logger.debug(TAG, "Current preference version: $version")

        when {
            // When the version is not found, assume it is a new installation. Thus no need to migrate.
            version == 0 -> {
                // A fresh install jumps straight to the target, so none of the steps below ever
                // run on it.
                version = 58
                saveVersion(58)
                Logger.debug(TAG, "Assume new installation, no preference migration needed.")
            }
            // Normal flow, the version is up to date, thus no need to migrate.
            version >= 58 -> Logger.debug(
                TAG,
                "No preference migration needed."
            )
            // Start the migration process.
            else -> {
                // Only reached for versions 1 through 57.
                Logger.debug(
                    TAG,
                    "Starting to migrate preference from version: $version, to version: 58"
                )

                // Versions below 24 are first handled by migrateLegacy, which must return exactly
                // 24. Any other result makes check throw IllegalStateException, and none of the
                // numbered steps run.
                if (version < 24) {
                    version = migrateLegacy(version)
                    check(version == 24) { "Incorrect version after legacy preference migration." }
                }

                // One editor is shared by every step. Steps that only stage removals (25, 26, 27)
                // rely on a later step's editor.apply() to write them.
                val editor = defaultPreferences.edit()

                /**
                 * Helper function. Perform actual migration flow.
                 * @param migrationVersion version to migrate to.
                 * @param reason to migrate.
                 * @param migration change to perform.
                 */
                fun migrate(migrationVersion: Int, reason: String, migration: (Int) -> Unit) {
                    // Throws IllegalArgumentException for a step numbered above 58. This catches a
                    // new step added without raising the target.
                    require(migrationVersion <= 58) {
                        "Have you forgotten to update PREFERENCE_VERSION? " +
                                "(version=$migrationVersion > PREFERENCE_VERSION=58)"
                    }
                    // Skips steps already done. For example, a stored version of 45 skips 25
                    // through 45 and runs 46 through 58 in order. version is updated and saved
                    // only after the step's lambda returns, so a step that throws is not recorded
                    // and will run again on the next launch.
                    if (version < migrationVersion) {
                        Logger.debug(
                            TAG,
                            "Migrating preference to version: $migrationVersion ($reason)"
                        )

                        migration.invoke(migrationVersion)
                        version = migrationVersion
                        saveVersion(migrationVersion)
                    }
                }

                migrate(25, "remove chat filter toggle") {
                    // Staged only; written when a later step applies the shared editor.
                    editor.remove("enableFilterToggle")
                }

                migrate(26, "remove long press to clean messages") {
                    editor.remove("longPressCleanPref")
                }

                migrate(27, "notification preferences") {
                    // Removes every key with the prefix "notificationsRead_". The keys are read
                    // from the stored map before any of them are removed.
                    defaultPreferences.all.keys.filter { it.startsWith("notificationsRead_") }
                        .forEach { key -> editor.remove(key) }

                    // Two more preference files are emptied and a notification database is
                    // deleted. Each file's own editor is applied right away, apart from the shared
                    // editor.
                    application.getSharedPreferences("preference_notification_alerts", 0).edit()
                        .clear().apply()
                    application.getSharedPreferences("DBNotificationStateSaver", 0).edit().clear()
                        .apply()
                    application.deleteDatabase("notifications.db")
                    editor.remove("marketingNotificationEnabledPref")
                }

                migrate(28, "Remove v2 achievement DB") {
                    // deleteDatabase returns false when no database was deleted. Only the outcome
                    // is logged; the step still counts as done either way.
                    val result = if (application.deleteDatabase("achievements.db")) "SUCCESS" else "FAILURE"
                    Logger.debug(TAG, "Remove achievements.db - $result")
                }

                migrate(29, "Remove RemoteConfig PromoBanner preference") {
                    // This apply also writes the removals that steps 25 to 27 staged on the same
                    // editor.
                    editor.remove("firebaseRemoteConfigPromotionBannerPreference").apply()
                }

                migrate(30, "Remove Notification Reply and Mark as Read actions") {
                    editor.remove("notificationActionsPref").apply()
                }

                migrate(31, "Remove Mark as Read shared pref") {
                    application.getSharedPreferences(
                        "com.norverex.notification.mark_as_read", Context.MODE_PRIVATE
                    ).edit().clear().apply()
                }

                migrate(32, "Migrate to use UserPrefDB") {
                    // Each value is copied into UserPreferences only when its old key exists, so a
                    // missing key leaves the UserPreferences value unchanged. The fallback passed
                    // to getBoolean is the value UserPreferences already holds.
                    PreferenceKeys.getUserPrefKey2("tippingHapticFeedbackPref").let { key ->
                        if (defaultPreferences.contains(key)) {
                            userPreferences.tippingHapticFeedback = defaultPreferences.getBoolean(
                                key,
                                userPreferences.tippingHapticFeedback
                            )
                        }
                    }
                    PreferenceKeys.getUserPrefKey2("disabledConfirmSendTip").let { key ->
                        if (defaultPreferences.contains(key)) {
                            userPreferences.disabledConfirmSendTip =
                                defaultPreferences.getBoolean(key, false)
                        }
                    }
                }

                migrate(33, "Remove saved session (SessionSerializer)") {
                    // Deletes the cached file in the app cache directory if it exists. The delete
                    // result is not checked.
                    val backgroundCacheFile = File(application.cacheDir, "backgroundCache")
                    if (backgroundCacheFile.exists()) {
                        backgroundCacheFile.delete()
                    }
                }

                migrate(34, "Remove preference for shutdown timer") {
                    editor.remove("shutdownTimeoutPref")
                        .remove("NotificationDisableBatterySaverPref")
                        .apply()
                }

                migrate(35, "Remove message notification visible chats") {
                    editor.remove("ACTIVE_GROUP_CHATS").remove("ACTIVE_PRIVATE_CHATS").apply()
                }

                migrate(36, "Force log-out in order for a full conversation list to be fetched") {
                    // Ends the current login through LoginController. When an install starts below
                    // 36, steps 36 and 37 both run, so logout is called twice in a row.
                    loginController.logout(null)
                }

                migrate(
                    37,
                    "Force log-out in order for a full conversation list to be fetched after MessageDatabase Upgrade"
                ) {
                    loginController.logout(null)
                }

                migrate(38, "Remove legacy message links support") {
                    editor.remove("messageLinksLegacySupportPreference")
                        .remove("messageLinksLegacySupportInfoPreference")
                        .apply()
                }
                migrate(39, "Remove legacy notifications") {
                    editor.remove("groupNotificationEnabledPref")
                        .remove("privateNotificationPopupPref")
                        .remove("privateNotiticationVibratePref")
                        .remove("privateNotificationModePref")
                        .remove("privateNotificationEnabledPref")
                        .remove("allNotificationsLedColor")
                        .remove("privateNotificationSoundUriPref")
                        .remove("groupNotificationSoundUriPref")
                        .remove("groupNotificationPopupPref")
                        .remove("groupNotificationVibratePref")
                        .apply()
                }
                migrate(40, "Remove AppRater") {
                    // Deletes the whole "app_rater" preference file, not just keys in the default
                    // preferences.
                    application.deleteSharedPreferences("app_rater")
                }
                migrate(41, "Remove Appsflyer and Facebook AppLinks") {
                    editor.remove("appsFlyerPref")
                        .remove("facebook_campaign_data")
                        .apply()
                }

                migrate(42, "Remove V2 and Google Play inventory check") {
                    editor.remove("GOOGLE_PLAY_LAST_INVENTORY_CHECK")
                        .remove("PREF_KEY_RECONNECT_KEY")
                        .remove("chatServerV2Custom")
                        .remove("trackedIp")
                        .remove("trackedIpTimestamp")
                        .apply()
                }

                migrate(43, "Remove audio stage dialog") {
                    editor.remove("AutoOpenAudioStagePrefSelected").apply()
                }

                migrate(44, "Delete Discover SharedPreferences") {
                    // Drops the whole "com.norverex.discovery" file first, then handles the
                    // language key in the private file.
                    application.deleteSharedPreferences("com.norverex.discovery")

                    // copy DISCOVERY_LANGUAGE into CONTENT_LANGUAGE when it is English,
                    // then remove DISCOVERY_LANGUAGE
                    norverexPreferences.edit().apply {
                        // DISCOVERY_LANGUAGE is read with a default of 0. Only a value equal to
                        // the English id is copied into CONTENT_LANGUAGE; any other value is
                        // dropped. The inner apply is Kotlin's scope function, and the trailing
                        // apply() writes the editor.
                        if (norverexPreferences.getInt("DISCOVERY_LANGUAGE", 0) ==
                            LanguageRegistry.ENGLISH.id
                        ) {
                            putInt("CONTENT_LANGUAGE", LanguageRegistry.ENGLISH.id)
                        }
                        remove("DISCOVERY_LANGUAGE")
                    }.apply()
                }

                migrate(45, "Cleanup unused last attempted email") {
                    editor.remove("com.norverex.android.admission.last_attempted.email").apply()
                }

                migrate(46, "Remove notification prefs") {
                    editor.remove("app_notification_do_not_ask")
                        .remove("app_notification_launch_count")
                        .remove("app_notification_date_first_launch")
                        .apply()
                }

                migrate(47, "Update to use ContactsListDataStore") {
                    // Maps each old header key to its new section. Keys mapped to null have no new
                    // section: their stored values are not carried over, but the keys are still
                    // removed below.
                    val preferenceKeyToSectionMap = mapOf(
                        "CONTACTS_HEADER_-2" to ContactDataStore.Section.FAVORITES,
                        "CONTACTS_HEADER_-4" to ContactDataStore.Section.ONLINE,
                        "CONTACTS_HEADER_-8" to ContactDataStore.Section.OFFLINE,
                        "CONTACTS_HEADER_-16" to ContactDataStore.Section.BOTS,
                        "CONTACTS_HEADER_-32" to null,
                        "CONTACTS_HEADER_-64" to null,
                    )
                    // Gives null for a key that is not stored, so only keys the user actually
                    // saved are migrated. The default true in getBoolean is never used, because
                    // contains is checked first.
                    val key2ValueMap: Map<String, Boolean?> = preferenceKeyToSectionMap.keys.associateWith { key ->
                        if (defaultPreferences.contains(key)) defaultPreferences.getBoolean(key, true) else null
                    }
                    preferenceKeyToSectionMap.forEach { (prefKey, section) ->
                        val value = section?.let { key2ValueMap[prefKey] } ?: return@forEach
                        contactsListDataStore.setSectionVisible(section, value)
                    }
                    // Every mapped key is removed, whether or not it was migrated.
                    preferenceKeyToSectionMap.keys.forEach { prefKey ->
                        editor.remove(prefKey)
                    }
                    editor.apply()
                }

                migrate(48, "Update to use GroupsListDataStore") {
                    val preferenceKeyToSectionMap = mapOf(
                        "GROUPS_HEADER_-5" to GroupDataStore.Section.FAVORITES,
                        "GROUPS_HEADER_-10" to GroupDataStore.Section.MY_GROUPS,
                        "GROUPS_HEADER_-15" to GroupDataStore.Section.OTHER_GROUPS,
                    )
                    // Same pattern as step 47, but every key here has a section, so each stored
                    // key is copied across.
                    val key2ValueMap: Map<String, Boolean?> = preferenceKeyToSectionMap.keys.associateWith { key ->
                        if (defaultPreferences.contains(key)) defaultPreferences.getBoolean(key, true) else null
                    }
                    preferenceKeyToSectionMap.forEach { (prefKey, section) ->
                        val value = key2ValueMap[prefKey] ?: return@forEach
                        groupsListDataStore.setSectionVisible(section, value)
                    }
                    preferenceKeyToSectionMap.keys.forEach { prefKey ->
                        editor.remove(prefKey)
                    }
                    editor.apply()
                }

                migrate(49, "Update to use ChatsListDataStore") {
                    val preferenceKeyToSectionMap = mapOf(
                        "CHATS_HEADER_-5" to AccountDataStore.Section.FAVORITES,
                        "CHATS_HEADER_-10" to AccountDataStore.Section.CHATS,
                    )
                    // Same pattern again for the two chat list headers. Their removals and the
                    // filter removal below are written together by the single apply at the end of
                    // the step.
                    val key2ValueMap: Map<String, Boolean?> = preferenceKeyToSectionMap.keys.associateWith { key ->
                        if (defaultPreferences.contains(key)) defaultPreferences.getBoolean(key, true) else null
                    }
                    preferenceKeyToSectionMap.forEach { (prefKey, section) ->
                        val value = key2ValueMap[prefKey] ?: return@forEach
                        chatsDataStore.setSectionVisible(section, value)
                    }
                    preferenceKeyToSectionMap.keys.forEach { prefKey ->
                        editor.remove(prefKey)
                    }

                    if (defaultPreferences.contains("CHATS_HEADER_FILTER")) {
                        // The stored int is treated as a ChatFilter ordinal and turned back into
                        // the enum with values() indexing. The default is only a fallback, since
                        // contains was checked.
                        val filterOrdinal = defaultPreferences.getInt(
                            "CHATS_HEADER_FILTER",
                            ChatFilter.defaultFilter().ordinal
                        )
                        val filter = ChatFilter.values()[filterOrdinal]
                        chatsDataStore.setChatFilter(filter)
                        editor.remove("CHATS_HEADER_FILTER")
                    }

                    editor.apply()
                }

                migrate(50, "Migrate ChatTextSize preference to SettingsDataStore") {
                    val oldChatTextSizePreferenceKey = "chatTxtSizePref"
                    if (defaultPreferences.contains(oldChatTextSizePreferenceKey)) {
                        // The stored string and the application are both handed to
                        // ChatTextSize.fromPreference to produce the DataStore value. The old key
                        // is removed only when it existed.
                        val chatTextSizeValue = ChatTextSize.fromPreference(
                            defaultPreferences.getString(oldChatTextSizePreferenceKey, null),
                            application
                        )
                        settingsDataStore.setChatTextSize(chatTextSizeValue)
                        editor.remove(oldChatTextSizePreferenceKey).apply()
                    }
                }

                migrate(51, "Migrate ContentLanguage preference to SettingsDataStore") {
                    // Reads the value step 44 may have written. An id that LanguageRegistry.forId
                    // does not recognise sets nothing, but the key is still removed.
                    if (norverexPreferences.contains("CONTENT_LANGUAGE")) {
                        val languageId = norverexPreferences.getInt("CONTENT_LANGUAGE", 0)
                        LanguageRegistry.forId(languageId)?.let { language ->
                            settingsDataStore.setContentLanguage(language)
                        }
                        norverexPreferences.edit().remove("CONTENT_LANGUAGE").apply()
                    }
                }

                migrate(52, "Migrate SendWithEnter preference to SettingsDataStore") {
                    val key = "sendWithEnterPref"
                    if (defaultPreferences.contains(key)) {
                        // Steps 52 to 55 each copy one boolean into SettingsDataStore only when
                        // the old key exists, then remove that key. The getBoolean defaults are
                        // never used, because contains is checked first.
                        val sendWithEnter = defaultPreferences.getBoolean(key, false)
                        settingsDataStore.setSendWithEnter(sendWithEnter)
                        editor.remove(key).apply()
                    }
                }

                migrate(53, "Migrate LegacySendButtonPosition preference to SettingsDataStore") {
                    val key = "sendLegacyButtonPositionPref"
                    if (defaultPreferences.contains(key)) {
                        val sendButtonLeft = defaultPreferences.getBoolean(key, true)
                        settingsDataStore.setSendButtonLegacyPosition(sendButtonLeft)
                        editor.remove(key).apply()
                    }
                }

                migrate(54, "Migrate EnableLinkPreview preference to SettingsDataStore") {
                    val key = "enableLinkPreviewPref"
                    if (defaultPreferences.contains(key)) {
                        val linkPreviewEnabled = defaultPreferences.getBoolean(key, true)
                        settingsDataStore.setLinkPreviewEnabled(linkPreviewEnabled)
                        editor.remove(key).apply()
                    }
                }

                migrate(
                    55,
                    "Migrate GroupMessageNotificationIndividual preference to SettingsDataStore"
                ) {
                    val key = "groupNotificationModePref"
                    if (defaultPreferences.contains(key)) {
                        val notificationIndividual = defaultPreferences.getBoolean(key, false)
                        settingsDataStore.setNotificationGroupMessageIndividual(notificationIndividual)
                        editor.remove(key).apply()
                    }
                }

                migrate(56, "Migrate StageOpenMode preference to StageDataStore") {
                    val prefKey = "AutoOpenAudioStagePref"
                    if (defaultPreferences.contains(prefKey)) {
                        val value = defaultPreferences.getString(prefKey, null)
                        // The old value was a string. "1" becomes ALWAYS and "2" becomes NEVER;
                        // anything else, including null, becomes MANUAL.
                        val stageOpenMode = when (value) {
                            "1" -> StageDataStore.OpenMode.ALWAYS
                            "2" -> StageDataStore.OpenMode.NEVER
                            else -> StageDataStore.OpenMode.MANUAL
                        }
                        stageDataStore.setOpenMode(stageOpenMode)
                        editor.remove(prefKey).apply()
                    }

                    // The three stage keys are handled independently, so any mix of them can be
                    // present, and each is removed only when found.
                    val userLastPrefKey = "AutoOpenAudioStagePrefUserLast"
                    if (defaultPreferences.contains(userLastPrefKey)) {
                        val userLast = defaultPreferences.getBoolean(userLastPrefKey, true)
                        stageDataStore.setUserLastOpened(userLast)
                        editor.remove(userLastPrefKey).apply()
                    }

                    val pttPrefKey = "BroadcastControllerPttOnPref"
                    if (defaultPreferences.contains(pttPrefKey)) {
                        val pushToTalkOn = defaultPreferences.getBoolean(pttPrefKey, true)
                        stageDataStore.setPushToTalkOn(pushToTalkOn)
                        editor.remove(pttPrefKey).apply()
                    }
                }

                migrate(57, "Migrate CrossFadeDuration preference to StageDataStore") {
                    val prefKey = "DJ_CROSS_FADE_DURATION"
                    if (defaultPreferences.contains(prefKey)) {
                        // Copies the int only when the key exists, so the default of 5 is never
                        // stored by this step.
                        val duration = defaultPreferences.getInt(prefKey, 5)
                        stageDataStore.setCrossFadeDuration(duration)
                        editor.remove(prefKey).apply()
                    }
                }

                migrate(58, "Upgrade Message Notification System") {
                    // The preference file is deleted at once. The two clear calls run later in the
                    // provider scope, so version 58 is saved before they have finished.
                    application.deleteSharedPreferences("com.norverex.notification.chat_history")
                    scopeProvider.scope.launch {
                        com.norverex.android.base.notification.v2.storage.FeatureFlagClearer().clearLastFeatureFlagValue()
                        com.norverex.android.notification.ClearShownChatsAction().clearShownChats()
                    }
                }
            }
        }
        // Logged on every path, including fresh install and already up to date.
        Logger.debug(TAG, "Finish preference migration.")
    }

    companion object
}
