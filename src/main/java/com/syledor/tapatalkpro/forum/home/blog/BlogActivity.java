/*
 * Shows one blog article of a forum. onCreate reads the forum and the blog id from the launching
 * intent and asks ForumStatusManager for the forum's status. Only inside that success callback
 * does it build a BlogLoader, since the loader needs the status. The loader gets the article
 * address from blogUrl, and its callback fills the title, author and body views, or puts an error
 * text in the author line when no article comes back.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.blog.BlogCallback;
import com.syledor.tapatalkpro.action.blog.BlogLoader;
import com.syledor.tapatalkpro.bean.BlogBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * One article of a forum's blog ("blogId" of "tapatalkforum"): loads the forum's config, then the
 * article through BlogLoader, and shows its title, author and text.
 */
public class BlogActivity extends BaseActivity {

    private TextView title;
    private TextView info;
    private TextView body;

    /** The address of one article on the forum's site. */
    public static String blogUrl(TapatalkForum forum, String blogId) {
        // A forum url U and id 42 give U + "/blog.php?blog_id=42"; the id is appended as given,
        // without encoding.
        return forum.getUrl() + "/blog.php?blog_id=" + blogId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        // The three views are found before any load starts, since the nested callbacks write to
        // them.
        title = (TextView) findViewById(R.id.blog_title);
        info = (TextView) findViewById(R.id.blog_info);
        body = (TextView) findViewById(R.id.blog_body);
        Intent intent = getIntent();
        final TapatalkForum forum = (TapatalkForum) intent.getSerializableExtra("tapatalkforum");
        final String blogId = intent.getStringExtra("blogId");
        ForumStatusManager.getInstance().loadForumStatus(this, forum, new OnForumStatusLoadListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                new BlogLoader(BlogActivity.this, status).fetchBlog(blogUrl(forum, blogId), new BlogCallback() {
                    @Override
                    public void addBlog(BlogBean blog) {
                        // A null blog leaves the title and body empty and shows only the error
                        // text.
                        if (blog == null) {
                            info.setText(R.string.blog_error);
                            return;
                        }
                        title.setText(blog.getTitle());
                        info.setText(blog.getAuthorName());
                        body.setText(Html.fromHtml(blog.getContentHtml().toString()));
                    }
                });
            }
        });
    }
}
