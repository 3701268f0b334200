package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Scrolling waveform. While playing, new amplitudes enter at the right edge; when idle, the source
 * list is resampled to fit the width.
 */
public class RecorderWaveformView extends BaseWaveformView {

    public interface WaveformBar {
        int getOffset();

        void release();
    }

    private boolean playing = false;
    private int lastWidth = 0;
    private final List bars = new ArrayList();
    private Runnable tickRunnable;
    private Supplier sourceAmpSupplier;

    public RecorderWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void shiftBars(final float frameDuration, int amp) {
        // frameDuration is in milliseconds and barDuration in seconds. With 0.5 s bars, a 16 ms
        // frame adds 0.032, so a new bar arrives about every 31 frames.
        barProgress += frameDuration / (barDuration * 1000f);
        // a full bar has elapsed: push the new amplitude and drop bars that scrolled out of view
        if (barProgress >= 1) {
            amplitudes.addFirst(amp);
            // Subtracting instead of zeroing keeps the overshoot, so bar timing does not drift.
            barProgress -= 1f;
            float contentWidth =
                (barWidth + barGap) * amplitudes.size();
            // With 8 px bars, 2 px gaps and 30 amplitudes the content is 300 px, so on a 1080 px
            // view the cutoff is 780.
            float cutoff = viewWidth - contentWidth;
            // Bars are removed after the loop because removing while iterating would throw
            // ConcurrentModificationException.
            List<WaveformBar> toRemove = new ArrayList<>();
            for (WaveformBar bar : (List<WaveformBar>) bars) {
                if (bar.getOffset() >= cutoff) {
                    bar.release();
                    toRemove.add(bar);
                }
            }
            for (WaveformBar bar : toRemove) {
                bars.remove(bar);
            }
        }
        invalidate();
    }

    public void addBar(WaveformBar addBar) {
        bars.add(addBar);
    }

    /**
     * Re-samples the source AmplitudeList if needed
     *
     * @param sourceAmplitudes source amplitude list for which we want to calculate # of bars
     * @return true if view knows how many bars can fit, false if it needs to re-render
     */
    public boolean resampleAmplitudes(LinkedList<Integer> sourceAmplitudes) {
        int w = getWidth();
        if (w == 0 || sourceAmplitudes.isEmpty()) { // no width or no source amplitudes
            invalidate();
            // Recording the width means onDraw() retries only after the width changes.
            lastWidth = w;
            return false;
        }
        // A 1080 px view with 10 px slots gets 108 bars.
        int targetBarCount = (int) (w / (barWidth + barGap));
        // Only the count is compared, so a source with new content but the same fitting count is
        // not re-read.
        if (targetBarCount == this.amplitudes.size()) { // amplitudes all calculated
            return true;
        }

        amplitudes.clear();

        for (int i = 0; i < targetBarCount; i++) {
            // Takes the sample at the proportional position, rounded down. For 108 bars over 500
            // samples, bar 54 takes index 249. The last sample is used only when the source has
            // one element.
            int index = (int) (((float) i / (float) targetBarCount) * (sourceAmplitudes.size() - 1));
            double amp = sourceAmplitudes.get(index);
            amplitudes.add((int) amp);
        }
        invalidate();
        lastWidth = w;
        return true;
    }

    /**
     * Animates bars, taking the amplitude for each frame from the given source
     *
     * @param iterator supplies the amplitude to display at the current frame
     */
    public void startPlayback(final WaveformIntProvider iterator) {
        clearAmplitudes();
        playing = true;
        invalidate();
        // A runnable that already exists keeps the iterator it was built with. A new one is
        // created only after stopPlayback() clears the field.
        if (tickRunnable == null) {
            tickRunnable = new Runnable() {
                long lastTime = System.currentTimeMillis();

                @Override
                public void run() {
                    // Once playing is false the runnable stops reposting itself, which ends the
                    // loop.
                    if (playing && tickRunnable == this) {
                        long currentTime = System.currentTimeMillis();
                        shiftBars(currentTime - lastTime, iterator.next());
                        post(tickRunnable);
                        lastTime = currentTime;
                    }
                }
            };
            post(tickRunnable);
        }
    }

    public void stopPlayback() {
        playing = false;
        tickRunnable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceAmpSupplier == null) {
            throw new IllegalStateException("SourceAmpListSupplier is null. Did you forget to set it?");
        }
        // While playing, amplitudes come from shiftBars(), and resampling here would overwrite
        // them.
        if (!playing && lastWidth != getWidth()) {
            resampleAmplitudes((LinkedList<Integer>) sourceAmpSupplier.get());
        }
        super.onDraw(canvas);
    }

    public void setSourceAmpListSupplier(Supplier<LinkedList<Integer>> supplier) {
        sourceAmpSupplier = supplier;
    }
}
