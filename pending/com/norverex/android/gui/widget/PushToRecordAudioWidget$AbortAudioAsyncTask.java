/*
 * Clears up after an aborted recording. Off the UI thread, it releases the shared recorder, resets
 * the voice message manager and clears the widget's aborted flag. Back on the UI thread, it
 * re-enables the record control through onRecStopped2.
 */
package com.norverex.android.gui.widget;

import android.os.AsyncTask;

import com.norverex.android.audio.AudioRecorder;
import com.norverex.core.controller.voice.VoiceMessageManager;

class PushToRecordAudioWidget$AbortAudioAsyncTask
    extends AsyncTask<Void, Void, Void>
  {
    final PushToRecordAudioWidget widget;

    PushToRecordAudioWidget$AbortAudioAsyncTask(PushToRecordAudioWidget widget)
    {
      this.widget = widget;
    }

    @Override
    protected Void doInBackground(Void... params) {
      AudioRecorder.getInstance().release();
      VoiceMessageManager.getInstance().reset();
      this.widget.aborted = false;
      return null;
    }

    @Override
    protected void onPostExecute(Void ignore) {
      this.widget.onRecStopped2();
    }
  }
