/*
 * Wraps a map from string keys to specs; the extra constructors give every key one shared spec, by
 * default SpotlightSpecs.create().
 */
package com.norverex.android.ui.component

data class SpotlightKeys(val map: Map<String, SpotlightSpecs.Spec>) {
    constructor(
        keys: List<String>,
        spec: SpotlightSpecs.Spec = SpotlightSpecs.create()
    ) : this(keys.associateWith { spec })

    constructor(
        key: String,
        spec: SpotlightSpecs.Spec = SpotlightSpecs.create()
    ) : this(mapOf(key to spec))
}
