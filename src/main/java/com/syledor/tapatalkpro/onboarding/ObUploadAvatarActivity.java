/*
 * Hosts one onboarding fragment chosen by intent flags: BindTidFragment when "is_bind_tid" is
 * true, otherwise OnboardingAvatarFragment, both given the intent extras as arguments. The
 * onboarding style is applied only when "is_onboarding_theme" is set. The new fragment goes into
 * the frame only when the frame is empty or holds a fragment of another class, so a recreated
 * activity whose restored fragment has the same class keeps that one.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.tapatalklogin.BindTidFragment;
import com.syledor.tapatalkpro.tapatalklogin.OnboardingAvatarFragment;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.Stack;

public class ObUploadAvatarActivity extends BaseActivity{

    private Stack<BaseFragment> fragmentStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        if(getIntent().getBooleanExtra("is_onboarding_theme",false)){
            StringUtils.applyOnboardingStyle(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));
        SessionManager.getInstance().addActivity(this);
        final Fragment fragment;
        if (getIntent().getBooleanExtra("is_bind_tid",false)){
            fragment = BindTidFragment.newInstance(getIntent());
            fragment.setArguments(getIntent().getExtras());
        }else {
            fragment = OnboardingAvatarFragment.newInstance(this);
            fragment.setArguments(getIntent().getExtras());
        }

        final Fragment targetFragment = fragment;
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentframe);
        // On recreation the fragment manager may already hold a fragment in the frame; one of the
        // same class is kept and the new instance is dropped.
        boolean pushFragment = topFragment == null || !topFragment.getClass().equals(targetFragment.getClass());
        if (pushFragment) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (topFragment == null) {
                transaction.add(R.id.fragmentframe, targetFragment, String.valueOf(targetFragment.hashCode()));
            } else if (!topFragment.getClass().equals(targetFragment.getClass())) {
                transaction.replace(R.id.fragmentframe, targetFragment, String.valueOf(targetFragment.hashCode()));
            }
            // commitAllowingStateLoss lets the commit run even after state was saved; the change
            // is then lost if that saved state is restored.
            transaction.commitAllowingStateLoss();
        }
        // Asks for the options menu to be rebuilt once the fragment is in place.
        invalidateOptionsMenu();
    }
}
