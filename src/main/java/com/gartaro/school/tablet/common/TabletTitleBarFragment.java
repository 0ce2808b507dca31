/*
 * Shows the account line in a title-bar fragment: after the base class builds the view, an
 * AccountProvider is bound to the account_exp text view and the stored account, and it is
 * destroyed again when the view goes away.
 */
package com.gartaro.school.tablet.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.personal.BaseTitleBarFragment;

public abstract class TabletTitleBarFragment extends BaseTitleBarFragment {
	protected AccountProvider mAccountProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAccountProvider = new AccountProvider(getActivity(),
				(TextView) view.findViewById(R.id.account_exp),
				mAccountInfo.stuacct);
		return view;
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAccountProvider.destroy();
	}


}
