/*
 * Shows a bottom sheet of actions for one contact or group, identified by a numeric id and a group
 * flag. `show` packs the id, the group flag and a UI location into the fragment arguments.
 * `onViewCreated` reads them back, gets the view model, sets the Compose content and then starts
 * the view model. The sheet draws nothing until the view model's `viewState` emits a profile. The
 * profile's flags then decide which actions appear, and each click calls the view model and then
 * dismisses the sheet.
 */
package com.norverex.android.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.component.presentation.ContactableBottomSheetViewModel
import com.norverex.android.component.presentation.ContactableBottomSheetViewModelImpl
import com.norverex.android.component.presentation.ProfileEntity
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.gui.dialog.BaseBottomSheetDialog
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.bottomsheet.BottomSheet
import com.norverex.android.ui.component.bottomsheet.BottomSheetActionItem
import com.norverex.android.ui.component.ContactableItem
import com.norverex.android.ui.theme.ThemeAccessors
import icons.AddContactIcon
import icons.AddFavoriteIcon
import icons.BlockIcon
import icons.DeleteConversationIcon
import icons.DisableAudioIcon
import icons.EnableAudioIcon
import icons.OpenChatsIcon
import icons.OpenConversationIcon
import icons.RemoveContactIcon
import icons.RemoveFavoriteIcon
import icons.UnblockIcon
import injection.FragmentInjector
import javax.inject.Inject

/**
 * Contactable bottom sheet.
 */
