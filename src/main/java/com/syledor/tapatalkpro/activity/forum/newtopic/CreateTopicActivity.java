/*
 * Composes a new topic, or edits an existing post when the intent brings a post id, and sends it
 * through TapatalkEngine. onCreate fills the form from the intent and from a stored draft, shows
 * the prefix spinner when prefixes are passed and opens the subforum picker when no subforum is
 * set. send posts the fields with new_topic or save_raw_post. onEngineResponse forwards the answer
 * as a message to CreateTopicHandler, which calls back into the package-level methods here. The
 * draft is saved or erased on every pause, and tapped emoticons go into the body and into a recent
 * list kept in preferences.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.emojikeyboard.EmoticonCallback;
import com.syledor.emojikeyboard.EmoticonPagerAdapter;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a new topic (new_topic) in a subforum, picked from the subforum picker when none was
 * given, with an optional prefix and the emoji keyboard; the forum's answers go through
 * CreateTopicHandler.
 */
public class CreateTopicActivity extends BaseActivity implements EmoticonCallback, EngineResponseListener {

    static final String TAG = "CreateTopicActivity";
    private static final String RECENT_KEY = "recent_emoticons";
    /**
     * Drafts are stored per subforum under this prefix, the id and a field suffix; with no
     * subforum the key reads new_topic_draft|null|subject.
     */
    private static final String DRAFT_KEY = "new_topic_draft|";
    private static final int MENU_SEND = 1;

