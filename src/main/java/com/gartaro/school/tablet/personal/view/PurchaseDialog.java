/*
 * Runs as an Activity that shows a purchase list. onCreate reads the goods list, the student
 * account and the subject from Intent extras, shows the gold balance and title, and builds one
 * checkbox row per goods item. Row clicks keep mSelectedItem pointing at the chosen row. unlock
 * asks for confirmation and then calls pay(), which requests the purchase with gold and, on a
 * parsed response, returns the result through setResult(RESULT_PAID) and finishes. alipay first
 * starts an external payment through AlipayProvider and calls pay() only when the returned result
 * string passes its status check.
 */
package com.gartaro.school.tablet.personal.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.alipay.AlipayProvider;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tgoods;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.BaseGoodsProvider;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PurchaseDialog extends Activity {
	private final String TAG = "PurchaseDialog";
	private int mStudentId, mSubjectId;
	/**
	 * The first three keys are read in onCreate; EXTRA_PAY_RESULT carries the PayResult in the
	 * Intent returned to the caller.
	 */
	public static final String EXTRA_GOODS = "goods", EXTRA_ACCOUNT = "account", 
			EXTRA_SUBJECT = "subject", EXTRA_PAY_RESULT = "result";
	public static final int RESULT_PAID = 10, RESULT_PAID_ALIPAY = 20;
	private ArrayList<Tgoods> mGoodsList;
	@InjectView(R.id.buy_personal_name) TextView mTitleTv;
	@InjectView(R.id.buy_personal_property) TextView mPropertyTv;
	@InjectView(R.id.buy_personal_goods) LinearLayout mGoodsView;
	/**
	 * Index of the chosen row in both mGoodsList and mCheckBoxes; -1 means nothing is chosen,
	 * which unlock and alipay reject with a toast.
	 */
	private int mSelectedItem = -1;
	/**
	 * Kept parallel to mGoodsList: entry i is the checkbox of the row built for goods i.
	 */
	private ArrayList<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buy_personal);
		// Injection has to follow setContentView so the ids resolve against the inflated layout.
		ButterKnife.inject(this);
		Intent intent = getIntent();
		mGoodsList = (ArrayList<Tgoods>) intent.getSerializableExtra(EXTRA_GOODS);
		Tstuacct account = (Tstuacct) intent.getSerializableExtra(EXTRA_ACCOUNT);
		// The account extra is dereferenced without a check, so the starting Intent must supply
		// it, and the same holds for the subject extra below.
		mStudentId = account.studentId;
		addGoodsList();
		mPropertyTv.setText(account.stuacctGold + "");
		Tsubject subject = (Tsubject) intent.getSerializableExtra(EXTRA_SUBJECT);
		mSubjectId = subject.subjectId;
		mTitleTv.setText(String.format(getString(R.string.personal_buy_title),
				subject.subjectName));
	}
	
	private void pay(){
		// Both callers check mSelectedItem >= 0 before this runs.
		Tgoods goods = mGoodsList.get(mSelectedItem);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studentId", mStudentId + "");
		params.put("goodsId", goods.goodsId + "");
		String url = "http://api.example/YdschServer/func_student/goods/subject/addbygold.stu";
		NetworkRequest.requestJson(url, params, "utf-8", 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// On a null parse result nothing more happens here and the activity stays
						// open.
						BaseResult res = GsonParser.parserWithErrorToast(PurchaseDialog.this, response.toString(), BaseGoodsProvider.PayResult.class);
						if(res != null){
							BaseGoodsProvider.PayResult result = (BaseGoodsProvider.PayResult) res;
							Intent data = new Intent();
							data.putExtra(EXTRA_PAY_RESULT, result);
							setResult(RESULT_PAID, data);
							finish();
						}
					}
		}, ErrorListenerProvider.getDefault(this));
	}
	
	public void unlock(View v){
		if(mSelectedItem < 0){
			ToastProvider.toast(this, R.string.personal_buy_no_selection);
		}else{
			// The purchase starts only from the confirm callback of the alert dialog.
			Dialog dialog = DialogProvider.getAlertDialog(this, getString(R.string.dialog_personal_buy), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pay();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	public void alipay(View v){
		if(mSelectedItem < 0){
			ToastProvider.toast(this, R.string.personal_buy_no_selection);
		}else{
			final Tgoods goods = mGoodsList.get(mSelectedItem);
			final Dialog dialog = DialogProvider.getWaitingDialog(this, getString(R.string.alipay_paying));
			// The goods price is cast to int, so a fractional part is dropped: a price of 12.5 is
			// sent as 12.
			AlipayProvider.Request request = new AlipayProvider.Request(mStudentId, (int)goods.goodsPrice, "");
			NetworkRequest.requestJson("http://api.example/YdschServer/func_student/stuacct/ali/updategoldstart.stu", request, "utf-8", new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							BaseResult res = GsonParser.parserWithErrorToast(PurchaseDialog.this, response.toString(), AlipayProvider.Result.class);
							// Unlike pay(), this also requires res.success before handing the
							// order on to AlipayProvider.
							if(res != null && res.success){
								AlipayProvider.Result rs = (AlipayProvider.Result) res;
								AlipayProvider provider = new AlipayProvider(PurchaseDialog.this);
								provider.onPaying(rs, new AlipayProvider.OnPayingListener() {
									@Override
									public void onPaying(String result) {
										Debuger.log(TAG, "result:" + result);
										if(result != null){
											// The result is split on ';', and the gold purchase
											// runs only if a segment contains both "resultStatus"
											// and "9000"; any other outcome, a null result
											// included, falls through to the failure toast.
											String[] splits = result.split(";");
											if(splits != null){
												for(String item : splits){
													if(item.contains("resultStatus") && item.contains("9000")){
														pay();
														return;
													}
												}
											}
										}
										ToastProvider.toast(PurchaseDialog.this, getString(R.string.personal_buy_fail));
									}
								});
							}
							// Dismissed for every parsed response, success or not, after any
							// handoff to AlipayProvider.
							dialog.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastProvider.toast(PurchaseDialog.this, R.string.error_parser_json);
							dialog.dismiss();
						}
					});
		}
	}
	
	
	
	/**
	 * Rebuilds the rows from scratch by clearing both the views and mCheckBoxes first, so the
	 * indexes stay aligned with mGoodsList.
	 */
	private void addGoodsList(){
		mGoodsView.removeAllViews();
		mCheckBoxes.clear();
		int i = 0;
		for(Tgoods item : mGoodsList){
			View view = (View) LayoutInflater.from(this).inflate(R.layout.layout_buy_item, mGoodsView, false);
			mGoodsView.addView(view);
			ItemViewHolder holder = new ItemViewHolder(view);
			mCheckBoxes.add(holder.checkBox);
			// The price is shown with one decimal, so 30 is shown as 30.0.
			holder.priceTv.setText(String.format("%.1f", item.goodsPrice));
			holder.nameTv.setText(item.goodsPeriod + "天");
			// The tag stores the row index that mOnClickListener reads back.
			holder.checkBox.setTag(i);
			holder.checkBox.setOnClickListener(mOnClickListener);
			i++;
		}
	}
	
	/**
	 * Gives single-choice behaviour to plain checkboxes: with row 1 chosen, a click on row 3
	 * checks row 3, unchecks row 1 and sets mSelectedItem to 3.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = (int) v.getTag();
			mCheckBoxes.get(i).setChecked(true);
			if(mSelectedItem >= 0 && mSelectedItem < mCheckBoxes.size()){
				mCheckBoxes.get(mSelectedItem).setChecked(false);
			}
			mSelectedItem = i;
		}
	};
	
	/**
	 * Holds one goods row's views, bound against that row by the constructor.
	 */
	static class ItemViewHolder {
		@InjectView(R.id.buy_personal_item_name) TextView nameTv;
		@InjectView(R.id.buy_personal_item_price) TextView priceTv;
		@InjectView(R.id.buy_personal_item_cb) CheckBox checkBox;
		
		public ItemViewHolder(View v){
			ButterKnife.inject(this, v);
		}
	}
	
}
