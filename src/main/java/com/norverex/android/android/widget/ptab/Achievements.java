/*
 * A horizontal scroll strip that holds achievement views in an inner linear layout, gives each
 * child a click listener bound to its position, and keeps the parent view from intercepting
 * touches while the user presses inside it. onFinishInflate must run before any view is added,
 * because it looks up the layout that every add call uses. A click records the child's index and
 * shows a short toast with that index and the API level.
 */
package com.norverex.android.android.widget.ptab;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norverex.android.R;

public class Achievements extends HorizontalScrollView {

	private LinearLayout mAchievementsLinearLayout;
	/**
	 * Written by each child's click listener; the value is the index captured when that listener
	 * was set, not one looked up at click time.
	 */
	private int lastAchievementClickedIndex;
	
	public Achievements(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Achievements(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public void onFinishInflate() {
    	mAchievementsLinearLayout = (LinearLayout)findViewById(R.id.ptab_achievements_linearLayout);
    }
	
    public void addAchievement(final View pAchievementView)
    {
    	// Register click and touch listeners on the added view, using its position as index
    	mAchievementsLinearLayout.addView(pAchievementView);
    	int lNewAchievementIndex = mAchievementsLinearLayout.getChildCount()-1;
    	setChildViewOnClickListener(pAchievementView, lNewAchievementIndex);
    }
    
    public void setAchievement(View pView, int pIndex)
    {
    	mAchievementsLinearLayout.addView(pView, pIndex);
    	setChildViewOnClickListener(pView, pIndex);
    	// Inserting at pIndex shifts every later child one place right, so each gets a fresh
    	// listener with its new index; e.g. inserting at 1 among three children moves the old
    	// child 1 to index 2.
    	for (int i = mAchievementsLinearLayout.indexOfChild(pView) + 1; i < mAchievementsLinearLayout.getChildCount(); i++) {
    		setChildViewOnClickListener(mAchievementsLinearLayout.getChildAt(i), i);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent pEvent)
    {
    	switch(pEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // On press the parent is asked not to intercept, so this scroll view keeps the
                // gesture; release or cancel hands interception back.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
    	return super.onTouchEvent(pEvent);
    }
    
    private void setChildViewOnClickListener(View pChildView, final int pClickedAchievementIndex)
    {
    	pChildView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View pView) {
				lastAchievementClickedIndex = pClickedAchievementIndex;
				onAchievementClicked(lastAchievementClickedIndex);
			}
    	});
    	final Achievements achievements = this;
    	pChildView.setOnTouchListener(new View.OnTouchListener() {
    	    @Override
    	    public boolean onTouch(View pView, MotionEvent pEvent) {
    	        switch(pEvent.getAction())
    	        {
    	            case MotionEvent.ACTION_DOWN:
    	            {
    	                achievements.getParent().requestDisallowInterceptTouchEvent(true);
    	                break;
    	            }
    	        }
    	        // Returning false leaves the event unconsumed, so the click listener still fires.
    	        return false;
    	    }
    	});
    }
    
	private void onAchievementClicked(int pClickedAchievementIndex)
    {
		Toast lToast = Toast.makeText(getContext(), "clicked achievement "+pClickedAchievementIndex+"(API "+Build.VERSION.SDK_INT+")", Toast.LENGTH_SHORT);
		lToast.show();
    }
    
}