    public ForumStatus forumStatus;
    boolean subscribeTopic = true;
    boolean fromShare;
    String topicId;
    boolean noRefresh;
    String refreshTarget;
    String attachmentId;
    ProgressDialog progressDialog;
    /**
     * Set false when editing a post or by the handler; onPause then erases the draft instead of
     * saving it.
     */
    private boolean draftEnabled = true;
    private String subforumId;
    /** The post being edited (save_raw_post), null for a new topic. */
    private String postId;
    /**
     * Each map gives prefix_name for the spinner and prefix_id for sending; the list order matches
     * the spinner positions.
     */
    private ArrayList<HashMap<String, String>> prefixes;
    private CreateTopicHandler handler;
    private EditText subjectView;
    private EditText bodyView;
    private TextView forumView;
    private Spinner prefixView;
    private ViewPager emojiPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_topic_activity);
        handler = new CreateTopicHandler(this);
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        subforumId = getIntent().getStringExtra("subforum_id");
        subjectView = (EditText) findViewById(R.id.create_topic_subject);
        bodyView = (EditText) findViewById(R.id.create_topic_body);
        forumView = (TextView) findViewById(R.id.create_topic_forum);
        prefixView = (Spinner) findViewById(R.id.create_topic_prefix);
        emojiPager = (ViewPager) findViewById(R.id.create_topic_emoji);
        forumView.setText(getIntent().getStringExtra("forumname"));
        forumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSubforum();
            }
        });
        // Without prefixes the spinner is left as the layout sets it, and send adds no prefix.
        prefixes = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("prefixes");
        if (prefixes != null) {
            ArrayList<String> names = new ArrayList<>();
            for (HashMap<String, String> prefix : prefixes) {
                names.add(prefix.get("prefix_name"));
            }
            prefixView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
            prefixView.setSelection(getIntent().getIntExtra("prefixIndex", 0));
            prefixView.setVisibility(View.VISIBLE);
        }
        emojiPager.setAdapter(new EmoticonPagerAdapter(this, this, 2));
        findViewById(R.id.create_topic_emoji_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPager.setVisibility(emojiPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The draft is read under the intent's subforum id; when editing, the post's text below
        // replaces it.
        subjectView.setText(prefs.getString(DRAFT_KEY + subforumId + "|subject", ""));
        bodyView.setText(prefs.getString(DRAFT_KEY + subforumId + "|body", ""));
        postId = getIntent().getStringExtra("post_id");
        if (postId != null) {
            // editing a post of the thread screen: its text, no draft
            topicId = getIntent().getStringExtra("topic_id");
            refreshTarget = topicId;
            subjectView.setText(getIntent().getStringExtra("post_title"));
            bodyView.setText(getIntent().getStringExtra("post_content"));
            // With drafts off, the next pause removes the stored draft for this subforum id
            // instead of saving the post.
            draftEnabled = false;
        } else if (TextUtils.isEmpty(subforumId)) {
            // With no subforum and no post to edit, the picker opens at once.
            pickSubforum();
        }
    }

    /** The subforum picker: the forum's followed subforums, then all of them. */
    void pickSubforum() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewExpandableItemManager expandManager = new RecyclerViewExpandableItemManager(null);
        final ForumListAdapter adapter = new ForumListAdapter(this, expandManager, forumStatus, false);
        list.setAdapter(expandManager.createWrappedAdapter(adapter));
        expandManager.attachRecyclerView(list);
        ArrayList<Subforum> all = new ArrayList<>();
        // Walks the tree from "-1", the root parent id, so every cached subforum that is not
        // sub-only, at any depth, lands in one group named after the forum.
        collect(forumStatus.getForumId(), "-1", all);
        adapter.setGroupSubforums(forumStatus.tapatalkForum.getName(), all);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(list).create();
        adapter.setListener(new ForumListListener() {
            @Override
            public void onSubforumClicked(Subforum subforum) {
                // Only the id and the label change. The draft was loaded under the old id, and the
                // next pause saves it under the new one.
                subforumId = subforum.getSubforumId();
                forumView.setText(subforum.getName());
                dialog.dismiss();
            }

            @Override
            public void onAddForumClicked() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Expanded after show, so the single group is already open when the list appears.
        adapter.expandAll();
    }

    private static void collect(String forumId, String parentId, ArrayList<Subforum> out) {
        // Depth first: each subforum comes right before its descendants. Sub-only subforums are
        // left out but their children are still visited, so a sub-only category adds only its
        // children.
        for (Subforum subforum : com.syledor.tapatalkpro.cache.SubforumCache.getInstance().getSubforums(forumId, parentId)) {
            if (!subforum.isSubOnly()) {
                out.add(subforum);
            }
            collect(forumId, subforum.getSubforumId(), out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SEND, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEND) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the topic: forum id, subject, text and the chosen prefix. */
    void send() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_to_server));
        ArrayList<Object> params = new ArrayList<>();
        // The first parameter is the post id when editing, otherwise the chosen subforum id.
        params.add(postId != null ? postId : subforumId);
        // Subject and text are sent as bytes in the platform's default charset.
        params.add(subjectView.getText().toString().getBytes());
        params.add(bodyView.getText().toString().getBytes());
        // A prefix is sent only for a new topic and only when the spinner has a selection;
        // getSelectedItemPosition is -1 when it has none.
        if (postId == null && prefixes != null && prefixView.getSelectedItemPosition() >= 0) {
            params.add(prefixes.get(prefixView.getSelectedItemPosition()).get("prefix_id"));
        }
        handler.obtainMessage(31, 1).sendToTarget();
        new TapatalkEngine(this, forumStatus, this).call(postId != null ? "save_raw_post" : "new_topic", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // The reply map is copied into a HashMap and sent as message 19 for an edit or 12 for a
        // new topic; a failed call or any other reply goes as 13 with no object.
        if (engineResponse.isSuccess() && engineResponse.getResponse() instanceof Map) {
            handler.obtainMessage(postId != null ? 19 : 12, new HashMap<>((Map<String, Object>) engineResponse.getResponse())).sendToTarget();
        } else {
            handler.obtainMessage(13).sendToTarget();
        }
    }

    /** Every answer first: the forum's message, when it sent one. */
    void handleResponse(Object response, int what) {
        // Only a map answer with a non-empty result_text shows a toast.
        if (response instanceof Map) {
            String text = new EventParams((Map) response).getString("result_text", "");
            if (text.length() > 0) {
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        }
    }

    void onTopicCreated(HashMap<String, Object> result) {
        // The id is kept as a string in this activity's intent; a missing topic_id becomes "null"
        // through String.valueOf.
        getIntent().putExtra("topic_id", String.valueOf(result.get("topic_id")));
    }

    void setShareResult() {
        setResult(RESULT_OK, new Intent().putExtra("noneedrefresh", true));
    }

    void setDraftEnabled(boolean enabled) {
        draftEnabled = enabled;
    }

    void dismissProgress() {
        // Does nothing before the first send or once the dialog has closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (draftEnabled) {
            // The draft is saved under the current subforum id, which the picker may have changed
            // since onCreate read it.
            editor.putString(DRAFT_KEY + subforumId + "|subject", subjectView.getText().toString())
                    .putString(DRAFT_KEY + subforumId + "|body", bodyView.getText().toString());
        } else {
            editor.remove(DRAFT_KEY + subforumId + "|subject").remove(DRAFT_KEY + subforumId + "|body");
        }
        editor.apply();
    }

    /** Puts the tapped emoticon in the text and first among the recent ones. */
    @Override
    public void onEmoticonClick(String name) {
        // Inserted at the cursor as :name:, or at the start when the field reports no selection
        // (-1).
        bodyView.getText().insert(bodyView.getSelectionStart() < 0 ? 0 : bodyView.getSelectionStart(), ":" + name + ":");
        ArrayList<String> recent = getRecentEmoticons();
        // Removing the name first keeps each name once: stored smile,wink and a tap on wink give
        // wink,smile.
        recent.remove(name);
        recent.add(0, name);
        PreferenceManager.getDefaultSharedPreferences(TapatalkApp.getInstance()).edit()
                .putString(RECENT_KEY, TextUtils.join(",", recent)).apply();
    }

    /** The emoticons used last, the latest first. */
    public static ArrayList<String> getRecentEmoticons() {
        String stored = PreferenceManager.getDefaultSharedPreferences(TapatalkApp.getInstance()).getString(RECENT_KEY, "");
        // Splitting an empty string gives one empty entry, so an empty store returns a plain empty
        // list. The copy into an ArrayList makes the result changeable, which onEmoticonClick
        // needs.
        return stored.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }
}
