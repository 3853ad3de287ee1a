/*
 * A single facade object that a host game calls for SDK features: startup, login dialogs, role
 * service info, payments and price queries, event tracking, sharing, language switching,
 * permission requests, community, gift, cashback and offline dialogs, account deletion, device ids
 * and lifecycle forwarding. Most methods log their inputs and then delegate to a manager obtained
 * through getInstance(activity), or open a dialog or activity, so this object keeps no fields of
 * its own. Shared state lives in those managers and in SpUtils string flags such as
 * "isChangeAccount", "lang" and "localCurrency", which hold "0"/"1" strings rather than booleans.
 * The pay and price-query methods use the same EyouGmPayV7.getInstance(activity) accessor that
 * init initialises, so init should run first. The host forwards its onResume, onDestroy and
 * onActivityResult callbacks here.
 */
package com.zalbezo.gp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.adjust.AdjustMonitor
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.bbs.ui.EyouBBSDialog
import com.zalbezo.gp.cash.ui.CashDialog
import com.zalbezo.gp.deleteaccount.ui.DeleteAccountTipsDialog
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.facebook.FacebookManager
import com.zalbezo.gp.fbactivity.ui.FBGiftDialog
import com.zalbezo.gp.floats.FloatManager
import com.zalbezo.gp.freepurchase.EyouFreePurchase
import com.zalbezo.gp.google.GoogleServiceManager
import com.zalbezo.gp.googlepay.EyouGmPayV7
import com.zalbezo.gp.googlepay.ui.MorePayActivity
import com.zalbezo.gp.im.EyouIM
import com.zalbezo.gp.lang.LanContextWrapper
import com.zalbezo.gp.lang.service.killSelfService
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnLoginListener
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener
import com.zalbezo.gp.listener.OnPermissionListener
import com.zalbezo.gp.listener.OnSkuDetailsListener
import com.zalbezo.gp.login.login.ui.DefaultLoginDialog
import com.zalbezo.gp.login.login.ui.LoginDialog
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.network.cancelScope
import com.zalbezo.gp.offlineactivity.ui.EyouOfflineActivityDialog
import com.zalbezo.gp.permission.PermissionManager
import com.zalbezo.gp.service.EyouService
import com.zalbezo.gp.splash.ui.SplashView
import com.zalbezo.gp.upgrade.EyouUpGrade
import com.zalbezo.gp.utils.DeviceUtils
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MarketTools
import com.zalbezo.gp.utils.ShareUtils
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.SystemUtils
import com.zalbezo.gp.widget.CommonDialog
import java.util.ArrayList

object EyouApi {

    fun adjustTrack(activity: Activity, event: String) {

    }

    //  SDK_Init
    fun init(activity: Activity) {
        // Startup runs in a fixed order: Facebook and Google sign-in setup, then the launch
        // monitor, then billing init and an upgrade check, and finally the session flags and
        // floating view.
        LogUtil.d("EYOU_6.4.0.0_SDK Init")
        FacebookManager.initFacebook(activity)
        FacebookManager.hashKey(activity)
        GoogleServiceManager.getInstance().init(activity)
        // The currency_code string resource configures the launch monitor here, and eyouPay passes
        // the same resource to payPreTrack, so both report one currency.
        LaunchMonitor.getInstance(activity).init(activity.getString(R.string.currency_code))

        EyouGmPayV7.getInstance(activity).init()
        EyouUpGrade.getInstance(activity).getUpGrade()

        // Session flags are reset on every init. isChangeAccount returns to "0" after
        // setAutoLoginStauts set it to "1", istour and isFloatRemove are cleared, and
        // eyou_is_bound is set to "1".
        SpUtils.putSpValue(activity, "isChangeAccount", "0")
        SpUtils.putSpValue(activity, "istour", "0")
        SpUtils.putSpValue(activity, "eyou_is_bound", "1")
        SpUtils.putSpValue(activity, "isFloatRemove", "0")
        // The floating view is rebuilt only while the activity is not finishing and "isShowFloat"
        // is "1". removeView runs before createView, so a view left from an earlier init is
        // dropped before a new one is made.
        if (!activity.isFinishing) {
            if (SpUtils.getSpValue(activity, "isShowFloat", "0") == "1") {
                FloatManager.getInstance(activity).removeView()
                FloatManager.getInstance(activity).createView()
            }
        }
    }

