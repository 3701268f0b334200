/*
 * Declares a single factory method that builds the venue theme for the audio stage.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.model.VenueTheme

interface AudioStageProvider {
    fun createStage(): VenueTheme
}
