/*
 * Shows a learner's statistics screen. onCreate reads the account, the per-id statistics map and
 * the knowledge tree from the launching intent's extras, and builds a StatisticsProvider over
 * them. It then inflates the layout, binds the views and fills them. setStatistics writes the
 * overall counts and rate into two text views. setSubjectStatistics gives the grid an adapter
 * holding per-subject statistics.
 */
package com.gartaro.school.mobile.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.me.AnalysisAdapter;
import com.gartaro.school.common.me.StatisticsProvider;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;

import java.util.HashMap;
import java.util.List;

public class StaticticsActivity extends Activity {

	@InjectView(R.id.me_message_1) TextView message1Tv;
	@InjectView(R.id.me_message_2) TextView message2Tv;
	@InjectView(R.id.me_statistics_subject) GridView subjectGridView;

	private StatisticsProvider mStatisticsProvider;
	protected HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> mStatisticsMap;
	protected LoginResult mAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras under the keys "data", "sss" and "tree", holding exactly
		// the types these casts expect.
		Bundle bundle = getIntent().getExtras();
		mAccountInfo = (LoginResult) bundle.getSerializable("data");
		mStatisticsMap = (HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>>) bundle.getSerializable("sss");
		HashMap<Integer, KnownodeTree> mTree = (HashMap<Integer, KnownodeTree>) bundle.getSerializable("tree");
		mStatisticsProvider = new StatisticsProvider(mStatisticsMap, mTree, mAccountInfo);
		// The layout is set before ButterKnife.inject, and both run before the two set methods,
		// because those methods write into the injected views.
		setContentView(R.layout.activity_me_statistics);
		ButterKnife.inject(this);
		setStatistics();
		setSubjectStatistics();
	}

	private void loadStatistics() {

	}

	private void setSubjectStatistics() {
		subjectGridView.setAdapter(new AnalysisAdapter(StaticticsActivity.this, mStatisticsProvider
				.getStatisticsBySubject(mAccountInfo.knowstdList, mAccountInfo.stukstdList), mStatisticsProvider
				.getSubjects()));
	}

	private void setStatistics() {
		StatisticsProvider.StatisticsResult result = mStatisticsProvider.getStatistics();
		message1Tv.setText(String.format(getString(R.string.me_message_1), result.knowledgeCount));
		// The rate is first turned into a two-decimal string, so 0.8567 becomes "0.86", and that
		// string goes into the resource format.
		String rate = String.format("%.2f", result.rate);
		message2Tv.setText(String.format(getString(R.string.me_message_2), result.questionCount, rate));
	}

	public void back(View v) {
		finish();
	}
}
