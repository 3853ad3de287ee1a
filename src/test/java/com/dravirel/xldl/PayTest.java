/*
 * Covers the payment paths from the engine and from EyouApi. Before each test a player logs in,
 * the billing client's product table gets two SKUs, the AppsFlyer event list is cleared and a pay
 * listener writes outcomes into heard. Orders are found on the server by the game's order number.
 */
package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.EyouApi;
import com.zalbezo.gp.googlepay.ui.MorePayActivity;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.gp.model.PayParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.EyouServer;

public class PayTest extends GameTest
{
	/**
	 * This is the SKU that getAppstoreId gives for the amount 8.99.
	 */
	private static final String SKU = "com.zalbezo.rzhp.th.299";
	private final StringBuilder heard = new StringBuilder();
	private String uid;

	@Before
	public void loginAndStock()
	{
		uid = login("fay");
		// The product table is static and kept between tests, so it is emptied before filling.
		BillingClient.Companion.getProducts().clear();
		BillingClient.Companion.getProducts().put(SKU, new SkuDetails(SKU, "$8.99", "USD"));
		BillingClient.Companion.getProducts().put("com.zalbezo.rzhp.th.89", new SkuDetails("com.zalbezo.rzhp.th.89", "฿29", "THB"));
		AppsFlyerLib.Companion.getInstance().getEvents().clear();
		EyouApi.INSTANCE.setOnGooglePayListener(activity, new OnGooglePayListener() {
			@Override public void onPaySuccess(String orderId) { heard.append("paid:").append(orderId); }
			@Override public void onPayFailed(String msg) { heard.append("failed:").append(msg); }
		});
	}

	private void payRequest(String func, String orderNum)
	{
		// Example: orderNum "A1" sends order_num A1, pay_money 8.99 and an empty
		// appstore_product_id, so the SKU is chosen from the amount.
		delegate.callMethodCallback(func, "{\"product_name\":\"Gems\",\"real_server\":\"s2\",\"role_id\":\"r7\",\"order_num\":\""
				+ orderNum + "\",\"pay_money\":8.99,\"appstore_product_id\":\"\"}");
	}

	private static Map<String, String> order(String cpOrderId)
	{
		// Orders are keyed by the server's order id, so finding one by the game's order number
		// needs a scan. The result is null when nothing matches.
		for (Map<String, String> order : EyouServer.orders.values())
			if (order.get("cpOrderId").equals(cpOrderId))
				return order;
		return null;
	}

	@Test
	public void payRequestOrdersTheRoundedAmountsSkuAndIsUnpaidByDefault()
	{
		payRequest("PayRequest", "A1");
		waitFor(() -> heard.length() > 0);
		// With no approved purchases set, billing ends as cancelled, but the order has already
		// been created on the server.
		assertEquals("failed:cancel", heard.toString());
		Map<String, String> order = order("A1");
		assertEquals("order", order.get("path"));
		assertEquals("8.99", order.get("amount"));
		assertEquals(SKU, order.get("googleSku"));
		// cText is the game's order number joined by a hyphen to xl_eyou_th.
		assertEquals("A1-xl_eyou_th", order.get("cText"));
		assertEquals(uid, order.get("sdkUid"));
	}

	@Test
	public void anApprovedPurchaseIsVerifiedAndConsumed()
	{
		// One approved purchase lets the next payment succeed. The listener then hears paid:
		// followed by the server's order id.
		BillingClient.Companion.setApprovedPurchases(1);
		payRequest("PayRequest", "A2");
		waitFor(() -> heard.length() > 0);
		String orderId = heard.toString().replace("paid:", "");
		String token = EyouServer.orders.get(orderId).get("purchaseToken");
		assertEquals("A2", EyouServer.orders.get(orderId).get("cpOrderId"));
		// The token of the verified purchase must appear among the consumed tokens.
		assertTrue(BillingClient.Companion.getConsumedTokens().contains(token));
	}

