/*
 * Sends the player from the game to a store listing by intent.
 */
package com.zalbezo.gp.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object MarketTools {

    // Opens packageName's page in the marketPackage store app, or its web page when that app is missing.
    fun startMarket(activity: Activity, packageName: String, marketPackage: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.setPackage(marketPackage)
        // resolveActivity gives null when no installed app of marketPackage handles the market
        // link. The web link then goes to any handler, and startActivity throws if there is none.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }
}
