/*
 * A GridView that accepts header views before its adapter is set. When any headers exist,
 * setAdapter wraps the given adapter in a HeaderViewGridAdapter together with the header list.
 * Each header view is placed inside a HeaderFrameLayout container. The wrapper is given the column
 * count in setAdapter and again after every measure. Child clipping is switched off in every
 * constructor, and setClipChildren is overridden to ignore later calls. Headers can be added only
 * before setAdapter, or while the current adapter is already the wrapper.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.norverex.core.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HeaderGridView extends GridView {

    private static final String TAG = HeaderGridView.class.getSimpleName();

    /**
     * Handed to the wrapper in setAdapter; addHeader appends to it and then notifies the wrapper,
     * if one is set.
     */
    private ArrayList<HeaderViewInfo> headers = new ArrayList<HeaderViewInfo>();

    public HeaderGridView(Context context) {
        super(context);
        disableClipChildren();
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableClipChildren();
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableClipChildren();
    }

    private void disableClipChildren() {
        // Calls the superclass directly because this class's own setClipChildren ignores every
        // call.
        super.setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is read after the superclass has measured, when the grid has settled
        // it, and passed to the wrapper if one is installed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final ListAdapter adapter = this.getAdapter();
        if (adapter != null && adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumnsCompat());
        }
    }

    /**
     * Left empty so no caller can turn clipping back on after the constructors disable it.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
    }

    public void addHeader(View v, Object data, boolean isSelectable) {
        final ListAdapter adapter = this.getAdapter();
        // A plain adapter set earlier cannot show headers, so adding one then throws; adding while
        // the wrapper is installed is allowed.
        if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        final HeaderViewInfo info = new HeaderViewInfo();
        // The header goes inside a frame container, and both the view and its container are
        // recorded.
        FrameLayout fl = new HeaderFrameLayout(this, getContext());
        fl.addView(v);
        info.view = v;
        info.viewContainer = fl;
        info.data = data;
        info.isSelectable = isSelectable;
        headers.add(info);

        // in the case of re-adding a header view, or adding one later on,
        // we need to notify the observer
        if (adapter != null) {
            ((HeaderViewGridAdapter) adapter).notifyHeadersChanged();
        }
    }

    /**
     * Adds the header with no data and as selectable.
     */
    public void addHeader(View v) {
        addHeader(v, null, true);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers the adapter is installed unwrapped, so any later addHeader call throws.
        if (headers.size() > 0) {
            HeaderViewGridAdapter wrapperAdapter =
                    new HeaderViewGridAdapter(headers, adapter);
            int cols = this.getNumColumnsCompat();
            // The wrapper is told the count here only when it is above 1.
            if (cols > 1) {
                wrapperAdapter.setNumColumns(cols);
            }
            super.setAdapter(wrapperAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * On API 11 and later the public getter is used. Earlier versions read the private mNumColumns
     * field of the runtime class's superclass by reflection. The result is 1 when that field holds
     * a value below 1 or when reflection fails, and the failure is logged.
     */
    private int getNumColumnsCompat() {
        int columns = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            columns = getNumColumnsCompat11();
        } else {
            try {
                final Field numColumnsField = this.getClass().
                        getSuperclass().getDeclaredField("mNumColumns");
                numColumnsField.setAccessible(true);
                final int numColumns = numColumnsField.getInt(this);
                if (numColumns >= 1) {
                    columns = numColumns;
                }
            } catch (Exception e) {
                Logger.error(TAG, "getNumColumnsCompat() " + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
        return columns;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getNumColumnsCompat11() {
        return this.getNumColumns();
    }
}
