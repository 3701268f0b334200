/*
 * Shows a time picker dialog that opens on a given time and posts the chosen hour and minute to an
 * activity-scoped ViewModel. show() stores the time as seconds of day in the fragment arguments.
 * onCreateDialog rebuilds a LocalTime from that and opens the dialog in the device's 12- or
 * 24-hour format. onTimeSet writes the selection into TimeSelectionViewModel, which observers get
 * from the same activity.
 */
package app.picker

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.LocalTime

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    companion object {
        private const val INITIAL_TIME_ARG = "initial_time"

        fun show(fragmentManager: FragmentManager, initialValue: LocalTime) {
            val newFragment = TimePickerFragment()
            val bundle = Bundle()
            // Stored as seconds of day, so 13:45:30 becomes 49530; the dialog then uses only the
            // hour and minute.
            bundle.putInt(INITIAL_TIME_ARG, initialValue.toSecondOfDay())
            newFragment.arguments = bundle
            newFragment.show(fragmentManager, "time_picker")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val initialTime = arguments?.getInt(INITIAL_TIME_ARG)
            ?.let { LocalTime.ofSecondOfDay(it.toLong()) }

        requireNotNull(initialTime) { "Non-null initial time required" }

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(
            requireContext(),
            this,
            initialTime.hour,
            initialTime.minute,
            DateFormat.is24HourFormat(context)
        )
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val viewModel = ViewModelProvider(requireActivity())[TimeSelectionViewModel::class.java]
        // The result always has zero seconds, e.g. 13:45:00.
        viewModel.selectedTime.value = LocalTime.of(hourOfDay, minute)
    }

    class TimeSelectionViewModel : ViewModel() {
        val selectedTime = MutableLiveData<LocalTime>()
    }
}
