/*
 * Builds and handles the context and option menus for contacts, groups and chat messages.
 * buildContextMenu inflates the shared contactable menu and reveals only the items that fit the
 * selected contact or group and the viewer's admin rights in an optional chat group. A selected
 * item then enters handleContextMenuAction. The overload that takes message data first tries the
 * message actions (copy text, save image) and falls through to the int-id dispatcher, which starts
 * activities, shows confirmation dialogs or calls the singleton controllers. Every handler returns
 * true once it recognises the item id, whether or not it acted, so the caller treats the event as
 * consumed.
 */
package com.norverex.android.gui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.gui.activity.ActivityAddContact;
import com.norverex.android.gui.activity.ActivityChatFragment;
import com.norverex.android.gui.activity.ActivityDebug;
import com.norverex.android.gui.activity.ActivityEditProfile;
import com.norverex.android.gui.activity.ActivityGroupEdit;
import com.norverex.android.gui.activity.ActivityProfileContact;
import com.norverex.android.gui.activity.ActivityProfileGroup;
import com.norverex.android.gui.activity.ActivitySettings;
import com.norverex.android.gui.factory.DialogFactory;
import com.norverex.android.notification.Notifier;
import com.norverex.android.storage.DBMessageCollection;
import com.norverex.android.util.Generic;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.util.IDUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class MenuUtil
{
    /**
     * Log tag shared by every method here.
     */
    private static final String TAG = "MenuHandler";

    /**
     * Only ever sets items visible, except for the final hiding pass. Any item not touched here
     * keeps the visibility given by the inflated menu resource. Returns early with only a log
     * entry when contactable is null, leaving the menu uninflated.
     */
    public static void buildContextMenu(MenuInflater inflater, ContextMenu menu, Contactable contactable, GroupData chatGroup, int[] additionalHiddenItems)
    {
        if(contactable == null)
        {
            Log.e(TAG, "buildContextMenu - contactable is null");
            return;
        }

        inflater.inflate(R.menu.context_menu_contactable, menu);

        // The header shows the contact's or group's display name, so the user can see which row
        // the menu belongs to.
        menu.setHeaderTitle(contactable.getDisplayName());

        MenuItem miAdd           = menu.findItem(R.id.menu_contact_add);
        MenuItem miBlock         = menu.findItem(R.id.menu_contact_block);
        MenuItem miUnblock       = menu.findItem(R.id.menu_contact_unblock);
        MenuItem miDelete        = menu.findItem(R.id.menu_contact_delete);
        MenuItem miGroupJoin     = menu.findItem(R.id.menu_join_group);
        MenuItem miGroupLeave    = menu.findItem(R.id.menu_leave_group);
        MenuItem miToggleMute    = menu.findItem(R.id.menu_toggle_mute);
        MenuItem miChat          = menu.findItem(R.id.menu_chat);
        MenuItem miProperties    = menu.findItem(R.id.menu_contact_properties);

        // Groups and contacts get disjoint sets of items. A group offers join, or chat/mute/leave;
        // a contact offers chat, add or delete, and block or unblock.
        if(contactable.isGroup())
        {
            // A group is treated as joinable when GroupController has no local group with its id.
            // In that case only the join item is shown, and chat, mute and leave appear only for
            // groups the controller already holds.
            boolean joinable = (GroupController.getInstance().getGroup(contactable.getId()) == null);
            if(joinable)
            {
                miGroupJoin.setVisible(true);
            }
            else
            {
                miChat.setVisible(true);
                miToggleMute.setVisible(true);
                miGroupLeave.setVisible(true);
            }
        }
        else
        {
            // Every contactable that is not a group is assumed to be ContactData here; another
            // kind would fail this cast.
            ContactData contactData = ((ContactData) contactable);
            miChat.setVisible(true);
            // Delete is offered for contacts already in the personal list and Add for the rest, so
            // exactly one of the two is shown.
            if(contactData.isPersonalContact())
            {
                miDelete.setVisible(true);
            }
            else
            {
                miAdd.setVisible(true);
            }

            // Block and unblock are hidden when the contact equals the user's own account contact,
            // so the user can never block themselves from this menu.
            boolean notMe = !contactData.equals(MyAccountController.getInstance().getContactData());

            if(notMe)
            {
                if(contactData.isBlocked())
                {
                    miUnblock.setVisible(true);
                }
                else
                {
                    miBlock.setVisible(true);
                }
            }
        }

        //Admin for others
        if(chatGroup != null && !contactable.isGroup())
        {
            // Admin items apply only to individual members seen inside a chat group. Which ones
            // appear depends entirely on the allowed actions that Generic.getAllowedAdminActions
            // returns for this contact in this group.
            ContactData contactData = ((ContactData) contactable);
            LinkedList<GroupAdminConstants.GroupAdminStatus> actions = Generic.getAllowedAdminActions(contactData, chatGroup);
            if(actions != null && actions.size() > 0)
            {
               // The admin group is made visible as a whole, and each allowed action's item is
               // also made visible one by one in the loop below.
               menu.setGroupVisible(R.id.context_menu_admin_group, true);

               // The member's current entry in the group gives their present admin status, which
               // the loop marks as checked. It may be null, in which case checkable state is left
               // untouched.
               GroupContactsCollection.GroupContact gcThem = GroupController.getInstance().getGroupContact(chatGroup.getId(), contactable.getId());

               for(GroupAdminConstants.GroupAdminStatus status : actions)
               {
                   // -1 marks a status with no matching menu item, and such statuses are skipped.
                   int menuId = -1;

                   if(status == GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER)
                       menuId = R.id.menu_group_contact_admin;
                   else if(status == GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER)
                       menuId = R.id.menu_group_contact_mod;
                   else if(status == GroupAdminConstants.GROUP_ACTION_SILENCE_MEMBER)
                       menuId = R.id.menu_group_contact_silence;
                   else if(status == GroupAdminConstants.GROUP_ACTION_KICK_MEMBER)
                       menuId = R.id.menu_group_contact_kick;
                   else if(status == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER)
                       menuId = R.id.menu_group_contact_ban;

                   if(menuId != -1)
                   {
                       menu.findItem(menuId).setVisible(true);

                       // Tick the action matching the contact's current admin status
                       if(gcThem != null)
                       {
                           // The status whose item matches the member's current status becomes the
                           // single checked item, and all others are made non-checkable. For
                           // example, with allowed actions [KICK, BAN] and the member currently at
                           // BAN, the ban item is checked and the kick item is plain.
                           if(status == gcThem.getAdminStatus())
                           {
                               menu.findItem(menuId).setCheckable(true);
                               menu.findItem(menuId).setChecked(true);
                           }
                           else
                           {
                               menu.findItem(menuId).setCheckable(false);
                               menu.findItem(menuId).setChecked(false);
                           }
                       }
                   }
               }
            }
        }

        miProperties.setVisible(true);

           // Runs last, so a caller's hidden ids override every visibility decision above,
           // including properties. Ids not present in the menu are skipped.
           if(additionalHiddenItems != null)
           {
               MenuItem mi;
               for(int itemId : additionalHiddenItems)
               {
                mi = menu.findItem((int) itemId);
                if(mi != null)
                {
                    if(mi.isVisible())
                    {
                        mi.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Option-menu items carry no contact, group or message, so every context argument is null.
     * Only ids that need no context, such as settings, debug, join or create group, can act
     * meaningfully here.
     */
    public static boolean handleOptionMenuAction(Context context, MenuItem menuItem)
    {
        return handleContextMenuAction(context, menuItem, null, null, null, null);
    }

    /**
     * Handle the chat content menu actions
     * @param item The selected menu item
     */
    private static boolean handleChatContentMenuAction(Context context, MenuItem item, Contactable contactable, GroupData chatGroup, MessageData messageData, BaseUiHandler uiHandler)
    {
        // Stays false for any id other than the two message actions, which tells the caller to try
        // the general dispatcher next.
        boolean handled = false;

        final int menuItemId = item.getItemId();

        if(menuItemId == R.id.menu_copy_text)
            {
            // Uses the older android.text.ClipboardManager, whose setText stores plain text.
            ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String text;
                try {
                    // Message bytes are decoded as UTF-8. If that charset is reported unsupported,
                    // the platform default charset is used instead.
                    text = new String(messageData.getMessageBytes(), "UTF-8");
                } catch(UnsupportedEncodingException e) {
                    text = new String(messageData.getMessageBytes());
                }

            // The copied message text itself is written to the debug log.
            Log.d(TAG, "Copied '"+text+"' to the clipboard.");
            clipBoard.setText(text);

                Toast toast = Toast.makeText(context, R.string.toast_clipboard_text_copy, Toast.LENGTH_SHORT);
            toast.show();

            handled = true;
            }
        else if(menuItemId == R.id.menu_save_image)
            {
            // The stored file path for the message's media is looked up. With no file, nothing is
            // saved, but the item still counts as handled.
            String fileImage = DBMessageCollection.getFilePath(context, messageData);
            if(fileImage != null)
            {
                try {
                    // Failures while copying into the gallery are only logged, so the user gets no
                    // error feedback from this path.
                    Generic.saveImageToGallery(context, fileImage, true, true);
                } catch(Exception e) {
                    Log.e(TAG, "Problem storing image.", e);
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Convenience form for menus without a chat group or message: it skips the message actions and
     * calls the int-id dispatcher with a null chat group.
     */
    public static boolean handleContextMenuAction(Context context, MenuItem item, final Contactable contactable, final BaseUiHandler uiHandler)
    {
        return handleContextMenuAction(context, item.getItemId(), contactable, null, uiHandler);
    }

    /**
     * Handle the selected context menu item
     * @param item The selected menu item
     */
    public static boolean handleContextMenuAction(Context context, MenuItem item, final Contactable contactable, final GroupData chatGroup, final MessageData messageData, final BaseUiHandler uiHandler)
    {
        // Message actions are tried first, and the general dispatcher runs only if none of them
        // matched the id.
        boolean handled = handleChatContentMenuAction(context, item, contactable, chatGroup, messageData, uiHandler);

        if(!handled)
        {
           handled = handleContextMenuAction(context, item.getItemId(), contactable, chatGroup, uiHandler);
        }
        return handled;
    }

    /**
     * Dispatches on the raw item id in two stages: a chain of contact, group and navigation
     * actions, then a separate chain of group-admin actions that only runs when chatGroup is
     * non-null. The two chains use different ids, so at most one of them acts on a given id.
     */
    public static boolean handleContextMenuAction(Context context, int menuItemId, final Contactable contactable, final GroupData chatGroup, final BaseUiHandler uiHandler)
    {
        boolean handled = false;
        Dialog dialog;
        if (menuItemId == R.id.menu_settings_id)
        {
            // Settings and debug panel need no contactable and simply start their activity from
            // the given context.
            Intent intent = new Intent(context, ActivitySettings.class);
            context.startActivity(intent);

            handled = true;
        }
        else if (menuItemId == R.id.menu_debug_panel_id)
        {
            Intent intent = new Intent(context, ActivityDebug.class);
            context.startActivity(intent);

            handled = true;
        }
        else if (menuItemId == R.id.menu_contact_delete)
        {
            // A null or non-ContactData contactable does nothing, yet the id is still reported as
            // handled.
            if(contactable != null)
            {
                if(contactable instanceof ContactData)
                {
                    final ContactData cd = (ContactData)contactable;
                    // Deletion runs only from the dialog's click listener, after the user
                    // confirms. uiHandler must be non-null whenever a dialog is shown through it
                    // in this method.
                    dialog = DialogFactory.createAlert(context, R.string.warning, R.string.contact_delete_confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ContactListController controller = ContactListController.getInstance();
                            if(controller != null)
                            {
                                controller.deletePersonalContact(cd);
                            }
                        }
                    }, null);

                    uiHandler.showCustomDialogue(dialog);
                }
            }

            handled = true;
        }
        else if (menuItemId == R.id.menu_chat)
        {
            if(contactable != null)
            {
                // Opens the chat screen for either a contact or a group.
                ActivityChatFragment.startActivity(context, contactable);
            }

            handled = true;
        }
        else if(menuItemId == R.id.menu_mark_as_read)
        {
            if(contactable != null)
            {
                // Marks the contactable's messages as read through MessageController.
                MessageController.getInstance().fireContactMessageRead(contactable);
            }

            handled = true;
        }
        else if (menuItemId == R.id.menu_contact_add)
        {
            // Unlike the neighbouring branches, this one passes contactable on without a null
            // check, so ActivityAddContact receives it as is.
            ActivityAddContact.startActivity(context, contactable);

            handled = true;
        }
        else if (menuItemId == R.id.menu_contact_properties)
        {
            if(contactable != null)
            {
                // The profile screen is chosen by isGroup, and the contactable is cast to
                // GroupData or ContactData to match.
                if(contactable.isGroup())
                {
                    GroupData g = ((GroupData) contactable);
                    ActivityProfileGroup.startActivity(context, g);
                }
                else
                {
                    ContactData c = ((ContactData) contactable);
                    ActivityProfileContact.startActivity(context, c);
                }
            }

            handled = true;
        }
        else if (menuItemId == R.id.menu_contact_block)
        {
            if(contactable != null)
            {
                if(contactable instanceof ContactData)
                {
                    // Blocking, like deleting, waits for the user to confirm. The listener blocks
                    // by the contactable's id, captured through the final parameter.
                    dialog = DialogFactory.createAlert(
                            context,
                            R.string.warning,
                            R.string.contact_block_confirm,
                            new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ContactListController controller = ContactListController.getInstance();
                            if(controller != null)
                            {
                                controller.blockContact(contactable.getId());
                            }
                        }
                    }, null);

                    uiHandler.showCustomDialogue(dialog);
                }
            }

            handled = true;
        }
        else if (menuItemId == R.id.menu_contact_unblock)
        {
            if(contactable != null)
            {
                if(contactable instanceof ContactData)
                {
                    // Unblocking takes effect at once, with no confirmation dialog.
                    ContactListController controller = ContactListController.getInstance();
                    controller.unblockContact(contactable.getId());
                }
            }

            handled = true;
        }
        else if (menuItemId == R.id.menu_join_group)
        {
            // Join and create share one dialog factory call. Join passes true as the second
            // argument and create passes false. A GroupData contactable supplies its group name;
            // otherwise null is passed.
            if (contactable instanceof GroupData)
                dialog = DialogFactory.createJoinGroupDialog(context, true, false, ((GroupData) contactable).getGroupName());
            else
            dialog = DialogFactory.createJoinGroupDialog(context, true, false, null);
            // Without a UI handler, the dialog is shown directly rather than through the handler's
            // custom-dialog slot.
            if (uiHandler != null)
                uiHandler.showCustomDialogue(dialog);
            else
                dialog.show();
            handled = true;
        }
        else if (menuItemId == R.id.menu_leave_group)
        {
            if(contactable != null)
            {
                if(contactable.isGroup())
                {
                    // On confirm, the handler's custom dialog is dismissed first and then the
                    // group is left, using the contactable cast to GroupData.
                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            uiHandler.dismissCustomDialogue();
                            GroupController.getInstance().leaveGroup((GroupData) contactable);
                        }
                    };

                    // The group is looked up again in GroupController to read its member count and
                    // owner. If the controller does not hold it, no dialog appears, and the item
                    // still counts as handled.
                    GroupData groupData = GroupController.getInstance().getGroup(contactable.getId());
                    if(groupData != null)
                    {
                        // Message to display based on whether the user is the last member, the owner or neither.
                        if(groupData.getMemberCount() == 1)
                        {
                            // The last-member check comes before the owner check, so a sole owner
                            // sees the last-member warning.
                            dialog = DialogFactory.createAlert(context, R.string.warning, R.string.group_leave_last_member, listener, null);
                        }
                        else if(groupData.getOwnerId() == MyAccountController.getInstance().getId())
                        {
                            dialog = DialogFactory.createAlert(context, R.string.warning, R.string.leave_group_owner_confirmation, listener, null);
                        }
                        else
                        {
                            dialog = DialogFactory.createAlert(context, R.string.warning, R.string.group_leave_confirm, listener, null);
                        }

                        uiHandler.showCustomDialogue(dialog);
                    }
                }
            }

            handled = true;
        }
        else if (menuItemId == R.id.menu_create_group)
        {
            if (contactable instanceof GroupData)
                dialog = DialogFactory.createJoinGroupDialog(context, false, false, ((GroupData) contactable).getGroupName());
            else
            dialog = DialogFactory.createJoinGroupDialog(context, false, false, null);
            if (uiHandler != null)
                uiHandler.showCustomDialogue(dialog);
            else
                dialog.show();
            handled = true;
        }
        else if (menuItemId == R.id.menu_toggle_mute)
        {
            if(contactable != null)
            {
                if(contactable.isGroup())
                {
                    // Only groups can be muted here. The mute state is toggled under the id that
                    // IDUtil.getUniqueId derives for the group.
                    Notifier.toggleMuted(context, IDUtil.getUniqueId(contactable));
                }
            }
            handled = true;
        }

        else if (menuItemId == R.id.menu_edit_profile)
        {
            // The comparison is made on the account's own contact data, so a null contactable just
            // fails the equals check. The editor opens only when the menu was raised on the user's
            // own profile.
            if (MyAccountController.getInstance().getContactData().equals(contactable))
            {
                context.startActivity(new Intent(context, ActivityEditProfile.class));
            }
            handled = true;
        }
        else if (menuItemId == R.id.menu_group_edit_profile)
        {
            // Opens the group editor only for a GroupData contactable; anything else does nothing
            // but is still handled.
            if(contactable != null && contactable instanceof GroupData)
            {
                ActivityGroupEdit.startActivity(context, (GroupData) contactable);
            }
            handled = true;
        }


        // This second chain runs after the first regardless of its outcome. Its ids are never
        // matched above, so it only adds handling for the admin items shown by buildContextMenu.
        GroupController groupController = GroupController.getInstance();
        if(chatGroup != null)
        {
            // With a chat group present, a contactable that is not a ContactData gives a null
            // sender.
            ContactData sender = (contactable instanceof ContactData) ? ((ContactData)contactable) : null;

            // Each admin item passes its matching GroupAdminConstants action to
            // setUserAdminStatus, together with the member and the chat group. The result decides
            // how that member is treated in the group.
            if(menuItemId == R.id.menu_group_contact_admin)
            {
                groupController.setUserAdminStatus(GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER, sender, chatGroup);
                handled = true;
            }
            else if(menuItemId == R.id.menu_group_contact_mod)
            {
                groupController.setUserAdminStatus(GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER, sender, chatGroup);
                handled = true;
            }
            else if(menuItemId == R.id.menu_group_contact_silence)
            {
                groupController.setUserAdminStatus(GroupAdminConstants.GROUP_ACTION_SILENCE_MEMBER, sender, chatGroup);
                handled = true;
            }
            else if(menuItemId == R.id.menu_group_contact_kick)
            {
                groupController.setUserAdminStatus(GroupAdminConstants.GROUP_ACTION_KICK_MEMBER, sender, chatGroup);
                handled = true;
            }
            else if(menuItemId == R.id.menu_group_contact_ban)
            {
                groupController.setUserAdminStatus(GroupAdminConstants.GROUP_ACTION_BAN_MEMBER, sender, chatGroup);
                handled = true;
            }
        }
        return handled;
    }
}
