/*
 * Checks what each SubmitExtendData report type tracks and what the flag queries answer
 * afterwards. Before each test a player logs in and the AppsFlyer and Adjust event lists are
 * cleared, so index 0 is the test's own first event.
 */
package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.EyouApi;
import com.zalbezo.gp.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Map;

import server.EyouServer;

public class ReportsTest extends GameTest
{
	private String uid;

	@Before
	public void loginAndClearEvents()
	{
		uid = login("eve");
		AppsFlyerLib.Companion.getInstance().getEvents().clear();
		Adjust.INSTANCE.getEvents().clear();
	}

	private void chooseRole()
	{
		report("103", "");
		// Type 103 fetches the server's flags in the background. SupportOtherPay turning 1 marks
		// that they have arrived.
		waitFor(() -> delegate.CallIntFunc("SupportOtherPay", "") == 1);
	}

	private String firstEvent()
	{
		return AppsFlyerLib.Companion.getInstance().getEvents().get(0).getFirst();
	}

	@Test
	public void roleChosenKeepsTheServersFlagsAndTracksGameCompleted()
	{
		chooseRole();
		assertEquals(2, delegate.CallIntFunc("IsShowFB", ""));
		assertEquals("game_completed", firstEvent());
		// A report without role_level sends level "0".
		assertEquals(Map.of("serverId", "s2", "roleId", "r7", "sdkUid", uid, "level", "0"),
				AppsFlyerLib.Companion.getInstance().getEvents().get(0).getSecond());
		assertEquals("gc3b2w", Adjust.INSTANCE.getEvents().get(0).getEventToken());
	}

	@Test
	public void levelUpTracksTheRoleLevel()
	{
		// role_level 12 is tracked as the string "12".
		report("104", ",\"role_level\":12");
		assertEquals("level_up", firstEvent());
		assertEquals("12", AppsFlyerLib.Companion.getInstance().getEvents().get(0).getSecond().get("level"));
		assertEquals("lu5c3e", Adjust.INSTANCE.getEvents().get(0).getEventToken());
	}

	@Test
	public void otherReportTypesTrackTheirEventsOrNone()
	{
		report("106", "");
		report("107", "");
		report("105", "");
		// Three reports give only two events, game_login_completed then role_completed, so one of
		// these types tracks nothing.
		assertEquals(2, AppsFlyerLib.Companion.getInstance().getEvents().size());
		assertEquals("role_completed", AppsFlyerLib.Companion.getInstance().getEvents().get(1).getFirst());
		assertEquals("game_login_completed", firstEvent());
	}

	@Test
	public void isShowFBAnswersHiddenExposureOrLike()
	{
		EyouServer.settings.put("fbEffectShow", "1");
		chooseRole();
		assertEquals(1, delegate.CallIntFunc("IsShowFB", ""));
		// With fbShow "0" the answer drops to 0 even though fbEffectShow stays "1". morePayShow
		// "0" is what the wait below watches for.
		EyouServer.settings.put("fbShow", "0");
		EyouServer.settings.put("morePayShow", "0");
		report("103", "");
		// SupportOtherPay falling to 0 shows that the new flags have replaced the old ones.
		waitFor(() -> delegate.CallIntFunc("SupportOtherPay", "") == 0);
		assertEquals(0, delegate.CallIntFunc("IsShowFB", ""));
	}

	@Test
	public void isTWAreaFollowsTheSavedCurrency()
	{
		assertEquals(0, delegate.CallIntFunc("IsTWArea", ""));
		// IsTWArea follows the saved localCurrency, and isCurrency returns that value as it is.
		SpUtils.putSpValue(activity, "localCurrency", "1");
		assertEquals(1, delegate.CallIntFunc("IsTWArea", ""));
		assertEquals("1", EyouApi.INSTANCE.isCurrency(activity));
	}

	@Test
	public void facebookActionCountIsHowManyWereSent()
	{
		delegate.callMethodCallback("FacebookAction", "");
		delegate.callMethodCallback("FacebookAction", "");
		// The count goes up once for each FacebookAction call.
		assertEquals(2, delegate.CallIntFunc("GetFacebookActionCount", ""));
	}

	@Test
	public void obbPathAnswersTheFirstExistingFileElseTheLastTried() throws Exception
	{
		String dir = Environment.getExternalStorageDirectory() + "/Android/obb/com.zalbezo.rzhp.th/";
		// With no OBB file present, the answer is the last path tried, the version 6 name.
		assertEquals(dir + "main.6.com.zalbezo.rzhp.th.obb", delegate.CallStringFunc("OBBPath", ""));
		File obb = new File(dir + "main.3.com.zalbezo.rzhp.th.obb");
		// Once the version 3 file exists it becomes the answer, as the first path that exists.
		assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
		assertEquals(obb.getPath(), delegate.CallStringFunc("OBBPath", ""));
	}
}
