/*
 * Holds the reply to an answer check: a message, a result, whether the answers were right, and
 * attempt counts. Each has a getter and setter and no other logic.
 */
package com.lorvatro.verifiedsdk.dto;

/**
 * 检测验证问题服务返回DTO
 */

public class CheckQuestionDTO {

    /**
     * MSG : null *
     * RESULT : 0 *
     * canAnswerTimes : 0 *(剩余可答题次数)
     * isTrue : 是否答对
     * remainTimes : 1
     * usedTimes : 0 *(已用次数)
     */

    private String MSG;
    private String RESULT;
    private String canAnswerTimes;
    /**
     * isTrue is text, not a boolean, so callers compare strings.
     */
    private String isTrue;
    /**
     * remainTimes is the only int field; canAnswerTimes and usedTimes are Strings and need parsing
     * before any arithmetic.
     */
    private int remainTimes;
    private String usedTimes;

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getCanAnswerTimes() {
        return canAnswerTimes;
    }

    public void setCanAnswerTimes(String canAnswerTimes) {
        this.canAnswerTimes = canAnswerTimes;
    }

    public String getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(String isTrue) {
        this.isTrue = isTrue;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public String getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(String usedTimes) {
        this.usedTimes = usedTimes;
    }
}
