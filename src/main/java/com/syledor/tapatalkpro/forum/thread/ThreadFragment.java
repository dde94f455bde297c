/*
 * Shows a topic's posts in a list and sends every per-post and menu action back through one engine
 * callback. onActivityCreated resolves the topic id and the ForumStatus from the intent, loading
 * the status first when it is not cached, and then loadPosts calls get_thread. onEngineResponse
 * fills the shared posts list, builds a Topic when none was passed, and refreshes the adapter and
 * the menu. Long-pressing a row opens showPostActions; like, thank and ban calls answer in that
 * same onEngineResponse, which reloads the posts on success, while edits come back through
 * onActivityResult and deletions through onPostDeleted or deletePost, each of which also reloads.
 * The posts list is the single source for the adapter, the action dialog and the multi-delete
 * dialog, and all of them index it by list position.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.dialog.ModerateDialogs;
import com.syledor.dialog.PostDeleteDialogs;
import com.syledor.tapatalkpro.action.TapatalkAjaxAction;
import com.syledor.tapatalkpro.action.blog.PostAction;
import com.syledor.tapatalkpro.action.topic.TopicSubscribeAction;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.forum.moderator.adapter.LoginModCallback;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchActivity;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.link.TopicLinkBuilder;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.postdata.ui.LikeAndThankAdapter;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tools.imagedownload.ImageDownloadTask;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A topic's posts (get_thread) with follow / unfollow, likes and thanks, sharing and deleting posts,
 * the search within the topic and the moderator dialogs (login, delete several posts, ban).
 */
public class ThreadFragment extends Fragment implements EngineResponseListener, LoginModCallback, PostDeleteListener {

