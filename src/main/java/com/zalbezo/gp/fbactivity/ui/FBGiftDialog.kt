/*
 * A WebDialog for the server's "fbGift" page, with the role's ids and cText as its values.
 */
package com.zalbezo.gp.fbactivity.ui

import android.app.Activity
import com.zalbezo.gp.widget.WebDialog

class FBGiftDialog(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) :
    WebDialog(activity, "fbGift", mapOf("serverId" to serverId, "roleId" to roleId, "sdkUid" to sdkUid, "cText" to cText))
