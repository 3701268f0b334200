/*
 * Builds V3SignInAdapter objects over a SignInController. The provider is stored when the factory
 * is made. get() resolves it on each call and, through newInstance, wraps the controller in a new
 * adapter.
 */
package com.norverex.android.gui.authentication.wrappers;

import com.norverex.android.service.SignInController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WrapperProviderFactory implements Factory<V3SignInAdapter> {
    private final Provider<SignInController> serviceClient;

    public WrapperProviderFactory(Provider<SignInController> serviceClient) {
        this.serviceClient = serviceClient;
    }

    public static WrapperProviderFactory create(Provider<SignInController> serviceClient) {
        return new WrapperProviderFactory(serviceClient);
    }

    /**
     * Can be used without a factory when a SignInController is already at hand.
     */
    public static V3SignInAdapter newInstance(SignInController serviceClient) {
        return new V3SignInAdapter(serviceClient);
    }

    @Override
    public V3SignInAdapter get() {
        return newInstance(serviceClient.get());
    }
}
