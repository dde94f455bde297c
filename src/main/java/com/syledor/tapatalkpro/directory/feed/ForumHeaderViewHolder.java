/*
 * Fills the header card at the top of a forum's feed: follower count, icon, name, description, a
 * member-only notice and a background image. It also shows one of a follow button, a sign-in
 * prompt or the signed-in user's info. The constructor binds views and forwards login, register,
 * follow and sign-in clicks to FeedCardCallback. bind stores the activity first because
 * BlurImageListener reads it from this holder, then takes display data from
 * forumStatus.tapatalkForum and uses the ForumManager lookup only to choose the follow or sign-in
 * section. Without a header image, a cached blurred icon is shown, or BlurImageListener is started
 * to make one.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.text.DecimalFormat;

public final class ForumHeaderViewHolder extends RecyclerView.ViewHolder {
    private View contentLayout;
    private RoundedImageView forumIcon;
    private TtfTypeTextView followersText;
    private ImageView closeButton;
    private TtfTypeTextView forumNameText;
    private TtfTypeTextView descriptionText;
    private RelativeLayout logInButton;
    private RelativeLayout registerButton;
    private TtfTypeTextView memberOnlyText;
    private ImageView backgroundImage;
    RelativeLayout followButtonLayout;
    private RoundedImageView signAvatar;
    private View userInfoLayout;
    private TtfTypeTextView signUsernameText;
    private View signLayout;
    private ImageView signArrow;
    private RelativeLayout userInfoBackground;

    /**
     * bind sets this and BlurImageListener reads it for cache paths and RenderScript. It is null
     * until the first bind.
     */
    Activity activity;

    public ForumHeaderViewHolder(View itemView, final FeedCardCallback callback) {
        super(itemView);

        contentLayout   = itemView.findViewById(R.id.ll_content);
        forumIcon       = (RoundedImageView) itemView.findViewById(R.id.forum_icon);
        followersText   = (TtfTypeTextView) itemView.findViewById(R.id.forum_followers);
        closeButton     = (ImageView) itemView.findViewById(R.id.card_close);
        forumNameText   = (TtfTypeTextView) itemView.findViewById(R.id.forum_name);
        descriptionText = (TtfTypeTextView) itemView.findViewById(R.id.forum_description);
        logInButton     = (RelativeLayout) itemView.findViewById(R.id.log_in);
        registerButton  = (RelativeLayout) itemView.findViewById(R.id.register);
        memberOnlyText  = (TtfTypeTextView) itemView.findViewById(R.id.forum_member_only);
        backgroundImage = (ImageView) itemView.findViewById(R.id.iv_homebg);

        followButtonLayout      = (RelativeLayout) itemView.findViewById(R.id.rl_follow_btn);
        signAvatar              = (RoundedImageView) itemView.findViewById(R.id.sign_in_avatar);
        userInfoLayout          = itemView.findViewById(R.id.rl_userinfo);
        signUsernameText        = (TtfTypeTextView) itemView.findViewById(R.id.ttv_sign_username);
        signLayout              = itemView.findViewById(R.id.ll_sign);
        signArrow               = (ImageView) itemView.findViewById(R.id.iv_sign_arrow);
        userInfoBackground      = (RelativeLayout) itemView.findViewById(R.id.userinfo_bg);

        /* setup the close button*/
        closeButton.setVisibility( View.GONE );

        /* setup sign in / register action */
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didForumHeaderLoginButtonClicked();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didForumHeaderRegisterButtonClicked();
            }
        });

        /* follow forum */
        followButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didForumHeaderFollowButtonClicked();
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didForumSigninClicked();
            }
        });

        // Runs in the constructor, before bind sets activity, so the theme is read from the view's context.
        registerButton.setBackgroundResource(ThemeUtil.getThemedResource(itemView.getContext(), R.drawable.sign_card_userinfo_shap, R.drawable.sign_card_userinfo_shap_dark));
    }

    /**
     * bind expects forumStatus with a non-null tapatalkForum. It also expects a non-null activity,
     * because activity.getString is called before any null check.
     */
    public final void bind(Activity activity, final ForumStatus forumStatus) {
        // The activity must be assigned before the background code below, because
        // BlurImageListener reads holder.activity when the icon finishes loading.
        this.activity = activity;

        /* get the followed tapatalk forum */
        TapatalkForum tapatalkForum = new ForumManager().getForum(this.activity, forumStatus.getForumId());

        /* setup the follower count */
        String followAmount  = new DecimalFormat("###,###").format( forumStatus.tapatalkForum.getTapatalkUserCount()) + " " + this.activity.getString( R.string.forum_follower_count ).toUpperCase();
        // The ###,### pattern groups thousands, so 1234567 becomes 1,234,567 with the default
        // locale's separator. A space and the upper-cased follower-count string follow the number.
        followersText.setText( followAmount );

        /* setup forum icon */
        if ( forumStatus.tapatalkForum.getSiteType() == 3 ) {
            // Site type 3 falls back to the blog logo placeholder, while the else branch falls
            // back to the forum logo placeholder.
            ImageLoader.loadImage( this.activity, forumStatus.tapatalkForum.getIconUrl(), forumIcon, R.drawable.blog_logo_default);

        } else {
            ImageLoader.loadImage( this.activity, forumStatus.tapatalkForum.getIconUrl(), forumIcon, R.drawable.forum_logo_default);

        }

        /* setup forum / blog name */
        forumNameText.setText( forumStatus.tapatalkForum.getName() );

        /* setup the description */
        descriptionText.setText( forumStatus.tapatalkForum.getDescription() );

        // The notice shows only when the forum does not allow guests and the user is not logged
        // in. It is hidden otherwise, so a recycled header does not keep it.
        if ( !forumStatus.isGuestOkay() && !forumStatus.isLogin() ) {
            memberOnlyText.setText( R.string.memberonly_registration_required );
            memberOnlyText.setVisibility( View.VISIBLE );

        } else {
            memberOnlyText.setVisibility( View.GONE );

        }

        /* setup home background */
        String bgPath = forumStatus.tapatalkForum.getHeaderImgUrl();
        // A header image URL wins. Without one, the blurred icon cached by BlurImageListener for
        // this forum URL and user name is tried, and only on a cache miss is the icon downloaded
        // and blurred.
        if ( !StringUtils.isEmpty( bgPath) ) {
            ImageLoader.loadImage( this. activity, bgPath, backgroundImage, R.drawable.home_cover_default_bg );

            /* try to get the homeban bitmap in the cache */
        } else {
            final ImageView bgImageView =  backgroundImage;

            /* check if the activity is null */
            if ( activity != null ) {
                // A null result from decodeFile is treated as a cache miss and sends the icon
                // through BlurImageListener.
                Bitmap blurBitmap = ImageLoader.decodeFile(CacheFileHelper.getBlurCachePath(activity, forumStatus.getUrl(), forumStatus.getCurrentUserName()));
                if ( blurBitmap != null ) {
                    bgImageView.setImageBitmap(blurBitmap);

                    /* try to get the bg from forum icon path */
                } else {
                    // BlurImageListener sets the bitmap on bgImageView when loading completes. It
                    // also writes the cache file that the branch above reads on later binds.
                    ImageLoader.loadBitmap(forumStatus.tapatalkForum.getIconUrl(), new BlurImageListener( this, bgImageView, forumStatus ) );
                }
            }
        }

        // When the forum lookup succeeds, the follow button is hidden and the card shows the user
        // info if logged in, or the sign-in prompt if not. When the lookup fails, only the follow
        // button is shown.
        if ( tapatalkForum != null ) {
            followButtonLayout.setVisibility( View.GONE );
            if ( forumStatus.isLogin() ) {
                signLayout.setVisibility( View.GONE );

                userInfoLayout.setVisibility( View.VISIBLE );

                signArrow.setImageResource( ThemeUtil.getThemedResource( this.activity, R.drawable.sign_card_arrow, R.drawable.sign_card_arrow_dark ) );
                int res = ThemeUtil.getThemedResource( this.activity, R.drawable.sign_card_userinfo_shap, R.drawable.sign_card_userinfo_shap_dark );
                userInfoBackground.setBackgroundResource( res );

                signUsernameText.setText( forumStatus.tapatalkForum.getDisplayNameOrUsername() );
                // Both theme choices pass the same avatar drawable, so the placeholder is
                // identical in light and dark themes.
                ImageLoader.loadImage( this.activity, forumStatus.tapatalkForum.getUserIconUrl(), signAvatar, ThemeUtil.getThemedResource( this.activity, R.drawable.sign_card_profile_avatar, R.drawable.sign_card_profile_avatar ) );

            } else {
                signLayout.setVisibility( View.VISIBLE );
                userInfoLayout.setVisibility( View.GONE );

            }

        } else {
            followButtonLayout.setVisibility( View.VISIBLE );
            signLayout.setVisibility( View.GONE );
            userInfoLayout.setVisibility( View.GONE );

        }
    }
}