	@Test
	public void ewebPaysOnTheWebPayScreen()
	{
		// Writes the eyoupay meta-data straight into the package info so reads during the payment
		// see "eweb". The finally block removes it so later tests do not.
		Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		metaData.putString("eyoupay", "eweb");
		try {
			payRequest("PayRequest", "A3");
		} finally {
			metaData.remove("eyoupay");
		}
		// With "eweb" the payment starts MorePayActivity during the call itself, passing cText, so
		// no waiting is needed.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MorePayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A3-xl_eyou_th", next.getStringExtra("cText"));
	}

	@Test
	public void freePurchaseReachesTheServer()
	{
		payRequest("FreePurchase", "F1");
		// The server's order and the toast arrive separately, so the wait needs both.
		waitFor(() -> order("F1") != null && ShadowToast.getLatestToast() != null);
		assertEquals("freePurchase", order("F1").get("path"));
		assertEquals("success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherPayRequestShowsTheMorePayPageForTheChosenRole()
	{
		// Report type 103 records the chosen role, and its r7 and s2 fill the page's query.
		report("103", "");
		delegate.callMethodCallback("OtherPayRequest", "");
		Intent next = shadowOf(activity).getNextStartedActivity();
		MorePayActivity page = Robolectric.buildActivity(MorePayActivity.class, next).setup().get();
		// The page's first content child is its WebView.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://localhost:8091/morePay?roleId=r7&serverId=s2&sdkUid=" + uid + "&cText=xl_eyou_th", url);
	}

	@Test
	public void eyouPrePayCreatesTheOrderOnly()
	{
		PayParam param = new PayParam();
		param.serverId = "s2"; param.roleid = "r7"; param.sdkuid = uid; param.product = "Gems";
		param.amount = "8.99"; param.googleSku = SKU; param.cpOrderId = "P1";
		EyouApi.INSTANCE.eyouPrePay(activity, param);
		waitFor(() -> order("P1") != null);
		// A pre-pay creates the order but tracks no AppsFlyer event.
		assertEquals(0, AppsFlyerLib.Companion.getInstance().getEvents().size());
		// A blank cpOrderId makes eyouPay refuse the params with a toast and again track nothing.
		param.cpOrderId = " ";
		EyouApi.INSTANCE.eyouPay(activity, param);
		assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppsFlyerLib.Companion.getInstance().getEvents().size());
	}

	@Test
	public void skuQueriesAnswerTheStoresPrices()
	{
		List<Object> answers = new ArrayList<>();
		EyouApi.INSTANCE.querySkuDetailsAsync(activity, SKU, new OnSkuDetailsListener() {
			@Override public void onSuccess(String price) { answers.add(price); }
			@Override public void onFailed(String msg) { answers.add(msg); }
		});
		OnMoreSkuDetailsListener more = new OnMoreSkuDetailsListener() {
			@Override public void onSuccess(Map<String, String> prices) { answers.add(prices); }
			@Override public void onFailed(String msg) { answers.add(msg); }
		};
		// The "unknown" SKU appears in neither price map.
		ArrayList<String> skus = new ArrayList<>(List.of(SKU, "com.zalbezo.rzhp.th.89", "unknown"));
		EyouApi.INSTANCE.queryMoreSkuDetailsAsync(activity, skus, more);
		// The overload that takes a currency keeps only the products priced in THB.
		EyouApi.INSTANCE.queryMoreSkuDetailsAsync(activity, skus, "THB", more);
		// All three answers arrive during the calls, with no waiting, in this order: the single
		// price, all known prices, then only the THB ones.
		assertEquals(List.of("$8.99", Map.of(SKU, "$8.99", "com.zalbezo.rzhp.th.89", "฿29"), Map.of("com.zalbezo.rzhp.th.89", "฿29")), answers);
	}

	@Test
	public void appstoreIdIsTheTrimmedGivenIdOrTheAmountsRow()
	{
		// A given id wins once trimmed. An empty one falls back to the amount's SKU. An amount
		// with no SKU and a blank id gives the empty string.
		assertEquals("given.sku", SDKDelegate.getAppstoreId("8.99", " given.sku "));
		assertEquals(SKU, SDKDelegate.getAppstoreId("8.99", ""));
		assertEquals("", SDKDelegate.getAppstoreId("0.899", " "));
	}
}
