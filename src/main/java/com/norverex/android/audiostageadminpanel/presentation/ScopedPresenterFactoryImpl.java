/*
 * Adapts PresenterCreator to the AssignSlotWorkflowFactory interface by forwarding each create
 * call along with its coroutine scope.
 */
package com.norverex.android.audiostageadminpanel.presentation;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ScopedPresenterFactoryImpl implements AssignSlotWorkflowFactory {
    private final PresenterCreator creator;

    ScopedPresenterFactoryImpl(PresenterCreator creator) {this.creator = creator;}

    /**
     * Wraps one factory instance in InstanceFactory, so this provider hands out that same instance
     * on every get.
     */
    public static Provider createProvider(PresenterCreator creator) {
        return InstanceFactory.create(new ScopedPresenterFactoryImpl(creator));
    }

    @Override
    public AssignSlotWorkflow create(CoroutineScope coroutineScope) {
        return creator.createPresenter(coroutineScope);
    }
}
