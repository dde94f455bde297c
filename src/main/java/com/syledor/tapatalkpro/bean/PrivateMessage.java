/*
 * Holds one private message, filled field by field through setters; recipients have no setter and
 * are added through the live list that getMsgTo returns. Two helpers join names with ';':
 * getMsgToString joins the recipients, and getReplyAllString joins the sender and recipients but
 * skips one user. As PostContent it gathers loaded images in the public mBeansFinished list.
 * getImageBeansFinished returns that same list, so images added through either path end up
 * together.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A forum private message of the inbox or the sent box: sender, recipients, subject and body.
 */
public class PrivateMessage implements Serializable, PostContent {

    private static final long serialVersionUID = 1L;

    /** The images of the body loaded so far. */
    public ArrayList<ImageBean> mBeansFinished = new ArrayList<ImageBean>();

    private String msgId;
    private int msgState;
    private boolean inbox;
    private String msgFrom;
    private String msgFromId;
    private String msgSubject;
    private String textBody;
    private String iconUrl;
    private ArrayList<String> msgTo = new ArrayList<String>();

    public String getMsgId() {
        return msgId;
    }

    public void setMsgid(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    /** True for a received message, false for a sent one. */
    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    /** The sender's avatar. */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The recipients' user names. */
    public ArrayList<String> getMsgTo() {
        // Returns the stored list itself, not a copy, so adding names here changes the message.
        return msgTo;
    }

    /** The recipients' user names joined by ';'. */
    public String getMsgToString() {
        // A ';' goes before every name except the first, so ["ann","bob"] gives "ann;bob" and an
        // empty list gives "".
        StringBuilder names = new StringBuilder();
        for (String name : msgTo) {
            if (names.length() > 0) {
                names.append(';');
            }
            names.append(name);
        }
        return names.toString();
    }

    /** The sender and the recipients but the given user, joined by ';'. */
    public String getReplyAllString(String userName) {
        StringBuilder names = new StringBuilder();
        ArrayList<String> all = new ArrayList<String>();
        // The sender goes in first, so the sender leads the result. Recipients follow in their
        // stored order, and the same name listed twice stays twice.
        all.add(msgFrom);
        all.addAll(msgTo);
        for (String name : all) {
            // Drops a null sender and every copy of userName, matched case-sensitively. For
            // example, from "ann", to ["bob","me"], userName "me" gives "ann;bob". A null userName
            // drops only null names.
            if (name == null || name.equals(userName)) {
                continue;
            }
            if (names.length() > 0) {
                names.append(';');
            }
            names.append(name);
        }
        return names.toString();
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return mBeansFinished;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        mBeansFinished.add(imageBean);
    }
}
