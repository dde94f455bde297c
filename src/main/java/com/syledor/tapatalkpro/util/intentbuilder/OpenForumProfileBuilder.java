/*
 * Collects a forum id and optional profile details through chained setters, then open() packs them
 * all into extras of a single intent for ProfilesActivity and starts it from the held context.
 * Setters may be called in any order and more than once, and the last value wins. The source
 * setters differ: a call with false leaves any earlier source in place. Nothing is checked, so
 * unset strings go out as null extras and unset ints as 0.
 */
package com.syledor.tapatalkpro.util.intentbuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

/**
 * Opens a forum user's profile (ProfilesActivity) by forum id and the user's name and / or id.
 */
public class OpenForumProfileBuilder {
    private final Context context;
    private final int forumId;
    private String username;
    private String userId;
    private String iconUrl;
    private TapatalkForum forum;
    private boolean newTask;
    /**
     * Defaults to true, so the user id given to setUserId is sent unless setByUserId(false) is
     * called.
     */
    private boolean byUserId = true;
    /**
     * Tag of the most recent setFrom... call made with true; stays null when none was.
     */
    private String source;
    private boolean isCurrentUser;
    private int intentFrom;
    private int intentBackTo;

    public OpenForumProfileBuilder(Context context, int forumId) {
        this.context = context;
        this.forumId = forumId;
    }

    public OpenForumProfileBuilder setUsername(String username) {
        this.username = username;
        return this;
    }

    public OpenForumProfileBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public OpenForumProfileBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public OpenForumProfileBuilder setForum(TapatalkForum forum) {
        this.forum = forum;
        return this;
    }

    public OpenForumProfileBuilder setIsCurrentUser(boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
        return this;
    }

    /** Where the profile was opened from (intent_from) and the screen to go back to (intent_backto). */
    public OpenForumProfileBuilder setIntentFrom(int intentFrom) {
        this.intentFrom = intentFrom;
        return this;
    }

    public OpenForumProfileBuilder setIntentBackTo(int intentBackTo) {
        this.intentBackTo = intentBackTo;
        return this;
    }

    /** Starts the profile as a new task (needed from a context that is not an activity). */
    public OpenForumProfileBuilder setNewTask(boolean newTask) {
        this.newTask = newTask;
        return this;
    }

    /** false: the profile is looked up by name only. */
    public OpenForumProfileBuilder setByUserId(boolean byUserId) {
        this.byUserId = byUserId;
        return this;
    }

    public OpenForumProfileBuilder setFromForum(boolean from) {
        return from("forum", from);
    }

    public OpenForumProfileBuilder setFromFeed(boolean from) {
        return from("feed", from);
    }

    public OpenForumProfileBuilder setFromBlog(boolean from) {
        return from("blog", from);
    }

    public OpenForumProfileBuilder setFromNotification(boolean from) {
        return from("notification", from);
    }

    /**
     * Only a true flag writes the tag. setFromForum(true) then setFromFeed(false) keeps "forum",
     * and two true calls leave the later tag.
     */
    private OpenForumProfileBuilder from(String tag, boolean from) {
        if (from) {
            source = tag;
        }
        return this;
    }

    /** The forum's config is fetched first when the forum is not open yet. */
    public void open() {
        Intent intent = new Intent(context, ProfilesActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("iconusername", username);
        // With byUserId false the "userid" extra is null even after setUserId, so the name is the
        // only key the profile screen gets.
        intent.putExtra("userid", byUserId ? userId : null);
        intent.putExtra("usericon", iconUrl);
        intent.putExtra("forum", forum);
        // True exactly when ForumStatusManager holds no status for this forum id at the moment
        // open() runs, not when the builder was made.
        intent.putExtra("need_get_config", ForumStatusManager.getInstance().getForumStatus(forumId) == null);
        intent.putExtra(ProfilesActivity.TAG_SOURCE_E, source);
        intent.putExtra("iscurrentuser", isCurrentUser);
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("intent_backto", intentBackTo);
        // A context that is not an Activity, such as the application context, gets
        // FLAG_ACTIVITY_NEW_TASK even without setNewTask, since Android refuses to start an
        // activity from outside one without it.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