    /**
     * MENU_FOLLOW is both the follow item's id and the group id that every item added in
     * onPrepareOptionsMenu shares, so one removeGroup call clears them all.
     */
    private static final int MENU_FOLLOW = 1;
    private static final int MENU_UNFOLLOW = 2;
    private static final int MENU_MOD_LOGIN = 3;
    private static final int MENU_MOD_DELETE = 4;
    private static final int MENU_SEARCH = 5;
    /**
     * Request code for the edit screen; onActivityResult reloads the posts only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_EDIT = 1;

    /**
     * Set in onActivityCreated; onEngineResponse treats null as detached and drops the reply.
     */
    public Activity activity;
    ForumStatus forumStatus;
    Topic topic;
    /**
     * Taken from the Topic extra when one is passed, else from the topic_id extra; it is the first
     * get_thread parameter and goes into the edit and search intents.
     */
    String topicId;
    /** The posts of the topic as get_thread gives them. */
    final ArrayList<HashMap> posts = new ArrayList<>();
    /**
     * Taken from the last get_thread reply's can_subscribe; it stays false until then, which keeps
     * follow and unfollow out of the menu.
     */
    private boolean canSubscribe;
    private ListView listView;
    private ProgressBar progressBar;
    private PostAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onPrepareOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.thread_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.thread_posts);
        progressBar = (ProgressBar) view.findViewById(R.id.thread_progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        adapter = new PostAdapter();
        listView.setAdapter(adapter);
        // A long press opens the action dialog for that row's post, and returning true consumes
        // the press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPostActions(position);
                return true;
            }
        });
        // The topic can arrive as a whole Topic or only as an id; with neither, topicId stays
        // null.
        topic = (Topic) activity.getIntent().getSerializableExtra("topic");
        topicId = topic != null ? topic.getId() : activity.getIntent().getStringExtra("topic_id");
        // The tapatalkforum extra may hold a TapatalkForum or a ForumStatus; the instanceof checks
        // below decide which, and fall back to the topic's own forum.
        Object forum = activity.getIntent().getSerializableExtra("tapatalkforum");
        TapatalkForum tapatalkForum = forum instanceof TapatalkForum ? (TapatalkForum) forum
                : topic != null ? topic.getTapatalkForum() : null;
        // An explicit tapatalk_forum_id extra wins; otherwise the TapatalkForum's id is used, or 0
        // when there is none.
        int forumId = activity.getIntent().getIntExtra("tapatalk_forum_id", tapatalkForum != null ? tapatalkForum.getId() : 0);
        forumStatus = forum instanceof ForumStatus ? (ForumStatus) forum : ForumStatusManager.getInstance().getForumStatus(forumId);
        // With no cached status, it is loaded first and the posts are requested only in its
        // callback, because get_thread needs a ForumStatus. When neither a status nor a
        // TapatalkForum is found, nothing loads and the list stays empty.
        if (forumStatus == null && tapatalkForum != null) {
            ForumStatusManager.getInstance().loadForumStatus(activity, tapatalkForum, new OnForumStatusLoadListener() {
                @Override
                public void onSuccess(ForumStatus fs) {
                    forumStatus = fs;
                    loadPosts();
                }
            });
        } else if (forumStatus != null) {
            loadPosts();
        }
    }

    /** Asks the forum for the topic's first posts. */
    public void loadPosts() {
        // The bar stays visible until onEngineResponse hides it. The parameters are the topic id
        // followed by 0 and 49 as the range of posts requested.
        showProgress(true);
        ArrayList<Object> params = new ArrayList<>();
        params.add(topicId);
        params.add(0);
        params.add(49);
        // The reply returns to onEngineResponse with get_thread as its method.
        new TapatalkEngine(this, forumStatus, activity).call("get_thread", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // The progress bar is hidden before the attach check, so the spinner is cleared even when
        // the reply is then dropped; showProgress ignores a null bar.
        hideProgress();
        if (activity == null || !isAdded()) {
            return;
        }
        Object reply = response.getResponse();
        // A reply that is not a map leaves result null: for get_thread that shows the generic
        // error, and for any other method the reply is ignored.
        EventParams result = reply instanceof Map ? new EventParams((Map) reply) : null;
        if ("get_thread".equals(response.getMethod())) {
            // For get_thread, true is passed as the default for result, unlike the false used for
            // other methods below. The toast shows the forum's result_text, or the generic error
            // when no map came back.
            if (result == null || !result.getBoolean("result", true)) {
                Toast.makeText(activity, result == null ? activity.getString(R.string.forum_error_msg)
                        : result.getString("result_text", ""), Toast.LENGTH_LONG).show();
                return;
            }
            // The list is replaced rather than appended to, so a reload after an action shows each
            // post once.
            posts.clear();
            Object[] list = (Object[]) ((Map) reply).get("posts");
            if (list != null) {
                for (Object post : list) {
                    posts.add((HashMap) post);
                }
            }
            canSubscribe = result.getBoolean("can_subscribe", false);
            // When the intent held only an id, a Topic is built from the reply so the menu and the
            // share action have a title, a subscription state and a forum.
            if (topic == null) {
                topic = new Topic();
                topic.setId(topicId);
                topic.setTitle(result.getString("topic_title", ""));
                topic.setSubscribe(result.getBoolean("is_subscribed", false));
                topic.setForum(result.getString("forum_id", ""), result.getString("forum_name", ""));
            }
            activity.setTitle(result.getString("topic_title", ""));
            adapter.notifyDataSetChanged();
            // Re-runs onPrepareOptionsMenu now that topic and canSubscribe are known.
            activity.invalidateOptionsMenu();
        } else if (result != null) {
            // like, thank, ban and moderator login answers: the message, then the posts again
            String text = result.getString("result_text", "");
            // A toast appears on failure, or on success when the server sent text. For example, a
            // failed like with empty text shows the generic error, and a successful one with text
            // shows that text.
            if (!result.getBoolean("result", false) || text.length() > 0) {
                Toast.makeText(activity, text.length() > 0 ? text : activity.getString(R.string.forum_error_msg), Toast.LENGTH_LONG).show();
            }
            // A successful action reloads the posts so counts and flags such as is_liked are
            // current; a moderator login changes no post, so it does not reload.
            if (result.getBoolean("result", false) && !"login_mod".equals(response.getMethod())) {
                loadPosts();
            }
        }
    }

    public void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void hideProgress() {
        showProgress(false);
    }

    /**
     * Builds a PostData from the post at this list position, using empty strings and false for
     * missing keys; the action dialog, the multi-delete list and each row use it.
     */
    PostData getPostData(int position) {
        EventParams post = new EventParams(posts.get(position));
        PostData postData = new PostData();
        postData.postId = post.getString("post_id", "");
        postData.authorName = post.getString("post_author_name", "");
        postData.canBan = post.getBoolean("can_ban", false);
        postData.setPostContent(post.getString("post_content", ""));
        return postData;
    }

    /** An array of a post's reply (e.g. likes_info), empty when missing. */
    static Object[] array(HashMap post, String key) {
        // Anything other than an Object[] (a missing key, null or another type) yields an empty
        // array, so counts read as 0.
        Object value = post.get(key);
        return value instanceof Object[] ? (Object[]) value : new Object[0];
    }

    /**
     * keys and labels grow in step, so the index the dialog reports picks the key that matches the
     * tapped label. Like or unlike, thank, edit, delete and ban appear only when the post's flags
     * allow them; who-liked, who-thanked and share are always offered.
     */
    void showPostActions(final int position) {
        final EventParams post = new EventParams(posts.get(position));
        final PostData postData = getPostData(position);
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<String> keys = new ArrayList<>();
        if (post.getBoolean("can_like", false)) {
            // is_liked chooses both the call and the label, so the entry toggles the post's
            // current state.
            keys.add(post.getBoolean("is_liked", false) ? "unlike_post" : "like_post");
            labels.add(getString(post.getBoolean("is_liked", false) ? R.string.QuickAction_unLike : R.string.QuickAction_Like));
        }
        if (post.getBoolean("can_thank", false)) {
            keys.add("thank_post");
            labels.add(getString(R.string.thread_thank));
        }
        keys.add("likes");
        labels.add(getString(R.string.thread_who_liked));
        keys.add("thanks");
        labels.add(getString(R.string.thread_who_thanked));
        if (post.getBoolean("can_edit", false)) {
            keys.add("edit");
            labels.add(getString(R.string.QuickAction_Edit));
        }
        if (post.getBoolean("can_delete", false)) {
            keys.add("delete");
            labels.add(getString(R.string.delete_post));
        }
        if (postData.canBan) {
            keys.add("ban");
            labels.add(getString(R.string.ban) + " " + postData.getRealName());
        }
        keys.add("share");
        labels.add(getString(R.string.share));
        new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String key = keys.get(which);
                if (key.equals("likes") || key.equals("thanks")) {
                    showUsers(posts.get(position), key.equals("likes") ? "likes_info" : "thanks_info");
                } else if (key.equals("delete")) {
                    // The post at position 0 gets a different delete dialog from every other post;
                    // both dialogs are given this fragment and the post's PostData.
                    if (position == 0) {
                        PostDeleteDialogs.b(forumStatus, ThreadFragment.this, ThreadFragment.this, postData).show();
                    } else {
                        PostDeleteDialogs.a(forumStatus, ThreadFragment.this, ThreadFragment.this, postData).show();
                    }
                } else if (key.equals("edit")) {
                    // Edit opens the compose screen with the post's current title and content; a
                    // RESULT_OK from it reloads the list through onActivityResult.
                    Intent intent = new Intent(activity, CreateTopicActivity.class);
                    intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("post_id", postData.postId);
                    intent.putExtra("post_title", post.getString("post_title", ""));
                    intent.putExtra("post_content", post.getString("post_content", ""));
                    startActivityForResult(intent, REQUEST_EDIT);
                } else if (key.equals("ban")) {
                    showBanDialog(activity, postData);
                } else if (key.equals("share")) {
                    // the post's address on the forum (fid, tid, pid), with the post's text
                    String url = TopicLinkBuilder.buildTopicLink(forumStatus, topicId, topic.getTitle(), topic.getForumId(), false)
                            + "&pid=" + postData.postId;
                    // topic is non-null here, because posts fill only after a successful
                    // get_thread, which builds a Topic when none was passed. The whole link, pid
                    // included, is URL-encoded before it is shared.
                    ShareHelper.shareTopicPost(activity, forumStatus, Uri.encode(url), topic, postData.postId, false, true, postData);
                } else {
                    // The remaining keys (like_post, unlike_post, thank_post) are the method names
                    // themselves and are called with the post id alone; the answer reloads the
                    // list through onEngineResponse.
                    ArrayList<Object> params = new ArrayList<>();
                    params.add(postData.postId);
                    new TapatalkEngine(ThreadFragment.this, forumStatus, activity).call(key, params);
                }
            }
        }).create().show();
    }

    /** The users who liked or thanked a post (likes_info / thanks_info), in a dialog. */
    void showUsers(HashMap post, String key) {
        // Each entry of likes_info or thanks_info is cast to a map for the adapter; a post without
        // that key shows an empty list in the dialog.
        ArrayList<HashMap> users = new ArrayList<>();
        for (Object user : array(post, key)) {
            users.add((HashMap) user);
        }
        new AlertDialog.Builder(activity).setTitle(key.equals("likes_info") ? R.string.thread_who_liked : R.string.thread_who_thanked)
                .setAdapter(new LikeAndThankAdapter(activity, forumStatus, users), null).create().show();
    }

    /** An edited post: the posts again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or any other request code leaves the list as it is.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            loadPosts();
        }
    }

    @Override
    public void onPostDeleted() {
        // A delete made from the per-post dialog reloads the whole list.
        loadPosts();
    }

    @Override
    public void showBanDialog(Activity activity, PostData postData) {
        // This fragment is passed to the ban dialog as its callback, with the post author's name.
        ModerateDialogs.createBanDialog(activity, postData.authorName, this).show();
    }

    /** Deletes the chosen posts (type 1 for good, else soft) with the moderator dialog's reason. */
    public void deletePost(PostAction postAction, ArrayList<PostData> list, String reason, int type, boolean ban) {
        // The spinner shows until the delete callback ends either way: on success the posts
        // reload, and on failure the server's message is toasted.
        showProgress(true);
        postAction.deletePosts(list, reason, type == 1, new TapatalkAjaxAction.ActionCallback() {
            @Override
            public void onSuccess() {
                hideProgress();
                loadPosts();
            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgress();
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Bans a user (m_ban_user): mode 2 also deletes the user's posts; no expiry bans for good. */
    public void doBan(String reason, boolean deletePosts, String userName, String expires) {
        // The parameters, in order, are the user name as bytes, mode 1 or 2, the reason as bytes
        // and the expiry as an int; getBytes uses the platform default charset. For example, "7"
        // sends 7 and null sends 0, while a string that is not a whole number makes parseInt throw
        // NumberFormatException before any call.
        ArrayList<Object> params = new ArrayList<>();
        params.add(userName.getBytes());
        params.add(deletePosts ? 2 : 1);
        params.add(reason.getBytes());
        params.add(expires == null ? 0 : Integer.parseInt(expires));
        // The answer arrives in onEngineResponse as m_ban_user, which toasts and reloads on
        // success.
        new TapatalkEngine(this, forumStatus, activity).call("m_ban_user", params);
    }

    @Override
    public void loginMod(ForumStatus forumStatus, String password) {
        ArrayList<Object> params = new ArrayList<>();
        // Logs in as the forum's current user; the reply only produces a toast and no reload.
        params.add(forumStatus.getCurrentUserName().getBytes());
        params.add(password.getBytes());
        new TapatalkEngine(this, forumStatus, activity).call("login_mod", params);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu runs on every invalidate, so the previous items are removed before
        // they are added again, which avoids duplicates.
        menu.removeGroup(MENU_FOLLOW);
        // Until the first reply and the forum status are available, the menu gets no items.
        if (topic == null || forumStatus == null) {
            return;
        }
        // Search is the only item for guests; the items below it need a login.
        menu.add(MENU_FOLLOW, MENU_SEARCH, 0, R.string.searchactivity_search_result_title);
        if (!forumStatus.isLogin()) {
            return;
        }
        // Follow and unfollow swap on topic.isSubscribe(), and they appear only when the last
        // reply allowed subscribing.
        if (canSubscribe) {
            if (topic.isSubscribe()) {
                menu.add(MENU_FOLLOW, MENU_UNFOLLOW, 1, R.string.feedcard_dialog_unfollow);
            } else {
                menu.add(MENU_FOLLOW, MENU_FOLLOW, 1, R.string.compose_follow);
            }
        }
        menu.add(MENU_FOLLOW, MENU_MOD_LOGIN, 2, R.string.login_mod_dialog_title);
        menu.add(MENU_FOLLOW, MENU_MOD_DELETE, 3, R.string.moderate_multi_delete_post);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_FOLLOW:
                // The menu is rebuilt at once from topic.isSubscribe(), so it shows whatever state
                // the action has left on topic by then.
                new TopicSubscribeAction(activity).subscribe(forumStatus, topic);
                activity.invalidateOptionsMenu();
                return true;
            case MENU_UNFOLLOW:
                new TopicSubscribeAction(activity).unsubscribe(forumStatus, topic);
                activity.invalidateOptionsMenu();
                return true;
            case MENU_MOD_LOGIN:
                ModerateDialogs.createLoginModDialog(activity, forumStatus, this).show();
                return true;
            case MENU_MOD_DELETE:
                chooseAndDeletePosts();
                return true;
            case MENU_SEARCH:
                // the search within this thread: its posts that hold the words
                AdvancesearchContrast contrast = new AdvancesearchContrast();
                // Only THREADID is filled in on the criteria passed to the search screen.
                contrast.THREADID = topicId;
                Intent search = new Intent(activity, AdvanceSearchActivity.class);
                search.putExtra("tapatalk_forum_id", forumStatus.getId());
                search.putExtra("contrast", contrast);
                startActivity(search);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Lets a moderator tick posts, then asks for the delete reason and type. */
    void chooseAndDeletePosts() {
        // names and checked are parallel to posts by index; each label is the author followed by
        // the raw content.
        String[] names = new String[posts.size()];
        final boolean[] checked = new boolean[posts.size()];
        for (int i = 0; i < posts.size(); i++) {
            names[i] = getPostData(i).authorName + ": " + new EventParams(posts.get(i)).getString("post_content", "");
        }
        new AlertDialog.Builder(activity).setTitle(R.string.moderate_multi_delete_post)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The array the dialog was built with is updated here, so the submit
                        // handler reads the final ticks.
                        checked[which] = isChecked;
                    }
                }).setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<PostData> list = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                // A PostData is built only for ticked rows; with nothing ticked,
                                // the dialog closes without any request.
                                list.add(getPostData(i));
                            }
                        }
                        if (!list.isEmpty()) {
                            // The follow-up dialog, which takes the reason and the delete type, is
                            // given this fragment and a new PostAction for the forum.
                            ModerateDialogs.createDeletePostDialog(activity, forumStatus, topic, ThreadFragment.this, list,
                                    new PostAction(forumStatus)).show();
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    /** One row per post: author, text, and the like / thank counts. */
    final class PostAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused; every view filled below is set again for each post, so no old
                // content remains.
                convertView = LayoutInflater.from(activity).inflate(R.layout.thread_post_item, parent, false);
            }
            EventParams post = new EventParams(posts.get(position));
            ((TextView) convertView.findViewById(R.id.post_author)).setText(post.getString("post_author_name", ""));
            // the post's text, and each of its images in its own view (tap: the post's gallery)
            StringBuilder text = new StringBuilder();
            LinearLayout images = (LinearLayout) convertView.findViewById(R.id.post_images);
            // A reused row may still hold another post's images, so they are removed before this
            // post's images are added.
            images.removeAllViews();
            PostData postData = getPostData(position);
            // The content is split into BBcode elements: IMG elements become ImageDownloadTask
            // views in the images row, and the values of all other elements are joined as the
            // text.
            for (BBcodeUtil.BBElement element : new BBcodeUtil().process(post.getString("post_content", ""),
                    forumStatus, false, false, false, 0, null)) {
                if ("IMG".equals(element.getType())) {
                    images.addView(new ImageDownloadTask(forumStatus, postData, element, activity, null, false));
                } else {
                    text.append(element.getValue());
                }
            }
            ((TextView) convertView.findViewById(R.id.post_content)).setText(text.toString().trim());
            // The counts are the sizes of likes_info and thanks_info, 0 when missing; for example,
            // three likers and no thanks are formatted as 3 and 0.
            int likes = array(posts.get(position), "likes_info").length;
            int thanks = array(posts.get(position), "thanks_info").length;
            ((TextView) convertView.findViewById(R.id.post_likes)).setText(activity.getString(R.string.thread_likes_thanks, likes, thanks));
            return convertView;
        }
    }
}
