/*
 * Sets the contract between the report activity and its view model. LiveData state is bound in the
 * layout, and SingleEvent streams are each consumed once by the activity to open dialogs and
 * pickers or to handle a submit result. The command methods are called from the UI, and setDate
 * and setTime feed picker choices back in. ReportResult tells the activity whether to finish and
 * which string resource, if any, to show.
 */
package com.norverex.android.gui.reporting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.mvvm.SingleEvent
import group.role.ui.RoleOption
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime

interface ReportViewModel {

    // [BASIC SUBMIT INTERFACE]

    val groupState: LiveData<String>
    val dateState: LiveData<Boolean>
    val titleState: LiveData<Long>
    val subjectState: MutableLiveData<LocalTime>
    val descriptionState: MutableLiveData<String>
    val footerState: LiveData<LocalDate>
    /**
     * A value of true means a submit is running; the activity then swaps the progress and attach
     * containers.
     */
    val sendingState: LiveData<SingleEvent<Boolean>>
    val submitResult: LiveData<SingleEvent<ReportViewModelCompanion.ReportResult>>
    val confirmEvent: LiveData<SingleEvent<Unit>>
    val blockEvent: LiveData<SingleEvent<Unit>>

    /**
     * The activity passes type as "group" or "subscriber", based on its group flag extra.
     */
    fun setContactable(contactableId: Long, type: String)
    fun clearDraft()
    fun cancel()
    fun validate()
    fun confirmReport()
    fun confirmBlock()

    val sendingFlag: MutableLiveData<Int>
    val errorMessage: LiveData<List<RoleOption>>
    val datePickerEvent: LiveData<SingleEvent<LocalDate>>
    val timePickerEvent: LiveData<SingleEvent<LocalTime>>
    val subscriberLiveData: LiveData<Subscriber?>
    val subscriberInfo: LiveData<Group>

    fun setDate(date: LocalDate)
    fun setTime(time: LocalTime)
    fun setLoading(loading: Boolean)

    /**
     * The activity fills contactableId from the same extra as the contactable id, which is the
     * group id for message reports.
     */
    fun setMessageContext(senderId: Long, contactableId: Long, timestamp: Instant, content: String)

    companion object ReportViewModelCompanion {
        /**
         * Result of a report request.
         *
         * @property isClosed true if the activity should be dismissed.
         * @property messageId String resource id if message should be shown, null otherwise.
         */
        class ReportResult(val messageId: Int?, val isClosed: Boolean) {
            companion object ReportResultFactory {
                /**
                 * The result has no message and is not closed, so the activity redraws the report
                 * header.
                 */
                fun ofOpen(): ReportResult = ReportResult(null, false)

                /**
                 * The result is closed with no message, so the activity finishes without a toast.
                 */
                fun ofClosed(): ReportResult = ReportResult(null, true)
            }
        }
    }
}
