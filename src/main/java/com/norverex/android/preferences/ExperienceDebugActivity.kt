/*
 * Hosts one experience web view at a time for debugging: it lets the user pick or load experience
 * URLs, shows local and server session details, and lists the events the web view emits. onCreate
 * injects dependencies, registers a callback-built helper with the controller, wires the buttons,
 * starts two 500 ms loops and fills several ComposeViews with content. When the controller asks
 * for a view, the callback builds an ExperienceWebView, places its container according to the view
 * size and copies the newest events into eventsState with a five-second expiry. When the view
 * closes, its final event list is archived in activeSessions for the events dialog and the view is
 * torn down. Lifecycle methods forward resume, pause, close and release to the controller. Both
 * dialogs are ComposeViews added to eventContainer, and each removes itself when dismissed.
 */
package com.norverex.android.preferences

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.ExperienceBaseActivity
import com.norverex.android.R
import com.norverex.android.base.experiences.Experience
import com.norverex.android.base.experiences.ExperienceContext
import com.norverex.android.base.experiences.ExperienceViewSize
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.experiences.ExperienceCallback
import com.norverex.android.experiences.ExperienceCallbackFactory
import com.norverex.android.experiences.ExperienceController
import com.norverex.android.experiences.ExperienceDebugController
import com.norverex.android.experiences.ExperienceEntry
import com.norverex.android.experiences.ExperienceEvent
import com.norverex.android.experiences.ExperienceHelper
import com.norverex.android.experiences.ExperienceHolder
import com.norverex.android.experiences.ExperienceLevel
import com.norverex.android.experiences.ExperienceMessage
import com.norverex.android.experiences.ExperienceModel
import com.norverex.android.experiences.ExperienceView
import com.norverex.android.experiences.ExperienceWebViewHost
import com.norverex.android.experiences.WebViewHandler
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.android.ui.theme.Dimens
import com.norverex.common.Logger
import com.norverex.core.util.toLocalDateTime
import dagger.android.AndroidInjection
import java.time.Instant
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import session.ExperienceSession

/**
 * Extends ExperienceBaseActivity and overrides its getThemeResId hook. The injected fields only
 * exist after AndroidInjection.inject runs at the top of onCreate, so nothing may read them before
 * that.
 */
