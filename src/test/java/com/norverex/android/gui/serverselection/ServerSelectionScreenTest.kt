/*
 * Robolectric tests that drive the server-selection screens end to end: the developer-options
 * dialog that unlocks them, the editor of each service's custom servers, and the option dialog.
 * Each test adds a screen to the Host activity's fragment manager and idles the main looper so the
 * commit and any posted work run. It then clicks views by id, or invokes a Compose semantics
 * action directly, and checks the ServerSelection model and SocketConnection taken from the
 * TabStores graph. Preferences and that model persist between steps of a test, so order matters:
 * the editor must save before the option dialog can list those servers.
 */
package com.norverex.android.gui.serverselection

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.R
import com.norverex.android.StandInServerApplication
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.dialog.DeveloperOptionsDialog
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.android.gui.serverselection.model.ServerSelection.ServiceType
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.connection.SocketConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

/**
 * The server selection screens: the editor of each service's custom servers (ServerSelectionFragment)
 * and the option dialog (ServerSelectionDialog), injected by the graph that the application builds.
 */
@RunWith(RobolectricTestRunner::class)
class ServerSelectionScreenTest {

    /** A screen that shows the dialogs; they take their members from the application's graph. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The sign-in screen (its menu opens About, where the server selection is unlocked) is their host.
            setTheme(com.norverex.android.R.style.authenticateTheme)
            // setTheme runs before super.onCreate so the theme is already set when AppCompat
            // installs its decor and when any view is inflated.
            super.onCreate(savedInstanceState)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    /**
     * Looked up by name in the graph the screens are injected from; the assertions below only see
     * the screens' writes if this is the same object the screens use.
     */
    private val connection = TabStores.graph<SocketConnection>("connectionManager")
    private val selection = TabStores.graph<ServerSelection>("serverSelectionModel")
    /**
     * Built and taken through setup() when the test instance is constructed, so every test starts
     * with a resumed activity whose fragment manager can commit transactions.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Robolectric's paused main looper leaves fragment commits and posted runnables pending until
     * this runs every task queued on it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Lists the view itself, then each child's subtree depth-first in child order; a view that is
     * not a ViewGroup contributes only itself. Used to find views by type where no id is at hand.
     */
    private fun View.all(): List<View> = listOf(this) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * The same preorder walk over Compose semantics nodes, used to find the option labels and the
     * clickable option row.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    /**
     * Gathers every node's Text values in preorder; nodes without a Text property add nothing, so
     * the result is the on-screen labels in tree order, as the option list assertion expects.
     */
    private fun SemanticsNode.texts() = all().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDeveloperOptionsUnlockAfterThreeTapsAndALongPressAndOpenTheServerSelection() {
        // Starts disabled so the bottom panel is hidden and the unlock gesture is what turns it
        // on.
        PreferenceHelper.setServerSelectionEnabled(app, false)
        host.supportFragmentManager.beginTransaction().add(DeveloperOptionsDialog(), "AboutDialog").commit()
        // The commit above is asynchronous; without this idle, findFragmentByTag below would
        // return null.
        idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("AboutDialog") as DeveloperOptionsDialog
        val view = dialog.requireView()
        // ConfettiBinding's fields, by the layout ids it maps them from.
        val (title, footer, icon) = listOf(R.id.captionText, R.id.valueText, R.id.badgeImage).map { view.findViewById<View>(it) }
        val panel = view.findViewById<View>(R.id.bottomPanel)
        // Before three taps on the texts the long-press does nothing.
        title.performClick()
        // Taps on the caption and the value text count together; after two of them the long-press
        // is still ignored.
        footer.performClick()
        // performLongClick returns whether a listener handled the press, so false here means the
        // unlock did not fire yet.
        assertFalse(icon.performLongClick())
        // The third tap in total; after it the long-press on the badge is handled and enables
        // selection.
        title.performClick()
        assertTrue(icon.performLongClick())
        assertTrue(PreferenceHelper.isServerSelectionEnabled(app))
        // The panel that opens the option dialog shows as soon as selection is enabled, without
        // reopening the dialog.
        assertEquals(View.VISIBLE, panel.visibility)
        // The tests' application chose the custom server (the stand-in).
        assertEquals("Server: CUSTOM", view.findViewById<TextView>(R.id.titleText).text.toString())
        StartTest.screenshot(dialog.requireDialog().window!!.decorView, "developer-options")
        panel.performClick()
        idle()
        // The option dialog opens as a child of the about dialog; single() also fails if more than
        // one child fragment was added.
        assertTrue(dialog.childFragmentManager.fragments.single() is ServerSelectionDialog)
        // The badge turns debug mode off again.
        view.findViewById<View>(R.id.iconImage).performClick()
        // Disabling hides the panel again in the same view.
        assertFalse(PreferenceHelper.isServerSelectionEnabled(app))
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun aSecondTapOnTheServerPanelOpensNoSecondDialog() {
        // Enabled up front so the panel is visible without the unlock gesture.
        PreferenceHelper.setServerSelectionEnabled(app, true)
        host.supportFragmentManager.beginTransaction().add(DeveloperOptionsDialog(), "AboutDialog").commit()
        idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("AboutDialog") as DeveloperOptionsDialog
        val panel = dialog.requireView().findViewById<View>(R.id.bottomPanel)
        // Each click is followed by an idle, so the first dialog is already attached when the
        // second click runs; only one dialog may result.
        repeat(2) { panel.performClick(); idle() }
        assertEquals(1, dialog.childFragmentManager.fragments.count { it is ServerSelectionDialog })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun choosingTheCustomServerWithThisMachinesAddressStoresItAndTheConnectionUsesIt() {
        // The editor: one row a service; the address typed into the V3 row is kept as its custom server.
        ServerSelectionFragment().showEditDialog(host.supportFragmentManager)
        // Runs the editor's add transaction so requireView() and requireDialog() below succeed.
        idle()
        val editor = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionFragment>().single()
        val rows = editor.requireView().all().filterIsInstance<ServiceEditView>()
        // Rows are found by type, not id: three ServiceEditView rows, one per service, with the
        // first being V3.
        assertEquals(3, rows.size)
        StartTest.screenshot(editor.requireDialog().window!!.decorView, "server-editor")
        rows[0].findViewById<EditText>(R.id.server_edit_custom).setText(server.url())
        // The editor's first button saves; the model check below only holds once the idle has run
        // the save.
        editor.requireView().findViewById<View>(R.id.buttons_first).performClick()
        idle()
        assertEquals(listOf(server.url()), selection.services[ServiceType.V3]!!.customServers)

        // The dialog lists the server options; choosing Custom lists each service's servers.
        ServerSelectionDialog().showDialog(host.supportFragmentManager)
        // Opened after the save so the dialog reads the custom servers just stored.
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionDialog>().single()
        // The option list is Compose; the view implementing RootForTest gives access to its
        // semantics tree, since plain findViewById cannot reach the options.
        val compose = dialog.requireView().all().first { it is RootForTest } as RootForTest
        // The unmerged tree keeps every Text node separate, so each option label appears once in
        // texts().
        val options = compose.semanticsOwner.unmergedRootSemanticsNode
        assertEquals(listOf("Default (Live)", "Live", "Release candidate", "Staging", "Custom"), options.texts())
        // Invokes the OnClick action of the first clickable node whose subtree shows "Custom"; no
        // touch event is dispatched.
        options.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null && "Custom" in it.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // Choosing Custom adds one ServiceSelectionView per service; the first is the V3 list.
        val v3 = dialog.requireView().all().filterIsInstance<ServiceSelectionView>().first()
        // single() requires exactly one radio button labelled with the saved address; isEnabled
        // below shows the entry was accepted as a server.
        val custom = v3.all().filterIsInstance<RadioButton>().single { it.text == server.url() }
        assertTrue(custom.isEnabled)
        StartTest.screenshot(dialog.requireDialog().window!!.decorView, "server-selection")
        custom.performClick()
        // The sheet's binding reads its primary button from the view with the id compose_buttons_secondary.
        dialog.requireView().findViewById<View>(R.id.compose_buttons_secondary).performClick()
        idle()

        // Stored: the custom option and the V3 server; the environment reconnects to it and ends the app.
        assertEquals(ServerOption.CUSTOM, selection.getSelectedOption())
        // getServers returns the V3 list chosen in the dialog, not the default list.
        assertEquals(listOf(server.url()), selection.getServers(ServiceType.V3))
        // ShadowProcess records the kill request instead of ending the test JVM, so the test can
        // go on to check the connection.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Polls up to 100 times, 100 ms apart (about ten seconds), idling the looper each time so
        // main-thread connection callbacks can run.
        for (i in 0 until 100) {
            if (connection.isConnected) break
            Thread.sleep(100); idle()
        }
        assertTrue(connection.isConnected)
        // Checks the URL prefix only, so a path the connection appends does not matter.
        assertTrue(connection.currentSocketUrl()!!.startsWith(server.url()))
    }

    @Test
    fun exportAsksForANewFileWithTheSettingsFileName() {
        ServerSelectionFragment().showEditDialog(host.supportFragmentManager)
        idle()
        val editor = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionFragment>().single()
        // The editor's third button exports the settings.
        val export = editor.requireView().findViewById<View>(R.id.buttons_third)
        // isShown checks visibility of the button and every ancestor, so the export button must
        // really be on screen.
        assertTrue(export.isShown)
        export.performClick()
        idle()
        // The shadow records the intent instead of starting a document picker; the check is on
        // what the intent asks for.
        val asked = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.action)
        assertEquals("wolf-server-settings.json", asked.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun editsAreAskedAboutBeforeTheyAreDroppedAndAnInvalidCustomServerCannotBeChosen() {
        // Returns the newest editor, so a fragment still in the manager from an earlier open is
        // not picked by mistake.
        fun openEditor(): ServerSelectionFragment {
            ServerSelectionFragment().showEditDialog(host.supportFragmentManager)
            idle()
            return host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionFragment>().last()
        }
        var editor = openEditor()
        // One text holding two entries separated by ';': a word that is not a URL and the server's
        // address.
        editor.requireView().all().filterIsInstance<ServiceEditView>()[0]
            .findViewById<EditText>(R.id.server_edit_custom).setText("not a server; ${server.url()}")
        // Cancel with an edit asks first; discarding closes the editor and keeps nothing.
        editor.requireView().findViewById<View>(R.id.buttons_second).performClick()
        // Cancel with unsaved text must show the discard prompt before anything closes.
        idle()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Discard the changes?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button discards: the editor is removed and the V3 custom list stays empty.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(editor.isAdded)
        assertEquals(emptyList<String>(), selection.services[ServiceType.V3]!!.customServers)

        // Saved, both entries are listed under Custom, the one that is no URL disabled.
        editor = openEditor()
        editor.requireView().all().filterIsInstance<ServiceEditView>()[0]
            .findViewById<EditText>(R.id.server_edit_custom).setText("not a server; ${server.url()}")
        // This time the same text is saved, so both entries are stored.
        editor.requireView().findViewById<View>(R.id.buttons_first).performClick()
        idle()
        // Set through the model so the dialog opens already showing Custom's per-service lists,
        // without clicking the option.
        selection.saveSelectedOption(ServerOption.CUSTOM)
        ServerSelectionDialog().showDialog(host.supportFragmentManager)
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionDialog>().single()
        // The V3 view's radio buttons; the custom entries come last, so takeLast(2) picks the two
        // saved entries.
        val buttons = dialog.requireView().all().filterIsInstance<ServiceSelectionView>().first().all().filterIsInstance<RadioButton>()
        // The entry that is not a URL is listed but disabled, so it cannot be chosen; the address
        // stays enabled.
        assertEquals(listOf(false, true), buttons.takeLast(2).map { it.isEnabled })
        // The label is the entry without the space that followed it before the ';'.
        assertEquals("not a server", buttons.takeLast(2)[0].text.toString())
    }
}
