/*
 * Holds static configuration that SDKDelegate reads: a channel string and a table that maps price
 * strings to store product ids. getAppstoreId uses the table when a pay request gives no product
 * id.
 */
package com.dravirel.xldl;

public class SyConfig {
	/**
	 * Used as the suffix of each payment's ctext and passed as the channel for OtherPayRequest.
	 */
	public static String channel = "xl_eyou_th";
	
	//--------   pay_money, appstore_id    -------------
	public static String[][] appstore_ids = {
		{"0.89",	"com.zalbezo.rzhp.th.89"},
		{"1.79",	"com.zalbezo.rzhp.th.59"},
		{"4.49",	"com.zalbezo.rzhp.th.149"},
		{"8.99",	"com.zalbezo.rzhp.th.299"},
		{"13.69",	"com.zalbezo.rzhp.th.449"},
		{"26.99",	"com.zalbezo.rzhp.th.899"},
		{"48.99",	"com.zalbezo.rzhp.th.1600"},
		{"89.99",	"com.zalbezo.rzhp.th.3000"},
		{"2.49",	"com.zalbezo.rzhp.th.79"},
		{"2.69",	"com.zalbezo.rzhp.th.89"},
		{"3.59",	"com.zalbezo.rzhp.th.119"},
		{"5.49",	"com.zalbezo.rzhp.th.179"},
		{"5.99",	"com.zalbezo.rzhp.th.199"},
		{"7.59",	"com.zalbezo.rzhp.th.249"},
		{"8.49",	"com.zalbezo.rzhp.th.279"},
		{"9.99",	"com.zalbezo.rzhp.th.329"},
		{"12.99",	"com.zalbezo.rzhp.th.429"},
		{"17.99",	"com.zalbezo.rzhp.th.599"},
		{"35.99",	"com.zalbezo.rzhp.th.1200"},
		{"53.99",	"com.zalbezo.rzhp.th.1800"},
		{"63.99",	"com.zalbezo.rzhp.th.2100"},
		{"75.99",	"com.zalbezo.rzhp.th.2500"},
		{"81.99",	"com.zalbezo.rzhp.th.2700"}
	};
}
