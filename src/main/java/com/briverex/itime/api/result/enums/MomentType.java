package com.briverex.itime.api.result.enums;

/**
 * Kind of a moment. Stored and sent by name (see MomentTypeConverter), so names must not change.
 */
public enum MomentType {

    /**
     * 倒数日
     */
    COUNTDOWN,
    /**
     * 正数日
     */
    COUNT,
    /**
     * 生日
     */
    BIRTHDAY,
    /**
     * 纪念日
     */
    ANNIVERSARY,
    /**
     * 时间进度
     */
    TIME_PROGRESS,
    /**
     * 时间统计
     */
    TIME_USAGE,
}
