package com.norverex.auth.di

import bridge.DependenciesBridge
import initializer.FeatureComponent

/**
 * The auth feature's component, built as Dagger builds one: builder(), its dependencies and module,
 * then build(). It provides nothing yet.
 */
class AuthComponent private constructor() : FeatureComponent {

    class Builder {
        fun dependencies(dependencies: DependenciesBridge): Builder = this

        fun module(module: AuthModule): Builder = this

        fun build(): AuthComponent = AuthComponent()
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
