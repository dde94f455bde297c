/*
 * Shows a one-button warning dialog when NetworkUtil reports the network as blocked, at most once
 * in any two-day window. The time of the last showing is kept in shared preferences. It is read
 * before deciding and written after the attempt, so the limit holds across app restarts.
 */
package com.syledor.tools.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class NetworkBlockDialog {
    /**
     * 2天显示不超过1次
     */
    private static final long NO_DISPLAY_TIME_INTERVAL = 2 * 24 * 60 * 60 * 1000L;
    private SharedPreferences preferences;
    private Context context;
    public AlertDialog dialog;

    public NetworkBlockDialog(Context context) {
        // Falls back to the application context when none is given, so the preferences and the
        // dialog still have a context to use.
        this.context = context == null ? TapatalkApp.getInstance().getApplicationContext() : context;
    }

    /**
     * 显示网络拦截弹窗
     */
    public final void showBlockDialog(boolean isZh) {
        preferences = PrefsUtil.getPrefs(context);
        // Defaults to 0 when the dialog was never shown, so the first check passes, because the
        // current time minus 0 far exceeds the interval.
        long preLastShow = preferences.getLong(PrefsUtil.NETWORK_BLOCK_LAST_SHOW_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // Both conditions must hold, and the comparison is strict, so exactly two days after the
        // last showing the dialog is still suppressed.
        if (NetworkUtil.isNetworkBlocked(context) && (currentTime - preLastShow) > NO_DISPLAY_TIME_INTERVAL) {// 如果出现网络拦截，则弹窗
            try {
                dialog = new AlertDialog.Builder(context).create();

                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View view = layoutInflater.inflate(R.layout.dialog_network_block, null);
                view.findViewById(R.id.title);
                TtfTypeTextView pButton = (TtfTypeTextView) view.findViewById(R.id.positive_btn);

                dialog.setView(view);

                pButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The time is recorded even when building or showing the dialog threw, since this line
            // sits outside the try block.
            preferences.edit().putLong(PrefsUtil.NETWORK_BLOCK_LAST_SHOW_TIME, currentTime).commit();// 存到本地的上一次出现时间，避免2天之内反复显示
        }
    }
}
