/*
 * Runs the achievements, leaderboard and group join/leave screens against a server reached through
 * AppSignIn. Their view models come from the app's own dependency graph rather than being built by
 * the test. The lazy directory activity is launched the way a profile opens it, and model() then
 * reuses that activity's injected viewModelFactory to create any other view model type in a fresh
 * ViewModelStore. Each test seeds server data, signs in, drives one or more view models, and polls
 * with until while advancing the main looper. Groups are created anew per test, and
 * categoriesNamed makes sure the shared achievement categories are seeded only once.
 */
package com.norverex.android.gui

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.norverex.android.AppSignIn
import com.norverex.android.StringResources
import com.norverex.android.gui.dialog.LeaveGroupDialog
import com.norverex.android.gui.dialog.MessageDialogFragment
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.norverex.android.ViewIds
import com.norverex.android.gui.dialog.GroupJoinDialog
import com.norverex.android.gui.group.profile.ActivityGroupProfileViewModelImpl
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl
import groupjoin.OnGroupJoinActionListener
import org.robolectric.Robolectric
import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementRowItem
import app.achievements.directory.DetailArgs
import app.achievements.directory.HeaderItem
import app.leaderboard.LeaderboardId
import app.leaderboard.SnapshotCharms
import app.leaderboard.SnapshotCredits
import app.leaderboard.SnapshotUsers
import com.norverex.android.base.achievements.LevelId
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory
import com.norverex.android.gui.achievements.viewmodel.AchievementDetailViewModelImpl
import com.norverex.android.gui.achievements.viewmodel.AchievementsDirectoryViewModelImpl
import com.norverex.android.gui.leaderboards.viewmodel.CharmLeaderboardDrillDownViewModelImpl
import com.norverex.android.gui.leaderboards.viewmodel.FragmentLeaderboardsViewModel
import com.norverex.android.gui.leaderboards.viewmodel.GroupLeaderboardDrillDownViewModelImpl
import com.norverex.android.gui.leaderboards.viewmodel.SubscriberLeaderboardViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

