package initializer

/**
 * The component a feature's initializer builds.
 */
interface FeatureComponent
