package com.briverex.itime.api.result;

/**
 * 服务器上的黄历，字段与 Huangli 相同
 */
public class WebHuangLi {

    private Integer year;
    private Integer month;
    private Integer dayOfMonth;
    /**
     * 宜
     */
    private String suit;
    /**
     * 忌
     */
    private String avoid;
    private String festival;
    private Integer lunarYear;
    private Integer lunarMonth;
    private Integer lunarDayOfMonth;
    private String lMonth;
    private String lDayOfMonth;
    private String gzDate;
    private String gzMonth;
    private String gzYear;
    private Boolean isBigMonth;
    private String animal;
    private String solarTerm;
    private String cnDayOfWeek;
    private String type;
    private String term;
    private String desc;
    private Integer status;

    public Integer getYear() {
        return year;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getDayOfMonth() {
        return dayOfMonth;
    }

    public String getSuit() {
        return suit;
    }

    public String getAvoid() {
        return avoid;
    }

    public String getFestival() {
        return festival;
    }

    public Integer getLunarYear() {
        return lunarYear;
    }

    public Integer getLunarMonth() {
        return lunarMonth;
    }

    public Integer getLunarDayOfMonth() {
        return lunarDayOfMonth;
    }

    public String getLMonth() {
        return lMonth;
    }

    public String getLDayOfMonth() {
        return lDayOfMonth;
    }

    public String getGzDate() {
        return gzDate;
    }

    public String getGzMonth() {
        return gzMonth;
    }

    public String getGzYear() {
        return gzYear;
    }

    public Boolean getIsBigMonth() {
        return isBigMonth;
    }

    public String getAnimal() {
        return animal;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public String getCnDayOfWeek() {
        return cnDayOfWeek;
    }

    public String getType() {
        return type;
    }

    public String getTerm() {
        return term;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getStatus() {
        return status;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setDayOfMonth(Integer dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public void setAvoid(String avoid) {
        this.avoid = avoid;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setLunarYear(Integer lunarYear) {
        this.lunarYear = lunarYear;
    }

    public void setLunarMonth(Integer lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setLunarDayOfMonth(Integer lunarDayOfMonth) {
        this.lunarDayOfMonth = lunarDayOfMonth;
    }

    public void setLMonth(String lMonth) {
        this.lMonth = lMonth;
    }

    public void setLDayOfMonth(String lDayOfMonth) {
        this.lDayOfMonth = lDayOfMonth;
    }

    public void setGzDate(String gzDate) {
        this.gzDate = gzDate;
    }

    public void setGzMonth(String gzMonth) {
        this.gzMonth = gzMonth;
    }

    public void setGzYear(String gzYear) {
        this.gzYear = gzYear;
    }

    public void setIsBigMonth(Boolean isBigMonth) {
        this.isBigMonth = isBigMonth;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

    public void setCnDayOfWeek(String cnDayOfWeek) {
        this.cnDayOfWeek = cnDayOfWeek;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
