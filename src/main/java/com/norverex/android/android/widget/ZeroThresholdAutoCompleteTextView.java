/*
 * An AutoCompleteTextView that treats any text length, including empty, as enough to filter, and
 * starts filtering whenever it gains focus. This lets suggestions appear before the user types. It
 * also records whether it last showed or dismissed its drop-down by overriding those two calls.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A {@code android.widget.AutoCompleteTextView} implementation with a zero character threshold before the auto-complete will be displayed.
 */
public class ZeroThresholdAutoCompleteTextView extends AutoCompleteTextView
{

    /**
     * Only tracks calls made through the showDropDown and dismissDropDown overrides below; it
     * starts as false.
     */
    private boolean dropDownVisible = false;
    
    public ZeroThresholdAutoCompleteTextView( Context context )
    {
        super( context );
    }
    
    public ZeroThresholdAutoCompleteTextView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }
    
    public ZeroThresholdAutoCompleteTextView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }
    
    public boolean isDropDownVisible()
    {
        return dropDownVisible;
    }

    @Override
    public void dismissDropDown()
    {
        // The flag is cleared before the superclass call, so it already reads false while the
        // drop-down is closing.
        dropDownVisible = false;
        super.dismissDropDown();
    }

    @Override
    public boolean enoughToFilter()
    {
        // Returning true means even an empty field runs the filter, e.g. an empty string still
        // requests the full suggestion list from the adapter's filter.
        return true;
    }
    
    @Override
    protected void onFocusChanged( boolean focused, int direction, Rect previouslyFocusedRect )
    {
        super.onFocusChanged( focused, direction, previouslyFocusedRect );
        if (focused) {
            // Filtering starts only on gaining focus, using the current text (possibly empty) and
            // key code 0, so suggestions can be produced without a keystroke.
            performFiltering(getText(), 0);
        }
    }
    
    @Override
    public void showDropDown()
    {
        // The flag is set before the superclass call, matching the order used in dismissDropDown.
        dropDownVisible = true;
        super.showDropDown();
    }
    
}
