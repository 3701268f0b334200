/*
 * Wraps an inflated seek bar and maps fractional positions from 0 to 1 onto its integer range.
 * Callers push playback and buffer fractions in, and user drags come back through ScrubListener
 * only between the start and stop tracking callbacks. Subclasses pick the layout by overriding
 * inflateView, which the constructors call.
 */
package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;

public class PlaybackProgressView extends FrameLayout {

    public interface ScrubListener {
        void onScrub(float position);
    }

    private SeekBar seekBar;
    private boolean scrubbing = false;
    private ScrubListener scrubListener;

    public PlaybackProgressView(Context context) {
        super(context);
        setupSeekBar();
    }

    public PlaybackProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSeekBar();
    }

    private void setupSeekBar() {
        seekBar = inflateView().findViewById(ViewIds.seekBar);
        // Uses 100000 steps per unit, so position 0.25 becomes progress 25000, and progress 25000
        // is reported back as 0.25.
        seekBar.setMax(100000);
        seekBar.setPadding(0, seekBar.getPaddingTop(), seekBar.getPaddingRight(), 0);
        // Fixed left-to-right so progress grows from the left whatever the locale direction.
        seekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The scrubbing check keeps setPlaybackProgress calls from being echoed to the
                // listener as scrubs.
                if (scrubListener != null && scrubbing) {
                    scrubListener.onScrub((float) i / (float) 100000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                scrubbing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scrubbing = false;
            }
        });
        // A long press on the seek bar is reported as a long click on this container.
        seekBar.setOnLongClickListener((view) -> PlaybackProgressView.this.performLongClick());
    }

    /**
     * Inflates into this view and returns the root, in which setupSeekBar looks up the seek bar by
     * id.
     */
    protected View inflateView() {
        return View.inflate(getContext(), ResourceIds3.playbackProgressLayout, this);
    }

    public void setBufferProgress(float position) {
        seekBar.setSecondaryProgress((int) (position * 100000));
    }

    public void setPlaybackProgress(float position) {
        seekBar.setProgress((int) (position * 100000));
    }

    public void setScrubListener(ScrubListener scrubListener) {
        this.scrubListener = scrubListener;
    }

    public void setTouchEnabled(boolean enabled) {
        if (enabled) {
            seekBar.setEnabled(true);
            return;
        }
        seekBar.setEnabled(false);
    }
}
