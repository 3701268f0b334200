/*
 * Measures the soft keyboard's height by placing an invisible, zero-width, full-height popup over
 * the activity and comparing its visible display frame with the anchor view's. While the popup's
 * content view is attached, this object listens for global layouts, so each layout pass calls
 * onGlobalLayout, which computes the height and hands it to the listener given to setListener.
 * Callers construct it, set a listener, call show() once the activity's content view has a window
 * token, and call release() when done. Activity, anchor view and listener are all held weakly, so
 * reporting quietly stops once any of them is collected.
 */
package com.norverex.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norverex.android.ResourceIds3;

import java.lang.ref.WeakReference;

public class KeyboardHeightPopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    private WeakReference<Activity> activityRef;
    private WeakReference<View> anchorViewRef;
    private View contentView;
    private WeakReference<KeyboardHeightListener> listener;

    public KeyboardHeightPopupWindow(Activity activity, View anchorView) {
        super(activity);
        this.activityRef = new WeakReference(activity);
        this.anchorViewRef = new WeakReference(anchorView);
        this.contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(ResourceIds3.keyboardHeightPopup, null, false);
        setContentView(this.contentView);
        setSoftInputMode(21);
        setInputMethodMode(1);
        // A transparent background and zero width keep the popup invisible, while the full height
        // (-1, match parent) lets its visible frame shrink when the keyboard opens.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(-1);
        // The layout listener is added on attach and removed on detach, so it lives only while the
        // popup's view tree is in a window.
        this.contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                KeyboardHeightPopupWindow.this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardHeightPopupWindow.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                KeyboardHeightPopupWindow.this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(KeyboardHeightPopupWindow.this);
            }
        });
    }

    private void dispatchKeyboardHeight(int height) {
        WeakReference weakReference = this.listener;
        if (weakReference != null) {
            KeyboardHeightListener listener = (KeyboardHeightListener) weakReference.get();
            if (listener != null) {
                listener.onKeyboardHeightChanged(height);
            }
        }
    }

    private void updateKeyboardHeight() {
        Activity activity = this.activityRef.get();
        View anchorView = this.anchorViewRef.get();
        if (activity != null && anchorView != null) {
            // Both views are measured before their frames are read; the anchor keeps its current
            // width, and its height is left unspecified.
            this.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            anchorView.measure(View.MeasureSpec.makeMeasureSpec(anchorView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
            Rect screenRect = new Rect();
            ((WindowManager) activity.getApplicationContext().getSystemService("window")).getDefaultDisplay().getRectSize(screenRect);
            Rect anchorViewVisibleDisplayFrame = new Rect();
            anchorView.getWindowVisibleDisplayFrame(anchorViewVisibleDisplayFrame);
            // Example: an anchor frame from top 0 to bottom 2000 gives 2000; with a popup frame
            // ending at 1200, the keyboard height is 2000 - 1200 = 800.
            int anchorViewHeight = anchorViewVisibleDisplayFrame.bottom - anchorViewVisibleDisplayFrame.top;
            Rect rect = new Rect();
            this.contentView.getWindowVisibleDisplayFrame(rect);
            int contentHeight = rect.bottom - rect.top;
            // On API 30+ the popup frame may report no height; measure from the anchor's top instead
            if (Build.VERSION.SDK_INT >= 30 && contentHeight == 0) {
                contentHeight = rect.bottom - anchorViewVisibleDisplayFrame.top;
            }
            int keyboardHeight = anchorViewHeight - contentHeight;
            // A zero or negative difference, such as when the popup frame is taller than the
            // anchor's, is reported as 0, so listeners never see a negative height.
            if (keyboardHeight <= 0) {
                dispatchKeyboardHeight(0);
            } else {
                dispatchKeyboardHeight(keyboardHeight);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Each layout pass triggers a new measurement, so the listener can receive the same height
        // many times in a row.
        if (this.contentView != null) {
            updateKeyboardHeight();
        }
    }

    /**
     * The layout listener is removed and the listener reference cleared before dismissing, so no
     * further heights are delivered during teardown.
     */
    public void release() {
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.listener = null;
        dismiss();
    }

    public void setListener(KeyboardHeightListener listener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly elsewhere
        // or updates are silently dropped.
        this.listener = new WeakReference(listener);
    }

    public void show() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            View parent = activity.findViewById(android.R.id.content);
            // showAtLocation needs a window token, so a call made before the activity's window is
            // attached does nothing and must be repeated later; repeat calls while showing are
            // ignored.
            if (!isShowing() && parent.getWindowToken() != null) {
                showAtLocation(parent, 0, 0, 0);
            }
        }
    }

    /**
     * Heights are in pixels, and 0 means no keyboard is detected.
     */
    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int i);
    }
}
