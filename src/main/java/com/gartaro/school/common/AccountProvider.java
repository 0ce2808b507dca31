package com.gartaro.school.common;

import android.content.Context;
import android.widget.TextView;

import com.gartaro.school.common.model.financial.Tstuacct;

/**
 * Shows the account's exp in a title bar TextView and keeps it current.
 */
public class AccountProvider {
	private TextView mExpTv;

	public interface OnAccountUpdateListener {
		void onAccountUpdate(Tstuacct account);
	}

	public AccountProvider(Context context, TextView accountExp, Tstuacct account) {
		mExpTv = accountExp;
		onAccountUpdate(account);
	}

	public void onAccountUpdate(Tstuacct account) {
		if (mExpTv != null && account != null) {
			mExpTv.setText("" + account.stuacctExp);
		}
	}

	/** Drops the view, so late updates after the view is gone are ignored. */
	public void destroy() {
		mExpTv = null;
	}
}
