/*
 * Two aspect ratios for media: 9:16 and 8:5.
 */
package com.briverex.itime.api.result.enums;

/**
 * 素材的宽高比
 */
public enum MediaRatio {
    RATIO_9_16,
    RATIO_8_5,
}
