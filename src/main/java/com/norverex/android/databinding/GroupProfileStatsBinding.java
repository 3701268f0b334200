/*
 * Concrete binding for a subscriber stats row. It shows a formatted line-count string in nameText
 * and hides bioText when the subscriber's random quote is empty. setViewModel or invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings takes the bits and recomputes both
 * views from the current DisplayableSubscriber. Nothing is observed (zero observed fields), so
 * data changes inside the subscriber only appear after the variable is set again.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.emoji.widget.EmojiTextView;

import com.norverex.android.BindingVariables;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.gui.group.profile.stats.DisplayableSubscriber;
import com.norverex.android.gui.widget.EllipsizingTextView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class GroupProfileStatsBinding extends ProfileStatsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ViewIds.subscriberAvatar, 3);
        viewsWithIds.put(ViewIds.subscriberInfo, 4);
        viewsWithIds.put(ViewIds.subscriberStatTitle, 5);
        viewsWithIds.put(ViewIds.subscriberStatText, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public GroupProfileStatsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, numbered 0 to 6, which the casts below index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private GroupProfileStatsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (AvatarViewCharmed) bindings[3]
            , (EmojiTextView) bindings[2]
            , (EmojiTextView) bindings[4]
            , (EllipsizingTextView) bindings[1]
            , (EmojiTextView) bindings[6]
            , (EmojiTextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.bioText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask, so a full rebind recomputes both the text and the
                // visibility.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The variable id checked is subscriber, not viewModel, though the setter is named
        // setViewModel. Any other id returns false.
        if (BindingVariables.subscriber == variableId) {
            setViewModel((DisplayableSubscriber) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DisplayableSubscriber ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.subscriber);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With a null subscriber, the line count is 0 and the quote is null. nameText still shows the
     * subscriber_line_count string, filled with the formatted 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DisplayableSubscriber viewModel = this.viewModel;
        String subscriberNameText = null;
        int subscriberQuoteVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            int viewModelLineCount;
            String viewModelRandomQuote;
            if (viewModel != null) {
                viewModelLineCount = viewModel.getLineCount();
                viewModelRandomQuote = viewModel.getRandomQuote();
            } else {
                viewModelRandomQuote = null;
                viewModelLineCount = 0;
            }
            String stringFormatInterpolationValue = LanguageRegistry.integerFormat.format(viewModelLineCount);
            boolean viewModelRandomQuoteIsEmpty;
            // Only a non-null empty quote counts as empty. A null quote leaves bioText visible.
            if (viewModelRandomQuote != null) {
                viewModelRandomQuoteIsEmpty = viewModelRandomQuote.isEmpty();
            } else {
                viewModelRandomQuoteIsEmpty = false;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelRandomQuoteIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // Uses the resources of nameText's context, so the string follows that view's
            // configuration.
            subscriberNameText = nameText.getResources().getString(StringResources.subscriber_line_count, stringFormatInterpolationValue);
            // For example, a quote of "" gives GONE, while "hi" or null keeps the default 0
            // (VISIBLE).
            if (viewModelRandomQuoteIsEmpty) {
                subscriberQuoteVisibility = View.GONE;
            }
        }
        // Both views update in the same pass, so the text and the visibility always come from one
        // snapshot of the subscriber.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, subscriberNameText);
            this.bioText.setVisibility(subscriberQuoteVisibility);
        }
    }
    // 0x1: view model changed, 0x2: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
