/*
 * Builds the repository's PeekableGroupData for a group id, for use with computeIfAbsent.
 */
package com.norverex.android.base.model.message2

internal class PeekableGroupFactory(private val repo: MessageRepoImpl) {
    operator fun invoke(groupId: Long) = repo.PeekableGroupData(groupId)
}
