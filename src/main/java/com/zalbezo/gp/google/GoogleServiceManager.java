/*
 * Wraps Google Play services and Firebase behind one lazily created instance. init reads the
 * advertising ID on a background thread into shared preferences and fetches Remote Config, logging
 * an Analytics event for each purchase flag that reads true. Sign-in takes two steps: login stores
 * the listener and client and launches the sign-in activity with RC_SIGN_IN, and the host activity
 * must then forward its onActivityResult here so the listener gets the account id and email or an
 * error. signOut acts only after login has created the client.
 */
package com.zalbezo.gp.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SpUtils;
import com.zalbezo.tool.MResource;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class GoogleServiceManager {
    private static GoogleServiceManager instance = null;
    /**
     * Request code that tags the sign-in activity; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int RC_SIGN_IN = 9001;

    /**
     * Creates the instance on the first call, checking again inside the class lock so that two
     * threads racing on that first call build only one.
     */
    public static GoogleServiceManager getInstance() {
        if (instance == null) {
            synchronized (GoogleServiceManager.class) {
                if (instance == null) {
                    instance = new GoogleServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * The context must be an Activity because it is cast for initRemoteConfig. The ad ID lookup
     * starts first but finishes on its own thread, in no fixed order with the config fetch.
     */
    public void init(Context mContext) {
        getAdvertId(mContext);
        initRemoteConfig((Activity) mContext);
    }

    /**
     * Remote Config keys that are also used as the Analytics event names logged when the key's
     * value is true.
     */
    String purchase_3d = "purchase_3d";
    String purchase_7d = "purchase_7d";
    String purchase_15d = "purchase_15d";


    //初始化远程配置
    public void initRemoteConfig(final Activity context) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Cached values are reused for up to 3600 seconds (one hour) before fetchAndActivate goes
        // to the network again.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Looks up the defaults resource by name, so getBoolean has a fallback for keys the fetch
        // did not supply.
        int id = MResource.getIdByName(context, "xml", "remote_config_defaults");
        mFirebaseRemoteConfig.setDefaultsAsync(id);
        // The listener is tied to the activity, so it is not called once that activity has
        // stopped.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            LogUtil.d("Config params Successful ");

                        } else {
                            LogUtil.d("Config params failed ");

                        }

                        // Runs after success and after failure alike; after a failed fetch the
                        // flags come from the defaults or from earlier activated values. Each flag
                        // that reads true logs an event with an empty bundle.
                        boolean isPurchase_3 = mFirebaseRemoteConfig.getBoolean(purchase_3d);
                        if (isPurchase_3) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_3d, bundle);
                            LogUtil.d("Config params  " + purchase_3d);
                        }

                        boolean isPurchase_7 = mFirebaseRemoteConfig.getBoolean(purchase_7d);
                        if (isPurchase_7) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_7d, bundle);
                            LogUtil.d("Config params  " + purchase_7d);
                        }

                        boolean isPurchase_15 = mFirebaseRemoteConfig.getBoolean(purchase_15d);
                        if (isPurchase_15) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_15d, bundle);
                            LogUtil.d("Config params  " + purchase_15d);
                        }
                    }
                });
    }

    // 设备的广告ID
    public void getAdvertId(final Context context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on a new
        // thread; nothing is stored if the lookup throws.
        new Thread(new Runnable() {
            public void run() {
                String advertId = null;
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adInfo != null) {
                    try {
                        advertId = adInfo.getId();
                        // Stored under "advertId"; joining with "" turns a null ID into the text
                        // "null".
                        SpUtils.putSpValue(context.getApplicationContext(), "advertId", advertId + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 退出登录
    public void signOut() {
        // Does nothing before login has built the client, and the completion listener ignores the
        // result.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });
        }
    }

    private OnGooglePLoginLinistener onGooglePLoginLinistener;

    /**
     * Replaces any earlier listener, so only the most recent caller hears the result. Requests the
     * default games sign-in plus the account ID and email.
     */
    public void login(Activity activity, OnGooglePLoginLinistener onGooglePLoginLinistener) {
        this.onGooglePLoginLinistener = onGooglePLoginLinistener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestId().requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives in the activity's onActivityResult, which must pass it on to this
        // class's onActivityResult.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                // Any exception while reading the intent or the account is printed, and the
                // listener is not called.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (onGooglePLoginLinistener != null) {
                        onGooglePLoginLinistener.onSuccess(acct.getId(), acct.getEmail());
                    }
                } else {
                    if (onGooglePLoginLinistener != null) {
                        onGooglePLoginLinistener.onError("google faile");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    GoogleSignInClient mGoogleSignInClient;

    /**
     * 获取token
     */
    public String getFcmToken() {
        // Returns the current token, or null if none has been generated yet.
        return FirebaseInstanceId.getInstance().getToken();
    }

}
