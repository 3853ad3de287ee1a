/*
 * Wraps LINE SDK login behind one singleton: init builds the API client, and getLineSdkInfo
 * verifies any stored token on AsyncTask's background pool. On a valid token it hands the access
 * token and user id straight to the listener; otherwise it starts the LINE login activity. The
 * host activity must forward its result to onActivityResult, which reports success, cancel or
 * error to the same stored listener. Both properties are lateinit, so init must run first and
 * getLineSdkInfo must run before onActivityResult. Listener callbacks run on the pool thread, not
 * the caller's.
 */
package com.zalbezo.gp.line

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import com.zalbezo.common.R
import com.zalbezo.gp.utils.LogUtil
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult

object LineManager {
    /**
     * Set only by init; every other method reads it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lineApiClient: LineApiClient
    /**
     * Stored by getLineSdkInfo and reused by onActivityResult; each new call replaces the earlier
     * listener.
     */
    private lateinit var mOnLineSdkListener: OnLineSdkListener

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    const val LINE_REQUEST_CODE = 1100

    fun init(activity: Activity, channelId: String) {
        LogUtil.d("line channel_id:${channelId}")

        lineApiClient = LineApiClientBuilder(activity, channelId).build()
    }

    fun getLineSdkInfo(activity: Activity, channelId: String, onLineSdkListener: OnLineSdkListener) {
        mOnLineSdkListener = onLineSdkListener

        // The SDK calls are blocking network requests, so they run on the shared AsyncTask pool
        // rather than the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val responseCode = lineApiClient.verifyToken()

            LogUtil.d("line responseCode:${responseCode.responseCode}")

            val success = lineApiClient.verifyToken().isSuccess
            try {
                if (success) {
                    // If reading the token or profile throws, the catch below turns it into an
                    // onError with the connect-error text.
                    val accessToken = (lineApiClient.currentAccessToken.responseData as LineAccessToken).tokenString
                    val lineUserId = (lineApiClient.profile.responseData as LineProfile).userId

                    LogUtil.d("line result: accessToken received")
                    LogUtil.d("line result: lineUserId:$lineUserId")

                    mOnLineSdkListener.onSuccess(accessToken, lineUserId)

                } else {
                    // With no valid token, request a login intent limited to the PROFILE scope;
                    // its result returns through onActivityResult.
                    val loginIntent = LineAuthenticationParams.Builder().scopes(listOf(Scope.PROFILE)).build().let {
                        LineLoginApi.getLoginIntent(activity, channelId, it)
                    }

                    activity.startActivityForResult(loginIntent, LINE_REQUEST_CODE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error))
            }
        }
    }

    fun logout() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            lineApiClient.logout()
        }
    }

    /**
     * Call this from the host activity's onActivityResult; only LINE_REQUEST_CODE is handled, and
     * the result is parsed off the main thread.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LINE_REQUEST_CODE) {

            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                val loginResult: LineLoginResult = LineLoginApi.getLoginResultFromIntent(data)

                LogUtil.d("LineApiResponseCode:" + loginResult.errorData)

                when (loginResult.responseCode) {
                    // On a successful login, the token and profile are read back from the client,
                    // as in getLineSdkInfo's success path.
                    LineApiResponseCode.SUCCESS -> try {
                        val accessToken = (lineApiClient.currentAccessToken.responseData as LineAccessToken).tokenString
                        val lineUserId = (lineApiClient.profile.responseData as LineProfile).userId

                        LogUtil.d("line result: accessToken received")
                        LogUtil.d("line result: lineUserId:$lineUserId")
                        mOnLineSdkListener.onSuccess(accessToken, lineUserId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error))
                    }
                    LineApiResponseCode.CANCEL -> {
                        mOnLineSdkListener.onCancel()
                    }
                    else -> {
                        //登录失败
                        mOnLineSdkListener.onError(activity.getString(R.string.line_connect_error) + loginResult.errorData.httpResponseCode)
                    }

                }
            }
        }
    }

}
