/*
 * Event list view model contract extended with an empty-state click action.
 */
package com.norverex.android.gui.group.event.lineup.personal

import com.norverex.android.gui.group.event.lineup.EventListViewModel

interface PersonalLineupViewModel : EventListViewModel {

    fun onEmptyStateClick()

}
