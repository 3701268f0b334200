package com.norverex.android.gui.group.profile

import com.norverex.android.util.noAnalytics
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norverex.android.ViewIds
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.dialog.ContactableAvatarDialog
import com.norverex.android.gui.dialog.ContactableAvatarDialogMembersInjector
import com.norverex.android.gui.dialog.GroupJoinDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.event.GroupEventStoreFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.achievements.AchievementRepositoryImpl
import com.norverex.android.base.achievements.AchievementRequestorImpl
import com.norverex.android.base.achievements.ContactableAchievementDatabase
import com.norverex.android.base.achievements.ContactableAchievementRepoImpl
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.metadata.storage.UrlBlacklistDatabase
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepoImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleProfilesInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscriberSummaryInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscribersInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase
import com.norverex.android.base.subscriptions.grouprole.GroupRoleLocalSourceImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManager_Factory
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberAssignInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberUnassignInteractorImpl
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.group.grouprole.presentation.GroupRoleFactory
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.ToolbarBinding
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupViewModelImpl
import com.norverex.android.gui.group.event.lineup.group.LineupGroupMembersInjector
import com.norverex.android.databinding.EventLineupBinding
import com.norverex.android.gui.group.event.change.ActivityGroupEventChange
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepoImpl
import com.norverex.android.gui.group.profile.stats.GroupProfileStatsViewModelImpl
import com.norverex.android.gui.group.profile.stats.GroupStatsFragment
import com.norverex.android.gui.group.profile.stats.StatsAppFactory
import com.norverex.android.gui.group.profile.stats.StatsChatFactory
import com.norverex.android.gui.group.profile.stats.StatsFragmentInjector
import com.norverex.android.gui.group.profile.stats.StatsHelperFactory
import com.norverex.android.gui.group.profile.stats.StatsPresenterFactory
import com.norverex.android.gui.group.profile.stats.StatsViewModelFactory
import com.norverex.android.databinding.MessageStatsBinding
import com.norverex.core.repositories.ProfileRepository
import com.norverex.android.di.AppModule2
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown
import com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment
import com.norverex.android.gui.leaderboards.viewmodel.CharmLeaderboardDrillDownViewModelImpl
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardViewModelFactory
import com.norverex.android.databinding.ContainerBinding2
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardProfileViewModelFactory
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.util.DeepLinkRouter
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.group.GroupServiceImpl
import com.norverex.core.repositories.LeaderboardRepository
import com.norverex.core.repositories.VenueDescriptorCache
import com.norverex.core.sources.VenueDescriptorSocketSource
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The group profile screen (ActivityGroupProfile), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupProfileTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val secondary = SecondarySocketConnector(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=phone1"
        override fun getAuthority() = "/?device=phone1"
    }, server.url(), { true }, Dispatchers.IO)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
        GroupStorage(connection, secondary)))
    private val list = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
    private val charms by lazy { Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, Dispatchers.IO)) } }
    private val analytics = noAnalytics
    /** The app module's resolver, mute store and stats source (P18's AppModule2). */
    private val module = AppModule2()
    private val strings = module.provideStringResolver(app)
    private val router = DeepLinkRouter(app, me, groups, analytics)
    private val mutes = module.provideGroupSubscriptionChecker()
    private val stats by lazy { module.provideGroupStatsViewModel(ProfileRepository(connection), subscribers, charms) }

    /** The view models the screen asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            ActivityGroupProfileViewModelImpl::class.java -> GroupProfileViewModel_Factory.newInstance(
                FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), me,
                    ContactListRepo(events, me, connection, subscribers, presence), list, DefaultCoroutineScopeProvider(), Dispatchers.IO),
                groups, mutes, me, strings, router, analytics, app, AmLegitMemberInteractorImpl(list), BecameMemberInteractorImpl(), list,
                ProfileViewModelFactory.newInstance(app, groups, me, strings, GroupServiceImpl(connection, me, analytics, app, groups), list,
                    AmLegitMemberInteractorImpl(list), BecameMemberInteractorImpl()))
            FragmentGroupProfileTabViewModelImpl::class.java -> {
                val db = Room.inMemoryDatabaseBuilder(app, ContactableAchievementDatabase::class.java).build()
                val commands = AchievementRepositoryImpl(connection)
                FragmentGroupProfileTabViewModelImpl(app, ContactableAchievementRepoImpl(login, me, db, AchievementRequestorImpl(commands, db, Dispatchers.IO), commands, Dispatchers.IO),
                    GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)),
                    VenueDescriptorCache(VenueDescriptorSocketSource(connection)), groups, Locale.ENGLISH, me)
            }
            GroupProfileLineupViewModelImpl::class.java -> {
                val db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
                val service = GroupEventControllerFactory.newInstance(connection, login)
                val requestor = GroupEventRequestorImpl(service, db, Dispatchers.IO)
                GroupProfileLineupViewModelImpl(app, GroupProfileEventListRepoImpl(app, GroupEventRepoImpl(events, login, db, requestor, service, Dispatchers.IO),
                    GroupEventStoreFactory(app), Dispatchers.Default), Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GroupEventStore::class.java)) { _, _, _ -> null } as GroupEventStore,
                    UserPermissionsInGroup(me, groups, GroupMemberListRepo(events, login, connection, subscribers, list, DefaultCoroutineScopeProvider())), analytics)
            }
            GroupProfileStatsViewModelImpl::class.java -> StatsPresenterFactory.newInstance(StatsViewModelFactory.newInstance(stats),
                StatsHelperFactory.newInstance(stats), StatsAppFactory.newInstance(app), StatsChatFactory.newInstance(strings), ProfileRepository(connection))
            GroupRoleViewModelImpl::class.java -> GroupRoleFactory.newInstance(app, Room.inMemoryDatabaseBuilder(app, GroupRoleDatabase::class.java).build().let { db ->
                GroupRoleManager_Factory.newInstance(GetGroupRoleInteractorImpl(connection), GetGroupRoleProfilesInteractorImpl(connection),
                    GroupRoleLocalSourceImpl(db), GetGroupRoleSubscribersInteractorImpl(connection, events, subscribers, Dispatchers.IO),
                    GroupRoleSubscriberAssignInteractorImpl(connection), GroupRoleSubscriberUnassignInteractorImpl(connection),
                    GetGroupRoleSubscriberSummaryInteractorImpl(connection), DefaultCoroutineScopeProvider(), Dispatchers.IO)
            }, list, analytics, me, DelegatingFactory.create(ObjectFactory.create({ Dispatchers.IO }, { subscribers }, { charms }, { groups }, { me })).get(),
                connection, subscribers, charms, Dispatchers.IO)
            CharmLeaderboardDrillDownViewModelImpl::class.java -> LeaderboardViewModelFactory.newInstance(app, charms, LeaderboardRepository(connection), Dispatchers.IO)
            else -> LeaderboardProfileViewModelFactory.newInstance(app, subscribers, groups,
                charms, LeaderboardRepository(connection), Dispatchers.IO)
        } as T
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn() {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is ContactableAvatarDialog) ContactableAvatarDialogMembersInjector.injectGroupStorage(it, groups)
            else if (it is GroupProfileFragment) {
                GroupProfileFragment_MembersInjector.injectSubscriberStore(it, groups)
                GroupProfileFragment_MembersInjector.injectSubscriberRepository(it, subscribers)
                GroupProfileFragment_MembersInjector.injectSubscriptionManager(it, list)
                GroupProfileFragment_MembersInjector.injectViewModelFactory(it, factory)
                GroupProfileFragment_MembersInjector.injectAvatarBinder(it, AvatarUtil(charms))
                GroupProfileFragment_MembersInjector.injectGroupTypeFormatter(it, router)
                GroupProfileFragment_MembersInjector.injectTextFormatter(it, ContextTracker())
                GroupProfileFragment_MembersInjector.injectMetadataStore(it, UrlBlacklistRepoImpl(connection,
                    Room.inMemoryDatabaseBuilder(app, UrlBlacklistDatabase::class.java).build(), Dispatchers.IO, Dispatchers.Default))
                GroupProfileFragment_MembersInjector.injectInfoSheets(it, InfoSheetsManager(RemoteConfig(DefaultCoroutineScopeProvider(), Dispatchers.IO),
                    Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, DefaultCoroutineScopeProvider(), Dispatchers.IO,
                    DialogQueueImpl(app, DefaultCoroutineScopeProvider(), me)))
            } else if (it is GroupProfileLineupFragment) {
                LineupGroupMembersInjector.injectViewModelFactory(it, factory)
            } else if (it is GroupStatsFragment) {
                StatsFragmentInjector.injectViewModelFactory(it, factory)
            } else if (it is LeaderboardsFragment) {
                it.viewModelFactory = factory
                it.avatarUtilExtension = AvatarUtil(charms)
            } else if (it is LeaderboardPodiumFragment) {
                it.viewModelFactory = factory
            } else {
                ActivityGroupProfile_MembersInjector.injectViewModelFactory(it as ActivityGroupProfile, factory)
                ActivityGroupProfile_MembersInjector.injectFormatter(it, router)
            }
        })
    }

    /** Opens a group's profile as a group link does (ProfileNavigator), and returns its bound views. */
    private fun open(groupId: Long) = open { ProfileNavigator.openContactProfile(it, ContactableIdentifier(groupId, true), "group_link") }

    private fun open(navigate: (Activity) -> Unit): Pair<ActivityGroupProfile, ToolbarBinding> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        navigate(caller)
        val screen = Robolectric.buildActivity(ActivityGroupProfile::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        return screen to DataBindingUtil.getBinding(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
    }

    @Test
    fun aGroupsProfileShowsItsNameDescriptionAndMemberCount() {
        val cats = server.data.createGroup("Cats", ben)
        server.core.describe(cats.id, "All about cats")
        server.core.describeAtLength(cats.id, "Cats, their care and their ways")
        server.data.join(cats.id, ana, 0)
        signIn()

        val (screen, binding) = open(cats.id)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
        assertEquals("All about cats", binding.headerViewModel.titleText.text.toString())
        assertEquals("2 members", binding.headerViewModel.emojiText.text.toString())
        // Its profile tab: the group's name and member count among its rows, and its long description.
        val tab = waitFor(Duration.ofMillis(50)) {
            screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it).map(String::trim) }?.takeIf { "Cats, their care and their ways" in it }
        }
        assertEquals(true, tab.containsAll(listOf("Cats", "2", cats.id.toString())))

        // Its cover opens the group's avatar, large.
        binding.coverImage.performClick()
        waitFor(Duration.ofMillis(50)) { (screen.supportFragmentManager.findFragmentByTag("ContactableAvatarDialog") as? ContactableAvatarDialog)?.dialog?.takeIf { it.isShowing } }
    }

    /** Enters a password in the join dialog the screen shows (a newer one than [shown]) and sends it. */
    private fun enterPassword(screen: ActivityGroupProfile, password: String, shown: Any? = null): Any {
        val prompt = waitFor(Duration.ofMillis(50)) {
            (screen.supportFragmentManager.findFragmentByTag(GroupJoinDialog.TAG) as? GroupJoinDialog)?.takeIf { it !== shown && it.dialog?.isShowing == true }
        }
        val dialog = prompt.dialog as AlertDialog
        dialog.findViewById<EditText>(ViewIds.passwordInputId)!!.setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog goes before the server's answer asks again.
        shadowOf(Looper.getMainLooper()).idle()
        return prompt
    }

    @Test
    fun joiningALockedGroupFromItsProfileAsksItsPasswordAgainWhenWrongAndOpensItsChatOnceIn() {
        val cats = server.data.createGroup("Cats", ben)
        server.data.lock(cats.id, "meow")
        signIn()

        // The join action shows while she is not a member; the locked group asks for its password.
        val (screen, binding) = open(cats.id)
        val join = waitFor(Duration.ofMillis(50)) { binding.headerViewModel.firstAction.takeIf { it.visibility == View.VISIBLE } }
        join.performClick()
        val model = ViewModelProvider(screen, factory)[ActivityGroupProfileViewModelImpl::class.java]
        val asked = waitFor(Duration.ofMillis(50)) { model.passwordRequest.value }
        val wrong = enterPassword(screen, "purr")
        // A wrong one is refused: she is asked again and stays out; she tries again with the right one.
        waitFor(Duration.ofMillis(50)) { model.passwordRequest.value?.takeIf { it !== asked } }
        assertEquals(null, server.core.capabilities(cats.id, ana))
        join.performClick()
        enterPassword(screen, "meow", wrong)

        // The right one makes her a member, and the profile opens the group's chat.
        assertEquals(0, waitFor(Duration.ofMillis(50)) { server.core.capabilities(cats.id, ana) })
        val chat = waitFor(Duration.ofMillis(50)) { shadowOf(screen).nextStartedActivity }
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
    }

    @Test
    fun onlyTheGroupsStaffIsOfferedItsEditScreen() {
        val mine = server.data.createGroup("Mine", ana)
        val cats = server.data.createGroup("Cats", ben)
        server.data.join(cats.id, ana, 0)
        signIn()

        // A plain member: once her membership is known (the chat action shows), no edit action.
        val (_, member) = open(cats.id)
        waitFor(Duration.ofMillis(50)) { member.headerViewModel.thirdAction.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(false, member.toolbar.menu.findItem(ViewIds.primaryActionItem).isVisible)

        // The owner is offered it; it opens the edit screen on the group.
        val (screen, owner) = open(mine.id)
        val edit = waitFor(Duration.ofMillis(50)) { owner.toolbar.menu.findItem(ViewIds.primaryActionItem)?.takeIf { it.isVisible } }
        screen.onOptionsItemSelected(edit)
        assertEquals(mine.id, shadowOf(screen).nextStartedActivity.getLongExtra("CONTACTABLE_ID", -1))
    }

    @Test
    fun aGroupOpenedByItsNameShowsItAndANameNoGroupHasShowsTheEmptyState() {
        server.data.createGroup("Cats", ben)
        signIn()

        val (_, cats) = open { ProfileNavigator.openGroupProfile(it, "group_link", "Cats") }
        waitFor(Duration.ofMillis(50)) { cats.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }

        val (_, none) = open { ProfileNavigator.openGroupProfile(it, "group_link", "Dogs") }
        waitFor(Duration.ofMillis(50)) { none.headerViewModel.emptyState.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.INVISIBLE, none.appBar.visibility)
    }

    @Test
    fun aGroupsLeaderboardsTabShowsItsSnapshotFromTheStandInsLedger() {
        val cats = server.data.createGroup("Cats", ben)
        server.data.defineCharm(7, "Rose", 20)
        server.services.tipCredits(ben, ana, cats.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, cats.id, 7, 20, Instant.now())
        signIn()

        val (screen, binding) = open(cats.id)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
        binding.headerViewModel.tabLayout.getTabAt(2)!!.select()

        // Its sections, each title over its cards: the charms, gifters and spenders, then the credits tipped in all.
        val shown = waitFor(Duration.ofMillis(50)) {
            screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it) }?.takeIf { "70" in it }
        }
        assertEquals(listOf("Leaderboards", "Top charms", "Top gifters", "Top spenders", "Credits", "70", "Total spent"),
            shown.filter { it.isNotEmpty() && it != app.getString(com.norverex.android.StringResources.leaderboardsTitle) })

        // A card opens its leaderboard: the charms' one, of the group.
        val drillDown = openCard(screen)
        assertEquals(listOf(cats.id, LeaderboardType.CHARM), listOf(drillDown.getLongExtra("groupId", -1), drillDown.getSerializableExtra("leaderboardType")))
    }

    /** Clicks the first card of the leaderboards tab shown on [screen]; returns the drill-down it starts. */
    private fun openCard(screen: ActivityGroupProfile): android.content.Intent {
        val tab = screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)!!.requireView()
        fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()
        lists(tab).first().getChildAt(0).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun aGroupsCharmsCardOpensItsLeaderboardWithTheStandInsRanking() {
        val cats = server.data.createGroup("Cats", ben)
        server.data.defineCharm(7, "Rose", 20)
        server.data.defineCharm(8, "Tulip", 5)
        server.services.tipCredits(ben, ana, cats.id, 8, 100, Instant.now().minus(Duration.ofDays(60)))
        server.services.tipCredits(ben, ana, cats.id, 8, 30, Instant.now())
        server.services.tipCredits(ben, ana, cats.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, cats.id, 7, 20, Instant.now())
        signIn()

        val (screen, binding) = open(cats.id)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
        binding.headerViewModel.tabLayout.getTabAt(2)!!.select()
        waitFor(Duration.ofMillis(50)) { screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it) }?.takeIf { "200" in it } }
        val drillDown = Robolectric.buildActivity(ActivityLeaderboardDrillDown::class.java, openCard(screen)).setup().get()

        // Its all-time tab, the card's window: the podium, most credits first, the third place empty.
        val tabs = drillDown.findViewById<com.google.android.material.tabs.TabLayout>(ViewIds.tab_layout)
        assertEquals("All time", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        fun podium(tab: Int) = waitFor(Duration.ofMillis(50)) {
            drillDown.supportFragmentManager.findFragmentByTag("f$tab")?.view?.let { DataBindingUtil.getBinding<ContainerBinding2>(it) }
                ?.bottomSection?.takeIf { it.countLabel.text.isNotEmpty() && it.footerText.text.isNotEmpty() }
        }
        val allTime = podium(tabs.selectedTabPosition)
        assertEquals(listOf("Tulip", "130", "Rose", "70", "-"),
            listOf(allTime.countLabel, allTime.countText, allTime.footerText, allTime.hintText, allTime.titleText).map { it.text.toString() })
        // The week's: the old tip left out.
        tabs.getTabAt(1)!!.select()
        val podium = podium(1)
        assertEquals(listOf("Rose", "70", "Tulip", "30", "-"),
            listOf(podium.countLabel, podium.countText, podium.footerText, podium.hintText, podium.titleText).map { it.text.toString() })
    }

    @Test
    fun aGroupsLineupTabCountsItsEventsFromTheStandInAndItsCreateButtonOpensTheEventForm() {
        val cats = server.data.createGroup("Cats", ana)
        val soon = Instant.now().plus(Duration.ofDays(3))
        server.data.addEvent(cats.id, ana, "Purr hour", soon, soon.plus(Duration.ofHours(1)), 3)
        signIn()

        val (screen, binding) = open(cats.id)
        try {
            waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
            binding.headerViewModel.tabLayout.getTabAt(3)!!.select()
            // The tab counts the group's events, and offers its owner the create button.
            val tab = waitFor(Duration.ofMillis(50)) {
                screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view
                    ?.let { DataBindingUtil.getBinding<EventLineupBinding>(it) }
                    ?.takeIf { it.countView.findViewById<TextView>(ViewIds.label).text.startsWith("1 ") && it.actionButton?.visibility == View.VISIBLE }
            }
            tab.actionButton!!.performClick()
            val form = shadowOf(screen).nextStartedActivity
            assertEquals(listOf(ActivityGroupEventChange::class.java.name, cats.id, -1L),
                listOf(form.component!!.className, form.getLongExtra("group_id", -1), form.getLongExtra("group_event_id", -1)))
        } finally {
            screen.finish()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    @Test
    fun aGroupsStatsTabShowsItsMembersLineCountsMessageTypesAndTrendFromTheStandIn() {
        val cats = server.data.createGroup("Cats", ben)
        server.data.join(cats.id, ana, 0)
        signIn()
        // Ana writes twice in the group, Ben once, from his own phone.
        val group = ContactableIdentifier(cats.id, true)
        StandInClient.sendMessage(connection, ContactableIdentifier(ana, false), group, "Hello cats")
        StandInClient.sendMessage(connection, ContactableIdentifier(ana, false), group, "Purr")
        val phone2 = StandInClient.connect(app, server.url(), "phone2")
        StandInClient.signIn(phone2, "ben@example.org", "b")
        StandInClient.sendMessage(phone2, ContactableIdentifier(ben, false), group, "Meow")

        val (screen, binding) = open(cats.id)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
        binding.headerViewModel.tabLayout.getTabAt(1)!!.select()

        // Its top members, most lines first, each with their line count, name, latest line and rank.
        val tab = waitFor(Duration.ofMillis(50)) { screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view }
        val top = tab.findViewById<RecyclerView>(ViewIds.statsList)
        val rows = waitFor(Duration.ofMillis(50)) {
            (0 until top.childCount).map { row -> texts(top.getChildAt(row)).filter { it.isNotEmpty() } }.takeIf { "Ben" in it.getOrNull(1).orEmpty() }
        }
        assertEquals(listOf(listOf("2 lines", "Ana", "\"Purr \"", "1"), listOf("1 lines", "Ben", "\"Meow \"", "2")), rows)
        // Its lines by type (text, images, packs, voice) and today's count, the last of its 14 days.
        val stats = DataBindingUtil.getBinding<MessageStatsBinding>(tab)!!
        assertEquals(listOf(3f, 0f, 0f, 0f), stats.messageStatsWidget.data.map { it.value })
        assertEquals(listOf(14, 3f), stats.trendWidget.data.let { listOf(it.size, it.last().value) })
        phone2.disconnectSocket2()
    }

    /** The texts under [view], each list's rows bound from its adapter (the small test window shows only its first cards). */
    @Suppress("UNCHECKED_CAST")
    private fun texts(view: View): List<String> = if (view is RecyclerView) (view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { a ->
        (0 until a.itemCount).flatMap { texts(a.createViewHolder(view, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView) }
    } else listOfNotNull((view as? TextView)?.text?.toString()) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList())
}
