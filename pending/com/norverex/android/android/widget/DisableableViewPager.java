/*
 * Wraps an RTL-aware ViewPager so that swiping between pages can be switched off. While
 * pagingEnabled is false, the pager neither intercepts nor handles touch events, which leaves them
 * to child views. Interception also requires exactly one pointer. Exceptions thrown by the
 * superclass during interception are logged and treated as no interception.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import core.util.logging.Logger;
import klogi.com.RtlViewPager;

public class DisableableViewPager extends RtlViewPager {
    private static final String LOG_TAG = DisableableViewPager.class.getSimpleName();
    /**
     * Public, so callers may set it directly as well as through setPagingEnabled; both paths take
     * effect on the next touch event.
     */
    public boolean pagingEnabled = true;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // A true result refuses interception. If this check throws, the exception is only
            // logged and the normal single-pointer path below still runs.
            if (c()) {
                return false;
            }
        } catch (Exception e) {
            Logger.logException(LOG_TAG, "Exception encountered, you may want to remove the check in "
                    + DisableableViewPager.class.getSimpleName() + ".onInterceptTouchEvent(MotionEvent)", e);
        }
        // Events with two or more pointers are never intercepted, so multi-touch gestures reach
        // the children.
        if (pagingEnabled && (event.getPointerCount() == 1)) {
            try { // the pager may throw while intercepting; such exceptions are expected
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                Logger.logException(LOG_TAG, "Expected exception", e);
                // Returning false after a failure lets the event continue to the child views.
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is disabled, false reports the event as unhandled, so the pager does not
        // scroll.
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
