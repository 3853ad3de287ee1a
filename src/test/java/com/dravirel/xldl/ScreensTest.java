/*
 * Checks the SDK's screens: the web dialogs and the addresses they load, the forum toast, the chat
 * page's token, the store link and its web fallback, the audio permission answer, and the delete
 * and language confirmations with the restart. It also checks image sharing and the device ids.
 * shownPage reads the latest dialog's loaded address. confirm checks an AlertDialog's message,
 * presses its button and runs the work the press queued.
 */
package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zalbezo.gp.EyouApi;
import com.zalbezo.gp.lang.service.killSelfService;
import com.zalbezo.gp.utils.SpUtils;
import com.zalbezo.gp.widget.WebDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.EyouServer;

public class ScreensTest extends GameTest
{
	private static final String HOST = "http://localhost:8091/";

	private static String shownPage()
	{
		// If the latest dialog is not a WebDialog, the cast throws and the test fails.
		return shadowOf(((WebDialog) ShadowDialog.getLatestDialog()).getWebView()).getLastLoadedUrl();
	}

	private static AlertDialog confirm(String message)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A CommonDialog's body is a TextView, so its text is the message.
		assertEquals(message, ((TextView) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted, such as a dismissal or a request.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void webDialogsLoadTheirPagesWithTheCallersValues()
	{
		String uid = login("gil");
		report("103", "");
		delegate.callMethodCallback("FacebookAction", "");
		assertEquals(HOST + "fbGift?serverId=s2&roleId=r7&sdkUid=" + uid + "&cText=", shownPage());
		EyouApi.INSTANCE.cashback(activity, "s2", "North 2", "r7", "Ana", uid, "12");
		// Values are form-encoded in the query, so the space in "North 2" becomes +.
		assertEquals(HOST + "cashback?serverId=s2&serverName=North+2&roleId=r7&roleName=Ana&sdkUid=" + uid + "&level=12", shownPage());
		EyouApi.INSTANCE.openBbs(activity, "s2", "r7", uid);
		// openBbs loads bbs with an empty query, even though it is given ids.
		assertEquals(HOST + "bbs?", shownPage());
		// Clears the dialog record so the next check reads the dialog openBbsV2 opens.
		ShadowDialog.reset();
		EyouApi.INSTANCE.openBbsV2(activity, "s2", "r7", uid);
		assertEquals(HOST + "bbs?", shownPage());
		EyouApi.INSTANCE.showOfflineActivity(activity, "s2", "r7", uid);
		assertEquals(HOST + "offline?serverId=s2&roleId=r7&sdkUid=" + uid, shownPage());
	}

	@Test
	public void openBbsNeedsTheServersFlag()
	{
		// An isShowBBS value of "0" stops openBbs before any dialog is made.
		SpUtils.putSpValue(activity, "isShowBBS", "0");
		EyouApi.INSTANCE.openBbs(activity, "s2", "r7", "1");
		assertEquals("The forum is not open yet.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void callEyouGMOpensTheChatWithTheServersToken()
	{
		String uid = login("hal");
		report("103", "");
		delegate.callMethodCallback("CallEyouGM", "");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		// The token is 36 hex digits and hyphens, the shape of a UUID string.
		assertTrue(shownPage().matches(HOST + "im\\?serverId=s2&roleId=r7&sdkUid=" + uid + "&token=[-0-9a-f]{36}"));
	}

	@Test
	public void openGooglePayOpensTheStorePageOrTheWebPage()
	{
		delegate.callMethodCallback("OpenGooglePay", "");
		// At first no app handles the market link, so the web page opens.
		assertEquals("https://play.google.com/store/apps/details?id=com.zalbezo.rzhp.th",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalbezo.rzhp.th")).setPackage("com.android.vending");
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		// Registers an app for this exact market intent, so the second call finds it and opens it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
		delegate.callMethodCallback("OpenGooglePay", "");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(market.getData(), next.getData());
		assertEquals("com.android.vending", next.getPackage());
	}

	@Test
	public void requestAudioPermissionAnswersGrantedOrDenied()
	{
		delegate.callMethodCallback("RequestAudioPermission", "");
		// The permission request appears as an activity started for a result, which receiveResult
		// then answers.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent denied = new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{ Manifest.permission.RECORD_AUDIO })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{ PackageManager.PERMISSION_DENIED });
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, denied);
		// Lets the posted result reach PermissionManager's fragment, whose callback answers "0".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", lastAnswer("RequestAudioPermission"));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// With RECORD_AUDIO already granted, the request answers "1" at once, without asking.
		delegate.callMethodCallback("RequestAudioPermission", "");
		assertEquals("1", lastAnswer("RequestAudioPermission"));
	}

	@Test
	public void deleteAccountConfirmedRemovesTheAccount()
	{
		String uid = login("ivy");
		EyouApi.INSTANCE.deleteAccount(activity, uid);
		confirm("Deleting your account removes all of its data. Delete it?");
		// The deletion and its toast follow network replies, so both are awaited.
		waitFor(() -> !EyouServer.accounts.containsKey("ivy"));
		waitFor(() -> "account deleted".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void switchLangConfirmedSavesDefAndRestartsTheGame()
	{
		EyouApi.INSTANCE.switchLang(activity);
		// With fresh preferences the message is in Spanish. Once lang is "en-US" it is in English.
		confirm("El juego se reiniciará para cambiar el idioma.");
		// Confirming saves "def" as the language.
		assertEquals("def", EyouApi.INSTANCE.getLang(activity));
		Intent restart = shadowOf(activity).getNextStartedService();
		assertEquals(killSelfService.class.getName(), restart.getComponent().getClassName());
		// The restart is asked for 1000 ms later, passed as a string extra.
		assertEquals("1000", restart.getStringExtra("Delayed"));
		Robolectric.buildService(killSelfService.class, restart).create().startCommand(0, 1);
		// Advancing the clock 1000 ms lets the service's delayed launch of UnityPlayerActivity
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		SpUtils.putSpValue(activity, "lang", "en-US");
		EyouApi.INSTANCE.switchLang(activity);
		confirm("The game will restart to switch the language.");
	}

	@Test
	public void shareImageOffersTheFileToTheChooser()
	{
		EyouApi.INSTANCE.shareImage(activity, "/sdcard/shot.png");
		// The chooser wraps the send intent as EXTRA_INTENT, and its stream is the file URI of the
		// given path.
		Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deviceIdsAreTheStoredAdvertIdAndTheAndroidId()
	{
		// The advertising id is saved in the background after start-up, so the test waits until it
		// appears.
		waitFor(() -> !EyouApi.INSTANCE.getGoogleAdvertId(activity).isEmpty());
		assertEquals(36, EyouApi.INSTANCE.getGoogleAdvertId(activity).length());
		// ANDROID_ID is read from settings on each call, so a value written here is returned.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", EyouApi.INSTANCE.getSettingId(activity));
	}
}
