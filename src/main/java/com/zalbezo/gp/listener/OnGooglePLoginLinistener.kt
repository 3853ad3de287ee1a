/*
 * Receives a Google login's id and email, either of which may be null, or an error message.
 */
package com.zalbezo.gp.listener

interface OnGooglePLoginLinistener {
    fun onSuccess(id: String?, email: String?)
    fun onError(msg: String)
}
