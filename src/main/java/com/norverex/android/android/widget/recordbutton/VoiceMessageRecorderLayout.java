package com.norverex.android.android.widget.recordbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.databinding.VoiceRecordBinding;
import com.norverex.android.gui.widget.FormHost;
import com.norverex.android.sound.SoundManager;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Temporary placeholder of pending/.../android/widget/recordbutton/VoiceMessageRecorderLayout.java
 * (the voice message recorder, which waits on the waveform views, VoiceRecordBinding and the sound
 * manager): a plain layout for the chat bar with the members the chat screen calls, under the real
 * file's names, and its record button; it records nothing. Deleted when the real file comes in.
 */
public class VoiceMessageRecorderLayout extends FrameLayout
{
	public VoiceRecordBinding binding;

	public VoiceMessageRecorderLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		final NorverexRecordButton recordButton = new NorverexRecordButton(context, null);
		addView(recordButton);
		binding = new VoiceRecordBinding(this, recordButton);
	}

	public void setLayoutStateListener(LayoutStateListener layoutStateListener)
	{
	}

	public void setContact(final ContactableIdentifier contactableIdentifier)
	{
	}

	public void resetRecorder()
	{
	}

	public void setKeyboardShown2(boolean keyboardShown)
	{
	}

	public void release()
	{
	}

	public void bind(final ProfileStateSource subSource, final VoiceMessageRecorderViewModel controller,
	                 final SoundManager soundPlayer, final CoroutineDispatcher uiDispatcher)
	{
	}

	public void setChatBarProvider(FormHost provider)
	{
	}

	public interface LayoutStateListener
	{
		void onRecordingFinished();

		void onRecordingStarted();

		void onRecordingReset();
	}
}
