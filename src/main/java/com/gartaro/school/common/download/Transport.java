/*
 * Contract for getting a message object through a Connection.
 */
package com.gartaro.school.common.download;

import android.content.Context;

public interface Transport {
    Object getMsg(Context context, Connection connection, final Object bundle,
                  final String[] str);
}
