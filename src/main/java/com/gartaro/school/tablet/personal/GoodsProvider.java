/*
 * Switches a sliding layout between a pay panel and a paid panel for a subject, and wires the
 * purchase actions. initView must run first, because both view setters use the views it looks up.
 * setUnPaidView locks the slider, shows the price of the subject's first goods entry, and binds
 * two buttons: one calls pay after a confirmation dialog, the other opens PurchaseDialog for a
 * result. onPaid(Intent) reads the returned PayResult and passes it to the inherited onPaid with
 * mSubject.
 */
package com.gartaro.school.tablet.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.financial.Tgoods;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.personal.BaseGoodsProvider;
import com.gartaro.school.common.utils.ToastProvider;
import com.gartaro.school.common.view.SlidingLayout;
import com.gartaro.school.tablet.personal.view.PurchaseDialog;

import java.util.ArrayList;

public class GoodsProvider extends BaseGoodsProvider {

    private SlidingLayout mSlidingLayer;
    private View mPayView;
    private View mPaidView;
    private TextView mPriceTv;
    private View mPayBtn;
    private View mOtherPayment;

    /**
     * All view fields stay null until this runs.
     */
    public void initView(View fragContainer, SlidingLayout slideLayout){
        mSlidingLayer = slideLayout;
        mPayView = fragContainer.findViewById(R.id.personal_sliding_pay);
        mPriceTv = (TextView) mPayView.findViewById(R.id.personal_pay_price);
        mPayBtn = mPayView.findViewById(R.id.personal_pay_btn);
        mOtherPayment = mPayView.findViewById(R.id.personal_pay_other);
        mPaidView = fragContainer.findViewById(R.id.personal_sliding_paid);
    }

    @Override
    protected void setUnPaidView(final Tsubject sub) {
        // While unpaid, the panel is closed and cannot slide; setPaidView closes it again and
        // turns sliding back on.
        mSlidingLayer.setSlidable(false);
        mSlidingLayer.close();
        mPayView.setVisibility(View.VISIBLE);
        mPaidView.setVisibility(View.GONE);

        ArrayList<Tgoods> goodsList = mAllGoodsMap.get(sub.subjectId);
        // Only the first goods entry is priced and sold. With no entry, the pay panel is shown but
        // the price and listeners are not set.
        if (goodsList != null && goodsList.size() > 0) {
            final Tgoods goods = goodsList.get(0);
            if (goods != null) {
                mPriceTv.setText(goods.goodsPrice + "");
                mPayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = DialogProvider.getAlertDialog(mContext, mContext.getString(R.string.dialog_personal_buy), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // pay runs only from the dialog's confirm listener, using the
                                // captured sub and goods.
                                pay(sub, goods.goodsId);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                mOtherPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherPayment();
                    }
                });
            }
        }


    }

    @Override
    protected void setPaidView(Tsubject sub) {
        mSlidingLayer.close();
        mSlidingLayer.setSlidable(true);
        mPayView.setVisibility(View.GONE);
        mPaidView.setVisibility(View.VISIBLE);
    }

    public void onPaid(Intent data) {
        // A null Intent gets a toast and no further handling.
        if (null == data) {
            ToastProvider.toast(mContext, "payment error");
            return;
        }
        // The "result" extra is cast to PayResult and passed on, even if it is null.
        PayResult result = (PayResult) data.getSerializableExtra("result");
        onPaid(mSubject, result);
    }

    private void otherPayment() {
        Intent intent = new Intent(mContext, PurchaseDialog.class);

        // The whole goods list for mSubject is sent, not only the first entry.
        intent.putExtra("goods", mAllGoodsMap.get(mSubject.subjectId));
        intent.putExtra("account", mStuAccount);
        intent.putExtra("subject", mSubject);
        // Started through mFragment with request code 20, so the result goes back to that
        // fragment.
        mFragment.startActivityForResult(intent, 20);
    }


}
