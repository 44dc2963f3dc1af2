// Stand-in for the Qiniu RTC SDK's internal OperationResult (com.qiniu.droid.rtc.common), which is
// not served here: an error code (0 for success) and its message, as the engine's steps return it.
package com.qiniu.droid.rtc.common;

public class OperationResult implements ResultStatus {
    private final int code;
    private final String message;

    public OperationResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OperationResult{code=" + code + ", message=" + message + "}";
    }
}
