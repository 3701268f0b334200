/*
 * Shows a developer dialog of checkboxes, each tied to a prebuilt Dialog2 sample, and when "Show"
 * is tapped passes each checked sample to DialogQueueController.handleEvent. show builds the UI
 * through showTestDialog and hands it enqueueAll as the confirm callback. Every checkbox listener
 * toggles entries in one shared mutable selection list, which the positive button reads when
 * tapped. Info sheet samples come from a checkbox generated for each DialogScreen, placed in a
 * container that a text view shows or hides.
 */
package com.norverex.android.preferences

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import com.norverex.android.R
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.ui.onboarding.InfoSheetViewModel
import app.newsfeed.Popup
import java.time.Instant

/**
 * Debug helper used in preferences to display a test dialog that lets you pick
 * which dialogs to show.
 */
object DialogQueueTestHelper {

    /**
     * Lets Java callers reach show as a static method on the object.
     */
    @JvmStatic
    fun show(context: Context, dialogQueue: DialogQueueController) {
        // Nothing is enqueued until the developer taps "Show"; dismissing the dialog any other way
        // drops the selection.
        showTestDialog(context) { selected ->
            enqueueAll(dialogQueue, selected)
        }
    }

    /**
     * Builds the dialog UI and collects the entries the developer selects.
     *
     * @param onConfirm Invoked when the developer taps "Show" with the chosen dialogs.
     */
    private fun showTestDialog(
        context: Context,
        onConfirm: (List<Dialog2>) -> Unit
    ) {
        // Shared by every listener below and read by the positive button. Entries sit in the order
        // they were last checked, and that is the order they are enqueued in, because unchecking
        // and rechecking moves an entry to the end.
        val selectedDialogs = mutableListOf<Dialog2>()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_dialogs_list, null, false)

        // Binds one static checkbox to one sample. The listener ignores isChecked and toggles on
        // every change, so list membership follows the box only because each change alternates
        // between checked and unchecked.
        val bindEntry = { id: Int, entry: Dialog2 ->
            fun toggleSelection(selected: MutableList<Dialog2>, entry: Dialog2) {
                // contains and remove use Dialog2 equality, and remove drops only the first equal
                // element.
                if (selected.contains(entry)) {
                    selected.remove(entry)
                    return
                }
                selected.add(entry)
            }
            fun onEntryChecked(buttonView: CompoundButton, isChecked: Boolean) {
                // Every bind passes the same entry instance, so the value removed on uncheck is
                // the value added on check.
                toggleSelection(selectedDialogs, entry)
            }
            view.findViewById<CheckBox>(id).setOnCheckedChangeListener(::onEntryChecked)
        }
        bindEntry(R.id.test_fcg_dialog, Dialog2.FcgDialog(false))
        bindEntry(R.id.test_umb_welcome_dialog, Dialog2.UmbWelcomeDialog({ }, false))
        bindEntry(R.id.test_umb_open_beta_dialog, Dialog2.UmbOpenBetaDialog({}, {}, {}, false))
        bindEntry(R.id.test_umb_whats_new_dialog, Dialog2.UmbWhatsNewDialog({}, {}, false))

        bindEntry(
            R.id.test_popup_dialog,
            Dialog2.PopupDialog(
                Popup(
                    0L,
                    "Test",
                    "popup",
                    "https://picsum.photos/200",
                    null,
                    null,
                    null,
                    1,
                    1L,
                    Instant.now()
                )
            )
        )

        bindEntry(
            R.id.test_debug_dialog,
            Dialog2.DebugDialog(
                title = "Not expired yet",
                expiresAfter = 10_000L
            )
        )

        // startsAt is one second before build time and endsAt ten minutes after, so the event is
        // already in progress when the dialog opens.
        val liveEvent = GroupEvent(
            groupId = 1L,
            id = 81562149L,
            startsAt = Instant.now().minusSeconds(1),
            endsAt = Instant.now().plusSeconds(600),
            title = "Live sample event",
            createdBy = 0L,
            hostedBy = 0L,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.WOLFSTAR_EVENT
        )
        // The live and future samples share the same event id and the same pair, and differ only
        // in times and title.
        bindEntry(
            R.id.test_live_event_dialog,
            Dialog2.RecommendationDialog(
                liveEvent,
                null,
                81562149L to 1L
            )
        )

