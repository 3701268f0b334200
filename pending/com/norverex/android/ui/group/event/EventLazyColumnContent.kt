/*
 * Builds the rows of a lazy list for an event profile. An instance is itself a function on
 * LazyListScope, so it can be passed wherever list content is expected. Each call adds three items
 * in fixed order: header, title, then details, all drawn from the same view state.
 */
package com.norverex.android.ui.group.event

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import com.norverex.android.gui.group.event.profile.GroupEventProfileViewState

internal class EventLazyColumnContent(
    private val state: GroupEventProfileViewState,
    private val onHeaderAction: () -> Unit,
    private val onFirstDetailsAction: () -> Unit,
    private val onSecondDetailsAction: () -> Unit,
    private val context: Context,
    private val onThirdDetailsAction: () -> Unit,
    private val onFourthDetailsAction: () -> Unit,
    private val onFifthDetailsAction: () -> Unit
) : (LazyListScope) -> Unit {

    /**
     * The order of the item calls sets the on-screen order. The details item gets the context and
     * the five callbacks in the order the constructor received them.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            EventProfileHeaderItem(state, onHeaderAction)
        }
        scope.item {
            EventProfileTitleItem(state)
        }
        scope.item {
            EventProfileDetailsItem(
                state,
                onFirstDetailsAction,
                onSecondDetailsAction,
                context,
                onThirdDetailsAction,
                onFourthDetailsAction,
                onFifthDetailsAction
            )
        }
    }
}
