package bridge

/**
 * What the app hands a feature's initializer: the feature component takes it as its dependencies.
 */
interface DependenciesBridge
