/*
 * Connects the game engine to the EyouSDK on Android. The engine calls callMethodCallback with a
 * function name and a JSON string, and most branches post an SDK call to the UI thread; results go
 * back to the engine through EngineCallback.Do under "SDKPlatform". A successful login stores the
 * SDK uid, and a type "103" data report stores the server and role ids and, through the SDK's
 * callback, four display flags. Later gift, extra-pay, customer-service and payment calls reuse
 * that state, passing empty strings if those steps have not happened yet. CallIntFunc and
 * CallStringFunc answer synchronous queries from that state, and the lifecycle overrides forward
 * resume, pause, destroy and activity results to the SDK.
 */
package com.dravirel.xldl;

import Common.EngineActivity;
import Common.EngineCallback;
import Common.PlatformBase;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.config.ActiveInfoConfig;
import com.zalbezo.gp.listener.OnActiveInfoListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.splash.ui.SplashView;

import java.io.File;

import org.json.JSONObject;

public class SDKDelegate extends PlatformBase
{
	private static final String TAG = "SDKDelegate";
	/**
	 * Appended to the external storage root when CallStringFunc builds expansion file paths.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	
	/**
	 * Counts FacebookAction calls since this object was created and is never reset; the
	 * "GetFacebookActionCount" query returns it.
	 */
	private int  	mFBCount = 0;
	/**
	 * Set only when login succeeds and empty until then; every later SDK call that takes a user id
	 * receives this value.
	 */
	private String 	sdkUid = "";
	/**
	 * These four flags are filled only by the SDK callback that follows a type "103" report, and
	 * they stay false until that callback runs.
	 */
	private boolean app_isFBshow 		= false;
	private boolean app_isFbEffectShow 	= false;
	private boolean app_isMorePayShow 	= false;
	private boolean app_isEvalShow 		= false;
	/**
	 * Both are set together by a type "103" report and then used as the server and role for gift,
	 * extra-pay and customer-service calls.
	 */
	private String 	eyou_server_id 		= "";
	private String 	eyou_role_id 		= "";
	
