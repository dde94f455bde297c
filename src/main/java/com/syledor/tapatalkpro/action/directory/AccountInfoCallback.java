/*
 * Loads the signed-in user's account data and turns it into a map that onResult then acts on.
 * parseResponse checks that the returned user id matches the session and saves basic info,
 * settings, profile, accounts, forums and switches through DirectoryAction2's static helpers. It
 * also stores the built user info, profile and account list in the map. On failure it only sets
 * flags: a token flag, or a server-error flag with the server's message. onResult reads those keys
 * and either passes the results to the outer signCallback or shows a toast and reports the
 * failure.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.ResultCallback;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.ResponseParser;
import com.syledor.tools.net.SafeParser;
import com.syledor.tools.DebugLog;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountInfoCallback extends ResultCallback {

    /**
     * Source of the context and signCallback, and the first argument passed to every
     * DirectoryAction2 helper called here.
     */
    final DirectoryAction2 outer;

    AccountInfoCallback(DirectoryAction2 this$0) {
        this.outer = this$0;
    }

    @Override
    public final void onResult(Object callbackData) {
        if (callbackData instanceof HashMap) {
            HashMap callback = (HashMap) callbackData;
            EventParams eventParams2 = new EventParams((HashMap) callbackData);
            // A missing "is_successful" key counts as success, because parseResponse adds that key
            // only on failure.
            if (eventParams2.getBoolean("is_successful", true)) {
                // handles success
                if (this.outer.signCallback != null) {
                    NetworkResponse response = (NetworkResponse) callback.get("response");
                    // Listener calls go in a fixed order: user info, then profile, then account
                    // list; a missing "account_list" becomes an empty ArrayList.
                    this.outer.signCallback.onUserInfoLoaded();
                    this.outer.signCallback.onProfileLoaded();
                    this.outer.signCallback.onAccountListLoaded(response, EventParams.getList(callback, "account_list", new ArrayList(), false));
                }
            }else {
                if (eventParams2.getBoolean("is_invalid_token_or_expired", false)) {
                    // The toast and token-expired handling run only when there is no listener or
                    // the listener reports it is not busy.
                    if (this.outer.signCallback == null || !this.outer.signCallback.isBusy()) {
                        StringUtils.showToast(this.outer.context,
                                this.outer.context.getString(R.string.retry_tapatalkid_login_failure));
                        // onTokenExpired is reached only when the outer context is an
                        // AccountEntryActivity; other contexts get just the toast.
                        if (this.outer.context instanceof AccountEntryActivity) {
                            ((AccountEntryActivity) this.outer.context).onTokenExpired();
                        }
                    }
                }else {
                    // An absent "server_tip" shows an empty toast; handleFailure follows only when
                    // the map holds a NetworkResponse.
                    StringUtils.showToast(this.outer.context,
                            eventParams2.getString("server_tip", ""));
                    Object responseObj = callback.get("response");
                    if (responseObj instanceof NetworkResponse)
                        DirectoryAction2.handleFailure(this.outer, (NetworkResponse) responseObj);
                }
            }

        } else {
            // Any non-map result lands here, including the null that parseResponse returns when
            // the response can't be parsed, the user id doesn't match or the preference disables
            // loading.
            DirectoryAction2.handleFailure(this.outer, null);
        }
    }

    // parses the user info response
    @Override
    public final Object parseResponse(Object result) {
        NetworkResponse response = NetworkResponse.parse(result);
        // When the disable preference is set, nothing is parsed or saved, even for a valid
        // response.
        if (response == null || PrefsUtil.getPrefs(this.outer.context).getBoolean(PrefsUtil.PREF_DISABLE_USER_INFO, false)) {
            return null;
        } else {
            HashMap callback = new HashMap();
            callback.put("response", response);

            // Read before branching but only used on the non-token failure path.
            String tip = response.getMessage();
            if (response.isSuccess() && response.getData() != null) {
                // success
                JSONObject resObj = response.getData();
                ResponseParser parser = new ResponseParser(resObj);

                // parse basic info and save
                JSONObject basicObj = parser.getObject("basic");
                try {
                    // The remote "au_id" is compared as a string with the session's id; a mismatch
                    // is reported and returns null, so nothing is saved. Any exception here, such
                    // as from a missing "basic" object, is swallowed and parsing goes on.
                    if (!SafeParser.toSafeString(basicObj.opt("au_id")).equals(UserSession.getInstance().getTapatalkId())) {
                        StringUtils.reportError("FATAL ERROR Wrong Tid",
                                new String[]{"username", UserSession.getInstance().getUsername(),
                                "remote_tid", String.valueOf(basicObj.opt("au_id")),
                                "local_tid", String.valueOf(UserSession.getInstance().getTapatalkId())});
                        return null;
                    }
                } catch (Exception e) {}

                // User info is built from the whole data object before basic info is saved.
                callback.put("au_info_obj", DirectoryAction2.buildUserInfo(this.outer, resObj));
                DirectoryAction2.saveBasicInfo(this.outer, basicObj);

                // save settings
                JSONObject settingsObj = parser.getObject("settings");
                if (settingsObj != null) {
                    DirectoryAction2.saveSettings(this.outer, settingsObj);
                }

                // save profile
                JSONObject socialObj = parser.getObject("social");
                JSONObject profileObj = parser.getObject("profile");
                // Settings is passed even when it is absent, unlike the saveSettings call above.
                DirectoryAction2.saveProfile(this.outer, profileObj, basicObj, settingsObj, socialObj);
                callback.put("profile_obj", profileObj);

                // build account list
                JSONArray forumsArr = parser.getArray("forums");
                JSONArray accArr = parser.getArray("accounts");
                JSONArray tagsArr = parser.getArray("tags");
                JSONObject accountsOrderObj = parser.getObject("accounts_order");
                String order = null;
                String brs = null;
                if (accountsOrderObj != null) {
                    order = accountsOrderObj.optString("order");
                    // The -1 limit keeps empty trailing parts: "a|b" gives order "a" and brs "b";
                    // "a|" gives "a" and ""; a string with no '|' yields one part, so both become
                    // null.
                    String[] p = order.split("\\|", -1);
                    if (p != null && p.length >= 2) {
                        order = p[0];
                        brs = p[1];
                    }else {
                        order = null;
                        brs = null;
                    }
                }
                // The list is built from the raw arrays before accounts and forums are saved.
                callback.put("account_list", DirectoryAction2.buildAccountList(this.outer, forumsArr, accArr, tagsArr, order, brs));

                // save account and forum info
                DirectoryAction2.saveAccounts(this.outer, accArr);
                DirectoryAction2.saveForums(this.outer, forumsArr);

                // handle switches
                JSONArray switchesArr = parser.getArray("account_switches");
                JSONArray subSwitches = parser.getArray("account_subforums_switches");
                DirectoryAction2.saveAccountSwitches(this.outer, switchesArr, subSwitches);

                // save subforum info
                try {
                    // Failures in this last step are ignored, so the map built so far is still
                    // returned.
                    DirectoryAction2.saveSubforumSwitches(this.outer);
                } catch (Exception e) {
                }

            } else {
                // handles failure
                callback.put("is_successful", false);
                int errorCode = response.getErrorCode();
                // Codes 111 and 112 both set only the token flag; every other code sets the
                // server-error flag and the message.
                if (errorCode == 111 || errorCode == 112) {
                    // token invalid/expired
                    callback.put("is_invalid_token_or_expired", true);
                    DebugLog.d("track_account", "User info : Failed - invalied token");
                } else {
                    callback.put("is_server_error", true);
                    callback.put("server_tip", tip);
                    DebugLog.d("track_account", "User info : Failed - " + tip);
                }
            }
            // A successful map holds "response", "au_info_obj", "profile_obj" and "account_list",
            // with no "is_successful" key.
            return callback;
        }
    }
}
