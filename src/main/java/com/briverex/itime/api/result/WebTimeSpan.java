/*
 * Holds one focus period for sync, identified by its own uuid and tied to its moment by
 * momentUuid. The getters and setters pass values through unchanged, so duration is stored as
 * given and is never computed from startAt and finishAt. With GsonUtil's Gson, duration is written
 * as a count of milliseconds.
 */
package com.briverex.itime.api.result;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * 服务器上的专注时段
 */
public class WebTimeSpan {

    private String uuid;
    private String momentUuid;
    private DateTime startAt;
    private DateTime finishAt;
    /**
     * A null duration is written as JSON null by DurationAdapter and read back as null.
     */
    private Duration duration;
    /**
     * 删除时间
     */
    private DateTime deleteAt;

    public String getUuid() {
        return uuid;
    }

    public String getMomentUuid() {
        return momentUuid;
    }

    public DateTime getStartAt() {
        return startAt;
    }

    public DateTime getFinishAt() {
        return finishAt;
    }

    public Duration getDuration() {
        return duration;
    }

    public DateTime getDeleteAt() {
        return deleteAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMomentUuid(String momentUuid) {
        this.momentUuid = momentUuid;
    }

    public void setStartAt(DateTime startAt) {
        this.startAt = startAt;
    }

    public void setFinishAt(DateTime finishAt) {
        this.finishAt = finishAt;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setDeleteAt(DateTime deleteAt) {
        this.deleteAt = deleteAt;
    }
}
