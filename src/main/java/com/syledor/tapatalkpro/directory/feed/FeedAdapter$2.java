package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

/**
 * "More" click handler for a top-users card. The dialog title names the forum when there is one,
 * and falls back to a generic "show less" title otherwise.
 */
final class FeedAdapter$2 implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedRecommendDataModel model;
    final TopUsersCardHolder viewHolder;

    FeedAdapter$2(FeedAdapter adapter, FeedRecommendDataModel feedRecommendDataModel, TopUsersCardHolder viewHolder) {
        this.adapter = adapter;
        this.model = feedRecommendDataModel;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        View titleView = LayoutInflater.from(this.adapter.activity).inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.feedcard_dialog_title);
        String forumName = this.model.getForumName();
        boolean hasForumName = !StringUtils.isEmpty((CharSequence) forumName);
        int positiveText;
        // With a forum name the positive action reads "dismiss". Without one it reads "yes".
        if (hasForumName) {
            positiveText = R.string.dismiss;
        } else {
            positiveText = R.string.yes;
        }

        CharSequence title;
        if (hasForumName) {
            // The forum name is quoted before being put into the formatted title. For example, Foo
            // becomes "Foo".
            title = this.adapter.activity.getString(R.string.leftright_card_moredialog_title, new Object[]{"\"" + forumName + "\""});
        } else {
            title = this.adapter.activity.getString(R.string.showless);
        }

        titleTextView.setText(title);
        (new AlertDialog.Builder(this.adapter.activity)).setCustomTitle(titleView).setPositiveButton(positiveText, new FeedAdapter$2$2(this))
                .setNegativeButton(R.string.cancel, new FeedAdapter$2$1(this)).create().show();
    }
}
