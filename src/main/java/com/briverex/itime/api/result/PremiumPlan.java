package com.briverex.itime.api.result;

import java.io.Serializable;
import com.briverex.itime.api.result.enums.PremiumDurationType;

/**
 * 高级版方案
 */
public class PremiumPlan implements Serializable {

    private int id;
    /**
     * 价格，单位：分
     */
    private int feeInFen;
    /**
     * 显示的价格
     */
    private String formattedPrice;
    private PremiumDurationType durationType;
    /**
     * 方案名称
     */
    private String promotionContent;
    private String googleProductId;

    public int getId() {
        return id;
    }

    public int getFeeInFen() {
        return feeInFen;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public PremiumDurationType getDurationType() {
        return durationType;
    }

    public String getPromotionContent() {
        return promotionContent;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFeeInFen(int feeInFen) {
        this.feeInFen = feeInFen;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setDurationType(PremiumDurationType durationType) {
        this.durationType = durationType;
    }

    public void setPromotionContent(String promotionContent) {
        this.promotionContent = promotionContent;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }
}
