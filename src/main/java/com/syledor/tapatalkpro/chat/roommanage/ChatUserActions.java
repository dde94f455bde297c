/*
 * Builds the moderator dialogs for a chat member and sends the ban, unban, report and
 * moderator-change requests. Dialog buttons are wired to click listener classes that receive this
 * instance, the thread and the user, and each request's result goes to a response listener class
 * that is given the caller's listener. The stored context is used for building dialogs, looking up
 * strings and creating every HttpRequest.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tools.net.HttpRequest;
import com.tapatalk.adkgamerscom.R;

public final class ChatUserActions {
    /**
     * Package-private, so classes in this package can read it directly.
     */
    Context context;
    public ChatUserActions(Context con) {
        this.context = con;
    }

    // Offers to delete the user's messages together with the ban, or to ban only.
    void showDeleteMessagesDialog(final BThread thread, final BUser user,
                                  final ModeratorResponseListener callback) {

        // Three choices: cancel does nothing, the positive button goes to
        // DeleteMessagesAgreeListener with the callback, and the neutral button goes to
        // NeutralBanClickListener without it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getString(R.string.confirm_del_msg, user.getName()));
        // An empty handler is enough, because an AlertDialog closes itself on any button press.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(context.getString(R.string.del_message_agree),
                new DeleteMessagesAgreeListener(this, thread, user, callback));
        builder.setNeutralButton(context.getString(R.string.del_message_neutral),
                new NeutralBanClickListener(this, thread, user));

        AlertDialog dialog = builder.create();
        // Must come before show, since window features can only be requested before the dialog's
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Confirmation step using the confirm_del_msg2 text; its only action button gives the callback
     * to BanWithDeleteClickListener.
     */
    void showDeleteMessagesConfirmDialog(final BThread thread, final BUser user,
                                         final ModeratorResponseListener callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getString(R.string.confirm_del_msg2, user.getName()));
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(context.getString(R.string.del_message_agree),
                new BanWithDeleteClickListener(this, thread, user, callback));

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Deprecated
    public final void showBanDialog(final BThread thread, final BUser user,
                               final ModeratorResponseListener callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The message is just the user's name; the positive button gets a BanClickListener with
        // null and an empty string as its last two arguments.
        builder.setMessage(user.getName());
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton(context.getString(R.string.ban), new BanClickListener(this, thread, user, null, ""));

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * The string is passed to HttpRequest.get as the request address, so callers must supply the
     * full url; BanUserResponseListener reports the result to the listener.
     */
    public final void banUser(final String userId, final ModeratorResponseListener listener) {

            HttpRequest banUserReq = new HttpRequest(context);
            banUserReq.get(userId, new BanUserResponseListener(this, listener));
    }

    public final void unbanUser(final String userId, final ModeratorResponseListener listener) {

        // Same pattern as banUser, with UnbanUserResponseListener handling the result.
        HttpRequest banUserReq = new HttpRequest(context);
        banUserReq.get(userId, new UnbanUserResponseListener(this, listener));
    }

    public final void reportUser(final String userId, final ModeratorResponseListener listener) {

        // Same pattern again; ReportUserResponseListener handles the result.
        HttpRequest banUserReq = new HttpRequest(context);
        banUserReq.get(userId, new ReportUserResponseListener(this, listener));
    }

    /** Promotes a member to moderator through the set-moderator url. */
    public final void setModerator(final String url, final ModeratorResponseListener listener) {
        // The result goes through BanUserResponseListener, the same class banUser uses.
        new HttpRequest(context).get(url, new BanUserResponseListener(this, listener));
    }

    /** Demotes a moderator to member through the demote url. */
    public final void removeModerator(final String url, final ModeratorResponseListener listener) {
        // Also handled by BanUserResponseListener.
        new HttpRequest(context).get(url, new BanUserResponseListener(this, listener));
    }

}
