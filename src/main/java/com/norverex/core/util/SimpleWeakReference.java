package com.norverex.core.util;

import java.lang.ref.WeakReference;

/**
 * A simple weak reference that can be compared to its
 * contents to determine equality (although
 * the reference object must be of type
 * SimpleWeakReference).
 *
 */
public class SimpleWeakReference extends WeakReference<Object> {

    public SimpleWeakReference(Object object) {
        super(object);
    }

    @Override
    public boolean equals(Object that) {
        boolean result = false;

        // Two cleared references count as equal because both get() return null.
        if ((that != null) && (that instanceof SimpleWeakReference)) {
            final SimpleWeakReference thatRef = (SimpleWeakReference) that;
            if (thatRef.get() == this.get()) {
                result = true;
            } else {
                final Object thatObject = thatRef.get();
                final Object thisObject = this.get();
                if (thatObject != null) {
                    result = thatObject.equals(thisObject);
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash becomes 0 once the referent is collected, so it can change while stored.
        return this.get() != null ? this.get().hashCode() : 0;
    }
}
