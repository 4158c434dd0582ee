package com.briverex.itime.api.result;

import java.util.List;

/**
 * 请求失败：服务器返回的非 0 code，或网络异常
 */
public class ResultError {

    /**
     * 找不到服务器
     */
    public static final int UNKNOWN_HOST = 1002;
    /**
     * 无权操作，data 中是被拒绝的数据
     */
    public static final int CODE_PERMISSION_DENY = 403;

    private int code;
    private String message;
    private Throwable exception;
    private List<?> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    public List<?> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
