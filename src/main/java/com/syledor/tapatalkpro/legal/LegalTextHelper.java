/*
 * Builds a consent sentence from localized strings with two HTML links, one to a license page and
 * one to a privacy page, shows it in a TextView, and handles taps on those links by opening the
 * tapped URL in a dialog with a matching title. Without forum status, fixed default URLs are used;
 * otherwise StringUtils supplies both for that forum. The two-argument overload passes null
 * status. The click handler tells the links apart by comparing against the license URL captured
 * while building.
 */
package com.syledor.tapatalkpro.legal;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.DialogHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.text.LinkClickListener;
import com.tapatalk.adkgamerscom.R;

public final class LegalTextHelper {

    public static void setLegalText(final Activity activity, TextView text) {
        setLegalText(activity, text, null);
    }

    public static void setLegalText(final Activity activity, TextView text,
                                    ForumStatus forumStatus) {
        // A null activity makes the call do nothing, leaving the text view unchanged.
        if (activity == null) {
            return;
        }

        // These values match the case labels in the switch inside the click handler.
        int DIALOG_TYPE_POLICY = 2;
        int DIALOG_TYPE_EULA = 1;
        StringBuilder result = new StringBuilder();

        final String continueing = activity.getResources().getString(
                R.string.ob_bycontinuing);
        final String and = activity.getResources().getString(
                R.string.ob_and);
        final String eula = activity.getResources()
                .getString(R.string.ob_eula);
        final String policy = activity.getResources().getString(
                R.string.settings_policy);

        String url = "https://app-vendor.example/license.php?from=app";
        if (forumStatus != null) {
            url = StringUtils.getLicenseUrl(activity, forumStatus);
        }
        result.append(continueing).append("<a href='").append(url).append("'>")
                .append(eula).append("</a>").append(and).append("<a href='");

        String url2 = "https://app-vendor.example/privacy.php?from=app";
        if (forumStatus != null) {
            url2 = StringUtils.getPrivacyUrl(activity, forumStatus);
        }
        result.append(url2).append("'>").append(policy).append("</a>");
        // Html.fromHtml turns the anchors into URL spans, which the movement method set below
        // reacts to.
        text.setText(Html.fromHtml(result.toString()));

        // A final copy is needed because url is reassigned above and the anonymous listener can
        // only capture effectively final locals.
        final String finalUrl = url;
        text.setMovementMethod(new LinkClickListener() {
            // The license link gets the EULA title, any other link the policy title
            @Override
            public final void onClick(TextView view, String link) {
                int dialogType = 0;
                // The comparison ignores case; if both URLs were equal, either link would get the
                // EULA title.
                if (link.equalsIgnoreCase(finalUrl)) {
                    dialogType = DIALOG_TYPE_EULA;
                } else {
                    dialogType = DIALOG_TYPE_POLICY;
                }

                String title = "";
                int resId = -1;
                switch (dialogType) {
                    case 1:
                        resId = R.string.ob_eula;
                        break;
                    case 2:
                        resId = R.string.settings_policy;
                        break;
                    default:
                        break;
                }

                // dialogType is always 1 or 2 here, so a title is always looked up.
                if (resId != -1) {
                    title = activity.getString(resId);
                }

                DialogHelper.openUrl(activity, link, title);
            }
        });
    }
}
