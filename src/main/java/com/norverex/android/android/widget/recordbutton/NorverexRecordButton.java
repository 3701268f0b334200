/*
 * Implements a draggable record button as a state machine kept in the int state. A down in state 0
 * stores the finger offset, enters state 2 and grows the images to expandScale, and the finished
 * grow moves to state 3. In state 3 each move drags the view, finds the nearest enabled DropTarget
 * under centerView and highlights it, and release chooses a tap, the hovered target's type or
 * stopRecording. Each change through applyState informs a weakly held listener, refreshes icon and
 * colours, and animates the view to an anchor, so setAnchors and setStateChangeListener are needed
 * before the first change.
 */
package com.norverex.android.android.widget.recordbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norverex.android.AppDrawables;
import com.norverex.android.DimenResources;
import com.norverex.android.LayoutResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NorverexRecordButton extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    /**
     * These hold the raw screen coordinates of the down event and the view position minus them, so
     * adding an offset to a later raw coordinate keeps the touched point under the finger.
     * Example: view x 100 and down rawX 130 give offsetX -30, so a finger at 200 places the view
     * at 170.
     */
    private float downRawX;
    private float downRawY;
    private float offsetX;
    private float offsetY;

    private ImageView primaryImage;

    private ImageView secondaryImage;
    private View centerView;
    private View endAnchor;

    private View startAnchor;

    public void setAnchors(View start, View end) {
        startAnchor = start;
        endAnchor = end;
    }

    /**
     * Scale factor for the expanded look. It stays 4 until computeExpandScale runs after the first
     * layout.
     */
    private float expandScale = 4.0f;

    private int animDuration;

    private boolean keyboardShown = false;

    private boolean recordDisabled;

    /**
     * Current state. 0 is what returnToIdle and reset set, and the touch handler reacts only in 0,
     * 2 and 3.
     */
    private int state = 0;
    /**
     * Target the drag was last over, compared against each new lookup to detect entering and
     * leaving.
     */
    private DropTarget hoveredTarget = null;
    private List targets = new ArrayList<DropTarget>();

    private int idleColor;
    private int idleAltColor;
    private int recordColor;
    private int recordAltColor;
    private int normalColor;
    private int normalAltColor;

    /**
     * Weak references do not keep the listeners alive, so the caller must hold its own reference
     * or the callbacks stop once it is collected.
     */
    private WeakReference<StateChangeListener> stateListener;
    private WeakReference<TapListener> tapListener;

    /**
     * While true, a down only hides the keyboard and shows a message, and moves are ignored.
     */
    public void setKeyboardShown(boolean show) {
        keyboardShown = show;
    }

    /**
     * Takes effect on the next down, and it dims both images to 40% alpha while idle.
     */
    public void setRecordDisabled(boolean recordDisabled) {
        this.recordDisabled = recordDisabled;
        updateIcon();
    }

    public void setStateChangeListener(StateChangeListener listener) {
        stateListener = new WeakReference(listener);
    }

    public void setTapListener(TapListener listener) {
        tapListener = new WeakReference<>(listener);
    }

    public interface StateChangeListener {
        void onStateChanged(int newState, int oldState);
    }

    public interface TapListener {
        void onTap();
    }

    public NorverexRecordButton(Context context) {
        super(context);
        init();
    }

    public NorverexRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NorverexRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Posted from init so the primary image has a laid-out width. getDimension returns pixels as a
     * float, so the division is floating point: 240 px over a 60 px image gives 4.0, and a zero
     * width gives Infinity.
     */
    private void computeExpandScale() {
        int primaryImageWidth = primaryImage.getWidth();

        expandScale = getExpandedWidth() / primaryImageWidth;
    }

    /**
     * Tints both images to the given colours at scale 1, with no end action.
     */
    private void animateToColors(final int toMicColor, final int toIconColor) {
        animateButtons(1, animDuration, toMicColor, toIconColor, null);
    }

    /**
     * States 0, 5 and 6 use the idle pair, 3 and 4 use the record pair, and every other state uses
     * the normal pair.
     */
    private void updateColors() {
        switch (state) {
            case 0:
                primaryImage.setColorFilter(idleColor);
                secondaryImage.setColorFilter(idleAltColor);
                break;
            case 3:
            case 4:
                primaryImage.setColorFilter(recordColor);
                secondaryImage.setColorFilter(recordAltColor);
                break;
            case 5:
            case 6:
                primaryImage.setColorFilter(idleColor);
                secondaryImage.setColorFilter(idleAltColor);
                break;
            default:
                primaryImage.setColorFilter(normalColor);
                secondaryImage.setColorFilter(normalAltColor);
        }

        // Dimming applies only while idle, so an active drag keeps full opacity even after
        // recording is disabled.
        boolean disable = state == 0 && recordDisabled;

        primaryImage.setAlpha(disable ? .4f : 1);
        secondaryImage.setAlpha(disable ? .4f : 1);
    }

    /**
     * Called on every move in state 3, even when the target is unchanged, because it also
     * repositions the view under the finger at the end.
     */
    private void onTargetChanged(MotionEvent event, DropTarget newHoveredTarget) {
        if (newHoveredTarget != hoveredTarget) {
            clearAnimation();

            // if we're going into a removal target, launch the down animation
            if (newHoveredTarget != null && newHoveredTarget.isRemovable()) {
                // Shrinks the image to 0 over 150 ms and hides the secondary icon at once. The end
                // listener pins the final scale.
                primaryImage.animate()
                        .scaleX(0)
                        .scaleY(0)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(150)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                primaryImage.setScaleX(0);
                                primaryImage.setScaleY(0);

                            }
                        });

                secondaryImage.setAlpha(0);
            }
            // leaving a removal target, grow back to the expanded size
            else if ((hoveredTarget != null && hoveredTarget.isRemovable() && newHoveredTarget == null)
            || (hoveredTarget != null && hoveredTarget.isRemovable() && newHoveredTarget != null && !newHoveredTarget.isRemovable())) {
                // Covers leaving a removable target for empty space or for a non-removable one.
                // Moving between two removable targets matches neither branch and leaves the icon
                // shrunk.
                primaryImage.animate()
                        .scaleX(expandScale)
                        .scaleY(expandScale)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(150)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                primaryImage.setScaleX(expandScale);
                                primaryImage.setScaleY(expandScale);

                            }
                        });

                secondaryImage.setAlpha(1);
            }
        }

        // Uses the raw position plus the offset stored on the down event.
        setX(event.getRawX() + offsetX);
        setY(event.getRawY() + offsetY);
    }

    /**
     * Picks the secondary icon by state. State 0 and unknown states also clear every target
     * highlight and hoveredTarget before showing the record icon, and the colours are refreshed
     * afterwards.
     */
    private void updateIcon() {
        switch (state) {
            case 1:
            case 2:
            case 3:
            case 7:
                secondaryImage.setImageDrawable(UiHelper.getThemedDrawable(ResourceIds.recordIcon, getContext()));
                break;
            case 4:
                secondaryImage.setImageDrawable(UiHelper.getThemedDrawable(ResourceIds.deleteIcon, getContext()));
                break;
            case 5:
                secondaryImage.setImageDrawable(UiHelper.getThemedDrawable(ResourceIds.pauseIcon, getContext()));
                break;
            case 6:
                secondaryImage.setImageDrawable(UiHelper.getThemedDrawable(ResourceIds.playIcon, getContext()));
                break;
            default:
                clearTargetHighlights();
                secondaryImage.setImageDrawable(UiHelper.getThemedDrawable(ResourceIds.recordIcon, getContext()));
        }

        updateColors();
    }

    /**
     * Starting colours come from getSolidColor, and start and end are converted to HSV so the
     * update listeners can blend them each frame into reused arrays. The primary image and
     * centerView scale to toScale, while the secondary image only changes colour. End listeners
     * pin the exact final scale and colour. endAction is attached to both image animations.
     */
    private void animateButtons(final float toScale, long duration, final int toMicColor, final int toIconColor, final Runnable endAction) {
        int micColor = primaryImage.getSolidColor();
        int iconColor = secondaryImage.getSolidColor();

        float[] startingMicHsv = new float[3];
        float[] endingMicHsv = new float[3];

        float[] startingIconHsv = new float[3];
        float[] endingIconHsv = new float[3];

        Color.colorToHSV(micColor, startingMicHsv);
        Color.colorToHSV(toMicColor, endingMicHsv);

        Color.colorToHSV(iconColor, startingIconHsv);
        Color.colorToHSV(toIconColor, endingIconHsv);

        final float[] hsv = new float[3];
        final float[] hsv2 = new float[3];

        primaryImage.clearAnimation();
        secondaryImage.clearAnimation();
        centerView.clearAnimation();

        primaryImage.animate()
                .scaleX(toScale)
                .scaleY(toScale)
                .setDuration(duration)
                .setInterpolator(new OvershootInterpolator())
                .withEndAction(endAction)
                .setUpdateListener((a) -> updatePrimaryHue(hsv, startingMicHsv, endingMicHsv, a))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        primaryImage.setScaleX(toScale);
                        primaryImage.setScaleY(toScale);

                        primaryImage.setColorFilter(toMicColor);
                    }
                });

        secondaryImage.animate()
                .setDuration(duration)
                .setInterpolator(new OvershootInterpolator())
                .withEndAction(endAction)
                .setUpdateListener((a) -> updateSecondaryHue(hsv2, startingIconHsv, endingIconHsv, a))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        secondaryImage.setColorFilter(toIconColor);
                    }
                });

        centerView.animate()
                .scaleX(toScale)
                .scaleY(toScale)
                .setDuration(duration)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        centerView.setScaleX(toScale);
                        centerView.setScaleY(toScale);
                    }
                });
    }

    /**
     * Same as applyState, but it always informs the listener.
     */
    private void setState(int state) {
        applyState(state, true);
    }

    /**
     * The old state is saved before it is overwritten, so the listener receives both values.
     * informListener false keeps the change silent, as on tap release and reset.
     */
    private void applyState(int state, boolean informListener) {
        int oldState = this.state;
        this.state = state;

        StateChangeListener listener = stateListener.get();

        if (informListener && listener != null) {
            listener.onStateChanged(state, oldState);
        }

        updateIcon();
        animateToAnchor();
    }

    /**
     * Returns null for an empty list or when no enabled target overlaps. On equal distances the
     * earlier added target wins because the comparison is strict.
     */
    private DropTarget findClosestTarget() {
        // find the closest enabled target under the button.
        DropTarget newHoveredTarget = null;
        double closestDistance = Double.MAX_VALUE;

        for (int i = 0; i < targets.size(); i++) {
            if (!((DropTarget) targets.get(i)).isEnabled()) {
                continue;
            }

            if (((DropTarget) targets.get(i)).isOver(centerView)) {
                double newDistance = ((DropTarget) targets.get(i)).distanceTo(centerView);
                if (newDistance < closestDistance) {
                    newHoveredTarget = (DropTarget) targets.get(i);
                    closestDistance = newDistance;
                }
            }
        }

        return newHoveredTarget;
    }

    // pressed down on mic icon, waiting for up event to "tap" the button
    private boolean onPressedUp(int motionEventAction) {
        // Release or cancel in state 2 counts as a tap. The state goes to 0 silently, the grow is
        // reversed, and returnToIdle sets 0 with notification when the shrink ends.
        if (MotionEvent.ACTION_UP == motionEventAction || MotionEvent.ACTION_CANCEL == motionEventAction) {
            applyState(0, false);

            animateButtons(1, animDuration, idleColor, idleAltColor, this::returnToIdle);

            TapListener tapListener = this.tapListener.get();
            if (tapListener != null) {
                tapListener.onTap();
            }

            return true;
        }

        return false;
    }

    // down event from idle state - starts the press
    private boolean onIdleDown(MotionEvent event, int motionEventAction) {
        // The down is consumed whenever recording is enabled, even when it only hides the keyboard
        // and the state stays 0.
        if (!recordDisabled && MotionEvent.ACTION_DOWN == motionEventAction) {
            if (keyboardShown) {
                UiHelper.hideSoftInput(getContext(), getWindowToken());
                Toast.makeText(getContext(), getResources().getString(StringResources.keyboardShownMessage), Toast.LENGTH_LONG).show();
            } else {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = getX() - downRawX;
                offsetY = getY() - downRawY;

                // State 2 is set before the grow starts, so moves are ignored until enterRecording
                // sets 3 when the grow ends.
                setState(2);

                animateButtons(expandScale, animDuration, recordColor, recordAltColor, this::enterRecording);
            }

            return true;
        }

        return false;
    }

    // onTouchEvent while in recording mode
    private boolean onDragTouch(MotionEvent event, int motionEventAction) {
        if (MotionEvent.ACTION_MOVE == motionEventAction
                && !keyboardShown) {
            // The view moves to the finger only for the lookup and is then restored. This way
            // findClosestTarget measures centerView where the finger is, and onTargetChanged does
            // the real move.
            float curX = getX();
            float curY = getY();

            setX(event.getRawX() + offsetX);
            setY(event.getRawY() + offsetY);

            DropTarget newHoveredTarget = findClosestTarget();

            setX(curX);
            setY(curY);

            // Gives one haptic pulse per change: leaving a target, entering one from none, or
            // switching straight from one target to another.
            if (newHoveredTarget != hoveredTarget) {
                if (hoveredTarget != null) {
                    hoveredTarget.setHighlighted(false);
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } else if (null != newHoveredTarget) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }

            if (newHoveredTarget != null && newHoveredTarget != hoveredTarget) {
                newHoveredTarget.setHighlighted(true);
            }

            onTargetChanged(event, newHoveredTarget);

            hoveredTarget = newHoveredTarget;

            return true;
        } else if (MotionEvent.ACTION_UP == motionEventAction || MotionEvent.ACTION_CANCEL == motionEventAction) {
            // A type 4 target overrides the tap timing below and keeps the record colours on
            // release.
            boolean isTranslating = hoveredTarget != null && hoveredTarget.isEnabled();
            boolean cancelled = isTranslating && hoveredTarget.getType() == 4;

            // Check if button was held long enough
            if (event.getEventTime() - event.getDownTime() < 800 && !cancelled) {
                setState(0);
                clearAnimation();

                animateToColors(idleColor, idleAltColor);

                TapListener tapListener = this.tapListener.get();
                if (tapListener != null) {
                    tapListener.onTap();
                }
            } else if (isTranslating) {
                clearAnimation();

                if (cancelled) {
                    animateToColors(recordColor, recordAltColor);
                } else {
                    animateToColors(idleColor, idleAltColor);
                }

                // The state becomes the target's type, and the primary image returns to scale 1
                // whatever size it had shrunk or grown to.
                setState(hoveredTarget.getType());
                primaryImage.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                primaryImage.setScaleX(1f);
                                primaryImage.setScaleY(1f);
                            }
                        });

                secondaryImage.setAlpha(1);

            } else {
                // Reached by a long hold released over no target.
                stopRecording(true);
            }

            return true;
        }

        return false;
    }

    /**
     * Inflates the layout into this view, looks up the three children, and routes clicks and
     * touches from centerView to this object. The idle colours are the two theme colours swapped,
     * and recording uses red with the normal alt colour.
     */
    private void init() {
        inflate(getContext(), LayoutResources.recordButtonLayout, this);

        animDuration = getResources().getInteger(AppDrawables.defaultAnimDuration);

        primaryImage = findViewById(ViewIds.primaryImageId);
        centerView = findViewById(ViewIds.centerViewId);
        secondaryImage = findViewById(ViewIds.secondaryImageId);

        centerView.setOnClickListener(this);
        centerView.setOnTouchListener(this);

        normalColor = UiHelper.getThemeColor(ResourceIds.recordButtonColor, getContext());
        normalAltColor = UiHelper.getThemeColor(ResourceIds.recordButtonAltColor, getContext());
        idleColor = normalAltColor;
        idleAltColor = normalColor;
        recordColor = Color.RED;
        recordAltColor = normalAltColor;

        primaryImage.setImageResource(
                UiHelper.getThemeResource(ResourceIds.recordButtonImage, getContext()));

        // Width is unknown until layout, so the scale is computed on a later message loop pass.
        post(this::computeExpandScale);
    }

    private void updatePrimaryHue(float[] hsv, float[] startHsv, float[] endHsv, ValueAnimator a) {
        // t reaches 1 at a third of the animation. For example, fraction 0.2 gives 0.6 of the way
        // in each HSV component, so the colour settles well before the scale does.
        float t = Math.min(a.getAnimatedFraction() * 3, 1);

        hsv[0] = startHsv[0] + ((endHsv[0] - startHsv[0]) * t);
        hsv[1] = startHsv[1] + ((endHsv[1] - startHsv[1]) * t);
        hsv[2] = startHsv[2] + ((endHsv[2] - startHsv[2]) * t);

        int color = Color.HSVToColor(hsv);
        primaryImage.setColorFilter(color);
    }

    private void updateSecondaryHue(float[] hsv, float[] startHsv, float[] endHsv, ValueAnimator a) {
        float t = Math.min(a.getAnimatedFraction() * 3, 1);

        hsv[0] = startHsv[0] + ((endHsv[0] - startHsv[0]) * t);
        hsv[1] = startHsv[1] + ((endHsv[1] - startHsv[1]) * t);
        hsv[2] = startHsv[2] + ((endHsv[2] - startHsv[2]) * t);

        int color = Color.HSVToColor(hsv);
        secondaryImage.setColorFilter(color);
    }

    private void returnToIdle() {
        setState(0);
    }

    private void enterRecording() {
        setState(3);
    }

    /**
     * Leaves state 0 alone, and moves any other state to 6.
     */
    public void completeRecording() {
        if (state != 0) {
            setState(6);
        }
    }

    /**
     * Sets state 0 without notifying, drops the hovered target and all highlights, and fades to
     * the idle colours.
     */
    public void reset() {
        applyState(0, false);
        hoveredTarget = null;

        updateIcon();
        clearTargetHighlights();

        animateToColors(idleColor, idleAltColor);
    }

    public void clearTargetHighlights() {
        for (int i = 0; i < targets.size(); i++) {
            ((DropTarget) targets.get(i)).setHighlighted(false);
        }

        hoveredTarget = null;
    }

    public void snapToAnchor() {
        // States 4, 5 and 6 use endAnchor, and all others use startAnchor.
        boolean isTranslating = getState() == 4 || getState() == 6 || getState() == 5;

        float anchorX = (isTranslating ? endAnchor : startAnchor).getX();
        float anchorY = (isTranslating ? endAnchor : startAnchor).getY();

        // Integer halves of the width and height centre the view on the anchor's x and y: anchor x
        // 300 and width 121 give x 240. Duration 0 makes this an instant move.
        animate()
                .x(anchorX - getWidth() / 2)
                .y(anchorY - getHeight() / 2)
                .setDuration(0)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        setX(anchorX - getWidth() / 2);
                        setY(anchorY - getHeight() / 2);
                    }
                });
    }

    public float getExpandedWidth() {
        return getResources().getDimension(DimenResources.expandedWidth);
    }

    public int getState() {
        return state;
    }

    public void addTarget(DropTarget target) {
        targets.add(target);
    }

    /**
     * Same placement as snapToAnchor, animated over animDuration.
     */
    public void animateToAnchor() {
        boolean isTranslating = getState() == 4 || getState() == 6 || getState() == 5;

        float anchorX = (isTranslating ? endAnchor : startAnchor).getX();
        float anchorY = (isTranslating ? endAnchor : startAnchor).getY();

        animate()
                .x(anchorX - getWidth() / 2)
                .y(anchorY - getHeight() / 2)
                .setDuration(animDuration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        setX(anchorX - getWidth() / 2);
                        setY(anchorY - getHeight() / 2);
                    }
                });
    }

    public void restoreIdleColors() {
        animateToColors(idleColor, idleAltColor);
    }

    @Override
    public void onClick(View v) {
        // Clicks toggle between 5 and 6, and move 4 to 6 with the record colours. Other states
        // ignore the click.
        if (isEnabled()) {
            if (state == 5) {
                animateToColors(idleColor, idleAltColor);
                setState(6);
            } else if (state == 6) {
                animateToColors(idleColor, idleAltColor);
                setState(5);
            } else if (state == 4) {
                animateToColors(recordColor, recordAltColor);
                setState(6);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isEnabled()) {
            // Events are routed by state. In any other state, or when a handler declines, the
            // event goes to the layout's own onTouchEvent.
            int eventAction = event.getAction();

            switch (this.state) {
                case 0:
                    if (onIdleDown(event, eventAction)) {
                        return true;
                    }

                    break;
                case 2:
                    if (onPressedUp(eventAction)) {
                        return true;
                    }
                    break;
                case 3:
                    if (onDragTouch(event, eventAction)) {
                        return true;
                    }

                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Finish recording, and specify the animation to go back to anchor using.
     *
     * @param quickSnap True for a fast translate to anchor.
     */
    public void finishRecording(boolean quickSnap) {
        // Writes state directly, so the listener is not told and no anchor move starts until the
        // posted call runs.
        state = 6;
        updateIcon();
        if (!quickSnap) {
            post(this::animateToAnchor);
        } else {
            post(this::snapToAnchor);
        }
    }

    /**
     * Moves to state 6 and returns the colours to idle.
     */
    public void stopRecording(boolean informListener) {
        applyState(6, informListener);

        animateToColors(idleColor, idleAltColor);
    }
}
