/*
 * A step-by-step ViewPager whose pages are supplied as views through setSteps, optionally in
 * reverse order, and whose swipes are filtered by isEventAllowed against lastReachableStep. When
 * reversed, setCurrentItem maps step numbers onto the mirrored page positions. initialise installs
 * a 500 ms scroller by reflection and a page transformer that fades and shrinks pages as they
 * move.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.norverex.common.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager with slower automatic scrolling that only lets the user swipe
 * to steps up to the last reachable one.
 */
public class StepViewPager
        extends ViewPager {

    private static final String TAG = StepViewPager.class.getSimpleName();

    /**
     * X of the last ACTION_DOWN, which isMovingAllowed uses to tell the swipe direction.
     */
    private float lastTouchX;

    private boolean reversed;

    /**
     * Steps before this one may be swiped freely; it is compared with step numbers counted from
     * the first step, also when reversed.
     */
    private int lastReachableStep;
    private StepPagerAdapter stepAdapter;

    private class PageFadeTransformer
            implements PageTransformer {
        @Override
        public void transformPage(View view, float pos) {
            float startScale = (float) 0.75;
            float scaleFactorSpan = 1 - startScale;

            // For pos from -1 to 0 the page gets alpha 1 + pos and a scale from 0.75 to 1, e.g.
            // pos -0.5 gives alpha 0.5 and scale 0.875; pages from 0 to 1 only fade with alpha 1 -
            // pos, and pages beyond 1 get alpha 0.
            float scaleFactor = startScale + scaleFactorSpan * (1 - Math.abs(pos));

            float alpha = 0;

            if (pos <= 0) {
                alpha = 1 - (0 - pos);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
            else if(pos <= 1){
                alpha = 1 - pos;
            }

            view.setAlpha(alpha);

        }
    }

    private class SlowScroller
            extends Scroller {
        public SlowScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignores the requested duration, so every scroll started through this scroller takes
            // 500 ms.
            super.startScroll(startX, startY, dx, dy, 500);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 500);
        }
    }

    private class StepPagerAdapter
            extends PagerAdapter {

        private List<View> views;

        public StepPagerAdapter() {
            views = new ArrayList<View>();
        }

        public void setViews(List<View> views, boolean reversed) {
            this.views.clear();
            if(!reversed){
                this.views.addAll(views);
            }
            else{
                for(View v : views){
                    // Each view is inserted at the front, so steps a, b, c become pages c, b, a.
                    this.views.add(0, v);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the page view itself.
            return (view == (View) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    public StepViewPager(Context context) {
        super(context);
        initialise();
    }

    public StepViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialise();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(!reversed){
            super.setCurrentItem(item, smoothScroll);
        }
        else{
            // Mirrors the step number, e.g. step 1 of 5 becomes page 3.
            super.setCurrentItem(stepAdapter.getCount() - 1 - item, smoothScroll);
        }
    }

    private boolean isEventAllowed(MotionEvent e) {
        try {
            int actualCurrentItem = getCurrentItem();
            int totalSteps = stepAdapter.getCount();
            // First step: swiping is allowed only once a later step is reachable.
            if ((reversed == false && actualCurrentItem == 0) || (reversed == true && actualCurrentItem == totalSteps-1)) {  //if it's the first step
                if (lastReachableStep > 0) {
                    return true;
                }
            } else if (actualCurrentItem > 0  && actualCurrentItem < totalSteps -1) { //if it's not the first or last step
                // Middle step: before lastReachableStep any swipe is allowed; at or past it,
                // isMovingAllowed lets through only the swipe back toward earlier steps.
                if ((reversed ? totalSteps - 1 - actualCurrentItem : actualCurrentItem) < lastReachableStep) { //if it was previously reached
                    return true;
                } else {
                    return isMovingAllowed(e); //otherwise only allow swiping in the permitted direction
                }
            } else if ((reversed == false && actualCurrentItem == totalSteps-1 )||(reversed == true && actualCurrentItem == 0 )) { //if it's the last step
                return true;
            }
        } catch (Exception ex) {
            // Any exception is logged and the event is refused by the return false below.
            Logger.error(TAG, "checkEvent() "+ex.getClass().getSimpleName()+": "+ex.getMessage(), ex);
        }
        return false;
    }

    private void initialise() {

        this.lastTouchX = 0;
        this.reversed = false;

        setLastReachableStep(0);

        stepAdapter = new StepPagerAdapter();
        setAdapter(stepAdapter);

        try {
            Field mScroller;
            // Replaces ViewPager's private mScroller field through reflection; if the field cannot
            // be found or set, the error is logged and the default scroll speed stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowScroller scroller = new SlowScroller(getContext());
            mScroller.set(this, scroller);
        }catch(Exception e){
            Logger.error(TAG, "initialise() Could not set scroller: "+e.getClass().getSimpleName()+": "+e.getMessage(), e);
        }

        setPageTransformer(true, new PageFadeTransformer());

    }

    public int getLastReachableStep() {
        return lastReachableStep;
    }

    public int getStepCount() {
        return stepAdapter.getCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(isEventAllowed(e)){
            return super.onInterceptTouchEvent(e);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Stops ancestors from intercepting the rest of this gesture, even when the pager itself
        // then refuses the event.
        getParent().requestDisallowInterceptTouchEvent(true);
        if(isEventAllowed(e)){
            return super.onTouchEvent(e);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if(!reversed){
            super.setCurrentItem(item);
        }
        else{
            super.setCurrentItem(stepAdapter.getCount() - 1 - item);
        }
    }

    public void setLastReachableStep(int lastReachableStep) {
        this.lastReachableStep = lastReachableStep;
    }

    public void setSteps(List<View> steps, boolean reversed) {
        stepAdapter.setViews(steps, reversed);
        this.reversed = reversed;
    }

    /**
     * ACTION_DOWN stores the x and is allowed; UP and MOVE are allowed only when the finger is
     * right of that x, or left of it when reversed; every other action is allowed.
     */
    public boolean isMovingAllowed(MotionEvent e){
        int action = e.getAction();
        boolean result = true;
        switch(action){
            case MotionEvent.ACTION_DOWN:
                lastTouchX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float currentX = e.getX();
                result = (!reversed && currentX > lastTouchX)||(reversed && currentX < lastTouchX);
                break;
        }
        return result;
    }

}
