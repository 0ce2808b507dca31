/*
 * Tracks which subjects the student owns goods for and switches a subclass between its paid and
 * unpaid views. init groups the login's offered goods by subjectId and records owned SubGoods per
 * subject. refreshMyGoods reloads the owned goods from the server, and pay posts a purchase of one
 * goodsId; both show a waiting dialog and parse the reply through GsonParser.parserWithErrorToast.
 * onPaid records a successful purchase and notifies the optional paid and account listeners. init
 * must run first, because the requests read mContext and mStuAccount.
 */
package com.gartaro.school.common.personal;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.AccountProvider;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tgoods;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.network.ErrorListenerProvider;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.model.SubGoods;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseGoodsProvider {
	protected Context mContext;
	protected Fragment mFragment;
	protected final String TAG = "BaseGoodsProvider";
	private OnSubjectPaidListener mOnSubjectPaidListener;
	private AccountProvider.OnAccountUpdateListener mOnAccountUpdateListener;
	/**
	 * Maps a subjectId to every Tgoods offered for it, in the order of the login's goodsList; only
	 * init fills it.
	 */
	protected HashMap<Integer, ArrayList<Tgoods>> mAllGoodsMap;
	/**
	 * Maps a subjectId to the student's SubGoods; a later put for the same subject replaces the
	 * earlier entry.
	 */
	protected HashMap<Integer, SubGoods> mMyGoodsMap;
	/**
	 * The subject last passed to onSubjectChanged; refreshMyGoods applies it again once its
	 * response arrives.
	 */
	protected Tsubject mSubject;
	/**
	 * Account taken from login; only its studentId is read here, and onPaid forwards a newer
	 * stuacct to the listener without replacing this field.
	 */
	protected Tstuacct mStuAccount;
	
	protected abstract void setPaidView(Tsubject sub);

	protected abstract void setUnPaidView(Tsubject sub);
	
	public BaseGoodsProvider() {
		mAllGoodsMap = new HashMap<Integer, ArrayList<Tgoods>>();
		mMyGoodsMap = new HashMap<Integer, SubGoods>();
	}
	
	/**
	 * Appends without clearing, so calling init twice adds every goods item to its subject list a
	 * second time, while owned entries are simply overwritten. The fragment must be attached,
	 * since getActivity supplies mContext.
	 */
	public void init(Fragment fragment, LoginResult info) {
		mFragment = fragment;
		mContext = fragment.getActivity();
		// E.g. goods with subjectIds 3, 3 and 5 give {3: [first, second], 5: [third]}.
		for (Tgoods item : info.goodsList) {
			ArrayList<Tgoods> list = mAllGoodsMap.get(item.subjectId);
			if (list == null) {
				list = new ArrayList<Tgoods>();
				mAllGoodsMap.put(item.subjectId, list);
			}
			list.add(item);
		}
		mStuAccount = info.stuacct;
		for (SubGoods item : info.subGoodsList)
			mMyGoodsMap.put(item.subjectId, item);
	}
	
	/**
	 * Only a negative subjectId counts as wrong: it shows a toast, switches to the unpaid view and
	 * returns false. Any other id, e.g. 0, goes to setPaidView and returns true whether or not
	 * mMyGoodsMap holds that subject, so the ownership check is up to the subclass.
	 */
	public boolean onSubjectChanged(Tsubject sub) {
		boolean isRight = true;
		mSubject = sub;
		if (sub.subjectId < 0) {
			ToastProvider.toast(mContext, R.string.error_subject_wrong);
			setUnPaidView(sub);
			isRight = false;
		} else {
			setPaidView(sub);
		}
		return isRight;
	}
	
	/**
	 * The callback passes mSubject to onSubjectChanged, so onSubjectChanged must have set it
	 * before the response arrives. Reloaded goods are merged into mMyGoodsMap, and subjects
	 * missing from the response keep their old entries.
	 */
	public void refreshMyGoods() {
		final Dialog dialog = DialogProvider.getWaitingDialog(mContext, "loading");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studentId", "" + mStuAccount.studentId);
		NetworkRequest.requestJson("http://app.school-server.example/YdschServer/func_student/goods/subject/getbystudent.stu",
				params, "utf-8", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// Dismissed before parsing, so the dialog closes even when the reply fails
						// to parse.
						dialog.dismiss();
						BaseResult result = GsonParser.parserWithErrorToast(mContext, obj.toString(), GoodsResult.class);
						if (result != null) {
							if (result.success) {
								GoodsResult goodsResult = (GoodsResult) result;
								if (goodsResult.subGoodsList != null) {
									for (SubGoods item : goodsResult.subGoodsList)
										mMyGoodsMap.put(item.subjectId, item);
								}
								// Applies the current subject again so the view reflects the
								// merged ownership.
								onSubjectChanged(mSubject);
							} // a failure's message was toasted by the parser
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Closes the dialog first, then shows the same network-error toast as
						// ErrorListenerProvider.
						dialog.dismiss();
						ErrorListenerProvider.getDefault(mContext).onErrorResponse(volleyError);
					}
				});
	}
	
	/**
	 * sub is captured so that onPaid stores the purchase under sub.subjectId, not under any
	 * subjectId inside the returned SubGoods. Unlike refreshMyGoods, the dialog closes only after
	 * the response has been handled.
	 */
	protected void pay(final Tsubject sub, int goodsId) {
		final Dialog dialog = DialogProvider.getWaitingDialog(mContext, mContext.getString(R.string.personal_paying));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studentId", "" + mStuAccount.studentId);
		params.put("goodsId", "" + goodsId);
		NetworkRequest.requestJson("http://app.school-server.example/YdschServer/func_student/goods/subject/addbygold.stu", params, "utf-8",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						BaseResult result = GsonParser.parserWithErrorToast(mContext, obj.toString(), PayResult.class);
						if (result != null) {
							// This cast holds because parserWithErrorToast returns null, not a
							// plain BaseResult, on a syntax error, and in that case onPaid is
							// skipped.
							PayResult payResult = (PayResult) result;
							onPaid(sub, payResult);
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Shows Volley's own error message here, not the shared network-error
						// string used by refreshMyGoods.
						ToastProvider.toast(mContext, volleyError.getMessage());
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * On success it stores result.subGoods, switches to the paid view, and only then calls the
	 * paid listener, so the listener sees the updated map. On failure it only shows
	 * result.message.
	 */
	protected void onPaid(Tsubject sub, PayResult result) {
		if (result.success) {
			mMyGoodsMap.put(sub.subjectId, result.subGoods);
			setPaidView(sub);
			if (mOnSubjectPaidListener != null)
				mOnSubjectPaidListener.onSubjectPaid(sub, result);
		} else {
			Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
		}
		// Runs whatever the outcome, so a failed purchase still passes a returned stuacct to the
		// account listener.
		if (result.stuacct != null && mOnAccountUpdateListener != null)
			mOnAccountUpdateListener.onAccountUpdate(result.stuacct);
	}
	
	/**
	 * Each listener has a single slot: a new call replaces the old listener, and null turns
	 * notification off.
	 */
	public void setOnAccountUpdateListener(AccountProvider.OnAccountUpdateListener l) {
		mOnAccountUpdateListener = l;
	}
	
	public void setOnSubjectPaidListener(OnSubjectPaidListener l) {
		mOnSubjectPaidListener = l;
	}
	
	public interface OnSubjectPaidListener {
		public void onSubjectPaid(Tsubject sub, PayResult result);
	}
	
	/**
	 * Reply to refreshMyGoods; subGoodsList may be missing, and the caller checks for that.
	 */
	public class GoodsResult extends BaseResult {
		public ArrayList<SubGoods> subGoodsList;
	}
	
	/**
	 * Reply to pay; onPaid null-checks stuacct but stores subGoods as it is.
	 */
	public class PayResult extends BaseResult implements Serializable {
		public SubGoods subGoods;
		public Tstuacct stuacct;
	}
}
