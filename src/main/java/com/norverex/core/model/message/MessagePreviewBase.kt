/*
 * Declares an empty sealed root type that carries no state or behaviour.
 */
package com.norverex.core.model.message

sealed class MessagePreviewBase
