/*
 * Hosts a full-screen web experience that arrives through the launching intent and is driven by an
 * injected ExperienceController. start() packs the Experience into the intent, and onCreate reads
 * it back, finishing at once if it is missing. Otherwise onCreate sets Compose content that
 * supplies a container FrameLayout and asks the controller to load the experience. The controller
 * then calls experienceCallback to build a web view inside that container, or to tear everything
 * down. The webView and container fields are shared by the callback, back handling and lifecycle
 * forwarding, and the controller's busy signal is mirrored into the dialog queue.
 */
package com.norverex.android.experiences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.content.IntentCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import base.BaseActivity

import com.norverex.android.base.experiences.Experience
import com.norverex.android.base.experiences.ExperienceContext
import com.norverex.android.base.experiences.ExperienceViewSize
import com.norverex.android.common.presentation.AppActions
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.ui.component.DialogQueueHost
import com.norverex.android.ui.experiences.ExperienceBottomSheet
import com.norverex.android.ui.experiences.ExperienceModal
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import com.norverex.common.Logger

import dagger.android.AndroidInjection

import javax.inject.Inject

class GamingActivity : BaseActivity() {

    @Inject
    internal lateinit var experienceController: ExperienceController

    @Inject
    internal lateinit var experienceCallbackFactory: ExperienceCallbackFactory

    @Inject
    internal lateinit var dialogQueue: DialogQueueController

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var appActions: AppActions

    private lateinit var viewModel: GamingViewModel

    /**
     * Set only in experienceCallback.onCreate and cleared on teardown or view detach, so any field
     * access may find it null.
     */
    private var webView: ExperienceWebView? = null
    /**
     * Assigned when ExperienceViewContainer reports attachment and cleared on detach.
     */
    private var container: FrameLayout? = null

    /**
     * Read from the intent on each access, so it is null when the activity was launched without
     * the extra that start() adds.
     */
    private val experience: Experience?
        get() = IntentCompat.getParcelableExtra(intent, KEY_EXPERIENCE, Experience::class.java)

    private val experienceCallback = object : ExperienceCallback {

        override fun onCreate(controller: ExperienceController): ExperienceView? {
            Logger.debug(TAG, "Callback.onCreate")

            // If the container is not attached yet, or was already detached, no view is built and
            // the controller receives null.
            val frame = container ?: return null

            // Clearing the frame first keeps at most one web view inside it.
            frame.removeAllViews()

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            val view = ExperienceWebView(this@GamingActivity).apply {
                this@apply.setController(controller)
                // Resizing is turned off, which matches onBoundingDimensionsChange only logging
                // the requested size.
                helper.setResizeEnabled(false)
                this@apply.layoutParams = layoutParams
            }
            frame.addView(view)
            // Stored so that back presses, resume, stop and teardown can reach the current view.
            webView = view
            Logger.debug(TAG, "Webview attached")
            return view
        }

        override fun onBoundingDimensionsChange(size: ExperienceViewSize) {
            Logger.warn(TAG, "resizeWebView: $size requested. Resize Unsupported")
        }

        override fun onDestroy() {
            Logger.debug(TAG, "Callback.onDestroy")
            // tearDown changes views and finishes the activity, so it is posted to the UI thread
            // whichever thread calls onDestroy.
            runOnUiThread {
                tearDown()
            }
        }
    }

