// Stand-in for the game engine's Android layer: the base of the SDK bridge that the engine drives.
package Common;

import android.content.Intent;
import android.content.res.Configuration;

public class PlatformBase
{
	protected EngineActivity mActivity;

	public void Init(EngineActivity activity) { mActivity = activity; }

	public void callMethodCallback(String funcName, String paramData) {}

	public Boolean CallBoolFunc(String funcName, String funcData) { return false; }

	public int CallIntFunc(String funcName, String funcData) { return 0; }

	public String CallStringFunc(String funcName, String funcData) { return ""; }

	public void onStart() {}

	public void onRestart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onConfigurationChanged(Configuration newConfig) {}

	public void onWindowFocusChanged(boolean focus) {}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {}
}
