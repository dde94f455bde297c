/*
 * Composes and sends forum conversation messages and private messages. The int channel from the
 * launching intent picks the mode: 0 creates a conversation, 1 and 2 reply to one, 3 creates a
 * private message, 4 and 5 reply to one, and 6 forwards one. onCreate first makes sure forum
 * status is loaded; then initViews wires the widgets, readIntentExtras fills composeData and
 * applyComposeData shows it. onPause saves drafts to activity preferences under forum-prefixed
 * keys, and the next open offers them back. Picked files pass through onActivityResult to
 * UploadManager; the send request in onOptionsItemSelected reads the resulting attachAdapter,
 * attachmentNames and attachmentId.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.blog.ConversationAction;
import com.syledor.tapatalkpro.action.blog.SendRequest;
import com.syledor.tapatalkpro.activity.forum.newtopic.ItemSpacingDecoration;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.adapter.media.ActionListAdapter;
import com.syledor.tapatalkpro.adapter.media.AutoCompleteUserAdapter;
import com.syledor.tapatalkpro.adapter.common.PostContentViewBuilder;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.MimeTypeHelper;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.cache.ConversationCache;
import com.syledor.tapatalkpro.forum.BaseForumActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.EmojiGridBuilder;
import com.syledor.tapatalkpro.util.BBcodeInserter;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.CommUtil;
import com.syledor.tapatalkpro.util.PermissionHelper;
import com.syledor.tapatalkpro.util.QuoteViewUtil;
import com.syledor.tapatalkpro.util.SignatureHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.util.DisplayUtil;
import com.syledor.tools.imagedownload.ImageRequest;
import com.syledor.tools.imagedownload.ImageRequestManager;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.adkgamerscom.R;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements OnTouchListener so that one listener, set on the four text fields in
 * applyComposeData, can close the emoji panel whenever any of them is pressed.
 */
public class CreateMessageActivity extends BaseForumActivity implements View.OnTouchListener {

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     * onActivityResult picks its branch by comparing against each code, so every value must stay
     * distinct.
     */
    static int retryRequestCode = 1;
    static int galleryRequestCode = 2;
    static int cameraRequestCode = 3;
    static int attachRequestCode = 4;
    /**
     * Id of the send item that onPrepareOptionsMenu adds and onOptionsItemSelected matches.
     */
    private static int submitMenuId = 0;
    /**
     * Arguments for togglePanel: panelShow toggles the emoji grid open or shut, and panelHide
     * always shuts it.
     */
    static int panelShow = 0;
    private static int panelHide = 1;
    /**
     * Prefill data built by readIntentExtras. Its quote content is read again at send time, so it
     * must outlive initViews.
     */
    MessageComposeData composeData;
    EditText subjectEdit;
    EditText contentEdit;
    CreateMessageActivity activity;
    private LinearLayout mainLayout;
    private ImageButton cameraButton;
    private ImageButton imageButton;
    private ImageButton emojiButton;
    private ImageButton attachButton;
    private ImageButton bbcodeButton;
    private RecyclerView attachRecycler;
    private LinearLayout msgToLayout;
    /**
     * Tracks whether emojiGrid is currently a child of footContainer. togglePanel checks it before
     * addView, because adding a view that already has a parent throws.
     */
    private boolean panelVisible;
    RecipientsCompletionView recipientsView;
    LinearLayout quoteContainer;
    EditText quoteHeadEdit;
    View footerToolbar;
    ProgressDialog progressDialog;
    private UserBean inviteUser;
    private String dataFrom;
    AutoCompleteUserAdapter recipientAdapter;
    SimpleModeAttachAdapter attachAdapter;
    /**
     * Ids returned by finished attachment uploads, in upload order. requestAttachment compares its
     * size with the forum's attachment limit, the send request carries it as attachmentIds, and
     * onAttachmentUploaded uses its last index in one bbcode form.
     */
    ArrayList<String> attachmentNames;
    /**
     * Group id from the latest attachment upload or retry. It is passed back as the group id of
     * the next attachment upload and sent as request.groupId, and stays null until the first
     * attachment finishes.
     */
    String attachmentId;
    PopupWindow loadingPopup;
    private ActionBar actionBar;
    /**
     * Set true by initViews and set false only by the Discard button, which makes onPause clear
     * the draft instead of saving it.
     */
    boolean shouldSaveDraft;
    /**
     * Upper bound on how many images one gallery pick may return.
     */
    private static int maxSelectedImages = 9;
    private String allowedExtensions;
    /**
     * Limit in bytes, compared with the resolved attachment size; the value 0 turns the size check
     * off in onActivityResult.
     */
    private int maxAttachmentSize;
    UploadManager uploadManager;
    GridView emojiGrid;
    private RelativeLayout footContainer;
    /**
     * Text of the recipient search that onRecipientSearchFinished waits for. The text watcher
     * nulls it once a ';' is typed, so a late result for an older query is ignored.
     */
    CharSequence lastSearchText;

    /**
     * The same list instance is handed to recipientAdapter, so loadRecipientSuggestions refills it
     * in place instead of replacing it.
     */
    private ArrayList<UserBean> userSuggestions;

    /**
     * Becomes true once the user edits the quote, which copies the quote into contentEdit. From
     * then on the quote head and the stored quote content are left out of the body, so they are
     * not sent twice.
     */
    boolean useBodyOnly;
    /**
     * Mode taken from the "extra_channel" intent extra (default 0); see the overview for the
     * values.
     */
    private int channel;

