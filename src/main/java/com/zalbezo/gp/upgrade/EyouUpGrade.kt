/*
 * Sends the package name and installed version code in the "upgrade" request. The answer's
 * versionCode is compared with the installed one. Only a strictly higher number opens a one-button
 * dialog whose confirm opens the store page. A failed request is only logged.
 */
package com.zalbezo.gp.upgrade

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.network.request
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MarketTools
import com.zalbezo.gp.widget.CommonDialog

/**
 * Asks the server for the newest version; when it is above the installed one, the player is sent
 * to the store to update.
 */
class EyouUpGrade private constructor(private val activity: Activity) {

    fun getUpGrade() {
        val packageName = activity.packageName
        // The deprecated int versionCode is the value that is both sent to the server and compared
        // with its answer.
        @Suppress("DEPRECATION")
        val versionCode = activity.packageManager.getPackageInfo(packageName, 0).versionCode
        val params = mapOf("packageName" to packageName, "versionCode" to versionCode.toString())
        activity.request("upgrade", params, { LogUtil.d("upgrade failed:$it") }) {
            // Example: installed 6 and server 7 shows the dialog, while server 6 shows none. A
            // finishing activity is skipped because the answer may arrive after the activity has
            // closed.
            if (it.optInt("versionCode") > versionCode && !activity.isFinishing) {
                CommonDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.upgrade_text))
                    .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                        dialog.dismiss()
                        // Naming the store's package lets MarketTools open the store app when it
                        // is installed.
                        MarketTools.startMarket(activity, packageName, "com.android.vending")
                    }.create().show()
            }
        }
    }

    companion object {
        fun getInstance(activity: Activity) = EyouUpGrade(activity)
    }
}
