/*
 * An abstract activity that shows subclass content in a sheet that slides and shrinks over a
 * dimmed window background. onCreate makes the status bar transparent and installs a black scrim
 * as the window background at alpha 0. It hands the scroller to onScrollerReady, initializes it
 * with the listener, and lets the subclass fill the containers in onSlidingCreated. It then makes
 * the scroller visible, and its next pre-draw plays the entrance once. Afterwards the listener
 * drives the scrim alpha, the status bar colour and the exit fade, and back or finish first scroll
 * the sheet off the bottom.
 */
package com.klinker.android.sliding;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class SlidingActivity extends AppCompatActivity {

    /**
     * setAlpha on a ColorDrawable scales this base alpha, so even setAlpha(255) leaves the scrim
     * at about 200 of 255 opacity.
     */
    private static final int scrimColor = Color.argb(200, 0, 0, 0);
    /**
     * Captured in onCreate, before the colour is forced to transparent, so animateStatusBar can
     * restore it once the sheet is full screen.
     */
    private int normalStatusBarColor;
    private MultiShrinkScroller multiShrinkScroller;
    private ImageView photoView;
    private View photoBackground;
    private FloatingActionButton floatingActionButton;

    private FrameLayout contentContainer;
    private FrameLayout headerContentContainer;

    /**
     * True after recreation from saved state or onNewIntent; animateEntry runs only while this is
     * false and then sets it, so the entrance plays at most once per instance.
     */
    private boolean restoredFromState;
    private boolean creating;
    /**
     * Gates onTransparentRatioChanged; on a fresh start it stays false until onEntranceComplete,
     * so ratio changes during the entrance leave the scrim to the pre-draw fade-in.
     */
    private boolean backgroundFadeEnabled;
    private boolean disableEntryAnimation = false;
    private ColorDrawable backgroundDrawable;

    /**
     * Passed to startEntranceAnimation; EXPAND_FROM_VIEW also hides the content container for 300
     * ms and then fades it in.
     */
    private MultiShrinkScroller.EntryAnimation entryAnimation = MultiShrinkScroller.EntryAnimation.SLIDE_UP;
    private boolean emptyColumnsHidden = false;

    /**
     * Set only by onExitComplete; finish() forwards to super.finish only once this is true.
     */
    private boolean exitComplete;
    /**
     * Set when the exit starts; onBackPressed ignores back presses while it is true, so the
     * scroll-off is not started again.
     */
    private boolean exiting;

    /**
     * Scroller callbacks that keep the activity state, scrim and status bar in step with the
     * sheet's position.
     */
    private final MultiShrinkScroller.Listener scrollListener = new MultiShrinkScroller.Listener() {
        @Override
        public void onExitComplete() {
            exitComplete = true;
            // exitComplete is now true, so this finish passes straight through to super.finish.
            finish();
        }

        @Override
        public void onEnterFullscreen() {
            animateStatusBar();
        }

        @Override
        public void onExitFullscreen() {
            animateStatusBar();
        }

        @Override
        public void onStartExit() {
            exiting = true;

            // Content views are removed first, then the scroller and scrim fade together from 1 to
            // 0 over 600 ms; at an animated value of 0.5 the scroller alpha is 0.5 and the scrim
            // gets setAlpha(127).
            if (multiShrinkScroller.shouldFadeOnExit()) {
                contentContainer.removeAllViews();

                final Interpolator interpolator;
                // linear_out_slow_in exists only from API 21, so older devices use a decelerate
                // curve.
                if (Build.VERSION.SDK_INT >= 21) {
                    interpolator = AnimationUtils.loadInterpolator(SlidingActivity.this, android.R.interpolator.linear_out_slow_in);
                } else {
                    interpolator = new DecelerateInterpolator();
                }

                final ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                animator.setInterpolator(interpolator);
                animator.setDuration(600);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float alpha = (Float) animation.getAnimatedValue();
                        multiShrinkScroller.setAlpha(alpha);
                        backgroundDrawable.setAlpha((int) (255f * alpha));
                    }
                });
                animator.start();
            }
        }

        @Override
        public void onEntranceComplete() {
            backgroundFadeEnabled = true;
        }

        @Override
        public void onTransparentRatioChanged(float progress) {
            if (backgroundFadeEnabled) {
                // Maps progress 0..1 onto 0..255; a progress of 0.4 gives setAlpha(102).
                backgroundDrawable.setAlpha((int) (255f * progress));
            }
        }
    };

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The existing instance is reused, so it is marked as restored: no second entrance, and
        // the scrim follows the ratio at once.
        restoredFromState = true;
        backgroundFadeEnabled = true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        creating = true;

        // force the status bar color to transparent
        if (Build.VERSION.SDK_INT >= 21) {
            // Saved before it is overwritten; status bar colour APIs exist only from API 21.
            normalStatusBarColor = getWindow().getStatusBarColor();
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.sliding_activity);

        multiShrinkScroller = findViewById(R.id.multiscroller);
        contentContainer = findViewById(R.id.content_container);
        headerContentContainer = findViewById(R.id.header_content_container);
        photoView = findViewById(R.id.photo);
        photoBackground = findViewById(R.id.photo_background);

        final View transparentView = findViewById(R.id.transparent_view);
        if (multiShrinkScroller != null) {
            // Tapping the transparent area above the sheet dismisses it by scrolling it off the
            // bottom.
            transparentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiShrinkScroller.scrollOffBottom();
                }
            });
        }

        WindowUtils.applyStatusBarPadding(
                findViewById(R.id.toolbar_parent),
                getResources());

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar title is cleared; the setTitle overrides send titles to the scroller
            // instead.
            getSupportActionBar().setTitle(null);
        }

        View cover = getLayoutInflater().inflate(R.layout.sliding_title_placeholder, null);
        toolbar.addView(cover);

        // A saved state means recreation, so the entrance is skipped and the scrim tracks the
        // ratio immediately.
        restoredFromState = savedInstanceState != null;
        backgroundFadeEnabled = restoredFromState;
        backgroundDrawable = new ColorDrawable(scrimColor);
        // The scrim starts invisible and fades in from the pre-draw task below.
        backgroundDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(backgroundDrawable);
        // The subclass hook runs before initialize, so the scroller can be configured before the
        // listener is attached.
        onScrollerReady(multiShrinkScroller);

        multiShrinkScroller.initialize(scrollListener, false);

        floatingActionButton = findViewById(R.id.fab);
        disableFab();

        PreDrawScheduler.runOnPreDraw(multiShrinkScroller,
                true,
                new Runnable() {
                    @Override
                    public void run() {
                        // Fades the scrim from 0 up to 255 times the scroller's starting ratio
                        // over the short animation time; a ratio of 0.5 gives a target of 127.
                        float targetTransparentHeightRatio = multiShrinkScroller.getStartingTransparentHeightRatio();
                        final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                        ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, (int) (255f * targetTransparentHeightRatio))
                                .setDuration(duration)
                                .start();
                    }
                });

        // The subclass adds its views here through setContent and setHeaderContent, which need the
        // containers found above.
        onSlidingCreated(savedInstanceState);

        // Runs after onSlidingCreated, so the entrance animation starts with the subclass content
        // already in place.
        showScroller();

        // When the full_screen_with_header resource is true, both spacer columns are removed, but
        // only if both exist in the layout.
        if (!emptyColumnsHidden && getResources().getBoolean(R.bool.full_screen_with_header)) {
            View start = findViewById(R.id.empty_start_column);
            View end = findViewById(R.id.empty_end_column);

            if (start != null && end != null) {
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
            }
        }

        creating = false;
    }

    /**
     * Optional hook that receives the scroller before it is initialized; does nothing by default.
     */
    protected void onScrollerReady(MultiShrinkScroller scroller) {
    }

    @Override
    public final void setTitle(CharSequence title) {
        // The text goes to the scroller, not the action bar; applyTitle drops empty titles.
        applyTitle(title.toString());
    }

    @Override
    public final void setTitle(int label) {
        applyTitleResource(label);
    }

    private void disableFab() {
        multiShrinkScroller.setEnableFab(false);
    }

    public void setContent(View contentView) {
        contentContainer.addView(contentView);
    }

    public void setHeaderContent(View contentView) {
        headerContentContainer.addView(contentView);
    }

    /**
     * A no-op once restoredFromState is set; in landscape or with disableEntryAnimation the
     * scroller is told not to animate.
     */
    private void animateEntry() {
        if (!restoredFromState) {
            restoredFromState = true;
            if (entryAnimation == MultiShrinkScroller.EntryAnimation.EXPAND_FROM_VIEW) {
                contentContainer.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentContainer.setVisibility(View.VISIBLE);
                        contentContainer.setAlpha(0);
                        contentContainer.animate().alpha(1).start();
                    }
                }, 300);
            }

            boolean animate = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && !disableEntryAnimation;
            multiShrinkScroller.startEntranceAnimation(entryAnimation, animate);
        }
    }

    private void applyTitleResource(int title) {
        if (multiShrinkScroller != null) {
            // A resource without text passes null to the scroller, unlike applyTitle, which
            // ignores empty strings.
            final String str = getText(title) == null ? null : getText(title).toString();
            multiShrinkScroller.setTitle(str);
        }
    }

    private void applyTitle(String title) {
        if (!TextUtils.isEmpty(title) && multiShrinkScroller != null) {
            multiShrinkScroller.setTitle(title);
        }
    }

    private void showScroller() {
        if (multiShrinkScroller != null) {
            multiShrinkScroller.setVisibility(View.VISIBLE);
            // Visibility is set first, so the entrance starts on the first pre-draw after the
            // scroller is shown.
            PreDrawScheduler.runOnPreDraw(multiShrinkScroller,
                    false,
                    new Runnable() {
                        @Override
                        public void run() {
                            animateEntry();
                        }
                    });
        }
    }

    private void animateStatusBar() {
        if (multiShrinkScroller != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                final int to;

                // A needed scroll of zero or less means the sheet is full screen, so the opaque
                // colour comes back; otherwise the bar stays transparent.
                if (multiShrinkScroller.getScrollNeededToBeFullScreen() <= 0) {
                    to = normalStatusBarColor;
                } else {
                    to = Color.TRANSPARENT;
                }

                ObjectAnimator animator = ObjectAnimator.ofInt(getWindow(),
                        "statusBarColor",
                        getWindow().getStatusBarColor(),
                        to);
                animator.setDuration(150);
                // ArgbEvaluator blends each colour channel; plain int interpolation of packed
                // colours would pass through unrelated colours.
                animator.setEvaluator(new ArgbEvaluator());
                animator.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a scroller, back dismisses by sliding the sheet away, and presses during an exit
        // are ignored.
        if (multiShrinkScroller != null) {
            if (!exiting) {
                multiShrinkScroller.scrollOffBottom();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (multiShrinkScroller != null) {
            if (!exitComplete) {
                multiShrinkScroller.scrollOffBottom();
            } else {
                super.finish();
                // No window transition, since the sheet has already animated out.
                overridePendingTransition(0, 0);
            }
        } else {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Subclasses build their content here; it is called during onCreate, after the scroller and
     * scrim are set up.
     */
    public abstract void onSlidingCreated(Bundle savedInstanceState);
}
