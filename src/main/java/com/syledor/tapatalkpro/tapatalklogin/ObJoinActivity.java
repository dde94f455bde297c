package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInHelper;
import com.syledor.tapatalkpro.onboarding.SessionManager;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * The join screen: sign up (ObSignUpFragment) or log in (OnboardingLoginFragment, for "function"
 * "login"), shown on start; the launching extras go to the fragment as its arguments.
 */
public class ObJoinActivity extends BaseActivity {

    private View loadingView;

    /** Opens the join screen; from tells where it was opened ("key_data_from"). */
    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, ObJoinActivity.class);
        intent.putExtra("key_data_from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_join);
        setToolbar(findViewById(R.id.toolbar));
        loadingView = findViewById(R.id.ob_join_loading);
        SessionManager.getInstance().addActivity(this);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            Fragment fragment = "login".equals(getIntent().getStringExtra("function"))
                    ? OnboardingLoginFragment.newInstance() : ObSignUpFragment.newInstance();
            // The extras are passed whole so the fragment sees key_data_from and function; an
            // empty bundle keeps getArguments() non-null.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.ob_join_content, fragment).commit();
        }
    }

    /** Shows the fragment over the current one; back returns to it. */
    public void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets this run after onSaveInstanceState, at the cost of losing
        // the change if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.ob_join_content, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** Back to the previous page of the join screen, or out of it from the first. */
    public void goBack() {
        // Pops one page at a time; the first page was added without the back stack, so back from
        // it finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** Facebook login; its result comes back to the shown fragment. */
    public void facebookLogin() {
        new GoogleSignInHelper(this).startFacebookLogin(null);
    }

    /** Results of the Google and Facebook sign-ins started here go to the shown fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super does not pass results of requests the activity started to its fragments, so the
        // shown fragment gets them here.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.ob_join_content);
        if (shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }
}
