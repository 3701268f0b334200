package com.norverex.android.di;

import com.norverex.android.gui.contacts.FragmentContacts;

import dagger.android.AndroidInjector;

/**
 * Member injector for FragmentContacts. Factory creates one per fragment instance.
 */
public interface ContactsFragmentSubcomponent extends AndroidInjector<FragmentContacts> {

    interface Factory extends AndroidInjector.Factory<FragmentContacts> {}
}
