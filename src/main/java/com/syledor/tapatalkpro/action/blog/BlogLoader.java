/*
 * Loads blog data over HTTP as JSON and turns it into beans for a single post, a post list and the
 * category list. Each fetch method builds an HttpRequest from the activity held in a weak
 * reference. Its response callback runs the matching parser and passes the result to the caller's
 * callback, but only when the request succeeds. parseBlog renders BBCode content using the
 * forumStatus field, which stays null when the one-argument constructor is used. parseCategories
 * also stores the finished category list in CacheManager under the request URL.
 */
package com.syledor.tapatalkpro.action.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogBean;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.parser.BlogListItemParser;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.JSONRequestCallback;
import com.syledor.tools.net.ResponseParser;
import com.syledor.tools.net.SafeParser;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches and parses blogs, blog lists and blog categories.
 *
 */
public final class BlogLoader {

    /**
     * Held weakly so a pending loader does not keep the activity alive; every fetch method returns
     * without sending a request once it has been cleared.
     */
    private WeakReference<Activity> activityRef;

    private ForumStatus forumStatus;

    public BlogLoader(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public BlogLoader(Activity activity, ForumStatus forumStatus) {
        activityRef = new WeakReference<Activity>(activity);
        this.forumStatus = forumStatus;
    }

    /**
     * fetch blog detail
     *
     */
    public final void fetchBlog(String blogUrl, final BlogCallback callback) {
        // If the activity is gone, no request is sent and the callback is never called.
        if (activityRef == null || activityRef.get() == null)
            return;

        HttpRequest request = new HttpRequest(activityRef.get());
        // fetchBlogList sets the same timeout of 60; fetchCategories leaves the HttpRequest
        // default.
        request.setTimeout(60);
        request.get(blogUrl, new JSONRequestCallback() {

            @Override
            public void onResponse(boolean success, JSONObject payload, Exception e) {
                // On failure the callback is not called at all. A successful response whose
                // payload lacks result or blog still reaches addBlog, as null.
                if (success) {
                    BlogBean bean = parseBlog(payload);
                    if (callback != null) {
                        callback.addBlog(bean);
                    }
                }
            }
        });

    }

    /**
     * Returns null for a null payload or for one without "result". A missing "result.blog" makes
     * getJSONObject throw JSONException, which is printed, and the method still returns null
     * because the bean has not been created yet. Scalar fields default to empty strings when
     * absent.
     */
    final BlogBean parseBlog(JSONObject payload) {
        if (payload == null) return null;
        BlogBean blogBean = null;
        try {
            if (payload.has("result")) {
                JSONObject result = payload.getJSONObject("result");
                JSONObject blog = result.getJSONObject("blog");
                ResponseParser blogParser = new ResponseParser(blog);
                blogBean = new BlogBean();
                blogBean.setNext(blogParser.getString("next", ""));
                blogBean.setNextTitle(blogParser.getString("next_title", ""));
                blogBean.setContent(blogParser.getString("content", ""));
                blogBean.setPrevTitle(blogParser.getString("prev_title", ""));
                blogBean.setTitle(blogParser.getString("title", ""));
                blogBean.setBlogId(blogParser.getString("blog_id", ""));
                // comment_count is read as an int and stored as its decimal string, so 7 becomes
                // "7".
                blogBean.setCommentCount("" + blogParser.getInt("comment_count"));
                blogBean.setPermalink(blogParser.getString("permalink", ""));
                blogBean.setPrev(blogParser.getString("prev", ""));
                blogBean.setTimestamp(blogParser.getString("timestamp", ""));
                blogBean.setLink(blogParser.getString("link", ""));

                JSONObject author = blogParser.getObject("author");
                ResponseParser authorParser = new ResponseParser(author);
                blogBean.setAvatar(authorParser.getString("avatar", ""));
                blogBean.setUserId(authorParser.getString("user_id", ""));
                blogBean.setAuthorName(authorParser.getString("name", ""));

                JSONArray categoryArray = blogParser.getArray("category");

                // The HTML is rendered from the raw content assigned above, so content must be set
                // before this call; the flag arguments are passed to BBcodeUtil unchanged.
                BBcodeUtil bbUtil = new BBcodeUtil();
                CharSequence contentHtml = bbUtil.process(blogBean.getContent(), forumStatus, true, true, false, 0, blogBean, true);
                blogBean.setContentHtml(contentHtml);

                // Only the first category fills the bean's single set of category fields. Every
                // category with a non-empty name other than "Uncategorized" (in any case) is then
                // added as a tag, with no duplicate check. For example,
                // [{name:"News"},{name:"uncategorized"}] sets the category name to "News" and adds
                // one tag.
                if (categoryArray != null && categoryArray.length() > 0) {
                    JSONObject categoryObj = categoryArray.optJSONObject(0);
                    if (categoryObj != null) {
                        ResponseParser catParser = new ResponseParser(categoryObj);
                        blogBean.setCategoryId(catParser.getString("cat_id", ""));
                        blogBean.setCategoryName(catParser.getString("name", ""));
                        blogBean.setCategoryCount(catParser.getString("count", ""));
                        blogBean.setCategoryParent(catParser.getString("parent", ""));
                    }
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryJSON = categoryArray.optJSONObject(i);
                        if (categoryJSON == null) continue;
                        Object name = categoryJSON.opt("name");
                        String tagName = SafeParser.toSafeString(name);
                        if (!StringUtils.isEmpty(tagName) && !tagName.equalsIgnoreCase("Uncategorized")) {
                            InterestTag interestTag = InterestTag.getTag(tagName);
                            blogBean.addTag(interestTag);
                        }
                    }
                }

                // An entry from "tag" is added only if its display text passes the same
                // Uncategorized filter and getTags().contains does not already report it. A tag
                // already added from a category is therefore not added twice under that equality.
                JSONArray tagJSONArray = blogParser.getArray("tag");
                // Any exception in this loop is swallowed, so the bean is still returned with the
                // tags added before it.
                try {
                    if (tagJSONArray != null && tagJSONArray.length() > 0) {
                        for (int i = 0; i < tagJSONArray.length(); i++) {
                            InterestTag interestTag = InterestTag.getTag(tagJSONArray.optJSONObject(i));
                            if (interestTag != null) {
                                if (!StringUtils.isEmpty(interestTag.getTagDisplay()) && !interestTag.getTagDisplay().equalsIgnoreCase("Uncategorized")) {
                                    if (blogBean.getTags() == null || !blogBean.getTags().contains(interestTag)) {
                                        blogBean.addTag(interestTag);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogBean;
    }

    /***************************************************************************************
     *
     * Fetching Blogs *
     *
     **************************************************************************************/

    public final void fetchBlogList(String blogUrl, final BlogListCallback callback) {
        if (activityRef == null || activityRef.get() == null) return;

        HttpRequest request = new HttpRequest(activityRef.get());
        request.setTimeout(60);
        request.get(blogUrl, new JSONRequestCallback() {
            @Override
            public void onResponse(boolean success, JSONObject payload, Exception e) {
                if (success) {
                    // parseBlogList returns null rather than an empty list when the result or its
                    // blogs array is missing or empty, and that null is passed to addBloglist.
                    ArrayList<BlogListItem> blogs = parseBlogList(BlogLoader.this, payload);
                    if (callback != null) {
                        callback.addBloglist(blogs);
                    }
                }
            }
        });

    }

    /**
     * Builds one BlogListItem per blogs entry through BlogListItemParser with its flag set to
     * true, and drops entries the parser returns null for. The list can be empty if every entry is
     * dropped. payload must be non-null.
     */
    static ArrayList parseBlogList(BlogLoader loader, JSONObject payload) {
        JSONObject result = payload.optJSONObject("result");
        if (result == null) return null;
        JSONArray blogs = result.optJSONArray("blogs");
        if (blogs == null || blogs.length() == 0) return null;

        ArrayList<BlogListItem> blogList = new ArrayList<BlogListItem>();
        for (int i = 0; i < blogs.length(); i++) {
            BlogListItem blog = BlogListItemParser.parse(blogs.optJSONObject(i), true);
            if (blog != null) {
                blogList.add(blog);
            }
        }
        return blogList;
    }

    public final void fetchCategories(final String blogUrl, final BlogCategoryCallback callback) {
        if (activityRef == null || activityRef.get() == null) return;
        HttpRequest request = new HttpRequest(activityRef.get());
        request.get(blogUrl, new JSONRequestCallback() {
            @Override
            public void onResponse(boolean success, JSONObject payload, Exception e) {
                if (success) {
                    // blogUrl doubles as the cache key for the parsed list.
                    ArrayList<BlogListItem> cat = parseCategories(blogUrl, payload);
                    if (callback != null) {
                        callback.addCategory(cat);
                    }
                }
            }
        });

    }

    /**
     * Reads a top-level result array of category objects and marks each item as a category. It
     * sums their counts, sorts the items with BlogCategoryComparator and puts a synthetic "all
     * categories" item with id "0" first. Returns null for a missing or empty array.
     */
    private ArrayList<BlogListItem> parseCategories(String cacheToken, JSONObject payload) {
        JSONArray result = payload.optJSONArray("result");
        if (result == null || result.length() == 0) return null;
        ArrayList<BlogListItem> cats = new ArrayList<BlogListItem>();
        int total = 0;

        for (int i = 0; i < result.length(); i++) {
            BlogListItem cat = new BlogListItem();
            JSONObject obj = result.optJSONObject(i);
            // Entries that are not JSON objects are skipped before they are counted or added.
            if (obj == null) continue;
            cat.setCategoryId(obj.optString("cat_id"));
            cat.setCategoryName(obj.optString("name"));
            cat.setCategoryCount(obj.optString("count"));
            cat.setCategoryParent(obj.optString("parent"));
            cat.setIsCatagory(true);
            try {
                // A count that fails to parse is logged and left out of the total, but its
                // category is still kept. Counts "3", "5" and "" give a total of 8.
                total += Integer.valueOf(cat.getCategoryCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            cats.add(cat);
        }
        // Sorting happens before the prepend, so the all-categories entry stays at index 0
        // whatever order the comparator produces.
        Collections.sort(cats, new BlogCategoryComparator(this));
        // Without a live activity the label string cannot be loaded, so the sorted list is
        // returned without the all entry and nothing is cached.
        if (activityRef == null || activityRef.get() == null) return cats;

        // Prepend the "all categories" entry
        BlogListItem all = new BlogListItem();
        all.setCategoryName(activityRef.get().getString(R.string.blogsallcategories));
        all.setCategoryId("0");
        all.setCategoryCount("" + total);
        all.setIsCatagory(true);
        cats.add(0, all);

        if (cats.size() > 0) {
            // Stores the list, all entry included, under the request URL; the -1 is passed to
            // CacheManager as given.
            CacheManager.getInstance(activityRef.get()).put(cacheToken, cats, -1);
        }
        return cats;
    }

}
