/*
 * Reply of the device check; loadAuthInfo treats any isImeiExist other than "true" as an
 * unregistered device.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 设备号是否已登记DTO
 */

public class CheckIMEIDTO {

    private String RESULT;
    private String MSG;
    private String isImeiExist;

    public String getRESULT() {
        return RESULT;
    }

    public String getMSG() {
        return MSG;
    }

    public String getIsImeiExist() {
        return isImeiExist;
    }
}
