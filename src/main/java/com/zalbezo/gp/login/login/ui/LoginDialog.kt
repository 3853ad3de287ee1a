/*
 * Shows itself on construction, with the layout's account and password fields. The button checks
 * both fields, then calls the shared login, which DefaultLoginDialog also uses for saved
 * credentials.
 */
package com.zalbezo.gp.login.login.ui

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.network.request
import com.zalbezo.gp.utils.SpUtils

/**
 * The account login: an empty field is refused on the spot; a failed login stays open for another try.
 */
class LoginDialog(private val activity: Activity, private val listener: OnLoginListener) : Dialog(activity) {

    init {
        setContentView(R.layout.eyou_login_dialog)
        setCancelable(false)
        // The layout must hold these ids, and a missing one throws here.
        val account = findViewById<EditText>(R.id.eyou_account)!!
        val password = findViewById<EditText>(R.id.eyou_password)!!
        findViewById<Button>(R.id.eyou_login)!!.setOnClickListener {
            // Spaces around the account are trimmed, but the password is sent as typed, so a
            // password of spaces passes the check.
            val name = account.text.toString().trim()
            val pwd = password.text.toString()
            when {
                name.isEmpty() -> activity.toastShort(R.string.account_username_input_text)
                pwd.isEmpty() -> activity.toastShort(R.string.account_password_input_text)
                else -> login(activity, name, pwd, {
                    activity.toastShort(it)
                    listener.onLoginFailed(it)
                }) {
                    dismiss()
                    listener.onLoginSuccessful(it)
                }
            }
        }
        show()
    }

    companion object {
        /**
         * Sends the server's login. On success the account and the answer's settings are saved
         * before onSuccess gets the uid.
         */
        fun login(activity: Activity, account: String, password: String, onFail: (String) -> Unit, onSuccess: (String) -> Unit) {
            activity.request("login", mapOf("account" to account, "password" to password), onFail) {
                // Saved here so that DefaultLoginDialog can log in with them next time.
                SpUtils.putSpValue(activity, "account", account)
                SpUtils.putSpValue(activity, "password", password)
                // A key missing from the answer is saved as "".
                for (key in listOf("continentId", "localCurrency", "isShowBBS", "isShowFloat")) {
                    SpUtils.putSpValue(activity, key, it.optString(key))
                }
                onSuccess(it.optString("uid"))
            }
        }
    }
}
