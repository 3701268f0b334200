/*
 * Contract between the blacklist dialog and its data: an observable item list plus filter and
 * test-URL inputs.
 */
package com.norverex.android.preferences.dialogs

import androidx.lifecycle.LiveData

interface UrlBlacklistViewModel {
    val blacklistLiveData: LiveData<List<BlacklistUrlListItem>>
    fun onFilterChanged(text: CharSequence)
    fun onTestUrlChanged(text: CharSequence)
}
