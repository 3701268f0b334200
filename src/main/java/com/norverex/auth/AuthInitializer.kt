/*
 * Builds the auth feature's component, feeding the shared dependencies bridge to both the
 * component and its module.
 */
package com.norverex.auth

import bridge.DependenciesBridge
import com.norverex.auth.di.AuthComponent
import com.norverex.auth.di.AuthModule
import initializer.FeatureComponent
import initializer.FeatureInitializer

class AuthInitializer : FeatureInitializer {

    /**
     * The same bridge instance reaches the builder and the module.
     */
    override fun initialize(dependenciesBridge: DependenciesBridge): FeatureComponent {
        return AuthComponent.builder()
            .dependencies(dependenciesBridge)
            .module(AuthModule(dependenciesBridge))
            .build()
    }
}
