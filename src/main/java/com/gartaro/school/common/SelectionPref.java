package com.gartaro.school.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's last selections: subject per module, chapter and teacher per subject, challenge difficulty.
 */
public class SelectionPref {
	private static final String NAME = "yd.school.selection";
	private static final String SUBJECT = "subject.position";
	private static final String CHAPTER = "chapter.position";
	private static final String TEACHER = "teacher.position";
	private static final String CHALLENGE_DIFF = "challenge.diff";

	private SharedPreferences shares;

	public SelectionPref(Context context) {
		shares = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private void put(String key, int value) {
		shares.edit().putInt(key, value).commit();
	}

	/** Forgets the teacher chosen for every subject. */
	public void resetTeacherSelection() {
		SharedPreferences.Editor edit = shares.edit();
		for (String key : shares.getAll().keySet()) {
			if (key.startsWith(TEACHER)) {
				edit.remove(key);
			}
		}
		edit.commit();
	}

	public void setChapterPosition(int subjectId, int position) {
		put(CHAPTER + subjectId, position);
	}

	/** -1 when none is stored. */
	public int getSelectedChapter(int subjectId) {
		return shares.getInt(CHAPTER + subjectId, -1);
	}

	/** Seek bar position 0..9. */
	public int getChallengeDiff() {
		return shares.getInt(CHALLENGE_DIFF, 0);
	}

	public void setChallengeDiff(int diff) {
		put(CHALLENGE_DIFF, diff);
	}

	public void setSubjectPosition(int module, int position) {
		put(SUBJECT + module, position);
	}

	/** -1 when none is stored. */
	public int getSelectedSubject(int module) {
		return shares.getInt(SUBJECT + module, -1);
	}

	public void setTeacherPosition(int subjectId, int position) {
		put(TEACHER + subjectId, position);
	}

	/** The first teacher (0) when none is stored, so a subject's courses load at once. */
	public int getSelectedTeacher(int subjectId) {
		return shares.getInt(TEACHER + subjectId, 0);
	}
}
