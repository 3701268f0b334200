/*
 * Shows a date picker dialog that opens on a given date, with optional lower and upper bounds, and
 * publishes the chosen date to an activity-scoped ViewModel. show() packs the date as an epoch day
 * and the bounds as raw longs into the fragment arguments. onCreateDialog unpacks them to build
 * the dialog. onDateSet turns the picker's zero-based month back into a LocalDate, and observers
 * read it by getting DateSelectionViewModel from the same activity.
 */
package app.picker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.LocalDate

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object {
        private const val INITIAL_DATE_ARG = "initial_date"
        private const val ARG_MIN_DATE = "ARG_MIN_DATE"
        private const val ARG_MAX_DATE = "ARG_MAX_DATE"

        /**
         * minDate and maxDate go straight to DatePicker, which reads them as epoch milliseconds,
         * unlike the epoch-day initial value.
         */
        fun show(fragmentManager: FragmentManager, initialValue: LocalDate, minDate: Long?, maxDate: Long?) {
            val datePicker = DatePickerFragment()
            val bundle = Bundle()
            bundle.putLong(INITIAL_DATE_ARG, initialValue.toEpochDay())
            if (minDate != null) {
                bundle.putLong(ARG_MIN_DATE, minDate)
            }
            if (maxDate != null) {
                bundle.putLong(ARG_MAX_DATE, maxDate)
            }
            datePicker.arguments = bundle
            datePicker.show(fragmentManager, "date_picker")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A present Bundle without the key reads as 0, which is 1970-01-01, so requireNotNull
        // fails only when there are no arguments at all.
        val initialDate = arguments?.getLong(INITIAL_DATE_ARG)
            ?.let { LocalDate.ofEpochDay(it) }

        requireNotNull(initialDate) { "Non-null initial date required" }

        // Bounds are only applied when they were supplied
        val minDate = arguments?.takeIf { it.containsKey(ARG_MIN_DATE) }?.getLong(ARG_MIN_DATE)
        val maxDate = arguments?.takeIf { it.containsKey(ARG_MAX_DATE) }?.getLong(ARG_MAX_DATE)

        val year = initialDate.year
        // DatePickerDialog months are zero-based, so March (3) becomes 2.
        val month = initialDate.monthValue - 1
        val day = initialDate.dayOfMonth

        // Create a new instance of DatePickerDialog and return it
        val d = DatePickerDialog(requireContext(), this, year, month, day)

        if (minDate != null)
            d.datePicker.minDate = minDate

        if (maxDate != null)
            d.datePicker.maxDate = maxDate

        return d
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val viewModel = ViewModelProvider(requireActivity())[DateSelectionViewModel::class.java]
        // Adds 1 back to the zero-based month, so 11 becomes December.
        viewModel.selectedDate.value = LocalDate.of(year, month + 1, day)
    }

    class DateSelectionViewModel : ViewModel() {
        val selectedDate = MutableLiveData<LocalDate>()
    }
}
