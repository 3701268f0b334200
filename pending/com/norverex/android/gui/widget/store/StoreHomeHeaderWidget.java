/*
 * A header view that finds its title and button children once it has been inflated from a layout,
 * and then lets callers set the title text or show the button with a label and a click handler.
 */
package com.norverex.android.gui.widget.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.IdResources;

public class StoreHomeHeaderWidget extends RelativeLayout {

    private TextView titleView;
    private TextView buttonView;

    public StoreHomeHeaderWidget(final Context context) {
        super(context);
    }

    public StoreHomeHeaderWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreHomeHeaderWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both child views are looked up only here, so setTitle and showButton must not run before
        // inflation finishes or they will hit null fields.
        titleView = (TextView)findViewById(IdResources.store_home_header_title);
        buttonView = (TextView)findViewById(IdResources.store_home_header_button);
    }

    public void setTitle(final int resId) {
        titleView.setText(resId);
    }

    /**
     * Label and listener are set before the button is made visible; nothing in this class hides it
     * again.
     */
    public void showButton(final int buttonTextResId, final View.OnClickListener buttonOnclickListener) {
        buttonView.setText(buttonTextResId);
        buttonView.setOnClickListener(buttonOnclickListener);
        buttonView.setVisibility(VISIBLE);
    }
}
