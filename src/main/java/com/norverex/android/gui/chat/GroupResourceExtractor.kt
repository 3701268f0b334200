/*
 * Unwraps a StatefulResource to just its Group and drops the rest; being an object, it keeps no
 * state of its own.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.StatefulResource

/**
 * Extracts the [Group] held by a [StatefulResource].
 */
internal object GroupResourceExtractor : (StatefulResource<Group>) -> Group {
  override fun invoke(statefulResource: StatefulResource<Group>): Group {
    return statefulResource.resource
  }
}
