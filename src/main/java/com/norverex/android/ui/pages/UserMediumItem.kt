/*
 * Renders one user as a centered card with an avatar, privilege icons, a one-line name and, when
 * the contact status is known, a contact button. MediumItem keeps a single piece of local state,
 * whether the remove-contact confirmation is showing. It changes no data itself and reports every
 * action to the caller through the three id callbacks. Tapping the avatar asks for the profile.
 * The button adds a contact at once but removes one only after the dialog is confirmed.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.StringResources
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.PrivilegeIcons
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import icons.PersonAdd
import icons.PersonCheck

object UserMediumItem {
    @Composable
    fun MediumItem(
        // Data
        user: UserElementViewState,
        // Interactions
        onShowProfile: (Long) -> Unit,
        onAddContact: (Long) -> Unit,
        onRemoveContact: (Long) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // remember keeps the flag across recompositions of this item, but it is lost, and so false
        // again, once the item leaves composition.
        var isDialogVisible by remember { mutableStateOf(false) }

        // Confirmation before removing the user from contacts
        if (isDialogVisible) {
            // AlertDialog draws in its own window, so its place before the Box does not affect the
            // card's layout. Tapping outside or pressing back only hides it and never calls
            // onRemoveContact.
            AlertDialog(
                onDismissRequest = { isDialogVisible = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onRemoveContact(user.id)
                            isDialogVisible = false
                        }
                    ) {
                        Text(stringResource(android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { isDialogVisible = false }) {
                        Text(stringResource(android.R.string.cancel))
                    }
                },
                title = { Text(stringResource(StringResources.removeContactTitle)) },
                text = { Text(stringResource(StringResources.removeContactMessage)) }
            )
        }

        // The caller's modifier is chained after fillMaxWidth, so caller padding or size limits
        // add to the full width instead of replacing it.
        Box(modifier = Modifier
            .fillMaxWidth()
            .then(modifier)) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface
                )
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.Spacings.medium)
                ) {
                    val avatarSize = MediumItemDimens.avatarSize
                    // The charm is optional. A missing charm gives Avatar a null image URL but an
                    // empty description, because charmDescription is passed as a non-null String.
                    val charm: Charm? = user.charm
                    val charmName: String? = charm?.name
                    val charmDescription: String = charm?.description ?: ""

                    // Only the avatar is clickable. Taps on the name or the card background do
                    // nothing.
                    Avatar(
                        size = avatarSize,
                        id = user.id,
                        isFemale = false,
                        avatarUrl = user.avatarUrl,
                        modifier = Modifier
                            .clickable { onShowProfile(user.id) }
                            .testTag("subscriber_avatar"),
                        charmUrl = charm?.imageUrl,
                        charmDescription = charmDescription,
                    )

                    // The fixed height keeps the info block the same size whether or not any
                    // privilege icons appear, and the content is centered vertically inside it.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small, Alignment.CenterVertically),
                        modifier = Modifier
                            .height(MediumItemDimens.infoHeight)
                            .testTag("subscriber_info")
                    ) {
                        PrivilegeIcons(privileges = user.privileges)
                        Text(
                            text = user.name,
                            modifier = Modifier.testTag("subscriber_name"),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium.copy(textDirection = TextDirection.Content)
                        )
                    }

                    // Copying the property to a local val lets the compiler smart-cast it to
                    // Boolean inside the click lambda. The value has three states: null shows no
                    // button, true shows "contact" and opens the dialog, and false shows "add" and
                    // calls onAddContact.
                    val isContact = user.isContact
                    if (isContact != null) {
                        OutlinedButton(
                            onClick = {
                                if (isContact) {
                                    isDialogVisible = true
                                }
                                else {
                                    onAddContact(user.id)
                                }
                            },
                            modifier = Modifier.testTag("button_add")
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (isContact) {
                                    ButtonLabel(
                                        text = stringResource(StringResources.contact),
                                        icon = appIcons.PersonCheck
                                    )
                                } else {
                                    ButtonLabel(
                                        text = stringResource(StringResources.addContact),
                                        icon = appIcons.PersonAdd
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * ButtonLabel emits its icon and text as two separate children with no layout of its own, so
     * the calling Row places and spaces them. The icon has no content description because the text
     * beside it already gives the meaning.
     */
    @Composable
    private fun ButtonLabel(text: String, icon: ImageVector) {
        Icon(
            imageVector = icon,
            contentDescription = null
        )
        Text(
            text = text,
            modifier = Modifier.testTag("button_text"),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
