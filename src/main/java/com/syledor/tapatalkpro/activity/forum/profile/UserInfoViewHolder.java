/*
 * Renders the profile header row: name, description, avatar, post, follower and following counts,
 * status badges and the follow and message actions. The constructor looks up every view once and
 * routes each tap to the UserInfoListener, ignoring taps while it is null. bindUser fills the row
 * from a forum user, an optional follow bean, the forum status and an own-profile flag, while
 * bindPublicProfile fills it from a public-profile bean; the two differ in which sections they
 * show. Several views are changed only in some branches, so whatever an earlier bind left in the
 * others stays on a recycled holder.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.NumberFormatter;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class UserInfoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds ThemeSettings.isLightTheme(context), so in each darkTheme ? A : B color choice below,
     * A is the light-theme color.
     */
    private boolean darkTheme;
    private RoundedImageView avatar;
    private TtfTypeTextView usernameView;
    private TextView descriptionView;
    private ImageView adminLogo;
    private ImageView followIcon;
    private TextView followText;
    private ImageView moderatorLogo;
    private ImageView statusIcon;

    View followAction;
    View messageAction;
    private View actionLayout;
    private View contentLayout;

    View followersLayout;
    private TtfTypeTextView followerCount;

    View followingLayout;
    private TtfTypeTextView followingCount;

    private View postLayout;
    TtfTypeTextView postCount;

    private ImageView cameraIcon;


    /**
     * Read at tap time by every click handler, so replacing it later redirects taps on an existing
     * holder.
     */
    UserInfoListener listener;

    /**
     * Set from the constructor's isPublicProfile flag, which the adapter passes as true for
     * public-profile rows.
     */
    private boolean isOwnProfile;

    /**
     * Context of the item view, used for colors, strings and image loading.
     */
    Context context;


    public UserInfoViewHolder(View itemView, boolean isPublicProfile, UserInfoListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.darkTheme = ThemeSettings.isLightTheme(context);
        this.isOwnProfile = isPublicProfile;
        this.listener = listener;

        avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
        cameraIcon = (ImageView) itemView.findViewById(R.id.camera);
        usernameView = (TtfTypeTextView) itemView.findViewById(R.id.profile_tv_username);
        descriptionView = (TtfTypeTextView) itemView.findViewById(R.id.description);
        statusIcon = (ImageView) itemView.findViewById(R.id.profile_user_status);
        moderatorLogo = (ImageView) itemView.findViewById(R.id.moderator_logo);
        adminLogo = (ImageView) itemView.findViewById(R.id.admin_logo);
        actionLayout = itemView.findViewById(R.id.action_lay);
        followAction = itemView.findViewById(R.id.profile_follow_ac);
        followIcon = (ImageView) itemView.findViewById(R.id.follow_btn_icon);
        followText = (TextView) itemView.findViewById(R.id.follow_btn_text);
        messageAction = itemView.findViewById(R.id.profile_message_ac);
        followersLayout = itemView.findViewById(R.id.followers_lay);
        followingLayout = itemView.findViewById(R.id.followering_lay);
        postLayout = itemView.findViewById(R.id.post_lay);
        contentLayout = itemView.findViewById(R.id.content_lay);

        followerCount = (TtfTypeTextView) itemView.findViewById(R.id.follower_count);
        followingCount = (TtfTypeTextView) itemView.findViewById(R.id.followering_count);
        postCount = (TtfTypeTextView) itemView.findViewById(R.id.post_count);

        StringUtils.prepare();
        // The follow button and both follow-count sections start hidden; neither bind method below
        // changes their visibility, only their enabled state and contents.
        followAction.setVisibility(View.GONE);
        followersLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);
        messageAction.setBackground(ThemeUtil.getButtonBackground(messageAction.getContext()));

        followAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoViewHolder.this.listener != null) {
                    UserInfoViewHolder.this.listener.onFollowClicked(v);
                }
            }
        });
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoViewHolder.this.listener != null) {
                    UserInfoViewHolder.this.listener.onAvatarClicked(v);
                }
            }
        });
        messageAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoViewHolder.this.listener != null) {
                    UserInfoViewHolder.this.listener.onMessageClicked(v);
                }
            }
        });
        followersLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoViewHolder.this.listener != null) {
                    UserInfoViewHolder.this.listener.onFollowersClicked(v);
                }
            }
        });
        followingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoViewHolder.this.listener != null) {
                    UserInfoViewHolder.this.listener.onFollowingClicked(v);
                }
            }
        });
        postLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoViewHolder.this.listener != null) {
                    UserInfoViewHolder.this.listener.onPostClicked(v);
                }
            }
        });

    }

    /**
     * Requires a non-null user, and a non-null status when ownProfile is false; check may be null,
     * in which case the follow icon and text, the counts and the status badge are left as they
     * were.
     */
    public void bindUser(ForumUser user, ProfilesCheckFollowBean check, boolean ownProfile, ForumStatus status) {
        usernameView.setText(user.getName());
        // An empty display text leaves the description's visibility as it was.
        if (!StringUtils.isEmpty(user.getDisplayText())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(user.getDisplayText());
        }
        postLayout.setVisibility(View.VISIBLE);

        // A count above zero is shown as is in the normal color, so 15 shows "15"; zero or a
        // negative count shows "N/A" in the muted color.
        if (user.getPostCount() > 0) {
            postCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black)
                    : context.getResources().getColor(R.color.text_white));
            postCount.setText(String.valueOf(user.getPostCount()));
        } else {
            postCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc)
                    : context.getResources().getColor(R.color.follow_disable_dark));
            postCount.setText("N/A");
        }

        // An empty icon URL sets the theme's default avatar directly instead of loading; otherwise
        // the same default serves as the placeholder.
        if (!StringUtils.isEmpty(user.getIconUrl())) {
            ImageLoader.loadImage(this.context, user.getIconUrl(), avatar,
                    ThemeSettings.isLightTheme(this.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        } else {
            avatar.setImageResource(ThemeSettings.isLightTheme(this.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }

        if (check != null) {
            // Following shows the profile_ac_follow icon with the "following" text; otherwise the
            // profile_ac_followed icon with "follow".
            if (check.isIs_following()) {
                followIcon.setImageResource(R.drawable.profile_ac_follow);
                followText.setText(context.getString(R.string.following));
            } else {
                followIcon.setImageResource(R.drawable.profile_ac_followed);
                followText.setText(context.getString(R.string.follow));
            }

            // NumberFormatter turns the raw counts into display text before the colors are chosen
            // below.
            this.followerCount.setText(NumberFormatter.format(check.getFollowers()));
            this.followingCount.setText(NumberFormatter.format(check.getFollowings()));


            // A zero count greys the number and disables its section; a disabled Android view does
            // not deliver its click, so the followers listener is not called for an empty list.
            if (check.getFollowers() == 0) {
                this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                this.followersLayout.setEnabled(false);
            } else {
                this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                this.followersLayout.setEnabled(true);
            }

            // A block in either direction hides the action row. For other people's profiles it is
            // shown again further down only when neither block is set.
            if (!check.isBlocked() && !check.isBlocking()) {
                this.actionLayout.setVisibility(View.VISIBLE);
            } else {
                this.actionLayout.setVisibility(View.GONE);
            }

            // Followings use the same rule: zero greys the count and disables the section, while
            // any other value restores the normal color and enables it.
            if (check.getFollowings() == 0) {
                this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                this.followingLayout.setEnabled(false);
            } else {
                this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                this.followingLayout.setEnabled(true);
            }

            // A VIP status counts only when it is non-empty and not "0"; "0" or "" falls through
            // to the Tid check.
            boolean hasVipStatus = !StringUtils.isEmpty(check.getVipStatus()) &&
                    !"0".equals(check.getVipStatus());

            if (hasVipStatus) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_vip);
                // Only the VIP badge gets a click handler, which forwards to onVipClicked; it is
                // attached again on each bind that shows the VIP badge.
                this.statusIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoViewHolder.this.listener != null) {
                            UserInfoViewHolder.this.listener.onVipClicked(v);
                        }
                    }
                });
            } else {
                // Without VIP, a Tid flag shows the profile logo badge; with neither, the badge is
                // hidden.
                if (check.isTid()) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.profile_logo);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            }

        }
        // Identity 2 shows the admin logo and 1 the moderator logo; other values leave both logos
        // as they were.
        if (2 == user.getUserIdentity()) {
            adminLogo.setVisibility(View.VISIBLE);
        } else if (1 == user.getUserIdentity()) {
            moderatorLogo.setVisibility(View.VISIBLE);
        }

        // The own-profile flag is applied last: on your own profile the action row is hidden and
        // the camera badge shown, whatever the block flags set above.
        if(ownProfile){
            this.actionLayout.setVisibility(View.GONE);
            this.cameraIcon.setVisibility(View.VISIBLE);
        }else {
            this.cameraIcon.setVisibility(View.GONE);
            // The message button shows for a signed-in forum status, or when the bean has Tid,
            // can-chat and chat-priority all set; a signed-out viewer with chat priority off does
            // not see it.
            if(status.isLogin() || (check !=null && check.isTid() &&
                    check.isCanChat() && check.isChatPriority())) {
                this.messageAction.setVisibility(View.VISIBLE);
            }else {
                this.messageAction.setVisibility(View.GONE);
            }
            // A null bean also shows the action row, since there are no block flags to check.
            if (check == null || (!check.isBlocked() && !check.isBlocking())) {
                this.actionLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Always hides the description and post sections and loads the avatar with the theme
     * placeholder; the bean is read here, so callers must pass a non-null bean.
     */
    public void bindPublicProfile(PublicProfilesBean bean, boolean ownProfile) {
        this.usernameView.setText(bean.getUserName());
        this.descriptionView.setVisibility(View.GONE);
        this.postLayout.setVisibility(View.GONE);

        ImageLoader.loadImage(this.context, bean.getAvatar(), avatar,
                ThemeSettings.isLightTheme(this.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);

        if (bean != null) {
            // When public profiles are disabled the whole counts section is hidden, and its counts
            // and colors are left as they were.
            if (bean.isPublicProfilesEnable()) {
                this.contentLayout.setVisibility(View.VISIBLE);

                // Zero counts are greyed and their sections disabled, so a tap does nothing; any
                // other count restores the normal color and enables the section.
                if (bean.getFollowerCount() == 0) {
                    this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                    this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                    this.followersLayout.setEnabled(false);
                } else {
                    this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                    this.followerCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                    this.followersLayout.setEnabled(true);
                }

                if (bean.getFollowingCount() == 0) {
                    this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                    this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.grey_cccc) : context.getResources().getColor(R.color.follow_disable_dark));
                    this.followingLayout.setEnabled(false);
                } else {
                    this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                    this.followingCount.setTextColor(darkTheme ? context.getResources().getColor(R.color.text_black) : context.getResources().getColor(R.color.text_white));
                    this.followingLayout.setEnabled(true);
                }

                this.followerCount.setText(NumberFormatter.format(bean.getFollowerCount()));
                this.followingCount.setText(NumberFormatter.format(bean.getFollowingCount()));
            } else {
                this.contentLayout.setVisibility(View.GONE);
            }

            // Unlike bindUser, the badge is always visible here: the VIP icon when getVip() is
            // non-empty and not "0", otherwise the profile logo.
            boolean hasVipStatus = !StringUtils.isEmpty(bean.getVip()) &&
                    !"0".equals(bean.getVip());

            if (hasVipStatus) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_vip);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.profile_logo);
            }


            // The follow icon and text track the bean's following flag, using the same pairs as
            // bindUser.
            if (bean.isFollowing()) {
                followIcon.setImageResource(R.drawable.profile_ac_follow);
                followText.setText(context.getString(R.string.following));
            } else {
                followIcon.setImageResource(R.drawable.profile_ac_followed);
                followText.setText(context.getString(R.string.follow));
            }

            // The camera badge shows only on your own profile; the action row value set in this
            // block is always overwritten by the block check below.
            if(ownProfile){
                this.cameraIcon.setVisibility(View.VISIBLE);
                this.actionLayout.setVisibility(View.GONE);
            }else {
                this.actionLayout.setVisibility(View.VISIBLE);
                this.cameraIcon.setVisibility(View.GONE);
            }
            // This block check runs after the ownership check. On your own profile the action
            // row stays hidden.
            if (!ownProfile && !bean.isBlocked() && !bean.isBlocking()) {
                this.actionLayout.setVisibility(View.VISIBLE);
            } else {
                this.actionLayout.setVisibility(View.GONE);
            }

        }
    }
}