/** The group screens over a signed-in connection to the stand-in, through their view models as the app's factories build them. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private val server = AppSignIn.server
    /**
     * The second argument is the password that signIn passes back with the email AppSignIn
     * assigned.
     */
    private val anas = AppSignIn.register("Ana", "a")
    private val ana = anas.id
    private val ben = AppSignIn.register("Ben", "b").id

    private fun signIn() = AppSignIn.signIn(anas.email, "a")

    /** Her achievements directory, opened as her profile opens it: the graph injects the app-wide view model factory into it. */
    private val directory by lazy {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityAchievementsDirectory.show(caller, ana, false)
        Robolectric.buildActivity(ActivityAchievementsDirectory::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /** A new view model of [T], made by the graph's factory as a screen asks it. */
    private inline fun <reified T : ViewModel> model(): T = ViewModelProvider(ViewModelStore(), directory.viewModelFactory)[T::class.java]

    @Test
    fun aSubscribersAchievementsDirectoryListsHisCategoriesAndOpensTheirAchievements() {
        val awarded = Instant.parse("2026-11-02T10:00:00Z")
        val language = LanguageRegistry.getDefaultLanguage().id
        // The post-increment compares the old value: the first run sees 0, seeds both categories
        // and leaves the counter at 1, and every later run skips the seeding.
        if (categoriesNamed++ == 0) {
            server.data.addAchievementCategory(language, 3, "Social")
            server.data.addAchievementCategory(language, 4, "Stage")
        }
        server.data.award(ana, 11, null, 3, 5, 5, awarded)
        // Achievement 12 gets no award time; this is why the Social header expected below counts
        // two achievements but only one unlocked.
        server.data.award(ana, 12, null, 3, 2, 10, null)
        server.data.award(ana, 21, null, 4, 1, 1, awarded)
        server.data.defineAchievement(11, "Night owl", 3, 2, 1)
        server.data.defineAchievement(12, "Chatterbox", 3, 1, 2)
        server.data.defineAchievement(21, "Headliner", 4, 2, 1)
        signIn()

        // Taken from the fragment's own ViewModelProvider, so this is the instance the shown
        // fragment uses, not a new one from model().
        val viewModel = ViewModelProvider(directory.supportFragmentManager.findFragmentByTag("FragmentAchievementsDirectory")!!)[AchievementsDirectoryViewModelImpl::class.java]

        // His profile, and one collapsed header per category with its achievements and those unlocked.
        until { viewModel.profileLiveData.value?.name == "Ana" }
        until { viewModel.itemsLiveData.value?.size == 2 }
        assertEquals(listOf(HeaderItem("Social", 3, 2, 1), HeaderItem("Stage", 4, 1, 1)), viewModel.itemsLiveData.value)

        // Opening a category lists its unlocked achievements; the cabinet filter adds those still in progress.
        viewModel.onItemClicked(viewModel.itemsLiveData.value!![0])
        // Only 11 is listed under Social, because 12 has no award time.
        until { shown(viewModel.itemsLiveData.value) == listOf("Social", "11", "Stage") }
        viewModel.toggleCabinetFilter()
        until { shown(viewModel.itemsLiveData.value) == listOf("Social", "11", "12", "Stage") }

        // A row opens its achievement's detail for this subscriber.
        viewModel.onItemClicked(viewModel.itemsLiveData.value!![1])
        // peekContent reads the navigation event without marking it handled.
        assertEquals(DetailArgs(11, ana, false), viewModel.navigationEvents.value?.peekContent())
    }

    @Test
    fun aSubscribersAchievementDetailShowsItsLevelsAndSelectsTheHighestAwarded() {
        val awarded = Instant.parse("2026-11-02T10:00:00Z")
        server.data.award(ana, 11, null, 3, 1, 3, awarded)
        // 111 and 112 name 11 as their parent; only 111 has an award time, which is why it ends up
        // selected.
        server.data.award(ana, 111, 11L, 3, 1, 1, awarded)
        server.data.award(ana, 112, 11L, 3, 1, 2, null)
        server.data.defineAchievement(11, "Night owl", 3, 3, 1)
        server.data.defineAchievement(111, 11L, "Night owl", 3, 3, 1)
        server.data.defineAchievement(112, 11L, "Night owl", 3, 3, 2)
        signIn()

        val viewModel = model<AchievementDetailViewModelImpl>()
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
        // This tip is placed 40 days back, yet the all-time first load still counts it.
        server.services.tipCredits(ana, ben, group.id, 8, 20, now.minus(Duration.ofDays(40)))
        signIn()

        val viewModel = model<FragmentLeaderboardsViewModel>()
        viewModel.setGroupId(group.id)

        // The first load is of all time: both tips count.
        until { viewModel.leaderboardsLiveData.value != null }
        val cards = viewModel.leaderboardsLiveData.value!!.map { it.selectableSnapshotEntry }
        assertEquals(listOf("Stagers"), cards.map { it.communityName }.distinct())
        // Rose comes before Crown on the first card, the charms card.
        assertEquals(listOf("Rose", "Crown"), (cards[0] as SnapshotCharms).topCharms.toList().filterNotNull().map { it.name })
        val spenders = cards.filterIsInstance<SnapshotUsers>().single { it.tipDirection == TipDirection.SENT }
        // The sent-tips board puts ben first with 50 credits and ana second with 20.
        assertEquals(listOf("Ben", "Ana"), spenders.topUsers.toList().filterNotNull().map { it.name })
        // The credits card at index 3 sums both tips: 50 + 20 = 70.
        assertEquals(70L, (cards[3] as SnapshotCredits).creditSum)
        assertEquals(false, viewModel.loadingLiveData.value)
    }

    @Test
    fun aGroupsCharmLeaderboardRanksTheCharmsTippedAndIsEmptyWhereNoneWere() {
        val group = server.data.createGroup("Stagers", ana)
        val quiet = server.data.createGroup("Quiet", ana)
        server.data.defineCharm(7, "Rose", 20)
        server.data.defineCharm(8, "Crown", 500)
        // Crown is tipped first with 20, and Rose second with 50.
        server.services.tipCredits(ben, ana, group.id, 8, 20, Instant.now())
        server.services.tipCredits(ben, ana, group.id, 7, 50, Instant.now())
        signIn()

        // Ranked by credits, each entry then takes its charm's profile.
        val viewModel = model<CharmLeaderboardDrillDownViewModelImpl>()
        viewModel.start(group.id, TipDirection.SENT, TimeWindowSelection.DAY)
        until { viewModel.topEntries.value?.map { it.charm.name } == listOf("Rose", "Crown") }
        // The ranking follows the credits tipped, 50 before 20, not the order of the tips.
        assertEquals(listOf(50, 20), viewModel.topEntries.value!!.map { it.score })
        // The podium's first place holds the entry for Rose's charm id, 7.
        assertEquals(LeaderboardId(7, 1), viewModel.podiumEntries.value!!.first!!.id)
        // Only two charms were tipped, so the third podium place stays empty.
        assertEquals(null, viewModel.podiumEntries.value!!.third)

        // No tips: the empty state.
        val empty = model<CharmLeaderboardDrillDownViewModelImpl>()
        // Started with no tip direction on a group that has had no tips.
        empty.start(quiet.id, null, TimeWindowSelection.DAY)
        until { empty.emptyState.value == true }
        assertEquals(false, empty.loading.value)
    }

    @Test
    fun theGroupsLeaderboardRanksGroupsByTheirTipsWithTheirNamesAndMarksTheCurrentOne() {
        val stagers = server.data.createGroup("Stagers", ana)
        val other = server.data.createGroup("Other", ben)
        // Tips above any other group's today on the JVM's one stand-in, which ranks every group.
        server.services.tipCredits(ben, ana, stagers.id, 7, 20_000, Instant.now())
        server.services.tipCredits(ana, ben, other.id, 7, 50_000, Instant.now())
        signIn()

        val viewModel = model<GroupLeaderboardDrillDownViewModelImpl>()
        viewModel.start(stagers.id, TipDirection.SENT, TimeWindowSelection.DAY)
        // Only the first two podium places are compared, since other groups' tips may fill the
        // third.
        until { viewModel.getPodium().value?.toList()?.take(2)?.mapNotNull { it?.group?.name } == listOf("Other", "Stagers") }
        val podium = viewModel.getPodium().value!!
        assertEquals(listOf(50_000, 20_000), listOf(podium.first!!.credits, podium.second!!.credits))
        // Only the group the board was started for, Stagers in second place, is marked current.
        assertEquals(listOf(false, true), listOf(podium.first!!.currentUser, podium.second!!.currentUser))
        // orEmpty treats an entry list that was never set as empty. No entry below the podium may
        // be marked current, since Stagers is already on it.
        assertEquals(false, viewModel.getEntries().value.orEmpty().any { it.currentUser })
        assertEquals(false, viewModel.getLoading().value)
    }

    @Test
    fun aGroupsSubscriberLeaderboardRanksWhoReceivedMostWithTheirNamesAndMarksTheSignedInOne() {
        val group = server.data.createGroup("Stagers", ana)
        server.services.tipCredits(ben, ana, group.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, group.id, 7, 20, Instant.now())
        signIn()

        val viewModel = model<SubscriberLeaderboardViewModel>()
        viewModel.start(group.id, TipDirection.RECEIVED, TimeWindowSelection.DAY)
        // On the received-tips board, ana ranks first with the 50 credits from ben; ben is second
        // with 20.
        until { viewModel.top3Entries.value?.map { it.subscriber.name } == listOf("Ana", "Ben") }
        // isLoggedIn is true only for the signed-in subscriber.
        assertEquals(listOf(50 to true, 20 to false), viewModel.top3Entries.value!!.map { it.credits to it.isLoggedIn })
        assertEquals(null, viewModel.podiumEntries.value!!.third)
        assertEquals(false, viewModel.isLoadingUsers.value)
    }

    /** The join view model as the graph builds it into the group profile's view model. */
    private fun joinViewModel(groupId: Long) = model<ActivityGroupProfileViewModelImpl>().let { profile ->
        ActivityGroupProfileViewModelImpl::class.java.getDeclaredField("joinGroupViewModel").apply { isAccessible = true }.get(profile) as JoinGroupViewModelImpl
    }.also { it.setGroupId(groupId) }

    @Test
    fun aJoinLeftPendingForSignInIsMadeWhenItsGroupOpensAgain() {
        val cats = server.data.createGroup("Cats", ben)
        signIn()
        // The profile stores its group before sending the user to sign in; opened again, the join goes through.
        val viewModel = joinViewModel(cats.id)
        // The group is loaded before the pending join is checked.
        viewModel.loadGroup(cats.id)
        viewModel.autoJoinIfPending(cats.id, "cats")
        // Waits for the server to report capability 0 for her in the group, the same value checked
        // after the password join below.
        until { server.core.capabilities(cats.id, ana) == 0 }
    }

    /** A screen that prompts for a group's password as the group profile does, joining with what is entered (its leave dialog injected by the app's graph). */
    class JoinHost : AppCompatActivity(), GroupJoinDialog.PasswordAttemptListener, OnGroupJoinActionListener {
        /**
         * Must be set before any dialog submits, or joinGroup throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var viewModel: JoinGroupViewModelImpl
        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate so AppCompat sees an AppCompat-derived theme when it
            // creates the window.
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
        // Ana is recorded in the barred group with capability 4 before she signs in.
        server.data.join(barred.id, ana, 4)
        signIn()
        // The group list repo is taken from the app's graph, so membership is checked in the same
        // repo the screens use.
        val list = TabStores.graph<GroupListRepo>("subscriptionsHub")
        val join = { id: Long -> joinViewModel(id) }
        val host = Robolectric.buildActivity(JoinHost::class.java).setup().get()
        host.viewModel = join(locked.id)
        // Each call first waits for a new password event for the locked group and consumes it with
        // getContentIfNotHandled. So a second attempt only goes ahead after the first one has
        // caused another prompt. It then shows the dialog, idles so the dialog is created, types
        // the password and clicks the positive button.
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
        // Membership is confirmed both in the graph's group list and in the server's capability
        // value.
        until { list.isLegitMember(locked.id) }
        assertEquals(0, server.core.capabilities(locked.id, ana))
        // Once a member, joining again opens the group.
        host.viewModel.retry()
        // peekContent leaves the member event unhandled.
        until { host.viewModel.memberEvent.value?.peekContent() == locked.id }

        // She leaves it through the leave dialog.
        LeaveGroupDialog.newInstance(StringResources.leaveGroupTitle, locked.id, "cats").show(host.supportFragmentManager, "leave")
        shadowOf(Looper.getMainLooper()).idle()
        ((host.supportFragmentManager.findFragmentByTag("leave") as LeaveGroupDialog).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The leave has gone through once the server has no capability value for her in the group.
        until { server.core.capabilities(locked.id, ana) == null }

        // Banned: the server's refusal is shown, and she stays banned.
        val refused = join(barred.id)
        refused.retry()
        until { refused.errorEvent.value != null }
        val error = refused.errorEvent.value!!.peekContent()
        // The error's title resource and message are shown the way the group profile shows them,
        // and the dialog's text is then checked.
        MessageDialogFragment.newInstance(error.titleResId, error.message).show(host.supportFragmentManager, "aGroupProfile")
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (host.supportFragmentManager.findFragmentByTag("aGroupProfile") as MessageDialogFragment).dialog!!
        assertEquals("You are banned from this group.", shadowOf(shown as android.app.AlertDialog).message)
        // Her capability in the barred group is still 4.
        assertEquals(4, server.core.capabilities(barred.id, ana))
    }

    /**
     * A header shows as its text and a row as its achievement id; any other item type throws
     * ClassCastException.
     */
    private fun shown(items: List<AchievementListItem>?) =
        items?.map { if (it is HeaderItem) it.text else (it as AchievementRowItem).achievementItem.achievement.id.toString() }

    /**
     * Up to 200 rounds of 100 ms of virtual looper time plus 50 ms of real sleep, so about 10 s of
     * real sleep before the test fails.
     */
    private fun until(check: () -> Boolean) {
        repeat(200) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        throw AssertionError("never held")
    }

    private companion object {
        /** The stand-in lives as long as the JVM, a rerun included, and lists a category as often as it is named. */
        var categoriesNamed = 0
    }
}
