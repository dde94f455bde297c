package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.tapatalk.adkgamerscom.R;

/**
 * Click handler for a top-users card's "show less" option. It asks for confirmation before the
 * positive handler acts on the model and the holder.
 */
final class FeedAdapter$11 implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedRecommendDataModel model;
    final TopUsersCardHolder viewHolder;

    FeedAdapter$11(FeedAdapter adapter, FeedRecommendDataModel feedRecommendDataModel, TopUsersCardHolder viewHolder) {
        this.adapter = adapter;
        this.model = feedRecommendDataModel;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        (new AlertDialog.Builder(this.adapter.activity)).setTitle(R.string.showless).setPositiveButton(R.string.yes, new FeedAdapter$11$2(this))
                .setNegativeButton(R.string.cancel, new FeedAdapter$11$1(this)).create().show();
    }
}
