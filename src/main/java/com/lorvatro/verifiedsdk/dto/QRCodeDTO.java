/*
 * Reply for the electronic identity QR code, carrying uuidCode and yhid next to RESULT and MSG,
 * all read from JSON keys of the same names.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 电子身份二维码DTO
 */

public class QRCodeDTO {

    private String RESULT;
    private String MSG;
    private String yhid;
    private String uuidCode;

    public String getRESULT() {
        return RESULT;
    }

    public String getMSG() {
        return MSG;
    }

    public String getYhid() {
        return yhid;
    }

    public String getUuidCode() {
        return uuidCode;
    }
}
