/*
 * Renders the profile screen as a RecyclerView list driven by the public items list.
 * getItemViewType turns each entry's item type into an integer view type, and onCreateViewHolder
 * inflates a layout and builds the holder class for that integer. onBindViewHolder then casts the
 * holder back to that class and fills it from the Activity's resources and theme, UserSession and
 * UserStats. The three switches must agree on which integers share a holder class, because every
 * bind branch casts without checking. The adapter only reads items, so whoever changes the list
 * must notify the adapter. User actions reach the shared ProfileActionListener through listeners
 * that the holders attach.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tapatalkpro.util.tk.NumberFormatter;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ProfileAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating views, reading strings, colours and dimensions, checking the theme, and
     * as the Context for UserStats, ImageLoader and StringUtils.
     */
    Activity activity;
    /**
     * Row order follows this list. The same instance is handed to ProfileInfoHolder and
     * ImageTextHolder when they are created.
     */
    public ArrayList<EntryProfileItem> items;
    private LayoutInflater inflater;
    /**
     * Passed unchanged to every holder that reports user actions.
     */
    ProfileActionListener listener;

    public ProfileAdapter(Activity context, ProfileActionListener listener) {
        this.listener = listener;
        activity = context;
        items = new ArrayList<>();
        // Looked up once so onCreateViewHolder can reuse it for every inflation.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        // An empty list shows no rows, so no view types are requested and no holders are created.
        return items.size();
    }

    /**
     * Fixed table from item type to view type. It does not follow enum order: for example
     * SilentTidCard is 22 and TellFriends is 24. onCreateViewHolder and onBindViewHolder key on
     * these exact integers, so adding a value needs a matching case in both.
     */
    @Override
    public final int getItemViewType(int position) {
        // Starting from 16 means any item type without a case below is drawn as an inner divider
        // row.
        int type = 16;
        // Throws for a position outside items. RecyclerView only asks for positions below
        // getItemCount.
        EntryProfileItem item = items.get(position);
        switch (item.getItemType()) {
            case Profile:
                type = 0;
                break;
            // UnConfirmEmail (1) and SilentTid (2) share the profile header holder with Profile
            // (0). The bind step changes the header's look for each of the three.
            case UnConfirmEmail:
                type = 1;
                break;
            case SilentTid:
                type = 2;
                break;
            case SilentTidCard:
                type = 22;
                break;
            case FollowList:
                type = 3;
                break;
            case Space:
                type = 4;
                break;
            case NarrowSpace:
                type = 5;
                break;
            case MiddleSpace:
                type = 23;
                break;
            case Setting:
                type = 6;
                break;
            case ConnectUs:
                type = 7;
                break;
            case Vip:
                type = 8;
                break;
            case MyPosts:
            	type = 18;
            	break;
            case MyHistory:
            	type = 19;
            	break;
            case MyResourse:
            	type = 20;
            	break;
            case EditProfile:
                type = 11;
                break;
            case PushSetting:
                type = 9;
                break;
            case FeedSetting:
                type = 10;
                break;
            case CreateProboardForum:
                type = 14;
                break;
            case DividerOuter:
                type = 15;
                break;
            case DividerInner:
                type = 16;
                break;
            case SectionCPF:
                type = 17;
                break;
            case AppVer:
                type = 12;
                break;
            case SignOut:
                type = 13;
                break;
            // Not the same as AppVer: AppVer (12) becomes a plain text row with the short version,
            // while AppVersion (21) gets its own holder showing the full version name.
            case AppVersion:
                type = 21;
                break;
            case TellFriends:
            	type = 24;
            	break;
            default:
                break;
        }
        return type;
    }

    /**
     * Each branch casts holder to the class that onCreateViewHolder built for the same integer. It
     * then refreshes only the views that vary with the row or with session state.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the current item rather than taken from the holder. If an
        // item changes type without the adapter being notified, the holder's class no longer
        // matches and the cast in that branch throws.
        int type = getItemViewType(position);
        // The inner switches fill these. A type with no inner case keeps the empty text and icon
        // id 0.
        String text = "";
        int iconId = 0;
        switch (type) {
            case 0:
            case 1:
            case 2:
                ProfileInfoHolder profileInfoHolder = (ProfileInfoHolder) holder;
                // Silent user: orange name and the confirm area with its fixed explanation text,
                // but the resend button is hidden.
                if (type == 2) {
                    profileInfoHolder.username.setTextColor(activity.getResources()
                            .getColor(R.color.orange_f0642c));
                    profileInfoHolder.confirmEmailLayout.setVisibility(View.VISIBLE);
                    profileInfoHolder.resendConfirmLayout.setVisibility(View.GONE);
                    profileInfoHolder.confirmDescription.setVisibility(View.VISIBLE);
                    profileInfoHolder.confirmDescription
                            .setText(R.string.profile_notid_detail_text);
                } else if(type == 1){
                    // Unconfirmed email: orange name and the resend button shown. The description
                    // is the me_profile_confrim_email format filled with the session's email
                    // address.
                    profileInfoHolder.username.setTextColor(activity.getResources()
                            .getColor(R.color.orange_f0642c));
                    profileInfoHolder.confirmDescription.setVisibility(View.VISIBLE);
                    profileInfoHolder.confirmEmailLayout.setVisibility(View.VISIBLE);
                    profileInfoHolder.resendConfirmLayout.setVisibility(View.VISIBLE);
                    String format = String.format(activity.getResources().getString(R.string.me_profile_confrim_email), UserSession.getInstance().getEmail());
                    profileInfoHolder.confirmDescription.setText(format);
                } else {
                    // Plain profile: the name is dark on the light theme and white otherwise. All
                    // three confirm views are hidden.
                    if (ThemeSettings.isLightTheme(activity)) {
                        profileInfoHolder.username.setTextColor(activity.getResources()
                                .getColor(R.color.dark_222222));
                    } else {
                        profileInfoHolder.username.setTextColor(activity.getResources()
                                .getColor(R.color.all_white));
                    }
                    profileInfoHolder.confirmDescription.setVisibility(View.GONE);
                    profileInfoHolder.resendConfirmLayout.setVisibility(View.GONE);
                    profileInfoHolder.confirmEmailLayout.setVisibility(View.GONE);
                }
                // set the name
                String name = activity.getString(R.string.fav_guest_label).toUpperCase();

                // set the image
                if (type == 2) {
                    // A silent user always gets the themed default avatar. Other types load the
                    // stored avatar URL, passing the themed default drawable id to ImageLoader.
                    int alphaDefautID = ThemeUtil.getThemedResource(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark );
                    profileInfoHolder.avatar.setImageResource(alphaDefautID);
                } else {
                    String url = UserStats.getInstance((Context) activity).getAvatarUrl();
                    int dId = ThemeUtil.getThemedResource(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark );
                    ImageLoader.loadImage(activity, url, profileInfoHolder.avatar, dId);
                }


                // Name precedence is the logged-in username first, then an empty name for a silent
                // user, otherwise the guest label.
                if (UserSession.getInstance().isLoggedIn()) {
                    name = UserSession.getInstance().getUsername();
                } else if (UserSession.getInstance().isSilentUser()) {
                    name = "";
                } else {
                    name = activity.getString(R.string.fav_guest_label);
                }


                profileInfoHolder.username.setText(name);

                // The VIP badge appears only for types 0 and 1 while the session is VIP. The else
                // hides it, so a reused holder does not keep a badge after VIP status changes.
                if(type != 2 && UserSession.getInstance().isVip()) {
                    profileInfoHolder.vipIcon.setVisibility(View.VISIBLE);
                    profileInfoHolder.vipIcon.setImageResource(R.drawable.ic_vip);
                    VipBadgeHelper.showVipBadge(activity, profileInfoHolder.vipIcon);

                } else {
                    profileInfoHolder.vipIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                FollowHolder followHolder = (FollowHolder) holder;

                // Both counts come from the UserStats singleton, not from the item.
                UserStats userStats = UserStats.getInstance((Context) activity);

                // A zero count greys both the number and the label (grey_cccc on light,
                // follow_disable_dark on dark). A nonzero count shows a black or white number with
                // a text_gray_a8 label. Following and follower are coloured independently.
                if (ThemeSettings.isLightTheme(activity)) {
                    if (userStats.getFollowingCount() == 0) {
                        followHolder.followingLabel.setTextColor(activity.getResources().getColor(
                                R.color.grey_cccc));
                        followHolder.followingCount.setTextColor(activity.getResources().getColor(
                                R.color.grey_cccc));
                    } else {
                        followHolder.followingCount.setTextColor(activity.getResources().getColor(
                                R.color.text_black));
                        followHolder.followingLabel.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }
                    if (userStats.getFollowerCount() == 0) {
                        followHolder.followerCount.setTextColor(activity.getResources().getColor(
                                R.color.grey_cccc));
                        followHolder.followerLabel.setTextColor(activity.getResources().getColor(
                                R.color.grey_cccc));
                    } else {
                        followHolder.followerCount.setTextColor(activity.getResources().getColor(
                                R.color.text_black));
                        followHolder.followerLabel.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }
                } else {
                    if (userStats.getFollowingCount() == 0) {
                        followHolder.followingCount.setTextColor(activity.getResources().getColor(
                                R.color.follow_disable_dark));
                        followHolder.followingLabel.setTextColor(activity.getResources().getColor(
                                R.color.follow_disable_dark));
                    } else {
                        followHolder.followingCount.setTextColor(activity.getResources().getColor(
                                R.color.text_white));
                        followHolder.followingLabel.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }
                    if (userStats.getFollowerCount() == 0) {
                        followHolder.followerCount.setTextColor(activity.getResources().getColor(
                                R.color.follow_disable_dark));
                        followHolder.followerLabel.setTextColor(activity.getResources().getColor(
                                R.color.follow_disable_dark));
                    } else {
                        followHolder.followerCount.setTextColor(activity.getResources().getColor(
                                R.color.text_white));
                        followHolder.followerLabel.setTextColor(activity.getResources().getColor(
                                R.color.text_gray_a8));
                    }

                }

                followHolder.followerCount.setText(NumberFormatter.format(userStats.getFollowerCount()));
                followHolder.followingCount.setText(NumberFormatter.format(userStats.getFollowingCount()));
                // A disabled view does not report taps, so an area with count 0 does not fire its
                // FollowHolder listener. For example, 0 followers and 5 following leaves only the
                // following area active.
                followHolder.followerArea.setEnabled(userStats.getFollowerCount() > 0);
                followHolder.followingArea.setEnabled(userStats.getFollowingCount() > 0);
                break;
            case 4:
            case 5:
            case 23:
                LinearHolder best_topic_holder = (LinearHolder) holder;
                // Spacer heights are 10dp for Space, 14dp for NarrowSpace and 16dp for
                // MiddleSpace, converted to pixels. The initial 10 is replaced in all three types
                // that reach this branch.
                int height = 10;
                if (type == 4) {
                    height = DensityUtil.dpToPx(activity, 10.0f);
                } else if (type == 5) {
                    height = DensityUtil.dpToPx(activity, 14.0f);
                } else if (type == 23) {
                    height = DensityUtil.dpToPx(activity, 16.0f);
                }
                // The line fills the width and takes the computed height. Fresh params are built
                // on each bind.
                LinearLayout.LayoutParams layoutParamsMiddle = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                best_topic_holder.lineView.setLayoutParams(layoutParamsMiddle);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 24:
                // All these types share ImageTextHolder. The inner switch picks the label and a
                // themed icon, light drawable or dark drawable.
                ImageTextHolder imageTextHolder = (ImageTextHolder) holder;
                switch (type) {
                    case 6:
                        text = activity.getString(R.string.Settings);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.ic_profile_setting,
                                R.drawable.ic_profile_setting_dark);
                        break;
                    case 7:
                        text = activity.getString(R.string.connect_us);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.contact_us_icon,
                                R.drawable.contact_us_dark_icon);
                        break;
                    case 8:
                        text = activity.getString(R.string.settings_vip);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.vip_icon,
                                R.drawable.vip_dark_icon);
                        break;
                    case 9:
                        text = activity.getString(R.string.settings_pushnotifications);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.ic_profile_notification,
                                R.drawable.ic_profile_notification_dark);
                        break;
                    case 10:
                        text = activity.getString(R.string.settings_edit_feed);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.ic_feedsetting,
                                R.drawable.ic_feedsetting_dark);
                        break;
                    case 11:
                        text = activity.getString(R.string.edit_profile);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.my_post_icon,
                                R.drawable.my_post_dark_icon);
                        break;
                    case 13:
                        text = activity.getString(R.string.ics_slidingmenu_signout);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.sign_out_icon,
                                R.drawable.sign_out_dark_icon);
                        break;
                    // The create-forum row uses the same drawable on both themes.
                    case 14:
                        text = activity.getString(R.string.settings_create_forum_text);
                        iconId = ThemeUtil.getThemedResource(activity, R.drawable.pb_icon,
                                R.drawable.pb_icon);
                        break;
                    case 18:
	                    text = activity.getString(R.string.my_posts);
	                    iconId = ThemeUtil.getThemedResource(activity, R.drawable.my_post_icon,
			                    R.drawable.my_post_dark_icon);
	                    break;
                    case 19:
                    	text = activity.getString(R.string.my_history);
                    	iconId = ThemeUtil.getThemedResource(activity, R.drawable.my_history_icon,
                    			R.drawable.my_history_dark_icon);
                    	break;
                    case 20:
                    	text = activity.getString(R.string.my_resourse);
                    	iconId = ThemeUtil.getThemedResource(activity, R.drawable.my_resources_icon,
                    			R.drawable.my_resources_dark_icon);
                    	break;
                    case 24:
                    	text = activity.getString(R.string.tell_a_friend);
                    	iconId = ThemeUtil.getThemedResource(activity, R.drawable.tell_a_friend,
                    			R.drawable.tell_a_friend_dark);
                    	break;
                    default:
                        break;
                }
                // Only the label and icon change here. The row's click listener was attached when
                // the holder was created.
                imageTextHolder.text.setText(text);
                imageTextHolder.icon.setImageResource(iconId);
                break;
            // Types 11 and 12 use the plain text row. EditProfile shows its label, and AppVer
            // shows app_version filled with StringUtils.getAppVersion.
            case 11:
            case 12:

                PlainTextHolder plainTextHolder = (PlainTextHolder) holder;
                text = "";
                switch (type) {
                    case 6:
                        text = activity.getString(R.string.Settings);
                        break;
                    case 7:
                        text = activity.getString(R.string.connect_us);
                        break;
                    case 8:
                        text = activity.getString(R.string.settings_upgrade_vip);
                        break;
                    case 11:
                        text = activity.getString(R.string.edit_profile);
                        break;
                    case 12:
                        text = activity.getString(R.string.app_version, StringUtils.getAppVersion((Context) activity));
                        break;
                    case 13:
                        text = activity.getString(R.string.ics_slidingmenu_signout);
                        break;
                    case 14:
                        text = activity.getString(R.string.settings_create_forum_text);
                        break;
                    default:
                        break;
                }
                plainTextHolder.text.setText(text);
                // A new listener carrying this bind's position replaces the previous one, so a
                // recycled row reports the position it now shows.
                plainTextHolder.contentLayout
                        .setOnClickListener(new ProfileItemClickListener(this, position));
                break;
            case 15:
            case 16:
                LinearHolder best_ac_holder = (LinearHolder) holder;
                // Both divider types are 1 pixel tall and span the full width.
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // The outer divider (15) runs edge to edge. The inner divider (16) is indented on
                // the left by me_line_margin. Both take grey_dcdc on the light theme and
                // background_black_3e otherwise.
                if (type == 15) {
                    best_ac_holder.lineView.setLayoutParams(layoutParam);
                    if (ThemeSettings.isLightTheme(activity)) {
                        best_ac_holder.lineView.setBackgroundResource(R.color.grey_dcdc);
                    } else {
                        best_ac_holder.lineView
                                .setBackgroundResource(R.color.background_black_3e);
                    }
                } else if (type == 16) {
                    // getDimension returns pixels as a float, and the cast drops the fraction.
                    layoutParam.setMargins((int) activity.getResources().getDimension(
                            R.dimen.me_line_margin), 0, 0, 0);
                    best_ac_holder.lineView.setLayoutParams(layoutParam);
                    if (ThemeSettings.isLightTheme(activity)) {
                        best_ac_holder.lineView.setBackgroundResource(R.color.grey_dcdc);
                    } else {
                        best_ac_holder.lineView
                                .setBackgroundResource(R.color.background_black_3e);
                    }
                }
                break;
            case 17:
                // Only type 17 reaches this branch, so the inner switch always sets the
                // create-forum group title.
                SectionHolder sectionHolder = (SectionHolder) holder;
                switch (type) {
                    case 17:
                        sectionHolder.title
                                .setText(activity.getString(R.string.settings_create_forum_group_title));
                        break;
                    default:
                        break;
                }
                break;
            case 21:
                ProfileAppVersionHolder appVersionHolder = (ProfileAppVersionHolder) holder;
                // Shows the full version name from StringUtils.getFullVersionName, whereas the
                // AppVer plain row uses getAppVersion.
                appVersionHolder.appVersionText.setText(activity.getString(R.string.app_version,
                        StringUtils.getFullVersionName((Context) activity)));
                break;
            case 22:
                SilentTidCardHolder cardHolder = (SilentTidCardHolder) holder;
                // The button's listener is replaced on every bind. The login text's listener was
                // set once in SilentTidCardHolder.
                cardHolder.button.setOnClickListener(new SilentTidClickListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Each layout is inflated with the parent for layout params but not attached to it, because
     * RecyclerView adds the view itself.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every value getItemViewType can return has a case below, so null comes back only for a
        // viewType outside that table.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                // Types 0 to 2 share one layout. viewType is passed on so ProfileInfoHolder wires
                // the avatar and resend listeners that fit the type.
                View profile = inflater.inflate(R.layout.me_item_profile_info, parent, false);
                holder = new ProfileInfoHolder(profile, items, viewType, listener);
                break;
            case 22:
                View silentTidCard = inflater.inflate(R.layout.silenttidcard_layout, parent, false);
                holder = new SilentTidCardHolder(activity, silentTidCard);
                break;
            case 3:
                View follow = inflater.inflate(R.layout.me_item_follow_layout, parent, false);
                holder = new FollowHolder(follow, listener);
                break;
            case 4:
            case 5:
            case 23:
                // Spacers (4, 5, 23) and dividers (15, 16) inflate the same me_linear layout. The
                // bind step gives each its height, margin and colour.
                View best_topic = inflater.inflate(R.layout.me_linear, parent, false);
                holder = new LinearHolder(best_topic);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 24:
                View image_text = inflater.inflate(R.layout.me_item_image_text, parent, false);
                // Items and listener are passed because ImageTextHolder attaches its click
                // listener here, once per holder.
                holder = new ImageTextHolder(image_text, items, listener);
                break;
            case 11:
            case 12:
                View plan = inflater.inflate(R.layout.profile_item_plain_text, parent, false);
                holder = new PlainTextHolder(plan);
                break;
            case 15:
            case 16:
                View best_action = inflater.inflate(R.layout.me_linear, parent, false);
                holder = new LinearHolder(best_action);
                break;
            case 17:
                View section = inflater.inflate(R.layout.profile_item_section, parent, false);
                holder = new SectionHolder(section);
                break;
            case 21:
                View appVersionView = inflater.inflate(R.layout.profile_item_version, parent,
                        false);
                holder = new ProfileAppVersionHolder(appVersionView);
                break;
            default:
                break;
        }
        return holder;
    }

}
