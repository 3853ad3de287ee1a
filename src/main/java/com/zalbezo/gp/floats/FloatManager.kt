/*
 * Adds and removes the float as a view found by its tag, so no state lives in the manager itself.
 */
package com.zalbezo.gp.floats

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalbezo.eyousdklib.R

/**
 * The SDK's small floating button over the game's content.
 */
class FloatManager private constructor(private val activity: Activity) {

    fun createView() {
        val view = ImageView(activity)
        view.tag = TAG
        view.setImageResource(R.drawable.eyou_float)
        // 48 dp in pixels, so at density 2.0 the button is 96 by 96.
        val size = (48 * activity.resources.displayMetrics.density).toInt()
        activity.addContentView(view, FrameLayout.LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    // Does nothing when no float is shown.
    fun removeView() {
        // findViewWithTag returns one match, so after two createView calls each removeView takes
        // away only one float.
        val view = activity.window.decorView.findViewWithTag<View>(TAG) ?: return
        (view.parent as ViewGroup).removeView(view)
    }

    companion object {
        private const val TAG = "eyou_float"

        fun getInstance(activity: Activity) = FloatManager(activity)
    }
}
