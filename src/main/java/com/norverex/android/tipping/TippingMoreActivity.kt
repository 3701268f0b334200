/*
 * Hosts a Compose tipping screen whose start parameters travel as intent extras: the companion
 * launcher writes a group id, tip context type and id, and target id, and onCreate reads them back
 * under the same keys to build TipStartParams. onCreate then applies the theme, injects
 * dependencies, starts the tipping view model and subscribes to its event streams, which drive a
 * confirmation dialog, toasts, haptic feedback and navigation to other activities. Each dialog
 * choice forwards the pending transaction, or none, to sendTip and then closes the activity. A
 * second view model handles profile clicks.
 */
package com.norverex.android.tipping

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import app.analytics.InfoSheetCallbacks
import com.norverex.android.StringResources
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.tipping.SendTipViewModel
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniViewModel
import com.norverex.android.store.StorePurchaseCreditActivity
import com.norverex.android.store.StorePurchaseProductActivity
import com.norverex.android.tipping.presentation.TippingMoreViewModel
import com.norverex.android.tipping.presentation.TippingMoreViewModelImpl
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.ui.tipping.TippingMoreScreen
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.HapticUtils
import dagger.android.AndroidInjection
import javax.inject.Inject

class TippingMoreActivity : ComponentActivity() {

    /**
     * Injected fields are only filled by AndroidInjection.inject in onCreate, so nothing may read
     * them before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var wolfUrl: DeepLinkRouter
    @Inject
    lateinit var loggedInUser: ProfileStateSource
    @Inject
    lateinit var analytics: InfoSheetCallbacks
    @Inject
    lateinit var videoCacheDataSourceFactory: SimpleCacheDataSourceFactory

    private lateinit var tippingMoreViewModel: TippingMoreViewModel
    private lateinit var profileMiniViewModel: ProfileMiniViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A result of -1 is treated as no theme to apply, so the activity keeps its default theme.
        ThemeHelper.getThemeResId(this).takeIf { it != -1 }?.let { setTheme(it) }
        AndroidInjection.inject(this)
        val pageName = PageType.TIPPING.pageName

        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        tippingMoreViewModel = viewModelProvider.get(TippingMoreViewModelImpl::class.java).apply {
            val tipStartParams: TipStartParams = intent.run {
                // groupId falls back to -1 when the extra is absent.
                val groupId = getLongExtra("TippingMoreActivity.groupId", -1)
                val tipContextType = getStringExtra("TippingMoreActivity.tipContextType")
                // The tip context type is the one required extra: a missing string, or a null from
                // fromServerValue, reaches the elvis operator and throws IllegalArgumentException,
                // ending onCreate.
                val tipContext = tipContextType?.let { TipContext.TipContextType.fromServerValue(it) }
                    ?.let {
                        // The launcher writes this extra only when the tip context id is non-null,
                        // so a context without an id is rebuilt here with contextId -1.
                        val contextId = getLongExtra("TippingMoreActivity.tipContextId", -1)
                        TipContext.of(it, contextId)
                    } ?: throw IllegalArgumentException("Invalid type: $tipContextType")

                val targetSubscriberId = getLongExtra("TippingMoreActivity.targetId", -1)
                TipStartParams(groupId, targetSubscriberId, tipContext)
            }
            // The view model is started before any observer is attached; its streams are
            // subscribed below, all tied to this activity's lifecycle.
            start(tipStartParams)

            // A pending transaction unwrapped from this event opens the three-way confirmation
            // dialog instead of sending straight away.
            creditsAvailable.observe(this@TippingMoreActivity) {
                it.getContentIfNotHandled()?.let { pendingTransaction ->
                    showConfirmDialog(pendingTransaction)
                }
            }
            tipSuccess.observeEvent(this@TippingMoreActivity, ::performHapticFeedback)
            tipError.observe(this@TippingMoreActivity) {
                it.getContentIfNotHandled()?.let { message -> showToast(message) }
            }
            // An event on this stream closes the activity.
            loading.observeEvent(this@TippingMoreActivity, ::finish)
        }
        // The profile view model comes from the same provider, so it shares this activity's
        // ViewModelStore with the tipping view model.
        profileMiniViewModel = viewModelProvider.get(ChatSwitchProfileViewModelImpl::class.java).apply {
            profileClick.observe(this@TippingMoreActivity) {
                it.getContentIfNotHandled()?.let { userId ->
                    ProfileNavigator.openContactProfile(this@TippingMoreActivity, userId, null)
                }
            }
        }

        tippingMoreViewModel.apply {
            loadingState.observeEvent(this@TippingMoreActivity) {
                startActivity(Intent(this@TippingMoreActivity, ActivityAuthenticate::class.java))
            }
            selectedIdState.observeEvent(this@TippingMoreActivity) {
                // The user id is read from the current value of the profile state at the moment
                // the event fires, not captured once at creation.
                val myUserId = loggedInUser.observeUpdates().value.toContactableIdentifier()
                ProfileNavigator.openContactProfile(this@TippingMoreActivity, myUserId, null)
            }
            // The payload of this event is used as a group id for the product purchase screen.
            pagingState.observe(this@TippingMoreActivity) {
                it.getContentIfNotHandled()?.let { groupId ->
                    StorePurchaseProductActivity.startWithRecipient(this@TippingMoreActivity, groupId)
                }
            }
            emptyState.observeEvent(this@TippingMoreActivity) {
                ActivitySearch.startWithQuery(this@TippingMoreActivity, "")
            }

            errorState.observeEvent(this@TippingMoreActivity) {
                ActivityPersonalLineup.createIntent(this@TippingMoreActivity).let(this@TippingMoreActivity::startActivity)
            }
        }
        // The tipping view model fills two separate parameters here, alongside its pageActions and
        // the injected services.
        val viewModelDependencies = PageContainerDependency(
            tippingMoreViewModel,
            tippingMoreViewModel.pageActions,
            loggedInUser,
            wolfUrl,
            analytics,
            videoCacheDataSourceFactory,
            tippingMoreViewModel
        )

        setContent {
            WolfTheme {
                // The Compose context is captured once per composition and used later by onGetMore
                // to launch the credit purchase screen.
                val activity = LocalContext.current
                TippingMoreScreen(
                    tippingMoreViewModel,
                    profileMiniViewModel,
                    loggedInUser,
                    viewModelDependencies,
                    pageName,
                    onGetMore = { StorePurchaseCreditActivity.launch(activity) },
                    onBack = ::finish
                )
            }
        }
    }

    /**
     * Bound as a function reference to the tipSuccess stream, so each success event vibrates the
     * device.
     */
    private fun performHapticFeedback() {
        HapticUtils.vibrateDevice(this)
    }

