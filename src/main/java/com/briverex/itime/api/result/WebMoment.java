/*
 * Holds one moment as exchanged with the server; every field has a plain getter and setter, and
 * nothing is checked or derived, so any value, null included, is kept as given. Each field has a
 * Moment entity field of the same name and type. The int fields read 0 until set, while the object
 * fields stay null. With the Gson from GsonUtil, LocalDate is written as yyyy-MM-dd text,
 * LocalTime as its toString text, and DateTime through DateTimeAdapter.
 */
package com.briverex.itime.api.result;

import java.io.Serializable;
import com.briverex.itime.api.result.enums.MomentType;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * 服务器上的计时
 */
public class WebMoment implements Serializable {

    /**
     * Boxed, so it stays null until set.
     */
    private Long id;
    private String uuid;
    private String name;
    private String note;
    private String image;
    private MomentType type;
    /**
     * In Moment, the field of this name reads 0 as no repeat, a positive n as every n days, and
     * -1, -2 and -3 as weekly, monthly and yearly.
     */
    private int periodType;
    /**
     * Moment's field of this name treats 1 as a lunar date when a yearly moment is rolled forward.
     */
    private int dateType;
    private LocalDate solarDate;
    /**
     * Moment.getTargetDate prefers sourceSolarDate over solarDate when both are set.
     */
    private LocalDate sourceSolarDate;
    private LocalDate startDate;
    private LocalTime time;
    private DateTime pauseAt;
    /**
     * 删除时间
     */
    private DateTime deleteAt;
    /**
     * 更新时间
     */
    private DateTime updateAt;
    /**
     * 创建日期
     */
    private DateTime createAt;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getImage() {
        return image;
    }

    public MomentType getType() {
        return type;
    }

    public int getPeriodType() {
        return periodType;
    }

    public int getDateType() {
        return dateType;
    }

    public LocalDate getSolarDate() {
        return solarDate;
    }

    public LocalDate getSourceSolarDate() {
        return sourceSolarDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalTime getTime() {
        return time;
    }

    public DateTime getPauseAt() {
        return pauseAt;
    }

    public DateTime getDeleteAt() {
        return deleteAt;
    }

    public DateTime getUpdateAt() {
        return updateAt;
    }

    public DateTime getCreateAt() {
        return createAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(MomentType type) {
        this.type = type;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setSolarDate(LocalDate solarDate) {
        this.solarDate = solarDate;
    }

    public void setSourceSolarDate(LocalDate sourceSolarDate) {
        this.sourceSolarDate = sourceSolarDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    public void setPauseAt(DateTime pauseAt) {
        this.pauseAt = pauseAt;
    }

    public void setDeleteAt(DateTime deleteAt) {
        this.deleteAt = deleteAt;
    }

    public void setUpdateAt(DateTime updateAt) {
        this.updateAt = updateAt;
    }

    public void setCreateAt(DateTime createAt) {
        this.createAt = createAt;
    }
}
