package initializer

import bridge.DependenciesBridge

/**
 * Builds a feature's component from the app's dependencies.
 */
interface FeatureInitializer {
    fun initialize(dependenciesBridge: DependenciesBridge): FeatureComponent
}
