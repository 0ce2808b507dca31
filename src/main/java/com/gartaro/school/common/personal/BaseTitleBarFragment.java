/*
 * Base fragment that builds the subject spinner in the title bar and reports each choice through
 * onSubjectSelected. onCreate reads the account from the "data" argument, onAttach keeps the host
 * MainActivity, and onCreateView inflates the subclass layout, fills the spinner with the
 * account's subjects for this module and restores the remembered choice. Selections are saved per
 * module through SelectionPref, and account changes are pushed back to the activity.
 */
package com.gartaro.school.common.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.common.SelectionPref;
import com.gartaro.school.common.SubjectAdapter;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tareasubject;
import com.gartaro.school.common.model.user.Tschsubject;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;

public abstract class BaseTitleBarFragment extends Fragment {
	private final String TAG = "BaseTitleBarFragment";

	private MainActivity mActivity;
	private SelectionPref mSelectionPref;

	protected Tsubject mSubject;
	protected LoginResult mAccountInfo;// contains 'tclass' when possible

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAccountInfo = (LoginResult) getArguments().getSerializable("data");
		mSelectionPref = new SelectionPref(getActivity());
	}

	/**
	 * Pushes account changes to the host activity; this needs onAttach to have run, since
	 * mActivity is only set there.
	 */
	protected void onAccountUpdate(LoginResult info) {
		mActivity.onAccountUpdate(info);
	}

	public void onAccountUpdate(Tstuacct account) {
		mAccountInfo.stuacct = account;
		onAccountUpdate(mAccountInfo);
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// The cast requires the host to be a MainActivity; any other activity throws a
		// ClassCastException here.
		mActivity = (MainActivity) a;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debuger.log(TAG, "onCreateView");
		View view = inflateView(inflater, container, savedInstanceState);

		// Every subclass layout must contain a Spinner with the id personal_subjects.
		Spinner subjectSpinner = (Spinner) view.findViewById(R.id.personal_subjects);

		// where each of fragments starts the subject first
		mSubject = setupSubjects(subjectSpinner);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	protected abstract View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void onSubjectSelected(Tsubject sub);

	/**
	 * Keeps the subjects offered in this module: students with studentTowho 1 use school subjects
	 * whose status is 12, and others use area subjects. A subject matching several entries is
	 * added once per match, and the order follows subjectList.
	 */
	private ArrayList<Tsubject> filterSubjects() {
		ArrayList<Tsubject> temp = new ArrayList<Tsubject>();
		if (mAccountInfo.student.studentTowho == 1) {// filter by school subjects
			for (Tsubject sub : mAccountInfo.subjectList) {
				for (Tschsubject schSub : mAccountInfo.schsubjectList) {
					if (schSub.schsubjectModule == getModule() && schSub.subjectId == sub.subjectId
							&& schSub.schsubjectStatus == 12) {
						temp.add(sub);
					}
				}
			}
		} else {// filter by area subjects
			for (Tsubject sub : mAccountInfo.subjectList) {
				for (Tareasubject areaSub : mAccountInfo.areasubjectList) {
					if (areaSub.areasubjectModule == getModule() && areaSub.subjectId == sub.subjectId) {
						temp.add(sub);
					}
				}
			}
		}
		return temp;
	}

	private Tsubject setupSubjects(Spinner subjectSpinner) {
		final ArrayList<Tsubject> subList = filterSubjects();

		subjectSpinner.setPopupBackgroundResource(R.color.subject_bcg);
		subjectSpinner.setDropDownVerticalOffset((int) getResources().getDimension(R.dimen.subject_spacing));
		subjectSpinner.setAdapter(new SubjectAdapter(getActivity(), subList));

		// listing events
		subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 外部传进的模块module, 在当前模块中, 有不同的科目,如生物
				Debuger.log(TAG, "onSubjectSelected from ItemSelected");
				// position indexes subList, the same list the adapter shows, so the chosen
				// Tsubject matches the tapped row.
				Tsubject sub = subList.get(position);
				onSubjectSelected(sub);
				// Saved after the callback, so the next creation of this module's fragment
				// restores the same subject.
				mSelectionPref.setSubjectPosition(getModule(), position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		// preset selection
		int modulePos = mSelectionPref.getSelectedSubject(getModule());

		Tsubject sub = null; // none when the account has no subject in this module
		Debuger.log(TAG, "setSelection :" + modulePos);
		// Example: a saved position of 3 with only two subjects falls back to index 0; with no
		// subjects nothing is selected and null is returned.
		if (modulePos >= 0 && modulePos < subList.size()) {
			sub = subList.get(modulePos);
			subjectSpinner.setSelection(modulePos);
		} else if (subList.size() > 0) {
			sub = subList.get(0);
			subjectSpinner.setSelection(0);
		}
		return sub;
	}

	/** 模块代号 */
	public abstract int getModule();
	
}
