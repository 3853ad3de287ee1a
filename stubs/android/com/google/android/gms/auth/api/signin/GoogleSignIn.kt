// Stand-in for Google Play services' sign-in: the sign-in screen's result intent carries the
// account's "id" and "email"; without an id the sign-in failed. The signed-in account is kept until
// sign-out.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(private val id: String, private val email: String?) {
    fun getId(): String = id
    fun getEmail(): String? = email
}

class GoogleSignInResult(private val account: GoogleSignInAccount?) {
    val isSuccess: Boolean get() = account != null
    fun getSignInAccount(): GoogleSignInAccount? = account
}

class GoogleSignInOptions {
    // The stand-in's account always carries its id and email.
    class Builder(options: GoogleSignInOptions) {
        fun requestId() = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient internal constructor() {
    fun getSignInIntent(): Intent = Intent(GoogleSignIn.ACTION_SIGN_IN)

    fun signOut(): Task<Void?> {
        GoogleSignIn.account = null
        return Task()
    }
}

class GoogleSignInApi {
    fun getSignInResultFromIntent(data: Intent?): GoogleSignInResult {
        val id = data?.getStringExtra("id") ?: return GoogleSignInResult(null)
        val account = GoogleSignInAccount(id, data.getStringExtra("email"))
        GoogleSignIn.account = account
        return GoogleSignInResult(account)
    }
}

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    internal var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = account
}