    //  Login
    fun login(activity: Activity, onLoginListener: OnLoginListener) {
        LogUtil.d("EYOU_6.4.0.0_SDK Login")
        // The dialog instance is not kept, and the login result reaches the caller only through
        // onLoginListener.
        LoginDialog(activity, onLoginListener)
    }

    fun defaultLogin(activity: Activity, onLoginListener: OnLoginListener) {
        LogUtil.d("EYOU_6.4.0.0_SDK Default Login")
        DefaultLoginDialog(activity, onLoginListener)
    }

    //  Service info for the role
    fun initEyouServiceInfo(
        activity: Activity,
        serverId: String,
        roleId: String,
        sdkUid: String,
        onActiveListener: OnActiveInfoListener
    ) {
        // The ids are logged and forwarded unchanged. Nothing is returned, and the active info
        // comes back through onActiveListener.
        LogUtil.d("EYOU_6.4.0.0_SDK InitServiceInfo")
        LogUtil.d("serverId:$serverId")
        LogUtil.d("roleId:$roleId")
        LogUtil.d("sdkUid:$sdkUid")
        EyouService.getInstance(activity)
            .getActiveInfo(serverId, roleId, sdkUid, onActiveListener)
    }

    //  MorePay
    fun morePay(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK More Pay")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid,cText$cText")
        // The extra keys "roleId", "serverId", "sdkUid" and "cText" match the ones eyouPay writes
        // on its web branch, so MorePayActivity receives one format from both entry points.
        val intent = Intent(activity, MorePayActivity::class.java)
        intent.putExtra("roleId", roleId)
        intent.putExtra("serverId", serverId)
        intent.putExtra("sdkUid", sdkUid)
        intent.putExtra("cText", cText)
        activity.startActivity(intent)
    }

    //  Open_Customer_Service
    fun openCustomerService(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Open CUSTOMER")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        EyouIM.getInstance(activity).getCustomerToken(serverId, roleId, sdkUid)
    }

    //  Change_Account
    fun setAutoLoginStauts(activity: Activity, autoLogin: Boolean) {
        // Switching accounts signs out of Google and Facebook, removes the floating view and sets
        // isChangeAccount to "1". The next init resets that flag to "0".
        LogUtil.d("EYOU_6.4.0.0_SDK Change Account")
        GoogleServiceManager.getInstance().signOut()
        FacebookManager.facebookLogout()
        FloatManager.getInstance(activity).removeView()
        SpUtils.putSpValue(activity, "isChangeAccount", "1")

        // The boolean is stored as a string: true becomes "1" and false becomes "0" under
        // "auto_default_login".
        when (autoLogin) {
            false -> {
                SpUtils.putSpValue(activity, "auto_default_login", "0")
            }
            true -> {
                SpUtils.putSpValue(activity, "auto_default_login", "1")
            }
        }
    }

    //  Share_Image
    fun shareImage(context: Context, picFile: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Share Image")
        LogUtil.d("picFile:$picFile")
        ShareUtils.shareImage(context, picFile)
    }

    //  Eva
    fun goGooglePlay(activity: Activity, packageName: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Eva")
        LogUtil.d("packageName:$packageName")
        // "com.android.vending" is the Google Play Store package, so the store app is asked to
        // open the page for packageName.
        MarketTools.startMarket(activity, packageName, "com.android.vending")
    }

    //  request_permission
    fun requestPermission(activity: Activity, permissions: Array<String>, onPermissionListener: OnPermissionListener) {
        LogUtil.d("EYOU_6.4.0.0_SDK Show Permission")
        // The caller's listener is not passed straight to PermissionManager. It is wrapped in a
        // RequestPermissionCallback together with the activity.
        PermissionManager.requestPermission(activity, permissions, RequestPermissionCallback(activity, onPermissionListener))
    }

    //  Google_Query_MoreSkuDetails_Async
    fun queryMoreSkuDetailsAsync(
        activity: Activity,
        skuList: ArrayList<*>,
        onMoreSkuDetailsListener: OnMoreSkuDetailsListener
    ) {
        LogUtil.d("EYOU_6.4.0.0_SDK Google Query More Price")
        // This overload has no currency argument. The overload below also passes a currencyCode
        // through to the same billing method.
        EyouGmPayV7.getInstance(activity).queryMoreSkuDetailsAsync(skuList, onMoreSkuDetailsListener)
    }

    //  Google_Query_SkuDetails_Async
    fun querySkuDetailsAsync(activity: Activity, skuList: String, onSkuDetailsListener: OnSkuDetailsListener) {
        LogUtil.d("EYOU_6.4.0.0_SDK Google Query Single Price")
        // Unlike the list-based queries, a single sku id is passed as a plain string.
        EyouGmPayV7.getInstance(activity).querySkuDetailsAsync(skuList, onSkuDetailsListener)
    }

    //  Google_Query_MoreSkuDetails_Async
    fun queryMoreSkuDetailsAsync(
        activity: Activity,
        skuList: ArrayList<*>,
        currencyCode: String,
        onMoreSkuDetailsListener: OnMoreSkuDetailsListener
    ) {
        LogUtil.d("EYOU_6.4.0.0_SDK Google Query More Price")
        EyouGmPayV7.getInstance(activity).queryMoreSkuDetailsAsync(skuList, currencyCode, onMoreSkuDetailsListener)
    }

    //  Switch_Lang
    fun switchLang(activity: Activity) {
        LogUtil.d("EYOU_6.4.0.0_SDK Switch Lang")
        // Matching uses contains("es") rather than equality. A value such as "es-MX" selects the
        // Spanish message, and any other value falls to the English one.
        val country = LanContextWrapper.getCountry(activity)
        LogUtil.d("country:$country")
        if (country.contains("es")) {
            CommonDialog.Builder(activity)
                .setMessage(activity.getString(R.string.lang_switch_es))
                .setMessageColor(Color.BLACK)
                .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                    SpUtils.putSpValue(activity, "lang", "def")
                    // On confirm, "lang" is set to "def" before the dialog closes. killSelfService
                    // then starts with the package name and a "Delayed" extra that is passed as
                    // the string "1000", not a number.
                    dialog.dismiss()
                    val intent = Intent(activity, killSelfService::class.java)
                    intent.putExtra("PackageName", activity.packageName)
                    intent.putExtra("Delayed", "1000")
                    activity.startService(intent)
                }.create().show()
        } else {
            // The only difference from the branch above is the message resource; the confirm
            // action is identical.
            CommonDialog.Builder(activity)
                .setMessage(activity.getString(R.string.lang_switch_en))
                .setMessageColor(Color.BLACK)
                .setPositiveButton(R.string.confirm_text) { dialog, _ ->
                    SpUtils.putSpValue(activity, "lang", "def")
                    dialog.dismiss()
                    val intent = Intent(activity, killSelfService::class.java)
                    intent.putExtra("PackageName", activity.packageName)
                    intent.putExtra("Delayed", "1000")
                    activity.startService(intent)
                }.create().show()
        }
    }

    //  Get_Current_Language
    fun getLang(activity: Activity): String {
        LogUtil.d("EYOU_6.4.0.0_SDK Get Lang")
        // With nothing stored this returns "es-MX". After switchLang is confirmed it returns
        // "def", because that is the value switchLang writes.
        return SpUtils.getSpValue(activity, "lang", "es-MX")
    }

    //  Google_Pay
    fun eyouPay(activity: Activity, payParam: PayParam) {
        LogUtil.d("EYOU_6.4.0.0_SDK Google Pay")
        LogUtil.d("PayParam serverId:${payParam.serverId}")
        LogUtil.d("PayParam roleId:${payParam.roleid}")
        LogUtil.d("PayParam sdkUid:${payParam.sdkuid}")
        LogUtil.d("PayParam product:${payParam.product}")
        LogUtil.d("PayParam amount:${payParam.amount}")
        LogUtil.d("PayParam googleSku:${payParam.googleSku}")
        LogUtil.d("PayParam cpNotifyUrl:${payParam.cpNotifyUrl}")
        LogUtil.d("PayParam cText:${payParam.ctext}")
        // Invalid parameters stop the call after a short toast, before any tracking or billing
        // takes place.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        // Checkout tracking happens before the payment route is chosen, so the web path and the
        // Google path both record an initiated checkout.
        LaunchMonitor.getInstance(activity).payPreTrack(
            activity.getString(R.string.currency_code),
            payParam.amount
        )
        AdjustMonitor.getInstance(activity)
            .track("af_initiated_checkout",activity.getString(R.string.adjust_af_initiated_checkout))
        // Only the exact value "eweb" in the "eyoupay" data entry sends the purchase to the web
        // pay activity. Any other value takes the Google billing branch.
        val payType = SystemUtils.getDataInfo(activity, "eyoupay")
        if (payType == "eweb") {
            LogUtil.d("payType:morePay")
            val intent = Intent(activity, MorePayActivity::class.java)
            intent.putExtra("roleId", payParam.roleid)
            intent.putExtra("serverId", payParam.serverId)
            intent.putExtra("sdkUid", payParam.sdkuid)
            intent.putExtra("cText", payParam.ctext)
            activity.startActivity(intent)
        } else {
            LogUtil.d("payType:GooglePay")
            // "isGoogleBilling" is reset to "0" each time before a Google purchase starts.
            SpUtils.putSpValue(activity, "isGoogleBilling", "0")
            LogUtil.d("IS_GOOGLE_BILLING:0")

            // The billing call is posted to the UI thread, so callers may invoke eyouPay from any
            // thread. A new PayCallback is created for each purchase.
            activity.runOnUiThread {
                EyouGmPayV7.getInstance(activity).googlePay(payParam, PayCallback())
            }
        }
    }

    //  Google_Pay_PreOrder
    fun eyouPrePay(activity: Activity, payParam: PayParam) {
        LogUtil.d("EYOU_6.4.0.0_SDK Google Pre Order")
        LogUtil.d("PayParam serverId:${payParam.serverId}")
        LogUtil.d("PayParam roleId:${payParam.roleid}")
        LogUtil.d("PayParam sdkUid:${payParam.sdkuid}")
        LogUtil.d("PayParam product:${payParam.product}")
        LogUtil.d("PayParam amount:${payParam.amount}")
        LogUtil.d("PayParam googleSku:${payParam.googleSku}")
        LogUtil.d("PayParam cpNotifyUrl:${payParam.cpNotifyUrl}")
        LogUtil.d("PayParam cText:${payParam.ctext}")
        // This uses the same validation as eyouPay, but it does no checkout tracking and no eweb
        // route check.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }
        // A pre-order always goes to Google billing, whatever "eyoupay" holds.
        EyouGmPayV7.getInstance(activity).googlePrePay(payParam)
    }

    //  FREE_PURCHASE
    fun freePurchase(activity: Activity, payParam: PayParam) {
        LogUtil.d("EYOU_6.4.0.0_SDK Free Purchase")
        LogUtil.d("PayParam serverId:${payParam.serverId}")
        LogUtil.d("PayParam roleId:${payParam.roleid}")
        LogUtil.d("PayParam sdkUid:${payParam.sdkuid}")
        LogUtil.d("PayParam product:${payParam.product}")
        LogUtil.d("PayParam amount:${payParam.amount}")
        LogUtil.d("PayParam googleSku:${payParam.googleSku}")
        LogUtil.d("PayParam cpNotifyUrl:${payParam.cpNotifyUrl}")
        LogUtil.d("PayParam cText:${payParam.ctext}")

        // This also uses the same checkParam gate, and on success hands the whole PayParam to
        // EyouFreePurchase.
        if (!payParam.checkParam()) {
            activity.toastShort("payParam is null")
            return
        }

        EyouFreePurchase.getInstance(activity).getFreePurchaseInfo(payParam)
    }

    //  Set Google Pay listener
    fun setOnGooglePayListener(activity: Activity, onGooglePayListener: OnGooglePayListener) {
        // The listener is stored on the billing instance, not in this object. Calling this again
        // with a new listener passes that one through the same setter.
        EyouGmPayV7.getInstance(activity).setOnGooglePayListener(onGooglePayListener)
    }

    //  Track
    fun track(activity: Activity, serverId: String, roleId: String, sdkUid: String, level: String, event: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Track")
        // Each event goes to two trackers: LaunchMonitor receives every id plus level, while
        // AdjustMonitor receives only the event name.
        LaunchMonitor.getInstance(activity).track(serverId, roleId, sdkUid, level, event)
        AdjustMonitor.getInstance(activity).trackV2(event)
    }

    //  FBActivity
    fun startForGift(activity: Activity, serverId: String, roleId: String, sdkUid: String, cText: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK FBActivity")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid,cText$cText")
        FBGiftDialog(activity, serverId, roleId, sdkUid, cText)
    }

    //  CashBack
    fun cashback(
        activity: Activity, serverId: String, serverName: String, roleId: String,
        roleName: String, sdkUid: String, level: String
    ) {
        LogUtil.d("EYOU_6.4.0.0_SDK CashBack")
        LogUtil.d(
            "serverId:" + serverId
                    + ",roleId:" + roleId
                    + ",sdkUid:" + sdkUid
                    + ",serverName" + serverName
                    + ",roleName" + roleName
                    + ",level" + level
        )
        CashDialog(activity, serverId, serverName, roleId, roleName, sdkUid, level)
    }

    //  onDestroy
    fun onDestroy(activity: Activity) {
        LogUtil.d("EYOU_6.4.0.0_SDK onDestroy")
        // The network coroutine scope is cancelled first, and then the billing instance is torn
        // down.
        cancelScope()
        EyouGmPayV7.getInstance(activity).onDestroy()
    }

    //  Local currency flag
    fun isCurrency(context: Context): String {
        // This returns the raw flag string, "0" when unset. isTWDCurrency below reduces the same
        // flag to a boolean.
        val currency = SpUtils.getSpValue(context, "localCurrency", "0")
        LogUtil.d("currency:$currency")
        return currency
    }

    /**
     * The result is true only for exactly "1". An unset flag defaults to "0" and gives false.
     */
    fun isTWDCurrency(context: Context): Boolean {
        val currency = SpUtils.getSpValue(context, "localCurrency", "0")
        LogUtil.d("currency:$currency")
        return "1" == currency
    }

    fun ContinentId(context: Context): String {
        // With no stored value, the continent id defaults to "1".
        val continentId = SpUtils.getSpValue(context, "continentId", "1")
        LogUtil.d("ContinentId:$continentId")
        return continentId
    }

    //ANDROID onResume
    fun onResume(activity: Activity) {
        LogUtil.d("EYOU_6.4.0.0_SDK onResume")
        // Each resume dismisses the splash view, so it closes when the host activity returns to
        // the foreground.
        SplashView.dismiss(activity)
    }

    //OPEN BBS  SDK_BBS
    fun openBbs(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Show Bbs")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        // The community dialog opens only when "isShowBBS" is "1". Any other value, including the
        // "0" default, shows the no_bbs_text toast instead.
        val isShowBBS = SpUtils.getSpValue(activity, "isShowBBS", "0")
        LogUtil.d("isShowBBS:${isShowBBS}")
        if (isShowBBS == "1") {
            activity.runOnUiThread {
                EyouBBSDialog(activity)
            }
        } else {
            activity.toastShort(R.string.no_bbs_text)
        }
    }

    //OPEN BBSV2  SDK_BBSV2
    fun openBbsV2(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Show Bbs")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        // Unlike openBbs, this skips the isShowBBS check and always opens the dialog. The ids are
        // logged but not passed to it.
        activity.runOnUiThread { EyouBBSDialog(activity) }
    }

    //Offline Activity
    fun showOfflineActivity(activity: Activity, serverId: String, roleId: String, sdkUid: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Offline Activity")
        LogUtil.d("serverId:$serverId,roleId:$roleId,sdkUid:$sdkUid")
        // The dialog is built on the UI thread and receives all three ids.
        activity.runOnUiThread { EyouOfflineActivityDialog(activity, serverId, roleId, sdkUid) }
    }

    fun deleteAccount(activity: Activity, sdkUid: String) {
        LogUtil.d("EYOU_6.4.0.0_SDK Delete Account")
        LogUtil.d("sdkUid:$sdkUid")
        // Here the dialog is built on the calling thread, unlike the runOnUiThread calls above.
        DeleteAccountTipsDialog(activity, sdkUid)
    }

    fun getGoogleAdvertId(activity: Activity): String {
        LogUtil.d("EYOU_6.4.0.0_SDK Google Advert Id")
        // Any exception from the lookup becomes an empty string, so callers cannot tell a failure
        // apart from an empty id.
        return try {
            DeviceUtils.getGoogleAdvertId(activity)
        } catch (e: Exception) {
            ""
        }
    }

    fun getSettingId(activity: Activity): String {
        LogUtil.d("EYOU_6.4.0.0_SDK Setting Id")
        return try {
            // The result is converted with toString. Any exception during the lookup or the
            // conversion yields "".
            DeviceUtils.getSettingId(activity).toString()
        } catch (e: Exception) {
            ""
        }
    }

    //  Forwards activity results to the Facebook and Google sign-in managers
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("EYOU_6.4.0.0_SDK onActivityResult")
        // Every result goes to both Facebook and Google, and nothing here filters by requestCode
        // before forwarding.
        FacebookManager.onActivityResult(requestCode, resultCode, data)
        GoogleServiceManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
