/*
 * Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation, not served): only the members the
 * project calls. A row of tab buttons, one per item, with a badge text per tab; see README, Stand-ins.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

/** A bottom bar of tabs; the selected tab is drawn in the accent colour, the others in the inactive one. */
public class AHBottomNavigation extends LinearLayout {

    /** Told of a tap; returning false rejects it and keeps the selection. */
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<CharSequence> titles = new ArrayList<>();
    private final List<String> badges = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentItem = -1;
    private int accentColor = 0xff1976d2;
    private int inactiveColor = 0xff757575;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A tab of [title] with [icon] (or none) above it. */
    public void addItem(CharSequence title, Drawable icon) {
        titles.add(title);
        badges.add(null);
        final int position = titles.size() - 1;
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        tab.setOnClickListener(v -> {
            boolean wasSelected = position == currentItem;
            if (listener == null || listener.onTabSelected(position, wasSelected)) {
                setCurrentItem(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        refresh();
    }

    public int getItemsCount() {
        return titles.size();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        refresh();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    /** Sets the badge of a tab; null or empty text clears it. */
    public void setNotification(String text, int position) {
        if (position < 0 || position >= badges.size()) return;
        badges.set(position, text == null || text.isEmpty() ? null : text);
        refresh();
    }

    public void setNotification(AHNotification notification, int position) {
        setNotification(notification.getText(), position);
    }

    private void refresh() {
        for (int i = 0; i < getChildCount() && i < titles.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            String badge = badges.get(i);
            tab.setText(badge == null ? titles.get(i) : titles.get(i) + " (" + badge + ")");
            tab.setTextColor(ColorStateList.valueOf(i == currentItem ? accentColor : inactiveColor));
            tab.setCompoundDrawableTintList(ColorStateList.valueOf(i == currentItem ? accentColor : inactiveColor));
            tab.setSelected(i == currentItem);
        }
    }
}
