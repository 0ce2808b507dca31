// Stand-in for the Alipay SDK's pay call (a billing service, not reached here): it always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Answers at once with status 6001 (not paid), whatever the order. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={not paid: no pay service here};result={}";
	}
}
