package com.syledor.tapatalkpro.action.blog;

import com.syledor.tapatalkpro.action.TapatalkAjaxAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;

import java.util.List;

/**
 * Moderator actions on several posts of a topic at once.
 */
public class PostAction {

    private final ForumStatus forumStatus;

    public PostAction(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /** Deletes each post (m_delete_post, hard or soft); the callback hears of each. */
    public void deletePosts(List<PostData> posts, String reason, boolean hardDelete, TapatalkAjaxAction.ActionCallback callback) {
        // One m_delete_post call per post, all with the same reason and hard flag; an empty list
        // sends nothing.
        for (PostData post : posts) {
            TapatalkAjaxAction.deletePostWithReason(forumStatus, callback, post.postId, reason, hardDelete);
        }
    }
}
