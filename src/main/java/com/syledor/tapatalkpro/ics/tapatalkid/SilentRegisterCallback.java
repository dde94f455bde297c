/*
 * Ends a silent registration started by TapatalkIdSignHelper.startSignIn. It hides the progress
 * shown through the GoogleSignInHelper. On failure while the activity is still open, it shows a
 * dialog whose try-again button starts the whole sign-in again.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.tapatalk.adkgamerscom.R;

final class SilentRegisterCallback implements SignCallback {
    final GoogleSignInHelper googleHelper;
    final Activity activity;

    SilentRegisterCallback(GoogleSignInHelper helper, Activity activity) {
        googleHelper = helper;
        this.activity = activity;
    }

    @Override
    public final void onSignResult(boolean success, NetworkResponse response) {
        googleHelper.hideProgress();
        // The finishing check stops the dialog from being shown over a closing activity; a success
        // needs nothing beyond hiding the progress.
        if (!success && !activity.isFinishing()) {
            new AlertDialog
                .Builder(activity)
                .setTitle(R.string.opps)
                .setMessage(R.string.ob_silent_register_network_err_tip)
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying goes back through startSignIn, which builds a new helper and
                        // callback instead of reusing this one.
                        TapatalkIdSignHelper.startSignIn(activity);
                    }
                })
                .create()
                .show();
        }
    }
}
