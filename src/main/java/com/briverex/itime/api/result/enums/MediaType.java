/*
 * The kinds of media: a picture or a video.
 */
package com.briverex.itime.api.result.enums;

public enum MediaType {
    PICTURE,
    VIDEO,
}