	public SDKDelegate()
	{
		super();
	}
	@Override
	public void Init(EngineActivity mActivity) {
		Log.i(TAG, "SDKDelegate Init");
		// The activity is stored before the base Init runs and before SDKInit is dispatched,
		// because the SDKInit branch posts its work through mActivity.
		this.mActivity = mActivity;
		super.Init(mActivity);
		// SDK setup goes through the same dispatcher the engine uses, so it runs once for each
		// Init call.
		callMethodCallback("SDKInit","");
	}
	@Override
    public void callMethodCallback(final String funcName, final String paramData) {
		// Any exception raised while dispatching is caught by the empty handler at the end, so the
		// caller never sees an error; a name that matches no branch does nothing.
		try {
			//SDK初始化
			if(funcName.equals("SDKInit"))
			{
				mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	try{
                            Log.i(TAG, "SDKInit Start!");
                            // The splash view is shown before sdkInitialize runs, and both run on
                            // the UI thread.
                            SplashView.show(mActivity);
                            EyouSDK.sdkInitialize(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
		            }
				});
			}
			//Login
			else if (funcName.equals("LoginRequest")) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "LoginRequest Start!");
						EyouSDK.getInstance().login(mActivity, new OnLoginListener() {
							@Override
							public void onLoginSuccessful(String uid) {
								// The uid is stored before the reply is built, so later pay, gift
								// and tracking calls carry it even if building the JSON fails.
								sdkUid = uid;
								String location = EyouSDK.getInstance().ContinentId(mActivity);
								JSONObject signInfo = new JSONObject();
								try{
									Log.i(TAG, "Uid=" + sdkUid + ";Location=" + location);
									signInfo.put("uid", sdkUid);
									signInfo.put("location", location);
								}
								catch (Exception e){
									e.printStackTrace();
								}
								// The engine receives an object holding "uid" and "location"; if a
								// put fails, the partly filled object is still sent.
								EngineCallback.Do("SDKPlatform", "LoginRequest", signInfo.toString());
							}

							@Override
							public void onLoginFailed(String errorMsg) {}
						});
					}
				});
			}
			//上传游戏数据
			else if(funcName.equals("SubmitExtendData"))
			{
				mActivity.runOnUiThread(new Runnable() { public void run() {
					try{
						// paramData must hold "type", "role_id" and "real_server"; if any is
						// missing, getString throws, the catch prints the error and no event is
						// tracked.
						JSONObject extend_data = new JSONObject(paramData);
						final String type = extend_data.getString("type");
						Log.i(TAG, "type=" + type + ";--data=" + extend_data.toString());
						final String role_id = extend_data.getString("role_id");
						final String real_server = extend_data.getString("real_server");
						String event = "";
						// The level stays 0 except for type "104", so the event count sent for
						// every other type is "0".
						int role_level = 0;
						//服务器/角色选择完成
						if(type.equals("103")){
							// The ids are stored before the SDK call, so later gift, pay and
							// service calls use this server and role even if the SDK callback
							// never fires.
							eyou_server_id = real_server;
							eyou_role_id = role_id;
							EyouSDK.getInstance().initEyouServiceInfo(mActivity, real_server, role_id, sdkUid,
									new OnActiveInfoListener() {
										@Override
										public void onSuccess(ActiveInfoConfig activeInfo) {
											// The flags are copied into fields that CallIntFunc
											// reads; for example, fbShow true with fbEffectShow
											// false makes "IsShowFB" return 2.
											boolean isFBshow 		= activeInfo.isFbShow();
											boolean isFbEffectShow 	= activeInfo.isFbEffectShow();
											boolean isMorePayShow 	= activeInfo.isMorePayShow();
											boolean isEvalShow 		= activeInfo.isEvalShow();

											Log.d(TAG, "isFBshow :" + isFBshow + "＋ isMorePayShow :" + isMorePayShow
													+ " isFbEffectShow :" + isFbEffectShow + " isEvalShow :" + isEvalShow);
											app_isFBshow 		= isFBshow;
											app_isFbEffectShow 	= isFbEffectShow;
											app_isMorePayShow 	= isMorePayShow;
											app_isEvalShow 		= isEvalShow;
										}
									});
							event = "game_completed";
						}
						//游戏等级提升
						else if(type.equals("104")){
							event = "level_up";
							role_level = extend_data.getInt("role_level");
						}
						//游戏进入选区
						else if(type.equals("106")){
							event = "game_login_completed";
						}
						//创建角色
						else if(type.equals("107")){
							event = "role_completed";
						}
						//上报事件
						if(!event.equals("")){
							// Types other than 103, 104, 106 and 107 leave the event empty and
							// nothing is reported. For example, type "104" with role_level 15
							// tracks "level_up" with the count "15". eventTrack posts its own
							// Runnable, so the track call runs after this one returns.
							eventTrack(real_server, role_id, sdkUid, "" + role_level, event);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});
			}
			//Facebook点赞
			else if(funcName.equals("FacebookAction"))
			{
				mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	try{
		            		// The count rises before the SDK call, so a call that throws still
		            		// counts.
		            		mFBCount++;
		            		EyouSDK.getInstance().startForGift(mActivity, eyou_server_id, eyou_role_id, sdkUid, "");
		            	}catch (Exception e) {
	                       e.printStackTrace();
	                    }
		            }
				});
			}
			//其他支付方式
			else if(funcName.equals("OtherPayRequest"))
			{
				mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	try{
		            		String channel = SyConfig.channel;
		                    // The stored server, role and uid are passed along with the fixed
		                    // channel from SyConfig.
		                    EyouSDK.getInstance().morePay(mActivity, eyou_server_id, eyou_role_id, sdkUid, channel);
		            	}catch (Exception e) {
	                       e.printStackTrace();
	                    }
		            }
				});
			}
			//跳转应用市场评论此应用
			else if(funcName.equals("OpenGooglePay"))
			{
				mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	try{
		            		String pkgName = mActivity.getPackageName();
		            		EyouSDK.getInstance().goGooglePlay(mActivity, pkgName);
		            	}catch (Exception e) {
	                       e.printStackTrace();
	                    }
		            }
				});
			}
			//联系客服
			else if(funcName.equals("CallEyouGM"))
			{
				mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	try{
		            		EyouSDK.getInstance().openCustomerService(eyou_server_id, eyou_role_id, sdkUid);
		            	}catch (Exception e) {
	                       e.printStackTrace();
	                    }
		            }
				});
			}
			//在线时间监测：不做处理
			else if(funcName.equals("RoleTimeNotify"))
			{
			}
			//正常付费
			else if(funcName.equals("PayRequest"))
			{
				Log.i(TAG, "PayRequest Start!");
				// sdk_pay posts to the UI thread itself, so this branch calls it directly; false
				// selects eyouPay.
				sdk_pay(paramData,false);
			}
			//退出游戏
			else if(funcName.equals("SDKExit"))
			{
				mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                
		            }
				});
			}
			//切换账号
			else if(funcName.equals("LoginOut"))
			{
				mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	try {
                            Log.i(TAG, "LoginOut Start!");
                            // Only the auto-login status changes here; sdkUid and the stored
                            // server and role ids keep their values.
                            EyouSDK.getInstance().setAutoLoginStauts(mActivity,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

		            }
				});
			}
			//获取录音权限
			else if(funcName.equals("RequestAudioPermission"))
			{
				Log.i(TAG, "调用录音权限");
				String[] permission = new String[]{ Manifest.permission.RECORD_AUDIO };
				// Unlike most branches, this request runs on the calling thread. The engine
				// receives "1" on a grant and "0" on a denial, under the same function name.
				EyouSDK.getInstance().requestPermission(permission,new OnPermissionListener() {
					@Override
					public void onSuccess() {
						Log.d(TAG, "录音授权成功");
						EngineCallback.Do("SDKPlatform", "RequestAudioPermission", "1");
					}
					@Override
					public void onFail() {
						EngineCallback.Do("SDKPlatform", "RequestAudioPermission", "0");
					}
				});
			}
			//特殊商品无界面支付
			else if(funcName.equals("FreePurchase"))
			{
				Log.i(TAG, "FreePurchase Start!");
				// The payload is the same as for PayRequest; true makes sdk_pay call freePurchase
				// instead of eyouPay.
				sdk_pay(paramData,true);
			}
		} catch (Exception e) {}
	}
	//支付
	private void sdk_pay(final String paramData,final boolean is_free){
		// Reads product_name, real_server, role_id, order_num, pay_money and appstore_product_id
		// from paramData, builds a PayParam and starts the purchase on the UI thread. If any key
		// is missing, getString throws and the catch ends the payment before the SDK is called.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject pay_data = new JSONObject(paramData);
					String product = pay_data.getString("product_name");
					String serverId = pay_data.getString("real_server");
					String roleid = pay_data.getString("role_id");
					String cpOrderId = pay_data.getString("order_num");
					// Joins the order number and the channel with a hyphen; for example, order
					// "A100" gives "A100-xl_eyou_th".
					String ctext = pay_data.getString("order_num") + "-" + SyConfig.channel;
					double pay_money = pay_data.getDouble("pay_money");
					// Rounded to cents: pay_money 8.99 gives round(899.0) = 899, then 899/100.0 =
					// 8.99, so amount_str is "8.99".
					double amount = Math.round(pay_money*100)/100.0;
					// Converting the double to text drops trailing zeros, so 9.90 becomes "9.9".
					// getAppstoreId compares this exact string against the price column, whose
					// entries all have two decimals.
					String amount_str = "" + amount;
					// A non-blank appstore_product_id takes priority; otherwise the SKU is looked
					// up in the price table.
					String skuId = getAppstoreId(amount_str, pay_data.getString("appstore_product_id"));
					Log.i(TAG,"sku："+skuId+" amount="+amount+" pay_money="+pay_data.getDouble("pay_money"));
					PayParam payParam = new PayParam();
					payParam.serverId = serverId;
					payParam.roleid = roleid;
					payParam.sdkuid = sdkUid;
					payParam.product = product;
					payParam.amount = amount_str;
					payParam.googleSku = skuId;
					payParam.cpOrderId = cpOrderId;
					payParam.ctext = ctext;
					// Both purchase paths receive the same PayParam.
					if(is_free)
						EyouSDK.getInstance().freePurchase(mActivity, payParam);
					else
						EyouSDK.getInstance().eyouPay(mActivity, payParam);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

	}
	//事件上报
	private void eventTrack(final String server_id, final String role_id, final String sdk_uid,final String event_count,final String event)
	{
		// event_count carries the role level as text, and the SDK track call is posted to the UI
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "--track event="+event+";getEventCount="+event_count);
				EyouSDK.getInstance().track(mActivity, server_id, role_id, sdk_uid, event_count, event);
			}
		});
	}
	/**
	 * Returns the trimmed appstore_id when it is not blank. Otherwise it returns column 1 of the
	 * first SyConfig.appstore_ids row whose column 0 equals pay_money, or "" when no row matches.
	 * For example, (" ", "4.49") trims to "", matches the "4.49" row and returns
	 * "com.zalbezo.rzhp.th.149".
	 */
	static String getAppstoreId(String pay_money, String appstore_id)
	{
		appstore_id = appstore_id.trim();
		if(!appstore_id.equals(""))
			return appstore_id;
		String[][] arr_appstore_ids = SyConfig.appstore_ids;
		boolean is_pay_money_found = false;
		String app_id = "";
		for(int i=0; i<arr_appstore_ids.length; i++)
		{
			String[] s_arr = arr_appstore_ids[i];
			// Column 0 holds the price. Once it matches, the next column (j == 1) is taken and
			// both loops stop, so only the first matching row counts.
			for(int j=0; j<s_arr.length; j++)
			{
				if( j==0 )
				{
					if( s_arr[j].equals(pay_money) )
						is_pay_money_found = true;
				}
				else if( is_pay_money_found )
				{
					app_id = s_arr[j];
					break;
				}
			}
			if( is_pay_money_found )
				break;
		}
		return app_id;
	}
	@Override
	public Boolean CallBoolFunc(String funcName, String funcData) 
	{
		// Every boolean query returns false.
		return false;
	}
	@Override
	public int CallIntFunc(String funcName, String funcData) {
		// Unknown names and unmet conditions all return 0.
		int result = 0;
		if(funcName.equals("GetFacebookActionCount")) //获取facebook点赞次数
		{
			result = mFBCount;
		}
		else if(funcName.equals("IsTWArea")){//台湾特殊商品
			if (EyouSDK.getInstance().isTWDCurrency(mActivity) ) {
				result = 1;
			}
		}
		else if (funcName.equals("SupportOtherPay")){
			if (app_isMorePayShow){
				result = 1;
			}
		}
		else if (funcName.equals("IsShowFB")){
			// Returns 0 while the show flag is false, which includes any time before a type "103"
			// report has returned its flags.
			if (app_isFBshow){
				//FB曝光返回1，FB点赞返回2
				if (app_isFbEffectShow){
					result = 1;
				}else
					result = 2;
			}
		}
		return result;
	}
	@Override
	public String CallStringFunc(String funcName, String funcData) {
		String result = "";
		// Tries main.<i>.<package>.obb under the obb folder for i from 0 up to the app's
		// versionCode and returns the first path that exists; for example, versionCode 3 checks 0,
		// 1, 2 and 3 in order. If none exists, the last path tried is returned. If getPackageInfo
		// throws, the loop never runs and "" is returned.
		if(funcName.equals("OBBPath")){
			try {
				String pkName = mActivity.getPackageName();
				int versionCode = mActivity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
				File path = Environment.getExternalStorageDirectory();
				for(int i = 0; i <= versionCode; i ++){
					String filename = "main." + i + "." + pkName + ".obb";
					result = path.toString() + EXP_PATH + pkName + "/" + filename;
					Log.i(TAG, "file:" + result);
					if(fileIsExists(result))
						return result;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Returns true only when the file exists; an exception while checking counts as absent.
	 */
	public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
	@Override
    public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume~");
		// The SDK gets the resume event after the base class has handled it.
		EyouSDK.getInstance().onResume();
    }

    @Override
    public void onStart() {
       super.onStart();
       Log.i(TAG, "onStart~");
    }

    @Override
    public void onRestart() {
       super.onRestart();
       Log.i(TAG, "onRestart~");
    }
    
    @Override
    public void onPause() {
       super.onPause();
       Log.i(TAG, "onPause~");
       // Pause reaches the SDK after the base class has handled it.
       EyouSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
       super.onStop();
       Log.i(TAG, "onStop~");
    }

    @Override
    public void onDestroy(){
       super.onDestroy();
       Log.i(TAG, "onDestroy~");
       // After the SDK's onDestroy, killProcess and System.exit end the app's process, so no later
       // work in this process runs.
       mActivity.runOnUiThread(new Runnable() {
		   @Override
		   public void run() {
			   try{
					EyouSDK.getInstance().onDestroy();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
		   }
	   });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
	public void onWindowFocusChanged(boolean focus) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i(TAG, "requestCode:" + requestCode);
		// Activity results reach the SDK after the base class has handled them.
		EyouSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
	}
}
