package com.briverex.itime.api.result;

import java.io.Serializable;
import org.joda.time.DateTime;

/**
 * 高级版信息（服务器 premium/info 或 Google Play 购买记录）
 */
public class Premium implements Serializable {

    /**
     * 到期时间
     */
    private DateTime expireAt;
    /**
     * 购买的方案
     */
    private PremiumPlan premiumPlan;
    /**
     * 支付渠道，如 wechat
     */
    private String billService;

    public DateTime getExpireAt() {
        return expireAt;
    }

    public PremiumPlan getPremiumPlan() {
        return premiumPlan;
    }

    public String getBillService() {
        return billService;
    }

    public void setExpireAt(DateTime expireAt) {
        this.expireAt = expireAt;
    }

    public void setPremiumPlan(PremiumPlan premiumPlan) {
        this.premiumPlan = premiumPlan;
    }

    public void setBillService(String billService) {
        this.billService = billService;
    }
}
