/*
 * Checks the group-category view model wired to real repositories: categories come over a
 * signed-in socket connection from a ChatServer the test starts, pass through an in-memory Room
 * database, and appear in groupCategoryList. Every test gets its view model from viewModel(),
 * which backs the feature flag with flagOn and the profile with me, so a test changes either one
 * by assigning to that flow. The view model works on Dispatchers.IO and delivers results through
 * the main looper, so every read of its output goes through await.
 */
package com.norverex.android.groupcategory

import android.os.Looper
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.groupcategory.GetGroupCategoriesInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryDBInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryRepoImpl
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase
import com.norverex.android.base.pages.PageDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.groupcategory.presentation.GroupCategoryViewModelImpl
import com.norverex.android.groupcategory.presentation.GroupCategoryViewState
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.core.repositories.SubscriberUpdateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import chatserver.ChatServer
import java.time.Duration

/** Group categories: fetched from the chat server, shown for picking, and the pick saved to the profile. */
@RunWith(RobolectricTestRunner::class)
class GroupCategoryPickingTest {
    /**
     * The cast throws ClassCastException unless Robolectric runs with NorverexApplication as the
     * application class.
     */
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private lateinit var categoryDb: GroupCategoryDatabase
    private lateinit var pageDb: PageDatabase
    /**
     * Starts true so categories are enabled from the first emission; only the flag-off test flips
     * it.
     */
    private val flagOn = MutableStateFlow(true)
    /**
     * Assigning a new Subscriber here is how the view model sees the active profile change,
     * because viewModel() returns this flow for both profile methods.
     */
    private val me = MutableStateFlow(Subscriber(1L, "s1", name = "Ana"))

    @Before
    fun signIn() {
        // A new server per test, stopped in tearDown, so accounts and categories seeded here never
        // reach another test.
        server = ChatServer.start(0)
        server.state.register("ana@example.org", "secret", "Ana")
        connection = StandInClient.connect(app, server.url(), "phone1")
        // Failing here stops setup at once, instead of every test later timing out with "no
        // categories".
        assertEquals(200, StandInClient.signIn(connection, "ana@example.org", "secret").getInt("code"))
        val language = LanguageRegistry.getDefaultLanguage().id
        // Both categories use the default language's id, and the first test expects them in this
        // order: 4, then 5.
        server.data.addGroupCategory(language, 4, "Music", "music", 40, "http://127.0.0.1/4.png", "Songs")
        server.data.addGroupCategory(language, 5, "Games", "games", 50, "http://127.0.0.1/5.png", "Play")
        // Fresh in-memory databases per test, so no category cached by an earlier test can reach
        // the repository.
        categoryDb = Room.inMemoryDatabaseBuilder(app, GroupCategoryDatabase::class.java).build()
        pageDb = Room.inMemoryDatabaseBuilder(app, PageDatabase::class.java).build()
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
        // The in-memory databases stay open: a view model's write may still be queued on the main looper.
    }

    /**
     * Each call builds a new view model over the shared connection and databases. Its repository
     * combines the network interactor and the Room interactor.
     */
    private fun viewModel() = GroupCategoryViewModelImpl(app,
        GroupCategoryRepoImpl(GetGroupCategoriesInteractorImpl(connection), GroupCategoryDBInteractorImpl(categoryDb), Dispatchers.IO),
        object : FeatureFlagRepository {
            // Any other flag gets emptyFlow, which never emits, so the view model never receives a
            // value for it.
            override fun observeFlag(flag: FeatureFlag) = if (flag == FeatureFlag.GROUP_CATEGORIES) flagOn else emptyFlow()
            override fun observeFlagWithReason(flag: FeatureFlag) = emptyFlow<FeatureFlagRepository.FlagValueWithReason>()
            override fun getFlagValueWithTimeout(flag: FeatureFlag, duration: Duration) = null
        },
        pageDb, SubscriberUpdateRepository(connection),
        object : ProfileStateSource {
            override fun observeUpdates() = me
            override fun observeState() = me
            override fun isActive() = true
        }, Dispatchers.IO)

    /**
     * Each of the 200 rounds advances the main looper by 100 ms of virtual time, reads, then
     * sleeps 50 ms of real time so IO work can finish. That is at most about 10 s of real sleep.
     * The first non-null read is returned; otherwise the AssertionError names what was awaited.
     */
    private fun <T> await(what: String, read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what")
    }

    /**
     * Reads the replay cache instead of collecting, so it never suspends; it returns null until
     * groupCategoryList has emitted at least once.
     */
    private fun GroupCategoryViewModelImpl.shown() = groupCategoryList.replayCache.lastOrNull()

    @Test
    fun categoriesFromTheServerArePickedAndSavedToTheProfile() {
        val model = viewModel()
        // The takeIf keeps waiting through an empty list as well as through no list at all.
        val list = await("categories") { model.shown()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(4 to "Music", 5 to "Games"), list.map { it.categoryId to it.categoryName })
        assertEquals(listOf(false, false), list.map(GroupCategoryViewState::isSelected))

        model.selectCategory(5)
        // The wait ends on any selected item; the assertion then checks that it is the second one,
        // category 5.
        assertEquals(listOf(false, true), await("selection") { model.shown()?.takeIf { it.any { c -> c.isSelected } } }.map { it.isSelected })
        model.updateGroupCategory(5)
        // Any value in subscriptionEvents' replay cache counts as the update having reached the
        // profile.
        assertNotNull(await("subscription") { model.subscriptionEvents.replayCache.lastOrNull() })
    }

    @Test
    fun selectionKeepsOneCategoryAndAFailedUpdateIsReported() {
        val model = viewModel()
        await("categories") { model.shown()?.takeIf { it.isNotEmpty() } }
        model.selectCategory(4)
        // Index 0 is category 4 here because of the seeding order.
        await("first pick") { model.shown()?.takeIf { it[0].isSelected } }
        // Another pick moves the selection; it never leaves two selected.
        model.selectCategory(5)
        // Waiting on index 1 and then checking the whole list shows that category 4 was cleared
        // when 5 was picked.
        assertEquals(listOf(false, true), await("second pick") { model.shown()?.takeIf { it[1].isSelected } }.map { it.isSelected })

        // The server refuses to update another's profile: the error is shown, no subscription is told.
        me.value = Subscriber(2L, "s2", name = "Ben")
        model.updateGroupCategory(5)
        // The error arrives as an event wrapper; getContentIfNotHandled returns its content, which
        // must be the profileUpdateError string.
        val error = await("error") { model.errorEvents.replayCache.lastOrNull() }
        assertEquals(app.getString(R.string.profileUpdateError), error.getContentIfNotHandled())
        // An empty replay cache gives null here, so this holds only if no subscription event was
        // ever emitted.
        assertEquals(null, model.subscriptionEvents.replayCache.lastOrNull())
    }

    @Test
    fun turningCategoriesOffKeepsTheLastListShown() {
        val model = viewModel()
        await("categories") { model.shown()?.takeIf { it.isNotEmpty() } }
        // Mirrors flagOn's starting value of true.
        assertEquals(true, model.groupCategoriesEnabled.value)
        flagOn.value = false
        // takeIf { !it } returns a non-null false once the flag is off, and await accepts false as
        // a result because only null means "not yet".
        await("flag off") { model.groupCategoriesEnabled.value.takeIf { !it } }
        // The list is read from the replay cache after the flag change, so the last emitted
        // categories, 4 and 5, must still be there.
        assertEquals(listOf(4, 5), model.shown()!!.map { it.categoryId })
    }
}
