/*
 * Runs the onboarding screen where the user sets a username and an avatar, in one of three modes
 * taken from the fragment arguments. onCreateView must run first, because onActivityCreated uses
 * its views and the root view's parent chain to fill the fields and attach listeners. submit()
 * opens the progress dialog and either renames the user through ConfirmUsernameCallback (confirm
 * mode) or checks the name through CheckUsernameCallback. In the rename path, uploadAvatar()
 * either finishes at once or uploads the picked image, and on success AvatarUploadListener calls
 * completeOnboarding(). startSign() passes the name, email, credentials and picked image to
 * TapatalkIdSignHelper, which reports back through SignResultCallback.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.UpdateUsernameAction;
import com.syledor.tapatalkpro.action.UserSettingAction;
import com.syledor.tapatalkpro.action.signup.SignUpAction;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.legal.LegalTextHelper;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingForumHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.PermissionHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.ImageFileUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.dialog.PhotoSourceDialog;
import com.syledor.tools.net.ArgumentBooleanReader;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class OnboardingAvatarFragment extends BaseTapatalkFragment implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Stores the activity directly; onActivityCreated falls back to getActivity() when this field
	 * is still null.
	 */
	public static OnboardingAvatarFragment newInstance(BaseActivity activity) {
		OnboardingAvatarFragment onboardingAvatarFragment = new OnboardingAvatarFragment();
		onboardingAvatarFragment.activity = activity;
		return onboardingAvatarFragment;
	}

	BaseActivity activity;
	/**
	 * Read only outside confirm mode. It decides whether a password or a token is read, and which
	 * TapatalkIdSignHelper call startSign makes.
	 */
	TapatalkIdSignHelper.TIDSignActionType actionType;
	String email;
	String token;
	String password;
	/**
	 * Set only by showAvatar after the user picks or shoots a photo. While it is empty,
	 * uploadAvatar uploads nothing.
	 */
	Uri avatarUri;
	/**
	 * Set only in confirm mode. submit compares the new name with it, ignoring case, to skip the
	 * rename request.
	 */
	String originalUsername;
	String username;
	String avatarUrl;
	/**
	 * A new instance is created on each non-empty submit. completeOnboarding and
	 * ConfirmUsernameCallback call hideProgress on it, so they rely on submit having run first.
	 */
	GoogleSignInHelper loadingDialog;
	// 1 = confirm user info, 3 = save profile, 0 = sign up or account connect
	int mode = 0;
	private View rootView;
	private ImageView avatarImage;
	AutoValidateEditText usernameEdit;
	private TextView usernameErrorText;
	private View submitButton;
	private TextView policyText;
    private TextView bottomText;
	private TextView confirmText;
	private DisplayImageOptions displayOptions;
	/**
	 * Loaded only on API 21 and above, and recycled in onDestroy.
	 */
	private Bitmap backgroundBitmap = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.activity == null) {
			this.activity = (BaseActivity) getActivity();
		}
		// Both flags default to false, and confirm takes precedence over save. Example: both true
		// gives mode 1, and only the save flag gives mode 3.
		ArgumentBooleanReader argReader = new ArgumentBooleanReader(
				getArguments());
		boolean isConfirm =
				argReader.getBoolean("is_confirm_userinfo", Boolean.valueOf(false));
		boolean isSave =
				argReader.getBoolean("intent_bool_is_save_profile", Boolean.valueOf(false));
		this.mode = isConfirm ? 1 : isSave ? 3 : 0;
		if (this.mode == 1) {
			// Confirm mode reads the current avatar and name from stored user state instead of the
			// arguments, and keeps the name to detect a change later.
			this.avatarUrl = UserStats.getInstance((Context) this.activity).getAvatarUrl();
			this.username = UserSession.getInstance().getUsername();
			this.originalUsername = this.username;
		} else {
			this.avatarUrl = argReader.getString("avatar_url", "");
			this.email = argReader.getString("email", "");
			this.username = argReader.getString("username", "");
			this.actionType =
					(TapatalkIdSignHelper.TIDSignActionType) getArguments()
							.getSerializable("action_type");
			// Sign-up arguments carry a password; every other action type reads a token instead.
			if (TapatalkIdSignHelper.TIDSignActionType.SIGN_UP.equals(this.actionType)) {
				this.password = argReader.getString("password", "");
			} else {
				this.token = argReader.getString("token", "");
			}
		    // Tags the view event with the account kind. An action type not listed here is sent as
		    // an empty string.
		    if (this.actionType != null) {
		        String accountType = "";
		        if (this.actionType.equals(TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT)) {
		            accountType = "Facebook";
		        } else if (this.actionType.equals(TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT)) {
		            accountType = "Google Plus";
		        } else if (this.actionType.equals(TapatalkIdSignHelper.TIDSignActionType.SIGN_UP)) {
		            accountType = "Email";
		        }
		        HashMap<String, Object> map = new HashMap();
		        map.put("AccountType", accountType);
		        TapatalkTracker.getInstance().trackEvent("OB_viewed FB/G update view", map, TapatalkTracker.TrackerType.ALL);
		    }
		}
		ThemeUtil.applyTheme(this.activity, true);
		ActionBar actionBar = this.activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		StringUtils.setActionBarTitle(this.activity, this.activity.getString(
				R.string.ob_upload_avatar_header_text));
		// Below API 21 the root view's grandparent gets a plain colour. From API 21 it gets a
		// bitmap loaded synchronously from the drawable URI built below, and the window gets flag
		// 1024.
		if (Build.VERSION.SDK_INT < 21) {
			((View) this.rootView.getParent().getParent())
					.setBackgroundColor(getResources().getColor(
							R.color.blue_12b5d9));
		} else {
			StringBuilder append =
					new StringBuilder("drawable://")
										.append(R.drawable.welcome_fuzzy_bg1);
			this.backgroundBitmap =
					TapatalkApp.getInstance().imageLoader.loadImageSync(
							append.toString());
			this.activity.getWindow().setFlags(1024, 1024);
			((View) this.rootView.getParent().getParent())
					.setBackgroundDrawable(new BitmapDrawable(
							this.activity.getResources(),
							this.backgroundBitmap));
		}
		// Modes 1 and 3 show the existing avatar, label the button with the uppercased "done" text
		// and show the confirm text instead of the policy text.
		if (this.mode == 1 || this.mode == 3) {
			ImageLoader.loadImage(this.activity, this.avatarUrl,
					this.avatarImage, R.drawable.default_avatar);
			((Button) this.submitButton)
					.setText(getString(R.string.done).toUpperCase());
            this.bottomText.setVisibility(View.GONE);
			this.confirmText.setText(this.activity
					.getString(R.string.ob_upload_avatar_confirm_text));
			this.usernameEdit.setValidatorType(TextValidator.Type.USERNAME_TID);
		} else {
            this.bottomText.setVisibility(View.GONE);
			this.policyText.setVisibility(View.VISIBLE);
			this.usernameEdit.setValidatorType(TextValidator.Type.USERNAME_TID);
			// In mode 0 a remote avatar URL wins. Without one, only sign-up falls back to an
			// email-based avatar sized to the image view.
			if (!StringUtils.isEmpty(this.avatarUrl)) {
				ImageLoader.loadImage(this.avatarUrl, this.avatarImage,
						R.drawable.default_avatar,
						new AvatarLoadListener(this));
			} else if (this.actionType.equals(TapatalkIdSignHelper.TIDSignActionType.SIGN_UP)) {
				// Measures the image view with zero specs so that getMeasuredWidth has a value
				// before layout has run.
				this.avatarImage.measure(0, 0);
				int width = this.avatarImage.getMeasuredWidth();
				ImageLoader.loadImage(this.activity,
						ImageLoader.getEmailAvatarUrl(this.email, width),
						this.avatarImage, R.drawable.default_avatar);
			}
			LegalTextHelper.setLegalText(this.activity, this.policyText);
		}
		this.avatarImage.setOnClickListener(new AvatarClickListener(this));
		this.usernameEdit.setText(this.username);
		this.usernameErrorText.setVisibility(View.INVISIBLE);
		// Submit starts enabled; updateValidationState turns it off only when a check fails.
		this.submitButton.setEnabled(true);
		this.usernameEdit.setCheckInEditing(true);
		this.usernameEdit.setCallback(new UsernameValidateCallback(this));
		this.usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
		// Replaces the click listener that onCreateView set on the same field.
		this.usernameEdit.setOnClickListener(new UsernameClickListener(this));
		this.submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code -1 is handled. Request 1000 reads the picked Image from the extras, and
		// request 1001 reads the photo from the camera cache path.
		if (resultCode == -1) {
			if (requestCode == 1000) {
				Image image =
						(Image) data.getExtras().get("image");
				if (image != null) {
					showAvatar(Uri.fromFile(new File(image.getPath())));
				}
			}
			if (requestCode == 1001) {
				showAvatar(Uri.fromFile(new File(CacheFileHelper.getCameraFilePath(this.activity))));
			}
		}
	}

	/**
	 * Stores the Uri for a later upload or sign-in. Display options are built once, with memory
	 * and disk caching off and EXIF orientation applied, so each pick is decoded from the file
	 * again.
	 */
	private void showAvatar(Uri uri) {
		if (!StringUtils.isEmpty(uri)) {
			this.avatarUri = uri;
			if (this.displayOptions == null) {
				this.displayOptions =
						new DisplayImageOptions.Builder()
								.cacheInMemory(false)
								.cacheOnDisk(false)
								.considerExifParams(true).build();
			}
			ImageLoader.loadImage(uri.toString(),
					this.avatarImage, this.displayOptions);
		}
	}

    /**
     * The GoogleApiClient connection callbacks take no action in this fragment.
     */
    public void onConnected(Bundle bundle) {
    }

    public void onConnectionSuspended(int i) {
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Only inflates the layout and looks up the views; onActivityCreated configures them.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.layout_onboarding_upload_avatar_fragment, viewGroup, false);
        this.avatarImage = (ImageView)this.rootView.findViewById(R.id.onboarding_avatar_img);
        this.usernameEdit = (AutoValidateEditText)this.rootView.findViewById(R.id.onboarding_avatar_username);
        this.usernameEdit.setOnClickListener(new UsernameInitialClickListener(this));
        this.usernameErrorText = (TextView)this.rootView.findViewById(R.id.onboarding_avatar_username_error_tip);
        this.submitButton = this.rootView.findViewById(R.id.onboarding_avatar_btn);
        this.policyText = (TextView)this.rootView.findViewById(R.id.onboarding_avatar_policy_text);
        this.bottomText = (TextView)this.rootView.findViewById(R.id.onboarding_avatar_bottom_text);
        this.confirmText = (TextView)this.rootView.findViewById(R.id.onboarding_avatar_confirm_text);
        return this.rootView;
    }

    /**
     * Recycles the background bitmap before the superclass call, and ignores any exception from
     * recycle.
     */
    public void onDestroy() {
        if (this.backgroundBitmap != null) {
            try {
                this.backgroundBitmap.recycle();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    /**
     * Item id 16908332 finishes the activity and is consumed by returning true; any other item
     * goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (16908332 == menuItem.getItemId()) {
            if (this.activity != null) {
                this.activity.finish();
            }
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * A passing result hides the error and enables submit. Any failure disables submit, but error
     * text appears only for invalid characters or a duplicate name; every other failed result
     * keeps the text hidden.
     */
    void updateValidationState(TextValidator.Result result) {
        if (result.isSuccess()) {
            this.usernameErrorText.setVisibility(View.INVISIBLE);
            this.submitButton.setEnabled(true);
            return;
        }
        this.submitButton.setEnabled(false);
        if (result == TextValidator.Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER) {
            this.usernameErrorText.setVisibility(View.VISIBLE);
            this.usernameErrorText.setText(getResources().getString(R.string.tapatalkid_updateusername_notformat));
        } else if (result == TextValidator.Result.USERNAME_DUPLICATED) {
            this.usernameErrorText.setVisibility(View.VISIBLE);
            this.usernameErrorText.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
        } else {
            this.usernameErrorText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends one tracking event with "Success" set to "true" or "false". On failure it adds "Fail
     * Reason" only when an error response is given; on success it also sends user properties.
     */
    void trackUpdateResult(boolean success, NetworkResponse error) {
        ArrayList<TapatalkForum> forums = OnboardingForumHelper.getInstance().getForums(this.activity);
        if (success) {
            HashMap<String, Object> map = new HashMap();
            map.put("Success", "true");
            TapatalkTracker.getInstance().trackEvent("Update \uff1aUpdate click Complete", map, TapatalkTracker.TrackerType.ALL);
            forums.size();
            TapatalkTracker.getInstance().trackUserProperties(TapatalkTracker.TrackerType.ALL);
        } else {
            HashMap<String, Object> map = new HashMap();
            map.put("Success", "false");
            if (error != null) {
                map.put("Fail Reason", error.getMessage());
            }
            TapatalkTracker.getInstance().trackEvent("Update \uff1aUpdate click Complete", map, TapatalkTracker.TrackerType.ALL);
        }
    }

    /**
     * Tracks the tap, then opens the photo source dialog only when checkStoragePermission returns
     * true.
     */
    void onAvatarClick() {
        HashMap<String, Object> map = new HashMap();
        map.put("ActionType", "Avatar");
        TapatalkTracker.getInstance().trackEvent("FB/G update view\uff1aAction", map, TapatalkTracker.TrackerType.ALL);
        if (StringUtils.checkStoragePermission(this.activity, this)) {
            PhotoSourceDialog.create(this.activity, this).show();
        }
    }

    /**
     * Acts only on success: it clears the pending onboarding state, marks onboarding completed,
     * hides the keyboard and exits through TapatalkIdSignHelper. The activity is fetched again if
     * it is null, because the keyboard and exit calls use it.
     */
    void onSignResult(boolean success, NetworkResponse error) {
        if (success) {
            OnboardingHelper.resetPending(this.activity);
            OnboardingHelper.setCompleted(this.activity);
            if (this.activity == null) {
                this.activity = (BaseActivity) getActivity();
            }
            KeyboardUtil.hideKeyboard(this.activity, this.usernameEdit);
            TapatalkIdSignHelper.handleOnboardingExit(this.activity);
        }
    }

    /**
     * Trims the name first. An empty result only shows a toast and opens no dialog. Example: in
     * confirm mode, "  Bob  " becomes "Bob"; if the original name was "bob", the names match
     * ignoring case, so uploadAvatar runs with no rename request.
     */
    void submit() {
        this.username = this.usernameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(this.username)) {
            StringUtils.showToast((Context) this.activity, getResources().getString(R.string.tapatalkid_updateusername_empty));
        } else {
            this.loadingDialog = new GoogleSignInHelper(this.activity);
            this.loadingDialog.showProgress();
            if (this.mode == 1) {
                if (this.username.equalsIgnoreCase(this.originalUsername)) {
                    uploadAvatar();
                } else if (!StringUtils.isValidUsername(this.username)) {
                    this.usernameEdit.setResult(TextValidator.Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER);
                    updateValidationState(TextValidator.Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER);
                    this.loadingDialog.hideProgress();
                } else {
                    new UpdateUsernameAction(this.activity).updateUsername(this.username, new ConfirmUsernameCallback(this));
                }
            } else {
                // Modes 0 and 3 both check the name through SignUpAction and continue in
                // CheckUsernameCallback.
                new SignUpAction(this.activity).checkUsername(this.username, new CheckUsernameCallback(this));
            }
        }
    }

    /**
     * Sign-up sends the email, password and picked Uri. Every other action type sends the token
     * and action type, along with the noAvatar flag.
     */
    void startSign() {
        // true when neither a picked avatar nor a remote avatar is available
        boolean noAvatar = StringUtils.isEmpty(this.avatarUri) && StringUtils.isEmpty(this.avatarUrl);
        SignResultCallback callback = new SignResultCallback(this);
        TapatalkIdSignHelper helper = new TapatalkIdSignHelper(this.activity);
        if (this.actionType.equals(TapatalkIdSignHelper.TIDSignActionType.SIGN_UP)) {
            helper.signUpWithAu(this.username, this.email, this.password, this.avatarUri, callback);
        } else {
            helper.signInWithOAuth(this.token, this.email, this.actionType, this.username, this.avatarUri, noAvatar, callback);
        }
    }

    /**
     * With no picked image, onboarding finishes straight away. Otherwise the file's display name
     * goes on the upload, and AvatarUploadListener finishes onboarding when the upload succeeds.
     */
    final void uploadAvatar() {
        if (StringUtils.isEmpty(this.avatarUri)) {
            completeOnboarding();
        } else {
            UploadManager uploadManager = new UploadManager(this.activity, null);
            ForumUser2 forumUser2 = new ForumUser2();
            forumUser2.setFileName(ImageFileUtils.getDisplayName(this.activity, this.avatarUri));
            uploadManager.upload(forumUser2, this.avatarUri, new AvatarUploadListener(this, (byte) 0));
        }
    }

    /**
     * Sends "confirmed_userinfo" = true with no callback and syncs user stats. It then closes the
     * dialog that submit opened and finishes the activity with result -1.
     */
    final void completeOnboarding() {
        new UserSettingAction(this.activity).updateSetting(
                "confirmed_userinfo", true, null);
        UserStats.getInstance((Context) this.activity).sync();
        this.loadingDialog.hideProgress();
        this.activity.setResult(-1);
        this.activity.finish();
    }

    /**
     * Shows the denied dialog only for request 2 when the first grant result is nonzero. An empty
     * result array is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] != 0) {
            new PermissionHelper(this.activity, 2).showDeniedDialog();
        }
    }
}
