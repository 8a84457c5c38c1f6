/*
 * Describes one doubt raised in a live class, tied to the class by liveStreamingId. The asker and
 * the time come as text, as the server sends them.
 */
package com.selsavan.livestream.dto;

import java.io.Serializable;

/**
 * A doubt asked during a live class: a text, or a voice comment in the upload store.
 */
public class LiveStreamingDoubtDto implements Serializable {

    /**
     * Matches the liveStreamingId of a LiveStreamingDto.
     */
    private Integer liveStreamingId;
    private String doubt;
    private String audioPath;
    private String askedBy;
    private String askedAt;

    public Integer getLiveStreamingId() {
        return liveStreamingId;
    }

    public String getDoubt() {
        return doubt;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAskedBy() {
        return askedBy;
    }

    public String getAskedAt() {
        return askedAt;
    }
}
