// Stand-in for ActiveAndroid (not served here): the base of stored models.
package com.activeandroid;

public abstract class Model {
	// Transient, so Gson and Java serialization of the subclasses never see it.
	private transient Long mId;

	/** The row id once read from the database, else null. */
	public final Long getId() {
		return mId;
	}
}
