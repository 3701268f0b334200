/*
 * Lays achievements out in a grid backed by an AchievementAdapter. After inflation, the adapter is
 * created with this view and the value 6, and is attached to a GridView found by id together with
 * an item click listener. Added views go into the adapter, and the grid is notified once per
 * batch.
 */
package com.norverex.android.android.widget.ptab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.norverex.android.IdRes;

import java.util.List;

public class StaticAchievements extends GridView implements AchievementsView {
    
    static final String LOG_TAG = StaticAchievements.class.getSimpleName();

    /**
     * Null until onFinishInflate, so adding or removing achievements before inflation would throw
     * a NullPointerException.
     */
    AchievementAdapter adapter;
    private GridView achievementsGrid;

    public StaticAchievements(Context context) {
        super(context);
    }

    public StaticAchievements(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticAchievements(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callers adding many views pass false and notify once afterwards, so the grid rebuilds only
     * one time.
     */
    private void addAchievement(View v, boolean notify) {
        adapter.addItem(v);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeAllAchievements() {
        adapter.removeAllItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addAchievements(List list) {
        // Each element is cast to View; a non-View element throws a ClassCastException, and the
        // items added before it stay in the adapter.
        for (Object object : list) {
            View view = (View) object;
            addAchievement(view, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        // View.findViewById also matches this view itself if it carries the given id, not only its
        // descendants.
        achievementsGrid = (GridView) findViewById(IdRes.ptab_achievements_gridview);
        adapter = new AchievementAdapter(this, 6);
        achievementsGrid.setAdapter(adapter);
        achievementsGrid.setOnItemClickListener(new AchievementItemClickListener(this));
    }

}
