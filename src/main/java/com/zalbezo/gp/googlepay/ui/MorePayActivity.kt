package com.zalbezo.gp.googlepay.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalbezo.gp.network.pageUrl

/**
 * The other pay methods: the server's morePay page for the role.
 */
class MorePayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        val values = listOf("roleId", "serverId", "sdkUid", "cText").associateWith { intent.getStringExtra(it) ?: "" }
        webView.loadUrl(pageUrl("morePay", values))
    }
}
