/*
 * Bundles a page's user-action callbacks into one value, and every callback defaults to a private
 * object that does nothing. A caller therefore supplies only the handlers it needs. Because each
 * default is a singleton, two instances left on the same defaults compare equal in the data
 * class's generated equality.
 */
package com.norverex.android.gui.pages.viewmodel

import com.norverex.android.base.model.ContactableIdentifier

/**
 * Callbacks for the user actions on a page
 */
data class PageActions(
    val onBack: () -> Unit = DefaultOnBack,
    val onLogin: () -> Unit = DefaultOnLogin,
    val onShowMyProfile: () -> Unit = DefaultOnShowMyProfile,
    val onEvents: () -> Unit = DefaultOnEvents,
    val onSearch: () -> Unit = DefaultOnSearch,
    val onShowProfile: (ContactableIdentifier) -> Unit = DefaultOnShowProfile,
    val onClickProduct: (productId: Int) -> Unit = DefaultOnClickProduct,
) {
    /**
     * A named object is used rather than a lambda so that the default keeps a single identity
     * across every PageActions instance.
     */
    private object DefaultOnBack : () -> Unit {
        private fun noOp() {
        }

        override fun invoke() = noOp()
    }

    private object DefaultOnLogin : () -> Unit {
        private fun noOp() {
        }

        override fun invoke() = noOp()
    }

    private object DefaultOnShowMyProfile : () -> Unit {
        private fun noOp() {
        }

        override fun invoke() = noOp()
    }

    private object DefaultOnEvents : () -> Unit {
        private fun noOp() {
        }

        override fun invoke() = noOp()
    }

    private object DefaultOnSearch : () -> Unit {
        private fun noOp() {
        }

        override fun invoke() = noOp()
    }

    /**
     * The identifier is accepted and dropped, so showing a profile does nothing unless a handler
     * is passed.
     */
    private object DefaultOnShowProfile : (ContactableIdentifier) -> Unit {
        private fun noOp(contactableIdentifier: ContactableIdentifier) {
        }

        override fun invoke(name: ContactableIdentifier) = noOp(name)
    }

    /**
     * The product id is ignored in the same way, so product clicks do nothing until a handler is
     * given.
     */
    private object DefaultOnClickProduct : (Int) -> Unit {
        private fun noOp(idProduct: Int) {
        }

        override fun invoke(name: Int) = noOp(name)
    }
}
