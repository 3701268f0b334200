package com.norverex.android.gui

import com.norverex.android.util.noAnalytics
import android.os.Bundle
import android.os.Looper
import com.norverex.android.StringResources
import com.norverex.android.gui.dialog.LeaveGroupDialog
import com.norverex.android.gui.dialog.MessageDialogFragment
import com.norverex.android.gui.dialog.LeaveGroupDialogMembersInjector
import com.norverex.core.controller.group.GroupService
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.norverex.android.ViewIds
import com.norverex.android.gui.dialog.GroupJoinDialog
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl
import groupjoin.OnGroupJoinActionListener
import org.robolectric.Robolectric
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.group.profile.AmLegitMemberInteractorImpl
import com.norverex.android.gui.group.profile.BecameMemberInteractorImpl
import com.norverex.android.gui.group.profile.ProfileViewModelFactory
import com.norverex.core.controller.group.GroupServiceImpl
import java.lang.reflect.Proxy
import androidx.room.Room
import app.achievements.DefaultAchievementPreferencesFactory
import app.achievements.directory.AchievementDirectoryViewModelArgs
import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementRowItem
import app.achievements.directory.DetailArgs
import app.achievements.directory.HeaderItem
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.leaderboard.LeaderboardId
import app.leaderboard.SnapshotCharms
import app.leaderboard.SnapshotCredits
import app.leaderboard.SnapshotUsers
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.achievements.AchievementRepositoryImpl
import com.norverex.android.base.achievements.AchievementRequestorImpl
import com.norverex.android.base.achievements.ContactableAchievementDatabase
import com.norverex.android.base.achievements.ContactableAchievementRepoImpl
import com.norverex.android.base.achievements.LevelId
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.achievements.viewmodel.AchievementDetailViewModelImpl
import com.norverex.android.gui.achievements.viewmodel.AchievementsViewModelFactory
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardFilterViewModelFactory
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardListViewModelFactory
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardProfileViewModelFactory
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardViewModelFactory
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.core.repositories.LeaderboardRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

