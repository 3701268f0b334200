/*
 * Runs a form for reporting a group or subscriber. The companion launchers pack the target id, a
 * group flag and, for group messages, the sender id, timestamp and text into Intent extras.
 * onCreate reads those extras back and passes them to a ReportViewModel. The activity then watches
 * the view model's single-shot events to open the confirm, block, date and time dialogs, switches
 * the progress and attach containers while sending, and finishes or shows a toast for each
 * ReportResult. Date and time picks return through activity-scoped picker view models and are
 * forwarded to the report view model.
 */
package com.norverex.android.gui.reporting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.databinding.ReportFormBinding
import com.norverex.android.gui.util.AvatarImageLoader
import dagger.android.AndroidInjection
import app.picker.DatePickerFragment
import app.picker.TimePickerFragment
import app.ui.BaseThemedActivity
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import javax.inject.Inject

class ActivityReportContactable : BaseThemedActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: ReportViewModel

    private lateinit var binding: ReportFormBinding

    override fun getKey(): String {
        return "Report Contactable"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)

        binding = ReportFormBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        viewModel = ViewModelProvider(this, viewModelFactory).get(ReportContactableViewModelImpl::class.java)
        // The binding needs a lifecycle owner so that LiveData used in layout expressions updates
        // the views.
        binding.lifecycleOwner = this
        binding.setReport(viewModel)

        // Initialise header
        val contactableId = intent.getLongExtra(EXTRA_ID, -1)
        // A missing flag reads as false, so the type defaults to "subscriber".
        val type = if (intent.getBooleanExtra(EXTRA_TYPE_GROUP, false)) "group" else "subscriber"

        // A missing id gives -1, so any id of zero or less shows the header at once;
        // setContactable is still called with that id.
        if (contactableId <= 0) {
            updateReportHeader()
        }
        viewModel.setContactable(contactableId, type)

        // Extract and set message details if available
        if (intent.hasExtra(EXTRA_MESSAGE_TIMESTAMP) && intent.hasExtra(EXTRA_MESSAGE_SENDER_ID)) {
            val senderId = intent.getLongExtra(EXTRA_MESSAGE_SENDER_ID, -1)
            // The group id is read from EXTRA_ID because launchFromMessage stores the recipient id
            // there.
            val groupId = intent.getLongExtra(EXTRA_ID, -1)
            // The hasExtra check above keeps this cast from meeting a missing extra.
            val timestamp = intent.getSerializableExtra(EXTRA_MESSAGE_TIMESTAMP) as Instant
            // The fallback matches the text that launchFromMessage writes when it can't decode the
            // body.
            val content = intent.getStringExtra(EXTRA_MESSAGE_CONTENT) ?: "Unknown/invalid message data"
            viewModel.setMessageContext(senderId, groupId, timestamp, content)
        }

        // Observe the viewmodel events
        viewModel.confirmEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                showConfirmDialog()
            }
        }

        viewModel.blockEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                showBlockDialog()
            }
        }

        viewModel.sendingState.observe(this) { event ->
            event.getContentIfNotHandled()?.let { isSubmitting ->
                binding.progressContainer.visibility = if (isSubmitting) View.VISIBLE else GONE
                binding.attachContainer.visibility = if (isSubmitting) GONE else View.VISIBLE
            }
        }

        viewModel.submitResult.observe(this) { event ->
            event.getContentIfNotHandled()?.let { result ->
                binding.attachContainer.visibility = GONE
                binding.progressContainer.visibility = GONE

                // isClosed=true shows a toast if a resource is given, then finishes. Not closed
                // but with a resource shows the attach container again plus a toast. Neither, as
                // from ofOpen, redraws the header.
                if (result.isClosed) {
                    // result can be null
                    result.messageId?.let {
                        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    }
                    finish()
                } else if (result.messageId != null) { // error message
                    binding.attachContainer.visibility = View.VISIBLE
                    Toast.makeText(this, result.messageId, Toast.LENGTH_SHORT).show()
                } else { // no message, show header.
                    updateReportHeader()
                }
            }
        }

        viewModel.subscriberLiveData.observe(this) { subscriber ->
            AvatarImageLoader.loadSubscriber(binding.attachIcon, subscriber, false)
        }

        viewModel.subscriberInfo.observe(this) { groupInfo ->
            AvatarImageLoader.loadGroupAvatar(binding.attachIcon, groupInfo)
        }


        // Date Time
        viewModel.datePickerEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { currentDate ->
                showDateRangePicker(currentDate)
            }
        }
        // The picked date arrives through a DateSelectionViewModel from this activity's own
        // provider; the !! throws if a null date is posted.
        ViewModelProvider(this).get(DatePickerFragment.DateSelectionViewModel::class.java).selectedDate
            .observe(this) { selectedDate ->
                viewModel.setDate(selectedDate!!)
            }
        viewModel.timePickerEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                showTimePicker(it)
            }
        }
        ViewModelProvider(this).get(TimePickerFragment.TimeSelectionViewModel::class.java).selectedTime
            .observe(this) { selectedTime ->
                viewModel.setTime(selectedTime!!)
            }
    }

    private fun showDateRangePicker(firstDate: LocalDate) {
        // The allowed range runs from 7*24*60*60*1000 = 604,800,000 ms before now up to now, which
        // is the last seven days.
        DatePickerFragment.show(
            this.supportFragmentManager,
            firstDate,
            System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000,
            System.currentTimeMillis()
        )
    }

    private fun showTimePicker(firstTime: LocalTime) {
        TimePickerFragment.show(this.supportFragmentManager, firstTime)
    }

    /**
     * Only the positive button acts. The negative button has a null listener, so it just dismisses
     * the dialog.
     */
    private fun showConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle(StringResources.yd)
            .setPositiveButton(StringResources.sj) { _, _ -> viewModel.confirmReport() }
            .setNegativeButton(StringResources.Fa, null)
            .show()
    }

    private fun updateReportHeader() {
        // This picks one of three header resources: one when the flag extra is absent, one when it
        // is false (subscriber) and one when it is true (group).
        val header = when {
            !intent.hasExtra(EXTRA_TYPE_GROUP) -> StringResources.Fd
            !intent.getBooleanExtra(EXTRA_TYPE_GROUP, false) -> StringResources.Jd
            else -> StringResources.Cd
        }
        binding.sendLabel.text = getString(StringResources.zd, getString(header))

        // The header state shows the reason container and hides the attach container, the reverse
        // of a failed submit.
        binding.reasonContainer.visibility = View.VISIBLE
        binding.attachContainer.visibility = GONE
    }

    private fun showBlockDialog() {
        AlertDialog.Builder(this)
            .setTitle(StringResources.Gd)
            .setPositiveButton(StringResources.sj) { _, _ -> viewModel.confirmBlock() }
            .setNegativeButton(StringResources.Fa, null)
            .show()
    }

    companion object {
        private const val GONE = View.GONE
        /**
         * These keys are shared by the launchers and onCreate; renaming one on only one side
         * leaves the extra unread.
         */
        private const val EXTRA_ID = "contactable_id.long"
        private const val EXTRA_MESSAGE_SENDER_ID = "sender_id.long"
        private const val EXTRA_MESSAGE_TIMESTAMP = "timestamp.object"
        private const val EXTRA_MESSAGE_CONTENT = "content.string"
        private const val EXTRA_TYPE_GROUP = "type.bool"

        @JvmStatic
        fun launchGroup(
            activity: Activity,
            contactableId: Long
        ) {
            val intent = Intent(activity, ActivityReportContactable::class.java)
            intent.putExtra(EXTRA_ID, contactableId)
            intent.putExtra(EXTRA_TYPE_GROUP, true)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun launchSubscriber(
            activity: Activity,
            contactableId: Long
        ) {
            val intent = Intent(activity, ActivityReportContactable::class.java)
            intent.putExtra(EXTRA_ID, contactableId)
            intent.putExtra(EXTRA_TYPE_GROUP, false)
            activity.startActivity(intent)
        }

        fun launchFromMessage(
            activity: Activity,
            message: Message2
        ) {
            // A recipient that is not a group throws before any Intent is built, so the activity
            // never opens for it.
            if (!message.recipient.isGroup) {
                throw RuntimeException("This is only supporting group messages for now. Did you send the correct message for report?")
            }

            val intent = Intent(activity, ActivityReportContactable::class.java)
            intent.putExtra(EXTRA_ID, message.recipient.id)
            intent.putExtra(EXTRA_MESSAGE_SENDER_ID, message.originator.id)
            // onCreate reads this back with getSerializableExtra and casts it to Instant.
            intent.putExtra(EXTRA_MESSAGE_TIMESTAMP, message.timestamp)
            intent.putExtra(EXTRA_TYPE_GROUP, true)

            try {
                // Kotlin's String(ByteArray) decodes as UTF-8. Any exception stores the same
                // placeholder text that onCreate uses when this extra is missing.
                intent.putExtra(EXTRA_MESSAGE_CONTENT, String(message.data))
            } catch (e: Exception) {
                intent.putExtra(EXTRA_MESSAGE_CONTENT, "Unknown/invalid message data")
            }
            activity.startActivity(intent)
        }
    }
}
