/*
 * Loads the blacklist once from the repository and republishes a filtered, item-wrapped copy
 * whenever the filter or test text changes. Each change cancels and restarts one delayed
 * background job, so only the latest input state is published.
 */
package com.norverex.android.preferences.dialogs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.model.metadata.BlacklistUrl
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class UrlBlacklistViewModelImpl(
    private val urlBlacklistRepo: UrlBlacklistRepo
) : ViewModel(), UrlBlacklistViewModel {

    /**
     * At most one pending update; cancelling the previous one makes the last call win.
     */
    private var updateJob: Job? = null

    override val blacklistLiveData = MutableLiveData<List<BlacklistUrlListItem>>()
    private val blacklist = arrayListOf<BlacklistUrl>()

    private var filterText = ""
    private var testUrlText = ""

    private fun updateList() {
        updateJob?.cancel()
        // Runs off the main thread, which is why the result goes out through postValue.
        updateJob = viewModelScope.launch(Dispatchers.Default)  {
            // Short debounce so rapid text changes only filter once
            delay(100)
            blacklistLiveData.postValue((if (filterText.isNotEmpty()) {
                // A numeric filter also matches by id: "12" keeps id 12 and any entry whose
                // pattern text contains "12".
                val id = filterText.toIntOrNull()
                // Escaping makes the filter a literal substring, matched case-insensitively
                // against the stored pattern text rather than against a URL.
                val regex = """^.*?${Regex.escape(filterText)}.*$""".toRegex(RegexOption.IGNORE_CASE)
                blacklist.filter {
                    (id != null && id == it.id) || regex.matches(it.regex)
                }
            } else {
                blacklist
            }).map {
                // Each item carries the current filter and test string along with its entry.
                BlacklistUrlListItem(
                    blacklistUrl = it,
                    filter = filterText,
                    testString = testUrlText
                )
            })
        }
    }

    init {
        viewModelScope.launch {
            // Only the first emission is read, and a null emission leaves the list unchanged.
            urlBlacklistRepo.blacklistUrls.first()?.let {
                blacklist.clear()
                blacklist.addAll(it)
                // Any filter or test text typed before loading finished is applied here, since
                // both fields keep their values.
                updateList()
            }
        }
    }

    override fun onFilterChanged(text: CharSequence) {
        filterText = text.toString()
        updateList()
    }

    override fun onTestUrlChanged(text: CharSequence) {
        testUrlText = text.toString()
        updateList()
    }
}
