/*
 * Treats the target view and the dragged view as circles whose radius is half their scaled width.
 * It reports overlap when their centre distance is within the sum of the radii, with the target
 * radius optionally enlarged by offset pixels.
 */
package com.norverex.android.android.widget.recordbutton;

import android.view.View;

public class RadialDropTarget extends DropTarget {
    private int offset = 0;

    RadialDropTarget(View view, int type, boolean removable) {
        super(view, type, removable);

    }

    RadialDropTarget(View view, int type, boolean removable, int offset) {
        super(view, type, removable);

        this.offset = offset;

    }

    @Override
    public double distanceTo(View dragView) {
        int[] targetLoc = new int[2];
        int[] dragLoc = new int[2];

        view.measure(0, 0);
        view.getLocationOnScreen(targetLoc);

        dragView.measure(0, 0);
        dragView.getLocationOnScreen(dragLoc);

        float tX = targetLoc[0] + ((float) view.getWidth() / 2) * view.getScaleX();
        float tY = targetLoc[1] + ((float) view.getHeight() / 2) * view.getScaleY();

        float dX = dragLoc[0] + ((float) dragView.getWidth() / 2) * dragView.getScaleX();
        float dY = dragLoc[1] + ((float) dragView.getHeight() / 2) * dragView.getScaleY();

        float dx = dX - tX;
        float dy = dY - tY;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean isOver(View dragView) {
        // Example: a target of width 100 at scale 1 with offset 20 has radius 70, and a drag view
        // of width 60 at scale 2 has radius 60. Any centre distance up to 130 counts as over.
        float targetRadius = ((float) view.getWidth() / 2) * view.getScaleX() + offset;

        float dragRadius = ((float) dragView.getWidth() / 2) * dragView.getScaleX();

        return distanceTo(dragView) <= targetRadius + dragRadius;
    }
}
