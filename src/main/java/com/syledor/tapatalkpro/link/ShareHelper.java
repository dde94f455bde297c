/*
 * Builds share text for blogs, subforums, and topics or posts, then shows the system share
 * chooser. Blog and topic links either point at the original page or are wrapped in a fixed
 * redirect endpoint with share_tid, share_fid and share_type parameters. urlEncode prepares the
 * embedded blog URL for that wrapping. The subforum and topic choosers also offer a VIEW intent
 * for the same link as an initial choice.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.action.ForumStatusAction;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class ShareHelper {

    /**
     * Form-encodes in UTF-8 and then also escapes dots, so "a.b c" gives "a%2Eb+c". If the charset
     * is rejected, it returns the empty string.
     */
    public static String urlEncode(String s) {
        String encode;
        try {
            encode = URLEncoder.encode(s, "UTF-8").replace(".", "%2E");
        }
        catch (UnsupportedEncodingException e) {
            encode = "";
            e.printStackTrace();
        }
        return encode;
    }

    public static void shareBlog(Context context, BlogListItem bean, String forumId, String siteUrl, boolean directLink) {

        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_SEND);
        localIntent.setType("text/plain");
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        localIntent.putExtra(Intent.EXTRA_SUBJECT, bean.getBlogTitle());
        // directLink shares the blog's own address: its stored shared link if present, otherwise
        // the site URL joined to "?p=" and the blog id. For example, "site" and 42 give
        // "site/?p=42", and "site/" gives "site/?p=42" as well.
        if(directLink){
            String url;
            if(!StringUtils.isEmpty(bean.getSharedLink())) {
                url = bean.getSharedLink();
            }
            else{
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(siteUrl);
                if(siteUrl.endsWith("/")){
                    stringBuilder.append("?p=");
                }
                else{
                    stringBuilder.append("/?p=");
                }
                stringBuilder.append(bean.getBlogId());
                url = stringBuilder.toString().trim();
            }
            localIntent.putExtra(Intent.EXTRA_TEXT, url + "\r\n" + bean.getBlogTitle());
        }else{

            String url;
            if(!StringUtils.isEmpty(bean.getSharedLink())){
                // Only the URL is encoded. The share parameters stay raw, so they become separate
                // query parameters of the redirect endpoint rather than part of the embedded URL.
                url = urlEncode(bean.getSharedLink())
                        + "&share_tid=" + bean.getBlogId()
                        + "&share_fid=" + forumId
                        + "&share_type=b";
            }
            else{
                StringBuilder stringBuilder = new StringBuilder();
                String cmsUrl = bean.getCmsUrl();
                // A CMS URL, when present, replaces siteUrl as the base of the blog address.
                if(!StringUtils.isEmpty(cmsUrl)){
                    siteUrl = cmsUrl;
                }
                String blogUrl = "" + siteUrl;
                if(siteUrl.endsWith("/")){
                    blogUrl = blogUrl + "?p=";
                }
                else{
                    blogUrl = blogUrl + "/?p=";
                }
                blogUrl = blogUrl + bean.getBlogId();
                stringBuilder.append(urlEncode(blogUrl));
                stringBuilder.append("&share_tid=" + bean.getBlogId()
                        + "&share_fid=" + forumId);
                stringBuilder.append("&share_type=b");
                url = stringBuilder.toString().trim();
            }
            // The share text is the wrapped link, a CRLF, and then the blog title.
            url = "https://r.forumshare.example/shareLink?url=" + url + "\r\n" + bean.getBlogTitle();
            localIntent.putExtra(Intent.EXTRA_TEXT, url);
        }
        context.startActivity(Intent.createChooser(localIntent, context.getString(R.string.share)));
    }

    public static void shareSubforum(Context context, ForumStatus forum, Subforum subforum) {

        StringBuffer linkBuffer = new StringBuffer();
        StringUtils.prepare();
        linkBuffer.append(ShareLinkBuilder.buildSubforumLink(forum, subforum.getSubforumId(), subforum.getName(), false));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_TEXT, linkBuffer.toString());
        // Adding the VIEW intent for the same link as an initial intent makes the chooser also
        // list apps that can open the link.
        Uri uri = Uri.parse(linkBuffer.toString());
        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{viewIntent});
        context.startActivity(chooser);
    }

    public static void shareTopic(Context context, ForumStatus forumStatus, String url, Topic topic, String postId, boolean useOriginalLink, boolean includePostId) {
        // Passes no post and a false post-id flag, so the text ends with the topic title and no
        // share_pid is added.
        shareTopicPost(context, forumStatus, url, topic, postId, useOriginalLink, false, null);
    }

    public static void shareTopicPost(Context context, ForumStatus forumStatus, String url, Topic topic, String postId, boolean useOriginalLink, boolean includePostId, PostData post) {
        ForumStatusAction forumAction = new ForumStatusAction(context);
        forumAction.update(forumStatus);

        String shareLink;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, topic.getTitle());

        // The redirect form is used only when the caller allows it and the forum enables it, and
        // url is appended here without further encoding. Example: topic 7 in forum 3 yields
        // "&share_tid=7&share_fid=3&share_type=t", followed by "&share_pid=" and the post id when
        // includePostId is set.
        if (!useOriginalLink && forumStatus.tapatalkForum.getEnableRLink()) {
            String shareParams = "&share_tid=" + topic.getId() + "&share_fid=" + forumStatus.getForumId() + "&share_type=t";
            shareLink = "https://r.forumshare.example/shareLink?url=" + url + (includePostId ? shareParams + "&share_pid=" + postId : shareParams);
            if (post != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink + "\r\n\n" + post.getPostContent());
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink + "\r\n\n" + topic.getTitle());
            }

        } else {
            try {
                // The original-link path shows the decoded URL. A malformed escape makes decode
                // throw, and the raw url is kept instead.
                shareLink = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                shareLink = url;
            }
            // The body is the link, then CR and two line feeds, then the post content when a post
            // is given, otherwise the topic title.
            if (post != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink + "\r\n\n" + post.getPostContent());
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink + "\r\n\n" + topic.getTitle());
            }
        }

        // The VIEW intent uses whichever link was chosen above, redirect or decoded.
        Uri uri = Uri.parse(shareLink);
        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{viewIntent});
        context.startActivity(chooser);
    }
}
