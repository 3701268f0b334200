/*
 * Abstract binding for the server selection screen. It holds labels aligned by a Barrier, staging,
 * live and custom option labels, a text input for a custom value, host, port and path value views,
 * and a status line. A ServerSelection.Service comes in through the abstract setServer, and the
 * protected server field is available to subclasses. The static inflate methods build the concrete
 * subclass from LAYOUT_SERVER_SELECTION through the data-binding library.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.serverselection.model.ServerSelection;

public abstract class ServerSelectionBinding extends ViewDataBinding {
    public final TextInputEditText customInput;

    public final TextView customLabel;

    public final TextView hostLabel;

    public final TextView hostValue;

    public final Barrier labelBarrier;

    public final TextView liveLabel;

    public final TextView pathLabel;

    public final TextView pathValue;

    public final TextView portLabel;

    public final TextView portValue;

    /**
     * Starts as null, since nothing in this class assigns it.
     */
    protected ServerSelection.Service server;

    public final TextView stagingLabel;

    public final TextView statusText;

    /**
     * Twelve views are passed in and each is stored in the field of the same role; the server is
     * not part of construction.
     */
    protected ServerSelectionBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Barrier labelBarrier, TextView hostLabel,
        TextView portLabel, TextView pathLabel, TextView stagingLabel,
        TextView liveLabel, TextView customLabel,
        TextInputEditText customInput, TextView hostValue,
        TextView portValue, TextView pathValue, TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelBarrier = labelBarrier;
        this.hostLabel = hostLabel;
        this.portLabel = portLabel;
        this.pathLabel = pathLabel;
        this.stagingLabel = stagingLabel;
        this.liveLabel = liveLabel;
        this.customLabel = customLabel;
        this.customInput = customInput;
        this.hostValue = hostValue;
        this.portValue = portValue;
        this.pathValue = pathValue;
        this.statusText = statusText;
    }

    public static ServerSelectionBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return ServerSelectionBinding.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static ServerSelectionBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
        // The three-argument overload delegates here with the default component; attachToRoot
        // decides whether the new view is added to root.
        return ((ServerSelectionBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.LAYOUT_SERVER_SELECTION,
            root, attachToRoot, _bindingComponent));
    }

    /**
     * Callers supply the service here; the concrete subclass decides how it reaches the views.
     */
    public abstract void setServer(ServerSelection.Service server);
}
