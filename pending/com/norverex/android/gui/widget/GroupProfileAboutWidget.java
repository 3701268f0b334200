/*
 * "About" section of a group profile: id, member count, language, listed state, category and
 * premium status. Views are found in onFinishInflate, where the upgrade button's listener is also
 * attached once, so setters may only run after inflation. Rows whose value is missing are hidden
 * with GONE, collapsing their space. The premium label and the upgrade button are mutually
 * exclusive.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.util.DeviceUtils;

public class GroupProfileAboutWidget extends LinearLayout {

    private TextView groupIdView;
    private TextView membersView;
    private TextView languageView;
    private TextView visibilityView;
    private TextView categoryView;
    private TextView premiumView;
    private Button upgradeButton;

    private View categoryTitleView;
    private View categoryImageView;
    private View categoryNameContainer;
    private View memberCountContainer;
	private View languageRow;
    private View visibilityRow;

    public GroupProfileAboutWidget(Context context) {
        super(context);
    }

    public GroupProfileAboutWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        groupIdView = (TextView) findViewById(R.id.group_id);
        // Member count has both a clickable container and a text view inside it;
        // setMemberCountClickListener targets the container.
        memberCountContainer = findViewById(R.id.member_count_container);
        membersView = (TextView) findViewById(R.id.members);
        languageView = (TextView) findViewById(R.id.language);
        visibilityView = (TextView) findViewById(R.id.visibility);
        visibilityRow = findViewById(R.id.group_profile_visibility_row);

        categoryTitleView = findViewById(R.id.group_category_container_title);
        categoryImageView = findViewById(R.id.group_category_container_image);
        categoryNameContainer = findViewById(R.id.group_category_container_name);
        // The category text is looked up inside its name container, so that container must be
        // found first.
        categoryView = (TextView) categoryNameContainer.findViewById(R.id.group_category_textview);

        premiumView = (TextView) findViewById(R.id.premium_group_textview);
        upgradeButton = (Button) findViewById(R.id.upgrade_premium_button);
		languageRow = findViewById(R.id.group_profile_language_row);

        // Wired once per inflation; the listener gets this widget rather than a fixed value.
        upgradeButton.setOnClickListener(new UpgradeButtonClickListener(this));
    }

    public void setGroupId(String groupId) {
        groupIdView.setText(groupId);
        // A new listener is created on each call carrying this groupId, so a click always refers
        // to the latest id set.
        groupIdView.setOnClickListener(new GroupIdClickListener(this, groupId));
    }

    public void setMembersCount(String membersCount) {
        membersView.setText(membersCount);
    }

    public void setMemberCountClickListener(View.OnClickListener l) {
        memberCountContainer.setOnClickListener(l);
    }

    /**
     * A null language collapses the whole row, and any value shows it. An empty string still
     * counts as present and leaves the row visible with blank text.
     */
    public void setLanguage(String language) {
		if (language == null) {
			languageRow.setVisibility(View.GONE);
		} else {
			languageRow.setVisibility(View.VISIBLE);
			languageView.setText(language);
		}
    }

    /**
     * Boxed Boolean gives three states: null hides the row, true shows the listed string and false
     * shows the unlisted string.
     */
    public void setListed(Boolean listed) {
        if (listed == null) {
            visibilityRow.setVisibility(View.GONE);
        } else if (listed) {
            visibilityView.setText(R.string.listed);
            visibilityRow.setVisibility(View.VISIBLE);
        } else {
            visibilityView.setText(R.string.unlisted);
            visibilityRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only positive values count as a category; zero or negative hides the title, image and name
     * together, so the three never show partly. The name comes from DeviceUtils.getCategoryName
     * using this view's resources.
     */
    public void setCategory(int category) {
        if (category > 0) {
            categoryTitleView.setVisibility(View.VISIBLE);
            categoryImageView.setVisibility(View.VISIBLE);
            categoryNameContainer.setVisibility(View.VISIBLE);
            String categoryName = DeviceUtils.getCategoryName(category, getResources());
            categoryView.setText(categoryName);
        } else {

            categoryTitleView.setVisibility(View.GONE);
            categoryImageView.setVisibility(View.GONE);
            categoryNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the two is visible after any call: the premium label for premium groups, the
     * upgrade button otherwise.
     */
    public void setPremium(boolean premium) {
        if (premium) {
            premiumView.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.GONE);
        } else {
            premiumView.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
        }
    }

}
