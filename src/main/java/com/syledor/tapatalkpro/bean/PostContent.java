package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * Content shown with its images (a post, a message): the images loaded so far, for the gallery.
 */
public interface PostContent {

    /**
     * The implementations shown return their live list, not a copy, so changes show through it.
     */
    ArrayList<ImageBean> getImageBeansFinished();

    void addImageBeanToFinished(ImageBean imageBean);
}
