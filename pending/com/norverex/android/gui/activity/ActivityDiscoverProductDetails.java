/*
 * Shows one discover product (header image, name, type, description and screenshots) followed by a
 * grid of groups for that product. start packs the language, product id and caller's theme into
 * the intent. onCreate reads them, looks up the product, colours the header from its palette and
 * builds a RecyclerView whose first three rows are the product header, the details and the group
 * header, with group cards after them. Groups arrive asynchronously through the adapter's
 * GroupsListener callback and are appended to the shared groups list, which drives the item count,
 * the group header state and the floating jump button. A RESULT_OK coming back from an opened
 * group is passed up to the caller and this screen closes.
 */
package com.norverex.android.gui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.norverex.android.R;
import com.norverex.android.listener.DiscoverProductListener;
import com.norverex.android.base.endpoint.DiscoverGroupsEndpoint;
import com.norverex.android.base.endpoint.DiscoverProductEndpoint;
import com.norverex.android.base.holder.GroupCardViewHolder;
import com.norverex.android.base.listener.GroupsListener;
import com.norverex.android.base.model.Product;
import com.norverex.android.base.model.ProductImage;
import com.norverex.android.base.model.group.Group;
import com.norverex.android.gui.activity.base.ActivityBaseNoTheme;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.dialog.ImagePreviewDialog;
import com.norverex.android.gui.util.ColorPalette;
import com.norverex.android.gui.util.LayoutUtils;
import com.norverex.android.gui.widget.RecyclerScrollListener;
import com.norverex.android.util.SearchViewUtil;
import com.norverex.android.util.LanguageUtils;
import com.norverex.core.AppLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds all screen state in fields shared with the inner adapter, so bindProduct must have set
 * product and palette before the adapter, jump button or row views are created.
 */
public class ActivityDiscoverProductDetails extends ActivityBaseNoTheme implements DiscoverProductListener {

    /**
     * Also returned as the tracking name, so changing it changes both log tags and tracking.
     */
    private static final String TAG = "aStoreProductDetail";
    /**
     * Used both when start opens this screen and when a group card opens a group profile, so
     * onActivityResult treats a RESULT_OK from a group profile as something to forward to whoever
     * started this screen.
     */
    private static final int REQUEST_CODE = 8765;

    private static final String SAVED_INSTANCE_RECYCLERVIEW_SCROLLSTATE = "recyclerview_saved_instance";
    private static final String PRODUCT_LANGUAGE_ATTR = "product_language";
    private static final String PRODUCT_ID_ATTR = "product_id";
    /**
     * Carries the caller's theme because this activity builds its own themed context for the group
     * rows instead of inheriting one.
     */
    private static final String SELECTED_THEME_ATTR = "userSelectedTheme";

    /**
     * The four view types double as fixed adapter positions: 0, 1 and 2 are always header, details
     * and group header, and every position from 3 up is a group card.
     */
    private static final int VIEWTYPE_HEADER = 0;
    private static final int VIEWTYPE_DETAILS = 1;
    private static final int VIEWTYPE_GROUP_HEADER = 2;
    private static final int VIEWTYPE_GROUP = 3;

    /**
     * Set in onCreate from the screen width; it is the span of the three full-width rows and the
     * number of placeholder cards shown while the list is empty.
     */
    private int columnCount;
    private int productLanguage;
    private Product product;
    private boolean loadingGroups;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Shared by the activity and the adapter; the inner class's references to groups resolve to
     * this field. It only grows, by appending each loaded batch.
     */
    private ArrayList<Group> groups = new ArrayList<>();

    private ColorPalette palette;
    private AppBarLayout appBar;
    private RecyclerView groupList;
    private CardView jumpButton;
    private GridLayoutManager layoutManager;
    /**
     * Scroll position read back from a saved instance, held until groups arrive so that it is
     * applied once group rows exist, then cleared so it is applied once only.
     */
    private Parcelable savedScrollState;
    /**
     * Built from the theme passed in the intent; the group header and group cards are inflated
     * through it, so they follow the caller's theme rather than this activity's.
     */
    private ContextThemeWrapper themeContext;
    /**
     * Card background resolved from themeContext; the RecyclerView gets this colour when the first
     * group card holder is created.
     */
    private int cardColor;

