/*
 * Builds up to three dropdown items for an overflow menu, each emitted only when its view state's
 * visible flag is set. The plain item runs its callback. The two stateful items read their Boolean
 * value both to choose their label and, on click, to pick between a true and a false callback.
 * Every click action runs its callback and then clears the shared overFlowOpen flag, so any
 * selection closes the menu. The nested classes are the label builders and click actions handed to
 * DropdownMenuItem.
 */
package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

internal class OverflowMenuContent(
    private val plainAction: ViewStateHolder.SimpleMenuActionViewState,
    private val onPlainClick: () -> Unit,
    private val iconState: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
    private val onFirstTrue: () -> Unit,
    private val onFirstFalse: () -> Unit,
    private val secondIconState: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
    private val onSecondTrue: () -> Unit,
    private val onSecondFalse: () -> Unit,
    private val overFlowOpen: MutableState<Boolean>
) {
    /**
     * dropdownScope is not read here. Items appear in the order plain, first, second, and a hidden
     * item leaves no gap.
     */
    @Composable
    operator fun invoke(dropdownScope: ColumnScope) {
        if (plainAction.visible) {
            DropdownMenuItem(
                text = ChatComposables.plainButtonText,
                onClick = OverflowDismissAction(
                    onPlainClick,
                    overFlowOpen
                )
            )
        }
        if (iconState.visible) {
            DropdownMenuItem(
                text = { OverflowFirstIconContent(iconState)() },
                onClick = OverflowFirstSelectAction(
                    iconState,
                    onFirstTrue,
                    onFirstFalse,
                    overFlowOpen
                )
            )
        }

        if (secondIconState.visible) {
            DropdownMenuItem(
                text = { OverflowSecondIconContent(secondIconState)() },
                onClick = OverflowSecondSelectAction(
                    secondIconState,
                    onSecondTrue,
                    onSecondFalse,
                    overFlowOpen
                )
            )
        }
    }

    internal class OverflowDismissAction(
        private val onClick: () -> Unit,
        private val overFlowOpen: MutableState<Boolean>
    ) : Function0<Unit> {
        /**
         * The callback runs before the flag is cleared. If the callback throws, the flag stays
         * true and the menu remains open.
         */
        fun dismissAndRun() {
            this.onClick.invoke()
            this.overFlowOpen.value = false
        }

        override fun invoke() {
            this.dismissAndRun()
        }
    }

    /**
     * The label comes from iconState.value when the item composes. For example, a value of true
     * shows overflowFirstActiveLabel and false shows overflowFirstInactiveLabel.
     */
    internal class OverflowFirstIconContent(private val iconState: ViewStateHolder.StatefulMenuActionViewState<Boolean>) {
        @Composable
        operator fun invoke() {
            Text(
                text = stringResource(
                    if (this.iconState.value) StringResources.overflowFirstActiveLabel else StringResources.overflowFirstInactiveLabel
                )
            )
        }
    }

    internal class OverflowFirstSelectAction(
        private val iconState: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
        private val onTrue: () -> Unit,
        private val onFalse: () -> Unit,
        private val overFlowOpen: MutableState<Boolean>
    ) : Function0<Unit> {
        /**
         * Reads the value at click time, so it follows the same rule as the label. With true the
         * active label was shown and onTrue runs, otherwise onFalse runs, and the menu closes
         * either way.
         */
        fun selectAndDismiss() {
            if (this.iconState.value) {
                this.onTrue.invoke()
            } else {
                this.onFalse.invoke()
            }

            this.overFlowOpen.value = false
        }

        override fun invoke() {
            this.selectAndDismiss()
        }
    }

    /**
     * Same label rule as OverflowFirstIconContent, using the second pair of active and inactive
     * string resources.
     */
    internal class OverflowSecondIconContent(private val iconState: ViewStateHolder.StatefulMenuActionViewState<Boolean>) {
        @Composable
        operator fun invoke() {
            Text(
                text = stringResource(
                    if (this.iconState.value) StringResources.overflowSecondActiveLabel else StringResources.overflowSecondInactiveLabel
                )
            )
        }
    }

    internal class OverflowSecondSelectAction(
        private val iconState: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
        private val onTrue: () -> Unit,
        private val onFalse: () -> Unit,
        private val overFlowOpen: MutableState<Boolean>
    ) : Function0<Unit> {
        /**
         * Mirrors OverflowFirstSelectAction for the second stateful item. The value is read when
         * clicked, not captured when the item was built.
         */
        fun selectAndDismiss() {
            if (this.iconState.value) {
                this.onTrue.invoke()
            } else {
                this.onFalse.invoke()
            }

            this.overFlowOpen.value = false
        }

        override fun invoke() {
            this.selectAndDismiss()
        }
    }
}
