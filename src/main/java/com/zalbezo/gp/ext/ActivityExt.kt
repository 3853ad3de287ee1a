/*
 * Short toast shortcuts for an Activity, taking either text or a string resource id.
 */
package com.zalbezo.gp.ext

import android.app.Activity
import android.widget.Toast

fun Activity.toastShort(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Activity.toastShort(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}