    /**
     * Names of the tokens in recipientsView, kept by the token listener. Adds are not checked for
     * repeats, so getRecipientsText and getRecipientBytes remove duplicates themselves.
     */
    List<String> recipientNames;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable e) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Below API 18 the watcher does nothing at all.
            if (Build.VERSION.SDK_INT < 18) return;

            // Only the characters just typed, from start to start + count, are examined. For
            // example, typing ";" after "bob" yields ";", which clears lastSearchText.
            CharSequence chars = TextUtils.isEmpty(s) ? null : s.subSequence(start, start + count);
            if (!TextUtils.isEmpty(chars) && chars.toString().indexOf(';') >= 0)
                lastSearchText = null;
        }
    };

    /**
     * Trims the query, refills userSuggestions with up to 20 cached users of this forum matched on
     * the query with "%" appended, and returns how many were found.
     */
    int loadRecipientSuggestions(String recipient) {
        String fromSearch;
        if (recipient != null) fromSearch = recipient.trim();
        else fromSearch = recipient;

        userSuggestions.clear();
        userSuggestions.addAll(ConversationCache.getInstance(activity).searchUsers(getForumStatus().getForumId(), fromSearch + "%", 20));
        return userSuggestions.size();
    }

    /**
     * Must run only after setForum, because almost every step reads getForumStatus. onCreate calls
     * it directly or after the forum fetch completes. readIntentExtras must run before the
     * channel-dependent steps below, since it is what sets channel.
     */
    final void initViews() {
        footContainer = (RelativeLayout) findViewById(R.id.conv_foot);
        footerToolbar = findViewById(R.id.newtopic_footer_toorbar);
        contentEdit = (EditText) findViewById(R.id.conv_msgcontent);
        recipientsView = (RecipientsCompletionView) findViewById(R.id.conv_msgto);
        attachRecycler = (RecyclerView) findViewById(R.id.attach_recyclerview);
        cameraButton = (ImageButton) findViewById(R.id.newtopic_footer_camera_btn);
        imageButton = (ImageButton) findViewById(R.id.newtopic_footer_image_btn);
        emojiButton = (ImageButton) findViewById(R.id.newtopic_footer_emoji_btn);
        attachButton = (ImageButton) findViewById(R.id.newtopic_footer_attach_btn);
        bbcodeButton = (ImageButton) findViewById(R.id.newtopic_footer_bbcode_btn);
        msgToLayout = (LinearLayout) findViewById(R.id.msg_to_layout);
        subjectEdit = (EditText) findViewById(R.id.conv_msgsubject);
        mainLayout = (LinearLayout) findViewById(R.id.conv_main);
        quoteContainer = (LinearLayout) findViewById(R.id.quote_content);
        quoteHeadEdit = (EditText) findViewById(R.id.quote_headcontent);

        uploadManager = new UploadManager(activity, getForumStatus());
        attachmentNames = new ArrayList<String>();
        allowedExtensions = getForumStatus().getAllowed_extensions();
        maxAttachmentSize = getForumStatus().getMaxAttachmentSize();
        recipientNames = new ArrayList<String>();
        composeData = new MessageComposeData();
        shouldSaveDraft = true;
        ForumStatus forumStatus = getForumStatus();

        // Suggestions drop down under the divider after one character. ';' separates tokens, and
        // the same recipient cannot be added twice.
        recipientsView.setDropDownAnchor(R.id.devider1);
        recipientsView.setThreshold(1);
        recipientsView.setSplitChar(';');
        recipientsView.allowDuplicates(false);

        // Starts with up to 20 cached users for this forum. loadRecipientSuggestions later refills
        // this same list.
        userSuggestions = ConversationCache.getInstance(this).getUsers(forumStatus.getForumId(), 20);
        recipientAdapter = new AutoCompleteUserAdapter(this, userSuggestions, forumStatus.getId());
        recipientsView.setAdapter(recipientAdapter);
        recipientsView.addTextChangedListener(textWatcher);
        recipientsView.setOnKeyPreImeListener(new CommUtil.OnEditTextKeyPreImeListener() {
            @Override
            public boolean onEditTextKeyPreIme(int keyCode, View v, KeyEvent event) {
                // On Enter, the text after the last ';' decides the action. An empty field yields
                // [""], which moves focus to the message body. "alice;bob" yields "bob", which is
                // completed into a token.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String[] receipents = recipientsView.getText().toString().trim().split(";");
                    // String.split drops trailing empty strings, so the array is empty only when
                    // the text is nothing but ';' characters. In that case the key is not
                    // consumed.
                    if (receipents.length == 0) return false;

                    if (StringUtils.isEmpty(receipents[receipents.length - 1].trim())) {
                        contentEdit.requestFocus();
                    } else {
                        recipientsView.performCompletion();
                    }
                    return true;
                }
                return false;
            }
        });
        // Keeps recipientNames in step with the tokens. UserBean tokens are stored by forum
        // username (by display name when only that is known, as for a reply's sender), and any
        // other token by its toString value.
        recipientsView.setTokenListener(new TokenCompleteTextView.TokenListener() {

            @Override
            public void onTokenRemoved(Object obj) {
                String token = null;
                if (obj instanceof UserBean) {
                    token = ((UserBean)obj).getForumUsername();
                    if (token == null) token = ((UserBean)obj).getForumUserDisplayName();
                } else {
                    token = obj.toString();
                }
                if (recipientNames.contains(token)) {
                    recipientNames.remove(token);
                }
            }

            @Override
            public void onTokenAdded(Object obj) {
                String token = obj.toString();
                if (obj instanceof UserBean) {
                    token = ((UserBean)obj).getForumUsername();
                    if (token == null) token = ((UserBean)obj).getForumUserDisplayName();
                }
                recipientNames.add(token);
            }
        });
        recipientsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the last typed piece becomes a token only if the cache holds
                // exactly one user for it and that user's forum username equals the piece exactly.
                // For example "bob" with a single cached "bob" becomes a token, while "bo" stays
                // as text.
                if (!hasFocus) {
                    String[] recipient = recipientsView.getText().toString().trim().split(";");

                    if (recipient != null && (recipient.length != 0)) {
                        String receiptName = recipient[recipient.length - 1].trim();
                        List<UserBean> suggestionUsers = ConversationCache.getInstance(CreateMessageActivity.this)
                                .findUsers(getForumStatus().getForumId(), receiptName);
                        if (StringUtils.isEmpty(suggestionUsers)) {
                            return;
                        }

                        if (suggestionUsers.size() == 1) {
                            UserBean withropUser = suggestionUsers.get(0);
                            // An exact, case-sensitive comparison. With several matches, or a
                            // single match whose name differs, the typed text is left as it is.
                            if (withropUser.getForumUsername().equals(receiptName)) {
                                recipientsView.addObject(withropUser);
                                return;
                            }
                        }

                    }
                }
            }
        });
        subjectEdit.setSingleLine(false);
        subjectEdit.setEnabled(true);

        // Invite flows prefill the subject and body from saved preferences, falling back to
        // built-in invite text. dataFrom is read here, as readIntentExtras only runs further down.
        dataFrom = getIntent().getStringExtra("data_from");
        if (dataFrom != null) {
            if ("from_chat_search_user".equals(dataFrom) || "from_chat_instantPM_invite".equals(dataFrom)) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String contentText =
                        settings.getString("key_invite_content", getResources().getString(R.string.chat_search_user_invite_pm_message)
                                + " http://link.example/invite");
                String subjectText =
                        settings.getString("key_invite_title", getResources().getString(R.string.chat_search_user_invite_pm_title));
                contentEdit.setText(contentText);
                subjectEdit.setText(subjectText);
            }
        }

        ForumStatus forum = getForumStatus();
        // The forum type checks run in order, so the first one that matches picks the emoji set,
        // and any forum that none of them match gets the fallback set.
        EmojiGridBuilder builder = new EmojiGridBuilder(this);
        if (forum.isIP()) {
            builder.setEmojiType(0);
        } else if (forum.isKN1() || forum.isKN2() || forum.isKN3()) {
            builder.setEmojiType(1);
        } else if (forum.isMB()) {
            builder.setEmojiType(2);
        } else if (forum.isPB()) {
            builder.setEmojiType(3);
        } else if (forum.isSMF1()) {
            builder.setEmojiType(4);
        } else if (forum.isSMF2()) {
            builder.setEmojiType(5);
        } else if (forum.isXF()) {
            builder.setEmojiType(6);
        } else if (forum.isVB3()) {
            builder.setEmojiType(10);
        } else if (forum.isVB4()) {
            builder.setEmojiType(11);
        } else if (forum.isVB5()) {
            builder.setEmojiType(12);
        } else {
            builder.setEmojiType(7);
        }
        builder.setOnEmojiSelectCallback(new EmojiGridBuilder.OnEmojiSelectCallback() {
            @Override
            public void onEmojiSelected(String emoji) {
                // Inserts at the selection start. If text is selected, the emoji goes before the
                // selection and does not replace it.
                int index = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getText();
                editable.insert(index, emoji);
            }
        });
        emojiGrid = builder.build();

        // Column count comes from resources, so it can differ by screen configuration. Items are
        // spaced 10 dp apart.
        int itemColumns = getResources().getInteger(R.integer.simplemode_attach_columns);
        if (attachRecycler != null) {
            attachRecycler.setLayoutManager(new GridLayoutManager(this, itemColumns));
            attachRecycler.addItemDecoration(new ItemSpacingDecoration(itemColumns, DisplayUtil.dpToPx(this,
                    10.0F),
                    false
            ));

        }
        attachAdapter = new SimpleModeAttachAdapter(this);
        attachAdapter.setOnItemClickListener(new SimpleModeAttachAdapter.OnAttachmentItemClickListener() {
            @Override
            public void onAddClick() {
                // The add tile in the attachment grid opens the same file picker as the attach
                // action.
                requestAttachment(attachRequestCode);
            }
        });
        attachRecycler.setAdapter(attachAdapter);

        // Sets channel, composeData and inviteUser. The button visibility, applyComposeData, the
        // title and the draft check below all depend on these values.
        readIntentExtras();

        cameraButton.setImageResource(ThemeUtil.getThemedResource(activity,
                R.drawable.newtopic_footer_camera,
                R.drawable.newtopic_footer_camera_dark));
        imageButton.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.newtopic_footer_photo, R.drawable.newtopic_footer_photo_dark));
        emojiButton.setImageResource(ThemeUtil.getThemedResource(activity,
                R.drawable.newtopic_footbar_smiley,
                R.drawable.newtopic_footbar_smiley_dark));
        attachButton.setImageResource(ThemeUtil.getThemedResource(activity,
                R.drawable.newtopic_footbar_attachment,
                R.drawable.newtopic_footbar_attachment_dark));
        bbcodeButton.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.newtopic_footer_bbcode, R.drawable.newtopic_footer_bbcode_dark));

        // Private message channels 3 to 6 get no file attachment button.
        if (isPrivateMessageChannel()) attachButton.setVisibility(View.GONE);
        // The camera button gets its visibility and click handler only when the device reports a
        // camera.
        if (StringUtils.hasCamera(this)) {
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAttachment(cameraRequestCode);
                }
            });
        }
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestAttachment(galleryRequestCode);
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePanel(panelShow, v);
            }
        });
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadOptionsDialog();
            }
        });
        bbcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBBcodeDialog();
            }
        });
        // The footer toolbar starts hidden; nothing in this class shows it again.
        footerToolbar.setVisibility(View.GONE);
        applyComposeData(composeData);
        // Channels 0 and 3 show the new-message title, 1, 2 and 4 the reply title, 5 the reply-all
        // title and 6 the forward title. Any other value keeps the default title.
        final int currentChannel = channel;
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        switch (currentChannel) {
            case 0:
                actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_new_pm));
                break;
            case 1:
                actionBar.setTitle(getString(R.string.reply_conversation));
                break;
            case 2:
                actionBar.setTitle(getString(R.string.reply_conversation));
                break;
            case 3:
                actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_new_pm));
                break;
            case 4:
                actionBar.setTitle(getString(R.string.reply_conversation));
                break;
            case 5:
                actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_reply_pm_all));
                break;
            case 6:
                actionBar.setTitle(R.string.forumnavigateactivity_menu_forward_pm);
                break;
        }

        // Offers to restore a draft when any key for this channel exists. Keys carry the forum id
        // as a prefix, so drafts are kept per forum. Channels 4, 5 and 6 check only
        // draft_pm_content, which channel 3 also writes, so a draft saved in one of these modes is
        // offered in the others.
        final int draftChannel = channel;
        String forumId = getForumStatus().getForumId();
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        switch (draftChannel) {
            case 0:
                if (preferences.contains(forumId + "|conv_createConv_draft_content")
                        || preferences.contains(forumId + "|conv_createConv_draft_subject")
                        || preferences.contains(forumId + "|conv_createConv_draft_msgto")) showDraftDialog(draftChannel);
                break;
            case 1:
                if (preferences.contains(forumId + "|conv_replyConv_draft_content")) showDraftDialog(draftChannel);
                break;
            case 2:
                if (preferences.contains(forumId + "|conv_quoteConv_draft_content")) showDraftDialog(draftChannel);
                break;
            case 3:
                if (preferences.contains(forumId + "|draft_pm_recipient")
                        || preferences.contains(forumId + "|draft_pm_content")
                        || preferences.contains(forumId + "|draft_pm_subject")) showDraftDialog(draftChannel);
                break;
            case 4:
                if (preferences.contains(forumId + "|draft_pm_content")) showDraftDialog(draftChannel);
                break;
            case 5:
                if (preferences.contains(forumId + "|draft_pm_content")) showDraftDialog(draftChannel);
                break;
            case 6:
                if (preferences.contains(forumId + "|draft_pm_content")) showDraftDialog(draftChannel);
                break;
        }
    }

    /**
     * Restore copies the saved fields for the channel back into the widgets, and Don't use deletes
     * them through clearDraft. The channel parameter shadows the field but always carries the same
     * value.
     */
    private void showDraftDialog(final int channel) {
        final String forumId = getForumStatus().getForumId();
        new AlertDialog.Builder(this).setMessage(getString(R.string.darft_message))
                .setPositiveButton(getString(R.string.draft_confirm_dialog), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                        switch (channel) {
                            case 0:
                                contentEdit.setText(preferences.getString(forumId + "|conv_createConv_draft_content", ""));
                                subjectEdit.setText(preferences.getString(forumId + "|conv_createConv_draft_subject", ""));
                                // Saved recipients come from getRecipientsText, for example
                                // "alice;bob;", which splits into two names. Each name becomes a
                                // token that carries only a display name.
                                String[] receipents = preferences.getString(forumId + "|conv_createConv_draft_msgto", "")
                                        .split(";");
                                for (String userName : receipents) {
                                    UserBean user = new UserBean();
                                    user.setForumUserDisplayName(userName);
                                    recipientsView.addObject(user);
                                }
                                break;
                            case 1:
                                contentEdit.setText(preferences.getString(forumId + "|conv_replyConv_draft_content", ""));
                                break;
                            case 2:
                                contentEdit.setText(preferences.getString(forumId + "|conv_quoteConv_draft_content", ""));
                                break;
                            case 3:
                                contentEdit.setText(preferences.getString(forumId + "|draft_pm_content", ""));
                                subjectEdit.setText(preferences.getString(forumId + "|draft_pm_subject", ""));
                                String[] recipents =
                                        preferences.getString(forumId + "|draft_pm_recipient", "")
                                                .split(";");
                                for (String userName :  recipents) {
                                    UserBean user = new UserBean();
                                    user.setForumUserDisplayName(userName);
                                    recipientsView.addObject(user);
                                }
                                break;
                            case 4:
                                contentEdit.setText(preferences.getString(forumId + "|draft_pm_content", ""));
                                break;
                            case 5:
                                contentEdit.setText(preferences.getString(forumId + "|draft_pm_content", ""));
                                break;
                            case 6:
                                contentEdit.setText(preferences.getString(forumId + "|draft_pm_content", ""));
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.draft_not_use_dialog), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearDraft(channel);
                    }
                })
                .create()
                .show();
    }

    /**
     * Deletes the preference keys that onPause writes for this channel. Channel 3 removes all
     * three PM keys, while channels 4 to 6 remove only the shared content key.
     */
    private void clearDraft(final int channel) {
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        String forumId = getForumStatus().getForumId();
        switch (channel) {
            case 0:
                editor.remove(forumId + "|conv_createConv_draft_msgto");
                editor.remove(forumId + "|conv_createConv_draft_subject");
                editor.remove(forumId + "|conv_createConv_draft_content");
                break;
            case 1:
                editor.remove(forumId + "|conv_replyConv_draft_content");
                break;
            case 2:
                editor.remove(forumId + "|conv_quoteConv_draft_content");
                break;
            case 3:
                editor.remove(forumId + "|draft_pm_recipient");
                editor.remove(forumId + "|draft_pm_subject");
                editor.remove(forumId + "|draft_pm_content");
                break;
            case 4:
                editor.remove(forumId + "|draft_pm_content");
                break;
            case 5:
                editor.remove(forumId + "|draft_pm_content");
                break;
            case 6:
                editor.remove(forumId + "|draft_pm_content");
                break;
        }
        // commit writes synchronously, so the removal is on disk before a following finish.
        editor.commit();

    }

    /**
     * Reads every launch extra, dismisses the notification that opened the screen, and fills
     * composeData. A conversation in channels 0 to 2 takes priority, then a message in channels 3
     * to 6, and last an invite user.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        String notificationId = intent.getStringExtra("push_notification_id");
        Conversation conversation = (Conversation) intent.getSerializableExtra("extra_conv");
        ConversationData conversationData = (ConversationData) intent.getSerializableExtra("extra_conv_data");
        PrivateMessage privateMessage = (PrivateMessage) intent.getSerializableExtra("extra_pm");
        String quoteMessage = intent.getStringExtra("extra_quotemsg");
        inviteUser = (UserBean) intent.getSerializableExtra("extra_user");
        this.channel = intent.getIntExtra("extra_channel", 0);
        dataFrom = intent.getStringExtra("data_from");
        // Cancels the notification whose id is the hashCode of this string, so the code that
        // posted it must use the same id.
        if (notificationId != null && !notificationId.equals("")) ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(notificationId.hashCode());

        boolean conversationChannel = channel >= 0 && channel <= 2;
        if (conversationChannel && conversation != null) {
            composeData.setId(conversation.getConv_id());
            composeData.setQuoteContent(quoteMessage);
            composeData.setSubject(conversation.getConvTitle());
            composeData.setQuoteSource(conversationData);
            if (conversationData != null && conversationData.getParticipant() != null) {
                composeData.setSender(conversationData.getParticipant().getUserName());
            }

            // Every participant except the signed-in user, and except entries with a null name,
            // becomes a recipient. User ids are read with Integer.parseInt, so a non-empty id must
            // be numeric.
            String userName = getTapatalkForum().getUserName();
            List<Participant> participants = new ArrayList<Participant>();
            Object[] keys = conversation.partcipated.keySet().toArray();
            for (Object key : keys) {
                if (conversation.partcipated.get(key) != null && conversation.partcipated.get(key).getUserName() != null
                        && !conversation.partcipated.get(key).getUserName().equals(userName)) {
                    participants.add(conversation.partcipated.get(key));
                }
            }
            ArrayList<UserBean> users = new ArrayList<UserBean>();
            if (!StringUtils.isEmpty(participants)) {
                Iterator<Participant> userIter = participants.iterator();
                while (userIter.hasNext()) {
                    Participant p = userIter.next();
                    UserBean u = new UserBean();
                    if (!StringUtils.isEmpty(p.getUserId())) u.setFuid(Integer.parseInt(p.getUserId()));
                    u.setForumUsername(p.getUserName());
                    u.setForumAvatarUrl(p.getIcon_url());
                    users.add(u);
                }
            }
            composeData.setRecipients(users);
        } else if (isPrivateMessageChannel() && privateMessage != null) {
            composeData.setId(privateMessage.getMsgId());
            composeData.setSubject(privateMessage.getMsgSubject());
            // Channel 4 starts without a quote. At API level 3 or above the raw body is quoted;
            // below that it is wrapped, so "hi" becomes "[QUOTE]hi[/QUOTE]\n".
            if (channel != 4) {
                if (getForumStatus().getApiLevel() >= 3) {
                    composeData.setQuoteContent(privateMessage.getTextBody());
                } else {
                    composeData.setQuoteContent("[QUOTE]" + privateMessage.getTextBody() + "[/QUOTE]" + "\n");
                }
            }
            composeData.setQuoteSource(privateMessage);
            composeData.setSender(privateMessage.getMsgFrom());
            // For a received message, channel 4 addresses only the sender, by display name and
            // avatar. Channel 5 addresses every name from getReplyAllString, split on ';'. Other
            // channels, such as 6, get an empty list.
            if (privateMessage.isInbox()) {
                ArrayList<UserBean> users = new ArrayList<UserBean>();
                if (channel == 4) {
                    UserBean user = new UserBean();
                    user.setForumUserDisplayName(privateMessage.getMsgFrom());
                    user.setForumAvatarUrl(privateMessage.getIconUrl());
                    if (!StringUtils.isEmpty(privateMessage.getMsgFromId())) user.setFuid(Integer.parseInt(privateMessage.getMsgFromId()));
                    users.add(user);
                } else if (channel == 5) {
                    String replyAllString = privateMessage.getReplyAllString(getTapatalkForum().getUserName());
                    String[] newArry = replyAllString.split(";");
                    for (String userName : newArry) {
                        UserBean user = new UserBean();
                        user.setForumUsername(userName);
                        users.add(user);
                    }
                }
                composeData.setRecipients(users);
            } else {
                // For a sent message, channels 4 and 5 address the original recipients. Several
                // become tokens by username, and a single one keeps its display name and avatar.
                // An empty recipient list leaves composeData's recipients unset.
                if (channel == 4 || channel == 5) {
                    ArrayList<UserBean> users = new ArrayList<UserBean>();
                    ArrayList<String> msgTo = privateMessage.getMsgTo();
                    if (!StringUtils.isEmpty(msgTo)) {
                        if (msgTo.size() > 1) {
                            String[] recipients = privateMessage.getMsgToString().split(";");
                            for (String recipient : recipients) {
                                UserBean user = new UserBean();
                                user.setForumUsername(recipient);
                                users.add(user);
                            }
                        } else {
                            UserBean user = new UserBean();
                            user.setForumUserDisplayName(msgTo.get(0));
                            user.setForumAvatarUrl(privateMessage.getIconUrl());
                            users.add(user);
                        }
                        composeData.setRecipients(users);
                    }
                }
            }
        } else if (inviteUser != null) {
            ArrayList<UserBean> users = new ArrayList<UserBean>();
            users.add(inviteUser);
            composeData.setRecipients(users);
        }
    }

    /**
     * Channels 3 to 6 inclusive are the private message modes.
     */
    final boolean isPrivateMessageChannel() {
        return channel >= 3 && channel <= 6;
    }

    /**
     * Runs only when StringUtils.canUpload allows it. Camera and gallery also need image hosting
     * enabled for the forum. File attachments pass the forum's conversation permission check in
     * channel 0 regardless, and otherwise only when that permission is set.
     */
    final void requestAttachment(int requestCode) {
        if (StringUtils.canUpload(this)) {
            if (UserSession.getInstance().isTrackingEnabled()) StringUtils.trackAttachmentAction();
            if (cameraRequestCode == requestCode) {
                if (getForumStatus().enableTapatalkHosting(activity)) {
                    // onActivityResult reads the photo back from this same path, so both sides
                    // must resolve it through CacheFileHelper.getCameraPhotoPath.
                    String imagePath = CacheFileHelper.getCameraPhotoPath(activity);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri fileUri = Uri.fromFile(new File(imagePath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(cameraIntent, cameraRequestCode);
                } else {
                    showUploadDisabledDialog();
                }
            } else if (galleryRequestCode == requestCode) {
                if (getForumStatus().enableTapatalkHosting(activity)) {
                    PhotoSelector.getInstance().selectImages(activity, galleryRequestCode, false, maxSelectedImages);
                } else {
                    showUploadDisabledDialog();
                }
            } else if (attachRequestCode == requestCode) {
                if (!getForumStatus().isCanUploadAttachmentConv() && channel != 0) {
                    showUploadDisabledDialog();
                } else {
                    // For example, with a forum limit of 3 and three ids already in
                    // attachmentNames, a toast appears and no picker opens.
                    if (attachmentNames.size() >= getForumStatus().getMaxAttachments()) {
                        StringUtils.showToast(this, getString(R.string.uploadattchment_limit));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        // Limits the picker to the forum's allowed MIME types only on KitKat and
                        // later. When splitMimeTypes returns nothing, the intent keeps
                        // ACTION_GET_CONTENT.
                        String[] extensionArray = splitMimeTypes(allowedExtensions);
                        if (extensionArray.length > 0) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) intent.setAction(Intent.ACTION_GET_CONTENT);
                            else {
                                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, extensionArray);
                            }
                        }
                        // Starting the picker can throw when no app handles the intent; the
                        // exception is shown as a toast.
                        try {
                            startActivityForResult(intent, attachRequestCode);
                        } catch (Exception e) {
                            StringUtils.showToast(this, getString(R.string.uploadattchment_nofileselection));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the draft and exit-check form of the recipients. The deduplicated token names each
     * end in ';', in HashSet order, and the last ';'-separated piece of the field text is appended
     * when it is not blank. For example, tokens alice and bob plus a typed "carol" give the three
     * names joined by ';'.
     */
    final String getRecipientsText() {
        StringBuilder recipientBuilder = new StringBuilder();

        HashSet set = new HashSet();
        set.addAll(recipientNames);
        ArrayList resultList = new ArrayList();
        resultList.addAll(set);
        for (String recipientName : (ArrayList<String>) resultList) {
            recipientBuilder.append(recipientName);
            recipientBuilder.append(";");
        }
        String[] recipient = recipientsView.getText().toString().trim().split(";");
        if (recipient != null && (recipient.length != 0)) {
            String receiptName = recipient[recipient.length - 1].trim();
            if (!StringUtils.isEmpty(receiptName)) {
                recipientBuilder.append(recipient[recipient.length - 1].trim());
            }
        }
        return recipientBuilder.toString();
    }

    private String getSubjectText(){
        return subjectEdit.getText().toString();
    }

    /**
     * Quote head plus body text, or only the body once useBodyOnly is set. The stored quote
     * content is not part of it; only the send path adds that.
     */
    private String getContentText(){
        StringBuilder bodyBuilder = new StringBuilder();
        if (useBodyOnly) {
            bodyBuilder.append(contentEdit.getText().toString());
        } else {
            bodyBuilder.append(quoteHeadEdit.getText().toString());
            bodyBuilder.append(contentEdit.getText().toString());
        }
        return bodyBuilder.toString();
    }

    /**
     * Builds the send form of the recipients: every non-empty token name plus the non-blank last
     * piece of the field text, deduplicated through a HashSet so the order is not fixed. Each name
     * is encoded with the platform default charset.
     */
    private byte[][] getRecipientBytes() {
        List<String> results = new ArrayList<String>();
        for (String name : recipientNames) {
            if(StringUtils.isEmpty(name)) {
                continue;
            }
            results.add(name);
        }
        String[] finalRes = recipientsView.getText().toString().trim().split(";");
        if (finalRes != null && (finalRes.length != 0)) {
            String lastName = finalRes[finalRes.length - 1];
            if(StringUtils.isEmpty(lastName)) {
                
            } else {
                lastName = lastName.trim();
                if(StringUtils.isEmpty(lastName)) {
                    
                } else {
                    results.add(lastName);
                }
            }
        }
     
        HashSet set = new HashSet<>();
        set.addAll(results);
        results.clear();
        results.addAll(set);
        byte[][] resultSet = new byte[results.size()][];
        for (int i = 0; i < results.size(); i++) {
            resultSet[i] = results.get(i).getBytes();
        }
        return resultSet;
    }

    /**
     * The single OK button only dismisses the dialog.
     */
    private void showUploadDisabledDialog() {
        new AlertDialog.Builder(CreateMessageActivity.this).setMessage(getApplicationContext().getString(R.string.tkuploaddisable))
                .setPositiveButton(getText(R.string.Okay).toString(), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                .create()
                .show();

    }

    /**
     * Channels 0 and 3 count recipients, subject or body as unsent input; other channels look only
     * at contentEdit. Unsent input opens the discard dialog. Otherwise any stale draft is removed
     * and the screen closes. Either way the keyboard is hidden first.
     */
    private void handleExit() {
        boolean tip = false;
        if (channel == 0 || channel == 3) {
            if (!StringUtils.isEmpty(getRecipientsText())
                    || !StringUtils.isEmpty(getContentText())
                    || !StringUtils.isEmpty(getSubjectText())) {
                tip = true;
                showDiscardDialog(channel);
            }
        } else {
            if (!StringUtils.isEmpty(contentEdit.getText().toString())) {
                tip = true;
                showDiscardDialog(channel);
            }
        }
        KeyboardUtil.hideKeyboard(activity, getCurrentFocus());
        if (!tip) {
            clearDraft(channel);
            finish();
        }
    }

    /**
     * Discard sets shouldSaveDraft to false so that onPause clears the draft instead of writing
     * it. Save just finishes and leaves onPause to store the draft.
     */
    private void showDiscardDialog(final int channel) {
        new AlertDialog.Builder(CreateMessageActivity.this).setTitle(getString(R.string.discard_message))
                .setPositiveButton(getString(R.string.new_post_discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shouldSaveDraft = false;
                        clearDraft(channel);
                        finish();
                    }
                })
                .setNeutralButton(getString(R.string.dlg_save_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Only RESULT_OK results are handled, and super is called only in that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (galleryRequestCode == requestCode) {
                if (data == null) {
                    uploadAttachment(AttachmentInfo.empty());
                    return;
                }
                // The photo selector returns its picks under "multi_selected_images". Each pick is
                // uploaded on its own as a hosted image through uploadAttachment.
                List<Image> imageList = (List<Image>) data.getExtras().get("multi_selected_images");
                if (!StringUtils.isEmpty(imageList)) {
                    for (Image image : imageList) {
                        uploadAttachment(resolveAttachment(Uri.fromFile(new File(image.getPath()))));
                    }
                }
            } else if (attachRequestCode == requestCode) {
                if (data == null) {
                    uploadPrivateMessageAttachment(AttachmentInfo.empty());
                    return;
                }
                Uri uri = data.getData();
                final AttachmentInfo info = resolveAttachment(uri);
                // An empty or null extension list accepts any file and skips the size check.
                if (allowedExtensions == null || "".equals(allowedExtensions)) {
                    uploadPrivateMessageAttachment(info);
                } else {
                    if (isMimeTypeAllowed(allowedExtensions, info.getMimeType())) {
                        // The size check is skipped when the limit is 0. For example, a
                        // 3,145,728-byte file against a 2,097,152-byte limit shows 3072 and 2048
                        // KB, using integer division.
                        if (maxAttachmentSize != 0 && info.getSize() > maxAttachmentSize) {
                            StringUtils.showToast(this,
                                    getString(R.string.uploadattchment_toolarge,
                                            info.getSize() / 1024,
                                            maxAttachmentSize / 1024
                                    ));
                        } else {
                            uploadPrivateMessageAttachment(info);
                        }
                    } else {
                        StringUtils.showToast(this, getString(R.string.uploadattchment_notsupport));
                    }
                }
            } else if (cameraRequestCode == requestCode) {
                // The photo written to the camera path is copied into the media store. Its content
                // uri is what gets resolved and uploaded; if insertion fails, nothing is uploaded.
                File imageFile = new File(CacheFileHelper.getCameraPhotoPath(this));
                Uri uri = null;
                try {
                    String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), null, null);
                    if (inserted != null) uri = Uri.parse(inserted);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    AttachmentInfo attachment = resolveAttachment(uri);
                    uploadAttachment(attachment);
                }
            } else if (retryRequestCode == requestCode && attachAdapter != null) {
                // The adapter retries its failed items, and a new group id from the retry replaces
                // attachmentId.
                attachAdapter.retry(new SimpleModeAttachAdapter.RetryCallback() {
                    @Override
                    public void onRetried(String attachID) {
                        attachmentId = attachID;
                    }
                });
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploads a hosted image for the forum user. The callback receives the activity and the
     * resolved info.
     */
    private void uploadAttachment(AttachmentInfo info) {
        ForumUser2 forumUser = new ForumUser2();
        forumUser.setForumId(getForumStatus().getForumId());
        forumUser.setFileName(info.getName());
        forumUser.setUserId(getForumStatus().getUserId());
        forumUser.setUserName(getTapatalkForum().getUserName());
        forumUser.setMimeType(info.getMimeType());
        uploadManager.upload(forumUser, info.getUri(), new ImageUploadCallback(this, info));
    }

    /**
     * Uploads a file attachment tagged "pm" and tied to composeData's id. The group id is
     * attachmentId, which is null before the first attachment finishes.
     */
    private void uploadPrivateMessageAttachment(final AttachmentInfo info) {
        ForumUser2 forumUser = new ForumUser2();
        forumUser.setConversationId(composeData.getId());
        forumUser.setGroupId(attachmentId);
        forumUser.setType("pm");
        forumUser.setFileName(info.getName());
        forumUser.setMimeType(info.getMimeType());
        uploadManager.upload(forumUser, info.getUri(), new UploadFileCallback(this, info));
    }

    /**
     * Reads mime type, title, size and display name from the content resolver, using the display
     * name when the title is empty. A query or read error gives AttachmentInfo.empty(). When the
     * cursor is null or has no row, the uri string is treated as a file path. The outer finally
     * closes the cursor on every return path.
     */
    private AttachmentInfo resolveAttachment(Uri uri) {
        if (uri == null) {
            return AttachmentInfo.empty();
        }
        Cursor c = null;
        try {
            String[] columns = new String[] {"mime_type", "title", "_size", "_display_name"};
            try {
                c = getContentResolver().query(uri, columns, null, null, null);
            } catch (Exception e) {
                return AttachmentInfo.empty();
            }
            String name;
            String mimeType;
            int size;
            try {
                if (c != null && c.moveToFirst()) {
                    mimeType = c.getString(0);
                    name = c.getString(1);
                    size = c.getInt(2);
                    if (StringUtils.isEmpty(name)) name = c.getString(3);
                    return new AttachmentInfo(uri, name, mimeType, size);
                }
            } catch (Exception e) {
                return AttachmentInfo.empty();
            }

            // Nothing found by the content resolver: treat the uri as a file path
            name = "";
            mimeType = "";
            FileInputStream is = null;
            try {
                name = uri.toString();
                if (name.contains(".")) {
                    MimeTypeHelper helper = new MimeTypeHelper();
                    // The mime type comes from the text after the last '.', so a uri ending in
                    // "a.pdf" is looked up as "pdf".
                    mimeType = helper.getMimeType(name.split("\\.")[name.split("\\.").length - 1]);
                }
                String anotherPath = Environment.getExternalStorageDirectory() + "/";
                File file = null;
                // For example, a path under the external storage root, such as that root followed
                // by "/Download/a.pdf", is reopened as a file under that root. The name is then
                // cut to its last segment, "a.pdf".
                if (name.contains(anotherPath)) {
                    name = name.split(anotherPath)[1];
                    file = new File(anotherPath + name);
                } else {
                    file = new File(uri.toString());
                }
                if (name.contains("/")) name = name.split("\\/")[name.split("\\/").length - 1];
                is = new FileInputStream(file);
                // available() on the freshly opened stream serves as the size.
                size = is.available();
            } catch (Exception e2) {
                e2.printStackTrace();
                size = 0;
            } finally {
                if (is != null) try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return new AttachmentInfo(uri, name, mimeType, size);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Landscape gives the emoji grid a column width of 9 and portrait 6, both with a height of
     * 300. Failures while resetting the main layout margins are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emojiGrid.setColumnWidth(9);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);
            emojiGrid.setLayoutParams(params);
        } else if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            emojiGrid.setColumnWidth(6);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);
            emojiGrid.setLayoutParams(params);
        }
        try {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            lp.setMargins(margin, 0, margin, 0);
            mainLayout.setLayoutParams(lp);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        ThemeUtil.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmessage);
        activity = this;
        setToolbar(findViewById(R.id.toolbar));
        ForumStatus status = getForumStatus();
        // Without forum status, the forum is fetched on the io scheduler and the views are built
        // on the main thread once it arrives. With no forum at all, the screen closes.
        if (status == null) {
            if (getTapatalkForum() != null) {
                fetchForum(getTapatalkForum()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TapatalkForum>() {
                    @Override
                    public void call(TapatalkForum tapatalkForum) {
                        setForum(tapatalkForum);
                        initViews();
                    }
                });
            } else {
                finish();
            }
        } else {
            setForum(status.tapatalkForum);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image requests that the quoted content's finished images still hold, posted to
        // the main thread's handler.
        if (composeData != null && composeData.getQuoteSource() != null) {
            final ArrayList<ImageBean> finishedImages = composeData.getQuoteSource().getImageBeansFinished();
            if (!StringUtils.isEmpty(finishedImages)) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseImages(finishedImages);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that handleExit, not the default finish, decides whether to close.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order and the first failure stops the send: recipient field text, then
        // subject, then quote head plus body, then unfinished uploads. The content check does not
        // count stored quote content.
        if (item.getItemId() == submitMenuId) {
            boolean flag = true;
            if (StringUtils.isEmpty(recipientsView.getText().toString().trim())) {
                StringUtils.showToast(this, getString(R.string.createpmactivity_recipient_not_be_empty));
                flag = false;
            } else if (StringUtils.isEmpty(getSubjectText())) {
                StringUtils.showToast(this, getString(R.string.createpmactivity_message_subject_not_be_empty));
                flag = false;
            } else if (StringUtils.isEmpty(getContentText())) {
                StringUtils.showToast(this, getString(R.string.createpmactivity_message_content_not_be_empty));
                flag = false;
            } else if (!attachAdapter.isUploadFinished()) {
                String message = getString(R.string.wait_uploading);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getTapatalkForum().getName());
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                flag = false;
            }
            if (flag) {
                // The invite user from the chat search flow is marked as having been sent an
                // invite and saved to the user cache under the forum id.
                if ("from_chat_search_user".equals(dataFrom) && inviteUser != null) {
                    inviteUser.setIsSendInviteEmail(1);
                    ConversationCache.getInstance(this).saveUser("" + getTapatalkForum().getId(), inviteUser);
                }
                // One dialog is created and reused across sends. It is cancelable.
                if (progressDialog == null) progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.conversation_send));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.show();

                // Subject and body are encoded with the platform default charset.
                byte[] subjectBytes = getSubjectText().getBytes();
                StringBuilder bodyBuilder = new StringBuilder();
                // Unlike getContentText, the sent body includes the stored quote content between
                // the quote head and the typed text, unless the quote was moved into the body.
                if (useBodyOnly) {
                    bodyBuilder.append(contentEdit.getText().toString());
                } else {
                    bodyBuilder.append(quoteHeadEdit.getText().toString());
                    bodyBuilder.append(composeData.getQuoteContent());
                    bodyBuilder.append(contentEdit.getText().toString());
                }
                String contentText = bodyBuilder.toString();
                // The bbcode for finished uploads is always appended after the body.
                contentText += attachAdapter.getAttachmentsBBcode();
                if (getForumStatus().isSupportEmoji()) {
                    contentText = BBcodeUtil.parseEmojiForNotificationMsg(contentText);
                }
                String signature = SignatureHelper.getValue(activity,
                        getForumStatus(),
                        "send_signature"
                );
                byte[] contentBytes = null;
                // The signature is appended only when the forum supports signatures and the saved
                // value is non-empty. For example, body "hi" with signature "S" becomes
                // "hi\n\nS\n\n".
                if (!getForumStatus().isSupportSignature(this) || signature == null || signature.length() <= 0) {
                    contentBytes = contentText.getBytes();
                } else {
                    contentText += "\n\n" + signature + "\n\n";
                    contentBytes = contentText.getBytes();
                }

                ConversationAction conversationAction = new ConversationAction(this, getForumStatus());
                SendRequest request = new SendRequest();
                // Channel 0 sends recipients, subject, body, group id and attachment ids. Channels
                // 1 and 2 send only the conversation id, body and attachment data. Channels 3 to 6
                // send no attachment data. Each call runs on io, delivers on the main thread and
                // is tied to the activity's lifecycle.
                if (channel == 0) {
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    request.groupId = attachmentId;
                    request.attachmentIds = attachmentNames.toArray(new String[attachmentNames.size()]);
                    conversationAction.createConversation(request)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendSubscriber(this, (byte) 0));
                } else if (1 == channel || 2 == channel) {
                    request.id = composeData.getId();
                    request.content = contentBytes;
                    request.groupId = attachmentId;
                    request.attachmentIds = attachmentNames.toArray(new String[attachmentNames.size()]);
                    conversationAction.replyConversation(request)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendSubscriber(this, (byte) 0));
                } else if (3 == channel) {
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    conversationAction.createMessage(request)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendSubscriber(this, (byte) 0));
                } else if (4 == channel || 5 == channel) {
                    request.id = composeData.getId();
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    conversationAction.replyMessage(request)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendSubscriber(this, (byte) 0));
                } else if (6 == channel) {
                    request.id = composeData.getId();
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    conversationAction.forwardMessage(request)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendSubscriber(this, (byte) 0));
                }
            }
        }
        // The submit branch does not return, so after a send the item still reaches
        // super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            handleExit();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    private void applyComposeData(final MessageComposeData composeData) {
        // Null entries are skipped. Replies to a conversation lock the recipients field so its
        // participants cannot be edited.
        if (!StringUtils.isEmpty(composeData.getRecipients())) {
            for (UserBean user : composeData.getRecipients()) {
                if (user != null) {
                    recipientsView.addRecipient(user);
                }
            }
            if (channel == 1 || channel == 2) {
                recipientsView.setFocusable(false);
            }
        }
        // For example, subject "Hello" in a reply becomes the localized reply prefix, a space and
        // "Hello".
        if (channel == 1 || channel == 4 || channel == 5 || channel == 2) {
            subjectEdit.setText(activity.getString(R.string.createpmactivity_re) + " " + composeData.getSubject());
        } else if (channel == 6) {
            subjectEdit.setText(activity.getString(R.string.createpmactivity_fwd) + " " + composeData.getSubject());
        }
        // The quote panel shows only when both a quote source and non-empty quote content exist.
        // The source's finished-image list is reset first, and onDestroy later releases what the
        // builder puts into it.
        if (composeData.getQuoteSource() != null && !StringUtils.isEmpty(composeData.getQuoteContent())) {
            if (composeData.getQuoteSource() instanceof ConversationData) {
                ((ConversationData) composeData.getQuoteSource()).mBeansFinished = new ArrayList<>();
            } else if (composeData.getQuoteSource() instanceof PrivateMessage) {
                ((PrivateMessage) composeData.getQuoteSource()).mBeansFinished = new ArrayList<>();
            }
            View[] views = new PostContentViewBuilder(activity, null, getForumStatus(), true)
                    .build(new BBcodeUtil().process(composeData.getQuoteContent(), getForumStatus(), true, false, false, 0, null),
                            composeData.getQuoteSource(), true, true);
            QuoteViewUtil.addQuoteViews(activity, quoteContainer, views, composeData.getQuoteTitle(),
                    new QuoteViewUtil.OnEditQuoteListener() {
                        @Override
                        public void onEditQuote() {
                            // Editing the quote copies quote head, quote content and body into
                            // contentEdit, hides the quote widgets and sets useBodyOnly, so later
                            // sends use only contentEdit.
                            contentEdit.setText(quoteHeadEdit.getText().toString() + composeData.getQuoteContent()
                                    + contentEdit.getText().toString());
                            quoteContainer.setVisibility(View.GONE);
                            quoteHeadEdit.setVisibility(View.GONE);
                            useBodyOnly = true;
                        }
                    });
            // The body field takes focus 500 ms after the quote views are added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentEdit.requestFocus();
                }
            }, 500L);
            quoteHeadEdit.setVisibility(View.VISIBLE);
            contentEdit.setHint(getString(R.string.quote_content_hint));
        } else {
            quoteContainer.setVisibility(View.GONE);
            quoteHeadEdit.setVisibility(View.GONE);
        }
        // Pressing any text field closes the emoji panel through onTouch, and focusing the body or
        // quote head does the same.
        quoteHeadEdit.setOnTouchListener(this);
        recipientsView.setOnTouchListener(this);
        subjectEdit.setOnTouchListener(this);
        contentEdit.setOnTouchListener(this);
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) togglePanel(panelHide, v);
            }
        });
        quoteHeadEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) togglePanel(panelHide, v);
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds the send item under submitMenuId, always shown as an action.
        MenuItem item =
                menu.add(Menu.NONE,
                        submitMenuId,
                        Menu.NONE,
                        getString(R.string.submit)
                );
        item.setIcon(R.drawable.menu_send_title_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled. A denied first permission opens the helper's denied
        // dialog.
        if(requestCode == 2){
            if(grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                new PermissionHelper(this, 2).showDeniedDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        int channel = this.channel;

        // After Discard, pausing deletes the draft and writes nothing.
        if (!shouldSaveDraft) {
            clearDraft(channel);
            return;
        }

        // Channels 0 and 3 save all three fields when any one is non-empty. The other channels
        // save only non-empty content. The content is getContentText, so a saved quote head comes
        // back inside contentEdit on restore.
        String forumId = getForumStatus().getForumId();
        String recipient = getRecipientsText();
        String subject = getSubjectText();
        String content = getContentText();
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        switch (channel) {
            case 0:
                if (StringUtils.isEmpty(recipient)
                        && StringUtils.isEmpty(subject)
                        && StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|conv_createConv_draft_msgto", recipient);
                editor.putString(forumId + "|conv_createConv_draft_subject", subject);
                editor.putString(forumId + "|conv_createConv_draft_content", content);
                break;
            case 1:
                if (StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|conv_replyConv_draft_content", content);
                break;
            case 2:
                if (StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|conv_quoteConv_draft_content", content);
                break;
            case 3:
                if (StringUtils.isEmpty(recipient)
                        && StringUtils.isEmpty(subject)
                        && StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|draft_pm_recipient", recipient);
                editor.putString(forumId + "|draft_pm_subject", subject);
                editor.putString(forumId + "|draft_pm_content", content);
                break;
            case 4:
                if (StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|draft_pm_content", content);
                break;
            case 5:
                if (StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|draft_pm_content", content);
                break;
            case 6:
                if (StringUtils.isEmpty(content)) return;
                editor.putString(forumId + "|draft_pm_content", content);
                break;
        }
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // subjectEdit is still null while the forum is being fetched, before initViews has run.
        if (subjectEdit == null) return;
        // An empty subject gets the focus; otherwise the body does, with the caret placed at the
        // end of its text.
        if (StringUtils.isEmpty(subjectEdit.getText())) subjectEdit.requestFocus();
        else {
            contentEdit.requestFocus();
            contentEdit.setSelection(contentEdit.getText().toString().length());
        }
    }

    private static void launchWithOptionalResult(Activity activity, Intent intent, @Nullable Integer resultCode) {
        // A null request code starts the screen normally; otherwise the caller receives a result.
        if (resultCode == null) activity.startActivity(intent);
        else activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Opens channel 0, a new conversation, addressed to inviteUser when one is given.
     */
    public static void startNewConversation(Activity activity, Integer forumId,
            @Nullable UserBean inviteUser, @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_user", inviteUser);
        intent.putExtra("extra_channel", 0);
        launchWithOptionalResult(activity, intent, requestCode);
    }

    public static void startQuoteConversation(Activity activity, Integer forumId,
            Conversation conversation, ConversationData conversationData, String quoteMessage) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_conv", conversation);
        intent.putExtra("extra_conv_data", conversationData);
        intent.putExtra("extra_quotemsg", quoteMessage);
        intent.putExtra("extra_channel", 2);
        activity.startActivity(intent);
    }

    public static void startReplyConversation(Activity activity, Integer forumId,
                                               Conversation conversation, Integer requestCode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_conv", conversation);
        intent.putExtra("extra_channel", 1);
        launchWithOptionalResult(activity, intent, requestCode);
    }

    /**
     * Opens channel 5, which readIntentExtras handles as a reply to every recipient of the
     * message.
     */
    public static void startCreatePrivateMessage(Activity activity, Integer forumId, PrivateMessage privateMessage, Integer requestCode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_pm", privateMessage);
        intent.putExtra("extra_channel", 5);
        launchWithOptionalResult(activity, intent, requestCode);
    }

    /**
     * Opens channel 4, a reply without a quote.
     */
    public static void startReplyPrivateMessage(Activity activity, Integer forumId, PrivateMessage privateMessage, Integer requestCode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_pm", privateMessage);
        intent.putExtra("extra_channel", 4);
        launchWithOptionalResult(activity, intent, requestCode);
    }

    /**
     * Opens channel 3, a new private message, optionally addressed to inviteUser.
     */
    public static void startReplyAllPrivateMessage(Activity activity, Integer forumId,
            @Nullable UserBean inviteUser, @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_channel", 3);
        intent.putExtra("extra_user", inviteUser);
        launchWithOptionalResult(activity, intent, requestCode);
    }

    /**
     * Opens channel 6, which quotes the message and prefixes the subject with the forward marker.
     */
    public static void startForwardPrivateMessage(Activity activity, Integer forumId, PrivateMessage privateMessage, Integer requestCode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("extra_pm", privateMessage);
        intent.putExtra("extra_channel", 6);
        launchWithOptionalResult(activity, intent, requestCode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the view still handles the touch itself, for focus and caret placement.
        if (event.getAction() == MotionEvent.ACTION_DOWN) togglePanel(panelHide, v);
        return false;
    }

    /**
     * panelShow opens the grid and hides the keyboard, or, when the grid is already open, closes
     * it and shows the keyboard for the view. panelHide always closes the grid and shows the
     * keyboard. Removing a grid that is not attached has no effect.
     */
    private void togglePanel(int panel, View view) {
        if (panel == panelShow) {
            if (!panelVisible) {
                KeyboardUtil.hideKeyboard(activity, getCurrentFocus());
                footContainer.addView(emojiGrid);
                panelVisible = true;
            } else {
                KeyboardUtil.showKeyboard(this, view);
                footContainer.removeView(emojiGrid);
                panelVisible = false;
            }
        } else if (panel == panelHide){
            KeyboardUtil.showKeyboard(this, view);
            footContainer.removeView(emojiGrid);
            panelVisible = false;
        }
    }

    private boolean isMimeTypeAllowed(String allowedExtensions, String mimeType) {
        if ("*/*".equals(mimeType)) {
            return true;
        }

        // Entries are not trimmed, so the extension list must have no spaces after its commas.
        for (String type : splitMimeTypes(allowedExtensions)) {
            if (type.equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps comma-separated extensions to MIME types; a single extension gives one type.
     */
    private static String[] splitMimeTypes(String allowedExtensions) {
        String[] extensionArray = null;
        MimeTypeHelper helper = new MimeTypeHelper();
        if (!StringUtils.isEmpty(allowedExtensions)) {
            extensionArray = allowedExtensions.split(",");
        }
        if (extensionArray != null) {
            String[] newArray = new String[extensionArray.length];
            for (int i = 0; i < extensionArray.length; i++) {
                newArray[i] = helper.getMimeType(extensionArray[i]);
            }
            return newArray;
        }
        // A null or empty list gives an empty array, which requestAttachment reads as no type
        // filter.
        return new String[0];
    }

    void updateUploadProgress(int position, float progress) {
        // Turns a 0 to 1 fraction into a rounded percent; for example 0.456 becomes 46.
        attachAdapter.updateProgress(position, Math.round(100.0F * progress));
    }

    void addUploadingItem(Uri uri, int position) {
        attachAdapter.addItem(uri, position);
    }

    void onImageUploadFailed(AttachmentInfo info, int position) {
        // Reports only for items the adapter still holds.
        if (attachAdapter.hasItem(position)) {
            StringUtils.reportUploadFailure();
            attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Failed);
        }
    }

    void onImageUploaded(String bbcode, Uri uri, int position) {
        // The returned bbcode becomes the item's content, which getAttachmentsBBcode adds to the
        // sent body.
        attachAdapter.setContent(position, bbcode);
        attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Done);
    }

    void onAttachmentUploaded(String attachId, String groupId, Uri uri, int position) {
        attachmentNames.add(attachId);
        attachmentId = groupId;
        // The uri is resolved again only to get the file name for the bbcode.
        AttachmentInfo info = resolveAttachment(uri);
        attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Done);
        SimpleModeAttachAdapter adapter = attachAdapter;
        // lastId is always the id just added, and index is its zero-based position. For example, a
        // third attachment "a.pdf" in the isPB branch gives "[attachment=2]a.pdf[/attachment]".
        // Forum types that none of the checks match get an empty string.
        String lastId = attachmentNames.get(attachmentNames.size() - 1);
        String fileName = info.getName();
        int index = attachmentNames.size() - 1;
        ForumStatus status = getForumStatus();
        // each forum system uses its own attachment tag
        String bbcode;
        if (status.isVB()) {
            bbcode = "[ATTACH]" + lastId + "[/ATTACH]";
        } else if (status.isPB()) {
            bbcode = "[attachment=" + index + "]" + fileName + "[/attachment]";
        } else if (status.isIP()) {
            bbcode = "[attachment=" + lastId + ":" + fileName + "]";
        } else if (status.isXF()) {
            bbcode = "[ATTACH=full]" + lastId + "[/ATTACH]";
        } else if (status.isMB()) {
            bbcode = "[attachment=" + lastId + "]";
        } else if (status.isKN1() || status.isKN2()) {
            bbcode = "[attachment=" + lastId + "]" + fileName + "[/attachment]";
        } else {
            bbcode = "";
        }
        adapter.setAttachment(position, bbcode, attachId);
    }

    private void releaseImages(ArrayList<ImageBean> images) {
        if (!StringUtils.isEmpty(images)) {
            ArrayList<ImageRequest> requests = new ArrayList<>();
            // Only non-null requests are collected, and they are released together in a single
            // call.
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).request != null) {
                    requests.add(images.get(i).request);
                }
            }
            if (requests.size() > 0) {
                ImageRequestManager.release(requests, activity, false);
            }
        }
    }

    void onRecipientSearchFinished(List users, String query, String resultText) {
        // The suggestions are refreshed only when the finished query equals the trimmed
        // lastSearchText. The list is reloaded from the cache and the adapter's filter is run
        // again on that text.
        dismissLoadingPopup();
        if (lastSearchText != null && lastSearchText.toString().trim().equals(query)) {
            loadRecipientSuggestions((String) lastSearchText);
            if (recipientAdapter != null) {
                recipientAdapter.getFilter().filter(lastSearchText);
                recipientAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dispatches the action strings that the upload and bbcode dialogs return. Unknown actions are
     * ignored.
     */
    private void handleToolbarAction(String action) {
        switch (action) {
            case "action_bbcode_image":
                new BBcodeInserter(contentEdit, 1);
                break;
            case "action_bbcode_url":
                new BBcodeInserter(contentEdit, 0);
                break;
            case "action_camera_photo":
                requestAttachment(cameraRequestCode);
                break;
            case "action_gallery":
                requestAttachment(galleryRequestCode);
                break;
            case "action_attach":
                requestAttachment(attachRequestCode);
                break;
            default:
                break;
        }
    }

    void onAttachmentUploadFailed(int position) {
        // Only positions the adapter still holds are marked as failed.
        if (attachAdapter.hasItem(position)) {
            attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Failed);
        }
    }

    private void showUploadOptionsDialog() {
        final ActionListAdapter adapter = new ActionListAdapter(activity, ActionListAdapter.TYPE_UPLOAD);
        // Private message channels hide the file attachment entry, and other channels hide the
        // image link entry.
        if (isPrivateMessageChannel()) {
            adapter.setAttachmentEnabled(false);
        } else {
            adapter.setImageLinkEnabled(false);
        }
        new AlertDialog.Builder(this).setTitle(activity.getString(R.string.upload_from))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleToolbarAction((String) adapter.getItem(which));
                    }
                }).create().show();
    }

    private void showBBcodeDialog() {
        final ActionListAdapter adapter = new ActionListAdapter(activity, ActionListAdapter.TYPE_BBCODE);
        new AlertDialog.Builder(this)
                .setTitle(activity.getString(R.string.insert_bbcode))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleToolbarAction((String) adapter.getItem(which));
                    }
                }).create().show();
    }

    void showLoadingPopup() {
        // Nothing is shown once the activity is finishing. The popup is built once, sized to
        // subjectEdit as measured at that moment, and later shown under recipientsView only if it
        // is not already showing.
        if (!activity.isFinishing()) {
            if (loadingPopup == null) {
                TapaTalkLoading loading = new TapaTalkLoading(this);
                if (ThemeSettings.isLightTheme(this)) {
                    loading.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    loading.setBackgroundColor(Color.parseColor("#2f3132"));
                }
                loadingPopup = new PopupWindow(loading, subjectEdit.getWidth(), subjectEdit.getHeight());
                loadingPopup.setTouchable(true);
                loadingPopup.setOutsideTouchable(true);
            }
            if (!loadingPopup.isShowing()) {
                loadingPopup.showAsDropDown(recipientsView, 0, 0);
            }
        }
    }

    final void dismissLoadingPopup() {
        // Safe to call whether or not the popup was ever created or shown.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    void dismissProgressDialog() {
        // Safe to call before any send has created the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
