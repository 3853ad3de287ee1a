package com.zalbezo.gp.widget

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalbezo.gp.network.pageUrl

/**
 * The SDK's web dialogs: one of the server's pages, with the caller's values as its query, shown
 * as soon as the dialog is created.
 */
open class WebDialog(activity: Activity, page: String, values: Map<String, String>) : Dialog(activity) {
    val webView = WebView(activity)

    init {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.loadUrl(activity.pageUrl(page, values))
        show()
    }
}
