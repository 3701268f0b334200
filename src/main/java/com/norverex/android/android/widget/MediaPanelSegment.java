/*
 * Lays out media-panel buttons, each an image above a text label, in two equally weighted rows
 * that start out holding blank placeholder slots. Real buttons fill row one up to
 * sMaxButtonsPerRow, then row two, each taking the place of the placeholder at its index. A button
 * that fits in neither row is logged and null is returned. setLandscape turns the rows into
 * side-by-side vertical columns, sets the limits and calls recreateButtons, which clears both
 * rows, refills them with placeholders and resets the counters. The limits are static, so a change
 * made through one segment applies to every instance.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.core.Log;

public class MediaPanelSegment extends LinearLayout {

    private static final String TAG = MediaPanelSegment.class.getSimpleName();
    private LinearLayout mLayoutRow1;
    private LinearLayout mLayoutRow2;
    
    /**
     * Count the real buttons in each row; recreateButtons resets them to 0 after it adds the
     * placeholders.
     */
    private int row1Count = 0;
    private int row2Count = 0;
    
    public static final int PORTRAIT_MAX_BUTTONS_PER_ROW = 4;
    public static final int LANDSCAPE_MAX_BUTTONS_PER_ROW = 3;
    
    public static final int PORTRAIT_MAX_BUTTONS = 8;
    public static final int LANDSCAPE_MAX_BUTTONS = 6;
    
    /**
     * Static and shared by all segments; setLandscape writes it.
     */
    public static int sMaxButtonsPerRow = PORTRAIT_MAX_BUTTONS_PER_ROW;
    /**
     * Twice the per-row limit in each orientation: 8 = 2×4 portrait, 6 = 2×3 landscape.
     */
    public static int sMaxButtons = PORTRAIT_MAX_BUTTONS;

    public MediaPanelSegment(Context context) {
        super(context);
        initialise(context);
    }

    public MediaPanelSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }
    
    /**
     * Returns null once both rows already hold sMaxButtonsPerRow real buttons; isFull reports this
     * in advance.
     */
    public ImageButton addButton(Drawable d, String buttonLabel, View.OnClickListener listener,
            View.OnTouchListener touchListener) {
        return addButtonInternal(d, buttonLabel, listener, touchListener, false);
    }
    
    // Internal use to add button with option
    // of it being a place holder button
    private ImageButton addButtonInternal(Drawable d, String buttonLabel, View.OnClickListener listener,
            View.OnTouchListener touchListener, boolean placeHolderButton) {
        Context c = getContext().getApplicationContext();
        Resources r = c.getResources(); 
        int buttonSize = r.getDimensionPixelSize(R.dimen.media_panel_item_size);
        
        LinearLayout buttonContainer = new LinearLayout(c);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setGravity(Gravity.CENTER);
        // This params object is also given to the label below, so the weight and top margin apply
        // to both.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = 1;
        params.topMargin = r.getDimensionPixelSize(R.dimen.media_panel_text_padding);
        buttonContainer.setLayoutParams(params);
        
        ImageButton imageButton = new ImageButton(c);
        imageButton.setBackgroundDrawable(d);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Every button is a fixed square whose side is the media_panel_item_size dimension.
        imageButton.setLayoutParams(new LayoutParams(buttonSize, buttonSize));
        
        if (listener != null) {
            imageButton.setOnClickListener(listener);
        }
        if (touchListener != null) {
            imageButton.setOnTouchListener(touchListener);
        }

        TextView textViewBottom = new TextView(c);
        textViewBottom.setLayoutParams(params);
        textViewBottom.setPadding(0, 0, 0, r.getDimensionPixelSize(R.dimen.media_panel_text_padding));
        // setTextSize(float) takes scaled pixels, so the label is 11sp.
        textViewBottom.setTextSize(11);
        textViewBottom.setText(buttonLabel);
        textViewBottom.setTextColor(ThemeManager.getThemeAttr(R.attr.textPrimaryColor, getContext()));
        textViewBottom.setEllipsize(TextUtils.TruncateAt.END);
        textViewBottom.setGravity(Gravity.CENTER_HORIZONTAL);
        
        buttonContainer.addView(imageButton);
        buttonContainer.addView(textViewBottom);
        
        // Portrait example with a limit of 4: buttons one to four go to row one at indexes 0 to 3,
        // the fifth to row two at index 0, and the ninth finds both counters at 4 and gets null.
        if (row1Count < sMaxButtonsPerRow) {
            // Placeholder calls skip the removal because they are building the rows.
            if (!placeHolderButton && row1Count < mLayoutRow1.getChildCount()) {
                // The placeholder is removed only if recreateButtons left one at this index.
                mLayoutRow1.removeViewAt(row1Count);
            }
            mLayoutRow1.addView(buttonContainer, row1Count);
            ++row1Count;
        } else if (row2Count < sMaxButtonsPerRow) {
            if (!placeHolderButton && row2Count < mLayoutRow2.getChildCount()) {
                mLayoutRow2.removeViewAt(row2Count);
            }
            mLayoutRow2.addView(buttonContainer, row2Count);
            ++row2Count;
        } else {
            Log.e(TAG, "Tried to add button, but we have no space!!!");
            // The container is built but never attached.
            imageButton = null; // Don't return something that isn't in our view
        }
        
        return imageButton; 
    }

    private void initialise(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mLayoutRow1 = new LinearLayout(context);
        mLayoutRow2 = new LinearLayout(context);

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = 1;
        mLayoutRow1.setLayoutParams(params);
        mLayoutRow2.setLayoutParams(params);

        mLayoutRow1.setGravity(Gravity.CENTER);
        mLayoutRow2.setGravity(Gravity.CENTER);
        
        // Placeholders are added before the rows are attached to the segment.
        recreateButtons(context);

        addView(mLayoutRow1);
        addView(mLayoutRow2);
    }
    
    public boolean isFull() {
        // Only the per-row counters are checked; placeholders never count toward being full.
        return row1Count >= sMaxButtonsPerRow && row2Count >= sMaxButtonsPerRow;
    }

    private void recreateButtons(Context context) {
        mLayoutRow1.removeAllViews();
        mLayoutRow2.removeAllViews();
        
        // Adds 2 × sMaxButtonsPerRow placeholders, 8 in portrait and 6 in landscape.
        for (int i = 0; i < (sMaxButtonsPerRow * 2) ; ++i) {
            addButtonInternal(context.getResources().getDrawable(R.drawable.media_panel_blank), null, null, null, true);
        }
        
        // Zeroed after the placeholders, so the next real button goes in at index 0 and replaces
        // the first placeholder.
        row1Count = 0;
        row2Count = 0;
    }

    /**
     * Landscape turns each row into a vertical column of up to 3 buttons placed side by side.
     */
    public void setLandscape(boolean isLandscape, Context context) {
        if (isLandscape) {
            Log.d(TAG, "Setting landscape.");
            setOrientation(LinearLayout.HORIZONTAL);
            mLayoutRow1.setOrientation(LinearLayout.VERTICAL);
            mLayoutRow2.setOrientation(LinearLayout.VERTICAL);
            sMaxButtons = LANDSCAPE_MAX_BUTTONS;
            sMaxButtonsPerRow = LANDSCAPE_MAX_BUTTONS_PER_ROW;
        } else {
            Log.d(TAG, "Setting portrait.");
            setOrientation(LinearLayout.VERTICAL);
            mLayoutRow1.setOrientation(LinearLayout.HORIZONTAL);
            mLayoutRow2.setOrientation(LinearLayout.HORIZONTAL);
            sMaxButtons = PORTRAIT_MAX_BUTTONS;
            sMaxButtonsPerRow = PORTRAIT_MAX_BUTTONS_PER_ROW;
        }
        
        // Real buttons are discarded as well, so callers must add them again after changing
        // orientation.
        recreateButtons(context);
    }
}
