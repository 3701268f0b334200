package com.norverex.android.gui.chat

import androidx.lifecycle.m0_2
import com.norverex.android.base.profiles.Group

/**
 * Pushes the current group's message config, or a default one, to [target].
 */
internal class MessageConfigUpdater(
  private val target: m0_2<Group.MessageConfig>,
  private val viewModel: FragmentChatViewModelImpl,
) : (Group) -> Unit {
  override fun invoke(group: Group) {
    // Reads the current value of groupLiveData; when it is null, a default MessageConfig is
    // pushed.
    val value: Group? = viewModel.groupLiveData.value
    target.q(value?.messageConfig ?: Group.MessageConfig())
  }
}
