package com.norverex.android.gui.serverselection

import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.SystemClock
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
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import androidx.databinding.ViewDataBinding
import androidx.preference.PreferenceManager
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.core.controller.SingletonProvider
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.connection.ConnectivityMonitorFactory
import com.norverex.android.base.connection.MainThreadMarshaller
import com.norverex.android.base.connection.NetworkStateChecker
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.login.TestLogins
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.ButtonsBindingImpl
import com.norverex.android.databinding.ComposeButtonsBinding
import com.norverex.android.databinding.ProfileRowBinding
import com.norverex.android.databinding.ServerSelectionBinding2
import com.norverex.android.gui.dialog.DeveloperOptionsDialog
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.android.gui.serverselection.model.ServerSelection.ServiceType
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.service.NorverexEnvironment
import com.norverex.android.service.NorverexEnvironmentFactory
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.After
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
 * and the option dialog (ServerSelectionDialog), in a host that injects them as P18's graph will.
 */
@RunWith(RobolectricTestRunner::class)
class ServerSelectionScreenTest {

    /** Injects the screens' members (Dagger's members injectors wait for P18). */
    class Host : AppCompatActivity(), HasAndroidInjector {
        lateinit var selection: ServerSelection
        lateinit var environment: NorverexEnvironment

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun androidInjector() = AndroidInjector<Any> { screen ->
            val app = application as NorverexApplication
            when (screen) {
                is ServerSelectionDialog -> {
                    ServerSelectionFragmentMembersInjector.injectApplication(screen, app)
                    ServerSelectionFragmentMembersInjector.injectService(screen, environment)
                    ServerSelectionFragmentMembersInjector.injectModel(screen, selection)
                }
                is ServerSelectionFragment -> {
                    ServerSelectionMembersInjector.injectApplication(screen, app)
                    ServerSelectionMembersInjector.injectService(screen, environment)
                    ServerSelectionMembersInjector.injectModel(screen, selection)
                }
                is DeveloperOptionsDialog -> {
                    screen.norverexEnvironment = environment; screen.serverSelection = selection
                }
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = ChatServer.start(0)
    private val connection = SocketConnection(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=selection"
        override fun getAuthority() = "/?device=selection"
    }, MainThreadMarshaller(DefaultCoroutineScopeProvider()), app.getString(R.string.default_v3_server),
        { SystemClock.elapsedRealtime() }, ConnectivityMonitorFactory(app), NetworkStateChecker(app),
        ConnectionStateHolder(app), true)
    private val selection = ServerSelectionModel_Factory.newInstance(app, connection)
    private val login = TestLogins.create(connection, app)
    private val host = Robolectric.buildActivity(Host::class.java).setup().get().also {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("com.norverex.system._internal.server_selection.enabled", true).commit()
        it.selection = selection
        it.environment = NorverexEnvironmentFactory.newInstance(app as NorverexApplication, connection, selection,
            EndpointUrlHolder(app), null, null, GroupEventNotificationScheduler(app), login, TokenStore(app))
        // The app's singletons (P18's graph): the theme reads the signed-in user's keys through them.
        val identity = ConnectionProviderFactory.provideConnection(connection)
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), login,
            CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity))
        mapServerSelectionLayouts()
    }

    @After
    fun stopServer() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun View.all(): List<View> = listOf(this) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun SemanticsNode.texts() = all().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun theDeveloperOptionsUnlockAfterThreeTapsAndALongPressAndOpenTheServerSelection() {
        PreferenceHelper.setServerSelectionEnabled(app, false)
        host.supportFragmentManager.beginTransaction().add(DeveloperOptionsDialog(), "AboutDialog").commit()
        idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("AboutDialog") as DeveloperOptionsDialog
        val view = dialog.requireView()
        // ConfettiBinding's fields, by the layout ids it maps them from.
        val (title, footer, icon) = listOf(R.id.captionText, R.id.valueText, R.id.badgeImage).map { view.findViewById<View>(it) }
        val panel = view.findViewById<View>(R.id.bottomPanel)
        // Before three taps on the texts the long-press does nothing.
        title.performClick()
        footer.performClick()
        assertFalse(icon.performLongClick())
        title.performClick()
        assertTrue(icon.performLongClick())
        assertTrue(PreferenceHelper.isServerSelectionEnabled(app))
        assertEquals(View.VISIBLE, panel.visibility)
        // The tests' application chose the custom server (the stand-in).
        assertEquals("Server: CUSTOM", view.findViewById<TextView>(R.id.titleText).text.toString())
        panel.performClick()
        idle()
        assertTrue(dialog.childFragmentManager.fragments.single() is ServerSelectionDialog)
        // The badge turns debug mode off again.
        view.findViewById<View>(R.id.iconImage).performClick()
        assertFalse(PreferenceHelper.isServerSelectionEnabled(app))
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun choosingTheCustomServerWithThisMachinesAddressStoresItAndTheConnectionUsesIt() {
        // The editor: one row a service; the address typed into the V3 row is kept as its custom server.
        ServerSelectionFragment().showEditDialog(host.supportFragmentManager)
        idle()
        val editor = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionFragment>().single()
        val rows = editor.requireView().all().filterIsInstance<ServiceEditView>()
        assertEquals(3, rows.size)
        rows[0].findViewById<EditText>(R.id.server_edit_custom).setText(server.url())
        editor.requireView().findViewById<View>(R.id.buttons_first).performClick()
        idle()
        assertEquals(listOf(server.url()), selection.services[ServiceType.V3]!!.customServers)

        // The dialog lists the server options; choosing Custom lists each service's servers.
        ServerSelectionDialog().showDialog(host.supportFragmentManager)
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionDialog>().single()
        val compose = dialog.requireView().all().first { it is RootForTest } as RootForTest
        val options = compose.semanticsOwner.unmergedRootSemanticsNode
        assertEquals(listOf("Default (Live)", "Live", "Release candidate", "Staging", "Custom"), options.texts())
        options.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null && "Custom" in it.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val v3 = dialog.requireView().all().filterIsInstance<ServiceSelectionView>().first()
        val custom = v3.all().filterIsInstance<RadioButton>().single { it.text == server.url() }
        assertTrue(custom.isEnabled)
        custom.performClick()
        // The sheet's binding reads its primary button from the view with the id compose_buttons_secondary.
        dialog.requireView().findViewById<View>(R.id.compose_buttons_secondary).performClick()
        idle()

        // Stored: the custom option and the V3 server; the environment reconnects to it and ends the app.
        assertEquals(ServerOption.CUSTOM, selection.getSelectedOption())
        assertEquals(listOf(server.url()), selection.getServers(ServiceType.V3))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        for (i in 0 until 100) {
            if (connection.isConnected) break
            Thread.sleep(100); idle()
        }
        assertTrue(connection.isConnected)
        assertTrue(connection.currentSocketUrl()!!.startsWith(server.url()))
    }

    @Test
    fun editsAreAskedAboutBeforeTheyAreDroppedAndAnInvalidCustomServerCannotBeChosen() {
        fun openEditor(): ServerSelectionFragment {
            ServerSelectionFragment().showEditDialog(host.supportFragmentManager)
            idle()
            return host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionFragment>().last()
        }
        var editor = openEditor()
        editor.requireView().all().filterIsInstance<ServiceEditView>()[0]
            .findViewById<EditText>(R.id.server_edit_custom).setText("not a server; ${server.url()}")
        // Cancel with an edit asks first; discarding closes the editor and keeps nothing.
        editor.requireView().findViewById<View>(R.id.buttons_second).performClick()
        idle()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Discard the changes?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(editor.isAdded)
        assertEquals(emptyList<String>(), selection.services[ServiceType.V3]!!.customServers)

        // Saved, both entries are listed under Custom, the one that is no URL disabled.
        editor = openEditor()
        editor.requireView().all().filterIsInstance<ServiceEditView>()[0]
            .findViewById<EditText>(R.id.server_edit_custom).setText("not a server; ${server.url()}")
        editor.requireView().findViewById<View>(R.id.buttons_first).performClick()
        idle()
        selection.saveSelectedOption(ServerOption.CUSTOM)
        ServerSelectionDialog().showDialog(host.supportFragmentManager)
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<ServerSelectionDialog>().single()
        val buttons = dialog.requireView().all().filterIsInstance<ServiceSelectionView>().first().all().filterIsInstance<RadioButton>()
        assertEquals(listOf(false, true), buttons.takeLast(2).map { it.isEnabled })
        assertEquals("not a server", buttons.takeLast(2)[0].text.toString())
    }

    /** The app's binding mapper (P18) is not built yet: the screens' layouts are bound as it binds them. */
    private fun mapServerSelectionLayouts() {
        val bindings = mapOf<Any, Class<*>>("layout/server_selection_dialog_0" to ComposeButtonsBinding::class.java,
            "layout/server_selection_edit_dialog_0" to ButtonsBindingImpl::class.java,
            "layout/server_selection_service_select_0" to ProfileRowBinding::class.java,
            "layout/server_selection_service_edit_0" to ServerSelectionBinding2::class.java)
        val mapper = DataBindingUtil::class.java.getDeclaredField("sMapper").apply { isAccessible = true }
        (mapper.get(null) as MergedDataBinderMapper).addMapper(object : DataBinderMapper() {
            override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
                bindings[view.tag]?.getConstructor(DataBindingComponent::class.java, View::class.java)
                    ?.newInstance(component, view) as ViewDataBinding?
            override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null
            override fun getLayoutId(tag: String?) = 0
            override fun convertBrIdToString(id: Int): String? = null
        })
    }
}
