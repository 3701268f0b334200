package com.norverex.android.audiostageadminpanel.presentation;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.m0_2;

/**
 * Each create() call builds a new AssignSlotWorkflow bound to the scope the caller passes. The
 * same creator serves every call.
 */
public final class ScopedPresenterFactoryImpl implements AssignSlotWorkflowFactory {
    private final PresenterCreator creator;

    ScopedPresenterFactoryImpl(PresenterCreator creator) {this.creator = creator;}

    public static Provider createProvider(PresenterCreator creator) {
        return InstanceFactory.a(new ScopedPresenterFactoryImpl(creator));
    }

    @Override
    public AssignSlotWorkflow create(m0_2 coroutineScope) {
        return creator.createPresenter(coroutineScope);
    }
}
