/*
 * A clickable, underlined link span that shows a cancelable loading dialog on tap and then picks
 * one of two paths. A shared-room link with a room id opens the chat room screen directly. Any
 * other URL goes to LinkRouter.route, whose callback dismisses the dialog and lets the resulting
 * LinkAction handle itself through dealLink. When dealLink reports back with a non-null action,
 * LinkRouter.gotoByUrl performs the navigation.
 */
package com.syledor.tapatalkpro.link;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

class MyClickSpan extends URLSpan {
    private BaseActivity activity;
    private String page;
    /**
     * Zero means no override, so the color set by URLSpan's own draw state is kept.
     */
    private int linkColor;
    private String url;

    public MyClickSpan(String url, BaseActivity activity, String page, int linkColor) {
        super(url);
        this.activity = activity;
        this.page = page;
        this.linkColor = linkColor;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // The dialog is dismissed either on the direct-room path or in the route callback; until
        // then the user can only leave it by cancelling, hence setCancelable(true).
        final ProgressDialog pd = StringUtils.showProgressDialog(activity, activity.getResources().getString(R.string.loading), 0);
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        pd.show();

        // Shared chat room links open the room directly
        if (url.startsWith("https://r.forumapp.example/shareRoom")) {
            // For example, "...shareRoom?room_id=42" splits into two parts and gives the id "42";
            // any trailing text such as "&x=1" stays part of the id. With no marker or more than
            // one, the length is not 2, the id stays empty and the link falls through to
            // LinkRouter.
            String arr[] = url.split("room_id=");
            String id = "";
            if (arr.length == 2)
                id = arr[1];

            if ( !StringUtils.isEmpty(id) ) {
                pd.dismiss();
                BThread t = DaoCore.a(BThread.class, id);
                Intent chatI = new Intent(activity, ChatRoomChatActivity.class);
                // The chat screen receives the thread object plus a "sharelink" flag marking how
                // it was opened.
                chatI.putExtra("bthread", t);
                chatI.putExtra("sharelink", true);
                activity.startActivity(chatI);
                return;
            }
        }

        // The page string is converted with StringUtils.parseInt before routing.
        LinkRouter.route(activity, StringUtils.parseInt(page), url, true,
                new LinkRouter.LinkActionListener() {

                    public void onLinkActionDone(final LinkAction linkAction, boolean isSuccess) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        linkAction.dealLink(activity,
                                new LinkRouter.LinkActionResultListener() {

                                    public void onLinkActionResult(
                                            final LinkAction linkAction,
                                            boolean success) {
                                        // Only the null check gates navigation; the success flag
                                        // is not consulted.
                                        if (linkAction != null) {
                                            LinkRouter.gotoByUrl(activity,
                                                    linkAction);
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (linkColor != 0)
            ds.setColor(linkColor);
        ds.setUnderlineText(true);
    }

}
