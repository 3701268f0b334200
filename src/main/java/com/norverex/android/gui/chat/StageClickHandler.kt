/*
 * Maps a click on the stage action to an open or close request, based on the stage state at click
 * time. Both opened states call onCloseStage and both closed states call onOpenStage. The disabled
 * state throws, because the button is expected to be hidden then. The nested checks each test one
 * state in turn, and any other value falls into an empty branch and does nothing.
 */
package com.norverex.android.gui.chat

import com.norverex.android.gui.widget.AnimatedStageActionView

internal class StageClickHandler(
    private val stageState: ViewStateHolder.StatefulMenuActionViewState<AnimatedStageActionView.State>,
    private val actions: ChatAppBarUiActions
) : Function0<Unit> {
    fun onStageClick() {
        when (stageState.value) {
            AnimatedStageActionView.State.STAGE_OPENED_BROADCASTERS_ACTIVE -> actions.onCloseStage()
            else -> {
                when (stageState.value) {
                    AnimatedStageActionView.State.STAGE_OPENED_NO_BROADCASTERS -> actions.onCloseStage()
                    else -> {
                        when (stageState.value) {
                            AnimatedStageActionView.State.STAGE_CLOSED_BROADCASTERS_ACTIVE -> actions.onOpenStage()
                            else -> {
                                when (stageState.value) {
                                    AnimatedStageActionView.State.STAGE_CLOSED_NO_BROADCASTERS -> actions.onOpenStage()
                                    // Throws instead of ignoring the click, so a click in the
                                    // disabled state fails at once rather than quietly doing
                                    // nothing.
                                    AnimatedStageActionView.State.STAGE_DISABLED -> throw IllegalStateException("Stage button should not be visible")
                                    else -> {}
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    override fun invoke() {
        this.onStageClick()
    }
}
