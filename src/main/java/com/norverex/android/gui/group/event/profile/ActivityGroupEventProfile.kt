/*
 * Shows the profile page of one group event, whose id arrives in the "group_event" extra. On first
 * creation it asks the view model to load that event. It then observes the view model's one-shot
 * events and turns each into a dialog, a share, or a launch of another screen. The Compose screen
 * is hosted inside the app theme and a dialog queue, and an info sheet is requested for the event
 * screen.
 */
package com.norverex.android.gui.group.event.profile

import app.analytics.InfoSheetCallbacks
import app.analytics.InfoSheetCallbacks.EntityType
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.event.change.ActivityGroupEventChange
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.ui.component.DialogQueueScreen
import com.norverex.android.ui.group.event.EventProfileScreen
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class ActivityGroupEventProfile : FragmentActivity() {

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    private lateinit var viewModel: EventProfileViewModel
    private var currentDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to finish before viewModelFactory is read a few lines below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The provider is scoped to this activity, so a recreated activity gets the same view
        // model back with its loaded event; that is why loadEvent runs only when there is no saved
        // state.
        viewModel = ViewModelProvider(this, viewModelFactory)[EventProfileViewModelImpl::class.java]

        if (savedInstanceState == null) {
            // -1 marks a missing extra; an intent from createIntentForId always carries a real id.
            val groupEventId = intent.getLongExtra("group_event", -1)
            if (groupEventId == -1L) {
                finish()
                // Returning skips the observers and content setup for an activity that is already
                // finishing.
                return
            }
            viewModel.loadEvent(groupEventId)
        }

        observeViewModel()

        setContent {
            AppTheme {
                val vm = ViewModelProvider(this, viewModelFactory)
                DialogQueueScreen(DialogScreen.EVENT_PROFILE, vm) {
                    EventProfileScreen(viewModel = viewModel)
                }
            }
        }

        lifecycleScope.launch {
            // With CREATED the block starts once the activity is created and is cancelled only on
            // destroy, so the request is made once per activity instance.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                infoSheetsManager.requestInfoSheet(InfoSheetScreen.EVENT)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The view model keeps the first event it loads, so another event's id opens a new page in
        // place of this one; the same id just brings this page to the front.
        if (intent.getLongExtra("group_event", -1) != getIntent().getLongExtra("group_event", -1)) {
            finish()
            // The copy's flags are cleared, dropping the REORDER_TO_FRONT flag from
            // createIntentForId, so the new page is a normal fresh launch and not a reorder of
            // this finishing one.
            startActivity(Intent(intent).setFlags(0))
        }
    }

    private fun observeViewModel() {
        viewModel.closeEvents.observeEvent(this) {
            onBackPressed()
        }

        // Each observer acts only when getContentIfNotHandled yields content; a null result is
        // dropped by ?.let.
        viewModel.errorEvents.observe(this) {
            it.getContentIfNotHandled()?.let { showErrorDialog(it) }
        }

        viewModel.editEvents.observe(this) { editEvent ->
            editEvent.getContentIfNotHandled()?.let { openEventChange(it) }
        }

        viewModel.deleteEvents.observe(this) { deleteEvent ->
            deleteEvent.getContentIfNotHandled()?.let { showDeleteConfirmation(it) }
        }

        viewModel.shareEvents.observe(this) { shareEvent ->
            shareEvent.getContentIfNotHandled()?.let { shareEvent(it) }
        }

        viewModel.openGroupEvents.observe(this) { openGroupEvent ->
            openGroupEvent.getContentIfNotHandled()?.let { openGroup(it) }
        }

        viewModel.openGroupProfileEvents.observe(this) { groupId ->
            groupId.getContentIfNotHandled()?.let { openGroupProfile(it) }
        }

        viewModel.openSubscriberProfileEvents.observe(this) { subscriberId ->
            subscriberId.getContentIfNotHandled()?.let { openSubscriberProfile(it) }
        }
    }

    private fun shareEvent(shareUrl: String) {
        Logger.debug("GroupEventProfileActivity", "Share GroupEvent $shareUrl")
        UiHelper.shareText(this, shareUrl)
        // analytics
        viewModel.currentEvent.value?.let { event ->
            analytics.openProfile(EntityType.EVENT, event.id)
        }
    }

    private fun showErrorDialog(errorAndCloseFlag: ErrorAndCloseFlag) {
        // Only one error dialog is kept; a new error replaces the one on screen.
        currentDialog?.dismiss()
        currentDialog = ThemedDialogBuilder(this)
            .setTitle(errorAndCloseFlag.errorDialogTitleResourceId)
            .setMessage(errorAndCloseFlag.errorMessageResourceId)
            .setPositiveButton(StringResources.ok) { dialog, _ ->
                dialog.dismiss()
                // Only the OK button closes the page; closing the dialog any other way leaves the
                // page open.
                if (errorAndCloseFlag.closeAfterError) finish()
            }
            .create()
            .also { it.show() }
    }

    private fun openEventChange(event: GroupEvent)
        = startActivity(ActivityGroupEventChange.createEventIntent(this, event.id, event.groupId))

    private fun openGroup(event: GroupEvent) {
        // The second argument is true for the group, and false in openSubscriberProfile; that flag
        // is all that separates the two kinds of profile.
        ActivityMain.startChatWith(this, ContactableIdentifier(event.groupId, true))
    }

    private fun openGroupProfile(groupId: Long) {
        ProfileNavigator.openContactProfile(this, ContactableIdentifier(groupId, true),
            "group_event_profile")
    }

    private fun openSubscriberProfile(id: Long) {
        ProfileNavigator.openContactProfile(this, ContactableIdentifier(id, false),
            "group_event_profile")
    }

    private fun showDeleteConfirmation(event: GroupEvent) {
        // This dialog is not stored in currentDialog, so a later error dialog does not dismiss it.
        ThemedDialogBuilder(this)
            .setTitle(StringResources.deleteEventTitle)
            .setMessage(getString(StringResources.deleteEventMessage, event.title))
            .setNegativeButton(StringResources.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(StringResources.delete) { _, _ -> viewModel.deleteEvent(event) }
            .create()
            .show()
    }

    companion object {

        fun createIntentForId(context: Context, eventId: Long): Intent {
            val intent = Intent(context, ActivityGroupEventProfile::class.java)
            intent.putExtra("group_event", eventId)
            // If a page already exists in the task it comes to the front and receives the intent
            // in onNewIntent.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }

        fun createIntent(context: Context, event: GroupEvent) = createIntentForId(context, event.id)
    }
}
