/*
 * Shows voice-message playback and buffering on a SeekBar inflated from a layout that subclasses
 * can swap by overriding inflateView. Progress values are fractions from 0 to 1, scaled onto the
 * bar's 0–100000 range. Seek bar changes go to a PlaybackSeekBarListener given this view, and
 * callers can store a ScrubListener for scrub positions.
 */
package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;

public class VMPlaybackView extends FrameLayout {
    SeekBar seekBar;
    boolean touchEnabled = false;

    ScrubListener scrubListener;

    public VMPlaybackView(Context context) {
        super(context);
        init();
    }

    public VMPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // inflateView is overridable and called from the constructors, so overrides run before
        // subclass fields are initialised. The inflated layout must contain vm_seek_bar.
        seekBar = (SeekBar) inflateView().findViewById(ViewIds.vm_seek_bar);
        // A large maximum gives fine positioning: a fraction of 0.25 becomes progress 25000.
        seekBar.setMax(100000);
        // Left and bottom padding are zeroed, while top and right keep their existing values.
        seekBar.setPadding(0, seekBar.getPaddingTop(), seekBar.getPaddingRight(), 0);
        // Forced left to right, so progress fills from the left even under a right-to-left layout.
        seekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));
    }

    public void setBufferProgress(float progress) {
        // The cast truncates, so 0.123456 becomes 12345.
        seekBar.setSecondaryProgress((int) (progress * 100000));
    }

    public void setPlaybackProgress(float progress) {
        seekBar.setProgress((int) (progress * 100000));
    }

    public void setScrubListener(ScrubListener listener) {
        scrubListener = listener;
    }

    public void setTouchEnabled(boolean touch) {
        if (touch) {
            seekBar.setEnabled(true);
        } else {
            seekBar.setEnabled(false);
        }
    }

    protected View inflateView(){
        return inflate(getContext(), Layouts.vm_playback, this);
    }

    public void hideThumb() {
        // mutate() ensures the transparent thumb affects only this bar, not other views that share
        // the same drawable state.
        seekBar.getThumb().mutate().setAlpha(0);
    }

    public interface ScrubListener {
        public void onScrubStart(float position);
        public void onScrubProgress(float position);
        public void onScrubEnd(float position);
    }

}