    private static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the row between the details and the cards; its body only matters while no groups are
     * present.
     */
    private static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup bodyView;
        private TextView descriptionView;
        private ProgressBar progressBar;

        GroupHeaderViewHolder(View v) {
            super(v);
            descriptionView = (TextView) v.findViewById(R.id.discover_group_header_description);
            progressBar = (ProgressBar) v.findViewById(R.id.discover_group_header_progress_bar);
            bodyView = (ViewGroup) v.findViewById(R.id.discover_group_header_body);
        }

        /**
         * With any groups the body is hidden entirely; with none it shows either a loading message
         * and spinner or a not-found message. For example, size 0 and loading false gives the
         * not-found text with the spinner gone.
         */
        void bindState(int numGroups, boolean loading) {
            if (numGroups != 0) {
                bodyView.setVisibility(View.GONE);
                return;
            }
            bodyView.setVisibility(View.VISIBLE);
            if (loading) {
                descriptionView.setText(R.string.loading_some_groups);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                descriptionView.setText(R.string.game_groups_not_found);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Issues the group request in its constructor and acts as its own GroupsListener, so a new
     * adapter means a new request.
     */
    class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupsListener {

        GroupListAdapter() {
            // Requests groups from offset 0 with a count of 50 for this product and language; no
            // further pages are requested here. Needs product to be non-null.
            DiscoverGroupsEndpoint.getInstance().getGroups(productLanguage, product.getId(), 0, 50, this);
            loadingGroups = true;
        }

        @Override
        public void onGroupsLoaded(final List<Group> groups) {
            // Posting to groupList runs the body on the UI thread through the view's queue, so the
            // list and adapter are only touched from there.
            groupList.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that, when the header row is rebound, bindState sees
                    // loading false and can show not-found if nothing came back.
                    onLoadingFinished();
                    // A null batch leaves the existing list as it is and still ends the loading
                    // state.
                    if (groups != null) {
                        ActivityDiscoverProductDetails.this.groups.addAll(groups);
                        d();
                    }
                    // The button is only reconsidered once there is at least one group, which
                    // matches the guard inside showJumpButton.
                    if (!ActivityDiscoverProductDetails.this.groups.isEmpty()) {
                        updateJumpButtonVisibility();
                    }
                    // Restoring here instead of in onCreate lets a saved position deep in the
                    // group cards land on rows that now exist.
                    if (savedScrollState != null) {
                        groupList.getLayoutManager().onRestoreInstanceState(savedScrollState);
                        savedScrollState = null;
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with columnCount 3 and 7 groups, positions 0 to 2 are the fixed rows
            // and 3 to 9 are group cards.
            switch (position) {
                case 0:
                    return VIEWTYPE_HEADER;
                case 1:
                    return VIEWTYPE_DETAILS;
                case 2:
                    return VIEWTYPE_GROUP_HEADER;
                default:
                    return VIEWTYPE_GROUP;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A fresh MATCH_PARENT width is given to every row; the span lookup decides whether a
            // row covers one column or all of them.
            GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            View v;
            switch (viewType) {
                case VIEWTYPE_HEADER:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_discover_product_details_header, parent, false);
                    v.setLayoutParams(lp);
                    // Header and details are filled in here instead of in onBindViewHolder because
                    // they depend only on the product; onBindViewHolder leaves both untouched.
                    bindHeaderView(v);

                    return new SimpleViewHolder(v);

                case VIEWTYPE_DETAILS:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_discover_product_details_details, parent, false);
                    v.setLayoutParams(lp);
                    bindDetailsView(v);

                    return new SimpleViewHolder(v);

                case VIEWTYPE_GROUP_HEADER:
                    // Group header and cards use themeContext, while header and details use the
                    // parent's context and take their colours from the product palette.
                    v = LayoutInflater.from(themeContext).inflate(R.layout.activity_discover_product_details_group_header, parent, false);
                    v.setLayoutParams(lp);

                    return new GroupHeaderViewHolder(v);

                default:
                    // Runs for every card holder created, repainting the RecyclerView background
                    // behind the grid with the themed card colour.
                    parent.setBackgroundColor(cardColor);
                    v = LayoutInflater.from(themeContext).inflate(R.layout.group_discovery_card, parent, false);
                    v.setLayoutParams(lp);

                    return new GroupCardViewHolder(v, new GroupCardViewHolder.OnGroupClickListener() {
                        @Override
                        public void onGroupClick(Group group) {
                            // Uses REQUEST_CODE so a RESULT_OK from the group profile reaches
                            // onActivityResult and closes this screen as well.
                            ActivityDiscoverProductDetails.this.startActivityForResult(
                                    ActivityGroupProfile.createIntent(
                                            getApplicationContext(),
                                            group.getId()
                                    ),
                                    REQUEST_CODE
                            );
                        }
                    });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header and details rows were filled when their holders were created and need
            // nothing further.
            switch (getItemViewType(position)) {
                case VIEWTYPE_HEADER:
                    break;
                case VIEWTYPE_DETAILS:
                    break;
                case VIEWTYPE_GROUP_HEADER:
                    ((GroupHeaderViewHolder)holder).bindState(groups.size(), loadingGroups);
                    break;
                default:
                    // Cards map to groups by subtracting the three fixed rows, so position 3 shows
                    // groups.get(0). With no groups, the columnCount placeholder rows are bound
                    // empty.
                    if (!groups.isEmpty()) {
                        ((GroupCardViewHolder)holder).bind(groups.get(position - 3));
                    }
                    else {
                        ((GroupCardViewHolder)holder).bindEmpty();
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Shows one row of columnCount placeholders while empty; for example, columnCount 4
            // and no groups gives 7 items, and 10 groups gives 13.
            int cnt = groups.isEmpty() ? columnCount : groups.size();
            return 3 + cnt;
        }
    }

    /**
     * Rejects -1 because onCreate uses -1 as the missing-id default and would finish straight
     * away.
     */
    public static void start(Activity activity, int languageId, int productId) {
        if (productId == -1) {
            throw new InvalidParameterException("Invalid Product ID: " + productId);
        }
        Intent launchIntent = new Intent(activity, ActivityDiscoverProductDetails.class);
        launchIntent.putExtra(PRODUCT_LANGUAGE_ATTR, languageId);
        launchIntent.putExtra(PRODUCT_ID_ATTR, productId);
        // Passes the caller's current theme so this screen's group rows match it.
        launchIntent.putExtra(SELECTED_THEME_ATTR, ThemeHelper.getSelectedTheme(activity));
        activity.startActivityForResult(launchIntent, REQUEST_CODE);
    }

    @Override
    public String getTrackingName() {
        return "aStoreProductDetail";
    }

    @Override
    public int getTrackingType() {
        return 6;
    }

    /**
     * Order matters: the product and palette must be bound before the jump button and adapter,
     * which read both, and columnCount must be set before the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover_product_details);

        // Only the scroll state is restored; the product is looked up again and groups are
        // requested again.
        if (savedInstanceState != null) {
            savedScrollState = savedInstanceState.getParcelable(SAVED_INSTANCE_RECYCLERVIEW_SCROLLSTATE);
        }

        boolean isTablet = getResources().getBoolean(R.bool.tablet_layout_enabled);

        Bundle extras = getIntent().getExtras();
        // Falls back to the default language when the caller gave none.
        productLanguage = extras.getInt(PRODUCT_LANGUAGE_ATTR, LanguageUtils.DEFAULT_LANGUAGE.getId());

        int productId = extras.getInt(PRODUCT_ID_ATTR, -1);

        int theme = extras.getInt(SELECTED_THEME_ATTR, ThemeHelper.DEFAULT_THEME);
        themeContext = new ContextThemeWrapper(this, theme);
        cardColor = SearchViewUtil.getThemeColor(R.attr.themeColorDefaultCardBackground, themeContext);

        // Finishes without building any views, so layoutManager stays null and onSaveInstanceState
        // stores nothing.
        if (productId == -1) {
            AppLogger.debug(TAG, "Invalid productId: " + productId);
            finish();
        }
        else {
            // The product comes straight from the endpoint's get call; if it is null, bindProduct
            // leaves palette unset and the screen closes right after.
            bindProduct(DiscoverProductEndpoint.getInstance().get(productLanguage, productId));
            if (product == null) {
                AppLogger.debug(TAG, "Product not found: " + productId);
                finish();
                return;
            }

            setupJumpButton();

            appBar = (AppBarLayout) findViewById(R.id.discover_product_appbar);

            // Setup RecyclerView
            groupList = (RecyclerView) findViewById(R.id.discover_product_group_list);
            // Constructed before columnCount is computed, which is fine because columnCount is
            // first needed by getItemCount and the span lookup, and the adapter is only attached
            // below after columnCount is set.
            GroupListAdapter adapter = new GroupListAdapter();
            columnCount = LayoutUtils.getColumnCount(
                    this,
                    isTablet,
                    getResources().getDimensionPixelSize(R.dimen.discovery_group_card_size)
            );
            layoutManager = new GridLayoutManager(this, columnCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header, details and group header span the full width; each card takes
                    // one column. For example, with columnCount 3, position 2 spans 3 and position
                    // 5 spans 1.
                    return position < 3 ? columnCount : 1;
                }
            });
            groupList.setLayoutManager(layoutManager);
            groupList.setAdapter(adapter);
            // Rechecks the jump button on every scroll so it fades in or out as the fixed rows
            // leave or enter the viewport.
            groupList.a(new RecyclerScrollListener() {
                @Override
                public void onScrolled(RecyclerView v, int dx, int dy) {
                    super.onScrolled(v, dx, dy);
                    updateJumpButtonVisibility();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrollPositionChanged(int firstVisible) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when the list was built, under the same key onCreate reads back.
        if (layoutManager != null) {
            outState.putParcelable(SAVED_INSTANCE_RECYCLERVIEW_SCROLLSTATE, layoutManager.d());
        }
    }

    /**
     * Hides the button once the value named lastCompletelyVisible reaches 3, the first card
     * position, or, when that value is -1, once firstCompletelyVisible does. Otherwise it shows
     * the button only when a further layout manager value is below 3. For example,
     * lastCompletelyVisible 1 goes to the second branch, and a value of 2 there shows the button.
     */
    private void updateJumpButtonVisibility() {
        int lastCompletelyVisible = layoutManager.p();
        int firstCompletelyVisible = layoutManager.o();
        if (lastCompletelyVisible >= 3 || (lastCompletelyVisible == -1 && firstCompletelyVisible >= 3)) {
            hideJumpButton();
        }
        else {
            if (lastCompletelyVisible == -1) {
                if (layoutManager.m() < 3) {
                    showJumpButton();
                }
            }
            else {
                if (layoutManager.n() < 3) {
                    showJumpButton();
                }
            }
        }
    }

    @Override
    public void onLoadingStarted() {
        // Passes VIEWTYPE_GROUP_HEADER, whose value 2 is also the group header row's position.
        loadingGroups = true;
        groupList.getAdapter().c(VIEWTYPE_GROUP_HEADER);
    }

    @Override
    public void onLoadingFinished() {
        // Called from onGroupsLoaded before the new groups are appended.
        loadingGroups = false;
        groupList.getAdapter().c(VIEWTYPE_GROUP_HEADER);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result unless onActivityResult has already set one.
        finish();
    }

    private void bindProduct(Product product) {
        this.product = product;
        // A null product leaves palette null; onCreate checks for this and finishes before
        // anything reads it.
        if (this.product != null) {
            palette = new ColorPalette(this.product.getPrimaryColor(), this.product.getSecondaryColor());
            bindHeader();
        }
    }

    private void bindHeader() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.discover_product_collapsing_toolbar);
        collapsingToolbar.setBackgroundColor(palette.getBackgroundColor());
        collapsingToolbar.setContentScrimColor(palette.getBackgroundColor());
        collapsingToolbar.setStatusBarScrimColor(palette.getStatusBarColor());
        // A blank title keeps the collapsing toolbar empty while the header row is on screen;
        // bindHeaderView switches it to the product name once that row detaches.
        collapsingToolbar.setTitle(" ");

        Glide.with(this)
                .load(product.getImageUrl())
                .animate(new ViewPropertyAnimation.Animator() {
                    @Override
                    public void animate(View view) {
                        // Plays the reveal for 500 ms when Glide shows the loaded image.
                        revealView(view, 500);
                    }
                })
                .into((ImageView) findViewById(R.id.discover_product_image));

        // The video view gets a click handler only when the product has a video URL.
        if (product.getVideoUrl() != null) {
            findViewById(R.id.discover_product_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), "load video: " + product.getVideoUrl(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.discover_product_toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.c(true);
            actionBar.a(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed, so both paths finish the same way; super is still
            // called afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void revealView(View myView, int animDurationMs) {
        // Lollipop and later get a circular reveal from the centre; older versions fade alpha from
        // 0 to 1 over the same duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The end radius is the full width. For a 400-pixel-wide view the circle grows from
            // its centre at x 200 out to radius 400.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    myView,
                    myView.getMeasuredWidth() / 2,
                    myView.getMeasuredHeight() / 2,
                    0,
                    myView.getWidth());
            circularReveal.setDuration(animDurationMs);
            circularReveal.start();
        }
        else {
            myView.setAlpha(0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(myView, "alpha", 0.0f, 1.0f);
            animator.setDuration(animDurationMs);
            animator.start();
        }
    }

    private void bindHeaderView(View view) {
        // Header icons are tinted from R.style.Theme_Norverex, not from the caller's theme.
        ContextThemeWrapper localThemeContext = new ContextThemeWrapper(view.getContext(), R.style.Theme_Norverex);

        // Background and text colours all come from the product palette, not from the theme.
        view.setBackgroundColor(palette.getBackgroundColor());
        TextView tv = (TextView) view.findViewById(R.id.discover_product_name);
        tv.setTextColor(palette.getTitleColor());
        tv.setText(product.getName());

        Drawable drawable;
        ImageView iconView = (ImageView) view.findViewById(R.id.discover_product_type_icon);
        TextView tvView = (TextView) view.findViewById(R.id.discover_product_type);
        tvView.setTextColor(palette.getAccentColor());
        // Only types 5 and 15 get an icon and label; any other type removes the icon and makes the
        // label invisible, so the label keeps its space.
        switch (product.getType()) {
            case 5: // bot
                drawable = SearchViewUtil.getThemedDrawable(R.attr.iconGameBot, localThemeContext, palette.getAccentColor(), Color.WHITE);
                iconView.setImageDrawable(drawable);
                tvView.setText(R.string.game_type_bot);
                break;
            case 15: // controller
                drawable = SearchViewUtil.getThemedDrawable(R.attr.iconGamePad, localThemeContext, palette.getAccentColor(), Color.WHITE);
                iconView.setImageDrawable(drawable);
                tvView.setText(R.string.game_type_gamepad);
                break;
            default:
                iconView.setVisibility(View.GONE);
                tvView.setVisibility(View.INVISIBLE);
                break;
        }

        Glide.with(this)
                .load(product.getAvatarUrl())
                .into((ImageView) view.findViewById(R.id.discover_product_avatar));

        // Ties the toolbar title to this row's attachment: blank while the header row is in the
        // window, the product name once it is detached (scrolled away or recycled).
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                collapsingToolbar.setTitle(" ");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                collapsingToolbar.setTitle(product.getName());
            }
        });
    }

    private void bindDetailsView(View view) {
        // Shares the palette background with the header row so the two read as one block.
        view.setBackgroundColor(palette.getBackgroundColor());

        final TextView tv = (TextView) view.findViewById(R.id.discover_product_description);
        tv.setTextColor(palette.getDescriptionColor());
        tv.setText(product.getDescription());

        View previewView = view.findViewById(R.id.discover_product_preview_container);
        previewView.setBackgroundColor(palette.getStatusBarColor());

        final ViewGroup ll = (ViewGroup) view.findViewById(R.id.discover_product_preview);
        // Cleared first so binding the same view again does not add a second set of thumbnails.
        ll.removeAllViews();
        if (!product.getImages().isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // One list shared by every thumbnail's click handler, so the preview dialog always
            // receives all URLs in product order.
            final ArrayList<String> imageUrls = new ArrayList<>(product.getImages().size());
            for (ProductImage productImage : product.getImages()) {
                final String url = productImage.getUrl(view.getContext());
                imageUrls.add(url);
                ImageView imageView = (ImageView)inflater.inflate(R.layout.activity_discover_product_details_details_preview_image, ll, false);
                Glide.with(this)
                        .load(url)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The start index comes from indexOf, so with duplicate URLs such as [a,
                        // b, a], tapping the third thumbnail opens at index 0.
                        ImagePreviewDialog.show(themeContext, getSupportFragmentManager(), imageUrls, imageUrls.indexOf(url));
                    }
                });

                ll.addView(imageView);
            }
            // The preview strip is shown only when at least one image exists and is removed from
            // the layout otherwise.
            previewView.setVisibility(View.VISIBLE);
        }
        else {
            previewView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads palette, so it must run after bindProduct.
     */
    private void setupJumpButton() {
        jumpButton = (CardView)findViewById(R.id.discover_product_jump_to_group_button_wrapper);

        if (jumpButton != null) {
            jumpButton.setCardBackgroundColor(palette.getButtonColor());
            ((TextView)findViewById(R.id.discover_product_jump_to_group_button_text)).setTextColor(palette.getTitleColor());

            jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapses the app bar first so the scroll toward the first card is not
                    // offset by an expanded header.
                    appBar.setExpanded(false);

                    // scroll to the first group card
                    layoutManager.smoothScrollToPosition(groupList, null, 3);
                }
            });
        }
        else {
            // jumpButton stays null in this case, and showJumpButton and hideJumpButton both check
            // for that.
            AppLogger.warn(TAG, "cannot find the button");
        }
    }

    private void showJumpButton() {
        // Runs on the UI thread and only when the button is not already visible, so repeated
        // scroll events do not restart the fade. It never shows while groups is empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!groups.isEmpty() && jumpButton != null && jumpButton.getVisibility() != View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(jumpButton.getContext(), R.anim.fade_in);

                    jumpButton.clearAnimation();
                    jumpButton.setVisibility(View.VISIBLE);
                    jumpButton.startAnimation(anim);
                }
            }
        });
    }

    private void hideJumpButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fade-out animation is started before the view is set to GONE, and the
                // visibility check keeps repeated calls from restarting it.
                if (jumpButton != null && jumpButton.getVisibility() != View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(jumpButton.getContext(), R.anim.quick_fade_out);

                    jumpButton.clearAnimation();
                    jumpButton.startAnimation(anim);
                    jumpButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Copies the group profile's result data onto this activity's result so it reaches whoever
        // started this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data);
            // NOTE: onActivityResult is called before onResume
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    // --------------------------- Implements DiscoverProductListener ------------------------------

    @Override
    public void onGroupSelected(Group group) { }

    /**
     * Has no effect here; the loading state ends only through onLoadingFinished.
     */
    @Override
    public void onLoadingFailed() { }

    /**
     * Progress counts are ignored; the group header only distinguishes loading from finished.
     */
    @Override
    public void onProgressUpdated(int totalLoaded, int total) {

    }
}
