package com.syledor.tapatalkpro.action.blog;

/**
 * What the compose screen sends: recipients, subject and body as bytes, the message or
 * conversation it answers (id), and the forum attachments with their group.
 */
public class SendRequest {
    /**
     * Read only by replyConversation, replyMessage and forwardMessage.
     */
    public String id;
    public byte[][] recipients;
    public byte[] subject;
    public byte[] content;
    public String groupId;
    /**
     * May be null; it is then sent as an empty array.
     */
    public String[] attachmentIds;
}
