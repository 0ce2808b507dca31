/*
 * Spinner adapter showing each subject's name in list order, so a spinner position matches the
 * same index in the subject list.
 */
package com.gartaro.school.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.gartaro.school.common.model.source.Tsubject;

import java.util.ArrayList;

/**
 * Spinner adapter listing the subjects' names, in the list's order.
 */
public class SubjectAdapter extends ArrayAdapter<String> {

	public SubjectAdapter(Context context, ArrayList<Tsubject> subjects) {
		super(context, android.R.layout.simple_spinner_item, names(subjects));
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Copies subjectName from each subject into a new list; an empty subject list gives an empty
	 * spinner.
	 */
	private static ArrayList<String> names(ArrayList<Tsubject> subjects) {
		ArrayList<String> names = new ArrayList<String>();
		for (Tsubject sub : subjects) {
			names.add(sub.subjectName);
		}
		return names;
	}
}
