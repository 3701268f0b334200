/*
 * A horizontally scrolling strip of achievement views that implements AchievementsView. Views are
 * added to an inner LinearLayout, found by id after inflation, using small-size layout params from
 * AchievementLayoutHelper. For the Arabic locale each new view is inserted at the front, so the
 * order comes out reversed. Batch adds invalidate the layout only once. Touch handling stops
 * ancestors from intercepting a gesture between down and up or cancel, so a parent cannot take
 * over a horizontal scroll in progress.
 */
package com.norverex.android.android.widget.ptab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;

import java.util.List;
import java.util.Locale;

public class ScrollableAchievements extends HorizontalScrollView implements AchievementsView {

    /**
     * Null until onFinishInflate, so adding or removing achievements before inflation would throw
     * a NullPointerException.
     */
    private LinearLayout achievementsLayout;

    public ScrollableAchievements(Context context) {
        super(context);
    }

    public ScrollableAchievements(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableAchievements(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Batch callers pass invalidate as false and redraw once after the loop instead of once per
     * view.
     */
    private void addAchievementView(View v, boolean invalidate) {
        LinearLayout.LayoutParams params = AchievementLayoutHelper.createLayoutParams(getContext(),
                DimenRes.achievement_view_size_small, DimenRes.achievement_view_margin);
        
        Locale locale = Locale.getDefault();
        // Lowercasing with Locale.US keeps the comparison independent of the device's own case
        // rules.
        String currentLanguage = locale.getLanguage().toLowerCase(Locale.US);
        
        // Arabic is read from right to left, the order of the achievements must be flipped
        if (currentLanguage.equals("ar")) {
            // Inserting at index 0 each time reverses the order: adding A, B, C yields C, B, A on
            // screen.
            achievementsLayout.addView(v, 0, params);
        } else {
            achievementsLayout.addView(v, params);
        }

        if (invalidate) {
            achievementsLayout.postInvalidate();
        }
    }

    @Override
    public void removeAllAchievements() {
        achievementsLayout.removeAllViews();
        achievementsLayout.postInvalidate();
    }

    @Override
    public void addAchievements(List list) {
        for (Object viewObject : list) {
            View view = (View) viewObject;
            addAchievementView(view, false);
        }
        achievementsLayout.postInvalidate();
    }

    @Override
    public void onFinishInflate() {
        achievementsLayout = (LinearLayout) findViewById(IdRes.ptab_achievements_linearLayout);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The switch only toggles parent interception; it never consumes the event itself.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Keep the parent from intercepting the touch events while the achievements are scrolled
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Let the parent intercept the touch events again
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Returning the superclass result keeps the normal horizontal scrolling behaviour.
        return super.onTouchEvent(ev);
    }

}
