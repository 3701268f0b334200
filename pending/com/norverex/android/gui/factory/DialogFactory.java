/*
 * Builds the app's AlertDialog instances from static helpers, so callers never use
 * AlertDialog.Builder directly. Yes/no alerts, adapter lists and single-choice lists are thin
 * wrappers that set only the title, content and listeners. The join/create group dialog inflates a
 * form and sets up its two text fields by mode. On OK it sends the trimmed input to the
 * GroupController singleton. Each method returns a dialog that is not yet shown, so the caller
 * must call show().
 */
package com.norverex.android.gui.factory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.norverex.android.R;
import com.norverex.android.text.GroupNameInputFilter;
import com.norverex.android.util.ByteLengthInputFilter;
import com.norverex.core.controller.group.GroupController;

public class DialogFactory 
{
	/**
	 * Stateless listener that dismisses whichever dialog it is attached to, so one shared instance
	 * can serve any number of dialogs.
	 */
	public static DialogInterface.OnClickListener DEFAULT_DISMISS_ON_CLICK_LISTENER =  new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface aDialog, int aWhich)
		{
			aDialog.dismiss();
		}
	};
	
	/**
	 * Resolves both string resource ids through getString and delegates to the String overload, so
	 * an invalid id throws before any builder is created.
	 */
	public static Dialog createAlert(final Context aContext, final int aTitleId, final int aMessageId, final DialogInterface.OnClickListener aPostive, final DialogInterface.OnClickListener aNegative)
	{
		return createAlert(aContext, aContext.getString(aTitleId), aContext.getString(aMessageId), aPostive, aNegative);
	}
	
	public static Dialog createAlert(final Context aContext, final String aTitle, final String aMessage, final DialogInterface.OnClickListener aPositive, final DialogInterface.OnClickListener aNegative)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        
        builder.setTitle(aTitle);
        
        builder.setMessage(aMessage);
        
        // Not cancelable, so the back key does not close it; only the yes or no button does, and
        // either listener may be null to simply close the dialog.
        builder.setCancelable(false);
        
        builder.setPositiveButton(aContext.getText(R.string.yes), aPositive);
        
        builder.setNegativeButton(aContext.getText(R.string.no), aNegative);
		
        return builder.create();
	}
    
    public static Dialog createListItemDialog(final Context context,
                                              final String title,
                                              final ListAdapter adapter,
                                              final DialogInterface.OnClickListener clickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // Tapping a row calls clickListener with that row's adapter position and closes the
        // dialog; the list has no buttons.
        builder.setAdapter(adapter, clickListener);
        return builder.create();
    }
    
    public static Dialog createSingleChoiceDialog(final Context aContext,
                                                  final String aTitle,
                                                  final CharSequence[] aItems,
                                                  final int aSelectedItem,
                                                  final DialogInterface.OnClickListener aClickListener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
		
		builder.setTitle(aTitle);
		
		// aSelectedItem is the index checked on opening, or -1 for none; picking an item calls
		// aClickListener with its index but does not close the dialog, so the listener must
		// dismiss it.
		builder.setSingleChoiceItems(aItems, aSelectedItem, aClickListener);
		
		return builder.create();
	}
    
    public static Dialog createJoinGroupDialog(final Context aContext, final boolean aJoin, final boolean aPasswordProtected, final String aGroupName)
    {        
        final AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        
        // Title by mode: a protected join uses group_password_protected, an open join uses
        // join_group, and creation uses create_group whatever aPasswordProtected says.
        final int titleID;
        
        if(aJoin)
        {
            if(aPasswordProtected)
            {
                titleID = R.string.group_password_protected;
            }
            else
            {
                titleID = R.string.join_group;
            }
        }
        else
        {
            titleID = R.string.create_group;
        }       

        final View joinGroupView = View.inflate(aContext, R.layout.popup_join_create_group, null);
        final EditText groupNameEditor = (EditText) joinGroupView.findViewById(R.id.group_name);
        
        final EditText groupPasswordEditor = (EditText) joinGroupView.findViewById(R.id.group_password);

        // Protected mode shows the password field, moves focus there and disables the name field,
        // so the name passed in aGroupName cannot be edited; setFilters replaces any layout
        // filters on the password with one ByteLengthInputFilter(20).
        if(aPasswordProtected)
        {
            groupPasswordEditor.setVisibility(View.VISIBLE);

            groupPasswordEditor.setFilters(new InputFilter[] { new ByteLengthInputFilter(20) });
            
            groupPasswordEditor.requestFocus();
            
            groupNameEditor.setEnabled(false);
        }
        
        // Only creation filters the name; the array runs in order, so GroupNameInputFilter sees
        // the input before ByteLengthInputFilter(50).
        if (!aJoin) {
            final InputFilter byteLengthFilter = new ByteLengthInputFilter(50);
            final InputFilter validNameFilter = new GroupNameInputFilter();
            groupNameEditor.setFilters(new InputFilter[] { validNameFilter, byteLengthFilter });
        }
        // Set after the filters, so a prefilled name in create mode also passes through them.
        if (aGroupName != null)
        {
            groupNameEditor.setText(aGroupName.trim());
        }
        builder.setTitle(titleID)
            .setPositiveButton(aContext.getText(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialogInterface, int aId) {

                // Fields are read and trimmed only when OK is tapped; for example, with aJoin true
                // and aPasswordProtected false, a name of " team " becomes
                // subscribeToGroup("team"). Cancel has no listener and only closes the dialog.
                if(aJoin)
                {
                    if(aPasswordProtected)
                    {
                        GroupController.getInstance().subscribeToProtectedGroup(groupNameEditor.getEditableText().toString().trim(), groupPasswordEditor.getEditableText().toString().trim());
                    }
                    else
                    {
                        GroupController.getInstance().subscribeToGroup(groupNameEditor.getEditableText().toString().trim());
                    }
                }
                else
                {
                    GroupController.getInstance().createGroup(groupNameEditor.getEditableText().toString().trim());
                }
            }
        })
            .setNegativeButton(aContext.getText(R.string.cancel), null)
            .setView(joinGroupView);
        return builder.create();
    }
}
