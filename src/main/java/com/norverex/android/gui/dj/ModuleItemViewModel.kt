/*
 * Declares a selection-listening view model that takes a module title and a selected id, exposes
 * the selected index along with title and subtitle LiveData, and handles back presses.
 */
package com.norverex.android.gui.dj

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SelectionListener

interface ModuleItemViewModel: SelectionListener {
    fun setModuleTitle(title: String)
    fun setSelectedId(id: String)
    val selectedIndex: Int

    fun onBackPressed()

    val titleData: LiveData<*>
    val subtitleData: LiveData<*>
}
