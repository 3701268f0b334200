package com.norverex.android.base.model.message

/**
 * Abstract with a private constructor, so it can never be created from outside.
 */
abstract class MessageUtils private constructor()
