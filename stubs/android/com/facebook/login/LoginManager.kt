// Stand-in for the Facebook SDK's login manager.
package com.facebook.login

import com.facebook.AccessToken

class LoginManager private constructor() {
    fun logOut() {
        AccessToken.currentAccessToken = null
    }

    companion object {
        private val instance = LoginManager()

        fun getInstance() = instance
    }
}
