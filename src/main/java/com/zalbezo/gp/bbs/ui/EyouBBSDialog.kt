/*
 * A WebDialog for the server's "bbs" page, sent with no values.
 */
package com.zalbezo.gp.bbs.ui

import android.app.Activity
import com.zalbezo.gp.widget.WebDialog

class EyouBBSDialog(activity: Activity) : WebDialog(activity, "bbs", emptyMap())
