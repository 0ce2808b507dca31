/*
 * Body for the bind call; ClassCodeActivity sets only code, so stage and areaId stay 0 and info
 * stays null.
 */
package com.gartaro.school.common.preceding.signup;

public class BindRequest {

    public String code;

    public String info;

    public int stage;

    public int areaId;

    public BindRequest(String code) {
        this.code = code;
    }
}
