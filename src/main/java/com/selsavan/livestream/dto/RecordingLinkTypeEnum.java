/*
 * Lists the three places a recording can be kept.
 */
package com.selsavan.livestream.dto;

/**
 * Where a live class's recording is kept.
 */
public enum RecordingLinkTypeEnum {
    Youtube,
    Vimeo,
    Rtmp
}
