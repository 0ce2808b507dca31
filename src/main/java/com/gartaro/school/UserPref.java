/*
 * Wraps a private preferences file holding the last account, a password per account, a
 * first-launch flag and per-node course ratings; each write commits synchronously.
 */
package com.gartaro.school;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPref
{
	private final String COURSE_RATING = "course.rating";
	private final String USER_ACCOUNT = "user.account";
	private final String USER_PWD = "user.pwd";
	private static final String NAME = "yd.school.user";

	private SharedPreferences shares;

	public UserPref(Context context)
	{
		shares = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void setUserAccount(String account, String password)
	{
		SharedPreferences.Editor edit = shares.edit();
		edit.putString(USER_ACCOUNT, account);
		// The password key appends the account to USER_PWD, e.g. account "a1" gives key
		// "user.pwda1", so each account keeps its own entry.
		edit.putString(USER_PWD + account, password);
		edit.commit();
	}

	/**
	 * Reads the flag and then stores false, so only the first call on a fresh preferences file
	 * returns true.
	 */
	public boolean isFirstTime()
	{
		String key = "first.time";
		boolean value = shares.getBoolean(key, true);
		
		SharedPreferences.Editor edit = shares.edit();
		edit.putBoolean(key, false);
		edit.commit();
		
		return value;
	}

	public String getUserAccount()
	{
		return shares.getString(USER_ACCOUNT, "");
	}

	public String getUserPwd(String account)
	{
		// An empty account returns "" without reading the file.
		return account.equals("") ? "" : shares.getString(USER_PWD + account, "");
	}

	public float getRating(int nodeId)
	{
		// A value of -1 means no rating has been stored for that node.
		return shares.getFloat(COURSE_RATING + nodeId, -1f);
	}

	public void setRating(int nodeId, float rating)
	{
		SharedPreferences.Editor edit = shares.edit();
		edit.putFloat(COURSE_RATING + nodeId, rating);
		edit.commit();
	}

}
