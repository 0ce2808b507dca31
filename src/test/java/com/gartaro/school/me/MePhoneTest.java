/*
 * Tests the phone's Me tab against the seeded test server: claiming badge rewards, redeeming
 * top-up codes that are typed or scanned, and buying gold through the purchase dialog. Each test
 * opens Me through openMe, drives the views, and waits on asynchronous replies with waitFor,
 * waitAlert or waitForToast. It then checks both the gold label on screen and the server's rows or
 * account. The pupil starts with 100 gold, shown as "100元".
 */
package com.gartaro.school.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.me.PurchaseGoldDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The Me tab on the phone; the jobs only the common Me code has (same on the tablet) run here once. */
public class MePhoneTest extends MeJobsTest {
	/**
	 * getChildAt indexes laid-out children, so a position here matches an adapter position only
	 * while the list is not scrolled.
	 */
	private View badge(RecyclerView list, int position, int id) {
		return list.getChildAt(position).findViewById(id);
	}

	private String badgeText(RecyclerView list, int position) {
		return ((TextView) badge(list, position, R.id.badge_btn_text)).getText().toString();
	}

	@Test
	public void badges() throws Exception {
		openMe();
		final RecyclerView list = (RecyclerView) find(R.id.me_badges);
		// Badges load asynchronously, so any read of a child before all four rows are laid out
		// would find nothing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 4;
			}
		});
		// owned; exp 120 exceeds 100; exp 120 does not exceed 120 or 500
		assertEquals("已领取", badgeText(list, 0));
		// Only the second badge can be claimed: the first is already owned, and the last two
		// thresholds are not exceeded by exp 120.
		boolean[] enabled = {false, true, false, false};
		for (int i = 0; i < 4; i++) {
			assertEquals(enabled[i], badge(list, i, R.id.badge_btn).isEnabled());
		}
		assertEquals("领取20元", badgeText(list, 1));
		// The claim adds 20 to the gold (100 + 20 = 120) and stores a second stubadge row next to
		// the one for the badge owned before.
		badge(list, 1, R.id.badge_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已领取".equals(badgeText(list, 1));
			}
		});
		assertEquals("120元", text(R.id.me_gold));
		assertFalse(badge(list, 1, R.id.badge_btn).isEnabled());
		assertEquals(2, server.rows("stubadge").size());
	}

	/** Redeems a code typed into the top-up dialog. */
	private void redeem(String code) {
		// Item 0 of the top-up chooser is typing a code. It must be clicked before
		// getLatestDialog, because the code dialog only exists after that click.
		click(R.id.me_top_up);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.top_up_code)).setText(code);
		d.findViewById(R.id.top_up_btn).performClick();
	}

	@Test
	public void redeemCode() throws Exception {
		openMe();
		// The first use adds 50 (100 → 150). The second use of the same code is refused with a
		// toast, and the gold stays 150 both on screen and in the account.
		redeem("GOLD50");
		waitAlert("本次充值的金额是50元");
		assertEquals("150元", text(R.id.me_gold));
		redeem("GOLD50");
		waitForToast("充值码已被使用");
		assertEquals("150元", text(R.id.me_gold));
		assertEquals(150, account().get("stuacctGold").getAsInt());
	}

	@Test
	public void redeemScan() throws Exception {
		openMe();
		click(R.id.me_top_up);
		// Item 1 starts the ZXing scan intent. The test answers it as the scanner would, with
		// SCAN_RESULT, and the result then goes through the same redeem path as a typed code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent scan = nextStarted(main);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "GOLD50"));
		waitAlert("本次充值的金额是50元");
		assertEquals("150元", text(R.id.me_gold));
	}

	@Test
	public void buyGold() throws Exception {
		openMe();
		click(R.id.me_ali);
		// The button starts PurchaseGoldDialog as an activity, so the test builds it from the
		// started intent.
		PurchaseGoldDialog buy = start(PurchaseGoldDialog.class, nextStarted(main));
		assertEquals("100", ((TextView) buy.findViewById(R.id.buy_gold_property)).getText().toString());
		ViewGroup items = (ViewGroup) buy.findViewById(R.id.buy_gold_items);
		assertEquals(3, items.getChildCount());
		// Paying with nothing checked only toasts. After item 1 is checked, an unpaid order of 50
		// is stored, payment fails, and the dialog stays open with the gold still at 100.
		clickText(buy, "支付宝支付");
		waitForToast(buy.getString(R.string.personal_buy_no_selection));
		items.getChildAt(1).findViewById(R.id.buy_gold_item_cb).performClick();
		clickText(buy, "支付宝支付");
		waitForToast(buy.getString(R.string.personal_buy_fail));
		JsonObject order = server.rows("aliorder").get(0).getAsJsonObject();
		assertEquals(50, order.get("amount").getAsInt());
		assertFalse(order.get("paid").getAsBoolean());
		assertFalse(buy.isFinishing());
		assertEquals(100, account().get("stuacctGold").getAsInt());
		assertEquals("100元", text(R.id.me_gold));
	}
}
