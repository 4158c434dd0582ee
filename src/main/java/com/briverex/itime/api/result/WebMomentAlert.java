/*
 * Holds one reminder for sync, tied to its moment by momentUuid rather than by a local id; values
 * pass through unchanged.
 */
package com.briverex.itime.api.result;

/**
 * 服务器上的提醒
 */
public class WebMomentAlert {

    private String momentUuid;
    /**
     * Boxed, so it can be null when unset.
     */
    private Long duration;
    private String content;

    public String getMomentUuid() {
        return momentUuid;
    }

    public Long getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }

    public void setMomentUuid(String momentUuid) {
        this.momentUuid = momentUuid;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
