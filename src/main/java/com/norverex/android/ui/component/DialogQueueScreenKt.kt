/*
 * Shows queued dialogs on top of a screen. A lifecycle observer passes the screen to
 * DialogQueueViewModel.showScreen when the screen resumes and calls acknowledgeDialog when it
 * pauses. The composables collect the view model's dialogEvents flow and hand each non-null
 * Dialog2 to Dialogs, which picks a rendering for each subtype and uses closeDialog as the dismiss
 * callback. Fullscreen dialogs, a debug alert, an info sheet in a bottom sheet, popups and
 * recommendations are drawn, while first-group-guide and URL entries only call the view model with
 * the current context. The same ViewModelProvider is passed down, so nested calls for one class
 * get that provider's single instance.
 */
package com.norverex.android.ui.component

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.recommendations.RecommendationPopup
import com.norverex.android.recommendations.presentation.RecommendationViewState
import com.norverex.android.ui.onboarding.InfoSheetScreen
import com.norverex.android.ui.onboarding.InfoSheetViewModel
import com.norverex.android.ui.onboarding.InfoSheetViewModelImpl
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.ui.umb.UmbOpenBeta
import com.norverex.android.ui.umb.UmbWelcomeMat
import com.norverex.android.ui.umb.UmbWhatsNew
import com.norverex.android.ui.newsfeed.PopupNotificationAlert
import com.norverex.common.Logger

@Composable
fun DialogQueueScreen(
    screen: DialogScreen,
    viewModelProvider: ViewModelProvider,
    content: @Composable () -> Unit,
) {
    val viewModel = viewModelProvider[DialogQueueViewModel::class.java]

    // On each ON_RESUME this screen goes to showScreen, and on each ON_PAUSE acknowledgeDialog
    // runs.
    OnLifecycle(viewModel::showScreen, viewModel::acknowledgeDialog, screen)

    // collectAsState(null) yields null until dialogEvents emits, so nothing is drawn on the first
    // composition, and a later null emission removes the dialog.
    val currentDialog: Dialog2? by viewModel.dialogEvents.collectAsState(null)
    // The wrapped content is always composed, whether or not a dialog is pending, and any dialog
    // is composed after it.
    content()

    currentDialog?.let { dialog ->
        viewModel.skipDialog()
        // closeDialog is the single dismiss callback every branch of Dialogs receives.
        Dialogs(dialog, viewModel::closeDialog, viewModelProvider)
    }
}

// Variant of DialogQueueScreen without content that wraps the dialogs in the app theme
@Composable
fun DialogQueueView(viewModelProvider: ViewModelProvider, screen: DialogScreen) {
    val viewModel = viewModelProvider[DialogQueueViewModel::class.java]
    val currentDialog: Dialog2? by viewModel.dialogEvents.collectAsState(null)

    OnLifecycle(viewModel::showScreen, viewModel::acknowledgeDialog, screen)
    currentDialog?.let { dialog ->
        viewModel.skipDialog()
        // Only the dialog is themed here because this variant has no caller content that already
        // sits inside the theme.
        WolfTheme {
            Dialogs(dialog, viewModel::closeDialog, viewModelProvider)
        }
    }
}

