/*
 * Carries a contactable identifier together with an instant for displaying a clicked image.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import java.time.Instant

data class ImageClickedDisplayInfo(
    val contactableIdentifier: ContactableIdentifier,
    val current: Instant,
)
