package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PostContent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One message of a conversation: the participant who wrote it and the images of its body loaded
 * so far.
 */
public class ConversationData implements Serializable, PostContent {

    /**
     * This value is fixed so that instances serialized by one build still read back after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This list starts empty and is never null. Images are appended in the order
     * addImageBeanToFinished is called.
     */
    public ArrayList<ImageBean> mBeansFinished = new ArrayList<ImageBean>();
    private Participant participant;

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        // This returns the live list, not a copy, so changes made by a caller show here.
        return mBeansFinished;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        mBeansFinished.add(imageBean);
    }
}
