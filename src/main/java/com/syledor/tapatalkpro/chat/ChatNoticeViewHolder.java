/*
 * Binds a system notice row: the time, plus HTML text whose links become clickable. A link whose
 * target is leave is replaced by a click span that opens a confirmation dialog, and agreeing asks
 * the adapter to leave the room. Touch handling wraps the default link movement, so an exception
 * while a link is tapped shows a shared post-deleted tip instead.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class ChatNoticeViewHolder extends ChatViewHolder {

    final ChatAdapter adapter;
    TextView time;
    TextView message;

    ChatNoticeViewHolder(ChatAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        time = (TextView) v.findViewById(R.id.time);
        message = (TextView) v.findViewById(R.id.message);
    }

    // Asks for confirmation before leaving the chat, optionally blocking the other user as well
    static void showLeaveDialog(final ChatNoticeViewHolder holder, final boolean block) {
        // With block set, the message embeds the other user's name, so block must only be true
        // when otherUser is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.adapter.activity);
        if (block) {
            builder.setMessage(holder.adapter.activity.getResources().getString(R.string.leave_and_block_someone,
                    holder.adapter.otherUser.getName()));
        } else {
            builder.setMessage(holder.adapter.activity.getResources().getString(R.string.chat_delete_and_leave_msg));
        }
        builder.setNegativeButton(holder.adapter.activity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton(holder.adapter.activity.getResources().getString(R.string.agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Passes the same block flag on, so the choice made when the dialog opened
                        // decides whether the user is also blocked.
                        holder.adapter.leaveRoom(block);
                    }
                });
        AlertDialog dialog = builder.create();
        // Called before show so the dialog appears without a title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    final void bind(int position) {
        ChatMessage msg = adapter.getItem(position);
        adapter.showTime(time, position, msg);
        // The text is parsed as HTML, so its anchors become URLSpans that the loop below can
        // inspect.
        SpannableString text = new SpannableString(Html.fromHtml(msg.getText()));
        // A notice's "leave" link asks to leave the room, blocking the peer of a 1to1 room.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            if ("leave".equals(link.getURL())) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The block flag is worked out at tap time from whether the adapter
                        // currently has another user.
                        showLeaveDialog(ChatNoticeViewHolder.this, adapter.otherUser != null);
                    }
                }, text.getSpanStart(link), text.getSpanEnd(link), 0);
                text.removeSpan(link);
            }
        }
        message.setText(text);
        // A new movement method is set on each bind.
        message.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer,
                                        MotionEvent event) {
                try {
                    return super.onTouchEvent(widget, buffer, event);
                } catch (Exception e) {
                    if (adapter.deletedPostTip == null) {
                        adapter.deletedPostTip = new AlertDialog.Builder(widget.getContext())
                                .setMessage(R.string.post_was_deleted_tip)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();

                                            }
                                        })
                                .create();
                    }
                    // Checking isShowing prevents a second show while the tip is already open
                    // after repeated failing taps.
                    if (!adapter.deletedPostTip.isShowing()) {
                        adapter.deletedPostTip.show();
                    }
                    // The touch is reported as handled after a failure.
                    return true;
                }
            }
        });
    }
}
