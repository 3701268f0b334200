/*
 * Declares the typed view references for the group profile tab layout and the entry points that
 * inflate it. The constructor takes every view by position and stores each one in a final public
 * field. inflate goes through ViewDataBinding.inflateInternal with
 * ResourceIds3.fragment_group_profile_tab and casts the result, so the concrete subclass supplies
 * the view lookup. A GroupProfileActions value is declared in mProfile, and setProfile is left
 * abstract.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.group.profile.GroupProfileActions;
import com.norverex.android.gui.group.profile.stats.ReputationWidget;
import com.norverex.android.gui.widget.ProfileDetailView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class GroupProfileBinding extends ViewDataBinding {
    /**
     * One of three ComposeView fields, with badgesCompose and titleCompose, that host Compose
     * content inside this view hierarchy.
     */
    public final ComposeView statsCompose;
    public final ComposeView badgesCompose;


    public final TintDisableableImageView avatarIcon;

    public final LinearLayout headerContainer;

    public final TextView nameLabel;

    public final AvatarViewCharmed avatarView;

    public final ConstraintLayout detailsContainer;

    public final ProfileDetailView locationDetail;

    public final LinearLayout aboutContainer;

    public final ProfileDetailView birthdayDetail;

    public final EmojiTextView bioText;

    public final LinearLayout infoContainer;

    public final LinearLayout statsContainer;

    public final ProfileDetailView joinedDetail;

    public final ProfileDetailView lastSeenDetail;

    public final ProfileDetailView genderDetail;

    public final ProfileDetailView ageDetail;

    public final ProfileDetailView countryDetail;

    public final ProfileDetailView languageDetail;

    public final TextView statusLabel;
    /**
     * Protected and not final, unlike the view fields; nothing in this class assigns it.
     */
    protected GroupProfileActions mProfile;
    public final EmojiTextView statusText;
    public final Button actionButton;
    public final ProfileDetailView websiteDetail;
    public final ProfileDetailView emailDetail;
    public final ProfileDetailView phoneDetail;
    public final ProfileDetailView groupDetail;
    public final ProfileDetailView roleDetail;
    public final ProfileDetailView tagDetail;
    public final TintDisableableImageView badgeIcon;
    public final LinearLayout footerContainer;
    public final TextView footerLabel;
    public final ConstraintLayout footerLayout;

    public final ReputationWidget reputationView;

    public final ImageView onlineIcon;

    public final ImageView mobileIcon;

    public final ImageView webIcon;

    public final ImageView awayIcon;

    public final ComposeView titleCompose;

    public final TextView footerText;

    /**
     * Arguments are positional and many share a type, fourteen ProfileDetailView and four TextView
     * among them. Swapping two of the same type still compiles but wires the wrong view into a
     * field, so callers must keep this order. The int goes to ViewDataBinding as its count of
     * observed local fields.
     */
    protected GroupProfileBinding(Object obj, View view, int i, ComposeView composeView, ComposeView composeView2, TintDisableableImageView tintDisableableImageView, LinearLayout linearLayout, TextView textView, AvatarViewCharmed avatarViewCharmed, ConstraintLayout constraintLayout, ProfileDetailView profileDetailView, LinearLayout linearLayout2, ProfileDetailView profileDetailView2, EmojiTextView emojiTextView, LinearLayout linearLayout3, LinearLayout linearLayout4, ProfileDetailView profileDetailView3, ProfileDetailView profileDetailView4, ProfileDetailView profileDetailView5, ProfileDetailView profileDetailView6, ProfileDetailView profileDetailView7, ProfileDetailView profileDetailView8, TextView textView2, EmojiTextView emojiTextView2, Button button, ProfileDetailView profileDetailView9, ProfileDetailView profileDetailView10, ProfileDetailView profileDetailView11, ProfileDetailView profileDetailView12, ProfileDetailView profileDetailView13, ProfileDetailView profileDetailView14, TintDisableableImageView tintDisableableImageView2, LinearLayout linearLayout5, TextView textView3, ConstraintLayout constraintLayout2, TextView textView4, ReputationWidget reputationWidget, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ComposeView composeView3) {
        super(obj, view, i);

        this.statsCompose = composeView;
        this.badgesCompose = composeView2;

        this.avatarIcon = tintDisableableImageView;

        this.headerContainer = linearLayout;

        this.nameLabel = textView;

        this.avatarView = avatarViewCharmed;

        this.detailsContainer = constraintLayout;

        this.locationDetail = profileDetailView;

        this.aboutContainer = linearLayout2;

        this.birthdayDetail = profileDetailView2;

        this.bioText = emojiTextView;

        this.infoContainer = linearLayout3;

        this.statsContainer = linearLayout4;

        this.joinedDetail = profileDetailView3;

        this.lastSeenDetail = profileDetailView4;

        this.genderDetail = profileDetailView5;

        this.ageDetail = profileDetailView6;

        this.countryDetail = profileDetailView7;

        this.languageDetail = profileDetailView8;

        this.statusLabel = textView2;

        this.statusText = emojiTextView2;

        this.actionButton = button;

        this.websiteDetail = profileDetailView9;

        this.emailDetail = profileDetailView10;

        this.phoneDetail = profileDetailView11;

        this.groupDetail = profileDetailView12;

        this.roleDetail = profileDetailView13;

        this.tagDetail = profileDetailView14;

        this.badgeIcon = tintDisableableImageView2;

        this.footerContainer = linearLayout5;

        this.footerLabel = textView3;

        this.footerLayout = constraintLayout2;

        // The parameter order differs from the field order: footerText comes from textView4, which
        // precedes the ReputationWidget, although its field is declared last.
        this.footerText = textView4;

        this.reputationView = reputationWidget;

        this.onlineIcon = imageView;

        this.mobileIcon = imageView2;

        this.webIcon = imageView3;

        this.awayIcon = imageView4;

        this.titleCompose = composeView3;
    }

    /**
     * Uses DataBindingUtil's default component; z is the attach-to-parent flag passed on to the
     * inflater.
     */
    public static GroupProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    public static GroupProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // The cast holds only if inflateInternal returns a GroupProfileBinding for this layout;
        // otherwise it throws ClassCastException.
        return (GroupProfileBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.fragment_group_profile_tab, viewGroup, z, obj);
    }

    /**
     * Abstract; each concrete binding decides how the actions object is stored and applied.
     */
    public abstract void setProfile(GroupProfileActions groupProfileActions);
}
