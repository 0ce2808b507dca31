// Stand-in for ActiveAndroid (not served here): turns a field type into a value SQLite can store and back.
package com.activeandroid.serializer;

import com.activeandroid.util.SQLiteUtils;

public abstract class TypeSerializer {
	public abstract Class<?> getDeserializedType();

	public abstract SQLiteUtils.SQLiteType getSerializedType();

	public abstract Object serialize(Object data);

	public abstract Object deserialize(Object data);
}