@Composable
private fun Dialogs(dialog: Dialog2, onDismiss: () -> Unit, viewModelProvider: ViewModelProvider) {
    val viewModel = viewModelProvider[DialogQueueViewModel::class.java]

    // Unmatched subtypes fall to the else branch, which draws nothing and never calls onDismiss.
    when (dialog) {
        is Dialog2.DebugDialog ->
            DebugAlert(dialog.title, onDismiss)

        is Dialog2.InfoSheetDialog ->
            FullscreenDialog(onDismiss) {
                val infoSheetViewModel = viewModelProvider[InfoSheetViewModelImpl::class.java]
                // A false result skips the sheet entirely; the else branch logs and dismisses at
                // once.
                if (infoSheetViewModel.bindInfoSheet(dialog.content)) {

                    InfosheetBottomSheet(infoSheetViewModel, dialog.content, onDismiss)
                    infoSheetViewModel.trackSheetShown()
                    val liveData = infoSheetViewModel.liveData

                    val providedLifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current

                    // The effect is keyed on liveData, the owner and onDismiss, so if any of them
                    // changes, the old observer is removed before a new one is added.
                    DisposableEffect(liveData, providedLifecycleOwner, onDismiss) {
                        val observer = object : Observer<SingleEvent<Boolean?>?> {
                            override fun onChanged(event: SingleEvent<Boolean?>?) {
                                // Any non-null content dismisses, whether it is true or false; a
                                // null event or null content does nothing.
                                event?.getContentIfNotHandled()?.let {
                                    onDismiss()
                                }
                            }
                        }
                        liveData.observe(providedLifecycleOwner, observer)
                        onDispose { liveData.removeObserver(observer) }
                    }
                } else {
                    Logger.debug("DQS", "Dismissing InfoSheet as locales don't match")
                    onDismiss()
                }
            }

        is Dialog2.UmbWelcomeDialog ->
            FullscreenDialog(onDismiss) {
                UmbWelcomeMat(onButtonClick = dialog.onButtonClick)
            }

        is Dialog2.UmbOpenBetaDialog ->
            FullscreenDialog(onDismiss) {
                UmbOpenBeta(
                    onLinkClick = dialog.onLinkClick,
                    onCloseButtonClick = dialog.onCloseButtonClick,
                    onStoreButtonClick = dialog.onStoreButtonClick
                )
            }

        is Dialog2.UmbWhatsNewDialog ->
            FullscreenDialog(onDismiss) {
                UmbWhatsNew(dialog.onLinkClick, dialog.onCloseButtonClick)
            }

        is Dialog2.FcgDialog ->
            viewModel.openFirstGroupGuide(LocalContext.current)

        is Dialog2.PopupDialog ->
            PopupNotificationAlert(viewModelProvider, onDismiss, dialog.content)

        is Dialog2.UrlDialog ->
            viewModel.openUrl(LocalContext.current, dialog.url)

        is Dialog2.RecommendationDialog -> {
            // Only the second element of the groupEventIdsWhenQueued pair is passed on.
            val state = RecommendationViewState.create(
                dialog.event,
                dialog.group,
                dialog.groupEventIdsWhenQueued.second,
            )
            RecommendationPopup(viewModelProvider, state, onDismiss)
        }

        else ->
            Unit // NO-OP
    }
}

@Composable
private fun DebugAlert(text: String, onDismiss: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The Dialog opens in its own window, so the full-size Box does not position it.
        Dialog(onDismissRequest = onDismiss) {
            Surface(color = MaterialTheme.colorScheme.surface) {
                Column(verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium)) {
                    Text(
                        text = "[DEBUG]",
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.Cyan)
                            .padding(AppDimens.Gaps.small),
                        color = Color.Magenta,
                        textAlign = TextAlign.Center
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(AppDimens.Gaps.medium),
                        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = text, style = MaterialTheme.typography.titleLarge)
                        // The button has no label, and pressing it only dismisses.
                        Button(onClick = onDismiss) { }
                    }
                }
            }
        }
    }
}

@Composable
private fun FullscreenDialog(onDismiss: () -> Unit, content: @Composable (() -> Unit)) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        content()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun InfosheetBottomSheet(viewModel: InfoSheetViewModel, sheet: InfoSheet, onDismiss: () -> Unit) {
    val isDismissible = sheet.body.isDismissible()
    val density = LocalDensity.current
    // With skipPartiallyExpanded and an Expanded initial value, the sheet opens fully. The
    // thresholds convert dp to pixels with the current density, so at density 2.0, 56.dp becomes
    // 112 px and 125.dp becomes 250 px. confirmValueChange returns isDismissible for every target,
    // so a non-dismissible sheet rejects all state changes.
    val sheetState = SheetState(
        skipPartiallyExpanded = true,
        positionalThreshold = { with(density) { 56.dp.toPx() } },
        velocityThreshold = { with(density) { 125.dp.toPx() } },
        initialValue = SheetValue.Expanded,
        confirmValueChange = { isDismissible }, // Sheet state only changes when the sheet may be dismissed
    )
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = sheetState
    )

    // The empty drag handle hides the grip, and swiping is enabled only when the body is
    // dismissible.
    BottomSheetScaffold(
        sheetContent = { InfoSheetScreen(viewModel, onDismiss) },
        scaffoldState = scaffoldState,
        sheetDragHandle = { },
        sheetSwipeEnabled = isDismissible,
    ) {
        // While the sheet is not dismissible, this empty handler intercepts back presses so they
        // do nothing.
        BackHandler(enabled = !isDismissible) {
            //No-Op to disable dismiss
        }
    }
}

@Composable
private fun OnLifecycle(setCurrentScreen: (DialogScreen) -> Unit, clearCurrentScreen: () -> Unit, screen: DialogScreen) {
    val lifecycle: Lifecycle = LocalLifecycleOwner.current.lifecycle
    // The effect is keyed only on the lifecycle, so the observer keeps the callbacks and screen
    // captured when it was created until the lifecycle changes.
    DisposableEffect(lifecycle) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                setCurrentScreen(screen)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                clearCurrentScreen()
            }
        }
        // Lifecycle replays events up to the current state for a newly added observer, so if the
        // owner is already resumed, onResume fires and the screen is set immediately.
        lifecycle.addObserver(observer)

        // Removing the observer sends no pause event, so leaving composition while resumed does
        // not call clearCurrentScreen.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