class ExperienceDebugActivity : ExperienceBaseActivity() {
    companion object {
        /**
         * Simple class name, used as the tag for every debug log line written by the callbacks
         * below.
         */
        private val TAG: String = ExperienceDebugActivity::class.java.simpleName

        /**
         * Marked JvmStatic so Java callers can start the screen without going through the
         * companion. The intent carries no extras, so the screen builds its state from injected
         * objects alone.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ExperienceDebugActivity::class.java))
        }
    }

    /**
     * Gets the helper in onCreate and this activity through attach. It is told to resume, pause,
     * close and release in step with the lifecycle, and its size is the fallback in
     * updateStageSize.
     */
    @Inject
    lateinit var controller: ExperienceController

    /**
     * Supplies the saved URL when no debug entry is selected, receives the URL that gets loaded,
     * and provides the event list shown in the selection dialog.
     */
    @Inject
    lateinit var debugController: ExperienceDebugController

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Runs the local-session polling loop and the upstream steps of the web view event collector.
     */
    @Inject
    lateinit var ioDispatcher: CoroutineDispatcher

    /**
     * Builds SessionController. ExperienceDebugViewModel below uses the default factory instead.
     */
    @Inject
    lateinit var providerFactory: ViewModelProvider.Factory

    @Inject
    lateinit var experienceCallbackFactory: ExperienceCallbackFactory

    /**
     * Loads the experience chosen with the load button. Its callback is set in onCreate, before
     * controller.attach.
     */
    @Inject
    lateinit var experienceHolder: ExperienceHolder

    /**
     * Set true in onResume and false in onStop. The helper reads it through a lambda, so it gets
     * the current value on each call.
     */
    private var resumed = false
    /**
     * The single web view on screen. The callback's onCreate sets it and its onDestroy clears it.
     * The mute, normal and back handlers do nothing to a view while it is null.
     */
    private var currentExperience: ExperienceView? = null
    // Collector of the open view's events, cancelled when that view closes
    private var eventsJob: Job? = null
    /**
     * Lazy so that the injected providerFactory exists before first use. It holds the session
     * data, the selection dialog fields and the web view's showing flag.
     */
    private val viewModel: SessionController by lazy {
        ViewModelProvider(this, providerFactory)[SessionController::class.java]
    }
    /**
     * These view lookups are lazy and resolve against the layout set in onCreate, so they may only
     * be read after setContentView. Each one is looked up once and then cached.
     */
    private val eventContainer by lazy { findViewById<FrameLayout>(R.id.eventContainer) }
    private val webViewContainer by lazy { findViewById<ComposeView>(R.id.webViewContainer) }
    private val stage by lazy { findViewById<ConstraintLayout>(R.id.stage) }
    private val busyButton by lazy { findViewById<ImageButton>(R.id.busyButton) }
    private val sessionContainer by lazy { findViewById<View>(R.id.sessionContainer) }
    private val measureView by lazy { findViewById<View>(R.id.measureView) }

    /**
     * Written by the holder's busy callback through handleBusyState. A collector in onCreate hides
     * the debug content while it is true.
     */
    private val isBusy = MutableStateFlow(false)
    /**
     * URLs reported by the web view handler, each paired with the instant cacheDuration() after it
     * was added.
     */
    private val urlEventsState = MutableStateFlow(emptyList<Pair<String, Instant>>())

    /**
     * Backs the debug list, its selection index and the load button. It is created with the
     * default provider factory, unlike viewModel.
     */
    private val debugViewModel: ExperienceDebugViewModel by lazy {
        ViewModelProvider(this)[ExperienceDebugViewModel::class.java]
    }

    // Event lists of web views that have already been closed
    private val activeSessions = mutableListOf<List<ExperienceEvent>>()

    // Recently received events, each kept until its expiry time
    private val eventsState = MutableStateFlow<List<Pair<ExperienceEvent, Instant>>>(emptyList())

    /**
     * Rebuilt from the view model's type and context id on every read. The helper's context lambda
     * therefore always sees the values last entered in the selection dialog.
     */
    private val experienceContext: ExperienceContext
        get() = ExperienceContext.create(viewModel.typeState.value, viewModel.contextIdState.value)

    /**
     * Each read calls the factory and returns a new helper. onCreate reads it only once and
     * registers that instance with the controller. The lambdas passed in give the helper live
     * access to the activity, the resumed flag and the context.
     */
    private val experienceHelper: ExperienceHelper
        get() {
            return experienceCallbackFactory.create(
                { this },
                object : ExperienceCallback {
                    // Called when the controller needs a view. updateStageSize runs before
                    // currentExperience is replaced. The size it uses therefore comes from the
                    // previous view if one is still set, and otherwise from controller.size or
                    // Partial.
                    override fun onCreate(controller: ExperienceController): ExperienceView {
                        Logger.debug(TAG, "Callback.onCreate")
                        updateStageSize()
                        val view = ExperienceWebView(this@ExperienceDebugActivity)
                        view.helper.setResizeEnabled(true)
                        view.setController(controller)
                        view.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        // Stored before the container is set up and the collector starts. From
                        // here on, the mute, normal, back and overlay handlers act on this view.
                        this@ExperienceDebugActivity.currentExperience = view
                        setUpExperienceScreen(view)
                        // Any earlier collector is cancelled first, so only one view's events feed
                        // eventsState at a time.
                        eventsJob?.cancel()
                        // Only the last element of each emitted list is kept, paired with an
                        // expiry five seconds ahead. An event added at time t is removed on the
                        // pruning loop's first pass after t + 5 s. flowOn moves map and onEach,
                        // including the eventsState update, onto ioDispatcher. update is atomic,
                        // so it cannot drop entries when it races with the pruning loop on the
                        // main thread.
                        eventsJob = view.helper.events
                            .map { events -> events.lastOrNull() }
                            .onEach { event ->
                                if (event != null) {
                                    eventsState.update { it + (event to Instant.now().plusSeconds(5)) }
                                }
                            }
                            .flowOn(ioDispatcher)
                            .launchIn(lifecycleScope)
                        Logger.debug(TAG, "Webview attached")
                        return view
                    }

                    // Teardown goes through runOnUiThread, which runs it at once on the main
                    // thread and posts it from any other thread.
                    override fun onDestroy() {
                        Logger.debug(TAG, "Callback.onDestroy")
                        runOnUiThread {
                            // The closed view's final event list is archived before the view is
                            // destroyed. The events dialog can then still show it as Webview N,
                            // where N is its position plus one.
                            currentExperience?.let {
                                activeSessions.add(it.helper.events.value)
                            }
                            // Clears the shared showing flag that ExperienceWebViewHost receives,
                            // then stops the collector and destroys and forgets the view.
                            viewModel.webViewState.setShowing(false)
                            eventsJob?.cancel()
                            eventsJob = null
                            currentExperience?.destroy()
                            currentExperience = null
                        }
                    }

                    // Recomputes the container bounds. The new size is read from the current
                    // view's helper, not from the size argument.
                    override fun onResize(size: ExperienceViewSize) {
                        Logger.debug(TAG, "Callback.onResize")
                        updateStageSize()
                    }
                },
                { resumed },
                { experienceContext },
                setBusyState = ::showBusyToast,
                botLoadUriCallback = { },
                webViewLogCallback = { },
            )
        }

    /**
     * The theme resource comes from ThemeHelper for this context.
     */
    override fun getThemeResId(): Int = ThemeHelper.getThemeResId(this)

    /**
     * Injection runs before super.onCreate so the injected fields exist from the start.
     * setContentView must come before every lazy view lookup used below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_experience_debug)
        // The busy button toggles the stage rather than the busy state.
        busyButton.setOnClickListener { onStageToggleClick(it) }
        // Reads the experienceHelper getter once, so the controller holds a single helper
        // instance.
        controller.register(experienceHelper, null)
        // Each message from the view model becomes a short toast, for as long as the lifecycle
        // scope lives.
        lifecycleScope.launch {
            viewModel.messages.collectLatest { message ->
                Toast.makeText(this@ExperienceDebugActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
        // Click listeners for the toolbar buttons. Each handler ignores the view it receives.
        findViewById<ImageButton>(R.id.reloadButton).setOnClickListener { onReloadClick(it) }
        findViewById<ImageButton>(R.id.addWebViewButton).setOnClickListener { onAddWebViewClick(it) }
        findViewById<ImageButton>(R.id.overlayButton).setOnClickListener { onOverlayButtonClick(it) }
        findViewById<ImageButton>(R.id.muteButton).setOnClickListener { onMuteClick(it) }
        findViewById<ImageButton>(R.id.normalButton).setOnClickListener { onNormalClick(it) }
        // Refreshes the local session every 500 ms on ioDispatcher. The loop stops when the
        // lifecycle scope is cancelled: isActive turns false, and delay throws on cancellation.
        lifecycleScope.launch(ioDispatcher) {
            while (isActive) {
                viewModel.refreshLocalSession()
                delay(500.milliseconds)
            }
        }
        // Drop recent events whose expiry time has passed
        lifecycleScope.launch {
            // Keeps only entries whose expiry instant is still in the future. With the five-second
            // expiry and a 500 ms period, an event stays listed for about 5 to 5.5 seconds.
            while (isActive) {
                eventsState.update { current -> current.filter { it.second.isAfter(Instant.now()) } }
                delay(500.milliseconds)
            }
        }
        // The recent-events overlay reads eventsState through the activity it is given.
        findViewById<ComposeView>(R.id.recentEvents).setThemedContent {
            EventsListContent(this@ExperienceDebugActivity)
        }
        findViewById<ComposeView>(R.id.localSession).setThemedContent {
            LocalSessionView()
        }
        findViewById<ComposeView>(R.id.remoteSession).setThemedContent {
            RemoteSessionView()
        }
        // The debug screen fills its ComposeView and is driven by debugViewModel.
        findViewById<ComposeView>(R.id.debug_compose_view).setThemedContent {
            DebugScreen(Modifier.fillMaxSize())
        }

        // The debug content is hidden while busy
        lifecycleScope.launch {
            // Each busy value is applied on the main thread. true sets debug_content to GONE so it
            // takes no layout space, and false makes it visible again.
            isBusy.collectLatest { busy ->
                runOnUiThread {
                    val view: View = findViewById(R.id.debug_content)
                    view.visibility = if (!busy) View.VISIBLE else View.GONE
                }
            }
        }

        // Uses the URL of the selected debug entry. When the index is out of range, for example
        // -1, getOrNull yields null and debugController.loadUrl() supplies the URL instead. The
        // chosen URL goes to saveUrl before the holder loads it.
        findViewById<Button>(R.id.debug_btn_load_experience).setOnClickListener {
            lifecycleScope.launch {
                val url = debugViewModel.entries.value
                    .getOrNull(debugViewModel.selectedIndex.value)?.url
                    ?: debugController.loadUrl()
                debugController.saveUrl(url)
                experienceHolder.load(Experience.fromUrl(url))
            }
        }

        // Routes the holder's experience lists to urlEventsState and its busy flag to isBusy, then
        // attaches this activity to the controller.
        experienceHolder.callback = createExperienceCallback()
        controller.attach(this)
    }

    /**
     * On a phone in landscape the stage is hidden on every resume, and the toggle button will not
     * show it again there. Then resumed is set and the controller resumes the current view, which
     * may be null.
     */
    override fun onResume() {
        super.onResume()
        if (!isPortraitOrTablet) {
            stage.visibility = View.GONE
        }
        resumed = true
        controller.resume(currentExperience)
    }

    /**
     * Pausing happens in onStop, not onPause, so a partly covered activity keeps its view running.
     * resumed turns false at the same point.
     */
    override fun onStop() {
        super.onStop()
        resumed = false
        currentExperience?.let { controller.pause(it) }
    }

    /**
     * The controller is released before the superclass destroys the activity.
     */
    override fun onDestroy() {
        controller.release()
        super.onDestroy()
    }

    /**
     * With an experience open, back closes it through the controller and the activity stays. The
     * default back behaviour runs only when no view is open.
     */
    override fun onBackPressed() {
        val experience = currentExperience
        if (experience != null) {
            controller.close(experience)
            return
        }
        super.onBackPressed()
    }

    /**
     * Shows a header with the event label and its time, then details indented by the medium
     * padding and chosen by the event's subtype.
     */
    @Composable
    private fun EventRow(event: ExperienceEvent, modifier: Modifier) {
        Column(modifier = modifier) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = eventLabel(event),
                    style = MaterialTheme.typography.labelMedium,
                )
                // The timestamp goes through toLocalDateTime and is then formatted with
                // ISO_LOCAL_TIME, so only the time of day appears, for example 14:03:27.512.
                Text(
                    text = DateTimeFormatter.ISO_LOCAL_TIME.format(
                        toLocalDateTime(
                            event.timestamp)
                    ),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            val detailModifier = Modifier.padding(start = Dimens.Padding.medium)
            when (event) {
                is ExperienceEvent.Error -> {
                    Column(modifier = detailModifier) {
                        // Falls back to a fixed text when the error has no message.
                        Text(
                            text = event.error.message ?: "Some JSON error",
                            style = EventsDialogDefaults.titleStyle,
                        )
                        Text(
                            text = event.detail,
                            style = EventsDialogDefaults.bodyStyle,
                        )
                    }
                }

                is ExperienceEvent.Message -> {
                    Column(modifier = detailModifier) {
                        Text(
                            text = messageText(event.message),
                            style = EventsDialogDefaults.titleStyle,
                        )
                        Text(
                            text = event.body,
                            style = EventsDialogDefaults.bodyStyle,
                        )
                    }
                }

                is ExperienceEvent.Info -> {
                    Text(
                        text = event.text,
                        modifier = detailModifier,
                        style = EventsDialogDefaults.titleStyle,
                    )
                }

                is ExperienceEvent.Level -> {
                    Column(modifier = detailModifier) {
                        Text(
                            text = event.value.toString(),
                            style = EventsDialogDefaults.titleStyle,
                        )
                        Text(
                            text = event.body,
                            style = EventsDialogDefaults.bodyStyle,
                        )
                    }
                }

                is ExperienceEvent.Console -> {
                    // Console messages at ERROR level use the theme's error colour. Every other
                    // level uses the outline colour.
                    Text(
                        text = consoleText(event.message),
                        modifier = detailModifier,
                        color = if (event.message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                            MaterialTheme.colorScheme.error
                        } else {
                            MaterialTheme.colorScheme.outline
                        },
                        style = EventsDialogDefaults.bodyStyle,
                    )
                }

                is ExperienceEvent.Flag -> {
                    Column(modifier = detailModifier) {
                        Text(
                            text = flagText(event.flag),
                            style = EventsDialogDefaults.titleStyle,
                        )
                        Text(
                            text = event.body,
                            style = EventsDialogDefaults.bodyStyle,
                        )
                    }
                }

                is ExperienceEvent.Other -> {
                    Text(
                        text = event.value,
                        modifier = detailModifier,
                        style = EventsDialogDefaults.titleStyle,
                    )
                }
            }
        }
    }

