// Stand-in for ActiveAndroid (not served here): the SQLite column types.
package com.activeandroid.util;

public final class SQLiteUtils {
	public enum SQLiteType { INTEGER }
}
