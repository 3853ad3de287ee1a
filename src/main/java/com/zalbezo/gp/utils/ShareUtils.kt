/*
 * Offers an image file to other apps through the system share chooser.
 */
package com.zalbezo.gp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object ShareUtils {

    fun shareImage(context: Context, picFile: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(picFile)))
        val chooser = Intent.createChooser(intent, null)
        // NEW_TASK lets a context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
