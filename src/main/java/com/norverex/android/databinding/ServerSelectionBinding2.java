/*
 * Binds a ServerSelection.Service to a server selection screen. setServer or setVariable stores
 * the service, raises a dirty bit and requests a rebind. executeBindings then reads the service's
 * title, connected-to text and four server lists, turns each list into a string with
 * ServerSelection.Service.serialize, and sets texts and visibility on the views held by
 * ServerSelectionBinding. Dirty bit 0x1 means a new service and 0x2 a full invalidation; either
 * triggers the whole update.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.serverselection.model.ServerSelection;

import java.util.List;

/**
 * Binds a ServerSelection.Service to a screen showing connected-to, custom, staging, rc and live
 * server lists.
 */
public class ServerSelectionBinding2 extends ServerSelectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    static {
        // These ids fill slots 10 to 12; slot 0 and slots 1 to 9 are located by binding tags.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(ViewIds.connected_to_label, 10);
        viewIdMap.put(ViewIds.custom_servers_label, 11);
        viewIdMap.put(ViewIds.server_list_barrier, 12);
    }

    public ServerSelectionBinding2(@NonNull DataBindingComponent component, @NonNull View view) {
        // Thirteen slots, numbered 0 to 12.
        this(component, view, ViewDataBinding.mapBindings(component, view, 13, ServerSelectionBinding2.includedLayouts, ServerSelectionBinding2.viewIdMap));
    }

    private ServerSelectionBinding2(@NonNull DataBindingComponent component, @NonNull View view, @NonNull Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not slot order, so a layout change
        // means checking each index here.
        super(component, view, 0, (Barrier) bindings[12], (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[2], (TextInputEditText) bindings[9], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[6], (TextView) bindings[8]);

        liveLabel.setTag(null);
        pathLabel.setTag(null);
        stagingLabel.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        customLabel.setTag(null);
        customInput.setTag(null);
        statusText.setTag(null);
        portValue.setTag(null);
        hostValue.setTag(null);
        pathValue.setTag(null);

        // Attaches this binding to its root view before the first invalidation.
        setRootTag(view);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean result = false;
        // Other variable ids are refused with false.
        if (BindingVariables.server == variableId) {
            setServer((ServerSelection.Service) variable);
            result = true;
        }
        return result;
    }

    @Override
    public void setServer(@Nullable ServerSelection.Service server) {
        // The service is stored before the flag is raised, so the scheduled pass reads the new
        // value.
        this.server = server;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.server);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is full invalidation. The constructor calls this, so the first pass runs
            // even if no service is ever set.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int i1) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setServer call during the pass raises
            // the flag again and schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ServerSelection.Service server = this.server;

        List custom = null;
        String customAsString = null;
        List staging = null;
        String stagingAsString = null;
        List rc = null;
        String rcAsString = null;
        List live = null;
        String liveAsString = null;
        int labelLiveVisibility = 0;
        int labelRCVisibility = 0;
        int labelStagingVisibility = 0;
        CharSequence connectedTo = null;
        CharSequence header = null;

        if ((dirtyFlags & 0x3L) != 0L) {
            // With a null service, all lists and texts stay null, and serialize is still called
            // with those nulls.
            if (server != null) {
                custom = server.getCustomServers();
                header = server.getTitle();
                staging = server.getStagingServers();
                connectedTo = server.getConnectedTo();
                rc = server.getRcServers();
                live = server.getLiveServers();
            }
            customAsString = ServerSelection.Service.serialize(custom);
            stagingAsString = ServerSelection.Service.serialize(staging);
            rcAsString = ServerSelection.Service.serialize(rc);
            liveAsString = ServerSelection.Service.serialize(live);

            // Only a non-null empty list counts as empty, so a null list leaves its views visible.
            // For example, an empty staging list gives true and visibility 8, while a null list or
            // one with an entry gives false and 0.
            boolean labelStagingDividerVisibility = staging != null ? staging.isEmpty() : false;
            if ((dirtyFlags & 0x3L) != 0L) {
                // The branch bits 0x4 to 0x80 are ORed into the local copy only; the field was
                // already cleared above.
                dirtyFlags = dirtyFlags | (labelStagingDividerVisibility ? 0x20L : 0x10L);
            }
            boolean labelRCDividerVisibility = rc != null ? rc.isEmpty() : false;
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags = dirtyFlags | (labelRCDividerVisibility ? 0x8L : 0x4L);
            }
            boolean labelLiveDividerVisibility = live != null ? live.isEmpty() : false;
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags = dirtyFlags | (labelLiveDividerVisibility ? 0x80L : 0x40L);
            }

            // empty server lists hide their label and text (View.GONE)
            labelStagingVisibility = labelStagingDividerVisibility ? 8 : 0;
            labelRCVisibility = labelRCDividerVisibility ? 8 : 0;
            labelLiveVisibility = labelLiveDividerVisibility ? 8 : 0;
        }
        if ((dirtyFlags & 0x3L) != 0L) {

            // liveLabel follows the live list, pathLabel the RC list and stagingLabel the staging
            // list.
            this.liveLabel.setVisibility(labelLiveVisibility);

            this.pathLabel.setVisibility(labelRCVisibility);

            this.stagingLabel.setVisibility(labelStagingVisibility);

            // customLabel shows the connected-to text and customInput the serialized custom list;
            // the custom list never changes any visibility.
            TextViewBindingAdapter.setText(this.customLabel, connectedTo);
            TextViewBindingAdapter.setText(this.customInput, customAsString);
            // statusText carries the serialized live list and shares its visibility with
            // liveLabel.
            TextViewBindingAdapter.setText(this.statusText, liveAsString);

            this.statusText.setVisibility(labelLiveVisibility);

            // portValue shows the service title.
            TextViewBindingAdapter.setText(this.portValue, header);
            // hostValue shows the serialized RC list and hides together with pathLabel, and
            // pathValue likewise pairs with stagingLabel.
            TextViewBindingAdapter.setText(this.hostValue, rcAsString);

            this.hostValue.setVisibility(labelRCVisibility);

            TextViewBindingAdapter.setText(this.pathValue, stagingAsString);

            this.pathValue.setVisibility(labelStagingVisibility);
        }
    }

}
