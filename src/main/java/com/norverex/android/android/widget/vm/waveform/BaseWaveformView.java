/*
 * Draws a scrolling bar waveform from the shared amplitude list, with the newest value at the
 * right edge. Subclasses fill that list and advance barProgress. onDraw records the width in
 * viewWidth and paints bars leftward until it reaches the progress boundary. Bars near the
 * boundary and the first ten bars use translucent paints that initPaints builds.
 */
package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norverex.android.ResourceIds;
import com.norverex.android.util.UiHelper;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseWaveformView extends View {
    protected Context context;
    private Paint barPaint;
    private Paint[] alphaPaints;
    protected final LinkedList amplitudes = new LinkedList();
    /**
     * Fraction of one bar step by which all bars shift left; with the default sizes, 0.5 moves
     * them 5 pixels in from the right edge.
     */
    protected float barProgress = 0;
    protected float barWidth = 8;
    protected float barGap = 2;
    protected float barDuration = 0.5f;
    /**
     * Holds -1 until the first onDraw stores the real width, and subclasses read it from there.
     */
    protected float viewWidth = -1;
    private int progressBoundary = 0;
    private boolean fadeEnabled = true;

    public BaseWaveformView(final Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public BaseWaveformView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public void setProgressBoundary(int boundary) {
        this.progressBoundary = boundary;
        invalidate();
    }

    public void clearAmplitudes() {
        amplitudes.clear();
        invalidate();
    }

    public void initPaints() {
        int color = UiHelper.getThemeColor(ResourceIds.resourceLowerN, getContext());
        barPaint = new Paint();
        barPaint.setColor(color);
        alphaPaints = new Paint[10];
        for (int i = 0; i < alphaPaints.length; ++i) {
            alphaPaints[i] = new Paint();
            alphaPaints[i].setColor(color);
            // The cast happens before the multiply, so alphas step by 25: index 0 is fully
            // transparent and index 9 is 225.
            alphaPaints[i].setAlpha((int) (255.0f / alphaPaints.length) * i);
        }
    }


    /**
     * Returns the live internal list rather than a copy, so edits made through it appear on the
     * next redraw.
     */
    public List<Integer> getAmplitudes() {
        return amplitudes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewWidth = getWidth();
        final float barProgressOffset = (barWidth + barGap) * barProgress;
        float xPos = viewWidth - barProgressOffset;
        float mid = getHeight() / 2f;

        for (int i = 0; i < amplitudes.size(); ++i) {
            int amp = (int) amplitudes.get(i);
            float fullRadius = getHeight() / 2f * 0.75f;
            // With height 200, fullRadius is 75, so amplitude 40 gives 30, and the +2 makes a bar
            // from mid-32 to mid+32; amplitude 0 still draws a 4-pixel stub.
            float h = amp * (fullRadius / 100f);
            int h2 = (int) (h) + 2;
            Paint paint = barPaint;
            if (xPos < progressBoundary) {
                break;
            }
            // Within ten bar steps of the boundary, the index is 10 minus span/distance, where
            // span is 100 with the default sizes. A bar 50 pixels away gets index 8 and one 10
            // pixels away gets index 0. Tiny distances give huge quotients that the clamp pins to
            // 0.
            if (fadeEnabled && (xPos < progressBoundary + (barWidth + barGap) * alphaPaints.length)) {
                int paintIndex = alphaPaints.length - (int) ((((barWidth + barGap) * alphaPaints.length) / (xPos - progressBoundary)));
                paintIndex = paintIndex >= alphaPaints.length ? alphaPaints.length - 1 : paintIndex < 0 ? 0 : paintIndex;
                paint = alphaPaints[paintIndex];
            } else if (i < alphaPaints.length) {
                paint = alphaPaints[i];
            }
            canvas.drawRoundRect(xPos, mid - h2, xPos + barWidth, mid + h2, 2, 2, paint);
            xPos -= (barWidth + barGap);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        invalidate();
    }

    public void setAmplitudes(List<Integer> items) {
        amplitudes.clear();
        for (int i = 0; i < items.size(); i++) {
            amplitudes.add(items.get(i));
        }
    }

    public void setBarDuration(float barDuration) {
        this.barDuration = barDuration;
    }

    public void setBarGap(float barGap) {
        this.barGap = barGap;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }
}
