/*
 * Finishes setting up a three-step progress widget once its layout is inflated. It looks up the
 * step pager, three titles, three step labels, three view switchers and six transition circles
 * into inherited array fields, and tints the switcher backgrounds and the circles from theme
 * attributes. In landscape it hides the step strip. The base onFinishInflate is called only after
 * all of this, so every array is filled and tinted by the time it runs.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norverex.android.Attr;
import com.norverex.android.ViewIds;
import com.norverex.android.util.UiUtils;

public class ThreeStepProcessWidget extends StepWidgetBase {

    /**
     * Code-only constructor; inflation from XML goes through the constructors that take an
     * AttributeSet.
     */
    public ThreeStepProcessWidget(final Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        viewPager = (StepViewPager) findViewById(ViewIds.step_view_pager);

        // In each array the index order is step one, two, three, and the arrays are filled in
        // parallel, so index i refers to the same step in all of them.
        titleViews = new TextView[3];
        titleViews[0] = (TextView) findViewById(ViewIds.step_one_title);
        titleViews[1] = (TextView) findViewById(ViewIds.step_two_title);
        titleViews[2] = (TextView) findViewById(ViewIds.step_three_title);

        stepViews = new TextView[3];
        stepViews[0] = (TextView) findViewById(ViewIds.step_one);
        stepViews[1] = (TextView) findViewById(ViewIds.step_two);
        stepViews[2] = (TextView) findViewById(ViewIds.step_three);

        switchers = new ViewSwitcher[3];
        switchers[0] = (ViewSwitcher) findViewById(ViewIds.step_one_switcher);
        switchers[1] = (ViewSwitcher) findViewById(ViewIds.step_two_switcher);
        switchers[2] = (ViewSwitcher) findViewById(ViewIds.step_three_switcher);

        // Row 0 holds circles one to three and row 1 holds circles four to six; the tint loop
        // below walks exactly these 2 by 3 slots.
        transitionCircles = new ImageView[2][3];
        transitionCircles[0][0] = (ImageView) findViewById(ViewIds.step_transition_circle_one);
        transitionCircles[0][1] = (ImageView) findViewById(ViewIds.step_transition_circle_two);
        transitionCircles[0][2] = (ImageView) findViewById(ViewIds.step_transition_circle_three);

        transitionCircles[1][0] = (ImageView) findViewById(ViewIds.step_transition_circle_four);
        transitionCircles[1][1] = (ImageView) findViewById(ViewIds.step_transition_circle_five);
        transitionCircles[1][2] = (ImageView) findViewById(ViewIds.step_transition_circle_six);

        Context context = getContext();
        int color = UiUtils.resolveColor(Attr.themeColorDark, context);
        // Both children of every switcher, indices 0 and 1, get the dark theme color multiplied
        // into their background, so either state the switcher shows carries the tint.
        for (ViewSwitcher viewSwitcher : switchers) {
            for (int i = 0; i <= 1; i++) {
                Drawable drawable = viewSwitcher.getChildAt(i).getBackground();
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }

        int primaryColor = UiUtils.resolveColor(Attr.storeThreeStepCurrFgColor, context);
        for (int i = 0; i <= 1; i++) {
            for (int j = 0; j <= 2; j++) {
                transitionCircles[i][j].setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
            }
        }

        // In landscape the delimiter and the steps layout are set to GONE rather than just hidden,
        // so they take no space in the layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(ViewIds.teal_delimiter_1).setVisibility(View.GONE);
            findViewById(ViewIds.steps_layout).setVisibility(View.GONE);
        }

        super.onFinishInflate();

    }

    public ThreeStepProcessWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeStepProcessWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

}
