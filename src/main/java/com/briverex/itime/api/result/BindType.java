package com.briverex.itime.api.result;

/**
 * 账号已绑定的登录方式
 */
public class BindType {

    /**
     * phone 或 wechat
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
