// Stand-in for the game engine's Android layer: the engine's activity, which hands each lifecycle
// call, activity result and configuration change on to the SDK bridge in mSdkDelegate.
package Common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public class EngineActivity extends Activity
{
	public PlatformBase mSdkDelegate;

	/** Custom messages from the game scripts; the engine itself handles none. */
	public void GameCallIntoCustom(String message) {}

	@Override
	protected void onStart() { super.onStart(); if (mSdkDelegate != null) mSdkDelegate.onStart(); }

	@Override
	protected void onRestart() { super.onRestart(); if (mSdkDelegate != null) mSdkDelegate.onRestart(); }

	@Override
	protected void onResume() { super.onResume(); if (mSdkDelegate != null) mSdkDelegate.onResume(); }

	@Override
	protected void onPause() { super.onPause(); if (mSdkDelegate != null) mSdkDelegate.onPause(); }

	@Override
	protected void onStop() { super.onStop(); if (mSdkDelegate != null) mSdkDelegate.onStop(); }

	@Override
	protected void onDestroy() { super.onDestroy(); if (mSdkDelegate != null) mSdkDelegate.onDestroy(); }

	@Override
	protected void onNewIntent(Intent intent) { super.onNewIntent(intent); if (mSdkDelegate != null) mSdkDelegate.onNewIntent(intent); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSdkDelegate != null) mSdkDelegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mSdkDelegate != null) mSdkDelegate.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mSdkDelegate != null) mSdkDelegate.onWindowFocusChanged(hasFocus);
	}
}
