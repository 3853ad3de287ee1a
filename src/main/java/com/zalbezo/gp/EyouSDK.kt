/*
 * A singleton facade over EyouApi for Java callers, and sdkInitialize must run first to store the
 * activity and initialize EyouApi. Calls that take an activity pass the caller's straight through.
 * openCustomerService, requestPermission and the lifecycle calls use the stored one.
 */
package com.zalbezo.gp

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.utils.LogUtil

/**
 * The SDK for Java callers: each call passes to the EyouApi function of the same name, with the
 * activity kept by sdkInitialize where the caller passes none.
 */
object EyouSDK {
    /**
     * Set only by sdkInitialize, and a later sdkInitialize replaces it. Any call that reads it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    /**
     * Returns the object itself, so Java code can write EyouSDK.getInstance().login(...).
     */
    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun sdkInitialize(activity: Activity) {
        this.activity = activity
        EyouApi.init(activity)
    }

    fun login(activity: Activity, onLoginListener: OnLoginListener) = EyouApi.login(activity, onLoginListener)

    fun ContinentId(context: Context) = EyouApi.ContinentId(context)

    fun isTWDCurrency(context: Context) = EyouApi.isTWDCurrency(context)

    fun initEyouServiceInfo(activity: Activity, serverId: String, roleId: String, sdkUid: String, onActiveListener: OnActiveInfoListener) =
        EyouApi.initEyouServiceInfo(activity, serverId, roleId, sdkUid, onActiveListener)

    fun startForGift(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) =
        EyouApi.startForGift(activity, serverId, roleId, sdkUid, cText)

    fun morePay(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) =
        EyouApi.morePay(activity, serverId, roleId, sdkUid, cText)

    fun goGooglePlay(activity: Activity, packageName: String) = EyouApi.goGooglePlay(activity, packageName)

    /**
     * Unlike most calls here, it takes no activity and uses the stored one.
     */
    fun openCustomerService(serverId: String, roleId: String, sdkUid: String) =
        EyouApi.openCustomerService(activity, serverId, roleId, sdkUid)

    fun setAutoLoginStauts(activity: Activity, autoLogin: Boolean) = EyouApi.setAutoLoginStauts(activity, autoLogin)

    fun requestPermission(permissions: Array<String>, onPermissionListener: OnPermissionListener) =
        EyouApi.requestPermission(activity, permissions, onPermissionListener)

    fun eyouPay(activity: Activity, payParam: PayParam) = EyouApi.eyouPay(activity, payParam)

    fun freePurchase(activity: Activity, payParam: PayParam) = EyouApi.freePurchase(activity, payParam)

    fun track(activity: Activity, serverId: String, roleId: String, sdkUid: String, level: String, event: String) =
        EyouApi.track(activity, serverId, roleId, sdkUid, level, event)

    /**
     * These lifecycle calls always act on the stored activity, whichever activity forwards them.
     */
    fun onResume() = EyouApi.onResume(activity)

    // EyouApi has nothing to do on pause.
    fun onPause() = LogUtil.d("EyouSDK onPause")

    fun onDestroy() = EyouApi.onDestroy(activity)

    /**
     * data may be null, as Android passes it, and goes on to EyouApi unchanged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        EyouApi.onActivityResult(activity, requestCode, resultCode, data)
}
