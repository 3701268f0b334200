package com.norverex.android.android.widget.vm.waveform;

import android.widget.SeekBar;

/**
 * VMPlaybackView's seek bar listener: a drag by the user is passed on to the view's scrub listener
 * as a fraction of the bar (progress over its max).
 */
class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final VMPlaybackView view;

    PlaybackSeekBarListener(VMPlaybackView view) {
        this.view = view;
    }

    private static float position(SeekBar seekBar) {
        return (float) seekBar.getProgress() / seekBar.getMax();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && view.scrubListener != null) {
            view.scrubListener.onScrubProgress(position(seekBar));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (view.scrubListener != null) {
            view.scrubListener.onScrubStart(position(seekBar));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (view.scrubListener != null) {
            view.scrubListener.onScrubEnd(position(seekBar));
        }
    }
}
