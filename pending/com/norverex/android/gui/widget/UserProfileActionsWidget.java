/*
 * Shows the block, chat and add/remove buttons of a user profile and sends their clicks on.
 * onFinishInflate looks up the three LabeledButtons. updateContactData, which must run after that,
 * picks labels and theme icons from the account's blocked and contact flags and installs new click
 * listeners that capture that account. Block and add/remove clicks go to a ContactActionListener,
 * which is held through a WeakReference and fetched at click time. Chat clicks go to a
 * ChatClickListener built on the hosting context. setAddDeleteButtonState changes the add/remove
 * label and icon but keeps the listener.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.IdResources;
import com.norverex.android.StringResources;
import com.norverex.android.android.widget.LabeledButton;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.listener.ChatClickListener;
import com.norverex.android.listener.ChatHost;
import com.norverex.android.listener.ContactActionListener;
import com.norverex.core.Logger;
import com.norverex.core.model.chat.ContactActionData;
import com.norverex.core.model.contact.AccountInfo;

import java.lang.ref.WeakReference;

public class UserProfileActionsWidget extends LinearLayout {

	private static final String TAG = UserProfileActionsWidget.class.getSimpleName();
	
	private LabeledButton blockButton;
    private LabeledButton chatButton;
    private LabeledButton addDeleteButton;
    
    /**
     * A weak reference, so this widget does not keep the listener alive. Once the listener has
     * been collected, clicks are dropped after a logged warning.
     */
    private WeakReference<ContactActionListener> contactActionListener;
	
	public UserProfileActionsWidget(Context context) {
		super(context);
	}

	public UserProfileActionsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * LinearLayout's three-argument constructor needs API 11, hence the annotation.
	 */
	@TargetApi(11)
	public UserProfileActionsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		chatButton = (LabeledButton) findViewById(IdResources.userprofile_button_chat);
        blockButton = (LabeledButton) findViewById(IdResources.userprofile_button_blockunblock);
        addDeleteButton = (LabeledButton) findViewById(IdResources.userprofile_button_adddelete);
	}

	/**
	 * Each call replaces all three click listeners, so clicks always act on the account passed
	 * most recently. The parameter is final so the anonymous listeners can capture it.
	 */
	public void updateContactData(final AccountInfo accountInfo) {
		Logger.debug(TAG, "updateContactData()");
        // block/unblock
        if (accountInfo.isBlocked()) {
        	blockButton.setLabelText(getResources().getString(StringResources.unblock));
            int res = ThemeUtils.getResourceId(AppPreferenceKeys.profileButtonActionUnblock,
                    getContext());
        	blockButton.setIconResId(res);
        } else {
        	blockButton.setLabelText(getResources().getString(StringResources.block));
            int res = ThemeUtils.getResourceId(AppPreferenceKeys.profileButtonActionBlock,
                    getContext());
        	blockButton.setIconResId(res);
        }
        blockButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The listener is looked up at click time. The click is ignored if it is not set
        		// or no longer reachable.
        		ContactActionListener listener = getOnContactActionListener();
        		if (listener != null) {
        			listener.blockButtonClick(accountInfo);
        		}
        	}
        });

        // add/remove
        if (accountInfo.isContact()) {
        	addDeleteButton.setLabelText(getResources().getString(StringResources.remove));
            int res = ThemeUtils.getResourceId(AppPreferenceKeys.profileButtonActionDelete,
                    getContext());
        	addDeleteButton.setIconResId(res);
        } else {
        	addDeleteButton.setLabelText(getResources().getString(StringResources.add));
        	int res =  ThemeUtils.getResourceId(AppPreferenceKeys.profileButtonActionAdd,
                    getContext());
        	addDeleteButton.setIconResId(res);
        }
        addDeleteButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Uses the same click-time lookup as the block button, so a listener set after
        		// this call still receives the click.
        		ContactActionListener listener = getOnContactActionListener();
        		if (listener != null) {
        			listener.addDeleteButtonClick(accountInfo);
        		}
        	}
        });
        
        // The context is cast to ChatHost, so this widget must live in a context that implements
        // it. Otherwise updateContactData throws ClassCastException.
        chatButton.setOnClickListener(new ChatClickListener(
                (ChatHost) getContext(),
                new ContactActionData(accountInfo)));
	}
	
	/**
	 * false gives the Remove label and delete icon, which is what updateContactData shows for a
	 * contact. true gives the Add label and add icon, as for a non-contact.
	 */
	public void setAddDeleteButtonState(boolean enabled) {
	    if (!enabled) {
	        addDeleteButton.setLabelText(getResources().getString(StringResources.remove));
	        int res = ThemeUtils.getResourceId(AppPreferenceKeys.profileButtonActionDelete,
                    getContext());
	        addDeleteButton.setIconResId(res);
        } else {
            addDeleteButton.setLabelText(getResources().getString(StringResources.add));
            int res =  ThemeUtils.getResourceId(AppPreferenceKeys.profileButtonActionAdd,
                    getContext());
            addDeleteButton.setIconResId(res);
        }
	}
	
    /**
     * Passing null stores an empty reference, which the getter treats the same as no listener.
     */
    public void setOnContactActionListener(ContactActionListener listener) {
        contactActionListener = new WeakReference<ContactActionListener>(listener);
    }
    
    /**
     * Returns null and logs a warning both when no listener was ever set and when the one set has
     * been collected. Callers must check for null.
     */
    final ContactActionListener getOnContactActionListener() {
    	ContactActionListener listener = null;
    	if (contactActionListener != null) {
    		listener = contactActionListener.get();
    	}
    	if (listener == null) {
			Logger.warn(TAG, "getOnContactActionListener() not set");
    	}
    	return listener;
    }
}
