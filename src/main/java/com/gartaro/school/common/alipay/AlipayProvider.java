package com.gartaro.school.common.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.gartaro.school.common.model.BaseResult;

/**
 * Pays an order made by the server (stuacct/ali/updategoldstart.stu) with Alipay.
 */
public class AlipayProvider {
	private Activity mActivity;

	public AlipayProvider(Activity activity) {
		mActivity = activity;
	}

	/** Body of updategoldstart.stu: who pays how much. */
	public static class Request {
		public int studentId;
		public int amount;
		public String discountCode;

		public Request(int studentId, int amount, String discountCode) {
			this.studentId = studentId;
			this.amount = amount;
			this.discountCode = discountCode;
		}
	}

	/** The server's order: the signed order string for the pay call. */
	public static class Result extends BaseResult {
		public String orderInfo;
	}

	public interface OnPayingListener {
		/** On the UI thread; result is "resultStatus={..};memo={..};result={..}", 9000 = paid. */
		void onPaying(String result);
	}

	/** Runs the blocking pay call on a worker thread. */
	public void onPaying(final Result order, final OnPayingListener listener) {
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(order.orderInfo);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onPaying(result);
					}
				});
			}
		}.start();
	}
}
