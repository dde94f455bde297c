/*
 * Shows the first onboarding screen and routes its three actions: start the interest picker, skip
 * to sign-in, or open the login screen. Before the picker or login starts, and on every resume, it
 * clears the shared onboarding forum list, selection and saved state through OnboardingHelper.
 * When the activity is created it logs a start event and runs an ActionRunner with a
 * WelcomeActionCallback for this fragment. The screen view and each action are reported through
 * TapatalkTracker.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.signup.ActionRunner;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.legal.LegalTextHelper;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

public final class WelcomeStartFragment extends BaseTapatalkFragment {

    private RelativeLayout background;
    /**
     * Host activity, set once in onActivityCreated; resetOnboardingState and the picker and skip
     * actions use it.
     */
    BaseActivity activity;

    public static WelcomeStartFragment newInstance() {
        WelcomeStartFragment f = new WelcomeStartFragment();
        // An empty argument bundle is attached, and the fragment reads no parameters.
        f.setArguments(new Bundle());
        return f;

    }

    /**
     * Starts the interest picker from a cleared onboarding state, so choices from an earlier pass
     * are not carried over.
     */
    private void openInterestPicker() {
        resetOnboardingState();
        TapatalkTracker.getInstance().logEvent("ob_pick_int");
        startActivity(new Intent(activity, ObChooseActivity.class));
    }

    private void skipWelcome() {
        TapatalkTracker.getInstance().logEvent("ob_welcome_skip");
        // Skip leaves onboarding state as it is and goes straight to sign-in.
        TapatalkIdSignHelper.startSignIn(activity);
    }

    private void openLogin() {
        resetOnboardingState();
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Lets Get Started : Log In", TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(getActivity(), ObJoinActivity.class);
        intent.putExtra("function", "login");
        intent.putExtra("is_onboarding_theme", true);
        intent.putExtra("tag_bool_is_save_profile", false);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.guidance_welcome, container, false);

        background = (RelativeLayout) contentView.findViewById(R.id.ob_welcome_bg);
        // Before Lollipop a plain colour resource replaces the welcome_bg1 drawable used on newer
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            background.setBackgroundResource(R.color.ob_bg_low_performance);
        } else {
            background.setBackgroundResource(R.drawable.welcome_bg1);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The activity is looked up only once; later calls keep the first value.
        if (null == activity){
            activity = (BaseActivity) getActivity();
        }
        
        TapatalkTracker.getInstance().logEvent("ob_start");
        
        // The runner is built on the cached host activity, so the assignment above must come
        // first.
        ActionRunner runner = new ActionRunner(activity);
        runner.execute(null, new WelcomeActionCallback(this));
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears onboarding state every time, so coming back to this screen from the
        // picker or login starts fresh. onActivityCreated has already run, so activity is set.
        resetOnboardingState();
    }

    /**
     * Clears the shared forum list and selection, then saves a null state through the cached
     * activity that onActivityCreated sets.
     */
    final void resetOnboardingState() {
        OnboardingHelper.setForumList(null);
        OnboardingHelper.setSelection(null);
        OnboardingHelper.saveState(this.activity, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != view) {
            
            TapatalkTracker tracker = TapatalkTracker.getInstance();
            tracker.trackEvent("Viewed Lets Get Started", TapatalkTracker.TrackerType.ALL);

            View letStart = view.findViewById(R.id.ob_welcome_start_lay);
            TextView login = (TextView) view.findViewById(R.id.ob_welcome_login_tv);
            TextView privacy = (TextView) view.findViewById(R.id.ob_welcome_policy_text);
            View skipView = view.findViewById(R.id.ob_welcome_skip);

            // head part
            TextView tilte = (TextView) view.findViewById(R.id.ob_welcome_title_tv);
            tilte.setVisibility(View.GONE);

            ImageView logoImage = (ImageView) view.findViewById(R.id.ob_welcome_logo);
            logoImage.setImageResource(R.drawable.tapatalk_logo_with_title);

            LegalTextHelper.setLegalText(getActivity(), privacy);

            // clicks
            letStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInterestPicker();
                }
            });

            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipWelcome();
                }
            });

            // login
            String loginTx = this.getString(R.string.ob_sign_up_login_message)
                    + " <a href='login'>" + this.getString(R.string.guidance_welcome_login)
                    + "</a>";

            // fromHtml turns the anchor into a span on the second phrase. The click is handled by
            // the listener on the whole TextView, so tapping any part of it opens login.
            login.setText(Html.fromHtml(loginTx));
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogin();
                }
            });

        }
    }
}
