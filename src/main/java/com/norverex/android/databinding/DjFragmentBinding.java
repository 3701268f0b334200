/*
 * Binds a DJ screen under a LinearLayout root: an app bar, a divider and two included layouts, a
 * sound-config view and a sound-config list. The only variable, djHandler, is stored on the base
 * class and pushed into the sound-config child in executeBindings. Both included bindings are
 * registered as contained, so the lifecycle owner, invalidation, pending checks and binding passes
 * are all forwarded to them.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;

public class DjFragmentBinding extends DjAppBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Includes are declared on the root, slot 0: layout_dj_sound_config fills slot 3 and
        // layout_dj_sound_config_list fills slot 4. The divider is slot 2, and the app bar, slot
        // 1, is found by its binding tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"layout_dj_sound_config",
                "layout_dj_sound_config_list"}, new int[] {3,
                4}, new int[] {ResourceIds3.layout_dj_sound_config,
                ResourceIds3.layout_dj_sound_config_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.dj_divider, 2);
    }

    private final LinearLayout mRootLayout;

    private final DjBaseBinding mDjSoundConfigBinding;

    /**
     * Bit 0x1 marks a change on the observed child, 0x2 a new djHandler and 0x4 a full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    public DjFragmentBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DjFragmentBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 1, (AppBarLayout) bindings[1]
            , (DjSoundConfigListBinding) bindings[4]
            , (View) bindings[2]
        );
        this.appBar.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDjSoundConfigBinding = (DjBaseBinding) bindings[3];
        // Both children are registered as contained before invalidateAll, so their rebind requests
        // run through this binding's pass.
        setContainedBinding(this.mDjSoundConfigBinding);
        setContainedBinding(this.playerControls);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeDjSoundConfigList(final DjSoundConfigListBinding _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDjSoundConfigList((DjSoundConfigListBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The children need the owner too, or the LiveData they bind would not be observed.
        this.mDjSoundConfigBinding.setLifecycleOwner(lifecycleOwner);
        this.playerControls.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (BindingVariables.DJ_HANDLER == variableId) {
            setDjHandler((com.norverex.android.gui.dj.SoundEffectsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDjHandler(@Nullable final com.norverex.android.gui.dj.SoundEffectsViewModel djHandler) {
        // 0x2 makes the next executeBindings pass the new handler to the sound-config child.
        this.djHandler = djHandler;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.DJ_HANDLER);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        final com.norverex.android.gui.dj.SoundEffectsViewModel djHandler = this.djHandler;
        // 0x6 covers a new handler and a full invalidation. After setDjHandler the flags are 0x2,
        // so setDj runs, while a bare child change with 0x1 skips it.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mDjSoundConfigBinding.setDj(djHandler);
        }
        // setDj comes first so that the children's passes, which run here every time, already see
        // the new handler.
        executeBindingsOn(this.mDjSoundConfigBinding);
        executeBindingsOn(this.playerControls);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child also counts, so a parent with clean flags still reports
        // true while a child is dirty.
        if (this.mDjSoundConfigBinding.hasPendingBindings()) {
            return true;
        }
        if (this.playerControls.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        mDjSoundConfigBinding.invalidateAll();
        playerControls.invalidateAll();
        requestRebind();

    }
}
