package com.norverex.android.group.members

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.members.MemberGroupCache
import com.norverex.android.base.members.MemberRepository
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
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
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleProfilesInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscriberSummaryInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscribersInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase
import com.norverex.android.base.subscriptions.grouprole.GroupRoleLocalSourceImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManager_Factory
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberAssignInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberUnassignInteractorImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.group.members.presentation.CrewViewModelImpl
import com.norverex.android.group.members.presentation.MemberListSearchMembersViewModelImpl
import com.norverex.android.group.members.presentation.MembersDetailsFactory
import com.norverex.android.group.members.presentation.MembersEmptyStateFactory
import com.norverex.android.group.members.presentation.MembersFilterViewModelImpl
import com.norverex.android.group.members.presentation.MembersListFactory
import com.norverex.android.group.members.presentation.MembersPresenterFactory
import com.norverex.android.group.members.presentation.MembersScreenFactory
import com.norverex.android.group.members.presentation.MembersScreenViewModel
import com.norverex.android.group.members.presentation.MembersSubscriptionFactory
import com.norverex.android.group.members.presentation.MembersViewModelImpl
import com.norverex.android.group.members.presentation.RestrictedMembersViewModelImpl
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.GroupRoleSessionFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.dialog.AppServiceFactory
import com.norverex.android.gui.dialog.ContactBottomSheetDialog
import com.norverex.android.gui.dialog.DialogMembersInjector2
import com.norverex.android.gui.dialog.DialogQueueMembersInjector
import com.norverex.android.gui.dialog.SubscriberActionBottomSheetViewModelImpl
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.widget.BottomSheetActionWidget
import com.norverex.android.util.noAnalytics
import com.norverex.core.controller.contactlist.ContactListServiceImpl
import com.norverex.core.controller.group.GroupServiceImpl
import dagger.android.AndroidInjector
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** A group's members screen (ActivityMembers), opened as the group profile opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MembersTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val cleo = server.state.register("cleo@example.org", "c", "Cleo").id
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
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao), GroupStorage(connection, secondary)))
    private val list = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
    private val members = GroupMemberListRepo(events, login, connection, subscribers, list, DefaultCoroutineScopeProvider())
    private val contacts = ContactListRepo(events, me, connection, subscribers, presence)
    private val blocked = BlockedListRepo(events, me, connection, subscribers)
    private val favorites = FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), me, contacts, list,
        DefaultCoroutineScopeProvider(), Dispatchers.IO)
    private val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, Dispatchers.IO)) }
    private val roles = Room.inMemoryDatabaseBuilder(app, GroupRoleDatabase::class.java).allowMainThreadQueries().build().let { db ->
        GroupRoleManager_Factory.newInstance(GetGroupRoleInteractorImpl(connection), GetGroupRoleProfilesInteractorImpl(connection),
            GroupRoleLocalSourceImpl(db), GetGroupRoleSubscribersInteractorImpl(connection, events, subscribers, Dispatchers.IO),
            GroupRoleSubscriberAssignInteractorImpl(connection), GroupRoleSubscriberUnassignInteractorImpl(connection),
            GetGroupRoleSubscriberSummaryInteractorImpl(connection), DefaultCoroutineScopeProvider(), Dispatchers.IO)
    }
    private val roleCaches = GroupRoleSessionFactory(Provider { roles }, Provider { Dispatchers.IO })
    private val localActions = MemberGroupCache()
    private val queue = DialogQueueImpl(app, DefaultCoroutineScopeProvider(), me)
    private var screen: ActivityController<ActivityMembers>? = null

    /** The view models the screen asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            MembersScreenViewModel::class.java -> MembersEmptyStateFactory.newInstance()
            MembersViewModelImpl::class.java -> MembersScreenFactory.newInstance(app, subscribers, contacts, favorites, blocked, charms, members,
                MemberRepository.MemberRepositoryFactory(connection, subscribers), groups, me, localActions, roleCaches, Dispatchers.IO)
            RestrictedMembersViewModelImpl::class.java -> MembersPresenterFactory.newInstance(connection, subscribers, contacts, favorites,
                blocked, charms, groups, localActions, Dispatchers.IO)
            MemberListSearchMembersViewModelImpl::class.java -> MembersListFactory.newInstance(connection, subscribers, charms, groups, contacts,
                favorites, blocked, localActions, roleCaches, Dispatchers.IO)
            MembersFilterViewModelImpl::class.java -> MembersDetailsFactory.newInstance(connection, subscribers, charms, localActions, contacts,
                favorites, blocked, Dispatchers.IO)
            CrewViewModelImpl::class.java -> MembersSubscriptionFactory.newInstance(roles, members, contacts, favorites, blocked,
                DelegatingFactory.create(ObjectFactory.create({ Dispatchers.IO }, { subscribers }, { charms }, { groups }, { me })).get(),
                Dispatchers.IO)
            SubscriberActionBottomSheetViewModelImpl::class.java -> AppServiceFactory.newInstance(app, subscribers, groups, roleCaches, me,
                contacts, blocked, list, members, GroupServiceImpl(connection, me, noAnalytics, app, groups), charms,
                ContactListServiceImpl(connection, me), favorites, GlobalToast(app, DefaultCoroutineScopeProvider()), localActions, noAnalytics)
            else -> throw IllegalArgumentException(modelClass.name)
        } as T
    }

    /** Frames run only as the test moves the clock: the lists' spinners, endless animations, never let the looper idle otherwise. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run: a Compose frame left pending when the test's looper is reset
        // stalls every later test's recomposition in this JVM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn(email: String, password: String, id: Long) {
        me.flow.value = Subscriber(id, "")
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is ContactBottomSheetDialog) {
                DialogQueueMembersInjector.injectDialogQueue(it, queue)
                DialogMembersInjector2.injectViewModelFactory(it, factory)
            } else ActivityMembersInjector.injectViewModel(it as ActivityMembers, factory)
        })
    }

    /** Opens the group's members as the group profile's members row does. */
    private fun open(groupId: Long) {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityMembers.start(caller, groupId)
        screen = Robolectric.buildActivity(ActivityMembers::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    /** Lays the screen out (frames are paused) and gives the nodes of its Compose roots, the list's rows included. */
    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = screen!!.get().window.decorView
        // The list's adapter changes lay it out on the next frame, and frames are paused: ask for that layout now.
        generateSequence(listOf(decor)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<RecyclerView>().forEach { it.requestLayout() }
        (composeRoots(decor).first() as View).apply {
            forceLayout()
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        return composeRoots(decor).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    private fun texts() = nodes().let { composeTexts(screen!!.get().window.decorView) }

    /** Waits for the screen's texts to pass [check], and tells what it showed when they never do. */
    private fun shown(check: (List<String>) -> Boolean): List<String> =
        try { waitFor(Duration.ofMillis(50)) { texts().takeIf(check) } } catch (e: AssertionError) { throw AssertionError("shown: ${texts()}", e) }

    /** The top bar's icon actions (back, the restricted list for staff, search): clickable nodes that show no text. */
    private fun iconActions() = composeRoots(screen!!.get().window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.children.none { child -> child.config.getOrNull(SemanticsProperties.Text) != null } }

    @Test
    fun theMembersListShowsTheStaffAndTheRegularMembersBySection() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        signIn("ana@example.org", "a", ana)
        open(cats.id)

        val shown = shown { "Ana" in it && "Ben" in it }
        assertTrue(shown.toString(), shown.indexOf("Staff") < shown.indexOf("Ana"))
        assertTrue(shown.toString(), shown.indexOf("Ana") < shown.indexOf("Regular members"))
        assertTrue(shown.toString(), shown.indexOf("Regular members") < shown.indexOf("Ben"))
        assertTrue(shown.toString(), "Cats" in shown)
    }

    @Test
    fun theOwnerOpensTheSilencedMembers() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        server.data.join(cats.id, cleo, 8)
        signIn("ana@example.org", "a", ana)
        open(cats.id)
        shown { "Ben" in it }

        // The owner's bar holds back, the restricted list and search; the restricted list opens on the silenced.
        val actions = waitFor(Duration.ofMillis(50)) { nodes().let { iconActions() }.takeIf { it.size == 3 } }
        actions[1].config[SemanticsActions.OnClick].action!!.invoke()
        val restricted = shown { "Restricted members" in it && "Staff" !in it && "Cleo" in it }
        assertTrue(restricted.toString(), "Ben" !in restricted && "Ana" !in restricted)
    }

    @Test
    fun aPlainMembersBarHasNoRestrictedList() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        signIn("ben@example.org", "b", ben)
        open(cats.id)
        shown { "Ana" in it && "Ben" in it }

        // Back and search only.
        assertEquals(2, nodes().let { iconActions() }.size)
    }

    @Test
    fun theOwnerMakesAMemberAModeratorFromHisSheet() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        signIn("ana@example.org", "a", ana)
        open(cats.id)
        shown { "Ben" in it }

        // His row opens his sheet, which offers the owner's group actions over him.
        val row = nodes().first { "Ben" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        generateSequence(row) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val promote = waitFor(Duration.ofMillis(50)) {
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = screen!!.get().supportFragmentManager.fragments.firstOrNull { it is ContactBottomSheetDialog }?.view
            generateSequence(listOfNotNull(sheet)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<BottomSheetActionWidget>().firstOrNull { widget ->
                    widget.visibility == View.VISIBLE && widget.children.any { (it as? TextView)?.text == "Make moderator" } }
        }
        promote.performClick()
        assertEquals(2, waitFor(Duration.ofMillis(50)) { server.data.members(cats.id)[ben]?.takeIf { it == 2 } })
    }
}
