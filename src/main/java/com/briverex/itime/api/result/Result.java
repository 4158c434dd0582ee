package com.briverex.itime.api.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器的统一返回：code 为 0 表示成功，数据总在 data 列表中
 */
public class Result<T> {

    private int code;
    private String message;
    private List<T> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean isOK() {
        return code == 0;
    }
}
