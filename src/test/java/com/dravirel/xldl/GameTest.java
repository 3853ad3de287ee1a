/*
 * Base for the app's Robolectric tests. Each test starts with the local server running and its
 * settings reset, an empty list of engine answers, and a fresh UnityPlayerActivity whose
 * SDKDelegate stands in for the game engine's calls. The helpers run the main looper until replies
 * arrive, read the latest answer for a method, fill in the login dialog and report role events.
 */
package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Common.EngineCallback;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.zalbezo.eyousdklib.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.EyouServer;

/** Starts the SDK server stand-in and the game as the engine does, then drives the SDKDelegate. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	protected UnityPlayerActivity activity;
	protected SDKDelegate delegate;

	@Before
	public void startGame() throws Exception
	{
		EyouServer.start();
		EyouServer.resetSettings();
		// The answers list outlives a test. Without this clear, lastAnswer could find a reply left
		// by an earlier test.
		EngineCallback.answers.clear();
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		delegate = (SDKDelegate) activity.mSdkDelegate;
	}

	/** Lets the main looper run until the condition holds, as network answers arrive. */
	protected static void waitFor(BooleanSupplier condition)
	{
		// Gives a ten-second limit. Each pass runs queued main-looper work, checks the condition,
		// then sleeps 10 ms so background network threads can reply.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static String lastAnswer(String method)
	{
		// Each answer is an array with the method name at index 1 and the reply at index 2. The
		// search runs from the newest entry, so the latest reply wins, and null means there was
		// none.
		for (int i = EngineCallback.answers.size() - 1; i >= 0; i--)
			if (EngineCallback.answers.get(i)[1].equals(method))
				return EngineCallback.answers.get(i)[2];
		return null;
	}

	/** Types the account and password into the login dialog that is showing and confirms. */
	protected static Dialog typeLogin(String account, String password)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.eyou_account)).setText(account);
		((EditText) dialog.findViewById(R.id.eyou_password)).setText(password);
		dialog.findViewById(R.id.eyou_login).performClick();
		return dialog;
	}

	/** The engine's LoginRequest with a typed account; answers the uid. */
	protected String login(String account)
	{
		delegate.callMethodCallback("LoginRequest", "");
		typeLogin(account, "secret");
		waitFor(() -> lastAnswer("LoginRequest") != null);
		// The server's accounts map holds, for each account, an array with the uid at index 1. The
		// regex pulls the uid field out of the JSON reply.
		String uid = EyouServer.accounts.get(account)[1];
		assertEquals(uid, lastAnswer("LoginRequest").replaceAll(".*\"uid\":\"(\\w+)\".*", "$1"));
		return uid;
	}

	protected void report(String type, String extra)
	{
		// Example: type "104" with the extra text ,"role_level":12 sends
		// {"type":"104","role_id":"r7","real_server":"s2","role_level":12}. A non-empty extra must
		// therefore begin with a comma.
		delegate.callMethodCallback("SubmitExtendData",
				"{\"type\":\"" + type + "\",\"role_id\":\"r7\",\"real_server\":\"s2\"" + extra + "}");
	}
}
