package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that performs a long click and then consumes the rest of that touch instead of seeking.
 */
public class VMSeekBar extends AppCompatSeekBar {
    // Tracks whether a long press happened and whether its long click was handled,
    // so that onTouchEvent() can decide whether to consume the event
    private boolean longPressPending = false;
    private boolean longClickHandled = false;

    private final GestureDetector gestureDetector =
            new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    longPressPending = true;
                    longClickHandled = performLongClick();
                }
            });

    public VMSeekBar(Context context) {
        super(context);
    }

    public VMSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled bar consumes nothing, so touches fall through to parent views.
        if (!isEnabled()) {
            return false;
        }

        // Read before the ACTION_UP reset, so the up event that ends a long press is still
        // consumed.
        boolean clickHandled = longPressPending;

        if (ev != null && (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Reset long click check
            longPressPending = false;
        }

        gestureDetector.onTouchEvent(ev);

        // Consume event only if long click event handled, otherwise let standard SeekBar events go through,
        // by calling super.onTouchEvent()
        if (clickHandled && longClickHandled) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
