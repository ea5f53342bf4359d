/*
 * Reply telling whether a phone number and real-name data exist on the server; these flags are
 * strings, not booleans, like RESULT.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 手机号、实名数据是否存在DTO
 */

public class CheckHasVerifiedDTO {

    private String RESULT;
    private String MSG;
    private String isSjhExist;
    private String isRealInfoExist;

    public String getRESULT() {
        return RESULT;
    }

    public String getMSG() {
        return MSG;
    }

    public String getIsSjhExist() {
        return isSjhExist;
    }

    public String getIsRealInfoExist() {
        return isRealInfoExist;
    }
}
