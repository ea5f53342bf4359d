/*
 * Generic reply that holds only RESULT and MSG, filled by Gson from keys of the same names.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 通用返回DTO
 */

public class ResultDTO {

    private String RESULT;
    private String MSG;

    public String getRESULT() {
        return RESULT;
    }

    public String getMSG() {
        return MSG;
    }
}
