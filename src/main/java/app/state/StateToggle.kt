package app.state

/**
 * Convert Boolean toggle state to [ToggleState]
 */
fun toToggleState(value: Boolean): ToggleState {
    // true maps to On and false to Off; there is no third state.
    return if (value) ToggleState.On else ToggleState.Off
}
