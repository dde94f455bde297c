/*
 * Shows one chat photo in a list whose first item is the message and whose later items are the
 * users who liked it. onCreate loads the room and the message from the local store, then decides
 * whether to offer follow, whether the sender is already followed and whether the signed-in user
 * has liked the photo. It then asks ChatManager for the likers' details, and a "loading" string
 * holds a row until the first reply. The package-level helpers load images, open or share the
 * photo, open profiles and undo a like.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.TKBaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One photo of a chat room ("bthread", message "chatMsgId"): the photo with its sender, follow,
 * like and share, and below it the users who liked it.
 */
public class ChatGalleryItemActivity extends TKBaseActivity {
    /**
     * The rows are mixed: the BMessage comes first, then the String "loading" while likers load,
     * then one UserBean for each liker that has been returned.
     */
    final ArrayList<Object> items = new ArrayList<>();
    Activity context;
    BThread thread;
    BMessage message;
    boolean lightTheme;
    boolean showFollow;
    boolean followed;
    boolean liked;
    DisplayImageOptions imageOptions;
    ChatGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_gallery_item_activity);
        context = this;
        // The thread in the intent is used only for its entity id; the record used from here on is
        // the one looked up locally.
        thread = DaoCore.a(BThread.class, ((BThread) getIntent().getSerializableExtra("bthread")).getEntityID());
        message = DaoCore.fetchEntityWithEntityID(BMessage.class, getIntent().getStringExtra("chatMsgId"));
        if (message == null || message.getSender() == null) {
            // the photo is not among the room's stored messages
            finish();
            return;
        }
        lightTheme = ThemeSettings.isLightTheme(this);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The user id is compared as a string with the sender's entity id, so follow is offered on
        // other people's photos only.
        String me = String.valueOf(UserSession.getInstance().getUserId());
        showFollow = !me.equals(message.getSender().getEntityID());
        followed = PrefsUtil.isUserFollowed(this, message.getSender().getEntityID(), null, null);
        ArrayList<String> likers = likers();
        // This uses the same string id; for example the like list ",12,34" with user 34 gives
        // ["12","34"], so liked is true.
        liked = likers.contains(me);
        items.add(message);
        adapter = new ChatGalleryAdapter(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.chat_gallery_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // With no likers, the list keeps only the message row and no request is made.
        if (!likers.isEmpty()) {
            items.add("loading");
            // All liker ids go in one joined request. Each callback removes the placeholder if it
            // is still there, adds one liker when the user is not null, and refreshes the list, so
            // a null reply still clears the loading row.
            ChatManager.getInstance().loadUserInfo(StringUtils.join(likers), new UserInfoCallback() {
                @Override
                public void onUserInfo(BUser user) {
                    items.remove("loading");
                    if (user != null) {
                        UserBean bean = new UserBean();
                        bean.setAuid(StringUtils.parseInt(user.getEntityID()));
                        bean.setTapaUsername(user.getName());
                        bean.setTapaAvatarUrl(user.getPictureThumbnail());
                        items.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** The ids in the message's like list ("12,34", maybe with a leading comma). */
    final ArrayList<String> likers() {
        ArrayList<String> ids = new ArrayList<>();
        if (!StringUtils.isEmpty(message.getLikeList())) {
            // A leading comma makes split return an empty first piece, and remove("") drops that
            // piece: ",12,34" becomes ["", "12", "34"] and then ["12","34"].
            ids.addAll(Arrays.asList(message.getLikeList().split(",")));
            ids.remove("");
        }
        return ids;
    }

    final void loadThumbnail(ImageView view, String url) {
        ImageLoader.loadImage(url, view, imageOptions);
    }

    /** The photo full size, in the app that shows images. */
    final void openImage(String url, BMessage message) {
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
    }

    final void showLikeDenied() {
        Toast.makeText(this, R.string.chat_like_members_only, Toast.LENGTH_SHORT).show();
    }

    /** Takes the account's row off the likers and its id off the message's like list; false when it had none. */
    final boolean removeLikeUser() {
        // The rewritten like list is passed to DaoCore.c before the rows are searched, so the
        // message loses the id even when no liker row matches and false is returned.
        ArrayList<String> ids = likers();
        ids.remove(String.valueOf(UserSession.getInstance().getUserId()));
        message.setLikeList(StringUtils.join(ids));
        DaoCore.c(message);
        // The removal inside the for-each is followed at once by return, so the iterator never
        // moves on after the list has changed.
        for (Object item : items) {
            if (item instanceof UserBean && ((UserBean) item).getAuid() == UserSession.getInstance().getUserId()) {
                items.remove(item);
                return true;
            }
        }
        return false;
    }

    final void share(String url, BMessage message) {
        // Only the photo URL is shared, as plain text, through the system chooser with its own
        // title.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, getString(R.string.chat_share_photo)));
    }

    final void openProfile(BMessage message) {
        // The sender's entity id is passed as the profile id with the "data_from_chat" source; the
        // liker version below turns the numeric auid into a string.
        PublicProfilesActivity.start(this, message.getSender().getEntityID(), "data_from_chat");
    }

    final void openProfile(UserBean user) {
        PublicProfilesActivity.start(this, String.valueOf(user.getAuid()), "data_from_chat");
    }
}
