/*
 * Binds a sound-effects view model to a panel of five sound buttons. Each button shows a display
 * name taken from the model's loading-flow list and an active or inactive drawable taken from its
 * sound-data map. A click calls selectButton or setButtonIndex on the model, depending on the
 * current map value. setDj stores the model and marks it dirty, and the next executeBindings
 * re-reads both observables, re-registers them as local fields 0 and 1, and pushes their values
 * into the views. Later emissions return through onFieldChange, which sets only that observable's
 * bit so that only the affected half is redrawn.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.android.BindingVariables;
import com.norverex.android.R;
import com.norverex.android.gui.dj.SoundConfigurationDisplayItem;
import com.norverex.android.gui.dj.SoundEffectsViewModel;

import java.util.List;
import java.util.Map;

/**
 * Extends DjBaseBinding, which holds the text and icon fields this class fills. Implements the
 * click-handler interface so that the listener objects built in the constructor can call back into
 * onClick.
 */
public class DjControlsBinding extends DjBaseBinding implements callback.ClickListenerImpl.ClickHandler {

    /**
     * This layout has no included layouts, so mapBindings receives null for that argument.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have ids but no binding expressions, at slots 11 to 16. Slot 0 is the root,
     * and slots 1 to 10 are the ten views whose tags the constructor clears, giving the 17 slots
     * passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.djControlsDivider, 11);
        sViewsWithIds.put(R.id.djControlsTitle, 12);
        sViewsWithIds.put(R.id.djControlsSubtitle, 13);
        sViewsWithIds.put(R.id.djControlsHint, 14);
        sViewsWithIds.put(R.id.djControlsCaption, 15);
        sViewsWithIds.put(R.id.djControlsHeader, 16);
    }
    /**
     * Pending-change bits, read and written only inside synchronized(this). In executeBindings,
     * mask 0xd (bits 0, 2 and 3) selects the name half and mask 0xe (bits 1, 2 and 3) selects the
     * icon half, so a model change or a full invalidation redraws both halves.
     */
    private long mDirtyFlags;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener toggleListener2;
    /**
     * The ids 1 to 5 given to these listeners are the onClick cases, and they are also the
     * keys read from the sound data map.
     */
    private final android.view.View.OnClickListener toggleListener3;
    /**
     * Each listener is created once here and attached only when bit 0x8 is set, so a rebind caused
     * by data does not replace it.
     */
    private final android.view.View.OnClickListener toggleListener1;
    private final android.view.View.OnClickListener toggleListener4;
    private final android.view.View.OnClickListener toggleListener5;

