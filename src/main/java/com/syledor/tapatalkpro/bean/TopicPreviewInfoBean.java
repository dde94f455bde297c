/*
 * Holds the address of a feed card's preview image with its original width and height, and is
 * serialized along with the Topic that holds it.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The preview image of a feed card.
 */
public class TopicPreviewInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originUrl;
    private int originImgWidth;
    private int originImgHeight;

    public String getOriginUrl() {
        return originUrl;
    }

    public int getOriginImgWidth() {
        return originImgWidth;
    }

    public int getOriginImgHeight() {
        return originImgHeight;
    }


}
