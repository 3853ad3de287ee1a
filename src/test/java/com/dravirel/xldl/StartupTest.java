package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalbezo.gp.EyouApi;
import com.zalbezo.gp.adjust.AdjustMonitor;
import com.zalbezo.gp.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.upgrade.EyouUpGrade;
import com.zalbezo.gp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.EyouServer;

public class StartupTest extends GameTest
{
	private final StringBuilder heard = new StringBuilder();

	private void signInToGoogle()
	{
		GoogleServiceManager.getInstance().login(activity, new OnGooglePLoginLinistener() {
			@Override public void onSuccess(String id, String email) { heard.append(id).append(' ').append(email); }
			@Override public void onError(String msg) { heard.append(msg); }
		});
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("id", "g42").putExtra("email", "g42@example.com");
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
	}

	@Test
	public void startShowsTheSplashAndResumeRemovesIt()
	{
		ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create();
		assertNotNull(game.get().getWindow().getDecorView().findViewWithTag("eyou_splash"));
		game.start().resume();
		assertNull(game.get().getWindow().getDecorView().findViewWithTag("eyou_splash"));
	}

	@Test
	public void initWritesItsFlagsAndShowsTheFloat()
	{
		SpUtils.putSpValue(RuntimeEnvironment.getApplication(), "isShowFloat", "1");
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertNotNull(game.getWindow().getDecorView().findViewWithTag("eyou_float"));
		assertEquals("0", SpUtils.getSpValue(game, "isChangeAccount", ""));
		assertEquals("0", SpUtils.getSpValue(game, "istour", ""));
		assertEquals("1", SpUtils.getSpValue(game, "eyou_is_bound", ""));
		assertEquals("0", SpUtils.getSpValue(game, "isFloatRemove", ""));
		assertNull(activity.getWindow().getDecorView().findViewWithTag("eyou_float"));
	}

	@Test
	public void googleSignInResultReachesTheListenerThroughTheEngine()
	{
		signInToGoogle();
		assertEquals("g42 g42@example.com", heard.toString());
		assertNotNull(GoogleServiceManager.getInstance().getFcmToken());
	}

	@Test
	public void loginOutSignsOutAndRemovesTheFloat()
	{
		SpUtils.putSpValue(activity, "isShowFloat", "1");
		EyouApi.INSTANCE.init(activity);
		signInToGoogle();
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
		delegate.callMethodCallback("LoginOut", "");
		assertEquals("0", SpUtils.getSpValue(activity, "auto_default_login", ""));
		assertEquals("1", SpUtils.getSpValue(activity, "isChangeAccount", ""));
		assertNull(activity.getWindow().getDecorView().findViewWithTag("eyou_float"));
		assertNull(GoogleSignIn.getLastSignedInAccount(activity));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void onDestroyEndsTheBillingConnection()
	{
		assertEquals(1, BillingClient.Companion.getConnections());
		EyouApi.INSTANCE.onDestroy(activity);
		assertEquals(0, BillingClient.Companion.getConnections());
	}

	@Test
	public void upgradePromptShowsOnlyForANewerVersion()
	{
		EyouServer.settings.put("versionCode", "6");
		EyouUpGrade.Companion.getInstance(activity).getUpGrade();
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		EyouServer.settings.put("versionCode", "7");
		EyouUpGrade.Companion.getInstance(activity).getUpGrade();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=com.zalbezo.rzhp.th"));
	}

	@Test
	public void trackV2SendsTheEventsTokenOnly()
	{
		Adjust.INSTANCE.getEvents().clear();
		AdjustMonitor.Companion.getInstance(activity).trackV2("no_such_event");
		AdjustMonitor.Companion.getInstance(activity).trackV2("level_up");
		assertEquals(1, Adjust.INSTANCE.getEvents().size());
		assertEquals("lu5c3e", Adjust.INSTANCE.getEvents().get(0).getEventToken());
	}
}
