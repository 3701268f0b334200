package com.norverex.android.gui.chat

/**
 * A [data] holder for all chat UI actions.
 *
 * @property onGoToProfile Action to go to the user's profile.
 * @property onAddUserAsContact Action to add the user as a contact.
 * @property onBlockUser Action to block the user.
 * @property onUnblockUser Action to unblock the user.
 * @property onGoToGroupMembers Action to go to the group members screen.
 * @property onAddContactableAsFavorite Adds the contactable to favourites
 * @property onRemoveContactableFromFavorites Removes the contactable from favourites
 */
internal data class ChatAppBarUiActions(
    val onGoToProfile: () -> Unit,
    val onAddUserAsContact: () -> Unit,
    val onBlockUser: () -> Unit,
    val onUnblockUser: () -> Unit,
    val onGoToGroupMembers: () -> Unit,
    val onAddContactableAsFavorite: () -> Unit,
    val onRemoveContactableFromFavorites: () -> Unit,
    val onAddAlertForGroupMessages: () -> Unit,
    val onRemoveAlertForGroupMessages: () -> Unit,
    val onOpenStage: () -> Unit,
    val onCloseStage: () -> Unit,
) {

    companion object {

        /**
         * A [ChatAppBarUiActions] object, which has all of the actions defined as no-op
         */
        @JvmStatic
        val DEFAULT = ChatAppBarUiActions(
            onGoToProfile = {},
            onAddUserAsContact = {},
            onBlockUser = {},
            onUnblockUser = {},
            onGoToGroupMembers = {},
            onAddContactableAsFavorite = {},
            onRemoveContactableFromFavorites = {},
            onAddAlertForGroupMessages = {},
            onRemoveAlertForGroupMessages = {},
            onOpenStage = {},
            onCloseStage = {},
        )

    }

}