    companion object {
        private val TAG: String = GamingActivity::class.java.simpleName
        private const val KEY_EXPERIENCE = "experience"

        fun start(context: Context, experience: Experience) {
            val intent = Intent(context, GamingActivity::class.java).apply {
                putExtra(KEY_EXPERIENCE, experience)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Views are removed before the web view is released, and the field is cleared so later resume
     * or stop calls pass null. Busy is removed so the dialog queue does not stay blocked.
     */
    private fun tearDown() {
        container?.removeAllViews()
        webView?.release()
        webView = null
        dialogQueue.removeState(DialogQueueState.Busy)
        finish()
    }

    /**
     * The factory receives lambdas rather than values, so the resumed check reads the lifecycle
     * state at the moment it is invoked. The close handler only finishes the activity and does not
     * run tearDown.
     */
    private fun createExperienceCallback(): ExperienceHandle {
        return experienceCallbackFactory.create(
            { this },
            experienceCallback,
            { lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) },
            { ExperienceContext.Global },
            ExperienceCallbackFactory.CloseHandler { finish() },
            ::handleBusyState,
            ::showMiniProfile,
            ::showSuggestedGamingChannels,
        )
    }

    private fun handleBusyState(isBusy: Boolean) {
        if (isBusy) {
            dialogQueue.enqueue(DialogQueueState.Busy)
        } else {
            dialogQueue.removeState(DialogQueueState.Busy)
        }
    }

    private fun showMiniProfile(subscriberId: Long) {
        viewModel.showMiniProfile(subscriberId)
    }

    private fun showSuggestedGamingChannels(pageName: String) {
        viewModel.showSuggestedGamingChannels(pageName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any injected field is used below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Attachment happens before the experience check, so even an immediate finish leads to
        // onDestroy calling destroy on an attached controller.
        experienceController.attach(this)

        val experience = this.experience
        if (experience == null) {
            Logger.warn(
                TAG,
                "Launched with incorrect parameters. Make sure you use the provided show function"
            )
            finish()
            return
        }

        // viewModel is assigned only after a valid experience is found, and the overlay code below
        // depends on it.
        viewModel = ViewModelProvider(this, viewModelFactory)[GamingViewModel::class.java]
        setContent {
            // Back presses go to the experience while a web view is attached
            BackHandler(webView != null) {
                val view = webView
                if (view != null) {
                    experienceController.onBackPressed(view)
                } else {
                    // Reached only if the view was released after the handler was enabled, so the
                    // activity finishes instead of forwarding the back press.
                    Logger.warn(TAG, "We should never reach here")
                    finish()
                }
            }
            AppTheme {
                // remember keeps one handle across recompositions, so attach and detach report the
                // same handle to the controller.
                val experienceHandle = remember { createExperienceCallback() }
                DialogQueueHost(
                    DialogScreen.GAMING,
                    ViewModelProvider(this@GamingActivity, viewModelFactory),
                ) {
                    ExperienceViewContainer(
                        {
                            // The controller is told about attachment before the container is
                            // stored, so webView here is whatever view existed before.
                            experienceController.onViewAttached(experienceHandle, webView)
                            container = it
                        },
                        {
                            // Mirrors tearDown without finishing the activity.
                            experienceController.onViewDetached(experienceHandle, webView)
                            webView?.release()
                            webView = null
                            container = null
                            dialogQueue.removeState(DialogQueueState.Busy)
                        },
                        Modifier.fillMaxSize(),
                    )

                    val overlayState = viewModel.overlayState()
                    // collectAsState recomposes when visibility changes, and the dismiss lambda
                    // sets it to false, which removes the sheet.
                    val isProfileSheetVisible by overlayState.profileSheetVisible().collectAsState()
                    if (isProfileSheetVisible) {
                        ExperienceBottomSheet(
                            viewModel.overlayState().presentationState(),
                            appActions,
                            viewModel.overlayState(),
                            viewModel.overlayState().bottomSheetState(),
                            { viewModel.overlayState().setProfileSheetVisible(false) },
                        )
                    }

                    val modalState = overlayState.modalState()
                    val isModalVisible by modalState.modalVisible().collectAsState()
                    if (isModalVisible) {
                        ExperienceModal(
                            modalState,
                            { modalState.setModalVisible(false) },
                        )
                    }
                }
            }
            // Keyed on the experience, so loading runs once for it rather than on every
            // recomposition.
            LaunchedEffect(experience) {
                experienceController.loadExperience(experience)
            }
        }
    }

    override fun onDestroy() {
        experienceController.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        experienceController.resume(webView)
    }

    override fun onStop() {
        experienceController.stop(webView)
        super.onStop()
    }
}
