/*
 * Holds the RESULT value of a status-change reply as a String, with a plain getter and setter.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 授权状态变更 DTO
 */

public class ChangeStatusDTO {

    /**
     * RESULT : true
     */

    private String RESULT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
