/*
 * Shows the server's morePay page as the activity's whole content, built from four intent extras.
 */
package com.zalbezo.gp.googlepay.ui

import android.app.Activity
import android.os.Bundle
import com.zalbezo.gp.widget.pageView

/**
 * The other pay methods: the server's morePay page for the role.
 */
class MorePayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra goes as an empty value rather than null.
        val values = listOf("roleId", "serverId", "sdkUid", "cText").associateWith { intent.getStringExtra(it) ?: "" }
        setContentView(pageView("morePay", values))
    }
}
