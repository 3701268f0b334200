/*
 * Copies the product state, marking it available only when subscriber reputation reaches
 * reputationLevel.
 */
package com.norverex.android.gui.pages.utils

import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.ui.pages.ProductViewState

fun ProductViewState.withSubscriberAvailability(subscriber: Subscriber): ProductViewState =
    this.copy(isAvailable = subscriber.reputation >= reputationLevel)
