/*
 * A switch's state, On or Off.
 */
package app.state

enum class ToggleState { On, Off }
