/*
 * Checks login through both the engine's LoginRequest and EyouApi. The answer carries the server's
 * uid and continent, and defaultLogin reuses the account saved by the last login. An empty
 * password never reaches the server, and a wrong password keeps the dialog open. The listener
 * appends each outcome to heard, so one string shows what was heard and in what order.
 */
package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zalbezo.gp.EyouApi;
import com.zalbezo.gp.listener.OnLoginListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.EyouServer;

public class LoginTest extends GameTest
{
	private final StringBuilder heard = new StringBuilder();
	private final OnLoginListener listener = new OnLoginListener() {
		@Override public void onLoginSuccessful(String uid) { heard.append("ok:").append(uid); }
		@Override public void onLoginFailed(String errorMsg) { heard.append("failed:").append(errorMsg); }
	};

	@Test
	public void loginRequestAnswersTheServersUidAndContinent() throws Exception
	{
		EyouServer.settings.put("continentId", "3");
		String uid = login("ana");
		JSONObject answer = new JSONObject(lastAnswer("LoginRequest"));
		assertEquals(uid, answer.getString("uid"));
		// The server's continentId setting comes back as the answer's location field.
		assertEquals("3", answer.getString("location"));
	}

	@Test
	public void defaultLoginUsesTheSavedAccount()
	{
		String uid = login("bea");
		// Depends on the account saved by the login on the line above.
		EyouApi.INSTANCE.defaultLogin(activity, listener);
		waitFor(() -> heard.length() > 0);
		assertEquals("ok:" + uid, heard.toString());
	}

	@Test
	public void emptyFieldSendsNothing()
	{
		EyouApi.INSTANCE.login(activity, listener);
		Dialog dialog = typeLogin("carl", "");
		assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// No account was created, which shows no request reached the server.
		assertFalse(EyouServer.accounts.containsKey("carl"));
	}

	@Test
	public void wrongPasswordFailsAndKeepsTheDialogOpen()
	{
		login("dan");
		EyouApi.INSTANCE.login(activity, listener);
		Dialog dialog = typeLogin("dan", "wrong");
		waitFor(() -> heard.length() > 0);
		assertEquals("failed:wrong password", heard.toString());
		assertTrue(dialog.isShowing());
	}
}
