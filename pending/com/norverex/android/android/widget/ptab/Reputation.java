/*
 * Shows the current reputation level and the label of the next one, plus a progress bar driven by
 * the fractional part of a float progress value. setLevel writes the labels for level and level +
 * 1 through LanguageList. setProgress turns the fraction into a bar position and a text label.
 * Both rely on child views found in onFinishInflate, so they must only be called after inflation.
 */
package com.norverex.android.android.widget.ptab;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.IdRes;
import com.norverex.android.util.LanguageList;

public class Reputation extends RelativeLayout {

    private TextView currentLevelView;
    private TextView nextLevelView;
    private ReversibleProgressBar progressBar;
    private TextView progressText;

    public Reputation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Reputation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        progressBar = (ReversibleProgressBar) findViewById(IdRes.ptab_reputation_inner_progressbar);
        progressText = (TextView) findViewById(IdRes.ptab_reputation_progressbar_textview);
        currentLevelView = (TextView) findViewById(IdRes.ptab_currentLevel_textview);
        nextLevelView = (TextView) findViewById(IdRes.ptab_nextLevel_textview);
    }

    public void setLevel(int level) {
        Resources res = this.getResources();
        currentLevelView.setText(LanguageList.getLevelText(res ,level));
        // The next-level label is always computed as level + 1, so passing 4 shows the labels for
        // levels 4 and 5.
        nextLevelView.setText(LanguageList.getLevelText(res , level + 1));
    }

    public void setProgress(float value) {
        // The cast truncates toward zero, so only the part after the decimal point feeds the bar.
        int intValue = (int) value;
        float fractionalValue = value - intValue;
        
        // Worked example: 3.25 gives intValue 3, fraction 0.25 and fractionValue 25.0, so the bar
        // is set to 25. With -1.5, intValue is -1 and the fraction is -0.5, giving -50, which the
        // check below rejects.
        double fractionValue = 100 * fractionalValue;
        // The negated <= form also rejects NaN, because every comparison with NaN is false. On
        // rejection neither the bar nor the text is updated.
        if(fractionValue < 0 || !(fractionValue <= progressBar.getMax()))
            return;
        
        progressBar.setProgress((int) fractionValue);
        // The text receives both the full value and the percentage, e.g. (3.25, 25.0).
        progressText.setText(LanguageList.getProgressText(value , fractionValue));
    }

}
