/*
 * A WebDialog for the server's "cashback" page, given the role's server, names, ids and level as
 * its values.
 */
package com.zalbezo.gp.cash.ui

import android.app.Activity
import com.zalbezo.gp.widget.WebDialog

class CashDialog(
    activity: Activity, serverId: String, serverName: String, roleId: String,
    roleName: String, sdkUid: String, level: String
) : WebDialog(
    activity, "cashback", mapOf(
        "serverId" to serverId, "serverName" to serverName, "roleId" to roleId,
        "roleName" to roleName, "sdkUid" to sdkUid, "level" to level
    )
)
