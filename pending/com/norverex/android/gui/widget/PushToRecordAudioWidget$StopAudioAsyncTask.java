/*
 * Ends a recording for stopRecording2 by stopping and releasing the shared recorder off the UI
 * thread. The captured bytes are then handed back to the widget on the UI thread.
 */
package com.norverex.android.gui.widget;

import android.os.AsyncTask;

import com.norverex.android.audio.AudioRecorder;
import com.norverex.android.util.ErrorReporter;
import com.norverex.core.Logger;

class PushToRecordAudioWidget$StopAudioAsyncTask
    extends AsyncTask<Void, Void, byte[]>
  {
    final PushToRecordAudioWidget widget;

    PushToRecordAudioWidget$StopAudioAsyncTask(PushToRecordAudioWidget widget)
    {
      this.widget = widget;
    }

    @Override
    protected byte[] doInBackground(Void... params) { byte[] data = null;
      AudioRecorder ar = AudioRecorder.getInstance();

      try
      {
        data = ar.stop();
        ar.release();
      }
      catch (OutOfMemoryError oom)
      {
        // Running out of memory while stopping is logged and reported, not rethrown; data stays
        // null, so onPostExecute takes the abort path.
        Logger.error(PushToRecordAudioWidget.TAG, PushToRecordAudioWidget$StopAudioAsyncTask.class
          .getSimpleName() + ": " + OutOfMemoryError.class.getSimpleName());
        String reason = "stop recording";
        ErrorReporter.report(this.widget.getContext(), "push to talk", reason, oom);
      }

      return data; }

    @Override
    protected void onPostExecute(byte[] data)
    {
      // Null data starts the abort task, whose own onPostExecute re-enables the control, so
      // onRecStopped2 is not called on this branch.
      if (data == null) {
        this.widget.abortRecording2();
      } else {
        this.widget.commitRecording2(data);
        this.widget.onRecStopped2();
      }
    }
  }
