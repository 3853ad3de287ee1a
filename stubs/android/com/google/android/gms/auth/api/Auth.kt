// Stand-in for Google Play services' Auth entry point.
package com.google.android.gms.auth.api

import com.google.android.gms.auth.api.signin.GoogleSignInApi

object Auth {
    @JvmField
    val GoogleSignInApi = GoogleSignInApi()
}
