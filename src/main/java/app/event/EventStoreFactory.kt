/*
 * Maps an id to its boolean preference store, and can be passed as a lambda.
 */
package app.event

import app.preferences.BooleanPreferenceStore

fun interface EventStoreFactory {

    fun storeFor(id: Long): BooleanPreferenceStore

}
