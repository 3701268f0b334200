/*
 * Gives contact-detail fragments read access to a contact, its color palette, a name view and a
 * flag, all through a ContactProvider set from outside. The provider is held only weakly, so
 * whoever supplies it must keep it alive elsewhere. Every accessor throws
 * ContactProviderNotSetException if setContactProvider() was never called or the provider has
 * since been collected.
 */
package com.norverex.android.gui.fragment;

import android.widget.TextView;

import com.norverex.android.base.contact.Contact;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ColorPalette;

import java.lang.ref.WeakReference;

public abstract class FragmentContactRetriever extends BaseFragment {

    public interface ContactProvider {
        ColorPalette getPalette();
        boolean hasFlag();
        TextView getNameView();
        Contact getContact();
    }

    /**
     * Exception thrown when the contact provider has not been set on the fragment before this method was called.
     */
    public class ContactProviderNotSetException extends RuntimeException {
    }

    /**
     * Stays null until setContactProvider() is called, and its referent may become null later.
     */
    private WeakReference<ContactProvider> providerRef;

    protected ColorPalette getColorPalette() {

        if (providerRef == null || providerRef.get() == null) {
            throw new ContactProviderNotSetException();
        }

        return providerRef.get().getPalette();
    }

    protected Contact getContact() {

        if (providerRef == null || providerRef.get() == null) {
            throw new ContactProviderNotSetException();
        }

        return providerRef.get().getContact();
    }

    protected TextView getNameView() {

        if (providerRef == null || providerRef.get() == null) {
            throw new ContactProviderNotSetException();
        }

        return providerRef.get().getNameView();
    }

    protected boolean isContactFlagSet() {
        if (providerRef == null || providerRef.get() == null) {
            throw new ContactProviderNotSetException();
        }

        return providerRef.get().hasFlag();
    }

    /**
     * Must be called before any accessor is used. A later call replaces the earlier provider.
     */
    public void setContactProvider(ContactProvider provider) {
        providerRef = new WeakReference<>(provider);
    }

}
