/*
 * Builds a full-screen dialog around a WebView made by pageView. That view runs JavaScript, keeps
 * followed links inside itself and loads the address pageUrl builds from the page and values.
 */
package com.zalbezo.gp.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalbezo.gp.network.pageUrl

/**
 * The SDK's web dialogs: one of the server's pages, with the caller's values as its query, shown
 * as soon as the dialog is created.
 */
open class WebDialog(activity: Activity, page: String, values: Map<String, String>) : Dialog(activity) {
    val webView = activity.pageView(page, values)

    init {
        setContentView(webView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A subclass is shown during construction, before its own init blocks run.
        show()
    }
}

// A WebView loading one of the server's pages, with values as its query.
fun Context.pageView(page: String, values: Map<String, String>): WebView {
    val webView = WebView(this)
    webView.settings.javaScriptEnabled = true
    // A plain WebViewClient keeps followed links in this view instead of handing them to a
    // browser.
    webView.webViewClient = WebViewClient()
    webView.loadUrl(pageUrl(page, values))
    return webView
}
