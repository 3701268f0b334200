package app.gatekeeper

/**
 * Represents a instance of a Gatekeeper, which can either allow or deny a client from accessing certain features
 *
 * @param name the unique identifier for this gatekeeper
 * @param value whether or not the current client is allowed to access those features
 */
data class GateKeeper(
    val name: String,
    val value: Boolean
)
