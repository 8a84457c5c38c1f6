/*
 * Names one tag of a video; VideoDTO keeps a list of these.
 */
package com.selsavan.videolib.videoliblogindetail.video.domain;

public class Tag {

    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
