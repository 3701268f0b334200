package com.norverex.android.gui.group.change

import com.norverex.android.StartTest
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.AppSignIn
import com.norverex.android.PickedPhoto
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.ToolbarBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.group.profile.ActivityGroupProfile
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.NorverexApplication
import com.norverex.android.ViewIds
import com.norverex.android.databinding.GroupChangeBinding
import com.norverex.android.gui.group.change.modify.FragmentGroupModifyViewModelImpl
import com.norverex.android.ui.composeTexts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Creating and editing a group (ActivityGroupChange), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupChangeTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val account = AppSignIn.register("Ana", "a")
    private val ana = account.id

    private fun signIn() = AppSignIn.signIn(account.email, "a")
    private val green = 0xFF2E7D32.toInt()

    /** The group the user belongs to, as the new group's creator: her account is new. */
    private fun created() = server.data.groups().firstOrNull { server.core.capabilities(it.id, ana) != null }?.id

    /** Opens the screen as [navigate] asks the app to, and returns it with its form's binding. */
    private fun open(navigate: (Activity) -> Intent?): Pair<ActivityGroupChange, GroupChangeBinding> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = navigate(caller) ?: shadowOf(caller).nextStartedActivity
        val screen = Robolectric.buildActivity(ActivityGroupChange::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = screen.supportFragmentManager.findFragmentByTag("FragmentGroupChange")!!
        return screen to DataBindingUtil.getBinding(form.requireView())!!
    }

    private fun save(binding: GroupChangeBinding) {
        (binding.divider as Toolbar).menu.performIdentifierAction(ViewIds.menu_save, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [com.norverex.android.ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
    fun aNewGroupIsCreatedWithItsNameAndDescriptionAndOwnedByItsCreator() {
        signIn()
        // Her main screen, signed in (on Chats), from which she goes to make the group.
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        // Back on the form she has not touched closes it without asking.
        closesWithoutAsking(open { ActivityGroupChange.startWithGroupName(it, null); null }.first)
        // The groups tab opens the screen with no name; the user names and describes the group, and Back asks to save it: Save.
        val (screen, binding) = open { ActivityGroupChange.startWithGroupName(it, null); null }
        binding.nameEditText.text = "cats corner"
        binding.nameInput.setText("All about cats")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the fields' hints float up
        StartTest.screenshot(screen.window.decorView, "group-change")
        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Save your changes before leaving?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val cats = waitFor(Duration.ofMillis(50)) { created()?.takeIf { server.core.description(it) != null && screen.isFinishing } }
        assertEquals("All about cats", server.core.description(cats))
        assertEquals(0x20, server.core.capabilities(cats, ana))

        // Ben joins her group and writes in it: his text reaches her, in Chats under the group's name.
        val ben = AppSignIn.register("Ben", "b")
        server.data.join(cats, ben.id, 0)
        val phone2 = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        StandInClient.sendMessage(phone2, ContactableIdentifier(ben.id, false), ContactableIdentifier(cats, true), "Hello Ana")
        waitFor(Duration.ofMillis(50)) { composeTexts(main.get().window.decorView).takeIf { "cats corner" in it && it.any { text -> "Hello Ana" in text } } }
        StartTest.screenshot(main.get().window.decorView, "group-created-chats")
        phone2.disconnectSocket2()
        main.pause().stop().destroy()
    }

    private fun closesWithoutAsking(screen: ActivityGroupChange) {
        shadowOf(Looper.getMainLooper()).idle()
        screen.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        assertTrue(screen.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewGroupsPickedAvatarIsUploadedAndShowsOnItsProfile() {
        signIn()
        // The groups tab opens the screen; she names the group, picks its avatar from the gallery (Use) and saves.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityGroupChange.startWithGroupName(caller, null)
        val change = Robolectric.buildActivity(ActivityGroupChange::class.java, shadowOf(caller).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = DataBindingUtil.getBinding<GroupChangeBinding>(change.get().supportFragmentManager.findFragmentByTag("FragmentGroupChange")!!.requireView())!!
        binding.nameEditText.text = "cats corner"
        PickedPhoto.pick(change, binding.avatarImage, green)
        save(binding)

        // The group is made, then its avatar uploaded (the screen closes once the upload is answered).
        val cats = waitFor(Duration.ofMillis(50)) { created()?.takeIf { change.get().isFinishing } }
        // Its profile, as a group link opens it, shows the photo as the group's avatar in its header.
        ProfileNavigator.openContactProfile(caller, ContactableIdentifier(cats, true), "group_link")
        val profile = Robolectric.buildActivity(ActivityGroupProfile::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val toolbar = DataBindingUtil.getBinding<ToolbarBinding>((profile.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))!!
        PickedPhoto.waitForColour(toolbar.coverImage, green)
        StartTest.screenshot(profile.window.decorView, "group-avatar")

        // The profile's Edit opens its edit screen, which shows the group and its avatar; Back on it untouched closes it without asking.
        val action = waitFor(Duration.ofMillis(50)) { toolbar.toolbar.menu.findItem(ViewIds.primaryActionItem)?.takeIf { it.isVisible } }
        profile.onOptionsItemSelected(action)
        val (edit, form) = open { shadowOf(profile).nextStartedActivity }
        PickedPhoto.waitForColour(form.avatarImage, green)
        StartTest.screenshot(edit.window.decorView, "group-edit")
        closesWithoutAsking(edit)
    }

    @Test
    fun aNameShorterThanThreeCharactersIsRefusedAndNothingIsSent() {
        signIn()
        val (screen, binding) = open { ActivityGroupChange.startWithGroupName(it, null); null }
        binding.nameEditText.text = "ab"
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(com.norverex.android.StringResources.groupNameTooShort), binding.typeLayout.error.toString())
        save(binding)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(created())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theOwnerEditsHerGroupsDescriptionAndTheStandInKeepsIt() {
        val cats = server.data.createGroup("cats", ana)
        server.core.describe(cats.id, "Cats")
        signIn()
        // The group profile's edit action opens the screen on the group, which loads it.
        val (screen, binding) = open { ActivityGroupChange.createIntent(it, cats.id) }
        waitFor(Duration.ofMillis(50)) { binding.nameInput.text?.toString()?.takeIf { it == "Cats" } }
        assertEquals("cats", (binding.nameEditText as TextView).text.toString())
        binding.nameInput.setText("Cats and kittens")
        save(binding)

        waitFor(Duration.ofMillis(50)) { server.core.description(cats.id)?.takeIf { it == "Cats and kittens" && screen.isFinishing } }
    }

    @Test
    fun turningOnTheAudioStageSavesItsConfigBeforeTheScreenCloses() {
        val cats = server.data.createGroup("cats", ana)
        signIn()
        val (screen, binding) = open { ActivityGroupChange.createIntent(it, cats.id) }
        val form = screen.supportFragmentManager.findFragmentByTag("FragmentGroupChange")!!
        val model = ViewModelProvider(form)[FragmentGroupModifyViewModelImpl::class.java]
        // Once the group's audio config has loaded, she turns its stage on (the owner may) and saves.
        waitFor(Duration.ofMillis(50)) { model.privacySwitchLiveData.value?.takeIf { !it } }
        val audio = (binding.thirdSection.getChildAt(0) as ViewGroup).getChildAt(0) as Switch
        audio.performClick()
        save(binding)

        waitFor(Duration.ofMillis(50)) { server.services.audioConfig(cats.id)?.takeIf { screen.isFinishing } }
        assertEquals(true, server.services.audioConfig(cats.id)!!.getBoolean("enabled"))
    }
}
