/*
 * Loads a student's statistics for one subject's root knowledge node and caches each result list
 * by knownode id. setupOnSubjectChanged records the current request and root id, then either
 * replays a cached list or calls notifyOnQuestionDone, which sends the request behind a
 * non-cancelable waiting dialog. A successful reply is cached and, if it still belongs to the
 * current root, passed through set to the listener and then to the subclass's setStatistics. init
 * must run first so the context, account and cache map are in place.
 */
package com.gartaro.school.common.personal;

import android.app.Dialog;
import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.personal.BaseStatisticsProvider.Result.Statistics;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseStatisticsProvider {
	protected Context mContext;
	protected LoginResult mAccountInfo;
	
	/**
	 * init replaces this with the caller's map, so entries cached here are visible to whoever
	 * holds that map.
	 */
	protected HashMap<Integer, List<Statistics>> mStatisticsMap = new HashMap<Integer, List<Statistics>>();
	protected OnStatisticsLoadedListener mOnStatisticsLoadedListener;

	protected Request mRequest;

	/**
	 * Root id of the subject currently shown; replies for any other id are cached but not
	 * displayed.
	 */
	protected int mRootKnownodeId; // one subject, one root knownode
	
	public void init(Context context, LoginResult info, HashMap<Integer, List<Statistics>> statisticsMap) {
		mContext = context;
		mAccountInfo = info;
		
		mStatisticsMap = statisticsMap;
	}

	public void notifyOnQuestionDone() {
		final Dialog waitingDialog = DialogProvider.getWaitingDialog(mContext, mContext.getString(R.string.loading));
		// Because it cannot be cancelled, the dialog stays up until the response or error listener
		// dismisses it.
		waitingDialog.setCancelable(false);

		String url = "http://app.school-server.example/YdschServer/func_student/statistics/personal/getbyknownode.stu";
		final Request request = mRequest; // the subject asked for, though another may be chosen before the reply

		NetworkRequest.requestJson(url, request, "utf-8", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				BaseResult result = GsonParser.parserWithErrorToast(mContext, response.toString(),
						Result.class);
				// A null parse result only closes the dialog; no toast is shown from this method.
				if (result == null) {
					waitingDialog.dismiss();
				} else {
					Result r = (Result) result;
					if (r.success) {
						ArrayList<Statistics> statisticsList = r.statisticsList;
						// A null list leaves the cache unchanged, so the next selection of this
						// root fetches again.
						if (statisticsList != null) {
							mStatisticsMap.put(request.knownodeId, statisticsList);
							// Example: root 10 is requested, the user switches to a subject with
							// root 20, then the reply for 10 arrives; it is stored under 10 but
							// not shown, and selecting that subject again replays it from the
							// cache.
							if (request.knownodeId == mRootKnownodeId) {
								set(statisticsList, request.knownodeId);
							}
						}
					} else {
						ToastProvider.toast(mContext, r.message);
					}
					waitingDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastProvider.toast(mContext, error.toString());
				waitingDialog.dismiss();
			}
		});
	}

	public void setupOnSubjectChanged(Request r) {
		mRequest = r;
		mRootKnownodeId = r.knownodeId;

		List<Statistics> list = mStatisticsMap.get(r.knownodeId);
		// An empty cached list counts as absent and triggers a fresh request.
		if (list == null || list.size() == 0) {// !possess
			notifyOnQuestionDone();
		} else {
			set(list, mRequest.knownodeId);
		}
	}

	/**
	 * Notifies the listener before calling setStatistics, so in the fragment the knowledge tree is
	 * lit before the subclass receives the list.
	 */
	private void set(List<Statistics> list, int rootKnownodeId) {
		if (mOnStatisticsLoadedListener != null) {
			mOnStatisticsLoadedListener.onStatisticsLoaded(list);
		}
		
		setStatistics(list, rootKnownodeId);
	}

	protected abstract void setStatistics(List<Statistics> list, int rootKnownodeId);

	public void setOnStatisticsLoadedListener(OnStatisticsLoadedListener l) {
		mOnStatisticsLoadedListener = l;
	}
	
	public interface OnStatisticsLoadedListener {
		void onStatisticsLoaded(List<Statistics> list);
	}

	/**
	 * Sent with the statistics request; knownodeId also keys the cache and decides whether a reply
	 * is shown.
	 */
	public static class Request {
		public int knownodeId;
		public int studentId;
		public int classId;
		public int schoolId;
		public int areaId;

		public Request(int knownodeId, int studentId, int classId, int schoolId, int areaId) {
			this.knownodeId = knownodeId;
			this.studentId = studentId;
			this.classId = classId;
			this.schoolId = schoolId;
			this.areaId = areaId;
		}
	}

	public static class Result extends BaseResult {
		public ArrayList<Statistics> statisticsList;

		/**
		 * Stored with ActiveAndroid as the "statistics" table, and Serializable so the cached map
		 * can be read back from fragment arguments with getSerializable. Values come in Seq and
		 * Total pairs for class, school, area and all levels.
		 */
		@Table(name = "statistics")
		public static class Statistics extends Model implements Serializable {

			@Column(name = "knownodeId")
			public int knownodeId;
			@Column(name = "okcount")
			public int okcount;
			@Column(name = "qtotal")
			public int qtotal;

			@Column(name = "classTotal")
			public int classTotal;
			@Column(name = "classSeq")
			public int classSeq;
			@Column(name = "schoolTotal")
			public int schoolTotal;
			@Column(name = "schoolSeq")
			public int schoolSeq;
			@Column(name = "areaTotal")
			public int areaTotal;
			@Column(name = "areaSeq")
			public int areaSeq;
			@Column(name = "allTotal")
			public int allTotal;
			@Column(name = "allSeq")
			public int allSeq;
		}
	}
}
