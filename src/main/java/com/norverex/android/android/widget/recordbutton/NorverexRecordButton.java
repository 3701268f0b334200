package com.norverex.android.android.widget.recordbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Temporary placeholder of pending/.../android/widget/recordbutton/NorverexRecordButton.java (the
 * voice recorder's button): the member the chat screen calls, under the real file's name. Deleted
 * when the real file comes in.
 */
public class NorverexRecordButton extends LinearLayout
{
	public NorverexRecordButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRecordDisabled(boolean recordDisabled)
	{
		setEnabled(!recordDisabled);
	}
}
