/*
 * State for a screen with silenced and banned tabs, an optional search bar, the group name and its
 * verification tier. Each tab carries the string sent as a server filter and a string resource for
 * its label.
 */
package com.norverex.android.group.members.presentation

import androidx.annotation.StringRes
import androidx.compose.ui.text.input.TextFieldValue
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.Group

data class RestrictedScreenViewState(
    val selectedTab: RestrictedTab,
    val groupName: String = "",
    val searchBarIsOpen: Boolean,
    val verification: Group.VerificationTier = Group.VerificationTier.NONE,
    val searchTerm: TextFieldValue = TextFieldValue(),
) {
    enum class RestrictedTab(
        val filterServerValue: String,
        @StringRes val userFacingTextResource: Int,
    ) {
        SILENCED(
            "silenced",
            StringResources.silencedTabText
        ),
        BANNED(
            "banned",
            StringResources.bannedTabText
        )
    }
}
