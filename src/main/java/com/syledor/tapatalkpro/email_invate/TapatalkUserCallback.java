/*
 * Handles the email look-up reply. Each loaded contact is matched against the returned accounts by
 * email, and matches get their account fields filled in. Contacts are then split into the
 * activity's tapaUsers and nonTapaUsers lists, and both lists go to the adapter as selected.
 * Finally the contacts are shown and the options menu is rebuilt.
 */
package com.syledor.tapatalkpro.email_invate;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/** The email look-up's reply: contacts with an account are the app's users, all selected, the rest are to invite. */
final class TapatalkUserCallback extends ResponseCallback {
    private final EmailContactListActivity activity;

    TapatalkUserCallback(EmailContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        NetworkResponse reply = NetworkResponse.parse(response);
        if (reply == null || !reply.isSuccess()) {
            // A failed or unreadable reply shows the empty state with an empty message and leaves
            // both lists unchanged.
            activity.adapter.showNoData("");
            return;
        }
        JSONArray accounts = reply.getData().optJSONArray("list");
        for (UserBean contact : activity.contacts) {
            JSONObject account = null;
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                if (contact.getEmail().equalsIgnoreCase(accounts.optJSONObject(i).optString("email"))) {
                    account = accounts.optJSONObject(i);
                }
            }
            // Fields missing from the account fall back to the opt defaults: 0, an empty string
            // and false.
            if (account != null) {
                contact.setIsTapaUser(true);
                contact.setAuid(account.optInt("au_id"));
                contact.setTapaUsername(account.optString("username"));
                contact.setTapaAvatarUrl(account.optString("avatar"));
                contact.setIsFollowing(account.optBoolean("is_following"));
                activity.tapaUsers.add(contact);
            } else {
                activity.nonTapaUsers.add(contact);
            }
        }
        activity.adapter.setSelectedTapaUsers(activity.tapaUsers);
        activity.adapter.setSelectedNonTapaUsers(activity.nonTapaUsers);
        EmailContactListActivity.showContacts(activity);
        // invalidateOptionsMenu makes the platform prepare the menu again, now with the filled
        // lists.
        activity.invalidateOptionsMenu();
    }
}
