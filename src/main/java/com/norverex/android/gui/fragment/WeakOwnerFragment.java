/*
 * Fragment base that answers getSubscriber by delegating to an owner held only through a weak
 * reference.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.gui.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;

public abstract class WeakOwnerFragment extends BaseFragment implements SubscriberProvider {

    private WeakReference ownerRef;

    public void setOwner(SubscriberProvider owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public Subscriber getSubscriber() {
        // Throws MissingOwnerException if setOwner was never called or the owner has been garbage
        // collected.
        if (this.ownerRef == null || this.ownerRef.get() == null) {
            throw new MissingOwnerException();
        }
        return ((SubscriberProvider) this.ownerRef.get()).getSubscriber();
    }

    private class MissingOwnerException extends RuntimeException {
    }
}
