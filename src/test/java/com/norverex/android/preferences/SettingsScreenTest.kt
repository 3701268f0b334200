package com.norverex.android.preferences

import android.os.Looper
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.Fragment
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.gui.TabStores
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.notification.v2.NotificationRepository
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Proxy
import java.time.Duration
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.norverex.android.StringResources
import com.norverex.android.R
import android.widget.EditText
import android.widget.CheckBox
import androidx.databinding.DataBindingUtil
import com.norverex.android.databinding.DialogBinding
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueController
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.util.linkRouter
import com.norverex.android.util.noAnalytics
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesImpl
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.android.service.NorverexEnvironmentFactory
import com.norverex.android.storage.ChatWallpaperStorage
import com.norverex.android.ui.demo.ActivityMaterialDemo
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.model.metadata.BlacklistUrl
import com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment
import com.norverex.android.preferences.dialogs.UrlBlacklistViewModelImpl
import com.norverex.android.preferences.dialogs.ViewModelDialogMembersInjector
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary
import com.norverex.android.firebase.FirebaseTokenProvider
import com.norverex.android.service.RemoteConfig
import com.norverex.android.ui.composeTexts
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings hub opened on its chat page, injected as P18's graph will inject it. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    // A premium subscriber (privilege flag 0x100000), to whom the chat page offers the demo gallery.
    private val me = MutableStateFlow(Subscriber(7, "", privileges = 0x100000))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val settings = ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, Dispatchers.IO),
        Dispatchers.IO, DefaultCoroutineScopeProvider())
    private val userPreferences = UserPreferencesImpl(app, profile,
        Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), DefaultCoroutineScopeProvider(), Dispatchers.IO)
    private val toasts = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(ToastViewModelImpl(app))!!
    }

    // The app's controllers: the saved theme's per-user key reads the login, the spam filter page uses the rest.
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence))
    private val spamFilter = SpamFilterControllerFactory.newInstance(ContactListRepo(events, profile, connection, storage, presence), connection, profile, events)

    private val selection = ServerSelectionModel_Factory.newInstance(app, connection)
    private val environment = NorverexEnvironmentFactory.newInstance(app, connection, selection, EndpointUrlHolder(app), null, null,
        GroupEventNotificationScheduler(app), login, TokenStore(app))

    // The system's notification channels, all on.
    private val notificationsOn = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NotificationRepository::class.java)) { _, m, _ ->
        if (m.returnType == Boolean::class.javaPrimitiveType) true else null } as NotificationRepository
    private val noFlags = object : FeatureFlagRepository {
        override fun observeFlag(flag: FeatureFlag) = MutableStateFlow(false)
        override fun observeFlagWithReason(flag: FeatureFlag) = emptyFlow<FeatureFlagRepository.FlagValueWithReason>()
        override fun getFlagValueWithTimeout(flag: FeatureFlag, duration: Duration) = null
    }

    // The debug page's view model: an empty blocked-address list; the other stores are not reached by its switches.
    private inline fun <reified T> unused() = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
    private val blocked = MutableStateFlow(listOf(BlacklistUrl(3, "https?://(www\\.)?spam\\.example/.*", Instant.EPOCH),
        BlacklistUrl(12, "https?://ads\\.test/.*", Instant.EPOCH)))
    private val blacklist = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UrlBlacklistRepo::class.java)) { _, m, _ ->
        if (m.name == "getValidUntil") MutableStateFlow(Instant.EPOCH) else blocked } as UrlBlacklistRepo
    private val debugModels = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            if (modelClass == FragmentDebugViewModelImpl::class.java) FragmentDebugViewModelImpl(app, settings, userPreferences,
                notificationsOn, unused(), unused(), unused(), unused(), blacklist) else ToastViewModelImpl(app))!!
    }
    // The debug page's dialog queue: what its rows hand it.
    private val queued = ArrayList<Dialog2>()
    private val dialogs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DialogQueueController::class.java)) { _, m, args ->
        if (m.name == "handleEvent") queued.add(args[0] as Dialog2); null } as DialogQueueController
    private val flagsOff = object : FeatureFlagRepository by noFlags {
        override fun observeFlagWithReason(flag: FeatureFlag) = flowOf(FeatureFlagRepository.FlagValueWithReason(false))
    }

    init {
        SingletonProvider(events, login, cognito)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            when (it) {
                is ActivityPreferences -> {
                    ActivityPreferencesInjector.injectProfile(it, profile)
                    ActivityPreferencesInjector.injectViewModelFactory(it, toasts)
                    ActivityPreferencesInjector.injectServerSelection(it, selection)
                    ActivityPreferencesInjector.injectService(it, environment)
                    ActivityPreferencesInjector.injectLogin(it, login)
                }
                // The pages the pager passes on its way to the chat page.
                is AudioStageFragment -> it.stageDataStore = TabStores.stage
                is SpamFilterPreferenceFragment -> SpamFilterFragmentInjector.injectSpamFilter(it, spamFilter)
                is ContentLanguageFragment -> {
                    PreferenceFragmentMembersInjector.injectApplication(it, app)
                    PreferenceFragmentMembersInjector.injectDataStore(it, settings)
                }
                is SettingsPreferenceFragment -> {
                    PreferenceFragmentInjector.injectProfile(it, profile)
                    PreferenceFragmentInjector.injectSettingsStorage(it, userPreferences)
                    PreferenceFragmentInjector.injectAccountUtil(it, linkRouter(app, connection, events, profile, noAnalytics))
                }
                is NotificationPreferencesFragment -> {
                    NotificationPreferencesFragmentInjector.injectDataStore(it, settings)
                    NotificationPreferencesFragmentInjector.injectNotificationSettings(it, NotificationHelper(app, notificationsOn))
                    NotificationPreferencesFragmentInjector.injectGroupSubscriptions(it, GroupListRepo(events, profile, connection,
                        GroupRepo(null, connection, events, Dispatchers.IO,
                        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))))
                    NotificationPreferencesFragmentInjector.injectProfileRepository(it, storage)
                    NotificationPreferencesFragmentInjector.injectRecommendationViewModel(it, AccountSettingsImpl(connection, DefaultCoroutineScopeProvider(), Dispatchers.IO, profile))
                    NotificationPreferencesFragmentInjector.injectFeatureFlags(it, noFlags)
                    NotificationPreferencesFragmentInjector.injectRecommendationRepository(it, noAnalytics)
                }
                is DebugPreferencesFragment -> {
                    SettingsFragmentInjector.injectProfile(it, profile)
                    SettingsFragmentInjector.injectServerSelection(it, selection)
                    SettingsFragmentInjector.injectService(it, RemoteConfig(DefaultCoroutineScopeProvider(), Dispatchers.IO))
                    SettingsFragmentInjector.injectUiState(it, FirebaseTokenProvider(app))
                    SettingsFragmentInjector.injectSettingsSource(it, cognito)
                    SettingsFragmentInjector.injectFeatureFlags(it, noFlags)
                    SettingsFragmentInjector.injectViewModelFactory(it, debugModels)
                    SettingsFragmentInjector.injectDialogQueue(it, dialogs)
                }
                is UrlBlacklistDialogFragment -> ViewModelDialogMembersInjector.injectViewModelFactory(it, object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(UrlBlacklistViewModelImpl(blacklist))!!
                })
                is ActivityFeatureFlagsSummary -> it.viewModelFactory = object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        modelClass.getDeclaredConstructor(FeatureFlagRepository::class.java).newInstance(flagsOff)
                }
                is ChatPreferencesFragment -> {
                    ChatFragmentMembersInjector.injectProfile(it, profile)
                    ChatFragmentMembersInjector.injectStorage(it, ChatWallpaperStorage(app, profile))
                    ChatFragmentMembersInjector.injectDatastore(it, settings)
                    ChatFragmentMembersInjector.injectSettings(it, userPreferences)
                    ChatFragmentMembersInjector.injectScope(it, Dispatchers.IO)
                }
            }
        })
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun openChatPage() = openPage<ChatPreferencesFragment>(ActivityPreferences.themePageIndex)

    private inline fun <reified P : Fragment> openPage(index: Int): Pair<ActivityController<ActivityPreferences>, P> {
        val controller = Robolectric.buildActivity(ActivityPreferences::class.java,
            ActivityPreferences.createIntent(app, index)).setup()
        val screen = controller.get()
        val page = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            screen.supportFragmentManager.fragments.filterIsInstance<P>().firstOrNull()?.takeIf { it.view != null }
        }
        return controller to page
    }

    @Test
    fun theChatPageOpensTheDemoGallery() {
        val (screen, page) = openChatPage()
        val demo = page.findPreference<Preference>("staffMaterial3DemoPref")!!
        assertTrue(demo.isVisible)

        demo.performClick()
        assertEquals(ActivityMaterialDemo::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun theChatPageKeepsSendWithEnterWhereTheChatReadsIt() {
        val (_, page) = openChatPage()
        val sendWithEnter = page.findPreference<SwitchPreferenceCompat>("sendWithEnterPref")!!
        val before = runBlocking { settings.getSendWithEnter().first() }
        waitFor { sendWithEnter.takeIf { it.isChecked == before } }

        sendWithEnter.performClick()
        waitFor { runBlocking { settings.getSendWithEnter().first() }.takeIf { it != before } }
    }

    @Test
    fun aDebugSwitchChangedIsKeptWhereTheAppReadsIt() {
        me.value = Subscriber(7, "", privileges = 0x1000)
        identity.identityChanged("us-east-1:7") // as the signed-in user's Cognito token sets it
        val (screen, page) = openPage<DebugPreferencesFragment>(ActivityPreferences.debugPageIndex)
        val staffDebug = page.findPreference<SwitchPreferenceCompat>("staffDebugNorverexPref")!!
        assertFalse(PreferenceHelper.isStaffDebugEnabled(app))

        staffDebug.performClick()
        assertTrue(PreferenceHelper.isStaffDebugEnabled(app))

        // The flags row opens the flags summary, which lists every flag the app reads.
        page.findPreference<Preference>("featureFlagsPreference")!!.performClick()
        val intent = shadowOf(screen.get()).nextStartedActivity
        assertEquals(ActivityFeatureFlagsSummary::class.java.name, intent.component!!.className)
        val flags = Robolectric.buildActivity(ActivityFeatureFlagsSummary::class.java, intent).setup()
        val shown = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            composeTexts(flags.get().window.decorView).takeIf { it.containsAll(FeatureFlag.entries.map { f -> f.key }) }
        }
        assertTrue(shown.isNotEmpty())
        flags.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theBlockedAddressesRowListsThemAndTheFilterNarrowsTheList() {
        me.value = Subscriber(7, "", privileges = 0x1000)
        identity.identityChanged("us-east-1:7")
        val (_, page) = openPage<DebugPreferencesFragment>(ActivityPreferences.debugPageIndex)
        page.findPreference<Preference>("messageLinksUrlBlacklistPreference")!!.performClick()
        val dialog = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            page.childFragmentManager.fragments.filterIsInstance<UrlBlacklistDialogFragment>().firstOrNull()?.view
        }
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val count = dialog.findViewById<TextView>(R.id.resultsText)
        fun shown() = (0 until list.childCount).map { DataBindingUtil.findBinding<DialogBinding>(list.getChildAt(it))!!.titleText.text.toString() }
        waitFor { shadowOf(Looper.getMainLooper()).idle(); shown().takeIf { it == listOf("3", "12") } }
        assertEquals(app.getString(StringResources.urlBlacklistCount, "2"), count.text.toString())

        // The filter keeps the entries whose pattern holds it (case aside), or whose id it is.
        dialog.findViewById<EditText>(R.id.searchInput).setText("ADS")
        waitFor { shadowOf(Looper.getMainLooper()).idle(); shown().takeIf { it == listOf("12") } }
        dialog.findViewById<EditText>(R.id.searchInput).setText("3")
        waitFor { shadowOf(Looper.getMainLooper()).idle(); shown().takeIf { it == listOf("3") } }
        assertEquals(app.getString(StringResources.urlBlacklistCount, "1"), count.text.toString())
    }

    @Test
    fun theDialogQueueRowQueuesTheDialogsCheckedInItsPicker() {
        me.value = Subscriber(7, "", privileges = 0x1000)
        identity.identityChanged("us-east-1:7")
        val (_, page) = openPage<DebugPreferencesFragment>(ActivityPreferences.debugPageIndex)
        page.findPreference<Preference>("dialogQueueTestDialogs")!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        picker.findViewById<CheckBox>(R.id.test_debug_dialog)!!.performClick()
        picker.findViewById<CheckBox>(R.id.test_fcg_dialog)!!.performClick()
        // Unchecked again: not queued.
        picker.findViewById<CheckBox>(R.id.test_fcg_dialog)!!.performClick()
        assertTrue(queued.isEmpty())

        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Debug-Not expired yet-null"), queued.map { it.key })
    }

    @Test
    fun theGeneralPageKeepsTheTippingVibrationWhereTheAppReadsIt() {
        val (_, page) = openPage<SettingsPreferenceFragment>(ActivityPreferences.generalPageIndex)
        // No account of this device is the signed-in one: there is nothing to verify.
        assertNull(page.findPreference<Preference>("verifyAccountCategory"))
        val vibration = page.findPreference<SwitchPreferenceCompat>("tippingHapticFeedbackPref")!!
        val before = userPreferences.isTippingHapticFeedback
        assertEquals(before, vibration.isChecked)

        vibration.performClick()
        waitFor { userPreferences.isTippingHapticFeedback.takeIf { it != before } }
    }

    @Test
    fun resettingTheConfirmationsAsksForThemAgain() {
        userPreferences.isSendTips = true
        waitFor { userPreferences.isSendTips.takeIf { it } }
        val (_, page) = openPage<SettingsPreferenceFragment>(ActivityPreferences.generalPageIndex)

        page.findPreference<Preference>("resetConfirmDialogsPref")!!.performClick()
        waitFor { userPreferences.isSendTips.takeIf { !it } }
        assertEquals(app.getString(StringResources.CONFIRM_DIALOGS_RESET), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSignedInAccountOfThisDeviceMayBeVerified() {
        AccountStore.getInstance(app).putAccount(UserAccount(7, "me", "me@example.com", "secret", AuthProvider.NORVEREX, 1))
        val (_, page) = openPage<SettingsPreferenceFragment>(ActivityPreferences.generalPageIndex)
        assertNotNull(page.findPreference<Preference>("verifyAccountPref"))
    }

    @Test
    fun aNotificationSettingSwitchedIsKeptWhereTheNotificationsReadIt() {
        val (_, page) = openPage<NotificationPreferencesFragment>(ActivityPreferences.notificationsPageIndex)
        // In no group: the group alerts can't be chosen.
        val alerts = page.findPreference<Preference>("groupNotificationAlertEnabledGroups")!!
        assertFalse(alerts.isEnabled)
        assertEquals(app.getString(StringResources.noGroupsSummary), alerts.summary)
        val perMessage = page.findPreference<SwitchPreferenceCompat>("groupNotificationModePref")!!
        val before = runBlocking { settings.getNotificationGroupMessageIndividual().first() }
        waitFor { perMessage.takeIf { it.isChecked == before } }

        perMessage.performClick()
        waitFor { runBlocking { settings.getNotificationGroupMessageIndividual().first() }.takeIf { it != before } }
    }
}
