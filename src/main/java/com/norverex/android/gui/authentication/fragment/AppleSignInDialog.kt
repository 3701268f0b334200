/*
 * Shows Apple sign-in in a full-screen dialog that holds a JavaScript-enabled WebView. The dialog
 * is built with newInstance, which stores the authorization URL in its arguments. The WebView
 * client hands back a result; the dialog then dismisses itself and passes the result to the
 * callback given to setCallback. If the user cancels instead, AppleCancelled is sent. WebView
 * state is saved in onSaveInstanceState and restored on recreation, so the page is not loaded
 * again.
 */
package com.norverex.android.gui.authentication.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.norverex.android.Styles
import auth.AppleSignInResult

class AppleSignInDialog : DialogFragment() {
    private var callback: ((AppleSignInResult) -> Unit)? = null

    fun setCallback(callback: (AppleSignInResult) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = WebView(requireContext())

        root.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        // Without the argument, creating the view throws IllegalStateException, so a plain
        // constructor call fails here.
        val authUri = checkNotNull(arguments?.getString("AuthUri")) {
            "AppleSignInDialog must be created through newInstance"
        }

        root.webViewClient = AppleSignInWebViewClient { result ->
            dialog?.dismiss()
            callback?.invoke(result)
        }

        // A recreated dialog restores its saved history and page instead of reloading authUri,
        // which keeps the user's progress in the sign-in flow.
        if (savedInstanceState != null) {
            savedInstanceState.getBundle("webView")?.let { root.restoreState(it) }
        } else {
            root.loadUrl(authUri)
        }

        root.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            handleBackKey(v, keyCode, event)
        }

        return root
    }

    private fun handleBackKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            activity?.onBackPressed()
        }
        // Returning false leaves the key event unconsumed, so normal dispatch still goes on after
        // the activity is told about the back press.
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("webView", Bundle().also {
            (view as? WebView)?.saveState(it)
        })
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the full-screen size is set here on every start.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This fires on cancel, not on dismiss(), so the success path above does not also send
        // AppleCancelled.
        callback?.invoke(AppleSignInResult.AppleCancelled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.DIALOG_STYLE)
        // The callback lambda is not saved in the bundle; keeping the same instance across
        // configuration changes is what keeps it set.
        retainInstance = true
    }

    companion object {
        fun newInstance(authUri: String) =
            AppleSignInDialog().apply {
                arguments = Bundle().apply {
                    putString("AuthUri", authUri)
                }
            }
    }
}