    /**
     * Sends the pending transaction without the extra flag and then finishes, so the screen closes
     * after confirming.
     */
    private fun confirmTransaction(pendingTransaction: SendTipViewModel.PendingTransaction, dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()

        tippingMoreViewModel.sendTip(pendingTransaction)
        finish()
    }

    /**
     * Same as confirmTransaction but passes true as the second sendTip argument, then closes the
     * screen.
     */
    private fun keepTransactionPending(pendingTransaction: SendTipViewModel.PendingTransaction, dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        tippingMoreViewModel.sendTip(pendingTransaction, true)
        finish()
    }

    /**
     * Calls sendTip with no arguments, so no pending transaction is passed on, then closes the
     * screen.
     */
    private fun cancelTransaction(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        tippingMoreViewModel.sendTip()
        finish()
    }

    /**
     * Maps the three buttons to the three outcomes: neutral confirms, positive keeps the
     * transaction pending, negative cancels; every path finishes the activity.
     */
    private fun showConfirmDialog(pendingTransaction: SendTipViewModel.PendingTransaction) {
        ThemedDialogBuilder(this)
            .setTitle(StringResources.tipConfirmTitle)
            .setMessage(StringResources.tipConfirmMessage)
            .setNeutralButton(StringResources.confirmButton) { dialog, which -> confirmTransaction(pendingTransaction, dialog, which) }
            .setPositiveButton(StringResources.keepPendingButton) { dialog, which -> keepTransactionPending(pendingTransaction, dialog, which) }
            .setNegativeButton(StringResources.cancelButton) { dialog, which -> cancelTransaction(dialog, which) }
            .show()
    }


    private fun showToast(message: CharSequence) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object Launcher {
        /**
         * Builds the intent with the exact keys onCreate reads back; changing a key here without
         * changing it there leaves the value at its default, or throws for the context type.
         */
        fun launch(
            context: Context,
            params: TipStartParams
        ) {
            context.startActivity(
                Intent(context, TippingMoreActivity::class.java)
                    .apply {
                        putExtra("TippingMoreActivity.groupId", params.groupId)
                        putExtra("TippingMoreActivity.tipContextType", params.tipContext.type.serverValue)
                        // The id is converted to Long so that getLongExtra in onCreate can read it
                        // back.
                        params.tipContext.id?.let { putExtra("TippingMoreActivity.tipContextId", it.toLong()) }
                        putExtra("TippingMoreActivity.targetId", params.targetSubscriberId)
                    }
            )
        }
    }
}
