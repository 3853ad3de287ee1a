/*
 * Building the object shows the confirmation at once, and only the positive button does anything
 * further.
 */
package com.zalbezo.gp.deleteaccount.ui

import android.app.Activity
import android.graphics.Color
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.network.request
import com.zalbezo.gp.widget.CommonDialog

/**
 * Asks the player to confirm; confirming deletes the account on the server.
 */
class DeleteAccountTipsDialog(activity: Activity, sdkUid: String) {

    init {
        CommonDialog.Builder(activity)
            .setMessage(activity.getString(R.string.delete_account_tips_text))
            .setMessageColor(Color.BLACK)
            .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                dialog.dismiss()
                // The dialog closes before the request goes out. A failed request toasts its error
                // and a successful one toasts the server's msg; nothing else is told.
                activity.request("deleteAccount", mapOf("sdkUid" to sdkUid), { activity.toastShort(it) }) {
                    activity.toastShort(it.optString("msg"))
                }
            }.create().show()
    }
}
