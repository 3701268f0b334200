/*
 * Runs Twitter's OAuth authenticate step in a full-screen, JavaScript-enabled WebView dialog.
 * newInstance stores the request token, and onCreateView builds the authenticate URL from it. When
 * the WebView client reports a result, the dialog dismisses itself and forwards the result to the
 * callback given to setCallback. A cancel sends TwitterCancelled. WebView state is saved and
 * restored across recreation, so the page is not reloaded.
 */
package com.norverex.android.gui.authentication.fragment

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.norverex.android.Styles
import auth.TwitterSignInResult

class TwitterSignInDialog : DialogFragment() {
    private var callback: ((TwitterSignInResult) -> Unit)? = null

    fun setCallback(callback: (TwitterSignInResult) -> Unit) {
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

        // Creating the dialog directly instead of through newInstance leaves this null, so the
        // view fails with IllegalStateException.
        val requestToken = checkNotNull(arguments?.getString("RequestToken")) {
            "TwitterSignInDialog must be created through newInstance"
        }

        root.webViewClient = TwitterSignInWebViewClient { result ->
            dialog?.dismiss()
            callback?.invoke(result)
        }

        if (savedInstanceState != null) {
            savedInstanceState.getBundle("webView")?.let { root.restoreState(it) }
        } else {
            val url = Uri.Builder()
                .scheme("https")
                .authority("api.twitter.com")
                .path("oauth/authenticate")
                .appendQueryParameter("force_login", "true")
                .appendQueryParameter("oauth_token", requestToken)
                .build()
            root.loadUrl(url.toString())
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
        // The event is not consumed, so the back key still goes through normal dispatch.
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
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back-press or outside-touch cancellation lands here; dismiss() on the result path does
        // not call onCancel.
        callback?.invoke(TwitterSignInResult.TwitterCancelled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.DIALOG_STYLE)
        // The callback exists only in memory, so the instance is kept across configuration changes
        // to preserve it.
        retainInstance = true
    }

    companion object {
        fun newInstance(requestToken: String) =
            TwitterSignInDialog().apply {
                arguments = Bundle().apply {
                    putString("RequestToken", requestToken)
                }
            }
    }
}
