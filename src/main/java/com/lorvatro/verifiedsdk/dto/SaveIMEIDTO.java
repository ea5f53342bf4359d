/*
 * Reply to saving a device id, holding only RESULT and MSG, filled by Gson.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 登记设备号DTO
 */

public class SaveIMEIDTO {

    private String RESULT;
    private String MSG;

    public String getRESULT() {
        return RESULT;
    }

    public String getMSG() {
        return MSG;
    }
}
