// Stand-in for the Facebook SDK: initialization, the current access token and the activity-result
// hand-off, with no Facebook server behind them.
package com.facebook

import android.content.Context
import android.content.Intent

object FacebookSdk {
    private var context: Context? = null

    fun sdkInitialize(context: Context) {
        this.context = context
    }

    fun isInitialized() = context != null
}

class AccessToken(val token: String) {
    companion object {
        @JvmStatic
        var currentAccessToken: AccessToken? = null
    }
}

// Hands an activity result to the Facebook callback waiting for it; none waits here.
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}
