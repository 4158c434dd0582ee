package com.briverex.itime.api.result;

/**
 * 设备信息
 */
public class DeviceInfo {

    private String oaid;
    private String channel;
    /**
     * 0: Android
     */
    private String os;
    private String mac;
    private String androidId;
    private String model;
    private String manufacturer;
    private String product;
    private String device;
    private int width;
    private int height;

    public String getOaid() {
        return oaid;
    }

    public String getChannel() {
        return channel;
    }

    public String getOs() {
        return os;
    }

    public String getMac() {
        return mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProduct() {
        return product;
    }

    public String getDevice() {
        return device;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 设备的主要信息（厂商、型号、渠道、屏幕尺寸），用于复制给客服排查问题
     */
    public String getCoreInfo() {
        return manufacturer + " " + model + " (" + device + "), channel: " + channel
                + ", screen: " + width + "x" + height;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
