/*
 * Lets ActiveAndroid store java.sql.Timestamp fields as INTEGER columns, as epoch milliseconds via
 * getTime and the Timestamp(long) constructor.
 */
package com.gartaro.school.common.model;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.SQLiteUtils;

import java.sql.Timestamp;

public class TimestampSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return Timestamp.class;
    }

    @Override
    public SQLiteUtils.SQLiteType getSerializedType() {
        return SQLiteUtils.SQLiteType.INTEGER;
    }

    @Override
    public Long serialize(Object data) {
        // Null passes through in both directions; precision below a millisecond is dropped.
        return data == null ? null : ((Timestamp)data).getTime();
    }

    @Override
    public Timestamp deserialize(Object data) {
        return data == null ? null : new Timestamp((Long)data);
    }
}
