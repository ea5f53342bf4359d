/*
 * Reply telling whether a name and an ID number belong together; Gson fills RESULT, MSG and isTrue
 * as strings.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 姓名与身份证号是否对应DTO
 */

public class CheckSupportDTO {

    private String RESULT;
    private String MSG;
    private String isTrue;

    public String getRESULT() {
        return RESULT;
    }

    public String getMSG() {
        return MSG;
    }

    public String getIsTrue() {
        return isTrue;
    }
}