class ContactableBottomSheetDialogFragment : BaseBottomSheetDialog() {
    companion object {
        /**
         * Show bottom sheet above fragment manager to contactable.
         *
         * @param fragmentManager Fragment manager to show bottom sheet.
         * @param contactableIdentifier Entity to contact with bottom sheet actions.
         * @param location UI location passed on to the view model.
         */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            contactableIdentifier: ContactableIdentifier,
            location: String
        ) {
            // The fragment is built with the no-argument constructor and gets its inputs only
            // through `arguments`, so the platform can restore them when it recreates the
            // fragment.
            val contactableBottomSheetDialogFragment = ContactableBottomSheetDialogFragment()
            // These keys must match the ones read in `onViewCreated`; a mismatch falls back to the
            // getter defaults (0, false, empty string) rather than failing.
            val bundle = Bundle().apply {
                putLong("id", contactableIdentifier.id)
                putBoolean("isGroup", contactableIdentifier.isGroup)
                putString("uiLocation", location)
            }
            contactableBottomSheetDialogFragment.arguments = bundle
            // The fragment manager records the sheet under `TAG`.
            contactableBottomSheetDialogFragment.show(
                fragmentManager,
                TAG
            )
        }
    }

    /**
     * Set by `FragmentInjector` in `onAttach`, which runs before `onViewCreated` reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in `onViewCreated`; the composables and their click handlers read it, so they rely
     * on that call having run first.
     */
    private lateinit var viewModel: ContactableBottomSheetViewModel
    /**
     * Holds the inflated host layout between `onCreateView` and `onViewCreated`, which uses its
     * `composeView`.
     */
    private lateinit var bottomSheetBinding: ComposeHostBinding2

    /**
     * Built from this class, so every instance gets the same kind of bottom-sheet tag;
     * `getQueueItem` returns it to the dialog queue.
     */
    private val dialogQueueTag = DialogQueueState.BottomSheet(ContactableBottomSheetDialogFragment::class.java)

    override fun getQueueItem(): DialogQueueState.BottomSheet = dialogQueueTag

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment attaches the returned root itself.
        bottomSheetBinding = ComposeHostBinding2.inflate(inflater)
        return bottomSheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment as `ViewModelStoreOwner`, so the provider returns the same
        // instance while that owner lives, for example across a configuration change.
        viewModel = ViewModelProvider(this, viewModelFactory)[ContactableBottomSheetViewModelImpl::class.java]

        // Content is set before `start` is called; until the view model emits,
        // `ContactableBottomSheet` composes nothing, so the sheet appears empty at first.
        bottomSheetBinding.composeView.setThemedContent {
            ContactableBottomSheet(viewModel)
        }

        // If there are no arguments, `start` is never called and the sheet stays empty.
        arguments?.let { bundle ->
            val id = bundle.getLong("id")
            // A missing key reads as false, so the entity would be treated as a non-group.
            val isGroup = bundle.getBoolean("isGroup")
            // The two-argument `getString` returns the empty default when the key is missing or
            // null, so the `!!` below does not throw here.
            val location = bundle.getString("uiLocation", "")

            // Start the view model with the contactable and the UI location
            viewModel.start(
                ContactableBottomSheetViewModel.StartParams(
                    ContactableIdentifier(id, isGroup),
                    location!!
                )
            )
        }
    }

    /**
     * Injection happens before `super.onAttach` so that `viewModelFactory` is set before any later
     * lifecycle step can use it.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    @Composable
    private fun ContactableBottomSheet(
        viewModel: ContactableBottomSheetViewModel
    ) {
        // The composition's context is captured here and passed to the view model's navigation
        // calls from the click handlers.
        val context = LocalContext.current
        // `observeAsState` starts as null and recomposes on each new emission, so the sheet
        // rebuilds whenever the profile changes.
        val profile: ProfileEntity? = viewModel.viewState.observeAsState().value

        // While the profile is null, nothing is drawn at all.
        profile?.let { contactable ->
            val nestedScrollConnection = rememberNestedScrollInteropConnection()

            // The header item reuses the same navigation as the first two action rows: the avatar
            // opens the chats list and the item body opens the conversation.
            BottomSheet(
                middleContent = { horizontalPaddingValues ->
                    ContactableItem(
                        contactableItem = contactable,
                        onAvatarClicked = {
                            viewModel.openChatsList(context)
                            dismiss()
                        },
                        onItemClicked = {
                            viewModel.openConversation(context)
                            dismiss()
                        },
                        modifier = Modifier.padding(horizontalPaddingValues)
                    )
                },
                content = { horizontalPaddingValues ->
                    ContactableActionItems(contactable, horizontalPaddingValues)
                },
                modifier = Modifier.nestedScroll(nestedScrollConnection),
            )
        }
    }

    /**
     * Chooses the action rows from the profile's flags, where a null flag counts as false. For
     * example, a non-group with `isContact` and `isBlocked` both null gets the three fixed rows,
     * then "add contact" and "block", and no favorite row.
     */
    @Composable
    private fun ContactableActionItems(
        contactable: ProfileEntity,
        horizontalPaddingValues: PaddingValues,
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current

        Column(
            modifier = modifier
        ) {
            // The first three rows (chats list, conversation, delete conversation) are shown for
            // every profile.
            BottomSheetActionItem(
                onClick = {
                    viewModel.openChatsList(context)
                    dismiss()
                },
                icon = OpenChatsIcon(ThemeAccessors.getSecondaryShape()),
                label = stringResource(id = StringResources.openChatsListLabel),
                contentPadding = horizontalPaddingValues,
            )

            BottomSheetActionItem(
                onClick = {
                    viewModel.openConversation(context)
                    dismiss()
                },
                icon = OpenConversationIcon(ThemeAccessors.getSecondaryShape()),
                label = stringResource(id = StringResources.openConversationLabel),
                contentPadding = horizontalPaddingValues,
            )

            BottomSheetActionItem(
                onClick = {
                    viewModel.deleteConversation()
                    dismiss()
                },
                icon = DeleteConversationIcon(ThemeAccessors.getSecondaryShape()),
                label = stringResource(id = StringResources.deleteConversationLabel),
                contentPadding = horizontalPaddingValues,
            )

            // `isMember` and `isContact` are nullable, so they are compared with `== true`. For
            // example, `isMember` null and `isContact` true still shows the favorite row, while
            // both null hides it.
            if ((contactable.isMember == true) || (contactable.isContact == true)) {
                // Only the label and icon follow the current state; both branches call
                // `toggleFavorite`, which flips it.
                if (contactable.isFavorite) {
                    BottomSheetActionItem(
                        label = stringResource(id = StringResources.removeFavoriteLabel),
                        icon = RemoveFavoriteIcon(ThemeAccessors.getSecondaryShape()),
                        onClick = {
                            viewModel.toggleFavorite()
                            dismiss()
                        },
                        contentPadding = horizontalPaddingValues,
                    )
                } else {
                    BottomSheetActionItem(
                        label = stringResource(id = StringResources.addFavoriteLabel),
                        icon = AddFavoriteIcon(ThemeAccessors.getSecondaryShape()),
                        onClick = {
                            viewModel.toggleFavorite()
                            dismiss()
                        },
                        contentPadding = horizontalPaddingValues,
                    )
                }
            }

            // Groups get an audio row only when `isMember` is true. Non-members get no audio row,
            // and groups never get the contact or block rows.
            if (contactable.isGroup) {
                if (contactable.isMember == true) {
                    // An `alert` of true offers "disable audio"; false or null offers "enable
                    // audio".
                    if (contactable.alert == true) {
                        BottomSheetActionItem(
                            label = stringResource(id = StringResources.disableAudioLabel),
                            icon = DisableAudioIcon(ThemeAccessors.getSecondaryShape()),
                            onClick = {
                                viewModel.disableAudio()
                                dismiss()
                            },
                            contentPadding = horizontalPaddingValues,
                        )
                    } else {
                        BottomSheetActionItem(
                            label = stringResource(id = StringResources.enableAudioLabel),
                            icon = EnableAudioIcon(ThemeAccessors.getSecondaryShape()),
                            onClick = {
                                viewModel.enableAudio()
                                dismiss()
                            },
                            contentPadding = horizontalPaddingValues,
                        )
                    }
                }
            } else {
                // For a non-group, an `isContact` of null is treated like false, so "add contact"
                // is offered.
                if (contactable.isContact == true) {
                    BottomSheetActionItem(
                        label = stringResource(id = StringResources.removeContactLabel),
                        icon = RemoveContactIcon(ThemeAccessors.getSecondaryShape()),
                        onClick = {
                            viewModel.removeContact()
                            dismiss()
                        },
                        contentPadding = horizontalPaddingValues,
                    )
                } else {
                    BottomSheetActionItem(
                        label = stringResource(id = StringResources.addContactLabel),
                        icon = AddContactIcon(ThemeAccessors.getSecondaryShape()),
                        onClick = {
                            viewModel.addContact()
                            dismiss()
                        },
                        contentPadding = horizontalPaddingValues,
                    )
                }

                // `!= true` treats a null `isBlocked` as not blocked, so "block" is offered unless
                // the flag is exactly true.
                if (contactable.isBlocked != true) {
                    BottomSheetActionItem(
                        label = stringResource(id = StringResources.blockContactLabel),
                        icon = BlockIcon(ThemeAccessors.getSecondaryShape()),
                        onClick = {
                            viewModel.blockContact()
                            dismiss()
                        },
                        contentPadding = horizontalPaddingValues,
                    )
                } else {
                    BottomSheetActionItem(
                        label = stringResource(id = StringResources.unblockContactLabel),
                        icon = UnblockIcon(ThemeAccessors.getSecondaryShape()),
                        onClick = {
                            viewModel.unblockContact()
                            dismiss()
                        },
                        contentPadding = horizontalPaddingValues,
                    )
                }
            }
        }
    }
}
