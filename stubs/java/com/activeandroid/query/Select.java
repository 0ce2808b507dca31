// Stand-in for ActiveAndroid (not served here): reads the rows of a Model's table that match a where clause.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each Model class has a table in an in-memory database, made on first use: an Id column and one
 * typed column per @Column field. Nothing in the app stores a Model, so the tables start empty.
 */
public class Select {
	private static SQLiteDatabase sDb;
	private Class<? extends Model> mType;
	private String mWhere;
	private Object[] mArgs = {};

	public Select from(Class<? extends Model> type) {
		mType = type;
		return this;
	}

	/** clause uses ? for each of args, which are bound as values. */
	public Select where(String clause, Object... args) {
		mWhere = clause;
		mArgs = args;
		return this;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static synchronized SQLiteDatabase db() {
		if (sDb == null || !sDb.isOpen()) {
			sDb = SQLiteDatabase.create(null);
		}
		return sDb;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		Table table = mType.getAnnotation(Table.class);
		String name = table != null ? table.name() : mType.getSimpleName();
		List<Field> fields = columns(mType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (Id INTEGER PRIMARY KEY");
		for (Field f : fields) {
			Class<?> t = f.getType();
			sql.append(", \"").append(f.getAnnotation(Column.class).name()).append(t == String.class ? "\" TEXT"
					: t == float.class || t == double.class || t == Float.class || t == Double.class ? "\" REAL" : "\" INTEGER");
		}
		db().execSQL(sql.append(')').toString());
		sql.setLength(0);
		sql.append("SELECT * FROM \"").append(name).append('"');
		if (mWhere != null) {
			sql.append(" WHERE ").append(mWhere);
		}
		// Binds each arg with its own type (a number as a number, null as NULL).
		Cursor c = db().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				for (int i = 0; i < mArgs.length; i++) {
					DatabaseUtils.bindObjectToProgram(query, i + 1, mArgs[i]);
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql.toString(), null, null);
		List<T> rows = new ArrayList<>();
		try {
			Field id = Model.class.getDeclaredField("mId");
			id.setAccessible(true);
			while (c.moveToNext()) {
				T row = (T) mType.newInstance();
				id.set(row, c.getLong(c.getColumnIndex("Id")));
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
					Class<?> t = f.getType();
					if (c.isNull(i)) {
						continue;
					} else if (t == int.class || t == Integer.class) {
						f.set(row, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(row, c.getLong(i));
					} else if (t == float.class || t == Float.class) {
						f.set(row, c.getFloat(i));
					} else if (t == double.class || t == Double.class) {
						f.set(row, c.getDouble(i));
					} else {
						f.set(row, c.getString(i));
					}
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return rows;
	}
}
