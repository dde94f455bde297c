/*
 * Builds the Me tab as a RecyclerView of typed rows and sends each tap to a screen, a dialog,
 * sign-out or forum creation. refreshItems picks one of three headers from UserSession, builds the
 * row list, and copies it into the adapter. It runs when the activity is created, on every resume,
 * on the update_email event and after logout. The static helpers take the fragment as an argument,
 * and small listener classes keep a reference to the fragment and call back into those helpers.
 * The host activity comes from newInstance or, if that was not used, from getActivity in
 * onActivityCreated.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syledor.support.AccountHelper;
import com.syledor.dialog.EmailDialogs;
import com.syledor.dialog.FeedbackHelper;
import com.syledor.tapatalkpro.action.directory.CreateForumAction;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.adapter.directory.ProfileActionListener;
import com.syledor.tapatalkpro.adapter.directory.ProfileAdapter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class EntryProfileFragment extends BaseFragment {
    /**
     * Every intent, dialog and toast in this class uses this activity, so it must be set before
     * any tap is handled.
     */
    AccountEntryActivity activity = null;
    private ProfileAdapter adapter;
    /**
     * Written on each refreshItems call with the header chosen for the current session.
     */
    private SignInfoTag signInfoTag = null;
    private BroadcastReceiver receiver;
    private RecyclerView recyclerView = null;
    private CustomizeLinearLayoutManager layoutManager;
    /**
     * The most recently built rows. They are rebuilt from scratch on each refresh and then copied
     * into the adapter.
     */
    private ArrayList<EntryProfileItem> items = new ArrayList();
    /**
     * Created lazily on the first forum-creation tap and reused afterwards. cancelProgressDialog
     * closes it when the reply arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Stores the activity directly. A fragment that the system recreates without this factory gets
     * its activity in onActivityCreated instead.
     */
    public static EntryProfileFragment newInstance(AccountEntryActivity accountEntryActivity) {
        EntryProfileFragment fragment = new EntryProfileFragment();
        fragment.activity = accountEntryActivity;
        return fragment;
    }

    /**
     * Chooses an action from the row's item type, so new row types do nothing here until a case is
     * added, because default does nothing. The view and position are not used.
     */
    static void onItemClick(EntryProfileFragment fragment, View view, int position, EntryProfileItem item) {
        switch (item.getItemType()) {
            // An unconfirmed-email row and a normal profile row both open the avatar screen in
            // confirm-user-info mode.
            case UnConfirmEmail:
            case Profile: {
                Intent intent = new Intent(fragment.activity, ObUploadAvatarActivity.class);
                intent.putExtra("is_confirm_userinfo", true);
                fragment.startActivity(intent);
                break;
            }
            case SilentTid: {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("Profile_Private View: Sign In", TapatalkTracker.TrackerType.ALL);
                ObJoinActivity.start(fragment.activity, "data_from_entry_profile");
                break;
            }
            case SignOut:
                // Silent users are offered to save their profile before signing out
                if (UserSession.getInstance().isSilentUser()) {
                    new AlertDialog.Builder(fragment.activity).setTitle(R.string.logout_tapatalkId)
                            .setMessage(R.string.slient_user_sign_out_dialog_message)
                            .setPositiveButton(R.string.save_profile, new SaveProfileClickListener(fragment))
                            .setNegativeButton(R.string.ics_slidingmenu_signout, new SilentSignOutClickListener(fragment))
                            .setNeutralButton(R.string.cancel, null).create().show();
                    // This break keeps a silent user from also getting the plain yes/no dialog
                    // below.
                    break;
                }
                new AlertDialog.Builder(fragment.activity).setTitle(R.string.logout_tapatalkId)
                        .setMessage(R.string.tapatalk_id_sign_out).setNegativeButton(R.string.button_no, null)
                        .setPositiveButton(R.string.yes, new SignOutConfirmClickListener(fragment)).create().show();
                break;
            case EditProfile: {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("Profile_Private View: Edit Profile", TapatalkTracker.TrackerType.ALL);
                UserStats.openEditProfile(fragment.activity);
                break;
            }
            case Setting: {
                Intent intent = new Intent(fragment.activity, SettingsActivity.class);
                intent.addFlags(67108864);
                intent.putExtra("channel", "settings");
                // Request codes 10 and 11 reach only super in onActivityResult. Changes made in
                // settings or after a VIP purchase show up because onResume rebuilds the rows.
                fragment.startActivityForResult(intent, 10);
                break;
            }
            case PushSetting: {
                Intent intent = new Intent(fragment.activity, AdvanceSettingActivity.class);
                intent.putExtra("channel", "tapatalk_push_settings");
                fragment.startActivity(intent);
                break;
            }
            case FeedSetting: {
                Intent intent = new Intent(fragment.activity, SettingsActivity.class);
                intent.putExtra("channel", "feed_settings");
                intent.addFlags(67108864);
                fragment.startActivityForResult(intent, 10);
                break;
            }
            case Vip: {
                Intent intent = new Intent(fragment.activity, PurchaseVipActivity.class);
                intent.addFlags(67108864);
                fragment.startActivityForResult(intent, 11);
                break;
            }
            case CreateProboardForum:
                // The dialog code sits in try/catch so that a failure to show it never stops the
                // request below from being sent.
                try {
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = new ProgressDialog(fragment.activity);
                        fragment.progressDialog.setProgressStyle(0);
                        fragment.progressDialog.setMessage(fragment.activity.getResources().getString(R.string.tapatalkid_progressbar));
                    }
                    // The dialog is not shown again if it is already on screen, or if the activity
                    // is finishing.
                    if (!fragment.progressDialog.isShowing() && !fragment.activity.isFinishing()) {
                        fragment.progressDialog.setIndeterminate(false);
                        fragment.progressDialog.setCanceledOnTouchOutside(false);
                        fragment.progressDialog.show();
                    }
                } catch (Exception e) {
                }
                // The reply callback closes the progress dialog whether the request succeeds or
                // fails.
                new CreateForumAction(fragment.activity).request(new CreateForumReplyCallback(fragment));
                break;
            case ConnectUs:
                FeedbackHelper.sendFeedback(fragment.activity, "Chatboard Feedback (Contact Us) ", "");
                break;
            case MyResourse:
                fragment.startActivity(new Intent(fragment.activity, MyResourceActivity.class));
                break;
            case MyPosts: {
                Intent intent = new Intent(fragment.activity, MyActiveActivity.class);
                // MyActiveActivity reads this extra: 0 shows the posts list and 1 shows the
                // history list.
                intent.putExtra("tag_fragment_type", 0);
                fragment.startActivity(intent);
                break;
            }
            case MyHistory: {
                Intent intent = new Intent(fragment.activity, MyActiveActivity.class);
                intent.putExtra("tag_fragment_type", 1);
                fragment.startActivity(intent);
                break;
            }
            case TellFriends:
                fragment.activity.shareApp();
                break;
            default:
                break;
        }
    }

    static void signOut(EntryProfileFragment fragment) {
        // Both sign-out dialogs end here, and the callback rebuilds the rows once logout
        // completes.
        AccountHelper.logOut(fragment.activity, new LogOutRefreshCallback(fragment));
    }

    static void cancelProgressDialog(EntryProfileFragment fragment) {
        // The null and isShowing checks let a reply arrive safely even if the dialog was never
        // created or was already dismissed.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.cancel();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.recyclerView != null) {
            // The margin is read again from resources so that a value that differs by
            // configuration takes effect without recreating the view.
            int i = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.recyclerView.setPadding(i, 0, i, 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_layout, container, false);
        // Only the view is found here. The layout manager and adapter are attached in
        // onActivityCreated, once the activity is known.
        this.recyclerView = ((RecyclerView) view.findViewById(R.id.profile_listview));
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment restored by the system, where newInstance never set the activity.
        if (this.activity == null)
            this.activity = ((AccountEntryActivity) getActivity());
        this.layoutManager = new CustomizeLinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        ProfileRowClickListener itemClickListener = new ProfileRowClickListener(this);
        this.adapter = new ProfileAdapter(this.activity, itemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        // The adapter now exists, so this first build is pushed straight to the screen.
        refreshItems();
    }

    /**
     * Builds the rows for the current session. Example: a signed-in user with a confirmed email,
     * follow not hidden, not VIP and without forum creation gets 25 rows (Profile, FollowList,
     * MyPosts, MyHistory, MyResourse, Setting, Vip, ConnectUs, TellFriends, SignOut, AppVersion,
     * plus spaces and dividers). A silent or signed-out user gets 8 rows.
     */
    public final void refreshItems() {
        UserSession session = UserSession.getInstance();
        SignInfoTag tag;
        // A signed-out user and a silent user both get the SILENT_TID header.
        if ((session.isLoggedIn()) && (!session.isSilentUser())) {
            // A verified account counts as confirmed even when its email is not.
            if ((session.isEmailConfirmed()) || (session.isVerified()))
                tag = SignInfoTag.NORMAL;
            else
                tag = SignInfoTag.UNCONFIRMED_EMAIL;
        } else {
            tag = SignInfoTag.SILENT_TID;
        }
        this.signInfoTag = tag;
        ArrayList<EntryProfileItem.ItemType> types = new ArrayList<>();
        if (tag != SignInfoTag.SILENT_TID) {
            if (tag == SignInfoTag.UNCONFIRMED_EMAIL)
                types.add(EntryProfileItem.ItemType.UnConfirmEmail);
            else
                types.add(EntryProfileItem.ItemType.Profile);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            // The follow row is left out when the theme setting hides it or the email is
            // unconfirmed.
            if ((!ThemeSettings.isFollowHidden(this.activity)) && (tag != SignInfoTag.UNCONFIRMED_EMAIL))
                types.add(EntryProfileItem.ItemType.FollowList);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            types.add(EntryProfileItem.ItemType.Space);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            types.add(EntryProfileItem.ItemType.MyPosts);
            types.add(EntryProfileItem.ItemType.DividerInner);
            types.add(EntryProfileItem.ItemType.MyHistory);
            types.add(EntryProfileItem.ItemType.DividerInner);
            types.add(EntryProfileItem.ItemType.MyResourse);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            types.add(EntryProfileItem.ItemType.Space);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            types.add(EntryProfileItem.ItemType.Setting);
            types.add(EntryProfileItem.ItemType.DividerInner);
            // The VIP row and its divider appear only for users who are not VIP.
            if (!session.isVip()) {
                types.add(EntryProfileItem.ItemType.Vip);
                types.add(EntryProfileItem.ItemType.DividerInner);
            }
            types.add(EntryProfileItem.ItemType.ConnectUs);
            types.add(EntryProfileItem.ItemType.DividerInner);
            types.add(EntryProfileItem.ItemType.TellFriends);
            types.add(EntryProfileItem.ItemType.DividerInner);
            types.add(EntryProfileItem.ItemType.SignOut);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            // Forum creation needs permission, a confirmed email (being verified alone is not
            // enough here, unlike for the header), and a language string that contains "en".
            if ((session.canCreateForum()) && (session.isEmailConfirmed())
                    && (StringUtils.getLanguage((Context) this.activity).contains("en"))) {
                types.add(EntryProfileItem.ItemType.Space);
                types.add(EntryProfileItem.ItemType.DividerOuter);
                types.add(EntryProfileItem.ItemType.CreateProboardForum);
                types.add(EntryProfileItem.ItemType.DividerOuter);
            }
        } else {
            types.add(EntryProfileItem.ItemType.SilentTidCard);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            types.add(EntryProfileItem.ItemType.MiddleSpace);
            types.add(EntryProfileItem.ItemType.DividerOuter);
            types.add(EntryProfileItem.ItemType.Setting);
            types.add(EntryProfileItem.ItemType.DividerInner);
            types.add(EntryProfileItem.ItemType.ConnectUs);
        }
        // Both branches end with the app version row.
        types.add(EntryProfileItem.ItemType.AppVersion);
        // Clearing the list first keeps repeated refreshes from adding the rows again.
        this.items.clear();
        for (EntryProfileItem.ItemType itemType : types) {
            this.items.add(new EntryProfileItem(itemType));
        }
        // Replace the adapter's data with the freshly built items
        if (this.adapter != null) {
            ProfileAdapter profileAdapter = this.adapter;
            // The adapter's list may start out null, so it is created here before the copy.
            if (profileAdapter.items == null)
                profileAdapter.items = new ArrayList<>();
            if (profileAdapter.items.size() > 0)
                profileAdapter.items.clear();
            // The adapter receives the same EntryProfileItem objects that this.items holds.
            profileAdapter.items.addAll(this.items);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code -1 is handled, and only once the adapter exists.
        if ((requestCode == 100) && (resultCode == -1) && (this.adapter != null)) {
            int followCount = data.getIntExtra("tag_follow_count", 0);
            int followerCount = data.getIntExtra("tag_follower_count", 0);
            UserStats userStats = UserStats.getInstance(this.activity);
            // Replaces the old follow count with the returned follower count. Example: a total of
            // 50, with follow count 10 and follower count 12, becomes 50 − 10 + 12 = 52.
            userStats.setFollowTotal(followerCount + (userStats.getFollowTotal() - followCount));
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            // An exception from unregistering is printed and not rethrown, so onDestroy always
            // completes.
            try {
                getActivity().unregisterReceiver(this.receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up session changes made on other screens, such as
        // signing in or becoming VIP.
        refreshItems();
    }

    @Override
    public final void onEvent(EventMessage eventMessage) {
        // Other events are ignored. A changed email can move the header between the unconfirmed
        // and normal states.
        if ("com.tapatalk.adkgamerscom|update_email".equals(eventMessage.getEventName()))
            refreshItems();
    }

    /**
     * The Me tab's row taps, passed to the fragment.
     */
    static final class ProfileRowClickListener implements ProfileActionListener {
        private final EntryProfileFragment fragment;

        ProfileRowClickListener(EntryProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int position, EntryProfileItem item) {
            EntryProfileFragment.onItemClick(fragment, view, position, item);
        }

        @Override
        public void onFollowerClick() {
            // Opens the current user's followers, passing the follower count already cached in
            // UserStats.
            FollowListActivity.launchAuidFollowers(fragment.activity, UserSession.getInstance().getAuid(),
                    UserStats.getInstance(fragment.activity).getFollowerCount());
        }

        @Override
        public void onFollowingClick() {
            // Opens the accounts the current user follows, passing the following count already
            // cached in UserStats.
            FollowListActivity.launchAuidFollowing(fragment.activity, UserSession.getInstance().getAuid(),
                    UserStats.getInstance(fragment.activity).getFollowingCount());
        }

        @Override
        public void onResendClick() {
            EmailDialogs.showResendEmailDialog(fragment.activity, null);
        }
    }

    /**
     * A silent user chose to sign out without saving the profile.
     */
    static final class SilentSignOutClickListener implements DialogInterface.OnClickListener {
        private final EntryProfileFragment fragment;

        SilentSignOutClickListener(EntryProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This does the same as the confirmed sign-out for a non-silent user.
            EntryProfileFragment.signOut(fragment);
        }
    }

    /**
     * A silent user chose to save the profile: the join screen opens to sign up with it.
     */
    static final class SaveProfileClickListener implements DialogInterface.OnClickListener {
        private final EntryProfileFragment fragment;

        SaveProfileClickListener(EntryProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(fragment.activity, ObJoinActivity.class);
            intent.putExtra("tag_bool_is_save_profile", true);
            fragment.startActivity(intent);
        }
    }

    /**
     * The user confirmed signing out.
     */
    static final class SignOutConfirmClickListener implements DialogInterface.OnClickListener {
        private final EntryProfileFragment fragment;

        SignOutConfirmClickListener(EntryProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EntryProfileFragment.signOut(fragment);
        }
    }

    /**
     * The forum-creation reply: the progress dialog closes and the page that sets up the new forum
     * opens, or a toast tells of the failure.
     */
    static final class CreateForumReplyCallback implements CreateForumAction.CreateForumCallback {
        private final EntryProfileFragment fragment;

        CreateForumReplyCallback(EntryProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCreateForum(boolean success, String url, String message) {
            // The dialog closes before either outcome is handled.
            EntryProfileFragment.cancelProgressDialog(fragment);
            if (success) {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                // The server's message is used when it is non-empty; otherwise a generic failure
                // string is shown.
                Toast.makeText(fragment.activity, message != null && message.length() > 0 ? message
                        : fragment.activity.getString(R.string.me_create_forum_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Signed out: the Me tab shows the rows of a signed-out user.
     */
    static final class LogOutRefreshCallback implements AccountHelper.LogOutCallback {
        private final EntryProfileFragment fragment;

        LogOutRefreshCallback(EntryProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLogOut() {
            // After logout the session is re-read, so the rows switch to the signed-out set.
            fragment.refreshItems();
        }
    }

    /**
     * Which header the Me tab shows: a confirmed account, one whose email is unconfirmed, or the
     * sign-in card of a silent or signed-out user.
     */
    enum SignInfoTag {
        NORMAL, UNCONFIRMED_EMAIL, SILENT_TID
    }
}
