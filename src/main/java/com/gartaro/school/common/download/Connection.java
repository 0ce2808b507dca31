package com.gartaro.school.common.download;

/**
 * The connection handed to Transport.getMsg.
 */
public interface Connection {
}
