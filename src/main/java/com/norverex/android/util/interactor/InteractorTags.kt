package com.norverex.android.util.interactor

/**
 * A shared log tag for the interactors, holding the simple name of AvatarFetcherInteractor.
 */
object InteractorTags {
    val TAG = AvatarFetcherInteractor::class.java.simpleName
}
