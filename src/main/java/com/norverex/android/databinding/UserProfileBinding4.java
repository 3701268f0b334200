/*
 * Abstract binding for the fragment_personal_profile layout, holding references to its views.
 * These are a header with avatar, name, badges, links and reputation; follow and message buttons;
 * a row of summary images; three ProfileCharmSummaryWidget instances; ten ProfileDetailView rows;
 * an empty state, a progress bar and a footer; and a NestedScrollView. A concrete subclass maps
 * the views, passes them to the constructor and binds a UserProfileViewModel supplied through
 * setViewModel. Callers get an instance from the static inflate methods, which build the tree and
 * the binding together.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.norverex.android.android.widget.TintDisableableImageView;

public abstract class UserProfileBinding4 extends androidx.databinding.ViewDataBinding {


    /**
     * Every view field is final and set once in the constructor. The NonNull annotations are not
     * checked at run time, so a null passed in is stored as is.
     */
    @androidx.annotation.NonNull
    public final LinearLayout contentLayout;
    @androidx.annotation.NonNull
    public final androidx.emoji.widget.EmojiTextView nameText;
    /**
     * Three fields share this widget type, so charm, loyalty and gift are told apart only by their
     * constructor argument position.
     */
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileCharmSummaryWidget charmWidget;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileCharmSummaryWidget loyaltyWidget;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileCharmSummaryWidget giftWidget;
    /**
     * avatarImage and editImage share the TintDisableableImageView type, so they too are matched
     * to views only by position.
     */
    @androidx.annotation.NonNull
    public final TintDisableableImageView avatarImage;
    @androidx.annotation.NonNull
    public final LinearLayout badgesLayout;
    @androidx.annotation.NonNull
    public final TextView badgesText;
    @androidx.annotation.NonNull
    public final TintDisableableImageView editImage;
    @androidx.annotation.NonNull
    public final LinearLayout linksLayout;
    @androidx.annotation.NonNull
    public final TextView linksText;
    @androidx.annotation.NonNull
    public final ConstraintLayout headerLayout;
    @androidx.annotation.NonNull
    public final TextView reputationText;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.group.profile.stats.ReputationWidget reputationWidget;
    @androidx.annotation.NonNull
    public final Button followButton;
    @androidx.annotation.NonNull
    public final ConstraintLayout summaryLayout;
    /**
     * iconImage, badgeImage, statusImage and levelImage are all plain ImageViews passed in a row;
     * their order in the constructor decides which view each field holds.
     */
    @androidx.annotation.NonNull
    public final ImageView iconImage;
    @androidx.annotation.NonNull
    public final ImageView badgeImage;
    @androidx.annotation.NonNull
    public final ImageView statusImage;
    @androidx.annotation.NonNull
    public final ImageView levelImage;
    @androidx.annotation.NonNull
    public final ComposeView composeView;
    @androidx.annotation.NonNull
    public final LinearLayout infoLayout;
    @androidx.annotation.NonNull
    public final LinearLayout statsLayout;
    @androidx.annotation.NonNull
    public final LinearLayout detailsLayout;
    /**
     * Ten ProfileDetailView rows follow, mixed with other types. The constructor must receive them
     * in exactly this order, because swapping two of them still compiles and puts the wrong view
     * behind a field.
     */
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView ageDetail;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView locationDetail;
    /**
     * The only EmptyStateView; it sits between detail rows in the argument list.
     */
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.EmptyStateView emptyState;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView genderDetail;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView birthdayDetail;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView joinedDetail;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView lastSeenDetail;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView countryDetail;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView bioDetail;
    @androidx.annotation.NonNull
    public final ProgressBar progressBar;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView nicknameDetail;
    @androidx.annotation.NonNull
    public final Button messageButton;
    @androidx.annotation.NonNull
    public final NestedScrollView scrollView;
    @androidx.annotation.NonNull
    public final com.norverex.android.gui.widget.ProfileDetailView friendsDetail;
    @androidx.annotation.NonNull
    public final LinearLayout footerLayout;
    @androidx.annotation.NonNull
    public final TextView footerText;
    /**
     * Holds the model set through the subclass's setViewModel; it is protected so that subclass
     * can read it while binding.
     */
    protected com.norverex.android.gui.userprofile.UserProfileViewModel viewModel;

    /**
     * Takes forty view arguments in the same order as the fields. Each one is copied straight to
     * its field, with no checks or conversion.
     */
    protected UserProfileBinding4(Object bindingComponent, View root, int localFieldCount
        , LinearLayout contentLayout
        , androidx.emoji.widget.EmojiTextView nameText
        , com.norverex.android.gui.widget.ProfileCharmSummaryWidget charmWidget
        , com.norverex.android.gui.widget.ProfileCharmSummaryWidget loyaltyWidget
        , com.norverex.android.gui.widget.ProfileCharmSummaryWidget giftWidget
        , TintDisableableImageView avatarImage
        , LinearLayout badgesLayout
        , TextView badgesText
        , TintDisableableImageView editImage
        , LinearLayout linksLayout
        , TextView linksText
        , ConstraintLayout headerLayout
        , TextView reputationText
        , com.norverex.android.gui.group.profile.stats.ReputationWidget reputationWidget
        , Button followButton
        , ConstraintLayout summaryLayout
        , ImageView iconImage
        , ImageView badgeImage
        , ImageView statusImage
        , ImageView levelImage
        , ComposeView composeView
        , LinearLayout infoLayout
        , LinearLayout statsLayout
        , LinearLayout detailsLayout
        , com.norverex.android.gui.widget.ProfileDetailView ageDetail
        , com.norverex.android.gui.widget.ProfileDetailView locationDetail
        , com.norverex.android.gui.widget.EmptyStateView emptyState
        , com.norverex.android.gui.widget.ProfileDetailView genderDetail
        , com.norverex.android.gui.widget.ProfileDetailView birthdayDetail
        , com.norverex.android.gui.widget.ProfileDetailView joinedDetail
        , com.norverex.android.gui.widget.ProfileDetailView lastSeenDetail
        , com.norverex.android.gui.widget.ProfileDetailView countryDetail
        , com.norverex.android.gui.widget.ProfileDetailView bioDetail
        , ProgressBar progressBar
        , com.norverex.android.gui.widget.ProfileDetailView nicknameDetail
        , Button messageButton
        , NestedScrollView scrollView
        , com.norverex.android.gui.widget.ProfileDetailView friendsDetail
        , LinearLayout footerLayout
        , TextView footerText
    ) {
        // The base constructor must run first; it takes the root view and localFieldCount, the
        // number of observable slots the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.charmWidget = charmWidget;
        this.loyaltyWidget = loyaltyWidget;
        this.giftWidget = giftWidget;
        this.avatarImage = avatarImage;
        this.badgesLayout = badgesLayout;
        this.badgesText = badgesText;
        this.editImage = editImage;
        this.linksLayout = linksLayout;
        this.linksText = linksText;
        this.headerLayout = headerLayout;
        this.reputationText = reputationText;
        this.reputationWidget = reputationWidget;
        this.followButton = followButton;
        this.summaryLayout = summaryLayout;
        this.iconImage = iconImage;
        this.badgeImage = badgeImage;
        this.statusImage = statusImage;
        this.levelImage = levelImage;
        this.composeView = composeView;
        this.infoLayout = infoLayout;
        this.statsLayout = statsLayout;
        this.detailsLayout = detailsLayout;
        this.ageDetail = ageDetail;
        this.locationDetail = locationDetail;
        this.emptyState = emptyState;
        this.genderDetail = genderDetail;
        this.birthdayDetail = birthdayDetail;
        this.joinedDetail = joinedDetail;
        this.lastSeenDetail = lastSeenDetail;
        this.countryDetail = countryDetail;
        this.bioDetail = bioDetail;
        this.progressBar = progressBar;
        this.nicknameDetail = nicknameDetail;
        this.messageButton = messageButton;
        this.scrollView = scrollView;
        this.friendsDetail = friendsDetail;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }
    /**
     * Declared here so callers holding this abstract type can pass a UserProfileViewModel without
     * knowing the concrete subclass.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable com.norverex.android.gui.userprofile.UserProfileViewModel ViewModel);

    @androidx.annotation.NonNull
    public static UserProfileBinding4 inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default DataBindingComponent, which is null
        // unless one has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    public static UserProfileBinding4 inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // inflateInternal inflates fragment_personal_profile, attaching it to root only when
        // attachToRoot is true, and returns the binding created for that layout, cast to this
        // type.
        return (UserProfileBinding4)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.fragment_personal_profile, root, attachToRoot, bindingComponent);
    }
}
