/*
 * Turns each card-level UI event into one onCardAction call: the default methods choose a
 * CardActionName and a position, and implementers supply getItem, onCardAction and the item list.
 * The position comes from one of four sources: the holder's adapter position, a position the
 * caller passes in, the index of the "tell_friends_card" string in getItems(), or a fixed -1 for
 * the cover and chat room cards. Views and extra arguments such as cardType, forum, forumId and
 * item are accepted but not forwarded by these defaults, so an implementer receives only the
 * action and position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.adkgamerscom.R;

/**
 * What the feed card holders report to their adapter; each click becomes a card action on the item
 * at the holder's position (-1 when the card stands alone in its list).
 */
public interface FeedCardCallback extends CardHideCallback {
    Object getItem(int position);

    void onCardAction(CardActionName action, int position);

    default void onTopicClick(RecyclerView.ViewHolder holder) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder is being
        // laid out or removed, and that value is passed on unchanged.
        onCardAction(CardActionName.DiscussionCard_ItemClickAction, holder.getAdapterPosition());
    }

    default void onReplyAvatarClick(RecyclerView.ViewHolder holder) {
        onCardAction(CardActionName.DiscussionCard_ReplyArea_ClickAction, holder.getAdapterPosition());
    }

    default void onMoreClick(View view, int position) {
        onCardAction(CardActionName.DiscussionCard_MoreAction, position);
    }

    default void onAvatarClick(View view, int position, int cardType) {
        onCardAction(CardActionName.DiscussionCard_UserHeaderIconClickAction, position);
    }

    default void onMarkReadClick(View view, int position) {
        onCardAction(CardActionName.DiscussionCard_MarkRead, position);
    }

    default void didFollowForumCardMoreButtonClicked(View view, int position) {
        onCardAction(CardActionName.FeedFollowForumCard_MoreAction, position);
    }

    default void openTtUserPage(int position) {
        onCardAction(CardActionName.FeedFollowForumCard_OpenPublicProfileAction, position);
    }

    default void didForumFollowButtonClicked(int position) {
        onCardAction(CardActionName.FeedFollowForumCard_FollowAction, position);
    }

    /** A forum card tapped: the followed forum's card, or (fromRecommend) a recommended subforum card's "see more". */
    default void openForumHome(TapatalkForum forum, String forumId, boolean fromRecommend, int position) {
        // fromRecommend selects the recommended subforum card's see-more action; otherwise it is
        // the followed forum card's item click. The forum and forumId are not passed on.
        onCardAction(fromRecommend ? CardActionName.ForumFeedRecommendSubforumCard_SeeMoreAction
                : CardActionName.FeedFollowForumCard_ItemClickAction, position);
    }

    default void openRecommendedForumHome(int position) {
        onCardAction(CardActionName.ForumFeedRecommendSubforumCard_MoreAction, position);
    }

    default void onClickLikePhoto(int position) {
        onCardAction(CardActionName.FeedLikePhotoCard_ItemClickAction, position);
    }

    default void onClickLikePhotoUserIcon(int position) {
        onCardAction(CardActionName.FeedLikePhotoCard_OpenPublicProfileAction, position);
    }

    default void onClickLikePhotoMoreAction(int position) {
        onCardAction(CardActionName.FeedLikePhotoCard_MoreAction, position);
    }

    /**
     * The customize card (close / customize) and the subforums card (more / see more); isHomeFeed is
     * the adapter's flag, set for a forum's own feed (its Home).
     */
    default void onClick(View view, boolean isHomeFeed, int position, Object item) {
        // Dispatch is by view id, and an id not listed here does nothing.
        int id = view.getId();
        // isHomeFeed selects the ForumFeed variant over the Feed variant for both buttons of the
        // customize card.
        if (id == R.id.btn_customize) {
            onCardAction(isHomeFeed ? CardActionName.ForumFeedPersonalizeTapatalkCard_PersonalizeAction
                    : CardActionName.FeedPersonalizeTapatalkCard_PersonalizeAction, position);
        } else if (id == R.id.card_close) {
            onCardAction(isHomeFeed ? CardActionName.ForumFeedPersonalizeTapatalkCard_MoreAction
                    : CardActionName.FeedPersonalizeTapatalkCard_MoreAction, position);
        } else if (id == R.id.layout_recommend_card_view_selectall_btn) {
            // The subforums card's two buttons have one action each, whatever isHomeFeed is.
            onCardAction(CardActionName.ForumFeedRecommendSubforumCard_SeeMoreAction, position);
        } else if (id == R.id.layout_recommend_card_view_moreaction_icon) {
            onCardAction(CardActionName.FeedSubForumCard_MoreAction, position);
        }
    }

    default void didTellFriendsConfirmButtonClicked() {
        // indexOf uses equals, so it finds the first item equal to the marker string, or gives -1
        // when that card is not in the list.
        onCardAction(CardActionName.FindFriendCard_GetStartAction, getItems().indexOf("tell_friends_card"));
    }

    default void didTellFriendsCloseButtonClicked() {
        onCardAction(CardActionName.FindFriendCard_MoreAction, getItems().indexOf("tell_friends_card"));
    }

    default void didForumHeaderLoginButtonClicked() {
        // The four cover card buttons report no item position and differ only in the action name.
        onCardAction(CardActionName.ForumFeedCoverCard_LoginAction, -1);
    }

    default void didForumHeaderRegisterButtonClicked() {
        onCardAction(CardActionName.ForumFeedCoverCard_RegisterAction, -1);
    }

    default void didForumHeaderFollowButtonClicked() {
        onCardAction(CardActionName.ForumFeedCoverCard_FollowAction, -1);
    }

    default void didForumSigninClicked() {
        onCardAction(CardActionName.ForumFeedCoverCard_OpenProfileAction, -1);
    }

    default void onChatRoomClick() {
        // The chat room card also reports -1, and onChatRoomMoreClick ignores both of its views.
        onCardAction(CardActionName.ForumFeedChatRoomCard_ViewRoomAction, -1);
    }

    default void onChatRoomMoreClick(View avatarArea, View moreIcon) {
        onCardAction(CardActionName.ForumFeedChatRoomCard_MoreAction, -1);
    }
}
