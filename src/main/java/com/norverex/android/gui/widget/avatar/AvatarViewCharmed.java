/*
 * Compound view that inflates a layout holding an avatar image and a charm image into itself. It
 * exposes both ImageViews so callers can load content into them. All three constructors run the
 * same inflation, so the children exist however the view is created.
 */
package com.norverex.android.gui.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norverex.android.ViewIds;
import com.norverex.android.ResourceIds3;

public class AvatarViewCharmed extends ConstraintLayout {

    private ImageView avatarImageView;
    private ImageView charmImageView;

    public AvatarViewCharmed(Context context) {
        super(context);
        initViews();
    }

    public AvatarViewCharmed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AvatarViewCharmed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflation must come before the lookups, because findViewById searches the children just
     * attached to this view; an id absent from the layout yields null getters.
     */
    private void initViews() {
        View.inflate(getContext(), ResourceIds3.avatarViewCharmed, this);
        avatarImageView = (ImageView)findViewById(ViewIds.avatarImage);
        charmImageView = (ImageView)findViewById(ViewIds.charmImage);
    }

    public ImageView getAvatarImageView() {
        return avatarImageView;
    }

    public ImageView getCharmImageView() {
        return charmImageView;
    }
}
