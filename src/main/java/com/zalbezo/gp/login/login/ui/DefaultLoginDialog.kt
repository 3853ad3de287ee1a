/*
 * All of it runs at construction. It reads the saved account and password, and then either hands
 * over to LoginDialog at once or shows a waiting message while LoginDialog.login tries the saved
 * values.
 */
package com.zalbezo.gp.login.login.ui

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.utils.SpUtils

/**
 * Logs in again with the account the last successful login saved. With none saved, or when that
 * login fails, the player gets the LoginDialog instead.
 */
class DefaultLoginDialog(activity: Activity, listener: OnLoginListener) : Dialog(activity) {

    init {
        val account = SpUtils.getSpValue(activity, "account", "")
        val password = SpUtils.getSpValue(activity, "password", "")
        if (account.isEmpty()) {
            LoginDialog(activity, listener)
        } else {
            val text = TextView(activity)
            text.setPadding(48, 48, 48, 48)
            text.text = activity.getString(R.string.default_login_text, account)
            setContentView(text)
            // Not cancelable, so the message stays up until the login answers.
            setCancelable(false)
            show()
            // A failed saved login is not reported to the listener; only the new LoginDialog's
            // outcomes are.
            LoginDialog.login(activity, account, password, {
                dismiss()
                LoginDialog(activity, listener)
            }) {
                dismiss()
                listener.onLoginSuccessful(it)
            }
        }
    }
}