    /**
     * Reads localSession, which the 500 ms loop in onCreate refreshes. A null session shows as
     * N/A.
     */
    @Composable
    private fun LocalSessionView() {
        val session = viewModel.localSession.collectAsState().value
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Local")
            if (session == null) {
                Text("N/A", modifier = Modifier.padding(top = Dimens.Padding.small))
            } else {
                SessionDetails(session)
            }
        }
    }

    /**
     * The refresh button is disabled while the remote resource is LOADING, so no second refresh
     * can start from here during a load. A missing session shows N/A whatever the state.
     */
    @Composable
    private fun RemoteSessionView() {
        val resource = viewModel.remoteSession.collectAsState().value
        val loading = resource.state == ResourceState.LOADING
        val session = resource.resource
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.Spacing.medium)) {
                Text("Server")
                IconButton(onClick = viewModel::refreshRemoteSession, enabled = !loading) {
                    Icon(Icons.Default.Refresh, contentDescription = null)
                }
            }
            if (session == null) {
                Text("N/A", modifier = Modifier.padding(top = Dimens.Padding.small))
            } else {
                SessionDetails(session)
            }
        }
    }

    /**
     * The context row joins the type's serialized name and the target identifier with two spaces.
     * A missing build URL shows as a dash.
     */
    @Composable
    private fun SessionDetails(session: ExperienceSession) {
        Column {
            SessionDetail("ID", session.id)
            SessionDetail(
                "Context",
                "${session.context.type.serializedName}  ${session.context.targetIdentifier}"
            )
            SessionDetail("Exp Url", session.experience.buildUrl ?: "-")
            SessionDetail("Size", session.size.name)
        }
    }

    /**
     * Labels sit in a fixed 60 dp column so the values line up across rows.
     */
    @Composable
    private fun SessionDetail(label: String, value: String) {
        Row {
            Text(label, modifier = Modifier.width(60.dp), style = MaterialTheme.typography.bodySmall)
            Text(value, style = MaterialTheme.typography.bodySmall)
        }
    }

    /**
     * Every field is read from and written to the view model, so the choices survive closing and
     * reopening the dialog. The type and target ID also feed experienceContext, which the helper
     * reads.
     */
    @Composable
    private fun ShowSelectionDialog(onDismiss: () -> Unit) {
        val search by viewModel.searchState.collectAsState()
        val selectedIndex by viewModel.selectedIndexState.collectAsState()
        val overrideChat by viewModel.overrideChatState.collectAsState()
        val serialisedEvents by debugController.events.collectAsState(emptyList())
        val isGroup = viewModel.typeState.collectAsState().value == ExperienceContext.Type.Group
        val contextId by viewModel.contextIdState.collectAsState()

        Dialog(onDismissRequest = onDismiss) {
            Surface {
                Column(
                    modifier = Modifier
                        .height(SelectionDialogDimens.height)
                        .width(SelectionDialogDimens.width)
                        .padding(Dimens.Padding.medium),
                    verticalArrangement = Arrangement.spacedBy(Dimens.Spacing.medium),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Select Experience", style = MaterialTheme.typography.titleLarge)
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        // Rows come from debugController.events and the list is empty until it
                        // emits. Choosing a row stores its position in selectedIndexState.
                        itemsIndexed(serialisedEvents) { index, experience ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                RadioButton(selected = selectedIndex == index, onClick = {
                                    viewModel.selectedIndexState.value = index
                                })
                                Text(experience.toString())
                            }
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Typing resets the selection to -1, the state the check icon next to the
                        // field stands for.
                        OutlinedTextField(
                            value = search,
                            onValueChange = {
                                viewModel.searchState.value = it
                                viewModel.selectedIndexState.value = -1
                            },
                            modifier = Modifier.weight(1f),
                            label = { Text("Search") },
                        )
                        // A check mark shows while no row is selected. Otherwise a spacer sized by
                        // SelectionDialogDimens.iconSize takes its place.
                        if (selectedIndex == -1) {
                            Icon(
                                painterResource(R.drawable.ic_check),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(Dimens.Padding.medium)
                                    .size(Dimens.IconSize.small),
                            )
                        } else {
                            Spacer(Modifier.size(SelectionDialogDimens.iconSize))
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Override chat", modifier = Modifier.weight(1f))
                        Checkbox(
                            checked = overrideChat,
                            onCheckedChange = { viewModel.overrideChatState.value = it },
                        )
                    }
                    // Two segments at positions 0 and 1 of 2. Group selects the first, and any
                    // other type selects the second.
                    SingleChoiceSegmentedButtonRow {
                        SegmentedButton(
                            selected = isGroup,
                            onClick = { viewModel.typeState.value = ExperienceContext.Type.Group },
                            shape = SegmentedButtonDefaults.itemShape(0, 2),
                        ) {
                            Text("Group")
                        }
                        SegmentedButton(
                            selected = !isGroup,
                            onClick = { viewModel.typeState.value = ExperienceContext.Type.PM },
                            shape = SegmentedButtonDefaults.itemShape(1, 2),
                        ) {
                            Text("PM")
                        }
                    }
                    // Input that does not parse as a Long, including an empty field, is ignored
                    // and the field keeps showing the last valid ID. For example, typing 12a after
                    // 12 leaves 12.
                    OutlinedTextField(
                        value = contextId.toString(),
                        onValueChange = { text -> text.toLongOrNull()?.let { viewModel.contextIdState.value = it } },
                        label = { Text("Target ID") },
                    )
                }
            }
        }
    }

    /**
     * Acts only in portrait or on a tablet. The size update is posted to the stage's queue, so it
     * runs after this click handler returns rather than inside it.
     */
    private fun onStageToggleClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isPortraitOrTablet) {
            stage.visibility = if (stage.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            stage.post { updateStageSize() }
        }
    }

    /**
     * True in portrait, or in any orientation when the isTablet boolean resource is set.
     */
    private val isPortraitOrTablet: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || resources.getBoolean(R.bool.isTablet)

    /**
     * Does nothing when no view is open. Otherwise it sends a SetLevel message carrying the MUTED
     * level's value.
     */
    private fun onMuteClick(@Suppress("UNUSED_PARAMETER") view: View) {
        currentExperience?.helper?.send(ExperienceMessage.SetLevel(ExperienceLevel.MUTED.level))
    }

    private fun onNormalClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Same as mute, but with the NORMAL level's value.
        currentExperience?.helper?.send(ExperienceMessage.SetLevel(ExperienceLevel.NORMAL.level))
    }

    /**
     * reload is started in the lifecycle scope, so it is cancelled if the activity is destroyed
     * first.
     */
    private fun onReloadClick(@Suppress("UNUSED_PARAMETER") view: View) {
        lifecycleScope.launch {
            viewModel.reload()
        }
    }

    /**
     * The dialog's ComposeView is added to eventContainer and removes itself on dismiss. Each
     * click adds another one.
     */
    private fun onAddWebViewClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val composeView = ComposeView(this)
        composeView.setThemedContent {
            ShowSelectionDialog(onDismiss = { eventContainer.removeView(composeView) })
        }
        eventContainer.addView(composeView)
    }

    /**
     * The dialog gets the view open when its content is composed, or null, in which case it starts
     * on the first archived list.
     */
    private fun onOverlayButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val composeView = ComposeView(this)
        composeView.setThemedContent {
            EventsDialog(currentExperience, onDismiss = { eventContainer.removeView(composeView) })
        }
        eventContainer.addView(composeView)
    }

    /**
     * Switches between the open view's live event list and the lists archived in activeSessions. A
     * selectedIndex of -1 means the live list, and with no open view the index starts at 0, the
     * first archived list.
     */
    @Composable
    private fun EventsDialog(session: ExperienceView?, onDismiss: () -> Unit) {
        var showJs by remember { mutableStateOf(false) }
        var selectedIndex by remember { mutableIntStateOf(if (session == null) 0 else -1) }
        var activeOnly by remember { mutableStateOf(false) }
        var showWebviews by remember { mutableStateOf(false) }
        val helperList = session?.helper?.events?.collectAsState()?.value
        // An index of -1 or past the end of activeSessions falls back to the live list, or to an
        // empty list when no view is open. activeOnly records which case applied, for the title.
        // For example, with two archived lists, index 1 shows Webview 2 and index 5 shows the live
        // list.
        val allEvents: List<ExperienceEvent> = if (selectedIndex != -1 && selectedIndex < activeSessions.size) {
            activeOnly = false
            activeSessions[selectedIndex]
        } else {
            activeOnly = true
            helperList ?: emptyList()
        }
        // Console events are only listed while "JS" is checked
        val sessionEvents = if (showJs) allEvents else allEvents.filter { it !is ExperienceEvent.Console }
        Dialog(onDismissRequest = onDismiss) {
            Surface {
                Column(
                    modifier = Modifier
                        .height(EventsDialogDefaults.height)
                        .width(EventsDialogDefaults.width)
                        .padding(Dimens.Padding.medium),
                    verticalArrangement = Arrangement.spacedBy(Dimens.Spacing.medium),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The list picker appears only once at least one view has been closed. Active
                    // Session is offered only while a view is open.
                    if (activeSessions.isNotEmpty()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(Dimens.Height.small)
                                .border(1.dp, MaterialTheme.colorScheme.outline)
                                .padding(Dimens.Padding.medium)
                                .clickable { showWebviews = true },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("Webview List", modifier = Modifier.weight(1f))
                            Icon(painterResource(R.drawable.ic_arrow_drop_down), contentDescription = null)
                        }
                        DropdownMenu(expanded = showWebviews, onDismissRequest = { showWebviews = false }) {
                            if (session != null) {
                                DropdownMenuItem(
                                    text = { Text("Active Session") },
                                    onClick = {
                                        selectedIndex = -1
                                        showWebviews = false
                                    },
                                )
                            }
                            for (index in 0 until activeSessions.size) {
                                DropdownMenuItem(
                                    text = { Text("Webview ${index + 1}") },
                                    onClick = {
                                        selectedIndex = index
                                        showWebviews = false
                                    },
                                )
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Archived lists are titled by index plus one, matching the Webview N
                        // entries in the menu.
                        Text(
                            if (activeOnly) "Active Session" else "Session ${selectedIndex + 1}",
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("JS")
                            Checkbox(
                                checked = showJs,
                                onCheckedChange = { showJs = it },
                            )
                        }
                        // Sharing covers every event of the chosen list, console messages
                        // included, whatever the JS checkbox says. Events are separated by a blank
                        // line and sent as plain text through the system chooser.
                        IconButton(onClick = {
                            val text = allEvents.joinToString("\n\n") { event -> formatEvent(event) }
                            ShareCompat.IntentBuilder(this@ExperienceDebugActivity)
                                .setType("text/plain")
                                .setText(text)
                                .startChooser()
                        }) {
                            Icon(Icons.Default.Share, contentDescription = null)
                        }
                    }
                    LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        items(sessionEvents) { event ->
                            EventRow(event, Modifier.fillMaxWidth())
                        }
                    }
                }
            }
        }
    }

    /**
     * Right-aligns the labels in eventsState. Entries appear when the web view emits and disappear
     * once the pruning loop drops them.
     */
    @Composable
    private fun EventsListContent(activity: ExperienceDebugActivity) {
        val events by activity.eventsState.collectAsState()
        LazyColumn(horizontalAlignment = Alignment.End) {
            items(events) { event ->
                Text(eventLabel(event.first))
            }
        }
    }

    /**
     * Passed to the helper factory as setBusyState. It only shows a toast and leaves isBusy
     * untouched, since the holder callback drives that.
     */
    private fun showBusyToast(isBusy: Boolean) {
        Toast.makeText(this@ExperienceDebugActivity, "Busy state set $isBusy", Toast.LENGTH_SHORT).show()
    }

    /**
     * The size comes from the open view's helper, then from the controller, then defaults to
     * Partial. Positioning runs through runOnUiThread, so the views are changed on the main thread
     * whatever thread calls this.
     */
    private fun updateStageSize() {
        val size = currentExperience?.helper?.size ?: controller.size ?: ExperienceViewSize.Partial
        runOnUiThread {
            when (size) {
                ExperienceViewSize.Full -> {
                    webViewContainer.position(
                        width = ViewGroup.LayoutParams.MATCH_PARENT,
                        height = ViewGroup.LayoutParams.MATCH_PARENT,
                        gravity = Gravity.BOTTOM,
                        margin = 0,
                        bottomMargin = 0
                    )
                }

                // Height is eventContainer's height minus sessionContainer's window top plus
                // eventContainer's window top. This makes the container reach from
                // sessionContainer's top down to eventContainer's bottom. For example,
                // eventContainer at y=100 and 1500 px tall with sessionContainer at y=900 gives
                // 1500 − 900 + 100 = 700 px. All these values are 0 before the first layout.
                ExperienceViewSize.Partial -> {
                    // One array serves both lookups, and top is copied out before the second
                    // lookup overwrites it.
                    val location = intArrayOf(0, 0)
                    val bottom = eventContainer.height
                    sessionContainer.getLocationInWindow(location)
                    val top = location[1]
                    eventContainer.getLocationInWindow(location)
                    val topDiff = location[1]
                    webViewContainer.position(
                        width = ViewGroup.LayoutParams.MATCH_PARENT,
                        height = bottom - top + topDiff,
                        gravity = Gravity.BOTTOM,
                        margin = 0,
                        bottomMargin = 0
                    )
                }

                // Copies measureView's measured size, gravity and bottom margin, with
                // experience_margin as the margin. The measured sizes are 0 until measureView has
                // been measured. The casts require measureView to have FrameLayout params, or they
                // throw.
                ExperienceViewSize.Minimized -> {
                    webViewContainer.position(
                        width = measureView.measuredWidth,
                        height = measureView.measuredHeight,
                        gravity = (measureView.layoutParams as FrameLayout.LayoutParams).gravity,
                        margin = resources.getDimensionPixelSize(R.dimen.experience_margin),
                        bottomMargin = (measureView.layoutParams as FrameLayout.LayoutParams).bottomMargin
                    )
                }
            }
        }
    }

    /**
     * Marks the host as showing, then replaces the web view container's compose content with a
     * host for the new view. Each call replaces whatever was there before.
     */
    private fun setUpExperienceScreen(webView: ExperienceWebView) {
        viewModel.webViewState.setShowing(true)
        webViewContainer.setThemedContent {
            ExperienceWebViewHost(
                webView,
                viewModel.webViewState.showing,
                Modifier.fillMaxWidth()
            )
        }
    }

    /**
     * One scrolling list: each experience's URL, then a refresh button, then the selectable
     * entries that the load button reads.
     */
    @Composable
    private fun DebugScreen(modifier: Modifier = Modifier) {
        val experiences by debugViewModel.experiences.collectAsState()
        val entries by debugViewModel.entries.collectAsState()
        val selectedIndex by debugViewModel.selectedIndex.collectAsState()

        LazyColumn(modifier = modifier) {
            items(experiences) { experience ->
                ExperienceItem(experience, Modifier.fillMaxWidth())
            }

            item {
                IconButton(onClick = debugViewModel::refreshServerSession) {
                    Icon(Icons.Rounded.Refresh, null)
                }
            }

            itemsIndexed(entries) { index, entry ->
                val (url, name, isCurrent) = entry
                // Tapping a row stores its index. The load button turns that index into a URL when
                // clicked.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { debugViewModel.selectedIndex.value = index },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = name,
                            style = if (isCurrent) {
                                MaterialTheme.typography.titleMedium
                            } else {
                                MaterialTheme.typography.bodyLarge
                            }
                        )
                        Text(
                            text = url,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The selected entry shows an icon, the others keep the same space free
                    if (selectedIndex == index) {
                        Icon(
                            painterResource(R.drawable.ic_selected),
                            null,
                            Modifier
                                .padding(Dimens.Spacing.small)
                                .size(Dimens.IconSize.medium)
                        )
                    } else {
                        Spacer(Modifier.size(ExperienceDebugDimens.indicatorSize))
                    }
                }
            }
        }
    }

    /**
     * Shows blank text when toUrl returns null.
     */
    @Composable
    private fun ExperienceItem(experience: ExperienceModel, modifier: Modifier = Modifier) {
        Text(text = toUrl(experience).orEmpty(), modifier = modifier)
    }

    /**
     * Bridges the holder's busy callback to isBusy, which shows or hides the debug content.
     */
    private fun handleBusyState(busy: Boolean) {
        isBusy.value = busy
    }

    /**
     * The handler collects every flow it is given in the lifecycle scope. An emission whose first
     * experience yields a URL appends that URL with an expiry cacheDuration() from now. Empty
     * lists and null URLs are skipped by mapNotNull. Each append assigns a new list, so collectors
     * of urlEventsState see a new value each time.
     */
    private fun createExperienceCallback(): ExperienceHolder.Callback {
        val webViewHandler = object : WebViewHandler {
            override fun createWebView(experiences: Flow<List<ExperienceModel>>) {
                // Stores the URL of the first experience together with its expiry time
                experiences
                    .mapNotNull { it.firstOrNull()?.let { experience -> toUrl(experience) } }
                    .onEach { url ->
                        urlEventsState.apply {
                            value += url to Instant.now().plus(cacheDuration())
                        }
                    }
                    .launchIn(lifecycleScope)
            }
        }
        // The second argument is the busy hook, so holder busy changes reach isBusy rather than
        // showBusyToast.
        return ExperienceHolder.Callback(webViewHandler, ::handleBusyState)
    }
}
