/*
 * Reads the target package and the delay from string extras, then schedules the launch on the main
 * looper.
 */
package com.zalbezo.gp.lang.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

/**
 * Restarts an app: after Delayed milliseconds it starts PackageName's launch activity in a new task,
 * then stops itself.
 */
class killSelfService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val packageName = intent?.getStringExtra("PackageName") ?: packageName
        // A missing or non-numeric Delayed means no wait, while "1500" waits 1.5 seconds.
        val delayed = intent?.getStringExtra("Delayed")?.toLongOrNull() ?: 0L
        Handler(Looper.getMainLooper()).postDelayed({
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                // CLEAR_TASK ends the target's existing task before its launch activity starts
                // afresh. A package with no launch intent is skipped, and the service stops either
                // way.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(it)
            }
            stopSelf()
        }, delayed)
        return START_NOT_STICKY
    }
}