/** P13's screens over a signed-in connection to the stand-in, through their view models as the app's factories build them. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(1, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private var ana = 0L
    private var ben = 0L
    private val login by lazy {
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    }
    private val events by lazy { ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection) }
    private val secondary by lazy {
        SecondarySocketConnector(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, server.url(), { true }, Dispatchers.IO)
    }
    private val subscribers by lazy {
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    }
    private val groups by lazy {
        GroupRepo(null, connection, events, Dispatchers.IO, listOf(
            AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao), GroupStorage(connection, secondary)))
    }

    private val achievements by lazy {
        val db = Room.inMemoryDatabaseBuilder(app, ContactableAchievementDatabase::class.java).build()
        val commands = AchievementRepositoryImpl(connection)
        ContactableAchievementRepoImpl(login, me, db, AchievementRequestorImpl(commands, db, Dispatchers.IO), commands, Dispatchers.IO)
    }

    @Before
    fun start() {
        server = ChatServer.start(0)
        ana = server.state.register("ana@example.org", "a", "Ana").id
        ben = server.state.register("ben@example.org", "b", "Ben").id
        connection = StandInClient.open(app, server.url(), "phone1")
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn() {
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        until { signedIn }
    }

    @Test
    fun aSubscribersAchievementsDirectoryListsHisCategoriesAndOpensTheirAchievements() {
        val awarded = Instant.parse("2026-11-02T10:00:00Z")
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addAchievementCategory(language, 3, "Social")
        server.data.addAchievementCategory(language, 4, "Stage")
        server.data.award(ana, 11, null, 3, 5, 5, awarded)
        server.data.award(ana, 12, null, 3, 2, 10, null)
        server.data.award(ana, 21, null, 4, 1, 1, awarded)
        server.data.defineAchievement(11, "Night owl", 3, 2, 1)
        server.data.defineAchievement(12, "Chatterbox", 3, 1, 2)
        server.data.defineAchievement(21, "Headliner", 4, 2, 1)
        val db = Room.inMemoryDatabaseBuilder(app, ContactableAchievementDatabase::class.java).build()
        val commands = AchievementRepositoryImpl(connection)
        val repo = ContactableAchievementRepoImpl(login, me, db, AchievementRequestorImpl(commands, db, Dispatchers.IO), commands, Dispatchers.IO)
        signIn()

        val viewModel = AchievementsViewModelFactory.newInstance(app, repo, groups, subscribers,
            DefaultAchievementPreferencesFactory(app), Dispatchers.Default)
        viewModel.start(AchievementDirectoryViewModelArgs(ana, false))

        // His profile, and one collapsed header per category with its achievements and those unlocked.
        until { viewModel.profileLiveData.value?.name == "Ana" }
        until { viewModel.itemsLiveData.value?.size == 2 }
        assertEquals(listOf(HeaderItem("Social", 3, 2, 1), HeaderItem("Stage", 4, 1, 1)), viewModel.itemsLiveData.value)

        // Opening a category lists its unlocked achievements; the cabinet filter adds those still in progress.
        viewModel.onItemClicked(viewModel.itemsLiveData.value!![0])
        until { shown(viewModel.itemsLiveData.value) == listOf("Social", "11", "Stage") }
        viewModel.toggleCabinetFilter()
        until { shown(viewModel.itemsLiveData.value) == listOf("Social", "11", "12", "Stage") }

        // A row opens its achievement's detail for this subscriber.
        viewModel.onItemClicked(viewModel.itemsLiveData.value!![1])
        assertEquals(DetailArgs(11, ana, false), viewModel.navigationEvents.value?.peekContent())
    }

    @Test
    fun aSubscribersAchievementDetailShowsItsLevelsAndSelectsTheHighestAwarded() {
        val awarded = Instant.parse("2026-11-02T10:00:00Z")
        server.data.award(ana, 11, null, 3, 1, 3, awarded)
        server.data.award(ana, 111, 11L, 3, 1, 1, awarded)
        server.data.award(ana, 112, 11L, 3, 1, 2, null)
        server.data.defineAchievement(11, "Night owl", 3, 3, 1)
        server.data.defineAchievement(111, 11L, "Night owl", 3, 3, 1)
        server.data.defineAchievement(112, 11L, "Night owl", 3, 3, 2)
        signIn()

        val viewModel = AchievementDetailViewModelImpl(app as NorverexApplication, achievements, DefaultAchievementPreferencesFactory(app))
        viewModel.start(DetailArgs(11, ana, false))

        // The achievement's levels in order, the last flagged; the highest awarded one is selected.
        until { viewModel.mappedItems.value?.map { (it as AchievementRowItem).achievementItem.achievement.levelId } == listOf(LevelId.LEVEL_1, LevelId.LEVEL_2) }
        assertEquals(listOf(false, true), viewModel.mappedItems.value!!.map { (it as AchievementRowItem).isLastInCategory })
        until { viewModel.selectedItem.value?.achievement?.id == 111L }
        assertEquals(awarded, viewModel.selectedItem.value!!.achievementContactableInfo.awardedAt)
    }

    @Test
    fun aGroupsLeaderboardsShowItsTopCharmsTippersAndCreditsOfAllTime() {
        val group = server.data.createGroup("Stagers", ana)
        server.data.defineCharm(7, "Rose", 20)
        server.data.defineCharm(8, "Crown", 500)
        val now = Instant.now()
        server.services.tipCredits(ben, ana, group.id, 7, 50, now)
        server.services.tipCredits(ana, ben, group.id, 8, 20, now.minus(Duration.ofDays(40)))
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build()
        signIn()

        val viewModel = LeaderboardProfileViewModelFactory.newInstance(app as NorverexApplication, subscribers, groups,
            CharmRepoImpl(charms, CharmRequestBatcher(connection, charms, Dispatchers.IO)), LeaderboardRepository(connection), Dispatchers.IO)
        viewModel.setGroupId(group.id)

        // The first load is of all time: both tips count.
        until { viewModel.leaderboardsLiveData.value != null }
        val cards = viewModel.leaderboardsLiveData.value!!.map { it.selectableSnapshotEntry }
        assertEquals(listOf("Stagers"), cards.map { it.communityName }.distinct())
        assertEquals(listOf("Rose", "Crown"), (cards[0] as SnapshotCharms).topCharms.toList().filterNotNull().map { it.name })
        val spenders = cards.filterIsInstance<SnapshotUsers>().single { it.tipDirection == TipDirection.SENT }
        assertEquals(listOf("Ben", "Ana"), spenders.topUsers.toList().filterNotNull().map { it.name })
        assertEquals(70L, (cards[3] as SnapshotCredits).creditSum)
        assertEquals(false, viewModel.loadingLiveData.value)
    }

    @Test
    fun aGroupsCharmLeaderboardRanksTheCharmsTippedAndIsEmptyWhereNoneWere() {
        val group = server.data.createGroup("Stagers", ana)
        val quiet = server.data.createGroup("Quiet", ana)
        server.data.defineCharm(7, "Rose", 20)
        server.data.defineCharm(8, "Crown", 500)
        server.services.tipCredits(ben, ana, group.id, 8, 20, Instant.now())
        server.services.tipCredits(ben, ana, group.id, 7, 50, Instant.now())
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build()
        val charmRepo = CharmRepoImpl(charms, CharmRequestBatcher(connection, charms, Dispatchers.IO))
        signIn()

        // Ranked by credits, each entry then takes its charm's profile.
        val viewModel = LeaderboardViewModelFactory.newInstance(app as NorverexApplication, charmRepo, LeaderboardRepository(connection), Dispatchers.IO)
        viewModel.start(group.id, TipDirection.SENT, TimeWindowSelection.DAY)
        until { viewModel.topEntries.value?.map { it.charm.name } == listOf("Rose", "Crown") }
        assertEquals(listOf(50, 20), viewModel.topEntries.value!!.map { it.score })
        assertEquals(LeaderboardId(7, 1), viewModel.podiumEntries.value!!.first!!.id)
        assertEquals(null, viewModel.podiumEntries.value!!.third)

        // No tips: the empty state.
        val empty = LeaderboardViewModelFactory.newInstance(app as NorverexApplication, charmRepo, LeaderboardRepository(connection), Dispatchers.IO)
        empty.start(quiet.id, null, TimeWindowSelection.DAY)
        until { empty.emptyState.value == true }
        assertEquals(false, empty.loading.value)
    }

    @Test
    fun theGroupsLeaderboardRanksGroupsByTheirTipsWithTheirNamesAndMarksTheCurrentOne() {
        val stagers = server.data.createGroup("Stagers", ana)
        val other = server.data.createGroup("Other", ben)
        server.services.tipCredits(ben, ana, stagers.id, 7, 20, Instant.now())
        server.services.tipCredits(ana, ben, other.id, 7, 50, Instant.now())
        signIn()

        val viewModel = LeaderboardFilterViewModelFactory.newInstance(app as NorverexApplication, groups, LeaderboardRepository(connection), Dispatchers.IO)
        viewModel.start(stagers.id, TipDirection.SENT, TimeWindowSelection.DAY)
        until { viewModel.getPodium().value?.toList()?.mapNotNull { it?.group?.name } == listOf("Other", "Stagers") }
        val podium = viewModel.getPodium().value!!
        assertEquals(listOf(50, 20), listOf(podium.first!!.credits, podium.second!!.credits))
        assertEquals(listOf(false, true), listOf(podium.first!!.currentUser, podium.second!!.currentUser))
        assertEquals(emptyList<Any>(), viewModel.getEntries().value)
        assertEquals(false, viewModel.getLoading().value)
    }

    @Test
    fun aGroupsSubscriberLeaderboardRanksWhoReceivedMostWithTheirNamesAndMarksTheSignedInOne() {
        val group = server.data.createGroup("Stagers", ana)
        server.services.tipCredits(ben, ana, group.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, group.id, 7, 20, Instant.now())
        me.flow.value = Subscriber(ana, "")
        signIn()

        val viewModel = LeaderboardListViewModelFactory.newInstance(app as NorverexApplication, subscribers, LeaderboardRepository(connection), me, Dispatchers.IO)
        viewModel.start(group.id, TipDirection.RECEIVED, TimeWindowSelection.DAY)
        until { viewModel.top3Entries.value?.map { it.subscriber.name } == listOf("Ana", "Ben") }
        assertEquals(listOf(50 to true, 20 to false), viewModel.top3Entries.value!!.map { it.credits to it.isLoggedIn })
        assertEquals(null, viewModel.podiumEntries.value!!.third)
        assertEquals(false, viewModel.isLoadingUsers.value)
    }

    private val analytics = noAnalytics

    private fun joinViewModel(list: GroupListRepo, groupId: Long) = ProfileViewModelFactory.newInstance(app, groups, me,
        object : StringResolver {
            override fun getString(resId: Int) = app.getString(resId)
            override fun format(resId: Int, vararg formatArgs: Any) = app.getString(resId, *formatArgs)
        }, GroupServiceImpl(connection, me, analytics, app, groups), list, AmLegitMemberInteractorImpl(list), BecameMemberInteractorImpl())
        .also { it.setGroupId(groupId) }

    @Test
    fun aJoinLeftPendingForSignInIsMadeWhenItsGroupOpensAgain() {
        val cats = server.data.createGroup("Cats", ben)
        val list = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
        signIn()
        // The profile stores its group before sending the user to sign in; opened again, the join goes through.
        val viewModel = joinViewModel(list, cats.id)
        viewModel.loadGroup(cats.id)
        viewModel.autoJoinIfPending(cats.id, "cats")
        until { server.core.capabilities(cats.id, ana) == 0 }
    }

    /** A screen that prompts for a group's password as the group profile does, joining with what is entered, and injects its leave dialog. */
    class JoinHost : AppCompatActivity(), GroupJoinDialog.PasswordAttemptListener, OnGroupJoinActionListener, HasAndroidInjector {
        internal lateinit var viewModel: JoinGroupViewModelImpl
        lateinit var service: GroupService
        override fun androidInjector() = AndroidInjector<Any> { LeaveGroupDialogMembersInjector.injectGroupController(it as LeaveGroupDialog, service) }
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
        override fun onPasswordResult(isPasswordAttempted: Boolean) {}
        override fun isPasswordRequired() = true
        override fun joinGroup(groupId: Long, password: String) = viewModel.onError(password)
    }

    @Test
    fun joiningAGroupAsksALockedOnesPasswordRefusesABanAndLeavingEndsTheMembership() {
        val locked = server.data.createGroup("Cats", ben)
        server.data.lock(locked.id, "meow")
        val barred = server.data.createGroup("Dogs", ben)
        server.data.join(barred.id, ana, 4)
        val list = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
        signIn()
        val join = { id: Long -> joinViewModel(list, id) }
        val host = Robolectric.buildActivity(JoinHost::class.java).setup().get()
        host.viewModel = join(locked.id)
        host.service = GroupServiceImpl(connection, me, analytics, app, groups)
        val enter = { password: String ->
            until { host.viewModel.passwordEvent.value?.getContentIfNotHandled() == locked.id }
            GroupJoinDialog.show(host.supportFragmentManager, locked.id, host, host)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = (host.supportFragmentManager.findFragmentByTag(GroupJoinDialog.TAG) as GroupJoinDialog).dialog as AlertDialog
            dialog.findViewById<EditText>(ViewIds.passwordInputId)!!.setText(password)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // A locked group asks for its password; a wrong one asks again, the right one makes her a member.
        host.viewModel.retry()
        enter("purr")
        enter("meow")
        until { list.isLegitMember(locked.id) }
        assertEquals(0, server.core.capabilities(locked.id, ana))
        // Once a member, joining again opens the group.
        host.viewModel.retry()
        until { host.viewModel.memberEvent.value?.peekContent() == locked.id }

        // She leaves it through the leave dialog.
        LeaveGroupDialog.newInstance(StringResources.leaveGroupTitle, locked.id, "cats").show(host.supportFragmentManager, "leave")
        shadowOf(Looper.getMainLooper()).idle()
        ((host.supportFragmentManager.findFragmentByTag("leave") as LeaveGroupDialog).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { server.core.capabilities(locked.id, ana) == null }

        // Banned: the server's refusal is shown, and she stays banned.
        val refused = join(barred.id)
        refused.retry()
        until { refused.errorEvent.value != null }
        val error = refused.errorEvent.value!!.peekContent()
        MessageDialogFragment.newInstance(error.titleResId, error.message).show(host.supportFragmentManager, "aGroupProfile")
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (host.supportFragmentManager.findFragmentByTag("aGroupProfile") as MessageDialogFragment).dialog!!
        assertEquals("You are banned from this group.", shadowOf(shown as android.app.AlertDialog).message)
        assertEquals(4, server.core.capabilities(barred.id, ana))
    }

    private fun shown(items: List<AchievementListItem>?) =
        items?.map { if (it is HeaderItem) it.text else (it as AchievementRowItem).achievementItem.achievement.id.toString() }

    private fun until(check: () -> Boolean) {
        repeat(200) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
