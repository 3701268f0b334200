/*
 * Backs an info sheet screen. A sheet must first be accepted by bindInfoSheet, which stores it
 * only when its locale equals the current language code, and every getter and callback then reads
 * that stored sheet. Page changes become forward or backward analytics events, but a pending
 * back-navigation flag turns one change into a show event instead. From construction on, it also
 * watches the connection state and emits a one-shot event on liveData each time no network is
 * reported.
 */
package com.norverex.android.ui.onboarding

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.infosheets.InfoSheetsManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal class InfoSheetViewModelImpl(
    private val analytics: InfoSheetCallbacks,
    private val infoSheetsManager: InfoSheetsManager,
    private val ioDispatcher: CoroutineDispatcher,
    connectionStateHolder: ConnectionStateHolder,
) : ViewModel(), InfoSheetViewModel {
    /**
     * Set only by a successful bindInfoSheet. Reading any property or calling a callback before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var infoSheet: InfoSheet

    // Posts a SingleEvent whenever the network is lost
    private val mutableLiveData = MutableLiveData<SingleEvent<Boolean?>?>()
    private var currentPage = 1
    /**
     * The page last reported to onPageChanged starts at 0. A first report of page 0 is therefore
     * ignored, and a first report of page 1 counts as forward.
     */
    private var lastPage = 0
    /**
     * Set by setBackNavigation and cleared by the next onPageChanged that moves to a different
     * page.
     */
    private var backNavigation = false

    val liveData: LiveData<SingleEvent<Boolean?>?>
        get() = mutableLiveData

    init {
        // Post an event to the mutable LiveData when the network is lost.
        viewModelScope.launch(ioDispatcher) {
            connectionStateHolder.state.collect { state ->
                if (state == ConnectionStateHolder.ConnectionState.NO_NETWORK) {
                    mutableLiveData.postValue(SingleEvent<Boolean?>(java.lang.Boolean.TRUE))
                }
            }
        }
    }

    override val title: String
        get() = infoSheet.body.title

    override val primaryLabel: String
        get() = infoSheet.callToAction.callToActionNextLabel

    override val secondaryLabel: String
        get() = infoSheet.callToAction.callToActionLabel

    override val pages: List<InfoSheet.Companion.Page>
        get() = infoSheet.body.pages

    override fun onPageChanged(page: Int) {
        if (lastPage == page) return

        if (!backNavigation) {
            // Direction is measured from the previous page: going from 2 to 1 is backward, and
            // going from 1 to 3 is forward.
            val action = if (page > lastPage) {
                "forward"
            } else {
                "backward"
            }
            analytics.bindInfoSheet(infoSheet, action)
        } else {
            // A flagged change reports the sheet as shown instead of a direction, and it consumes
            // the flag, so only one change is treated this way.
            backNavigation = false
            analytics.showInfoSheet(infoSheet)
        }
        // Updated in both branches so the next direction is measured from this page.
        lastPage = page
    }

    override val imageAspectRatio: Float
        get() = if (infoSheet.body.size == InfoSheet.Companion.MediaSize.MEDIUM.mediaSize) {
            0.5f
        } else {
            0.75f
        }

    override fun onPrimaryAction() {
        infoSheetsManager.setInfoSheetAsViewed(infoSheet.infoSheetKey)
    }

    override fun onDismiss() {
        analytics.removeInfoSheet(infoSheet)
    }

    fun trackSheetShown() {
        analytics.updateInfoSheet(infoSheet)
    }


    /**
     * Binds the InfoSheet's metadata to this [InfoSheetViewModelImpl].
     * @param infoSheet the [InfoSheet] for this viewmodel
     * @return whether the sheet matches the current language code and was bound
     */
    fun bindInfoSheet(infoSheet: InfoSheet): Boolean {
        // A sheet with a different locale is rejected and leaves any previously bound sheet in
        // place.
        val languageCode = InfoSheetViewModel.LanguageCode.getLanguageCode()
        return if (infoSheet.locale == languageCode) {
            this.infoSheet = infoSheet
            true
        } else {
            false
        }
    }

    override fun setCurrentPage(page: Int) {
        currentPage = page
    }

    override fun setBackNavigation(value: Boolean) {
        backNavigation = value
    }
}
