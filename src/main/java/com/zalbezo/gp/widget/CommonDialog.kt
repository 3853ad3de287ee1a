/*
 * The Builder collects the message, its colour and the button. create then builds a platform
 * AlertDialog whose body is a padded white TextView. Showing the dialog is left to the caller.
 */
package com.zalbezo.gp.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.widget.TextView

/**
 * The SDK's message dialog: a message and one button.
 */
object CommonDialog {

    class Builder(private val activity: Activity) {
        private var message = ""
        private var messageColor = Color.BLACK
        /**
         * Stays 0 until setPositiveButton is called. create passes it on as a string resource id.
         */
        private var buttonText = 0
        private var onClick: DialogInterface.OnClickListener? = null

        fun setMessage(text: String) = apply { message = text }

        fun setMessageColor(color: Int) = apply { messageColor = color }

        /**
         * A second call replaces the first, so the dialog keeps one button.
         */
        fun setPositiveButton(textRes: Int, listener: DialogInterface.OnClickListener) = apply {
            buttonText = textRes
            onClick = listener
        }

        fun create(): Dialog {
            val text = TextView(activity)
            // The padding is in pixels, not dp, so it looks smaller on dense screens.
            text.setPadding(48, 48, 48, 48)
            text.setBackgroundColor(Color.WHITE)
            text.text = message
            text.setTextColor(messageColor)
            return AlertDialog.Builder(activity).setView(text).setPositiveButton(buttonText, onClick).create()
        }
    }
}