        // Starts five minutes and ends fifteen minutes after build time, so it has not begun yet.
        val futureEvent = GroupEvent(
            groupId = 1L,
            id = 81562149L,
            startsAt = Instant.now().plusSeconds(300),
            endsAt = Instant.now().plusSeconds(900),
            title = "Future sample event",
            createdBy = 0L,
            hostedBy = 0L,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.WOLFSTAR_EVENT
        )
        bindEntry(
            R.id.test_future_event_dialog,
            Dialog2.RecommendationDialog(
                futureEvent,
                null,
                81562149L to 1L
            )
        )
        // Holds the generated per-screen checkboxes, and onInfoSheetSettingsClicked shows or hides
        // it.
        val testInfoSheetBtnContainer = view.findViewById<LinearLayoutCompat>(R.id.test_info_sheet_container)

        // Same toggle logic as the one inside bindEntry, used here by the info sheet checkboxes.
        fun toggleSelection(selected: MutableList<Dialog2>, entry: Dialog2) {
            if (selected.contains(entry)) {
                selected.remove(entry)
                return
            }
            selected.add(entry)
        }
        // Key and trigger key embed the screen's string form, while pageName uses screen.name, so
        // each screen gets its own test sheet.
        fun createTestInfoSheet(screen: DialogScreen) =
            InfoSheet(
                infoSheetKey = "test-$screen",
                callToAction = InfoSheet.Companion.CallToAction(
                    callToActionLabel = "Done",
                    action = "ignored",
                    attributes = InfoSheet.Companion.Attributes(
                        eventValue = false,
                        eventName = "testIgnore"
                    ),
                    callToActionNextLabel = "Next"
                ),
                body = InfoSheet.Companion.Body(
                    pages = listOf(InfoSheet.Companion.Page.Text("This is a test example infosheet for $screen")),
                    size = "medium",
                    dismissible = false,
                    title = "Infosheet test for $screen"
                ),
                displayAfterInterval = 0,
                learnMore = false,
                locale = InfoSheetViewModel.getLanguageCode(),
                trigger = InfoSheet.Companion.Trigger(
                    InfoSheet.Companion.TriggerAttributes(pageName = screen.name),
                    "PageView",
                    "test-$screen"
                )
            )
        fun onScreenChecked(screen: DialogScreen) {
            // A new entry is built on every change. Removal on uncheck therefore depends on
            // Dialog2 equality treating it as equal to the one added earlier.
            val triggerEntry = Dialog2.InfoSheetDialog(
                createTestInfoSheet(screen),
                screen,
                false
            )
            toggleSelection(selectedDialogs, triggerEntry)
        }
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE becomes
        // GONE.
        fun onInfoSheetSettingsClicked(view: View) {
            testInfoSheetBtnContainer.apply {
                visibility =
                    if (visibility == View.VISIBLE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }
        // One checkbox per DialogScreen entry, added in declaration order.
        for (screen in DialogScreen.entries) {
            // Create a row for the tested screen
            val checkBox = CheckBox(context).apply {
                text = screen.name
                layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                // Each listener captures its own screen. Like bindEntry, it ignores the checked
                // flag and toggles on every change.
                setOnCheckedChangeListener { _, _ -> onScreenChecked(screen) }
            }

            testInfoSheetBtnContainer.addView(checkBox)
        }
        view.findViewById<TextView>(R.id.test_info_sheet_toggle).setOnClickListener(::onInfoSheetSettingsClicked)
        // No negative button is set, so the builder's default cancel behaviour is the only other
        // way out.
        AlertDialog.Builder(context)
            .setView(view)
            .setPositiveButton("Show") { _, _ ->
                onConfirm(selectedDialogs)
            }
            .show()
    }

    /**
     * Pushes every selected entry into the dialog queue controller.
     *
     * @param onHandleEvent Queue controller whose [DialogQueueController.handleEvent]
     * receives each chosen test dialog.
     */
    private fun enqueueAll(onHandleEvent: DialogQueueController, selected: List<Dialog2>) {
        // Calls handleEvent once per selected entry, in list order. An empty selection makes no
        // calls.
        selected.forEach(onHandleEvent::handleEvent)
    }
}
