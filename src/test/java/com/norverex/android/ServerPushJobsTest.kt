package com.norverex.android

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.widget.EditText
import android.content.DialogInterface
import android.os.Looper
import android.view.ActionMode
import android.view.View
import android.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.databinding.UserProfileBinding
import com.norverex.android.gui.activity.ActivityProfileEdit
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.gui.userprofile.FragmentUserProfile
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import java.net.URL
import org.robolectric.shadows.ShadowDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.databinding.GroupChangeBinding
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ActivitySplash
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayAdapter
import com.norverex.android.gui.fragment.HomeFragment
import com.norverex.android.gui.group.change.ActivityGroupChange
import com.norverex.android.gui.groups.FragmentGroups
import com.norverex.connection.waitFor
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.texts
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * What the chat-server stand-in pushes after a request, where the app waits for the push: a group created, joined
 * or left reaches the Groups tab at once; a presence chosen on Home comes back, so the status menu is offered again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerPushJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = appServer
    private val account = AppSignIn.register("Ana", "a")
    private val step = Duration.ofMillis(100)

    /** Signed in, the launcher's main screen on its recent chats, then the tab at [index] tapped. */
    private fun openTab(index: Int): ActivityMain {
        signInOnApp(account.email, "a")
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        ActivityMain.sendLoginFinished(app, false)
        waitFor { shownTab(main) as? FragmentChats }
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(index).performClick()
        return main
    }

    private fun shownTab(screen: FragmentActivity) = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    private fun findList(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    private fun names(list: RecyclerView) = (list.adapter as ChatDisplayAdapter).currentList?.snapshot()?.map { it?.name }

    @Test
    fun aNewGroupAndALeftGroupShowInTheGroupsTabAtOnce() {
        val ben = AppSignIn.register("Ben", "b")
        val bees = server.data.createGroup("Bee club", account.id)
        val main = openTab(3)
        val groups = waitFor { shownTab(main) as? FragmentGroups }
        val list = waitFor { findList(groups.requireView()) }
        waitFor(step) { names(list)?.takeIf { it == listOf("My groups", "Bee club") } }

        // She creates a group as the Groups tab does: it is listed under My groups, with no new sign-in.
        ActivityGroupChange.startWithGroupName(main, null)
        val change = Robolectric.buildActivity(ActivityGroupChange::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = DataBindingUtil.getBinding<GroupChangeBinding>(change.supportFragmentManager.findFragmentByTag("FragmentGroupChange")!!.requireView())!!
        form.nameEditText.text = "cats corner"
        (form.divider as androidx.appcompat.widget.Toolbar).menu.performIdentifierAction(ViewIds.menu_save, 0)
        waitFor(step) { names(list)?.takeIf { it == listOf("My groups", "Bee club", "cats corner") } }

        // Ben's group, which she joins on the server's side only: the stand-in pushes nothing for it, so the tab is not told.
        val dogs = server.data.createGroup("dogs den", ben.id)
        server.data.join(dogs.id, account.id, 0)
        StartTest.saveScreenshot(main.window.decorView, File("target/push-groups.png"))

        // She opens her first group's chat from its row and comes back to the tab.
        waitFor(step) { list.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        waitFor(step) { main.supportFragmentManager.fragments.firstOrNull { it is FragmentChat }?.view }
        main.onBackPressed()

        // She leaves it from the tab (long press, leave, confirm): it goes from the list at once.
        waitFor(step) { list.findViewHolderForAdapterPosition(1)?.takeIf { it.itemView.isShown } }.itemView.performLongClick()
        val mode = waitFor(step) { FragmentGroups::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(groups) as ActionMode? }
        // The long-pressed row looks selected: it draws behind its content (a corner of its padding) what the other does not.
        val selected = waitFor(step) { list.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.isActivated } }
        val corner = { row: View -> Bitmap.createBitmap(row.width, row.height, Bitmap.Config.ARGB_8888).also { row.draw(Canvas(it)) }.getPixel(1, 1) }
        StartTest.screenshot(main.window.decorView, "push-groups-selected")
        assertNotEquals(corner(list.findViewHolderForAdapterPosition(2)!!.itemView), corner(selected))
        mode.menu.performIdentifierAction(ViewIds.leaveGroup, 0)
        val leave = waitFor(step) {
            (main.supportFragmentManager.fragments + groups.childFragmentManager.fragments).firstNotNullOfOrNull { (it as? DialogFragment)?.dialog }
        }
        (leave as? androidx.appcompat.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ?: (leave as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(step) { names(list)?.takeIf { "Bee club" !in it } }
        // The row that takes its place shows "cats corner" whole, not cut to the width of the shorter name it held.
        val name = waitFor(step) {
            composeRoots(list).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
                .filter { "cats corner" in it.texts() }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action }
                ?.let { layout -> ArrayList<TextLayoutResult>().takeIf { layout(it) } }?.singleOrNull()
        }
        StartTest.saveScreenshot(main.window.decorView, File("target/push-groups-left.png"))
        assertFalse(name.isLineEllipsized(0))
        assertEquals(null, server.core.capabilities(bees.id, account.id))
    }

    @Test
    fun homesStatusMenuChangesThePresenceTwiceInARow() {
        val main = openTab(0)
        val home = waitFor { shownTab(main) as? HomeFragment }
        val menu = home.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        val me = TabStores.graph<ProfileStateSource>("profileManager")
        waitFor(step) { me.observeUpdates().value.takeIf { it.id == account.id && it.onlineState == 1 } }
        waitFor(step) { menu.findItem(ViewIds.menuStatus).takeIf { it.isEnabled } }

        // Away: the menu waits for the server's word, which comes back as her presence, and is offered again.
        menu.performIdentifierAction(ViewIds.menuStatusAway, 0)
        waitFor(step) { me.observeUpdates().value.takeIf { it.onlineState == 2 } }
        waitFor(step) { menu.findItem(ViewIds.menuStatus).takeIf { it.isEnabled } }

        // Then busy, at once.
        menu.performIdentifierAction(ViewIds.menuStatusBusy, 0)
        assertFalse(menu.findItem(ViewIds.menuStatus).isEnabled)
        waitFor(step) { me.observeUpdates().value.takeIf { it.onlineState == 5 } }
        waitFor(step) { menu.findItem(ViewIds.menuStatus).takeIf { it.isEnabled } }
        StartTest.saveScreenshot(main.window.decorView, File("target/push-presence.png"))
    }

    @Test
    fun aPickedAvatarIsUploadedAndShowsOnHerProfileAndTheToolbarsMiniProfile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        // The Chats toolbar's mini profile opens her profile; its menu's Edit profile.
        val main = openTab(2)
        val toolbar = waitFor { (shownTab(main) as? FragmentChats)?.view?.findViewById<Toolbar>(ViewIds.compose_spacer)?.takeIf { it.isShown } }
        val mini = waitFor { composeRoots(toolbar).singleOrNull() }
        mini.semanticsOwner.unmergedRootSemanticsNode.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        val profile = Robolectric.buildActivity(ActivityUserProfileNavHost::class.java, shadowOf(main).nextStartedActivity).setup()
        val host = profile.get().supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost) as NavHostFragment
        val page = host.childFragmentManager.primaryNavigationFragment as FragmentUserProfile
        val binding = DataBindingUtil.getBinding<UserProfileBinding>(page.requireView())!!
        waitFor(step) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ana" } }
        binding.toolbar.menu.performIdentifierAction(ViewIds.menuEditProfile, 0)
        val started = shadowOf(page.requireActivity()).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(ActivityProfileEdit::class.java, started.intent).setup()
        val form = edit.get().supportFragmentManager.findFragmentByTag("fUserProfileEdit")!!.requireView()
        waitFor(step) { form.findViewById<EditText>(ViewIds.nickname_input).text.takeIf { it.toString() == "Ana" } }

        // The avatar offers its sources; from the gallery she picks a photo, which the options dialog takes.
        form.findViewById<AvatarViewCharmed>(ViewIds.avatar_view).avatarImageView.performClick()
        val sources = waitFor(step) { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
        sources.listView.performItemClick(null, sources.listView.adapter.count - 1, 0)
        val pick = waitFor(step) { shadowOf(edit.get()).nextStartedActivityForResult }
        val photo = File(app.cacheDir, "avatar.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2E7D32.toInt()) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        edit.pause()
        shadowOf(edit.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        edit.resume()
        val options = waitFor(step) { edit.get().supportFragmentManager.findFragmentByTag("dfImageSendingOptionsDialog") as? ImageSendingOptionsDialog }
        waitFor(step) { options.view }.findViewById<View>(ViewIds.sendButtonId).performClick()

        // Saved: the avatar is uploaded to the server's endpoint, and her profile comes back with it.
        form.findViewById<androidx.appcompat.widget.Toolbar>(ViewIds.toolbar).menu.performIdentifierAction(ViewIds.action_save, 0)
        val me = TabStores.graph<ProfileStateSource>("profileManager")
        val icon = waitFor(step) { me.observeUpdates().value.iconInfo }
        val url = AvatarUrl(icon).fullUrlOfSize(app, 144)!!
        assertEquals(true, URL(url).readBytes().isNotEmpty())
        waitFor(step) { edit.get().takeIf { it.isFinishing } }
        // Her profile's avatar shows the picked photo: its centre in the photo's green (JPEG keeps it within a few steps).
        val green = { c: Int -> c.takeIf { abs(Color.red(it) - 0x2E) < 12 && abs(Color.green(it) - 0x7D) < 12 && abs(Color.blue(it) - 0x32) < 12 } }
        val avatar = page.requireView().findViewById<AvatarViewCharmed>(ViewIds.avatarView).avatarImageView
        waitFor(step) {
            val shown = avatar.drawable?.takeIf { it.intrinsicWidth > 0 } ?: return@waitFor null
            val bitmap = Bitmap.createBitmap(shown.intrinsicWidth, shown.intrinsicHeight, Bitmap.Config.ARGB_8888)
            shown.setBounds(0, 0, bitmap.width, bitmap.height)
            shown.draw(Canvas(bitmap))
            green(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
        }
        StartTest.saveScreenshot(profile.get().window.decorView, File("target/push-avatar.png"))
        // So does the Chats toolbar's mini profile, in place of her placeholder.
        waitFor(step) {
            val centre = mini.semanticsOwner.unmergedRootSemanticsNode.all().first { it.config.getOrNull(SemanticsProperties.Role) == Role.Image }.boundsInRoot.center
            val view = mini as View
            green(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }.getPixel(centre.x.toInt(), centre.y.toInt()))
        }
        StartTest.saveScreenshot(main.window.decorView, File("target/mini-profile-avatar.png"))
        edit.destroy()
    }
}
