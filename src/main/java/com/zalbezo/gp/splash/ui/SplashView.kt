/*
 * show puts one full-screen image view into the activity's content and marks it with a tag.
 * dismiss finds that tag in the window's views and detaches the view. The two calls share no state
 * except the tag.
 */
package com.zalbezo.gp.splash.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zalbezo.eyousdklib.R

/**
 * The start-up splash, laid over the whole activity until dismiss removes it.
 */
object SplashView {
    private const val TAG = "eyou_splash"

    @JvmStatic
    fun show(activity: Activity) {
        // A second show before dismiss adds nothing, so a single dismiss is enough.
        if (activity.window.decorView.findViewWithTag<View>(TAG) != null) return
        val view = ImageView(activity)
        view.tag = TAG
        // FIT_XY stretches the image to the screen's shape and ignores its aspect ratio.
        view.scaleType = ImageView.ScaleType.FIT_XY
        view.setImageResource(R.drawable.eyou_splash)
        activity.addContentView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    @JvmStatic
    fun dismiss(activity: Activity) {
        // Calling dismiss when no splash is showing does nothing.
        val view = activity.window.decorView.findViewWithTag<View>(TAG) ?: return
        (view.parent as ViewGroup).removeView(view)
    }
}
