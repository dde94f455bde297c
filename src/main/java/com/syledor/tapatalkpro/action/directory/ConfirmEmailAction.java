/*
 * Two directory requests on the account's email: resending the confirmation mail, and changing the
 * address through a dialog. changeEmail only collects the new address; updateEmail posts it, saves
 * the returned account data in UserSession and broadcasts an update_email event so other screens
 * can refresh.
 */
package com.syledor.tapatalkpro.action.directory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The account's email confirmation: send the confirmation mail again, or change the email (the
 * directory then mails the new address).
 */
public class ConfirmEmailAction {

    public static void sendConfirmEmail(Activity activity) {
        // Posts with no parameters and ignores the reply, so the user is not told whether the mail
        // went out.
        new HttpRequest(activity).post(UrlBuilder.buildDirectoryUrl(activity, "/api/user/resend_confirm"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
            }
        });
    }

    /** Asks for the new email; the account keeps it once the directory accepted it. */
    public static void changeEmail(final Activity activity) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The field starts with the current email, so the user edits it instead of retyping it.
        input.setText(UserSession.getInstance().getEmail());
        new AlertDialog.Builder(activity).setTitle(R.string.change_email).setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are trimmed before the address is sent.
                        updateEmail(activity, input.getText().toString().trim());
                    }
                }).create().show();
    }

    static void updateEmail(final Activity activity, final String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        new HttpRequest(activity).post(UrlBuilder.buildDirectoryUrl(activity, "/api/user/update_email"), params,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        NetworkResponse reply = NetworkResponse.parse(response);
                        if (reply == null || !reply.isSuccess()) {
                            // With no parsable reply the toast shows empty text; otherwise it
                            // shows the directory's message.
                            Toast.makeText(activity, reply == null ? "" : reply.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject data = reply.getData();
                        // The account data is saved before the event goes out, so listeners that
                        // read UserSession see the saved data.
                        UserSession.getInstance().saveUserInfo(data, true);
                        // The toast names the address that was sent, not one read from the reply.
                        Toast.makeText(activity, activity.getString(R.string.me_email_changed, email), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventMessage("com.tapatalk.adkgamerscom|update_email"));
                    }
                });
    }
}
