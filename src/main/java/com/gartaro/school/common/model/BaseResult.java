/*
 * Serializable base result carrying a success flag and a message text.
 */
package com.gartaro.school.common.model;

import java.io.Serializable;

public class BaseResult implements Serializable{

    public boolean success;
    public String message;
}
