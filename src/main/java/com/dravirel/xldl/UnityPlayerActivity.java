/*
 * Serves as the game's main activity. On creation it sets up a full-screen window with no title,
 * then creates an SDKDelegate and initializes it with itself. It handles one custom engine
 * message, "PhonePhoto", by opening PhotoView with the image details. Most lifecycle overrides
 * only call the base class.
 */
package com.dravirel.xldl;

import Common.EngineActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

public class UnityPlayerActivity extends EngineActivity
{
	public  Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		makeWindowFullScreen(true);
		this.savedInstanceState = savedInstanceState;
		mSdkDelegate = new SDKDelegate();
		// mSdkDelegate is inherited; this Init starts SDK initialization, which happens once for
		// each creation of this activity.
		mSdkDelegate.Init(this);
	}

	/**
	 * Always applies the fullscreen and immersive flags. Only when fullscreen is true and the
	 * device runs API 28 or later does it also let content extend into display cutouts.
	 */
	private void makeWindowFullScreen(boolean fullscreen) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if (fullscreen) {
			//如果Android版本不低于28.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();

				//刘海屏全屏显示FLAG
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

				getWindow().setAttributes(lp);
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void GameCallIntoCustom(String message)
	{
		String module = "";
		// Expects JSON with "module" and "func"; modules other than "PhonePhoto" are ignored, and
		// bad JSON or a missing key is only logged.
		try{
			JSONObject jsonObject = new JSONObject(message);
			module = jsonObject.getString("module");
			String funcName = jsonObject.getString("func");
			if(module.equals("PhonePhoto"))
			{
				String imagePath = jsonObject.getString("imagePath");
				String imageName = jsonObject.getString("imageName");
				String imageWidth = jsonObject.getString("imageWidth");
				String imageHeight = jsonObject.getString("imageHeight");
				
    			Intent intent = new Intent(getApplicationContext(), PhotoView.class);
    			// func travels as the "type" extra, and all four image values are sent as strings.
    			intent.putExtra("type",funcName);   			
    			intent.putExtra("imagePath", imagePath);
    			intent.putExtra("imageName", imageName);
    			intent.putExtra("imageWidth", imageWidth);
    			intent.putExtra("imageHeight", imageHeight);
    			startActivity(intent);
				return;
			}
		}
		catch (Exception e){
			Log.e("GameCallIntoCustom",e.toString());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the immersive flags on every focus change; passing false leaves the cutout
		// mode as onCreate set it.
		makeWindowFullScreen(false);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}
}
