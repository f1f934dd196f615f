/*
 * Error payload that carries both spellings of the code and message fields.
 */
package com.lanvezo.ott.data.model;

public class ErrorData {
    public String ErrorCode;
    public String benefit;
    public String msg;
    public String message;
    public String errorCode;
    public String code;

    public ErrorData(){

    }

    /**
     * Copies code into errorCode and code, and msg into message and msg; ErrorCode and benefit
     * stay null.
     */
    public ErrorData(String code, String msg){
        this.errorCode = code;
        this.message = msg;
        this.code = code;
        this.msg = msg;
    }
}
