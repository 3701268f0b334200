package com.norverex.android.gui.chat.audiostage.djdeck

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SelectionListener
import com.norverex.android.gui.util.mvvm.UnitEvent
import group.role.ui.RoleItem

/**
 * Contract to publish UI states related to the dj deck
 */
interface DjDeckViewModel : SelectionListener {

    /**
     * Supplies the group and selected stage. The implementation here keeps only the first params
     * and ignores later calls.
     */
    fun initWithParams(params: DjDeckItem)

    /**
     * List of available stages / themes
     */
    val themes: LiveData<List<RoleItem>>

    /**
     * Events from the dj deck view model
     */
    val events: LiveData<UnitEvent>
}