    /**
     * Public entry point. mapBindings walks root and fills a 17-slot array, indexed as in
     * sViewsWithIds, which the private constructor then unpacks.
     */
    public DjControlsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DjControlsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: id 0 for the loading flow and id 1 for
        // the sound data. These are the same ids used in updateStateFlowRegistration,
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[11]
            );
        // Overwritten by invalidateAll at the end of the constructor, which leaves only bit 0x8.
        // As a result the first executeBindings attaches the listeners and fills every text and
        // icon.
        this.mDirtyFlags = -1L;
        // Clears the tags that mapBindings used to locate the expression-bound views. The fields
        // read here belong to the base class, which the super call has just filled.
        this.timeText.setTag(null);
        this.genreText.setTag(null);
        this.countText.setTag(null);
        this.locationText.setTag(null);
        this.statusText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.primaryIcon.setTag(null);
        this.secondaryIcon.setTag(null);
        this.playIcon.setTag(null);
        this.shareIcon.setTag(null);
        this.moreIcon.setTag(null);
        // Stores this binding as the root view's tag, so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // listeners
        this.toggleListener2 = new callback.ClickListenerImpl(this, 2);
        this.toggleListener3 = new callback.ClickListenerImpl(this, 3);
        this.toggleListener1 = new callback.ClickListenerImpl(this, 1);
        this.toggleListener4 = new callback.ClickListenerImpl(this, 4);
        this.toggleListener5 = new callback.ClickListenerImpl(this, 5);
        // Runs last, so all five listener fields are assigned before any rebind can read them.
        invalidateAll();
    }

    /**
     * Returns true while any change bit is set, including right after construction and before the
     * first executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * dj is the only variable handled. Any other id returns false and changes nothing. A non-null
     * value that is not a SoundEffectsViewModel throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.dj == variableId) {
            setDj((SoundEffectsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting a new model, or null, sets bit 0x4. That bit lies in both 0xd and 0xe, so the next
     * executeBindings re-reads both observables from the new model and moves the registrations
     * over to them.
     */
    @Override
    public void setDj(@Nullable SoundEffectsViewModel Dj) {
        this.mDj = Dj;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies the property-change callbacks on this binding for the dj id before the rebind
        // is scheduled.
        notifyPropertyChanged(BindingVariables.dj);
        super.requestRebind();
    }

    /**
     * Replaces the pending bits rather than adding to them. Dropping any earlier 0x1, 0x2 or 0x4
     * loses nothing, because 0x8 lies in both masks and also attaches the listeners, so the next
     * pass redoes every step.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reached through onFieldChange when the registered loading flow emits. Only
     * BindingVariables._all sets bit 0x1 and returns true, which lets the base class schedule a
     * rebind. Any other field id returns false, so no rebind is requested.
     */
    private boolean onChangeStateFlow(kotlinx.coroutines.flow.StateFlow stateFlow, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all :
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Same as onChangeStateFlow, but for the sound data. Bit 0x2 lies only in mask 0xe, so a map
     * change redraws the icons and leaves the names as they are.
     */
    private boolean onChangeLiveData(androidx.lifecycle.LiveData liveData, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all :
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Routes by the local field id given at registration: 0 is the StateFlow and 1 is the
     * LiveData. Any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStateFlow((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 1 :
                return onChangeLiveData((androidx.lifecycle.LiveData) object, fieldId);
            }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the bits and clears them under the lock. A change that arrives while
        // the views are being updated then sets a fresh bit and causes another pass instead of
        // being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // Every value starts as null or false. A null model, a missing observable or a null
            // value therefore falls through to null text and the inactive drawable.
            kotlinx.coroutines.flow.StateFlow djLoadingFlow = null;
            androidx.lifecycle.LiveData djSoundData = null;
            List djSoundsList = null;
            // Reads the model once into a local, so a concurrent setDj cannot swap it halfway
            // through the pass.
            SoundEffectsViewModel dj = mDj;
            Drawable primaryIconDrawable = null;
            Drawable secondaryIconDrawable = null;
            Drawable playIconDrawable = null;
            Drawable shareIconDrawable = null;
            Drawable moreIconDrawable = null;
            SoundConfigurationDisplayItem javaLangObjectNullUtilityGetGenericJavaUtilListSound = null;
            boolean javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean = false;
            boolean javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean1 = false;
            boolean javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean2 = false;
            boolean javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean3 = false;
            boolean javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean4 = false;
            SoundConfigurationDisplayItem javaLangObjectNullUtilityGetGenericJavaUtilListSound1 = null;
            SoundConfigurationDisplayItem javaLangObjectNullUtilityGetGenericJavaUtilListSound2 = null;
            SoundConfigurationDisplayItem javaLangObjectNullUtilityGetGenericJavaUtilListSound3 = null;
            SoundConfigurationDisplayItem javaLangObjectNullUtilityGetGenericJavaUtilListSound4 = null;
            java.lang.String javaLangObjectNullGetSoundDisplayName = null;
            java.lang.String javaLangObjectNullGetSoundDisplayName1 = null;
            java.lang.String javaLangObjectNullGetSoundDisplayName2 = null;
            java.lang.String javaLangObjectNullGetSoundDisplayName3 = null;
            java.lang.String javaLangObjectNullGetSoundDisplayName4 = null;
            Map javaLangObjectNullGetJavaLangObjectNullValue = null;

            // Name half: runs when the flow emitted, the model changed or everything was
            // invalidated.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (dj != null) {
                        // read dj.loadingFlow
                        djLoadingFlow = dj.getLoadingFlow();
                    }

                    // Moves the observation of local field 0 onto the current flow. With a null
                    // model this passes null, which removes the observer from any previous flow.
                    androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, djLoadingFlow);
            if (djLoadingFlow != null) {
                    djSoundsList = (List) djLoadingFlow.getValue();
            }
            if (djSoundsList != null) {
                    // getFromList returns null for an index past the end of the list. For example,
                    // a three-item list fills locationText, countText and genreText from indexes
                    // 0, 1 and 2, and leaves timeText (index 3) and statusText (index 4) with null
                    // text.
                    javaLangObjectNullUtilityGetGenericJavaUtilListSound = (SoundConfigurationDisplayItem) getFromList(djSoundsList, 0);
                    javaLangObjectNullUtilityGetGenericJavaUtilListSound1 = (SoundConfigurationDisplayItem) getFromList(djSoundsList, 4);
                    javaLangObjectNullUtilityGetGenericJavaUtilListSound2 = (SoundConfigurationDisplayItem) getFromList(djSoundsList, 3);
                    javaLangObjectNullUtilityGetGenericJavaUtilListSound3 = (SoundConfigurationDisplayItem) getFromList(djSoundsList, 2);
                    javaLangObjectNullUtilityGetGenericJavaUtilListSound4 = (SoundConfigurationDisplayItem) getFromList(djSoundsList, 1);
            }


                // A null item, whether from a short list or a null entry, keeps its name null
                // instead of throwing.
                if (javaLangObjectNullUtilityGetGenericJavaUtilListSound != null) {
                    javaLangObjectNullGetSoundDisplayName = javaLangObjectNullUtilityGetGenericJavaUtilListSound.getSoundDisplayName();
                }
                if (javaLangObjectNullUtilityGetGenericJavaUtilListSound1 != null) {
                    javaLangObjectNullGetSoundDisplayName1 = javaLangObjectNullUtilityGetGenericJavaUtilListSound1.getSoundDisplayName();
                }
                if (javaLangObjectNullUtilityGetGenericJavaUtilListSound2 != null) {
                    javaLangObjectNullGetSoundDisplayName2 = javaLangObjectNullUtilityGetGenericJavaUtilListSound2.getSoundDisplayName();
                }
                if (javaLangObjectNullUtilityGetGenericJavaUtilListSound3 != null) {
                    javaLangObjectNullGetSoundDisplayName3 = javaLangObjectNullUtilityGetGenericJavaUtilListSound3.getSoundDisplayName();
                }
                if (javaLangObjectNullUtilityGetGenericJavaUtilListSound4 != null) {
                    javaLangObjectNullGetSoundDisplayName4 = javaLangObjectNullUtilityGetGenericJavaUtilListSound4.getSoundDisplayName();
                }
            }
            // Icon half: runs on a sound-data change, a model change or a full invalidation, and
            // mirrors the name half using local field 1.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (dj != null) {
                        // read dj.soundData
                        djSoundData = dj.getSoundData();
                    }
                    // Re-registers local field 1 on the current LiveData, or unregisters it when
                    // the LiveData is null, so that later value changes arrive through
                    // onChangeLiveData.
                    updateLiveDataRegistration(1, djSoundData);


                    if (djSoundData != null) {
                        javaLangObjectNullGetJavaLangObjectNullValue = (Map) djSoundData.getValue();
                    }


                // safeUnbox turns a missing key or a null value into false, so those buttons draw
                // as inactive. The keys 1 to 5 are autoboxed to Integer for get, so a lookup only
                // matches Integer keys.
                if (javaLangObjectNullGetJavaLangObjectNullValue != null) {
                    javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean = safeUnbox((java.lang.Boolean) javaLangObjectNullGetJavaLangObjectNullValue.get(1));
                    javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean1 = safeUnbox((java.lang.Boolean) javaLangObjectNullGetJavaLangObjectNullValue.get(5));
                    javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean2 = safeUnbox((java.lang.Boolean) javaLangObjectNullGetJavaLangObjectNullValue.get(2));
                    javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean3 = safeUnbox((java.lang.Boolean) javaLangObjectNullGetJavaLangObjectNullValue.get(3));
                    javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean4 = safeUnbox((java.lang.Boolean) javaLangObjectNullGetJavaLangObjectNullValue.get(4));
                }

                if((dirtyFlags & 0xeL) != 0) {
                    if(javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if(javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean1) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if(javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean2) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if(javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean3) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if(javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean4) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                    // Map key to icon: 1 is playIcon, 2 is moreIcon, 3 is shareIcon, 4 is
                    // secondaryIcon and 5 is primaryIcon. Each icon's listener id below uses the
                    // same key, so the drawable reflects the same value that the click reads. For
                    // example, the map {1=true} gives playIcon dj_sound_active and the other four
                    // icons dj_sound_inactive. Each drawable is resolved with its own icon's
                    // context.
                    playIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(playIcon.getContext(), javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean ? R.drawable.dj_sound_active : R.drawable.dj_sound_inactive);
                    primaryIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(primaryIcon.getContext(), javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean1 ? R.drawable.dj_sound_active : R.drawable.dj_sound_inactive);
                    moreIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(moreIcon.getContext(), javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean2 ? R.drawable.dj_sound_active : R.drawable.dj_sound_inactive);
                    shareIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(shareIcon.getContext(), javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean3 ? R.drawable.dj_sound_active : R.drawable.dj_sound_inactive);
                    secondaryIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(secondaryIcon.getContext(), javaLangBooleanJavaLangObjectNullGetBooleanValueJavaLangBooleanBoolean4 ? R.drawable.dj_sound_active : R.drawable.dj_sound_inactive);
            }
        // Applies the names only when the name half ran, so a change that affects only the icons
        // leaves the text views untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            // List index to view: 0 is locationText, 1 is countText, 2 is genreText, 3 is timeText
            // and 4 is statusText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, javaLangObjectNullGetSoundDisplayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genreText, javaLangObjectNullGetSoundDisplayName3);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, javaLangObjectNullGetSoundDisplayName2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, javaLangObjectNullGetSoundDisplayName4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, javaLangObjectNullGetSoundDisplayName1);
        }
        // Listeners depend on no data, so they are attached only on a full invalidation, which the
        // constructor triggers.
        if ((dirtyFlags & 0x8L) != 0) {
            this.primaryIcon.setOnClickListener(this.toggleListener5);
            this.playIcon.setOnClickListener(this.toggleListener1);
            this.shareIcon.setOnClickListener(this.toggleListener3);
            this.moreIcon.setOnClickListener(this.toggleListener2);
            this.secondaryIcon.setOnClickListener(this.toggleListener4);
        }
        // Shares mask 0xe with the icon half, because outside that half the drawables are still
        // null and would blank the icons.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.primaryIcon, primaryIconDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.playIcon, playIconDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.moreIcon, moreIconDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.secondaryIcon, secondaryIconDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.shareIcon, shareIconDrawable);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Each case reads the map value at click time, not the value last drawn. true (playing)
        // calls selectButton, which stops the sound, and false calls setButtonIndex, which plays
        // it. A null dj, sound data or map makes the click do nothing.
        switch(sourceId) {
            // Button 1, which is playIcon. The four cases below repeat the same logic with keys 2
            // to 5.
            case 1: {
                // localize variables for thread safety
                SoundEffectsViewModel dj = mDj;
                if (dj != null) {
                    androidx.lifecycle.LiveData djSoundData1 = dj.getSoundData();
                    if (djSoundData1 != null) {
                        Map javaLangObjectNullValue = (Map) djSoundData1.getValue();
                        if (javaLangObjectNullValue != null) {
                            if ((java.lang.Boolean) javaLangObjectNullValue.get(1)) {
                                dj.selectButton(1);
                            }
                            else {
                                dj.setButtonIndex(1);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                SoundEffectsViewModel dj = mDj;
                if (dj != null) {
                    androidx.lifecycle.LiveData djSoundData1 = dj.getSoundData();
                    if (djSoundData1 != null) {
                        Map javaLangObjectNullValue = (Map) djSoundData1.getValue();
                        if (javaLangObjectNullValue != null) {
                            if ((java.lang.Boolean) javaLangObjectNullValue.get(2)) {
                                dj.selectButton(2);
                            }
                            else {
                                dj.setButtonIndex(2);
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                SoundEffectsViewModel dj = mDj;
                if (dj != null) {
                    androidx.lifecycle.LiveData djSoundData1 = dj.getSoundData();
                    if (djSoundData1 != null) {
                        Map javaLangObjectNullValue = (Map) djSoundData1.getValue();
                        if (javaLangObjectNullValue != null) {
                            if ((java.lang.Boolean) javaLangObjectNullValue.get(3)) {
                                dj.selectButton(3);
                            }
                            else {
                                dj.setButtonIndex(3);
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                SoundEffectsViewModel dj = mDj;
                if (dj != null) {
                    androidx.lifecycle.LiveData djSoundData1 = dj.getSoundData();
                    if (djSoundData1 != null) {
                        Map javaLangObjectNullValue = (Map) djSoundData1.getValue();
                        if (javaLangObjectNullValue != null) {
                            if ((java.lang.Boolean) javaLangObjectNullValue.get(4)) {
                                dj.selectButton(4);
                            }
                            else {
                                dj.setButtonIndex(4);
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                SoundEffectsViewModel dj = mDj;
                if (dj != null) {
                    androidx.lifecycle.LiveData djSoundData1 = dj.getSoundData();
                    if (djSoundData1 != null) {
                        Map javaLangObjectNullValue = (Map) djSoundData1.getValue();
                        if (javaLangObjectNullValue != null) {
                            if ((java.lang.Boolean) javaLangObjectNullValue.get(5)) {
                                dj.selectButton(5);
                            }
                            else {
                                dj.setButtonIndex(5);
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
/* flag mapping
    flag 0 (0x1L): dj.loadingFlow
    flag 1 (0x2L): dj.soundData
    flag 2 (0x4L): dj
    flag 3 (0x8L): null
  flag mapping end*/
