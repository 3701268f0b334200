package com.norverex.android.android.widget.recordbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Temporary placeholder of pending/.../android/widget/recordbutton/VoiceMessageRecorderLayout.java
 * (the voice message recorder, which waits on the waveform views, VoiceRecordBinding and the sound
 * manager): a plain layout for the chat bar; deleted when the real file comes in.
 */
public class VoiceMessageRecorderLayout extends FrameLayout
{
	public VoiceMessageRecorderLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
}
