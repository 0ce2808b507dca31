/*
 * Shows or hides the purchase area of a subject screen. initView must run first, to find the pay
 * container, button and text in the given view; setPaidView and setUnPaidView then use them. For
 * an unpaid subject, the first goods entry for its subject id supplies the period shown and the
 * goods id bought once the user confirms a dialog.
 */
package com.gartaro.school.mobile.personal.display;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.financial.Tgoods;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.personal.BaseGoodsProvider;

import java.util.ArrayList;

public class GoodsProvider extends BaseGoodsProvider {

	private View mPayView;
	private View mPayBtn;
	private TextView mPayText;

	public void initView(View view) {
		mPayView = view.findViewById(R.id.personal_pay_view);
		mPayBtn = view.findViewById(R.id.personal_pay_btn);
		mPayText = (TextView) view.findViewById(R.id.personal_pay_text);
	}

	@Override
	protected void setPaidView(Tsubject sub) {
		mPayView.setVisibility(View.GONE);
	}

	@Override
	protected void setUnPaidView(final Tsubject sub) {
		mPayView.setVisibility(View.VISIBLE);
		ArrayList<Tgoods> goodsList = mAllGoodsMap.get(sub.subjectId);
		// With no goods for the subject, the area is still made visible, but its text and button
		// are left as they were.
		if (goodsList != null && goodsList.size() > 0) {
			final Tgoods subGoods = goodsList.get(0);
			if (subGoods != null) {
				mPayText.setText(subGoods.goodsPeriod + mContext.getString(R.string.day));
				mPayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = DialogProvider.getAlertDialog(mContext, mContext
								.getString(R.string.dialog_personal_buy), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The subject and goods are captured when the listener is set, so
								// confirming buys the goods whose period was shown.
								pay(sub, subGoods.goodsId);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
			}
		}
	}
}
