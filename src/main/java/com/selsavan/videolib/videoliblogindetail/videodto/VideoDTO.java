/*
 * Describes one library video, read through getters only. The text fields come as the server sends
 * them.
 */
package com.selsavan.videolib.videoliblogindetail.videodto;

import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;

import java.util.List;

/**
 * A video of the video library: where it is stored (uploadType, videoPath) and what it shows.
 */
public class VideoDTO {

    private Integer videoId;
    private String videoTitle;
    private String aboutVideo;
    /**
     * Has no initializer, so it may be null.
     */
    private List<Tag> tags;
    private String uploadType;
    private String videoPath;
    private String thumbnailPath;
    private String uploadDate;
    private Integer videoCount;

    public Integer getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getAboutVideo() {
        return aboutVideo;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getUploadType() {
        return uploadType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public Integer getVideoCount() {
        return videoCount;
    }
}
