package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.tapatalk.adkgamerscom.R;

/**
 * Show-less click handler for a recommended-forums card. It asks for confirmation before the
 * positive handler runs.
 */
final class FeedAdapter$4 implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedRecommendDataModel model;
    final RecommendForumsCardHolder viewHolder;

    FeedAdapter$4(FeedAdapter adapter, FeedRecommendDataModel feedRecommendDataModel, RecommendForumsCardHolder viewHolder) {
        this.adapter = adapter;
        this.model = feedRecommendDataModel;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        (new AlertDialog.Builder(this.adapter.activity)).setTitle(R.string.showless).setPositiveButton(R.string.yes, new FeedAdapter$4$2(this))
                .setNegativeButton(R.string.cancel, new FeedAdapter$4$1(this)).create().show();
    }
}
