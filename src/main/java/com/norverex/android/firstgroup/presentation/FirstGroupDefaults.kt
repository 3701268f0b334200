/*
 * Holds the stage where the first-group guide starts, which is the chat preview.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.firstgroup.presentation.FirstGroupGuideView.GuideStep

object FirstGroupDefaults {
    val initialStage: GuideStep = GuideStep.CHAT_PREVIEW
}
