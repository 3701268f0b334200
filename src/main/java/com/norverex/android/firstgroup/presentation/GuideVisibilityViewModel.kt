/*
 * A ViewModel that reports the guide as visible only while the user preference for the first group
 * guide tutorial being seen is false.
 */
package com.norverex.android.firstgroup.presentation

import androidx.lifecycle.ViewModel
import com.norverex.android.base.model.setting.storage.UserPreferences

class GuideVisibilityViewModel(
    private val userPreferences: UserPreferences
) : ViewModel(), GuideVisibilityProvider {

    override fun shouldShowGuide() = !userPreferences.isFirstGroupGuideTutorialSeen
}
