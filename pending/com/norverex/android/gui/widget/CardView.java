/*
 * Wraps an inflated card layout that has a title, a slot for title buttons, a content frame, a
 * progress bar and a show-more row. After inflation, initViews looks up those children and hooks
 * both the show-more row and its checkbox to listeners that receive this card. Callers then fill
 * in the title and content, and switch between a loading state and a content state. In the loading
 * state the progress bar replaces the content and the checkbox.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norverex.android.R;

public class CardView extends LinearLayout
{
    private ProgressBar progressBar;
    private LinearLayout showMoreLayout;
    /**
     * Package-private, like content, so other classes in this package can reach the checkbox
     * directly.
     */
    CheckBox showMoreCheckBox;
    private TextView title;
    private FrameLayout titleButtonsContainer;
    FrameLayout content;

    public CardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CardView(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The children exist only once inflation has finished, so every field stays null until
        // this runs, and the public methods need it to have run first.
        initViews();
    }

    private void initViews()
    {
        showMoreLayout = (LinearLayout) findViewById(R.id.show_more_layout);
        showMoreLayout.setOnClickListener(new ShowMoreClickListener(this));

        title = (TextView) findViewById(R.id.title);
        titleButtonsContainer = (FrameLayout) findViewById(R.id.title_buttons_container);
        content = (FrameLayout) findViewById(R.id.content);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        showMoreCheckBox = (CheckBox) findViewById(R.id.show_more);
        showMoreCheckBox.setOnCheckedChangeListener(new ShowMoreCheckedListener(this));
    }

    public void setTitle(String titleText)
    {
        title.setText(titleText);
    }

    public void setTitle(int resId)
    {
        title.setText(resId);
    }

    public FrameLayout getTitleButtonsContainer()
    {
        return titleButtonsContainer;
    }

    public void setContent(View view)
    {
        // Adds the view without removing earlier children, so repeated calls stack views in the
        // frame.
        content.addView(view);
    }

    public FrameLayout getContent()
    {
        return content;
    }

    public void hideShowMore()
    {
        showMoreLayout.setVisibility(View.GONE);
    }

    public void showShowMore()
    {
        showMoreLayout.setVisibility(View.VISIBLE);
    }

    public void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        showMoreCheckBox.setVisibility(View.GONE);
    }

    public void showContent()
    {
        progressBar.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        showMoreCheckBox.setVisibility(View.VISIBLE);
    }
}
