/*
 * Image view for category cards that clips its drawing to a rounded rectangle the size of the
 * view. Each onDraw rebuilds the bounds from the current width and height, resets and refills the
 * one reused Path, and clips the canvas before ImageView draws. cornerRadius starts at 8 dp in
 * pixels and is public, so callers can change it.
 */
package com.norverex.android.gui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norverex.core.Logger;

public class FragmentDiscoveryCategories$RoundedCategoryCard extends ImageView {
        
        public float cornerRadius = com.norverex.android.util.DeviceUtils.dpToPx(8);
        private final Path clipPath = new Path();
        private RectF bounds;

        public FragmentDiscoveryCategories$RoundedCategoryCard(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public FragmentDiscoveryCategories$RoundedCategoryCard(Context context) {
            super(context);
        }

        public FragmentDiscoveryCategories$RoundedCategoryCard(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            // A clipping failure is logged and drawing carries on unclipped rather than aborting
            // the frame.
            try {
                bounds = new RectF(0, 0, getWidth(), getHeight());
                clipPath.reset();
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                Logger.warn(FragmentDiscoveryCategories.TAG,
                    getClass().getSimpleName() + ".onDraw() " + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            super.onDraw(canvas);
        }
    }
