/*
 * Shows the server's "offline" web page in a dialog, with the server, role and user ids as its
 * query.
 */
package com.zalbezo.gp.offlineactivity.ui

import android.app.Activity
import com.zalbezo.gp.widget.WebDialog

class EyouOfflineActivityDialog(activity: Activity, serverId: String, roleId: String, sdkUid: String) :
    WebDialog(activity, "offline", mapOf("serverId" to serverId, "roleId" to roleId, "sdkUid" to sdkUid))
