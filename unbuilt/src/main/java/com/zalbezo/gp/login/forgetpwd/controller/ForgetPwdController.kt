/*
 * Validates forgot-password input, sends the request through the model, and turns the reply into
 * listener callbacks. The checks run in order: empty username, empty email, then email format,
 * each reporting its own message and returning early. Only input that passes all three reaches
 * showLoading and the request launched with launchCoroutine. The reply goes to parseData inside
 * onMainThread unless the activity is finishing or destroyed. A failure in the launched block
 * reaches onForgetPwdError as the exception's toString text.
 */
package com.zalbezo.gp.login.forgetpwd.controller

import android.app.Activity
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.bean.EyouForgetPwdResultData
import com.zalbezo.gp.login.forgetpwd.callback.OnRequestForgetPwdListener
import com.zalbezo.gp.login.forgetpwd.model.ForgetPwdModelImpl
import com.zalbezo.gp.network.launchCoroutine
import com.zalbezo.gp.network.onMainThread
import com.zalbezo.gp.utils.StringUtils

class ForgetPwdController {

    /**
     * Created on first access and reused by later requests from this controller.
     */
    val mModelImpl: ForgetPwdModelImpl by lazy {
        ForgetPwdModelImpl()
    }

    fun getForgetPwd(
        activity: Activity,
        username: String,
        email: String,
        onRequestForgetPwdListener: OnRequestForgetPwdListener
    ) {
        if (StringUtils.isNullOrEmpty(username)) {
            onRequestForgetPwdListener.onForgetPwdError(activity.getString(R.string.account_username_input_text))
            return
        }

        if (StringUtils.isNullOrEmpty(email)) {
            onRequestForgetPwdListener.onForgetPwdError(activity.getString(R.string.email_uncomplete_text))
            return
        }

        if (!StringUtils.isEmail(email)) {
            onRequestForgetPwdListener.onForgetPwdError(activity.getString(R.string.email_verification_failure_text))
            return
        }

        onRequestForgetPwdListener.showLoading()
        activity.launchCoroutine({
            val data: EyouForgetPwdResultData = mModelImpl.getForgetPwd(activity, username, email)

            onMainThread {

                // A closed activity gets no callback at all for this request.
                if (activity.isDestroyed || activity.isFinishing) {
                    return@onMainThread
                }

                parseData(activity, data, onRequestForgetPwdListener)
            }

        }, {
            onRequestForgetPwdListener.onForgetPwdError(it.toString())
        }, true)
    }

    fun parseData(
        activity: Activity,
        data: EyouForgetPwdResultData,
        listener: OnRequestForgetPwdListener
    ) {

        // Success needs both fields. For example, status "1" with code "308" falls through to the
        // error branch.
        if (data.status == "1" && data.code == "100") {

            listener.onForgetPwdSuccess()

        } else {

            // Two codes map to localized messages, and any other code shows the server's msg text.
            when (data.code) {

                "308" -> {
                    listener.onForgetPwdError(activity.getString(R.string.email_error_code_303_text))
                }
                "310" -> {
                    listener.onForgetPwdError(activity.getString(R.string.email_error_code_307_text))
                }
                else -> {
                    listener.onForgetPwdError(data.msg.toString())
                }
            }
        }
    }
}
