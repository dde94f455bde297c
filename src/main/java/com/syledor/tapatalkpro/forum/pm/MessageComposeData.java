package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.PostContent;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * What the compose screen starts from: the conversation or message answered, its subject, the
 * quoted text with its source and sender, and the prefilled recipients.
 */
public class MessageComposeData {
    private String id;
    private String subject;
    private String quoteContent;
    private PostContent quoteSource;
    /**
     * It is read back only as the quote title.
     */
    private String sender;
    /**
     * This stays null unless it is set, and the getter passes it on as is.
     */
    private ArrayList<UserBean> recipients;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The quoted text; none gives "", so the body can be built without a check. */
    public String getQuoteContent() {
        return quoteContent == null ? "" : quoteContent;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    public PostContent getQuoteSource() {
        return quoteSource;
    }

    public void setQuoteSource(PostContent quoteSource) {
        this.quoteSource = quoteSource;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /** The quote is headed by the name of the one who wrote it. */
    public String getQuoteTitle() {
        return sender;
    }

    public ArrayList<UserBean> getRecipients() {
        return recipients;
    }

    public void setRecipients(ArrayList<UserBean> recipients) {
        this.recipients = recipients;
    }
}
