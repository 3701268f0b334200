package com.norverex.android.gui.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norverex.android.base.model.ContactableIdentifier;

/**
 * Temporary placeholder of pending/.../gui/chat/FragmentChat.java (the chat screen; cycle with
 * ActivityMain, which opens it): the members ActivityMain calls, under the real file's names and
 * arguments; deleted when the real file comes in.
 */
public class FragmentChat extends Fragment
{
	public static FragmentChat newInstance(final long contactableId, final boolean isGroup)
	{
		final FragmentChat fragment = new FragmentChat();
		final Bundle args = new Bundle();
		args.putLong("CONTACTABLE_ID", contactableId);
		args.putBoolean("CONTACTABLE_IS_GROUP", isGroup);
		args.putBoolean("ARG_AUTO_JOIN_GROUP", false);
		fragment.setArguments(args);
		return fragment;
	}

	/** Dismisses the sheets and dialogs this chat opened, before another chat replaces it. */
	public void dismissChildSheets()
	{
		for (final androidx.fragment.app.Fragment child : getChildFragmentManager().getFragments())
		{
			if (child instanceof androidx.fragment.app.DialogFragment)
			{
				((androidx.fragment.app.DialogFragment) child).dismissAllowingStateLoss();
			}
		}
	}

	public boolean handleBackPress()
	{
		return false;
	}

	public ContactableIdentifier getContactableIdentifier()
	{
		final Bundle args = getArguments();
		final long contactableId = args == null ? -1L : args.getLong("CONTACTABLE_ID", -1L);
		return contactableId > 0 ? new ContactableIdentifier(contactableId, isGroupChat2()) : null;
	}

	public boolean consumeJoinedGroupPending()
	{
		return false;
	}

	public boolean isGroupChat2()
	{
		final Bundle args = getArguments();
		return args != null && args.getBoolean("CONTACTABLE_IS_GROUP", false);
	}
}
