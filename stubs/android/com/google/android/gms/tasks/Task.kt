// Stand-in for Google Play services' tasks: a task here is already complete when it is handed out,
// so each listener runs as it is added.
package com.google.android.gms.tasks

import android.app.Activity

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val exception: Exception? = null) {
    val isSuccessful: Boolean get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> = addOnCompleteListener(listener)
}
